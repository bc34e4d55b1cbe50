/*
 * Decides whether a pushed order event plays a sound, picks the sound, and reports orders to the
 * server. PushMessage drops every push when no market_id is stored and reports "dingdan" orders
 * through ordinaryMarket. It then passes the push through isTimestampLessThanHalfHour and a
 * per-push ACache key, chooses a sound by type and stores that key so the same push cannot ring
 * again. Cache lifetimes split the duties: 5 for the per-type throttle entry, 50000 for the
 * per-push key. mContext is set only by PushMessage and is the context the cache helpers use.
 */
package com.ralnodor.ypd.push;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.ralnodor.ypd.ACache.ACache;
import com.ralnodor.ypd.oppopushutils.LogUtil;
import com.ralnodor.ypd.Utils.MessageEventSXJD;
import com.ralnodor.ypd.Utils.NotificationHelper;
import com.ralnodor.ypd.Utils.OkHttpUtils;
import com.ralnodor.ypd.Utils.SpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 控制声音播放频率
 */
public class PushNotificationType {
        /**
         * Static state overwritten by every PushMessage call; pushOrderId is the dedupe key for
         * the current push.
         */
        private static String TAG = "PushNotificationType";
        private static Context mContext;
        private static String pushOrderId;
    private static NotificationHelper mNotificationHelper;



    public static void PushMessage(Context context, String orderId, String type, String manufacturer,String pushType,String timer) {
        mContext = context;
        pushOrderId = "Push_"+pushType+"_" + orderId+"_"+timer;
        //用于拦截未登录时推动的门店在提示音
        if ("".equals(SpUtil.get("market_id", ""))){
            LogUtil.i(TAG, "未登录拦截推送");
            return;
        }
        // For orders the new-order event is posted only the first time the key is seen, while the
        // server report runs on every call, before the time gate and regardless of it.
        if (type.equals("dingdan")) {
            if (isCacheValueNull(pushOrderId)) {
                EventBus.getDefault().post(new MessageEventSXJD("1"));
            }
            //普通门店记录
            ordinaryMarket(orderId, manufacturer);
            LogUtil.i(TAG, "PushDemo  " + type + "   记录");
        }
        if (isTimestampLessThanHalfHour(timer,pushType)) {
            LogUtil.i(TAG, "PushDemo ++ +++" + pushOrderId);
            // "jiangli" skips the per-push key check, so it rings on each push that passes the
            // time gate.
            if (isCacheValueNull(pushOrderId)||type.equals("jiangli")) {
                switch (type) {
                    case "marketCD":
                            // The time gate has just stored pushType under the short lifetime, so
                            // this normally finds it and rings; if that entry has already expired
                            // it is stored again and nothing rings.
                            if (!isCacheValueNull(pushType)) {
                                sendNotificationToReminder(context);
                            }else{
                                putCache(pushType, pushType);
                            }
                        break;
                    case "dingdan":
                        sendNotificationToInvite(context);
                        break;
                    case "sjtk":
                        sendNotificationToInviteSJTK(context);
                        break;
                    case "tts":
                        sendNotificationToTTS(context);
                        break;
                    case "jiangli":
                        sendNotificationToJianLi(context);
                        break;
                }
                Log.e(TAG, "PushDemo: " + manufacturer + "响了" + type);
                // Stored with the 50000 lifetime after any branch, including a marketCD call that
                // did not ring, so the same type, order and timer are refused afterwards.
                putCacheValue(pushOrderId, orderId);
            } else {
                LogUtil.i(TAG, "PushDemo  " + type + "   推送没收");
            }
        } else {
            LogUtil.i(TAG, "PushDemo  " + manufacturer + "   推送超时");
        }
    }

    /**
     * Each sound method builds an android.resource URI from the package name and a fixed resource
     * id, then rings it.
     */
    private static void sendNotificationToReminder(Context context) {
        String speedUpSoundPath = "android.resource://" + context.getPackageName() + "/2131755013";
        Uri speedUpSoundUri = Uri.parse(speedUpSoundPath);
        ringNotification(context, speedUpSoundUri);
    }

    private static void sendNotificationToInvite(Context context) {
        String speedUpSoundPath = "android.resource://" + context.getPackageName() + "/2131755010";
        Uri speedUpSoundUri = Uri.parse(speedUpSoundPath);
        ringNotification(context, speedUpSoundUri);
    }

    private static void sendNotificationToInviteSJTK(Context context) {
        String speedUpSoundPath = "android.resource://" + context.getPackageName() + "/2131755014";
        Uri speedUpSoundUri = Uri.parse(speedUpSoundPath);
        ringNotification(context, speedUpSoundUri);
    }

    private static void sendNotificationToTTS(Context context) {
        String speedUpSoundPath = "android.resource://" + context.getPackageName() + "/2131755015";
        Uri speedUpSoundUri = Uri.parse(speedUpSoundPath);
        ringNotification(context, speedUpSoundUri);
    }


    public static void sendNotificationToOutMarket(Context context) {
        String speedUpSoundPath = "android.resource://" + context.getPackageName() + "/2131755012";
        Uri speedUpSoundUri = Uri.parse(speedUpSoundPath);
        ringNotification(context, speedUpSoundUri);
    }

    public static void sendNotificationToJianLi(Context context) {
        String customSoundPath = "android.resource://" + context.getPackageName() + "/2131755011";
        Uri customSoundUri = Uri.parse(customSoundPath);
        ringNotification(context, customSoundUri);
    }

    /**
     * A new helper replaces the static one on each call and posts under id 1 every time; if it
     * exposes a player, the finished player is handed to stopMediaPlayer.
     */
    private static void ringNotification(Context context, Uri customSoundUri) {
        // Create a NotificationHelper object and call notify method
        mNotificationHelper = new NotificationHelper(context, customSoundUri);
        NotificationCompat.Builder nb = mNotificationHelper.getNotification("示例商户", "示例商户app正在运行", customSoundUri);
        mNotificationHelper.notify(1, nb);
        if (mNotificationHelper != null) {
            if (mNotificationHelper.mPlayer != null) {
                mNotificationHelper.mPlayer.setOnCompletionListener(mp -> mNotificationHelper.stopMediaPlayer(mp));
            }
        }
    }




    private static boolean isCacheValueNull(String keyString) {
        String tid = ACache.get(mContext).getAsString(keyString);
        return tid == null;
    }
    //有效期
    private static void putCacheValue(String key, String value) {
        ACache.get(mContext).put(key, value, 50000);
    }
    private static void putCache(String key, String value) {
        ACache.get(mContext).put(key, value, 5);
    }

    /**
     * Reports the order with its manufacturer label plus the stored city and market id as an async
     * GET; the outcome is only logged and nothing is retried.
     */
    public static void ordinaryMarket(String orderId, String manufacturer){
        String url = "http://api.example//marketimportantbusiness/ImportantBusiness/HcMessageController/searPutOrderNew?&orderId=" + orderId + "&manufacturer=" + manufacturer + "&city=" + SpUtil.get("city", "") + "&shop_id=" + SpUtil.get("market_id", "");
        Log.i(TAG, "PushStatus：" + url);
        OkHttpUtils.oKHttpGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    LogUtil.i(TAG, "PushStatus: " + "完成");
                } else {
                    LogUtil.w(TAG, "PushStatus: " + "失败");
                }
                // Closing the response releases its connection on both branches.
                response.close();
            }
        });
    }

    /**
     * Gates pushes by type and age. An empty timestamp or the type "jiangli" always passes.
     * Otherwise a type already in the cache is refused, so one push per type gets through while
     * its 5-lifetime entry lives. The first one stores its timestamp and passes only if it is
     * under 10 * 60 * 1000 ms old: timer 1000000 with now 1400000 gives 400000, which passes. A
     * non-numeric timestamp makes Long.parseLong throw to the caller.
     */
    public static boolean isTimestampLessThanHalfHour(String timestamp,String pushType) {
        if ("".equals(timestamp)){
            return true;
        }
        if (pushType.equals("jiangli")){
            return true;
        }
        if (isCacheValueNull(pushType)) {
            putCache(pushType, timestamp);
        } else {
            return false;
        }
        Long timestampLong = Long.parseLong(timestamp);
        Long currentTime = System.currentTimeMillis();
        Long difference = currentTime - timestampLong;
        return difference < 10 * 60 * 1000;
    }
}
