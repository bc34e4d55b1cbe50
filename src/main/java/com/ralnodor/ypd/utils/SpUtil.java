/*
 * Reads and writes simple values in one private preferences file through the application context.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnodor.ypd.application.MyApplication;

/**
 * SharedPreferences 存取工具
 */
public class SpUtil {

    private static final String FILE_NAME = "ypd_config";

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        // getAll returns whatever type was stored; if it differs from T, the cast fails where the
        // caller uses the result.
        Object value = sp().getAll().get(key);
        return value == null ? defValue : (T) value;
    }

    /**
     * Integer, Boolean, Long and Float keep their type. Anything else, null included, is stored as
     * its String.valueOf text, so null becomes "null".
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // following get sees the new value.
        editor.apply();
    }
}
