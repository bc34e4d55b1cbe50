/*
 * Stand-in for the Huawei HMS 2.x push API (SDK and push server not served): on a Huawei phone
 * getToken makes a token here and sends it to the app's receiver as the SDK's REGISTRATION
 * broadcast (extra "device_token"; see PushReceiver); on another maker's phone it gives none. It
 * takes the Context in place of the connected HMS client.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.UUID;

public class HuaweiPush {

    public static class HuaweiPushApi {
        public static void getToken(Context context) {
            if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                return;
            }
            context.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(context.getPackageName())
                    .putExtra("device_token", UUID.randomUUID().toString()));
        }
    }
}
