/*
 * OPPO data messages arriving through the compatible callback service are only logged; their
 * content is not read.
 */
package com.ralnodor.ypd.receiver;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        Log.e("oppo","消息2");
    }

}
