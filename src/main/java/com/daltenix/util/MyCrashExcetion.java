/*
 * Uncaught-exception handler whose callback body is empty, taking no action.
 */
package com.daltenix.util;

public class MyCrashExcetion implements Thread.UncaughtExceptionHandler{

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}
	
}
