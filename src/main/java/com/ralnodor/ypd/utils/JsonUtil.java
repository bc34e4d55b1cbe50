/*
 * Wraps one shared Gson instance to turn JSON text into a bean, a list or a string-keyed map.
 */
package com.ralnodor.ypd.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Gson 解析工具
 */
public class JsonUtil {

    /**
     * Gson is thread-safe, so one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * The caller supplies a List type, usually built with a TypeToken, and the returned list is
     * unchecked.
     */
    public static List parseJsonToList(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static HashMap parseJsonToMap(String json) {
        // The anonymous TypeToken subclass keeps the generic map type at runtime, and Gson returns
        // JSON numbers in it as Double values.
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}
