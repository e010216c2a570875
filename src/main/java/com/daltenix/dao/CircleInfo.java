/*
 * Holds one CIRCLE_INFO row as a plain bean with sixteen persisted fields. CircleInfoDao fills
 * them through the sixteen-argument constructor and reads them back through the getters when
 * statements are bound. Four public fields sit outside that mapping. All persisted values, counts
 * and flags included, are strings, so arithmetic or numeric comparison needs parsing by the
 * caller. The DAO writes the inserted rowid back with set_id.
 */
package com.daltenix.dao;

/**
 * Entity mapped to table CIRCLE_INFO.
 */
public class CircleInfo {

    /**
     * Local row key, null until first insert; topicid is an ordinary text column with no key role.
     */
    private Long _id;
    private String topicid;
    private String userId;
    private String nickname;
    private String mobile;
    private String level;
    private String operationDate;
    private String areaName;
    private String content;
    private String headerImg;
    /**
     * Stored as a single text column; the DAO imposes no structure on its contents.
     */
    private String imglist;
    private String shareCount;
    private String commentCount;
    private String praiseCount;
    /**
     * ispraise and isattention are plain strings as well; nothing here fixes which values they may
     * hold.
     */
    private String ispraise;
    private String isattention;

    // KEEP FIELDS - put your custom fields here
    public String usercode;
    /**
     * With usercode above, these fields appear in neither the constructor, the Properties nor the
     * table, so they are never saved or loaded. An instance read from the database has usercode
     * null and the three ints at 0 until they are set directly.
     */
    public int score;
    public int weightscore;
    public int weightceiling;
    // KEEP FIELDS END

    public CircleInfo() {
    }

    /**
     * Parameter order follows column order 0 to 15, which readEntity relies on; the public fields
     * outside the mapping keep their defaults.
     */
    public CircleInfo(Long _id, String topicid, String userId, String nickname, String mobile, String level, String operationDate, String areaName, String content, String headerImg, String imglist, String shareCount, String commentCount, String praiseCount, String ispraise, String isattention) {
        this._id = _id;
        this.topicid = topicid;
        this.userId = userId;
        this.nickname = nickname;
        this.mobile = mobile;
        this.level = level;
        this.operationDate = operationDate;
        this.areaName = areaName;
        this.content = content;
        this.headerImg = headerImg;
        this.imglist = imglist;
        this.shareCount = shareCount;
        this.commentCount = commentCount;
        this.praiseCount = praiseCount;
        this.ispraise = ispraise;
        this.isattention = isattention;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getImglist() {
        return imglist;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

}
