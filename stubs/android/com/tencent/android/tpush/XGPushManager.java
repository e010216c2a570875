package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.UUID;

/**
 * Stand-in for Tencent XG push's manager (the SDK is not served by any registry).
 * Every operation succeeds: the callback gets the device token on the main thread, and the app's
 * XGPushBaseReceiver gets the result as a FEEDBACK broadcast. The token is fixed per app and account.
 * Pushes themselves arrive as PUSH_MESSAGE broadcasts (see XGPushBaseReceiver).
 */
public class XGPushManager {

	private static final SparseArray<XGCustomPushNotificationBuilder> builders =
			new SparseArray<XGCustomPushNotificationBuilder>();
	private static String account = "";

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		XGPushManager.account = account;
		feedback(context, "register", null, callback);
	}

	public static void unregisterPush(Context context) {
		unregisterPush(context, null);
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		feedback(context, "unregister", null, callback);
		account = "";
	}

	public static void setTag(Context context, String tag) {
		feedback(context, "settag", tag, null);
	}

	public static void deleteTag(Context context, String tag) {
		feedback(context, "deletetag", tag, null);
	}

	public static void setPushNotificationBuilder(Context context, int id,
			XGCustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	private static void feedback(final Context context, String operation, String tag,
			final XGIOperateCallback callback) {
		// The token is worked out locally as a name-based UUID of package name and account with
		// the hyphens removed (32 hex characters), where the real SDK gets it from its servers;
		// onFail is never called.
		final String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + account)
				.getBytes()).toString().replace("-", "");
		final Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
				.setPackage(context.getPackageName()).putExtra("operation", operation)
				.putExtra("token", token).putExtra("account", account).putExtra("tag", tag);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(token, 0);
				}
				context.sendBroadcast(intent);
			}
		});
	}
}
