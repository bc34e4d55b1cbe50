/*
 * Returns a random UUID that is created on the first call and stored under uuid, so later calls
 * return the same value until the preferences are cleared.
 */
package com.ralnodor.ypd.Utils;

import java.util.UUID;

/**
 * 设备唯一标识（首次生成后保存）
 */
public class UuidUtil {

    public static String getUUID() {
        String uuid = SpUtil.get("uuid", "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            SpUtil.put("uuid", uuid);
        }
        return uuid;
    }
}
