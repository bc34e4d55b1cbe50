/*
 * Reports whether the device maker matches a given name, ignoring case.
 */
package com.ralnodor.ypd.Utils;

import android.os.Build;

public class ManufacturerUtil {

    /**
     * 判断厂商
     */
    public static boolean isManufacturer(String manufacturer){
        // A null argument throws NullPointerException here.
        if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }
}
