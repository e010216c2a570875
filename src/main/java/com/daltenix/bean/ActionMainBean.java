/*
 * Holds one row of an activity list as strings only: identity, title, place, dates, cover image,
 * counters and status flags, each with a bean getter and setter. Nothing is parsed or checked
 * here, so callers decide how to read the counters and flags.
 */
package com.daltenix.bean;

/**
 * One activity row of the created/joined lists (activity/useractivitylist, activity/userjoinActivity).
 */
public class ActionMainBean {

	private String id;
	private String title;
	private String address;
	/**
	 * The dates are kept as received, unparsed.
	 */
	private String activityopenDate;
	private String activityendDate;
	/**
	 * A single image path used as the row's cover.
	 */
	private String activityimage;
	/**
	 * The three totals are text, so a caller that changes one, for instance after a like, must
	 * parse it first.
	 */
	private String joinTotal;
	private String commentTotal;
	private String praiseTotal;
	/**
	 * isnotpra, status and signStatus are flag values whose meaning is not defined in this class;
	 * compare them as strings.
	 */
	private String isnotpra;
	private String name;
	private String status;
	private String signStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getActivityopenDate() {
		return activityopenDate;
	}

	public void setActivityopenDate(String activityopenDate) {
		this.activityopenDate = activityopenDate;
	}

	public String getActivityendDate() {
		return activityendDate;
	}

	public void setActivityendDate(String activityendDate) {
		this.activityendDate = activityendDate;
	}

	public String getActivityimage() {
		return activityimage;
	}

	public void setActivityimage(String activityimage) {
		this.activityimage = activityimage;
	}

	public String getJoinTotal() {
		return joinTotal;
	}

	public void setJoinTotal(String joinTotal) {
		this.joinTotal = joinTotal;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(String commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getPraiseTotal() {
		return praiseTotal;
	}

	public void setPraiseTotal(String praiseTotal) {
		this.praiseTotal = praiseTotal;
	}

	public String getIsnotpra() {
		return isnotpra;
	}

	public void setIsnotpra(String isnotpra) {
		this.isnotpra = isnotpra;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
}
