/*
 * Turns one pushed JSON payload into up to four order alerts, one per event kind, each
 * deduplicated through the app's ACache. marketSpeedPush parses the payload into a bean. It hands
 * each of the bean's four fields, with a sound tag and a push type, to handleOrderTypePush, which
 * reads orderId and timer from that field's JSON and calls PushNotificationType.PushMessage only
 * when no cache entry exists for that exact push. The cache helpers read the static context that
 * marketSpeedPush stores.
 */
package com.ralnodor.ypd.push;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.ACache.ACache;
import com.ralnodor.ypd.Bean.MarketCallbackBeam;
import com.ralnodor.ypd.Utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketSpeedPush {
     private static MarketCallbackBeam bean;
    private static Context mContext;
    private static final String TAG = "MarketSpeedPush";
    public static final String MANUFACTURER = "极光推送";

    public static final String NEW_ORDER = "new_order";
    public static final String MARKET_TWO_MINUTES = "MPush";
    public static final String MARKET_ACTIVE = "market_change";
    public static final String USER_REFUND = "user_refund";

    public static void marketSpeedPush(Context context, JSONObject jsonMap) throws JSONException {
        mContext = context;
        bean = JsonUtil.parseJsonToBean(jsonMap.toString(), MarketCallbackBeam.class);

        // Each field is handled on its own: a null field is skipped, and a failure in one is
        // caught inside handleOrderTypePush, so the later types still run.
        handleOrderTypePush(bean.getMarketNewOrder(), "dingdan", NEW_ORDER);
        handleOrderTypePush(bean.getMarketTwoMinutes(), "marketCD", MARKET_TWO_MINUTES);
        handleOrderTypePush(bean.getMarketActive(), "tts", MARKET_ACTIVE);
        handleOrderTypePush(bean.getMarketTuiKuan(), "sjtk", USER_REFUND);
    }

    private static void handleOrderTypePush(String orderTypeBean, String eventTag,String pushType) {
        if (orderTypeBean != null) {
            try {
                Map<String, String> orderMap = jsonToMap(orderTypeBean);
                String orderId = orderMap.get("orderId");
                // A missing timer becomes the text "null", which still becomes part of the key.
                String timer = String.valueOf(orderMap.get("timer"));
                    // The key matches the one PushMessage stores after ringing; for orderId A1 and
                    // timer 1700 it is Push_new_order_A1_1700.
                    if (isCacheValueNull("Push_"+pushType+"_" + orderId+"_"+timer)) {
                        PushNotificationType.PushMessage(mContext, orderId, eventTag, MANUFACTURER ,pushType,timer);
                        Log.i(TAG, "PushDemo 回调 "+pushType+" "+orderId );
                    }else if (pushType.equals(NEW_ORDER)){
                        if (isCacheValueNull("Speed_new_order_" + orderId)) {
                            PushNotificationType.ordinaryMarket(orderId, "极光推送二次记录");
                            putCacheValue("Speed_new_order_" + orderId, orderId);
                        }
                    }
            } catch (Exception e) {
                Log.e(TAG, "回调解析报错" + e.getMessage());
            }
        }
    }

    private static Map<String, String> jsonToMap(String orderTypeBean) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(orderTypeBean, type);
    }

    private static boolean isCacheValueNull(String keyString) {
        String tid = ACache.get(mContext).getAsString(keyString);
        return tid == null;
    }
    private static void putCacheValue(String key, String value) {
        ACache.get(mContext).put(key, value, 290);
    }


}
