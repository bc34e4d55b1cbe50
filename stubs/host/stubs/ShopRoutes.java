/*
 * Stand-in backend routes for the shop and me tabs: shop entry data, open/close, own
 * delivery, notice, business hours, delivery range, store settings, qualification images, riders,
 * feedback, version check and info pages. Rows live in the Store ("markets" in account.json,
 * the rest in stubs/data/shop.json).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

public class ShopRoutes {

    static Store store() {
        return Backend.store();
    }

    /** The merchant of the request's mobile, else the one it is for (Backend.market). */
    static JsonObject market(Backend.Req req) {
        return store().find("markets", "market_id", Backend.market(req, "mobile"));
    }

    static String mid(Backend.Req req) {
        JsonObject m = market(req);
        return m == null ? "" : m.get("market_id").getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Sets a field of the market row and answers ok, or fails when the request's merchant has no market row. */
    static Backend.Reply set(Backend.Req req, String field, String value) {
        JsonObject m = market(req);
        if (m == null) {
            return fail("2000", "登录已失效");
        }
        m.addProperty(field, value);
        return ok(value);
    }

    static void register() {
        // 店铺入口信息
        Backend.route("RuKouController/rukou", req -> {
            JsonObject m = market(req);
            if (m == null) {
                return fail("2000", "登录已失效");
            }
            JsonObject o = m.deepCopy();
            o.add("title", m.get("name"));
            int today = 0;
            for (JsonObject order : store().where("orders", "market_id", m.get("market_id").getAsString())) {
                today += order.has("add_time") && order.get("add_time").getAsString().startsWith(now().substring(0, 10)) ? 1 : 0;
            }
            o.addProperty("jind", String.valueOf(today));
            o.addProperty("hasBusinessTime", store().where("market_times", "market_id", mid(req)).isEmpty() ? "1" : "0");
            return ok(o);
        });
        // 公告、logo 修改
        Backend.route("RuKouController/update", req -> {
            JsonObject m = market(req);
            if (m == null) {
                return fail("2000", "登录已失效");
            }
            if (req.get("notice") != null) {
                m.addProperty("notice", req.get("notice"));
            }
            if (req.get("pic") != null) {
                m.addProperty("logo", req.get("pic"));
            }
            if (req.get("title") != null) {
                m.addProperty("name", req.get("title"));
            }
            if (req.get("phone") != null) {
                m.addProperty("mobile", req.get("phone"));
            }
            return ok("");
        });
        Backend.route("HcMarket/zhuanhuan", req -> set(req, "switch_m", req.get("switch_m")));
        Backend.route("SelfDistributionController/rukou", req -> set(req, "own_postage", req.get("own_postage")));

        // 营业时间
        Backend.route("MarketTimeController/ctrl", req -> ok(store().copy(store().where("market_times", "market_id", mid(req)))));
        Backend.route("MarketTimeController/add", req -> {
            String[] t = req.get("time", "").split("-");
            if (t.length != 2) {
                return fail("20000", "时间格式错误");
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", mid(req));
            row.addProperty("time_open", t[0]);
            row.addProperty("time_over", t[1]);
            row.addProperty("state", "1");
            store().add("market_times", row);
            return ok("");
        });
        Backend.route("MarketTimeController/update", req -> {
            JsonObject row = store().find("market_times", "id", req.get("id"));
            String[] t = req.get("time", "").split("-");
            if (row == null || t.length != 2) {
                return fail("20000", "时间段不存在");
            }
            row.addProperty("time_open", t[0]);
            row.addProperty("time_over", t[1]);
            return ok("");
        });
        Backend.route("MarketTimeController/del", req -> store().remove("market_times", "id", req.get("id")) > 0
                ? ok("") : fail("20000", "时间段不存在"));
        Backend.route("MarketTimeController/state", req -> {
            JsonObject row = store().find("market_times", "id", req.get("id"));
            if (row == null) {
                return fail("20000", "时间段不存在");
            }
            row.addProperty("state", req.get("state"));
            return ok("");
        });
            // 配送范围与配送规则
        Backend.route("YanZhengController/getRange", req -> {
            JsonObject m = market(req);
            if (m == null) {
                return fail("20000", "商家不存在");
            }
            JsonObject o = new JsonObject();
            for (String f : new String[]{"marketXx", "marketYy", "range"}) {
                o.add(f, m.get(f));
            }
            return ok(o);
        });
        Backend.route("YanZhengController/range", req -> req.get("range", "").matches("\\d+")
                ? set(req, "range", req.get("range")) : fail("20000", "配送范围格式错误"));
        Backend.route("DeliveryRules/ctrl", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject r : store().where("delivery_rules", "marketId", mid(req))) {
                if (r.get("type").getAsString().equals(req.get("type"))) {
                    rows.add(r.deepCopy());
                }
            }
            return ok(rows);
        });
        Backend.route("DeliveryRules/add", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("marketId", mid(req));
            for (String f : new String[]{"type", "start", "end", "price"}) {
                row.addProperty(f, req.get(f));
            }
            store().add("delivery_rules", row);
            return ok("");
        });
        Backend.route("DeliveryRules/del", req -> store().remove("delivery_rules", "id", req.get("id")) > 0
                ? ok("") : fail("20000", "规则不存在"));

        // 意见反馈
        Backend.route("HcMessageController/add", req -> {
            JsonObject m = market(req);
            if (m == null || req.get("content", "").isEmpty()) {
                return fail("20000", "请输入您的建议");
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", mid(req));
            row.add("name", m.get("name"));
            row.addProperty("add_time", now());
            row.addProperty("content", req.get("content"));
            store().add("feedback", row);
            return ok("");
        });
        Backend.route("HcMessageController/ctrl", req -> ok(store().copy(store().where("feedback", "market_id", mid(req)))));
            // 商家资质（图片由 ImageUpload/upload 上传，见 SignInRoutes）
        Backend.route("ZiZhiController/ctrl", req -> ok(store().copy(store().where("qualifications", "market_id", mid(req)))));
        Backend.route("ZiZhiController/add", req -> {
            if (req.get("pic", "").isEmpty()) {
                return fail("20000", "请上传图片");
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", mid(req));
            row.addProperty("title", req.get("title"));
            row.addProperty("pic", req.get("pic"));
            row.addProperty("pics", req.get("pic"));
            store().add("qualifications", row);
            return ok("");
        });
        Backend.route("ZiZhiController/del", req -> store().remove("qualifications", "id", req.get("pic_id")) > 0
                ? ok("") : fail("20000", "图片不存在"));
            // 店铺设置：催单电话开关、账号注销
        Backend.route("HcMarket/cuidan", req -> set(req, "reminder_mobile", req.get("reminder_mobile")));
        Backend.route("MarketCancelController/zhuxiao", req -> {
            JsonObject m = store().find("markets", "market_id", req.get("marketId", ""));
            if (m == null) {
                return fail("20000", "商家不存在");
            }
            store().remove("markets", "market_id", req.get("marketId"));
            store().remove("accounts", "market_id", req.get("marketId"));
            return ok("");
        });
            // 骑手（"riders" 与派单共用）：本店骑手为驻店骑手，申请 0 / 已解约 2 / 已邀请 3 记在 market_riders
        Backend.route("StationedRiderController/ctrlwweq", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject r : store().where("riders", "market_id", req.get("marketId", ""))) {
                rows.add(rider(r, "1"));
            }
            for (JsonObject rel : store().where("market_riders", "marketid", req.get("marketId", ""))) {
                if (rel.get("status").getAsString().equals("2")) {
                    rows.add(rider(store().find("riders", "riderId", rel.get("riderid").getAsString()), "2"));
                }
            }
            return ok(rows);
        });
        Backend.route("HcMarket/sqqishou", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject rel : store().where("market_riders", "marketid", req.get("marketId", ""))) {
                if (rel.get("status").getAsString().equals("0")) {
                    rows.add(rider(store().find("riders", "riderId", rel.get("riderid").getAsString()), "0"));
                }
            }
            return ok(rows);
        });
        Backend.route("HcMarket/fjqishou", req -> {
            JsonArray rows = new JsonArray();
            for (com.google.gson.JsonElement e : store().list("riders")) {
                JsonObject r = e.getAsJsonObject();
                if (!r.get("market_id").getAsString().equals(req.get("marketId"))) {
                    JsonObject rel = relation(req.get("marketId"), r.get("riderId").getAsString());
                    rows.add(rider(r, rel != null && rel.get("status").getAsString().equals("3") ? "1" : "0"));
                }
            }
            return ok(rows);
        });
        Backend.route("ShopInRider/ruZhu", req -> {
            JsonObject r = store().find("riders", "riderId", req.get("riderId", ""));
            if (r == null || r.get("market_id").getAsString().equals(req.get("marketId"))) {
                return fail("20000", "该骑手无法邀请");
            }
            relate(req.get("marketId"), req.get("riderId"), "3");
            return ok("");
        });
        Backend.route("ShopInRider/tongYi", req -> {
            JsonObject rel = relation(req.get("marketId"), req.get("riderId"));
            if (rel == null || !rel.get("status").getAsString().equals("0")) {
                return fail("20000", "申请不存在");
            }
            store().remove("market_riders", "id", rel.get("id").getAsString());
            store().find("riders", "riderId", req.get("riderId")).addProperty("market_id", req.get("marketId"));
            return ok("");
        });
        Backend.route("ShopInRider/jieYue", req -> {
            JsonObject r = store().find("riders", "riderId", req.get("riderId", ""));
            if (r == null || !r.get("market_id").getAsString().equals(req.get("marketId"))) {
                return fail("20000", "骑手未签约");
            }
            r.addProperty("market_id", "");
            relate(req.get("marketId"), req.get("riderId"), "2");
            return ok("");
        });

        // 网页：开店秘籍、顾客评价、语音跑腿记录、推送设置（关于我们、帮助中心由 ActionLogController/OtherInfo 给出）
        Backend.route("PageIndexController/zhuanti", req -> {
            JsonObject a = store().find("articles", "id", req.get("id"));
            return a == null ? fail("20001", "内容不存在") : page(a.get("title").getAsString(), a.get("content").getAsString());
        });
        Backend.route("MerchantProject/CommentsReplay", req -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject r : store().where("reviews", "market_id", req.get("marketId", ""))) {
                b.append("<p>").append(r.get("name").getAsString()).append("：").append(r.get("content").getAsString()).append("</p>");
            }
            return page("我的评价", b.length() == 0 ? "暂无评价" : b.toString());
        });
        Backend.route("MerchantProject/Errands", req -> {
            StringBuilder b = new StringBuilder();
            for (JsonObject r : store().where("errands", "market_id", req.get("marketId", ""))) {
                b.append("<p>").append(r.get("add_time").getAsString()).append(" ").append(r.get("content").getAsString()).append("</p>");
            }
            return page("语音跑腿", b.length() == 0 ? "暂无跑腿记录" : b.toString());
        });
        Backend.route("PushSetting/pushsetting", req -> {
            JsonObject m = store().find("markets", "market_id", req.get("marketId", ""));
            return m == null ? fail("2000", "登录已失效") : page("推送设置", "新订单推送：" + (m.has("push") && m.get("push").getAsString().equals("0") ? "关闭" : "开启"));
        });
    }

    static Backend.Reply page(String title, String body) {
        return Backend.text("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    static JsonObject relation(String market, String rider) {
        for (JsonObject r : store().where("market_riders", "marketid", market)) {
            if (r.get("riderid").getAsString().equals(rider)) {
                return r;
            }
        }
        return null;
    }

    static void relate(String market, String rider, String status) {
        JsonObject rel = relation(market, rider);
        if (rel == null) {
            rel = new JsonObject();
            rel.addProperty("marketid", market);
            rel.addProperty("riderid", rider);
            store().add("market_riders", rel);
        }
        rel.addProperty("status", status);
    }

    /** A rider row as the rider manager's list shows it (RiderBean). */
    static JsonObject rider(JsonObject r, String status) {
        JsonObject b = new JsonObject();
        b.add("riderid", r.get("riderId"));
        b.add("name", r.get("name"));
        b.add("Riderphone", r.get("phone"));
        b.addProperty("ridersize", r.has("ridersize") ? r.get("ridersize").getAsString() : "");
        b.addProperty("logo", "/rider/" + r.get("riderId").getAsString() + ".png");
        b.addProperty("status", status);
        return b;
    }
}
