/*
 * Checks strictly whether a string is a full timestamp in one fixed pattern.
 */
package com.ralnodor.ypd.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 常用判断
 */
public class MyUtils {

    /** 是否为 yyyy-MM-dd HH:mm:ss 格式的时间 */
    public static boolean valiDateTimeWithLongFormat(String timeStr) {
        if (timeStr == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-lenient parsing rejects out-of-range fields such as month 13 or minute 61 instead of
        // rolling them over.
        format.setLenient(false);
        try {
            format.parse(timeStr);
            // parse ignores trailing text and accepts short fields such as a one-digit hour, so
            // the exact length of 19 is required as well.
            return timeStr.length() == 19;
        } catch (ParseException e) {
            return false;
        }
    }
}
