package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served by any registry).
 * The device position is the phone console's gps setting, the Java system property
 * {@code phone.gps=LAT,LNG,CITY,ADDRESS}; start() and requestLocation() hand it to the listeners
 * on the main thread. With no setting the phone has no fix and nothing is delivered.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is only stored, so unlike the Baidu SDK a scanSpan brings no repeated fixes: one
	 * fix goes out per start() or requestLocation().
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		String gps = System.getProperty("phone.gps");
		if (gps == null || gps.length() == 0) {
			return;
		}
		String[] p = gps.split(",", 4);
		final BDLocation location = new BDLocation(Double.parseDouble(p[0]), Double.parseDouble(p[1]),
				p.length > 2 ? p[2] : "", p.length > 3 ? p[3] : "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
