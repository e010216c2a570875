/*
 * Plain holder of eleven string fields for one saved commodity entry, filled through setters and
 * read back through getters with no logic in between. Every value stays a String, including price,
 * the exchange date and the remaining stock, so any numeric or date use must parse it and handle
 * null or malformed text itself.
 */
package com.daltenix.bean;

public class CollectBean {

	private String fid;
	private String commodId;
	private String name;
	/**
	 * Price is text as received; callers must parse it before doing any arithmetic.
	 */
	private String price;
	private String imagePath1;
	private String exchangeDate;
	private String userStatus;
	private String convertType;
	private String convertway;
	private String provider;
	/**
	 * The underscore is part of the name, so the bean property taken from getInventory_remain is
	 * inventory_remain; renaming the accessors changes that property name.
	 */
	private String inventory_remain;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getCommodId() {
		return commodId;
	}

	public void setCommodId(String commodId) {
		this.commodId = commodId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImagePath1() {
		return imagePath1;
	}

	public void setImagePath1(String imagePath1) {
		this.imagePath1 = imagePath1;
	}

	public String getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(String exchangeDate) {
		this.exchangeDate = exchangeDate;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getConvertType() {
		return convertType;
	}

	public void setConvertType(String convertType) {
		this.convertType = convertType;
	}

	public String getConvertway() {
		return convertway;
	}

	public void setConvertway(String convertway) {
		this.convertway = convertway;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getInventory_remain() {
		return inventory_remain;
	}

	public void setInventory_remain(String inventory_remain) {
		this.inventory_remain = inventory_remain;
	}
}
