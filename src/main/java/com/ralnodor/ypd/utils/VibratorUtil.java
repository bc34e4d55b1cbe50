/*
 * Vibrates once for the given number of milliseconds if a vibrator service exists; the app needs
 * the VIBRATE permission.
 */
package com.ralnodor.ypd.Utils;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

/**
 * 手机震动
 */
public class VibratorUtil {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }
}
