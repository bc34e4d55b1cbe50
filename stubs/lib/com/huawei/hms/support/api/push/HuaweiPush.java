/*
 * Stand-in for the Huawei HMS 2.x push API (SDK and push server not served): getToken makes a
 * token here and sends it to the app's receiver as the SDK's REGISTRATION broadcast (extra
 * "device_token"; see PushReceiver). It takes the Context in place of the connected HMS client.
 */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class HuaweiPush {

    public static class HuaweiPushApi {
        public static void getToken(Context context) {
            context.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(context.getPackageName())
                    .putExtra("device_token", UUID.randomUUID().toString()));
        }
    }
}
