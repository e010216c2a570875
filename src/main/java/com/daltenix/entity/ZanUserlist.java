/*
 * Serializable entry for one user in a ZanInfo list; usercode starts as an empty string, while the
 * other fields start null.
 */
package com.daltenix.entity;

import java.io.Serializable;

public class ZanUserlist implements Serializable{

	private static final long serialVersionUID = 1L;

	public String nickname;

	public String id;

	public String headerImg;

	public String mobile;
	
	public String status;

	public String usercode="";
}
