/*
 * Turns a path into an absolute address by prefixing the base saved under the service key, unless
 * the path already starts with http. All three methods have identical bodies and results.
 */
package com.ralnodor.ypd.Utils;

import android.annotation.SuppressLint;

public class MyUrlUtils {
    @SuppressLint("DefaultLocale")
    public static String getFullURL(String path) {
        String fullURLStr;
        // A null path yields the base address alone.
        if (path == null) {
            return SpUtil.get("service", "");
        }
        // The check ignores case and uses the default locale, which the annotation suppresses lint
        // warnings about. Any path whose first four letters are http, such as "httpdocs/a", is
        // returned unchanged.
        if (path.toLowerCase().startsWith("http")/*超链接*/) {
            fullURLStr = path;
        } else {//不是超链接
            // Exactly one slash is inserted only when the path lacks one: with base "B", both
            // "/a.png" and "a.png" give "B/a.png". A base that already ends in a slash gives a
            // double slash.
            if (path.startsWith("/"))
                fullURLStr = SpUtil.get("service", "") + path;
            else
                fullURLStr = SpUtil.get("service", "") + "/" + path;
        }

        return fullURLStr;
    }

    @SuppressLint("DefaultLocale")
    public static String getFullURLtwo(String path) {
        String fullURLStr;
        if (path == null) {
            return SpUtil.get("service", "");
        }
        if (path.toLowerCase().startsWith("http")/*超链接*/) {
            fullURLStr = path;
        } else {//不是超链接
            if (path.startsWith("/"))
                fullURLStr = SpUtil.get("service", "") + path;
            else
                fullURLStr = SpUtil.get("service", "") + "/" + path;
        }

        return fullURLStr;
    }

    @SuppressLint("DefaultLocale")
    public static String getFullURLthree(String path) {
        String fullURLStr;
        if (path == null) {
            return SpUtil.get("service", "");
        }
        if (path.toLowerCase().startsWith("http")/*超链接*/) {
            fullURLStr = path;
        } else {//不是超链接
            if (path.startsWith("/"))
                fullURLStr = SpUtil.get("service", "") + path;
            else
                fullURLStr = SpUtil.get("service", "") + "/" + path;
        }

        return fullURLStr;
    }
}
