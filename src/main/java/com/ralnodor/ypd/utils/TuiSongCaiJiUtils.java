/*
 * Forwards to PushNotificationType.ordinaryMarket with the order id first; the context argument is
 * not used.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;

import com.ralnodor.ypd.push.PushNotificationType;

/**
 * 推送采集：向服务端记录推送已收到
 */
public class TuiSongCaiJiUtils {

    public static void requestTuiSong(Context context, String manufacturer, String orderId) {
        PushNotificationType.ordinaryMarket(orderId, manufacturer);
    }
}
