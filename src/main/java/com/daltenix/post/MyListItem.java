/*
 * Holds the display name and the code for one region list row. Both stay null until they are set.
 */
package com.daltenix.post;

/**
 * 省/市/区列表项：名称和代码
 */
public class MyListItem {
	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
