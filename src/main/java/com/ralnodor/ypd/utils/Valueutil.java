/*
 * Appends a value to a comma-separated list stored under a key, skipping values already present.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;

/**
 * 记录已处理的订单：把订单号加入 SpUtil 中 key 对应的列表（逗号分隔）
 */
public class Valueutil {

    public static void requestDataCZ(Context context, String key, String value) {
        String saved = (String) SpUtil.get(key, "");
        // Wrapping both sides in commas matches whole entries. Example: saved "12,345" with value
        // "34" checks ",12,345," for ",34," and appends.
        if (!("," + saved + ",").contains("," + value + ",")) {
            SpUtil.put(key, saved.equals("") ? value : saved + "," + value);
        }
    }
}
