/*
 * Stand-in for the JPush SDK's push service (push servers are not rebuilt): a plain service that
 * runs and does nothing; the notifications JPush would deliver are broadcast to the app's receiver.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
