/*
 * Serializable record with five public string fields that are set and read directly, with no
 * accessors.
 */
package com.daltenix.bean;

import java.io.Serializable;

/**
 * 我的众筹记录.
 */
public class RaiseRecord implements Serializable {

	public String id;
	public String raiseId;
	public String name;
	public String imgpath;
	public String url;


}
