/*
 * Shared message codes 1 to 3, plus string names for a lock-screen service and two
 * SharedPreferences files.
 */
package com.daltenix.util;

public class Constant {
    public static final int MSG_LAUNCH_HOME = 1;
    public static final int MSG_LAUNCH_LM = 2;
    public static final int MSG_UNLOCK = 3;
    public static final String LOCKSCREEN_SERVICE = "com.daltenix.lock.lockscreenservice";
    public static final String ADVERTTIME_SHAREPREFERENCE = "adverttime_info";   
    public static final String LOCATION_SHAREPREFERENCE = "location_info";  //位置信息
}
