/*
 * Stand-in for the OPPO/HeyTap push SDK's manager (SDK and push server not served): register keeps
 * the app's callback; the registration result reaches the app's data-message service as the SDK's
 * intent (extra "registerID", see DataMessageCallbackService) and is handed to the callback.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
    }

    public static void onRegister(int responseCode, String registerID) {
        if (callback != null) {
            callback.onRegister(responseCode, registerID);
        }
    }
}
