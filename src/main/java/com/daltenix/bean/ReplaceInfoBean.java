/*
 * Holder for one skin option. is_select is a primitive boolean that defaults to false, so a
 * freshly filled list shows nothing selected until code marks one.
 */
package com.daltenix.bean;

/**
 * 封面皮肤 (skinuse/list): skinPath 是提交给 updateskin 的值, skinPath1 是预览图路径;
 * is_select 只在本地记录网格里的选中状态.
 */
public class ReplaceInfoBean {

	private String skinPath;
	private String skinPath1;
	private boolean is_select;

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public String getSkinPath1() {
		return skinPath1;
	}

	public void setSkinPath1(String skinPath1) {
		this.skinPath1 = skinPath1;
	}

	/**
	 * The accessor is spelled isIs_select so the bean property keeps the name is_select.
	 */
	public boolean isIs_select() {
		return is_select;
	}

	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}
}
