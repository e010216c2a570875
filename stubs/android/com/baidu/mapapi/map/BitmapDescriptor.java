package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image (the SDK is not served by any registry):
 * the drawable resource the marker shows.
 */
public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
