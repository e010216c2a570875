/*
 * Holds the action strings the app's intents use, such as login, logout, city changes, refreshes
 * and status changes, so senders and receivers match on one constant. All but one carry the app's
 * own prefix.
 */
package com.daltenix.util;

public class Notification {

	public static final String ACTION_LOGIN = "com.daltenix.blueberry1.ACTION_LOGIN";
	public static final String ACTION_LOGOUT = "com.daltenix.blueberry1.ACTION_LOGOUT";
	public static final String ACTION_CHANGE_CITY = "com.daltenix.blueberry1.CHANGE_CITY";
	public static final String ACTION_CHANGE_CITY_ATSEARCH = "com.daltenix.blueberry1.CHANGE_CITY_FORSEARCH";

	public static final String ACTION_SIGN_REFRESH = "com.daltenix.blueberry1.ACTION_SIGN_REFRESH";
	public static final String ACTION_REFRESH_CIRCLE_DETAIL = "com.daltenix.blueberry1.REFRESH_CIRCLE_DETAIL_ACTION";
	public static final String ACTION_REFRESH_CIRCLE = "com.daltenix.blueberry1.REFRESH_CIRCLE";
	public static final String ACTION_FOCUS_CHANGE="com.daltenix.blueberry1.FOUCS_CHANGE";
	public static final String ACTION_REFRESH_PROFILE="com.daltenix.blueberry1.REFRESH_PROFILE_ACTION";
	
	public static final String ACTION_DETAIL_REFRESH="com.daltenix.blueberry1.ACTION_DETAIL_REFRESH";
	public static final String ORDER_STATUS_CHANGE = "com.daltenix.blueberry1.ORDER_CHANGE";
	public static final String PROFILE_STATUS_CHANGE = "com.daltenix.blueberry1.PROFILE_STATUS_CHANGE";
	/**
	 * This is the platform's connectivity-change action, so a receiver registered with it gets
	 * system network broadcasts.
	 */
	public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	public static final String DEL_ACTION_BTN = "com.daltenix.blueberry1.DEL_ACTION";
}
