/*
 * Three lists set from outside; any of them is null when the source lacks it.
 * LastSevendayCosumeBean reads the same two-row values shape straight from JSON instead of through
 * this class.
 */
package com.daltenix.bean;

import java.util.List;

/**
 * 七日收支图表数据: tags 图例, titles 横轴日期, values [收入, 支出].
 */
public class Wallet {

	private List<String> tags;
	private List<String> titles;
	/**
	 * Row 0 is income and row 1 is spending, per the class comment; indexing assumes both rows
	 * exist.
	 */
	private List<List<Integer>> values;

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<String> getTitles() {
		return titles;
	}

	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public List<List<Integer>> getValues() {
		return values;
	}

	public void setValues(List<List<Integer>> values) {
		this.values = values;
	}

}
