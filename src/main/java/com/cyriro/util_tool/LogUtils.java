/*
 * Logs messages at error level under the single tag cyriro.
 */
package com.cyriro.util_tool;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "cyriro";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
