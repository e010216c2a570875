/*
 * Holds two image path strings, imgpath and oldimgpath, with no behaviour.
 */
package com.daltenix.entity;

public class Picture {
	public String imgpath;

	public String oldimgpath;
}
