/*
 * Thin static wrappers that send push-related info and warning messages to Android's Log.
 */
package com.ralnodor.ypd.oppopushutils;

import android.util.Log;

/**
 * 推送日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
