/*
 * Screen that adds itself to BlueBerryApplication.activities when created and finishes on the
 * com.blueberry.action.lock broadcast; the receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens only while the activity exists.
 */
package com.daltenix.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.daltenix.app.BlueBerryApplication;

/*** 锁屏界面 */
public class LockBakActivity extends Activity {

	/** Finishes this screen when the lock action broadcast arrives. */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 关闭锁屏界面
			if ("com.blueberry.action.lock".equals(action)) {
				LockBakActivity.this.finish();

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstayceState) {
		super.onCreate(savedInstayceState);
		BlueBerryApplication.activities.add(this);
		registerReceiver(myReceiver, new IntentFilter("com.blueberry.action.lock"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(myReceiver);
	}

}
