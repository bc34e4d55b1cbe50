/*
 * Receives OPPO data messages, which are only logged, and uploads the stored OPPO push token to
 * the server the same way the Xiaomi and vivo receivers do.
 */
package com.ralnodor.ypd.receiver;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralnodor.ypd.application.BaseServerConfig;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.UrlEncode;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QOppoMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        Log.e("oppo","消息");
    }

    /**
     * Runs only when both market_id and oppotoken are stored and non-empty; a null token falls
     * back to the stored oppotoken.
     */
    public static void  setpushtoken(String token){

        if (!"".equals(SpUtil.get("market_id",""))&&!"".equals(SpUtil.get("oppotoken", ""))){
            if (token == null)
                token = (String) SpUtil.get("oppotoken", "");
            // Plus signs become %2B before UrlEncode; the query adds the market id,
            // Build.MANUFACTURER, the stored mobile and the fixed parameters.
            String s = token.replace("+", "%2B");
            String url = BaseServerConfig.setpushtoken
                    + "token="
                    + UrlEncode.toURLEncoded(s)
                    + "&marketId="
                    + SpUtil.get("market_id","")
                    + "&model="
                    + Build.MANUFACTURER
                    + "&mobile="
                    + SpUtil.get("user_mobile","")
                    + XingZhengURl.fixedParameters();
            Log.e("aaa", "----登录接口-----" + url);
            OkHttpClient client = new OkHttpClient();//实例化OkHttpClient客户端
            Request request = new Request.Builder()//建立一个Request对象的方法
                    .url(url)
                    .build();
            Call call = client.newCall(request);//准备执行请求

            // The GET is queued asynchronously on a client built for each call; failures are only
            // printed, and the response is closed without being read.
            call.enqueue(new Callback() {//执行请求
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                    Log.e("eee", "token存入");
                }
            });
        }
    }
}
