/*
 * Plain holder for the user data shown on one profile page. Everything is kept as a string,
 * including the counters, and nothing here parses, validates or defaults a value.
 */
package com.daltenix.entity;

/**
 * 圈子个人主页的用户信息 (activity/tousercenter, read from the top level of the reply).
 */
public class User {

	private String level;
	private String headerImg;
	private String skinPath;
	/**
	 * attentionTotal and praisecount are counts stored as strings, so callers must parse them and
	 * cope with null before doing arithmetic.
	 */
	private String attentionTotal;
	private String praisecount;
	private String nickname;
	private String mobile;
	/**
	 * isattention is a string, not a boolean, so a check on it needs the exact value the reply
	 * carries.
	 */
	private String isattention;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public String getAttentionTotal() {
		return attentionTotal;
	}

	public void setAttentionTotal(String attentionTotal) {
		this.attentionTotal = attentionTotal;
	}

	public String getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(String praisecount) {
		this.praisecount = praisecount;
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

	public String getIsattention() {
		return isattention;
	}

	public void setIsattention(String isattention) {
		this.isattention = isattention;
	}

}
