/*
 * Writes error-level log entries, under the fixed "common" tag or a tag the caller gives; any
 * object is turned into text first.
 */
package com.company.common.utils;

import android.util.Log;

/**
 * Error-level logging.
 */
public class LogUtils {

    private static final String TAG = "common";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
