/*
 * Handles Xiaomi push SDK callbacks for this app. On registration it saves the reg id under
 * "xiaomitoken" and uploads it through setpushtoken. When a market_id is stored, it also sets that
 * id as the alias. Arrived notification messages are forwarded to PushNotificationType.PushMessage
 * using their orderId, soundType, orderType and timer extras, so sound and dedupe follow that
 * class's rules. The other callbacks only copy message and command fields into instance fields.
 */
package com.ralnodor.ypd.receiver;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralnodor.ypd.application.BaseServerConfig;
import com.ralnodor.ypd.push.PushNotificationType;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.StringUtil;
import com.ralnodor.ypd.Utils.UrlEncode;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MiMessageReceiver extends PushMessageReceiver {
    private  String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mCommand;
    private String mReason;
    /**
     * 在启动 PushSDK 时，SDK 会自动向小米推送服务器注册。此回调方法会返回注册的结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.e("小米","注册");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        //存入token到本地
        SpUtil.put("xiaomitoken", MiPushClient.getRegId(context));
        // setpushtoken checks the stored xiaomitoken, so the put above must come first, or the
        // first registration would upload nothing.
        setpushtoken(MiPushClient.getRegId(context));
        //设置别名
        if (!"".equals(SpUtil.get("market_id", "")))
        MiPushClient.setAlias(context, (String) SpUtil.get("market_id", ""), null);
        // The size checks keep a short or null argument list from throwing; missing arguments
        // become null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 updates mRegId; other codes leave the earlier value.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    /**
     * 接收服务器发来的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through content is recorded but produces no sound or server call; only the first
        // non-empty of topic, alias and user account is kept.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 接收服务器发来的通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.e("小米","通知");
        // A click only records the same fields; ringing happens on arrival.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

    }

    /**
     * 接收服务器发来的通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e("小米","通知2");
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // soundType becomes PushMessage's sound type, for example dingdan, and orderType becomes
        // its push type, and both keys are built from these. An arrival with orderType new_order,
        // orderId A1 and timer 1700 is deduplicated under Push_new_order_A1_1700.
        PushNotificationType.PushMessage(context, StringUtil.getStringExtra(message.getExtra(), "orderId"), StringUtil.getStringExtra(message.getExtra(), "soundType"),"小米", StringUtil.getStringExtra(message.getExtra(), "orderType"), StringUtil.getStringExtra(message.getExtra(), "timer"));

    }

    /**
     * 接收客户端向服务器发送命令消息后返回的响应
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Records the arguments of commands that succeeded with code 0; commands not listed are
        // ignored.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time carries two arguments, the first stored as start time and the second
                // as end time.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }
    /**
     * Uploads a push token only when both market_id and a stored xiaomitoken are non-empty; a null
     * token falls back to the stored one.
     */
    public static void setpushtoken(String token){

        if (!"".equals(SpUtil.get("market_id",""))&&!"".equals(SpUtil.get("xiaomitoken", ""))){
            if (token == null)
                token = (String) SpUtil.get("xiaomitoken", "");
            // Plus signs are rewritten as %2B before the token goes through UrlEncode.
            String s = token.replace("+", "%2B");
            // The query carries the token, the market id, Build.MANUFACTURER as the model, the
            // stored mobile and the fixed parameters.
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
            // A new client is built for each upload, and the GET runs asynchronously. The response
            // is only closed, so an upload failure shows up only as a stack trace.
            OkHttpClient client = new OkHttpClient();//实例化OkHttpClient客户端
            Request request = new Request.Builder()//建立一个Request对象的方法
                    .url(url)
                    .build();
            Call call = client.newCall(request);//准备执行请求

            call.enqueue(new Callback() {//执行请求
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("eee", "token存入");
                    response.close();
                }
            });
        }
    }
}
