/*
 * Tells whether a service with the given class name appears among running services.
 */
package com.ralnodor.ypd.Utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务工具：判断服务是否在运行
 */
public class ServiceUtils {

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android O this call returns only the app's own services, which still covers
        // checking this app's services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // className must be the fully qualified name, as returned by getName on the service
            // class.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
