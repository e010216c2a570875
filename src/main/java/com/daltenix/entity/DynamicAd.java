/*
 * Plain holder for the three image paths of one splash ad. Nothing here fills or checks them, so
 * each getter returns null until its setter has run.
 */
package com.daltenix.entity;

/**
 * 闪屏动态广告，三种屏幕比例各一张图片路径.
 */
public class DynamicAd {

	private String imgPath56;
	private String imgPath60;
	private String imgPath66;

	public String getImgPath56() {
		return imgPath56;
	}

	public void setImgPath56(String imgPath56) {
		this.imgPath56 = imgPath56;
	}

	public String getImgPath60() {
		return imgPath60;
	}

	public void setImgPath60(String imgPath60) {
		this.imgPath60 = imgPath60;
	}

	public String getImgPath66() {
		return imgPath66;
	}

	public void setImgPath66(String imgPath66) {
		this.imgPath66 = imgPath66;
	}
}
