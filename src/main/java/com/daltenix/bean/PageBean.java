/*
 * Holds the page count as a String, so callers must parse pageTotal before comparing page numbers.
 */
package com.daltenix.bean;

/**
 * The page object of a paged reply.
 */
public class PageBean {

	private String pageTotal;

	public String getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(String pageTotal) {
		this.pageTotal = pageTotal;
	}
}
