/*
 * Forwards each call to the matching android.util.Log level after replacing a null tag.
 */
package com.fenritec.common.utils;

import android.util.Log;

/** Log wrapper; a null tag or message is logged as text instead of failing. */
public final class ZDLog {

    private static String tag(String tag) {
        // A null tag becomes "ZDLog"; messages pass through String.valueOf, so a null message
        // prints as "null".
        return tag == null ? "ZDLog" : tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The throwable's stack trace is logged along with the message.
        Log.e(tag(tag), String.valueOf(msg), tr);
    }
}
