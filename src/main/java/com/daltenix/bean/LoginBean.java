/*
 * Plain holder of the user fields returned by login, all as strings and with no validation or
 * parsing. Numeric-looking values such as remain_total and flag-like values such as isinsider and
 * usertype must be parsed or compared as text by callers. Nothing here persists the data; an
 * instance lives only as long as it is referenced.
 */
package com.daltenix.bean;

/**
 * 登录接口返回的用户信息（rows）.
 */
public class LoginBean {

	private String id;
	private String nickname;
	private String city;
	private String headerImg;
	/**
	 * The underscore is kept so the bean property from getRemain_total is remain_total; the
	 * balance stays text until parsed.
	 */
	private String remain_total;
	private String recommendCode;
	/**
	 * Held only in memory in this object; any saving or reuse of the token happens outside this
	 * class.
	 */
	private String token;
	private String usertype;
	private String mobile;
	private String isinsider;
	/**
	 * UserInfoBean and ContactBean also carry a usercode, but nothing here links or copies between
	 * them.
	 */
	private String usercode;
	private String bindadminId;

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public String getRemain_total() {
		return remain_total;
	}

	public void setRemain_total(String remain_total) {
		this.remain_total = remain_total;
	}

	public String getRecommendCode() {
		return recommendCode;
	}

	public void setRecommendCode(String recommendCode) {
		this.recommendCode = recommendCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsinsider() {
		return isinsider;
	}

	public void setIsinsider(String isinsider) {
		this.isinsider = isinsider;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getBindadminId() {
		return bindadminId;
	}

	public void setBindadminId(String bindadminId) {
		this.bindadminId = bindadminId;
	}
}
