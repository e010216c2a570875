package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's my-location display settings (the SDK is not served by any
 * registry). Only the display mode names are used.
 */
public class MyLocationConfiguration {

	/**
	 * Only NORMAL here; the Baidu SDK also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}
}
