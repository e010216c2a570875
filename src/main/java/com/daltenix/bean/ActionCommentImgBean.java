/*
 * Plain holder of a comment photo's two paths, thumbnail and original, with bean-style accessors.
 */
package com.daltenix.bean;

/**
 * One photo of a comment: thumbnail and original.
 */
public class ActionCommentImgBean {

	private String imgPath;
	private String oldimgPath;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getOldimgPath() {
		return oldimgPath;
	}

	public void setOldimgPath(String oldimgPath) {
		this.oldimgPath = oldimgPath;
	}
}
