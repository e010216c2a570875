/*
 * A java.io.File for one picture path, plus an optional thumbnail path and a picker selection
 * flag. Because File is Serializable, the added fields serialize along with it.
 */
package com.daltenix.bean;

import java.io.File;

/**
 * A picked or taken picture on the device; a File, so lists of them travel as Serializable extras.
 */
public class LocalFile extends File {

	/** 缩略图路径 */
	private String thumpath;
	/** 在选图页中是否已选中 */
	private boolean haselected;

	public LocalFile(String path) {
		super(path);
	}

	/** 没有缩略图时用原图 */
	public String getThumpath() {
		return thumpath != null ? thumpath : getPath();
	}

	public void setThumpath(String thumpath) {
		this.thumpath = thumpath;
	}

	public boolean isHaselected() {
		return haselected;
	}

	public void setHaselected(boolean haselected) {
		// The flag lives on the object itself, so every list holding this same instance sees the
		// same selection.
		this.haselected = haselected;
	}
}
