/*
 * Mutable record of one purchase or coupon entry, with every value kept as a string and no logic
 * of its own. ConsumeBeanProductStatus reads status, issingle, outTime, fastestOutDate and
 * convertType from it. It compares the two dates against the public currentTime field, and falls
 * back to the device date when that field is null. Fields that ConsumeBeanProductStatus does not
 * read, such as prices, codes and express details, are only stored and returned.
 */
package com.daltenix.bean;

/**
 * 一条消费记录(订单或兑换券).
 */
public class ConsumeBean {

	/** 服务器当前时间 */
	public String currentTime;

	private String fid;
	private String commodId;
	private String name;
	private String nickname;
	private String imagePath;
	private String imagePath1;
	/**
	 * Price and marketprice are strings, so comparing them or subtracting one from the other needs
	 * parsing first.
	 */
	private String price;
	private String marketprice;
	/**
	 * ConsumeBeanProductStatus treats exactly "1" as used; any other value, including null, counts
	 * as unused.
	 */
	private String status;
	/**
	 * Exactly "1" is read as feedback given; null or any other text counts as not given.
	 */
	private String issingle;
	/**
	 * Parsed to an int by ConsumeBeanProductStatus, which yields -1 when the text is null or not a
	 * number.
	 */
	private String convertType;
	private String userStatus;
	/**
	 * When both outTime and fastestOutDate are null or empty, the entry never counts as expired;
	 * if either one is past, it counts as unavailable.
	 */
	private String outTime;
	private String exchangeDate;
	/**
	 * Checked with the same rule as outTime; a coupon is available only if neither date is past.
	 */
	private String fastestOutDate;
	private String consumeCode;
	private String exchangeCode;
	private String costTime;
	private String changeTime;
	private String commentDescription;
	private String expressName;
	private String expressNo;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIssingle() {
		return issingle;
	}

	public void setIssingle(String issingle) {
		this.issingle = issingle;
	}

	public String getConvertType() {
		return convertType;
	}

	public void setConvertType(String convertType) {
		this.convertType = convertType;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public String getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(String exchangeDate) {
		this.exchangeDate = exchangeDate;
	}

	public String getFastestOutDate() {
		return fastestOutDate;
	}

	public void setFastestOutDate(String fastestOutDate) {
		this.fastestOutDate = fastestOutDate;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public String getExchangeCode() {
		return exchangeCode;
	}

	public void setExchangeCode(String exchangeCode) {
		this.exchangeCode = exchangeCode;
	}

	public String getCostTime() {
		return costTime;
	}

	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getCommentDescription() {
		return commentDescription;
	}

	public void setCommentDescription(String commentDescription) {
		this.commentDescription = commentDescription;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}
}
