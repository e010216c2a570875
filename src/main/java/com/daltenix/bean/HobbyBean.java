/*
 * Single-field holder; category stays null until setCategory is called.
 */
package com.daltenix.bean;

/**
 * A chosen hobby: the id of its category.
 */
public class HobbyBean {

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
