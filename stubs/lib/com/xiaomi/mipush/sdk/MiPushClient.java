/*
 * Stand-in for the Xiaomi push SDK's client (push server not rebuilt): keeps the regId the
 * registration result brought and the alias set by the app.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static String alias;

    static void saveRegId(Context context, String regId) {
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }

    public static void setAlias(Context context, String newAlias, String category) {
        alias = newAlias;
    }
}
