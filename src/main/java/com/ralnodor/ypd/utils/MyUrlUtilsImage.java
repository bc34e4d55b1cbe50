/*
 * Builds absolute image addresses the same way as MyUrlUtils, but prefixes the base saved under
 * the serviceimg key. Both methods return the same results for the same path.
 */
package com.ralnodor.ypd.Utils;

import android.annotation.SuppressLint;

public class MyUrlUtilsImage {
    @SuppressLint("DefaultLocale")
    public static String getFullURL(String path) {
        String fullURLStr;
        // A null path yields the image base address alone.
        if (path == null) {
            return SpUtil.get("serviceimg", "");
        }
        if (path.toLowerCase().startsWith("http")/*超链接*/) {
            fullURLStr = path;
        } else {//不是超链接
            // Only this method prints a log line, and only for paths that begin with a slash. The
            // resulting address is the same as the one from getFullURLtwo.
            if (path.startsWith("/")) {
                System.out.println("===前缀===>serviceimg");
                fullURLStr = SpUtil.get("serviceimg", "") + path;
            }
            else
                fullURLStr = SpUtil.get("serviceimg", "") + "/" + path;
        }

        return fullURLStr;
    }

    @SuppressLint("DefaultLocale")
    public static String getFullURLtwo(String path) {
        String fullURLStr;
        if (path == null) {
            return SpUtil.get("serviceimg", "");
        }
        if (path.toLowerCase().startsWith("http")/*超链接*/) {
            fullURLStr = path;
        } else {//不是超链接
            if (path.startsWith("/"))
                fullURLStr = SpUtil.get("serviceimg", "") + path;
            else
                fullURLStr = SpUtil.get("serviceimg", "") + "/" + path;
        }

        return fullURLStr;
    }
}
