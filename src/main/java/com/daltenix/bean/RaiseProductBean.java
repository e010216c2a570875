/*
 * Holds one crowdfunding item's display data as strings: name, status, image path, link, backer
 * count, progress percent and end day. It implements Serializable so a whole item can be put into
 * an Intent or Bundle. There is no logic, so every numeric-looking value must be parsed by the
 * reader.
 */
package com.daltenix.bean;

import java.io.Serializable;

public class RaiseProductBean implements Serializable {

	private String id;
	private String name;
	private String status;
	private String imgpath;
	private String url;
	/**
	 * The backer count is text; parse it before adding or comparing.
	 */
	private String raiseuserCount;
	/**
	 * Percent is text, so parse it before using it as a progress value, and expect null when
	 * absent.
	 */
	private String percent;
	/**
	 * endDay is text as received, with no date parsing here.
	 */
	private String endDay;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRaiseuserCount() {
		return raiseuserCount;
	}

	public void setRaiseuserCount(String raiseuserCount) {
		this.raiseuserCount = raiseuserCount;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}
}
