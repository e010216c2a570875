/*
 * Every result is reported with errorCode SUCCESS, so failures never reach the app, and onReceive
 * never calls onNotifactionClickedResult or onNotifactionShowedResult.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG push's receiver base (the SDK is not served by any registry).
 * A broadcast with action com.tencent.android.tpush.action.PUSH_MESSAGE and the extras
 * title, content and custom_content (as the phone console's "broadcast" sends it) becomes
 * onTextMessage. XGPushManager reports its operations with action
 * com.tencent.android.tpush.action.FEEDBACK (extras operation, token, account, tag).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final int SUCCESS = 0;
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
					intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
		} else if (ACTION_FEEDBACK.equals(intent.getAction())) {
			String operation = intent.getStringExtra("operation");
			if ("register".equals(operation)) {
				onRegisterResult(context, SUCCESS, new XGPushRegisterResult(
						intent.getStringExtra("token"), intent.getStringExtra("account")));
			} else if ("unregister".equals(operation)) {
				onUnregisterResult(context, SUCCESS);
			} else if ("settag".equals(operation)) {
				onSetTagResult(context, SUCCESS, intent.getStringExtra("tag"));
			} else if ("deletetag".equals(operation)) {
				onDeleteTagResult(context, SUCCESS, intent.getStringExtra("tag"));
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
