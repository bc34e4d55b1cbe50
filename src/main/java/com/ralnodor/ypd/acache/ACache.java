/*
 * Key-value string cache with optional expiry, stored in one private SharedPreferences file. Each
 * value is saved with a deadline prefix and checked on read; expired entries are deleted only when
 * they are read.
 */
package com.ralnodor.ypd.ACache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带有效期的本地缓存（保存在 SharedPreferences 中）
 */
public class ACache {

    private final SharedPreferences sp;

    private ACache(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        // Creates a new wrapper on each call. All of them use the same preferences file, so they
        // see the same data.
        return new ACache(context);
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 有效期（秒），-1 为永久
     */
    public void put(String key, String value, int saveTime) {
        // Example: with saveTime 60 at 1,000,000 ms, the deadline is 1,060,000, stored as
        // "1060000|value". A negative time becomes -1, which never expires.
        long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        sp.edit().putString(key, deadline + "|" + value).apply();
    }

    /** 取出未过期的值，没有或已过期时为 null */
    public String getAsString(String key) {
        String saved = sp.getString(key, null);
        if (saved == null) {
            return null;
        }
        // Splits on the first bar only. The prefix is a number, so a value that contains a bar
        // survives intact.
        int bar = saved.indexOf('|');
        long deadline = Long.parseLong(saved.substring(0, bar));
        // Deleted lazily. If a key is never read, its expired entry stays in the file.
        if (deadline != -1 && System.currentTimeMillis() > deadline) {
            sp.edit().remove(key).apply();
            return null;
        }
        return saved.substring(bar + 1);
    }
}
