/*
 * Holds one comment reply: the author's id, avatar, nickname and mobile, the reply text and time,
 * and a second nickname and mobile pair in runickname and rumobile. All values are strings.
 */
package com.daltenix.bean;

/**
 * One reply of activity/getcommentreplylist.
 */
public class ActionReplyBean {

	private String uid;
	private String content;
	private String headerImg;
	private String nickname;
	private String mobile;
	private String operationDate;
	/**
	 * runickname and rumobile form their own name-and-mobile pair beside the author's, each with
	 * its own accessors.
	 */
	private String runickname;
	private String rumobile;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getRunickname() {
		return runickname;
	}

	public void setRunickname(String runickname) {
		this.runickname = runickname;
	}

	public String getRumobile() {
		return rumobile;
	}

	public void setRumobile(String rumobile) {
		this.rumobile = rumobile;
	}
}
