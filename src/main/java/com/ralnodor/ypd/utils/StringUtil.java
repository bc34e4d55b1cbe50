/*
 * Null-safe lookup of one value in a string map.
 */
package com.ralnodor.ypd.Utils;

import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 取推送附加字段，没有时为 "" */
    public static String getStringExtra(Map<String, String> map, String key) {
        // A null map, a missing key or a null value all yield "".
        if (map == null || map.get(key) == null) {
            return "";
        }
        return map.get(key);
    }
}
