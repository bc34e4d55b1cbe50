/*
 * Stand-in for the Xiaomi push SDK's client (push server not rebuilt): keeps the regId the
 * registration result brought and the alias set by the app. registerPush makes a regId here and
 * sends it to the app's receiver as the SDK's "register" command result.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    private static String alias;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(UUID.randomUUID().toString()), 0);
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KEY_MESSAGE, result));
    }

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
