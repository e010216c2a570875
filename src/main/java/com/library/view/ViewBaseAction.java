package com.library.view;

/**
 * 所有下拉View的公有方法
 */
public interface ViewBaseAction {
	/**
	 * 收起窗口
	 */
	public void hide() ;
	
	/**
	 * 显示窗口
	 */
	public void show() ;
}
