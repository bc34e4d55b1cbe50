/*
 * Stand-in for Umeng push's Meizu channel receiver (SDK and push server not served): Umeng shows
 * Meizu notifications itself, so the app's subclass has nothing to do; this receiver only takes
 * the broadcast.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
