/*
 * Plain data holder for one store's details. Every value is kept as a string, including
 * coordinates and distance, so callers must parse them themselves.
 */
package com.daltenix.entity;

/**
 * 商家详情 (iMall/storeDetail, read from the top level of the reply). phone is the complaint line,
 * telephone the shop's numbers.
 */
public class MerchantsEntity {

	/**
	 * imagePath, name and phone are public and have no setters, so whatever fills this object
	 * writes these fields directly. phone also has no getter and is read as a field.
	 */
	public String imagePath;
	public String name;
	public String phone;
	private String address;
	private String dis;
	private String telephone;
	private String openTime;
	private String iswifi;
	private String iscard;
	/**
	 * lat and lng are strings, so map or navigation code must convert them and handle null or
	 * empty values before use.
	 */
	private String lat;
	private String lng;
	private String userided;

	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getIswifi() {
		return iswifi;
	}

	public void setIswifi(String iswifi) {
		this.iswifi = iswifi;
	}

	public String getIscard() {
		return iscard;
	}

	public void setIscard(String iscard) {
		this.iscard = iscard;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getUserided() {
		return userided;
	}

	public void setUserided(String userided) {
		this.userided = userided;
	}

}
