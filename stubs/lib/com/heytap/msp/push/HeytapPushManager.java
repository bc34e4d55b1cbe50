/*
 * Stand-in for the OPPO/HeyTap push SDK's manager (SDK and push server not served): register keeps
 * the app's callback and, on an OPPO phone, hands it a registerID made here (on another maker's
 * phone the SDK does not register); a registration result that reaches the
 * app's data-message service as the SDK's intent (extra "registerID", see
 * DataMessageCallbackService) is handed to the callback too.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
        if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        onRegister(0, java.util.UUID.randomUUID().toString());
    }

    public static void onRegister(int responseCode, String registerID) {
        if (callback != null) {
            callback.onRegister(responseCode, registerID);
        }
    }
}
