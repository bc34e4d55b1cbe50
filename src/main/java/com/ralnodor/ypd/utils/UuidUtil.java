package com.ralnodor.ypd.Utils;

import java.util.UUID;

/**
 * 本机设备标识：第一次取时生成并保存
 */
public class UuidUtil {

    public static String getUUID() {
        String uuid = SpUtil.get("uuid", "");
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtil.put("uuid", uuid);
        }
        return uuid;
    }
}
