package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (the SDK is not served by any registry).
 * LocationClient hands it the phone's position on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
