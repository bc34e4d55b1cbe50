/*
 * Stand-in for the vivo push SDK's client (SDK and push server not served): on a vivo phone
 * turnOnPush makes a regId here and sends it to the app's receivers as the SDK's broadcast
 * (com.vivo.pushclient.action.RECEIVE, extra "regId"; see OpenClientPushMessageReceiver). On
 * another maker's phone vivo push is not supported: no regId, and the listener gets a non-zero state.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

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
        if (!"vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (listener != null) {
                listener.onStateChanged(101);
            }
            return;
        }
        context.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("regId", UUID.randomUUID().toString()));
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }
}
