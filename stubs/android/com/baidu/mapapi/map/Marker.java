package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker on the map (the SDK is not served by any registry).
 */
public class Marker {

	final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	@Override
	public String toString() {
		return "marker " + options.position;
	}
}
