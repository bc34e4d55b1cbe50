/*
 * Asks the wallet-info endpoint whether the account is open and reports through the caller's
 * Handler. what=1 means the response code was "10000". what=2 carries a text in obj: the server
 * message, a network failure or a parse failure. The OkHttp callbacks run off the main thread, so
 * results go only through the Handler. When offline, no request is made; a toast and a dialog are
 * shown instead and the Handler gets nothing.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralnodor.ypd.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查快点钱包账户是否开通
 */

public class CheckKuaiDianUtils {

    public static void requestData(Handler handler, Context context) {

        String url = "http://rider.example//runleg-business/runleg-business/PtWalletController/walletInfo?&getDetail=get" + XingZhengURl.xzurl();

       Log.e("aaa", "-----检查是否有快点账户---------" + url);
        boolean networkConnected = CheckUtil.isNetworkConnected(context);
        if (networkConnected) {

            // A new client is built for every call.
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = handler.obtainMessage();
                    message.obj = "网络连接失败！";
                    message.what = 2;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A body that is not JSON, or one without a "code" key, lands in the
                    // JSONException branch.
                    String string = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String code = jsonObject.getString("code");
                        if ("10000".equals(code)) {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            handler.sendMessage(message);
                        } else {
                            Message message = handler.obtainMessage();
                            // A non-success response without a "message" key also throws, and is
                            // reported as a parse failure.
                            message.obj = jsonObject.getString("message");
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = handler.obtainMessage();
                        message.obj = "数据解析失败！";
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }
            });
        } else {

            ToastUtil.showShort("网络连接失败！");
            // Both dialog buttons have empty handlers.
            new AlertDialog(context).builder()
                    .setTitle("提示")
                    .setMsgColor(R.color.BkColor,"网络连接失败!")
                    .setPositiveButton("确认", v -> {

                    })
                    .setNegativeButton("取消", v -> {

                    })
                    .setCancelable(false)
                    .show();

        }
    }
}
