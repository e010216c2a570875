/*
 * Wraps one search keyword string. The empty constructor leaves it null, and the other constructor
 * sets it directly.
 */
package com.daltenix.entity;

/**
 * 热门搜索关键字 (iMall/getKeywords).
 */
public class KeyWordsEntity {

	private String keyword;
	public KeyWordsEntity() {
	}

	public KeyWordsEntity(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
