package com.daltenix.interfaces;

/***
 * 安装卸载接口
 * 
 *
 */
public interface InstallInterface {
	/**
	 * 安装完成之后的回调函数
	 */
	public void install();

	/**
	 * 卸载完成之后的回调函数
	 */
	public void uninstall();

}
