/*
 * Holds one location as strings with no logic; id, nickname and address are stored only for
 * display.
 */
package com.daltenix.bean;

/**
 * storeposition/searchnickname 返回的商家位置
 */
public class ProviderLocationBean {
	private String id;
	private String nickname;
	private String address;
	/**
	 * lat and lng are text, so they must be parsed to numbers before any map or distance use, and
	 * they stay null if absent.
	 */
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
}
