/*
 * Serializable holder of a post's text, author, status, area and counts. It also carries the users
 * attached to the post through the praiseuser list.
 */
package com.daltenix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZanInfo implements Serializable {
	
	/**
	 * Public and fixed at -1L; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = -1L;

	public Long _id;

	public String headerImg;

	public String userId;

	public String	content;

	public String	mobile;

	public String	nickname;

	public String	ispraise;

	public String	status;

	public String	topicid;

	public String	operationDate;

	public String areaId;

	public String	     imglist;
	
	public String	     isattention;

	public String usercode;

	public String areaName;

	public String parentid;

	public String praiseusercount;
	
	/**
	 * Starts as an empty ArrayList rather than null, so callers can add or iterate at once;
	 * nothing here keeps praiseusercount in step with its size.
	 */
	public List<ZanUserlist> praiseuser = new ArrayList<ZanUserlist>();
}
