/*
 * Shows short or long toasts from any thread through the application context.
 */
package com.ralnodor.ypd.Utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralnodor.ypd.application.MyApplication;

/**
 * 提示工具，可在任意线程调用
 */
public class ToastUtil {

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // Toasts need the main looper. Calls from other threads, such as network callbacks, are
        // posted there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getContext(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.getContext(), msg, duration).show();
                }
            });
        }
    }
}
