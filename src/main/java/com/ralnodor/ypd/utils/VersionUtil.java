/*
 * Reads this app's version code and name from the package manager.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本地版本号
 */
public class VersionUtil {

    /**
     * Returns null when the package cannot be found, which the getters turn into 0 and "".
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getLocalVersion(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getLocalVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : info.versionName;
    }
}
