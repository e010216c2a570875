/*
 * One image entry of an activity, with an id and a path. It is Serializable so that a detail bean
 * holding a list of them can itself be serialized.
 */
package com.daltenix.bean;

import java.io.Serializable;

/**
 * One gallery image of an activity (activitydetail's acticityimg).
 */
public class ActionDetailImgBean implements Serializable {

	private String id;
	private String imgPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
