/*
 * Holds the push message permission name as a string constant.
 */
package com.library.expandtabview;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.daltenix.blueberry.permission.JPUSH_MESSAGE";
    }
}
