/*
 * Backend stand-in: the push paths (push token upload, order-speed polling, receipt reports).
 */
package stubs;

import com.google.gson.JsonObject;

public class PushRoutes {

    static void register() {
        // a push channel's token for the market (one row per market and maker)
        Backend.route("HcMarketRecordController/toUpdateToken", req -> {
            Backend.store().remove("push_tokens", "key", req.get("marketId") + "/" + req.get("model"));
            JsonObject row = new JsonObject();
            row.addProperty("key", req.get("marketId") + "/" + req.get("model"));
            row.addProperty("marketId", req.get("marketId"));
            row.addProperty("token", req.get("token"));
            row.addProperty("umengtoken", req.get("umengtoken"));
            Backend.store().add("push_tokens", row);
            return Backend.ok("");
        });
        // polling: the device logged in last, the market's polling interval, and the newest alert of each kind for the market
        Backend.route("HcMarketRecordController/marketSpeed", req -> {
            JsonObject market = Backend.store().find("markets", "id", req.get("marketId"));
            if (market == null) {
                return Backend.fail("20001", "门店不存在");
            }
            JsonObject result = new JsonObject();
            result.addProperty("equipmentToken", market.has("equipmentToken") ? market.get("equipmentToken").getAsString() : "");
            if (market.has("speed_time")) {
                result.addProperty("time", market.get("speed_time").getAsString());
            }
            for (JsonObject alert : Backend.store().where("market_speed", "marketId", req.get("marketId"))) {
                JsonObject order = new JsonObject();
                order.add("orderId", alert.get("orderId"));
                order.add("timer", alert.get("timer"));
                result.addProperty(alert.get("type").getAsString(), order.toString());
            }
            return Backend.ok(result);
        });
        // receipt of a push, per order and channel
        Backend.route("HcMessageController/searPutOrderNew", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("orderId", req.get("orderId"));
            row.addProperty("manufacturer", req.get("manufacturer"));
            row.addProperty("shop_id", req.get("shop_id"));
            Backend.store().add("push_receipts", row);
            return Backend.ok("");
        });
    }
}
