/*
 * Mutable holder made only of public String fields, with no behaviour; every field starts null and
 * is read and written directly.
 */
package com.daltenix.entity;

public class CircleReCommentBean {
	
	 public String nickname;
	 public String headerImg;
	 public String content;
	 
	 public String userided;
	 public String nicknameed;
	 public String headerImged;
	 public String mobileed;
	
	 public String parentid;
	 public String userId;
	 public String mobile;
	 public String topicid;
	 public String operationDate;
	 
	 
	 
}
