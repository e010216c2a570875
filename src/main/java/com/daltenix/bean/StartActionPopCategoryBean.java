package com.daltenix.bean;

/**
 * One activity category (activity/getactivitytype).
 */
public class StartActionPopCategoryBean extends CategoryBean {
}
