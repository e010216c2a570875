/*
 * Serializable holder of a user's contact, area and position data in public fields. lng and lat
 * are primitive doubles, so they default to 0 rather than null.
 */
package com.daltenix.entity;

import java.io.Serializable;

public class PeixunSJInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String userType;

	public String mobile;

	public String authorizer;

	public String id;

	public String areaId;

	public double lng;

	public double lat;

	public String nickname;

	public String address;

	public String userName;

	public String operationDate;
}
