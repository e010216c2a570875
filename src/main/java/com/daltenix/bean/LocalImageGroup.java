/*
 * Groups pictures under one folder name. Because the list is an ArrayList of LocalFile, the whole
 * group is Serializable.
 */
package com.daltenix.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个文件夹及其中的图片
 */
public class LocalImageGroup implements Serializable {

	private String foldername;
	/**
	 * Created with the object, so addPath never hits null; the field is public, so code can bypass
	 * addPath, and getNumber still just returns the list size.
	 */
	public List<LocalFile> paths = new ArrayList<LocalFile>();

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public List<LocalFile> getPaths() {
		return paths;
	}

	public void addPath(LocalFile file) {
		paths.add(file);
	}

	public int getNumber() {
		return paths.size();
	}
}
