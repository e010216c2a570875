/*
 * Holds the personal-centre profile as strings, with no logic. Most fields go through accessors,
 * while express and cityName are public and are read or written directly. Many fields, such as
 * headerImg, nickname, mobile, remain_total, recommendCode, usercode, usertype, isinsider and
 * token, share names with LoginBean, but nothing here copies between the two.
 */
package com.daltenix.bean;

/**
 * 个人中心用户信息.
 */
public class UserInfoBean {

	/**
	 * express and cityName have no accessors and stay null until assigned.
	 */
	public String express;
	/**
	 * cityName sits beside the private city field; the two are independent, and nothing here keeps
	 * them in step.
	 */
	public String cityName;

	private String headerImg;
	private String nickname;
	private String mobile;
	/**
	 * Stored as text, so any flag meaning must be checked by string comparison.
	 */
	private String signin;
	private String city;
	private String birth;
	private String sex;
	private String edu;
	private String income;
	private String email;
	private String address;
	/**
	 * The underscore keeps the bean property name remain_total; the balance is text until parsed.
	 */
	private String remain_total;
	private String recommendCode;
	private String usercode;
	private String skinPath;
	private String usertype;
	private String isinsider;
	/**
	 * The token is only held in memory in this object.
	 */
	private String token;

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

	public String getSignin() {
		return signin;
	}

	public void setSignin(String signin) {
		this.signin = signin;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEdu() {
		return edu;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getIsinsider() {
		return isinsider;
	}

	public void setIsinsider(String isinsider) {
		this.isinsider = isinsider;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
