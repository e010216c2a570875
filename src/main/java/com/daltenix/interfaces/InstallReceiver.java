/*
 * Turns package-added and package-removed broadcasts for one fixed package into empty messages 101
 * and 201 on the handler given at construction; any other action or package sends nothing.
 */
package com.daltenix.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/***
 * 应用安装、卸载广播接收器
 * 
 * 
 */
public class InstallReceiver extends BroadcastReceiver {

	/**
	 * Set once by the constructor; onReceive posts to it on each matching broadcast.
	 */
	private Handler handler;

	public InstallReceiver(Handler hand) {
		handler = hand;
	}

	@Override
	public void onReceive(Context cxt, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")
				&& intent.getDataString().equals(
						"package:com.daltenix.blueberrygame")) {
			handler.sendEmptyMessage(101);
		}

		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")
				&& intent.getDataString().equals(
						"package:com.daltenix.blueberrygame")) {
			handler.sendEmptyMessage(201);
		}

	}

}
