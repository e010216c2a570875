/*
 * On each minute tick, starts the lock screen service if the lock screen setting is on. The
 * setting counts as on when it was never saved. Starting a service that is already running only
 * delivers another start request.
 */
package com.daltenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltenix.lock.LockScreenService;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;

/**
 * 每分钟(TIME_TICK)检查一次：锁屏开关打开时确保锁屏服务在运行
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())
				&& context.getSharedPreferences("info", ToolUtil.getSharePreferenceMode())
						.getBoolean(Config.LOCK_SCREEN_ON_OFF, true)) {
			context.startService(new Intent(context, LockScreenService.class));
		}
	}
}
