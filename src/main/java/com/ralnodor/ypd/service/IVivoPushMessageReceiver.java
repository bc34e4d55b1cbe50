/*
 * Handles vivo push client callbacks: a non-empty registration id is saved through SpUtil under
 * "vivotoken" and passed to VivoPushMessageReceiverImpl.setpushtoken, while an empty one is only
 * logged. Notification clicks are only logged.
 */
package com.ralnodor.ypd.Service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.receiver.VivoPushMessageReceiverImpl;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class IVivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    /**
     * 获取到 RegId 后保存
     *
     * @param context The Context in which the receiver is running.
     * @param s
     */
    @Override
    public void onReceiveRegId(Context context, String s) {
        // TextUtils.isEmpty is true for both null and "", so neither case overwrites a stored id.
        if (TextUtils.isEmpty(s)){
            Log.e("aaa","获取RegId失败");
        }else {
            SpUtil.put("vivotoken",s);
            VivoPushMessageReceiverImpl.setpushtoken(s);
            Log.e("aaa","获取RegId成功，regid = " +s);
        }
    }

    /**
     *   通知被点击后回调
     * @param context
     * @param upsNotificationMessage
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // A null message is ignored without logging.
        if (upsNotificationMessage != null){
            Log.e("aaa","获取通知内容如下:msgId = " + upsNotificationMessage.getMsgId() + ";customeContent=" + upsNotificationMessage.getSkipContent());
        }
    }
}
