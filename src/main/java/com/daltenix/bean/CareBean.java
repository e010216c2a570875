/*
 * Holds one entry of a followed-users list: id, follow status, user code, avatar path, nickname
 * and mobile, all strings with bean accessors.
 */
package com.daltenix.bean;

/**
 * One followed user of activity/selectattentionList; status 0/1 not followed, 2/3 followed.
 */
public class CareBean {

	private String id;
	/**
	 * The status is text, so checks against the documented values must compare strings, for
	 * example "2".equals(status), not numbers.
	 */
	private String status;
	private String usercode;
	private String headerImg;
	private String nickname;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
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
}
