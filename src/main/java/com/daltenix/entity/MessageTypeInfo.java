/*
 * Four public String fields with no logic; each is null until assigned.
 */
package com.daltenix.entity;

public class MessageTypeInfo {

	public String msgType;
	public String userid;
	public String content;
	public String id;
}
