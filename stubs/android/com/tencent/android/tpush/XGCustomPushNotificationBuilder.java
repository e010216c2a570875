/*
 * The setters only store their values in package fields; nothing here builds a notification from
 * them, so these settings change nothing the user sees.
 */
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Stand-in for Tencent XG push's custom notification style (the SDK is not served by any
 * registry). XGPushManager keeps it per builder id; the stand-in delivers pass-through messages,
 * which the app turns into notifications itself.
 */
public class XGCustomPushNotificationBuilder {

	Uri sound;
	int defaults;
	int flags;
	int layoutTextId;
	int layoutTitleId;
	int layoutIconId;
	int layoutTimeId;
	int layoutIconDrawableId;
	int icon;
	String title;

	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		this.sound = sound;
		return this;
	}

	public XGCustomPushNotificationBuilder setDefaults(int defaults) {
		this.defaults = defaults;
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public void setLayoutTextId(int id) {
		layoutTextId = id;
	}

	public void setLayoutTitleId(int id) {
		layoutTitleId = id;
	}

	public void setLayoutIconId(int id) {
		layoutIconId = id;
	}

	public void setLayoutTimeId(int id) {
		layoutTimeId = id;
	}

	public void setLayoutIconDrawableId(int id) {
		layoutIconDrawableId = id;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
