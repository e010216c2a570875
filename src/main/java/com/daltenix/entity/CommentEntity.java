/*
 * Holds one comment as strings for both comment sources; only the fields of the source it came
 * from are filled, the others stay null.
 */
package com.daltenix.entity;

/**
 * 评论. Product comments (userbill/contentlist) carry contentbillDate, billheaderImg and imagePath1..3;
 * circle comments (blueberryhomeapp/commentlist) carry headerImg, operationDate and imglist (JSON text of Picture).
 */
public class CommentEntity {

	/**
	 * Three public fields; topicid and userid have getters but no setters, so anything that fills
	 * them writes the fields directly.
	 */
	public String billheaderImg;
	public String topicid;
	public String userid;
	private String nickname;
	private String mobile;
	private String content;
	/**
	 * No field of this class records the source, so code showing a comment must check which of the
	 * date fields is set.
	 */
	private String contentbillDate;
	/**
	 * Up to three pictures are kept as separate fields; an absent picture is a null path, with no
	 * count of how many are present.
	 */
	private String imagePath1;
	private String imagePath2;
	private String imagePath3;
	private String headerImg;
	private String operationDate;
	/**
	 * Kept as raw text, so a reader must parse it and cope with null or empty before use.
	 */
	private String imglist;
	private String replaycommentresult;

	public String getTopicid() {
		return topicid;
	}

	public String getUserid() {
		return userid;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentbillDate() {
		return contentbillDate;
	}

	public void setContentbillDate(String contentbillDate) {
		this.contentbillDate = contentbillDate;
	}

	public String getImagePath1() {
		return imagePath1;
	}

	public void setImagePath1(String imagePath1) {
		this.imagePath1 = imagePath1;
	}

	public String getImagePath2() {
		return imagePath2;
	}

	public void setImagePath2(String imagePath2) {
		this.imagePath2 = imagePath2;
	}

	public String getImagePath3() {
		return imagePath3;
	}

	public void setImagePath3(String imagePath3) {
		this.imagePath3 = imagePath3;
	}

	public String getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(String headerImg) {
		this.headerImg = headerImg;
	}

	public String getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

	public String getImglist() {
		return imglist;
	}

	public void setImglist(String imglist) {
		this.imglist = imglist;
	}

	public String getReplaycommentresult() {
		return replaycommentresult;
	}

	public void setReplaycommentresult(String replaycommentresult) {
		this.replaycommentresult = replaycommentresult;
	}

}
