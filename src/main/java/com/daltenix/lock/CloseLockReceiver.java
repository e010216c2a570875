/*
 * Broadcast receiver whose onReceive does nothing, so every delivered broadcast is ignored.
 */
package com.daltenix.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseLockReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context arg0, Intent arg1) {
	}
}
