/*
 * One line of the coin history, stored as strings. The score text must be parsed to learn its
 * sign, since a leading minus marks spending.
 */
package com.daltenix.bean;

/**
 * 蓝莓币明细: score 为正是收入, 为负是支出.
 */
public class ScoreDetailBean {

	private String id;
	private String score;
	private String title;
	/**
	 * The date is kept as text; sorting it as a string only matches time order if every value uses
	 * the same fixed-width format.
	 */
	private String operationDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(String operationDate) {
		this.operationDate = operationDate;
	}

}
