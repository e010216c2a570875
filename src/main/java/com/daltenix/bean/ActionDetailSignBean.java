/*
 * Holds one sign-up of an activity: user id, avatar path, nickname, mobile and the sign-up time,
 * all strings with bean accessors.
 */
package com.daltenix.bean;

/**
 * One sign-up of activity/getactivitysignList.
 */
public class ActionDetailSignBean {

	private String userid;
	private String headerImg;
	private String nickname;
	private String mobile;
	/**
	 * The time is kept as the text received and is not parsed here.
	 */
	private String operationDate;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}
}
