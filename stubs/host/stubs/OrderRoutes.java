/*
 * Stand-in backend routes for order management (issue 4): order lists by type and day, order
 * details, take/complete, one-key errand hand-over (costs one 快点 credit), riders and dispatch,
 * the balance banner and auto-errand switch, make-up orders and a rider's orders. Everything is
 * read from and written to the Store ("orders", "riders", "kuaidian", "replace_orders" in
 * stubs/data/orders.json).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

public class OrderRoutes {

    static Store store() {
        return Backend.store();
    }

    static String s(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Which list an order status belongs to: 0 in progress, 1 completed, 2 invalid, -1 new (not yet taken). */
    static int type(String status) {
        switch (status) {
            case "4":
                return 1;
            case "7":
                return 2;
            case "1":
                return -1;
            default:
                return 0;
        }
    }

    /** A store order as a list row (DdgloneBean.Order / DdgltherrBean.Order). */
    static JsonObject row(JsonObject o) {
        JsonObject r = new JsonObject();
        for (String f : new String[]{"orderId", "order_on", "songtime", "address_name", "address_mobile", "address", "status",
                "qi_name", "qi_mobile", "note", "turnover", "order_sumPrice", "refund_note"}) {
            r.addProperty(f, s(o, f));
        }
        r.addProperty("xia_add_time", s(o, "add_time"));
        r.addProperty("qi_wancheng_time", s(o, "shouhuo_time"));
        return r;
    }

    static JsonObject credit() {
        return store().find("kuaidian", "market_id", "100");
    }

    static void register() {
        Backend.route("OrderManager/Processing", req -> {
            int type = Integer.parseInt(req.get("type", "0"));
            String day = req.get("time", "");
            String mobile = req.get("mobile", "");
            JsonArray list = new JsonArray();
            for (JsonElement oe : store().copy(store().where("orders", "market_id", "100"))) {
                JsonObject o = oe.getAsJsonObject();
                if (type(s(o, "status")) == type && s(o, "add_time").startsWith(day) && s(o, "address_mobile").contains(mobile)) {
                    list.add(row(o));
                }
            }
            JsonObject wancheng = new JsonObject();
            wancheng.addProperty("xcount_id", String.valueOf(list.size()));
            wancheng.addProperty("order_sum", String.valueOf(list.size()));
            wancheng.addProperty("order_sum_num", String.valueOf(list.size()));
            JsonObject result = new JsonObject();
            result.add("wancheng", wancheng);
            result.add("order", list);
            result.addProperty("market_screenshot", "0");
            return ok(result);
        });
        Backend.route("OrderManager/details", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderId"));
            if (o == null) {
                return fail("20001", "订单不存在");
            }
            JsonObject d = store().copy(java.util.Collections.singletonList(o)).get(0).getAsJsonObject();
            JsonObject pei = new JsonObject();
            pei.addProperty("mobile", s(o, "address_mobile"));
            for (String f : new String[]{"address_name", "address", "qi_name", "photo", "qi_mobile", "shouhuo_time", "r_xx", "r_yy", "xx", "yy"}) {
                pei.addProperty(f, s(o, f));
            }
            d.add("pei", pei);
            return ok(d);
        });
        Backend.route("OrderManager/odel", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderId"));
            return o == null ? fail("20001", "订单不存在") : ok(o.get("order"));
        });
        Backend.route("OrderProcess/tack", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderId"));
            if (o == null || !"1".equals(s(o, "status"))) {
                return fail("20001", "接单失败");
            }
            o.addProperty("status", "6");
            o.addProperty("jiedan", now());
            return ok("接单成功");
        });
        Backend.route("OrderFinishController/Order", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderid"));
            if (o == null || type(s(o, "status")) != 0) {
                return fail("20001", "订单状态不能完成");
            }
            o.addProperty("status", "4");
            o.addProperty("shouhuo_time", now());
            return ok("完成");
        });
        Backend.route("MarketOneKeyTurnRunlegController/addRunleg", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderId"));
            if (o == null || !"6".equals(s(o, "status")) || !s(o, "ptorderid").isEmpty()) {
                return fail("20001", "该订单不能转跑腿");
            }
            JsonObject c = credit();
            int balance = Integer.parseInt(s(c, "balance"));
            if (balance < 1) {
                return fail("20000", "您的可用快点不足");
            }
            c.addProperty("balance", String.valueOf(balance - 1));
            o.addProperty("ptorderid", "PT" + store().nextId());
            return ok("转跑腿成功");
        });
        Backend.route("ShopInRider/qiShou", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement re : store().copy(store().where("riders", "market_id", "100"))) {
                JsonObject r = re.getAsJsonObject();
                r.addProperty("orderCount", String.valueOf(store().where("orders", "qi_id", s(r, "riderId")).size()));
                list.add(r);
            }
            return ok(list);
        });
        Backend.route("HcMarket/paidan", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderId"));
            JsonObject r = store().find("riders", "riderId", req.get("riderId"));
            if (o == null || r == null) {
                return fail("20001", "派单失败");
            }
            o.addProperty("qi_id", s(r, "riderId"));
            o.addProperty("qi_name", s(r, "name"));
            o.addProperty("qi_mobile", s(r, "phone"));
            o.addProperty("status", "5");
            o.addProperty("paidan", now());
            return ok("派单成功");
        });
        Backend.route("ZhuanPaoTuiController/tishi", req -> {
            JsonObject y = new JsonObject();
            boolean low = Integer.parseInt(s(credit(), "balance")) < 1;
            y.addProperty("type", low ? "1" : "0");
            y.addProperty("msg", low ? "您的快点余额不足，请及时充值" : "");
            return ok(y);
        });
        Backend.route("ZhuanPaoTuiController/reminder", req -> ok(autoState("")));
        Backend.route("ZhuanPaoTuiController/status", req -> {
            String type = req.get("type", "");
            if ("2".equals(type) && Integer.parseInt(s(credit(), "balance")) < 1) {
                return fail("20000", "快点余额不足，无法开启");
            }
            credit().addProperty("autoRunleg", type);
            return ok(autoState("2".equals(type) ? "已开启自动转跑腿" : "已关闭自动转跑腿"));
        });
        Backend.route("controller=replace_order_show", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement be : store().copy(store().where("replace_orders", "replace_status", req.get("stauts", "0")))) {
                list.add(be);
            }
            return ok(list);
        });
        Backend.route("controller=replace_order", req -> {
            JsonObject b = new JsonObject();
            b.addProperty("market_id", "100");
            b.addProperty("orderId", "B" + store().nextId());
            b.addProperty("userName", req.get("user", ""));
            b.addProperty("mobile", req.get("mobile", ""));
            b.addProperty("address", req.get("address", ""));
            b.addProperty("price", req.get("price", ""));
            b.addProperty("note", req.get("remark", ""));
            b.addProperty("replace_status", "0");
            b.addProperty("replace_time", now());
            b.addProperty("reason", "");
            store().add("replace_orders", b);
            return ok("提交成功");
        });
        Backend.route("RiderCheckOrderController/ctrl", req -> {
            JsonArray list = new JsonArray();
            int comp = 0;
            for (JsonObject o : store().where("orders", "qi_id", req.get("riderId", ""))) {
                JsonObject r = new JsonObject();
                r.addProperty("marketTitle", s(o, "title"));
                r.addProperty("marketAddress", "");
                r.addProperty("sh_address", s(o, "address"));
                r.addProperty("orderId", s(o, "orderId"));
                r.addProperty("order_on", s(o, "order_on"));
                r.addProperty("delay", "0");
                r.addProperty("shouhuo_time", s(o, "shouhuo_time"));
                comp += "4".equals(s(o, "status")) ? 1 : 0;
                list.add(r);
            }
            JsonObject result = new JsonObject();
            result.add("orderList", list);
            result.addProperty("today", String.valueOf(list.size()));
            result.addProperty("comp", String.valueOf(comp));
            result.addProperty("delay", "0");
            return ok(result);
        });
        Backend.route("ImportantBusiness/UpdateMatketLocation", req -> ok("1"));
    }

    static JsonObject autoState(String msg) {
        JsonObject c = credit();
        JsonObject r = new JsonObject();
        r.addProperty("selfDistribution", s(c, "selfDistribution"));
        r.addProperty("status", s(c, "autoRunleg"));
        r.addProperty("msg", msg.isEmpty() ? ("2".equals(s(c, "autoRunleg")) ? "来单自动转为平台跑腿订单" : "自动转跑腿未开启") : msg);
        return r;
    }
}
