/*
 * Holds one activity's full detail as strings, plus the integer score and a list of gallery
 * images, all reached through bean getters and setters. It is Serializable so it can travel
 * between screens in an intent or bundle. That works only because ActionDetailImgBean is
 * Serializable too.
 */
package com.daltenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The activity/activitydetail reply; score is the coin cost to join (-1 until loaded).
 */
public class ActionDetailBean implements Serializable {

	private String id;
	private String title;
	private String name;
	private String activityTypeId;
	/**
	 * Kept as text, so a caller that needs a number must parse it.
	 */
	private String peoplecount;
	/**
	 * The start and end dates are stored as the text received, unparsed.
	 */
	private String activityopenDate;
	private String activityendDate;
	private String address;
	private String content;
	private String telephone;
	/**
	 * The coordinates are strings too, so map code must parse them before use.
	 */
	private String lat;
	private String lng;
	/**
	 * A single image path, separate from the gallery list below.
	 */
	private String activityimage;
	/**
	 * -1 marks a cost that has not been set yet; a real cost from the setter replaces it, so check
	 * for -1 before showing it.
	 */
	private int score = -1;
	/**
	 * May be null when unset; its elements must stay Serializable for the whole bean to serialize.
	 */
	private List<ActionDetailImgBean> acticityimg;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActivityTypeId() {
		return activityTypeId;
	}

	public void setActivityTypeId(String activityTypeId) {
		this.activityTypeId = activityTypeId;
	}

	public String getPeoplecount() {
		return peoplecount;
	}

	public void setPeoplecount(String peoplecount) {
		this.peoplecount = peoplecount;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getActivityimage() {
		return activityimage;
	}

	public void setActivityimage(String activityimage) {
		this.activityimage = activityimage;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<ActionDetailImgBean> getActicityimg() {
		return acticityimg;
	}

	public void setActicityimg(List<ActionDetailImgBean> acticityimg) {
		this.acticityimg = acticityimg;
	}
}
