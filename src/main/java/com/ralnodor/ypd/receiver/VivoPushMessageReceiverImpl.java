/*
 * Extends the vivo push receiver only to add a static upload of the stored vivo push token to the
 * server.
 */
package com.ralnodor.ypd.receiver;

import android.os.Build;
import android.util.Log;

import com.ralnodor.ypd.application.BaseServerConfig;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.UrlEncode;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    /**
     * Runs only when both market_id and vivotoken are stored and non-empty; a null token falls
     * back to the stored vivotoken.
     */
    public static void setpushtoken(String token){

        if (!"".equals(SpUtil.get("market_id",""))&&!"".equals(SpUtil.get("vivotoken", ""))){
            if (token == null)
                token = (String) SpUtil.get("vivotoken", "");
            // Plus signs become %2B before UrlEncode, and the query adds the market id,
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

            // The request is queued asynchronously; failures are only printed, and the response is
            // closed without being read.
            call.enqueue(new Callback() {//执行请求
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("eee", "vtoken存入");
                    response.close();
                }
            });
        }
    }
}
