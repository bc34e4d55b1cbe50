/*
 * Returns the device model string from Build.MODEL.
 */
package com.ralnodor.ypd.Utils;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtil {

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
