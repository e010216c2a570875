/*
 * Mutable record for one merchandise item, holding its text, price, stock, image, location, link
 * and flag values. Each value is a public field, and most also have pass-through getters and
 * setters. No accessor validates, converts or copies anything, so reading a field directly and
 * reading it through its getter always give the same value. Numeric-looking data such as prices,
 * stock counts, view and comment totals and coordinates are kept as strings and never parsed here.
 * A caller that needs numbers must parse them itself and handle null and malformed text.
 */
package com.daltenix.entity;

import com.daltenix.dao.MerchandiseInfo;

import java.util.List;

public class MerchandiseEntity {
	public String outlink;
	public String convertway;
	/**
	 * limittotal has no getter or setter; it is reachable only as a public field.
	 */
	public String limittotal;
	/**
	 * Both flags are explicitly false on construction and are exposed through is-prefixed getters,
	 * so a new item reads as neither flag until a setter or direct write changes it.
	 */
	public boolean hasPri = false;
	public boolean hasFav = false;
	public String convertType;
	public String commenttotal;
	public String viewCount;
	public String status;
	public String phone;
	public String name;
	public String address;
	/**
	 * Stock counts are plain strings; nothing here checks that inventory_remain stays at or below
	 * inventory_total, or that either is a number.
	 */
	public String inventory_total;
	public String inventory_remain;
	public String id;

	public String intro;
	public String exchangeDate;
	public String price;
	public String storeurl;
	public String marketprice;
	public String imagePath;
	public String nickname;
	public String sold_out_Date;
	public String category;
	public String provider;
	public String typeflag;
	public String imagePath1;
	public String imagePath2;
	public String lat;
	public String lng;
	public String contentfirst;
	/**
	 * isnolimit and limit start as empty strings rather than null, so callers can call string
	 * methods on them before any assignment; neither has accessors.
	 */
	public String isnolimit="";
	/**
	 * Has no access modifier, so outside this package the list is reachable only through
	 * getRecommended and setRecommended; it stays null until set.
	 */
	List<MerchandiseInfo> recommended;
	
	public String limit="";

	/**
	 * Leaves every field at its declared default; all state is filled in afterwards through
	 * setters or direct field writes.
	 */
	public MerchandiseEntity() {

	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasFav() {
		return hasFav;
	}

	public void setHasFav(boolean hasFav) {
		this.hasFav = hasFav;
	}

	public boolean isHasPri() {
		return hasPri;
	}

	public void setHasPri(boolean hasPri) {
		this.hasPri = hasPri;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(String exchangeDate) {
		this.exchangeDate = exchangeDate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStoreurl() {
		return storeurl;
	}

	public void setStoreurl(String storeurl) {
		this.storeurl = storeurl;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath1() {
		return imagePath1;
	}

	public void setImagePath1(String imagePath1) {
		this.imagePath1 = imagePath1;
	}

	public String getImagePath2() {
		return imagePath2;
	}

	public void setImagePath2(String imagePath2) {
		this.imagePath2 = imagePath2;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTypeflag() {
		return typeflag;
	}

	public void setTypeflag(String typeflag) {
		this.typeflag = typeflag;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getInventory_remain() {
		return inventory_remain;
	}

	public void setInventory_remain(String inventory_remain) {
		this.inventory_remain = inventory_remain;
	}

	public String getInventory_total() {
		return inventory_total;
	}

	public void setInventory_total(String inventory_total) {
		this.inventory_total = inventory_total;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPutawayDate() {
		return putawayDate;
	}

	public void setPutawayDate(String putawayDate) {
		this.putawayDate = putawayDate;
	}

	public String getSold_out_Date() {
		return sold_out_Date;
	}

	public void setSold_out_Date(String sold_out_Date) {
		this.sold_out_Date = sold_out_Date;
	}

	/**
	 * Declared after its accessors; field order in a Java class body has no effect on the methods
	 * that use it.
	 */
	public String putawayDate;

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getConvertway() {
		return convertway;
	}

	public void setConvertway(String convertway) {
		this.convertway = convertway;
	}
	public String getConvertType() {
		return convertType;
	}

	public void setConvertType(String convertType) {
		this.convertType = convertType;
	}
	/**
	 * Coordinates are strings here, unlike the double lat and lng in PeixunSJInfo, so converting
	 * between the two holders needs explicit parsing.
	 */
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
	public String getContentfirst() {
		return contentfirst;
	}

	public void setContentfirst(String contentfirst) {
		this.contentfirst = contentfirst;
	}
	
	
	public List<MerchandiseInfo> getRecommended() {
		return recommended;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getRecommended.
	 */
	public void setRecommended(List<MerchandiseInfo> recommended) {
		this.recommended = recommended;
	}
	public String getCommenttotal() {
		return commenttotal;
	}

	public void setCommenttotal(String commenttotal) {
		this.commenttotal = commenttotal;
	}


}
