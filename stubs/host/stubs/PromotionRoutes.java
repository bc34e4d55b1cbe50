/*
 * Stand-in backend routes for promotions: full-reduction (满减), full-gift (满赠), discount
 * (打折) and coupons (优惠券). Rows live in the Store ("manjian", "manzeng", "discounts", "coupons" in
 * stubs/data/promotions.json); a row's tab (1 not started, 2 running, 3 ended) follows its dates
 * and whether it was ended. Goods come from the shop's "goods" (stubs/data/goods.json).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

public class PromotionRoutes {

    static Store store() {
        return Backend.store();
    }

    /** The merchant the request is for (Backend.market). */
    static String market(Backend.Req req) {
        return Backend.market(req);
    }

    static String s(JsonObject row, String f) {
        return row.has(f) && !row.get(f).isJsonNull() ? row.get(f).getAsString() : "";
    }

    /** 1 not started, 2 running, 3 ended (by hand or by date). Date-only ends take the whole day. */
    static String tab(JsonObject row) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String over = s(row, "over_time");
        if (row.has("ended") || (over.length() == 10 ? over + " 23:59:59" : over).compareTo(now) < 0) {
            return "3";
        }
        return s(row, "open_time").compareTo(now) > 0 ? "1" : "2";
    }

    /** The merchant's rows of one tab. */
    static List<JsonObject> rows(String name, Backend.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : store().where(name, "market_id", market(req))) {
            if (tab(row).equals(req.get("type", "1"))) {
                out.add(row);
            }
        }
        return out;
    }

    static Backend.Route end(String name) {
        return req -> {
            JsonObject row = store().find(name, "id", req.get("id"));
            if (row == null || !market(req).equals(s(row, "market_id")) || "3".equals(tab(row))) {
                return fail("20002", "活动不存在或已结束");
            }
            row.addProperty("ended", "1");
            return ok("");
        };
    }

    static JsonObject goods(String id) {
        return id == null ? null : store().find("goods", "id", id);
    }

    static boolean number(String v) {
        return v != null && v.matches("\\d+(\\.\\d+)?");
    }

    static void register() {
        // 满减
        Backend.route("MarketManJianController/ctrl", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject row : rows("manjian", req)) {
                List<String> titles = new ArrayList<>();
                for (JsonElement t : row.getAsJsonArray("tiers")) {
                    titles.add("满" + s(t.getAsJsonObject(), "full") + "减" + s(t.getAsJsonObject(), "reduce"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("redu_id", s(row, "id"));
                o.addProperty("titles", String.join("，", titles));
                o.addProperty("activity_time", s(row, "open_time") + "至" + s(row, "over_time"));
                o.addProperty("creation_time", s(row, "creation_time"));
                a.add(o);
            }
            return ok(a);
        });
        Backend.route("MarketManJianController/add", req -> {
            String open = req.get("open_time", ""), over = req.get("over_time", "");
            if (open.length() < 10 || over.length() < 10 || over.compareTo(open) < 0) {
                return fail("20002", "活动时间有误");
            }
            JsonArray tiers = Backend.parseJson(req.get("marketorder_json", "{}")).getAsJsonObject().getAsJsonArray("manjian");
            if (tiers == null || tiers.size() < 1 || tiers.size() > 5) {
                return fail("20002", "满减活动只能添加1到5条");
            }
            for (JsonElement t : tiers) {
                String full = s(t.getAsJsonObject(), "full"), reduce = s(t.getAsJsonObject(), "reduce");
                if (!number(full) || !number(reduce) || Double.parseDouble(reduce) >= Double.parseDouble(full)) {
                    return fail("20002", "减免金额需小于满足金额");
                }
            }
            for (JsonObject row : store().where("manjian", "market_id", market(req))) {
                if (!"1".equals(req.get("commit")) && !"3".equals(tab(row))
                        && s(row, "open_time").compareTo(over) <= 0 && s(row, "over_time").compareTo(open) >= 0) {
                    return fail("20000", "该时间段已有满减活动，是否继续发布？");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", market(req));
            row.addProperty("open_time", open);
            row.addProperty("over_time", over);
            row.add("tiers", tiers);
            row.addProperty("creation_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store().add("manjian", row);
            return ok("");
        });
        Backend.route("MarketManJianController/end", end("manjian"));

        // 满赠
        Backend.route("MarketManZengController/ctrl", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject row : rows("manzeng", req)) {
                JsonObject o = new JsonObject();
                for (String f : new String[]{"id", "title", "rules", "shared", "full", "open_time", "over_time"}) {
                    o.addProperty(f, s(row, f));
                }
                o.add("manzeng", picked(row.getAsJsonArray("gifts")));
                o.add("zhiding", picked(row.getAsJsonArray("specified")));
                a.add(o);
            }
            return ok(a);
        });
        Backend.route("MarketManZengController/zenpin", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : store().where("goods", "market_id", market(req))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(g, "id"));
                o.addProperty("title", s(g, "title"));
                o.addProperty("lbpic", s(g, "lbpic"));
                a.add(o);
            }
            return ok(a);
        });
        Backend.route("MarketManZengController/add", req -> {
            JsonObject d = Backend.parseJson(req.get("shuju", "{}")).getAsJsonObject();
            JsonArray gifts = pairs(d.getAsJsonArray("zsspproduct"), "zsid", "zsnumber");
            JsonArray specified = pairs(d.getAsJsonArray("qbspproduct"), "zdid", "zdnumber");
            boolean byAmount = "1".equals(s(d, "zslx"));
            if (s(d, "name").isEmpty() || s(d, "kssj").isEmpty() || s(d, "jssj").compareTo(s(d, "kssj")) < 0) {
                return fail("20002", "活动名称或时间有误");
            }
            if (gifts == null || gifts.size() != 1 || (byAmount ? !number(s(d, "mansongs")) : specified == null || specified.size() == 0)) {
                return fail("20002", "赠送商品或条件有误");
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", market(req));
            row.addProperty("title", s(d, "name"));
            row.addProperty("rules", s(d, "zslx"));
            row.addProperty("shared", s(d, "txgz"));
            row.addProperty("full", byAmount ? s(d, "mansongs") : "");
            row.addProperty("open_time", s(d, "kssj"));
            row.addProperty("over_time", s(d, "jssj"));
            row.add("gifts", gifts);
            row.add("specified", specified == null ? new JsonArray() : specified);
            store().add("manzeng", row);
            return ok("");
        });
        Backend.route("MarketManZengController/end", end("manzeng"));

        // 打折
        Backend.route("HcMarketDiscountController/ctrl", req -> {
            String[] users = {"", "新老客通用", "新客用", "老客用"};
            JsonArray a = new JsonArray();
            for (JsonObject row : rows("discounts", req)) {
                JsonObject o = row.deepCopy();
                JsonObject g = goods(s(row, "goods_id"));
                o.addProperty("title", g == null ? "" : s(g, "title"));
                o.addProperty("user", users[Integer.parseInt(s(row, "user"))]);
                o.addProperty("activity_time", s(row, "open_time") + "至" + s(row, "over_time"));
                a.add(o);
            }
            return ok(a);
        });
        Backend.route("HcMarketDiscountController/goodsList", req -> {
            JsonArray yiji = new JsonArray();
            for (JsonObject g : store().where("goods", "market_id", market(req))) {
                JsonObject yi = group(yiji, s(g, "yiname"), "erji");
                JsonObject er = group(yi.getAsJsonArray("erji"), s(g, "ername"), "goods");
                JsonObject o = new JsonObject();
                o.addProperty("id", s(g, "id"));
                o.addProperty("title", s(g, "title"));
                o.addProperty("price", s(g, "price"));
                er.getAsJsonArray("goods").add(o);
            }
            JsonObject r = new JsonObject();
            r.add("goods", yiji);
            return ok(r);
        });
        Backend.route("HcMarketDiscountController/add", req -> {
            JsonObject g = goods(req.get("goods_id"));
            if (g == null) {
                return fail("20002", "商品不存在");
            }
            if (!s(g, "price").equals(req.get("price"))) {
                return fail("20002", "商品价格有误");
            }
            if (!req.get("purchasing_num", "").matches("[1-9]\\d*")) {
                return fail("20002", "限购数量有误");
            }
            String discount = req.get("discount", "");
            if (!number(discount) || Double.parseDouble(discount) < 0.1 || Double.parseDouble(discount) > 9.9) {
                return fail("20002", "折扣有误");
            }
            if (req.get("open_time", "").isEmpty() || req.get("over_time", "").compareTo(req.get("open_time")) < 0) {
                return fail("20002", "活动时间有误");
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", market(req));
            for (String f : new String[]{"goods_id", "price", "discount", "purchasing_num", "user", "open_time", "over_time"}) {
                row.addProperty(f, req.get(f));
            }
            row.addProperty("creation_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store().add("discounts", row);
            return ok("");
        });
        Backend.route("HcMarketDiscountController/end", end("discounts"));

        // 优惠券
        Backend.route("YouHuiQuanController/ctrl", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject row : rows("coupons", req)) {
                JsonObject o = row.deepCopy();
                o.addProperty("notice", s(row, "title"));
                a.add(o);
            }
            return ok(a);
        });
        Backend.route("YouHuiQuanController/add", req -> {
            for (String f : new String[]{"muchv", "consumption", "numb", "youxiaoqi"}) {
                if (!number(req.get(f))) {
                    return fail("20002", "请填写完整的优惠券信息");
                }
            }
            if (req.get("title", "").isEmpty() || req.get("over_time", "").compareTo(req.get("open_time", "")) < 0) {
                return fail("20002", "活动名称或时间有误");
            }
            if (Double.parseDouble(req.get("muchv")) >= Double.parseDouble(req.get("consumption"))) {
                return fail("20002", "满送金额需大于面值金额");
            }
            JsonObject row = new JsonObject();
            row.addProperty("market_id", market(req));
            for (String f : new String[]{"title", "typeid", "muchv", "consumption", "numb", "m_unmb", "shared", "youxiaoqi", "points_type", "open_time", "over_time"}) {
                row.addProperty(f, req.get(f));
            }
            JsonArray goods = new JsonArray();
            for (String id : req.all("goods_id[]")) {
                goods.add(id);
            }
            row.add("goods_id", goods);
            store().add("coupons", row);
            return ok("");
        });
        Backend.route("YouHuiQuanController/end", end("coupons"));
    }

    /** [{id, number}] from the app's [{idField, numberField}]; null when a goods id is unknown. */
    static JsonArray pairs(JsonArray in, String idField, String numberField) {
        if (in == null) {
            return null;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject p = new JsonObject();
            p.addProperty("id", s(e.getAsJsonObject(), idField));
            p.addProperty("number", s(e.getAsJsonObject(), numberField));
            if (goods(s(p, "id")) == null || !number(s(p, "number"))) {
                return null;
            }
            out.add(p);
        }
        return out;
    }

    /** The gift or specified goods of a full-gift row as the app reads them. */
    static JsonArray picked(JsonArray pairs) {
        JsonArray a = new JsonArray();
        for (JsonElement e : pairs) {
            JsonObject g = goods(s(e.getAsJsonObject(), "id"));
            JsonObject o = new JsonObject();
            o.addProperty("goods_number", s(e.getAsJsonObject(), "number"));
            o.addProperty("title", g == null ? "" : s(g, "title"));
            o.addProperty("lbpic", g == null ? "" : s(g, "lbpic"));
            a.add(o);
        }
        return a;
    }

    /** The group named so in a list of {name, erji|goods} groups, added when missing. */
    static JsonObject group(JsonArray groups, String name, String child) {
        for (JsonElement e : groups) {
            if (name.equals(s(e.getAsJsonObject(), "name"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add(child, new JsonArray());
        groups.add(o);
        return o;
    }
}
