package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (the SDK is not served by any registry).
 * The position comes from the phone console whatever is asked, so the options are only kept.
 */
public class LocationClientOption {

	public boolean openGps;
	public String coorType;
	public int scanSpan;
	public String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
