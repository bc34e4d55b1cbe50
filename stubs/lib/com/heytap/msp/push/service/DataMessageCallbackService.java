/*
 * Stand-in for the OPPO/HeyTap push SDK's data-message service (SDK and push server not served):
 * the intent the SDK starts it with carries the message text in the extra "content"; it is handed
 * to processMessage as the SDK would. A registration result (extra "registerID") goes to the
 * callback given to HeytapPushManager.register.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("registerID")) {
            HeytapPushManager.onRegister(0, intent.getStringExtra("registerID"));
        } else if (intent != null) {
            processMessage(this, new DataMessage(intent.getStringExtra("content")));
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
