/*
 * Holds one activity comment: author details, text, date, a reply string and a list of attached
 * photos. It also has a closeReply flag, which has a setter but no getter here.
 */
package com.daltenix.bean;

import java.util.List;

/**
 * One comment of activity/getcommentlist; closeReply is kept by the list only.
 */
public class ActionDetailCommentBean {

	private String id;
	private String userid;
	private String operationDate;
	private String nickname;
	private String mobile;
	private String content;
	private String headerImg;
	/**
	 * listreply is a single String, not a list of replies.
	 */
	private String listreply;
	/**
	 * Each entry carries a thumbnail path and an original path; the list may be null when unset.
	 */
	private List<ActionCommentImgBean> commentimg;
	/**
	 * Defaults to false until setCloseReply is called.
	 */
	private boolean closeReply;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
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

	public String getListreply() {
		return listreply;
	}

	public void setListreply(String listreply) {
		this.listreply = listreply;
	}

	public List<ActionCommentImgBean> getCommentimg() {
		return commentimg;
	}

	public void setCommentimg(List<ActionCommentImgBean> commentimg) {
		this.commentimg = commentimg;
	}

	public void setCloseReply(boolean closeReply) {
		this.closeReply = closeReply;
	}
}
