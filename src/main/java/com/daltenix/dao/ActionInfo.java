/*
 * Holds one activity-style record as plain mutable state: a Long _id plus 24 String fields, each
 * with a getter and setter that store and return the value unchanged. DaoSession registers this
 * class as the entity type for ActionInfoDao. No accessor validates, converts or copies anything,
 * so null is accepted everywhere and any format rule must be kept by callers.
 */
package com.daltenix.dao;

public class ActionInfo {

    /**
     * Boxed Long, so it can be null. It is separate from the String id below, and nothing in this
     * class keeps the two in step.
     */
    private Long _id;
    private String id;
    private String activityimage;
    private String title;
    private String content;
    /**
     * Dates are kept as raw text with no parsing. Comparing two of them as Strings orders them
     * correctly only if every value uses the same fixed-width format.
     */
    private String activityendDate;
    private String adminId;
    private String status;
    private String activityopenDate;
    private String address;
    /**
     * Coordinates are stored as text, so any distance or map use must parse them first and handle
     * null or non-numeric values.
     */
    private String lng;
    private String lat;
    /**
     * Totals and counts are Strings, not numbers. Arithmetic needs parsing first, and comparing
     * them as text puts "10" before "9".
     */
    private String praiseTotal;
    private String shareTotal;
    private String commentTotal;
    private String operationDate;
    private String joinTotal;
    private String peoplecount;
    private String name;
    private String activityTypeId;
    private String nickname;
    private String headerImg;
    private String mobile;
    private String isnotpra;
    private String dis;

    /**
     * Leaves every field null, including _id.
     */
    public ActionInfo() {
    }

    /**
     * Sets only _id; all 24 String fields stay null.
     */
    public ActionInfo(Long _id) {
        this._id = _id;
    }

    /**
     * Positional constructor in which every argument after _id is a String. Passing two of them in
     * the wrong order still compiles and silently swaps the fields, so keep calls aligned with
     * this exact parameter order when a field is added or removed.
     */
    public ActionInfo(Long _id, String id, String activityimage, String title, String content, String activityendDate, String adminId, String status, String activityopenDate, String address, String lng, String lat, String praiseTotal, String shareTotal, String commentTotal, String operationDate, String joinTotal, String peoplecount, String name, String activityTypeId, String nickname, String headerImg, String mobile, String isnotpra, String dis) {
        this._id = _id;
        this.id = id;
        this.activityimage = activityimage;
        this.title = title;
        this.content = content;
        this.activityendDate = activityendDate;
        this.adminId = adminId;
        this.status = status;
        this.activityopenDate = activityopenDate;
        this.address = address;
        this.lng = lng;
        this.lat = lat;
        this.praiseTotal = praiseTotal;
        this.shareTotal = shareTotal;
        this.commentTotal = commentTotal;
        this.operationDate = operationDate;
        this.joinTotal = joinTotal;
        this.peoplecount = peoplecount;
        this.name = name;
        this.activityTypeId = activityTypeId;
        this.nickname = nickname;
        this.headerImg = headerImg;
        this.mobile = mobile;
        this.isnotpra = isnotpra;
        this.dis = dis;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * Replaces the key with no check; passing null clears it.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityimage() {
        return activityimage;
    }

    public void setActivityimage(String activityimage) {
        this.activityimage = activityimage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivityendDate() {
        return activityendDate;
    }

    public void setActivityendDate(String activityendDate) {
        this.activityendDate = activityendDate;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivityopenDate() {
        return activityopenDate;
    }

    public void setActivityopenDate(String activityopenDate) {
        this.activityopenDate = activityopenDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPraiseTotal() {
        return praiseTotal;
    }

    public void setPraiseTotal(String praiseTotal) {
        this.praiseTotal = praiseTotal;
    }

    public String getShareTotal() {
        return shareTotal;
    }

    public void setShareTotal(String shareTotal) {
        this.shareTotal = shareTotal;
    }

    public String getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(String commentTotal) {
        this.commentTotal = commentTotal;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getJoinTotal() {
        return joinTotal;
    }

    public void setJoinTotal(String joinTotal) {
        this.joinTotal = joinTotal;
    }

    public String getPeoplecount() {
        return peoplecount;
    }

    public void setPeoplecount(String peoplecount) {
        this.peoplecount = peoplecount;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsnotpra() {
        return isnotpra;
    }

    public void setIsnotpra(String isnotpra) {
        this.isnotpra = isnotpra;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }
}
