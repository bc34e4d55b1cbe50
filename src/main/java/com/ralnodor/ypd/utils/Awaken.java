/*
 * Broadcast receiver that logs and starts TimedshiService each time it receives a broadcast.
 */
package com.ralnodor.ypd.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralnodor.ypd.Service.TimedshiService;

public class Awaken extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("eee","重启timed");
        context.startService(new Intent(context, TimedshiService.class));
    }
}
