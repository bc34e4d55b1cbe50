/*
 * Stand-in for the vivo push SDK's client (SDK and push server not served): turnOnPush makes a
 * regId here and sends it to the app's receivers as the SDK's broadcast
 * (com.vivo.pushclient.action.RECEIVE, extra "regId"; see OpenClientPushMessageReceiver).
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        context.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("regId", UUID.randomUUID().toString()));
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
