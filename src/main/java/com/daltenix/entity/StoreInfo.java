/*
 * Serializable holder of a content string, an image path and a title.
 */
package com.daltenix.entity;

import java.io.Serializable;

public class StoreInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String content;

	public String imagePath;

	public String title;
}
