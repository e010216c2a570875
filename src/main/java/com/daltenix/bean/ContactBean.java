/*
 * Data holder for one row of the contact list. Rows with is_group set act as headers rather than
 * people. status and userid are strings compared by other code. usercode is a public field
 * assigned directly, with no accessor.
 */
package com.daltenix.bean;

/**
 * 手机联系人; status "0" 未注册(邀请), "1" 已关注, "2" 可关注; is_group 为分组标题行.
 */
public class ContactBean {

	public String usercode;

	private boolean is_group;
	private String name;
	private String number;
	private String status;
	private String userid;

	/**
	 * The accessor is spelled isIs_group so the bean property stays is_group; it defaults to
	 * false, so rows are contacts unless marked.
	 */
	public boolean isIs_group() {
		return is_group;
	}

	public void setIs_group(boolean is_group) {
		this.is_group = is_group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
