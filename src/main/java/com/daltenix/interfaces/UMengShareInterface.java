package com.daltenix.interfaces;

/***
 * U盟分享的回调接口
 * 
 * 
 */
public interface UMengShareInterface {
	/**
	 * 用于分享回调
	 */
	public void shareCallBack();
}
