/*
 * Declares the app's custom permission name as a string constant.
 */
package com.cyriro;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cyriro.permission.JPUSH_MESSAGE";
    }
}
