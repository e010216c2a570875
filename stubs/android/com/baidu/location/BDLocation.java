package com.baidu.location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu location SDK's position (the SDK is not served by any registry).
 * Built from the phone console's gps setting: latitude, longitude, city and street address.
 * Province and district are read out of the address ("广东省深圳市南山区..." gives 广东省 and 南山区).
 */
public class BDLocation {

	private static final Pattern PROVINCE = Pattern.compile("^(.+?(省|自治区))");
	private static final Pattern DISTRICT = Pattern.compile("市(.+?(区|县))");

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/**
	 * Province and district are cut out of the address text by the two patterns here, whereas the
	 * Baidu SDK fills them from its own address lookup.
	 */
	public String getProvince() {
		Matcher m = PROVINCE.matcher(addrStr);
		// A municipality (北京市, 上海市...) is its own province.
		return m.find() ? m.group(1) : city;
	}

	public String getDistrict() {
		Matcher m = DISTRICT.matcher(addrStr);
		return m.find() ? m.group(1) : "";
	}
}
