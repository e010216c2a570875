package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's geocoder (the SDK is not served by any registry).
 * A reverse geocode answers, on the main thread, with the point it was given. Its address is the
 * phone console's gps address (system property phone.gps=LAT,LNG,CITY,ADDRESS) when the point is
 * the phone's position, else the point's coordinates.
 */
public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		String address = point.latitude + "," + point.longitude;
		String[] gps = System.getProperty("phone.gps", "").split(",", 4);
		if (gps.length == 4 && Double.parseDouble(gps[0]) == point.latitude
				&& Double.parseDouble(gps[1]) == point.longitude) {
			address = gps[3];
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
