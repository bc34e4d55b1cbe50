/*
 * Runs a two-step automatic login with the saved username and password. register keeps the context
 * and requests a server timestamp; on success it stores the timestamp in hqsjc and posts message
 * 0x00, and mHandler then calls login. login sends the hashed password and a signature built from
 * the username, the timestamp and the hashed password. On success it saves profile fields and sets
 * up JPush; on any other code it stops push, clears the token and posts 0x01, so the handler opens
 * the login screen. Both requests share the static url and the retry counter ijz.
 */
package com.ralnodor.ypd.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ralnodor.ypd.Activity.LoginAndRegisterActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {

    public static int pd = 0;

    /**
     * Set by register. The handler casts it to Activity for message 0x01, and login hands it to
     * JPush, so it must be an Activity for navigation to work.
     */
    public static Context mContext;
    /**
     * Shared by both requests and rebuilt before each send or retry, so it always holds the most
     * recently built address.
     */
    public static String url;

    // 请求失败重试计数
    public static int ijz = 0;
    // 已跳转登录页的次数
    public static int pddl = 0;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this class. Messages posted from the OkHttp callback threads are handled there.
     */
    @SuppressLint("HandlerLeak")

    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Two message codes are handled: 0x00 continues the login chain after the timestamp
            // arrives, and 0x01 leaves for the login screen. Any other code falls through to the
            // default handling.
            switch (msg.what) {

                case 0x00:
                    login();
                    break;
                case 0x01:                         //跳转到登录页
                    // pddl is only ever incremented in the shown code, so only the first 0x01
                    // message navigates and later ones do nothing for the life of the process.
                    if (pddl == 0) {
                        try {
                            // If mContext is not an Activity, the cast on the next line throws
                            // after the new screen has already started. The exception is swallowed
                            // and pddl stays 0, so a later 0x01 tries again.
                            mContext.startActivity(new Intent(mContext, LoginAndRegisterActivity.class));
                            ((Activity) mContext).finish();
                            pddl++;
                        } catch (Exception ignored) {
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    // 服务端返回的时间戳，用于登录签名
    public static String hqsjc;

    /**
     * Returns immediately. The thread only builds the request and enqueues it, and OkHttp delivers
     * the result on its own callback thread.
     */
    public static void register(Context context) {
        mContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取网路数据
                    url = "https://center.vendor.example/center-important-business/important-service/MemeberLoginController/getTime?" + "&uname=" + SpUtil.get("uname", "") + "&passwd=" + Uri.encode(SpUtil.get("passwd", "")) + XingZhengURl.xzurl();


                    // A new client is created for each call and captured by the callback, so a
                    // retry reuses the same client.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    client.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Starting from 0, the first failure makes ijz 1, which is below 2, so
                            // one retry is sent. A second failure makes it 2 and stops. ijz is
                            // shared with login and reset only when a response arrives, so after
                            // two failures neither request retries until some response comes back.
                            ijz++;
                            if (ijz < 2) {
                                url = "https://center.vendor.example/center-important-business/important-service/MemeberLoginController/getTime?" + "&uname=" + SpUtil.get("uname", "") + "&passwd=" + Uri.encode(SpUtil.get("passwd", "")) + XingZhengURl.xzurl();
                                // The address is rebuilt from the stored credentials, and the same
                                // callback object is enqueued again so the retry follows the same
                                // handling.
                                client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // This runs before the code check, so any response, even a
                                // rejected one, makes a later failure eligible for a retry again.
                                ijz = 0; // 重置重试计数
                                final String json = response.body().string();
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                // For a code other than 10000 the chain stops silently: no
                                // timestamp is stored and login is never started.
                                if (!"10000".equals(code)) {
                                    return;
                                }

                                Log.e("aaa", "===自动登录成功====");
                                // The timestamp is taken from resultCode and becomes the time
                                // value and part of the signature in login.
                                hqsjc = object.getString("resultCode");
                                Message msg = new Message();
                                msg.what = 0x00;
                                // Posting to the handler, rather than calling login directly,
                                // starts login from the handler's thread instead of the OkHttp
                                // callback thread.
                                mHandler.sendMessage(msg);

                            } catch (JSONException ignored) {

                            }
                        }

                    });

                } catch (Exception ignored) {

                }

            }
        }).start();
    }

    /**
     * Reads hqsjc, which in the shown code is set only by register's success path. If it is still
     * null, string concatenation inserts the text null into the address.
     */
    public static void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取网路数据
                    url = "https://rider.vendor.example/marketimportantbusiness/ImportantBusiness/Market/Login?" +
                            "&uname=" + SpUtil.get("uname", "") +
                            "&passwd=" + MD51(SpUtil.get("passwd", "")) +
                            "&autograph=" + MD5(SpUtil.get("uname", "") + hqsjc + MD51(SpUtil.get("passwd", ""))) +
                            "&time=" + hqsjc + XingZhengURl.xzurl();
                    Log.e("aaa", "------登录url--------");
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    client.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {

                            // Follows the same retry rule as register and uses the same shared
                            // counter, so a failure left over from register can use up the single
                            // retry here.
                            ijz++;
                            if (ijz < 2) {
                                url = "https://rider.vendor.example/marketimportantbusiness/ImportantBusiness/Market/Login?" +
                                        "&uname=" + SpUtil.get("uname", "") +
                                        "&passwd=" + MD51(SpUtil.get("passwd", "")) +
                                        "&autograph=" + MD5(SpUtil.get("uname", "") + hqsjc + MD51(SpUtil.get("passwd", ""))) +
                                        "&time=" + hqsjc + XingZhengURl.xzurl();
                                client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                            }

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // Reset before parsing, so even a response that fails to parse
                                // clears the failure count.
                                ijz = 0; // 重置重试计数
                                final String json = response.body().string();
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                if ("10000".equals(code)) {
                                    // resultCode holds a second JSON document as a string, so it
                                    // is parsed again to reach the profile fields.
                                    JSONObject object2 = new JSONObject(object.getString("resultCode"));
                                    // getString throws if a key is missing. Fields stored before
                                    // the missing one stay saved, the rest are skipped, and
                                    // control jumps to the log in the catch block.
                                    SpUtil.put("user_id", object2.getString("id"));//用户Id
                                    SpUtil.put("user_mobile", object2.getString("mobile"));//个人mobile
                                    SpUtil.put("kefumobile", object2.getString("mobile_service"));//客服电话
                                    SpUtil.put("sex", object2.getString("sex"));
                                    SpUtil.put("sheng", object2.getString("sheng"));
                                    SpUtil.put("shi", object2.getString("shi"));
                                    SpUtil.put("qu", object2.getString("qu"));
                                    SpUtil.put("unionid", object2.getString("unionid"));
                                    SpUtil.put("market_id", object2.getString("market_id"));


                                    // Push is resumed before the alias and tags are set, which
                                    // undoes an earlier stopPush from a failed login.
                                    JPushInterface.resumePush(mContext.getApplicationContext());
                                    JPushInterface.setAlias(mContext, SpUtil.get("uname", ""), null);
                                    // 设置标签
                                    Set<String> tagList = new HashSet<>();
                                    // A set is used, so equal values collapse. For example, if shi
                                    // and qu hold the same text, only three tags are sent.
                                    tagList.add(object2.getString("sex"));
                                    tagList.add(object2.getString("sheng"));
                                    tagList.add(object2.getString("shi"));
                                    tagList.add(object2.getString("qu"));
                                    JPushInterface.setTags(mContext, tagList, null);

                                } else {
                                    // A rejected login clears the stored token and posts 0x01,
                                    // which leads to the login screen at most once per process
                                    // because of the pddl check.
                                    JPushInterface.stopPush(mContext);
                                    SpUtil.put("token", "");
                                    Message msg = new Message();
                                    msg.what = 0x01;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Log.e("aaa", "===登录返回解析失败====", e);
                            }
                        }

                    });

                } catch (Exception e) {

                }

            }
        }).start();
    }

    /**
     * Returns the digest as 32 lowercase hex characters. Each char is narrowed to its low byte
     * before hashing, and a null password throws when toCharArray is called.
     */
    public static String MD5(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        char[] charArray = password.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = md.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0..255. Without it, negative bytes would print as
            // eight hex digits.
            int val = ((int) md5Bytes[i]) & 0xff;
            // Single-digit values are padded so each byte takes two characters; for example, byte
            // 0x0a gives val 10 and appends "0" then "a".
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Computes the same lowercase hex digest as MD5 by identical steps. login uses it for the
     * password, both in the query and inside the signature.
     */
    public static String MD51(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        char[] charArray = password.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = md.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
