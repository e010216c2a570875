/*
 * Plain data holder with no logic. id, content and backInfo are strings set from outside.
 * is_client is a primitive boolean that starts as false, so an entry counts as a reply until
 * setIs_client(true) is called.
 */
package com.daltenix.bean;

/**
 * 意见反馈: 用户内容 content 与客服回复 backInfo; is_client 为本地标记(用户气泡).
 */
public class ComplaintBean {

	private String id;
	private String content;
	private String backInfo;
	private boolean is_client;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBackInfo() {
		return backInfo;
	}

	public void setBackInfo(String backInfo) {
		this.backInfo = backInfo;
	}

	/**
	 * The accessor is spelled isIs_client so the boolean bean property keeps the name is_client.
	 */
	public boolean isIs_client() {
		return is_client;
	}

	public void setIs_client(boolean is_client) {
		this.is_client = is_client;
	}

}
