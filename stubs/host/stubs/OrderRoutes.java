/*
 * Stand-in backend routes for order management: order lists by type and day, order
 * details, take/complete, one-key errand hand-over (costs one 快点 credit), riders and dispatch,
 * the balance banner and auto-errand switch, make-up orders and a rider's orders, each for the
 * merchant the request is for (Backend.market). Everything is read from and written to the Store
 * ("orders", "riders", "kuaidian", "replace_orders" in stubs/data/orders.json; "markets").
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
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

    /** The merchant's 快点 credit; a merchant without one starts with none. */
    static JsonObject credit(String market) {
        JsonObject c = store().find("kuaidian", "market_id", market);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("market_id", market);
            c.addProperty("balance", "0");
            c.addProperty("selfDistribution", "0");
            c.addProperty("autoRunleg", "0");
            store().add("kuaidian", c);
        }
        return c;
    }

    static BigDecimal amount(String v) {
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** 1 when the order was (or, not yet delivered, is) later than its delivery time. */
    static String delay(JsonObject o) {
        String due = s(o, "songtime"), done = s(o, "shouhuo_time").isEmpty() ? now() : s(o, "shouhuo_time");
        return !due.isEmpty() && done.compareTo(due) > 0 ? "1" : "0";
    }

    static void register() {
        Backend.route("OrderManager/Processing", req -> {
            int type = Integer.parseInt(req.get("type", "0"));
            String day = req.get("time", "");
            String mobile = req.get("mobile", "");
            JsonArray list = new JsonArray();
            int done = 0, items = 0;
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement oe : store().copy(store().where("orders", "market_id", Backend.market(req)))) {
                JsonObject o = oe.getAsJsonObject();
                if (s(o, "add_time").startsWith(day) && s(o, "address_mobile").contains(mobile)) {
                    if (type(s(o, "status")) == type) {
                        list.add(row(o));
                    }
                    if (type(s(o, "status")) == 1) {
                        done++;
                        sum = sum.add(amount(s(o, "order_sumPrice")));
                        for (JsonElement g : o.getAsJsonArray("order")) {
                            items += Integer.parseInt(s(g.getAsJsonObject(), "quantity"));
                        }
                    }
                }
            }
            JsonObject wancheng = new JsonObject();
            wancheng.addProperty("xcount_id", String.valueOf(done));
            wancheng.addProperty("order_sum", sum.toPlainString());
            wancheng.addProperty("order_sum_num", String.valueOf(items));
            JsonObject market = store().find("markets", "market_id", Backend.market(req));
            JsonObject result = new JsonObject();
            result.add("wancheng", wancheng);
            result.add("order", list);
            result.addProperty("market_screenshot", market == null || s(market, "market_screenshot").isEmpty() ? "0" : s(market, "market_screenshot"));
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
            JsonObject c = credit(s(o, "market_id"));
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
            for (JsonElement re : store().copy(store().where("riders", "market_id", Backend.market(req)))) {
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
            JsonObject tip = new JsonObject();
            boolean low = Integer.parseInt(s(credit(Backend.market(req, "mobile")), "balance")) < 1;
            tip.addProperty("type", low ? "1" : "0");
            tip.addProperty("msg", low ? "您的快点余额不足，请及时充值" : "");
            return ok(tip);
        });
        Backend.route("ZhuanPaoTuiController/reminder", req -> ok(autoState(credit(Backend.market(req, "mobile")), "")));
        Backend.route("ZhuanPaoTuiController/status", req -> {
            String type = req.get("type", "");
            JsonObject c = credit(Backend.market(req));
            if ("2".equals(type) && Integer.parseInt(s(c, "balance")) < 1) {
                return fail("20000", "快点余额不足，无法开启");
            }
            c.addProperty("autoRunleg", type);
            return ok(autoState(c, "2".equals(type) ? "已开启自动转跑腿" : "已关闭自动转跑腿"));
        });
        Backend.route("controller=replace_order_show", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : store().where("replace_orders", "market_id", Backend.market(req))) {
                if (s(b, "replace_status").equals(req.get("stauts", "0"))) {
                    list.add(b.deepCopy());
                }
            }
            return ok(list);
        });
        Backend.route("controller=replace_order", req -> {
            JsonObject b = new JsonObject();
            b.addProperty("market_id", Backend.market(req));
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
            int today = 0, comp = 0, delay = 0;
            String day = req.get("day", now().substring(0, 10));
            for (JsonObject o : store().where("orders", "qi_id", req.get("riderId", ""))) {
                if (!s(o, "market_id").equals(Backend.market(req))) {
                    continue;
                }
                JsonObject m = store().find("markets", "market_id", s(o, "market_id"));
                JsonObject r = new JsonObject();
                r.addProperty("marketTitle", s(o, "title"));
                r.addProperty("marketAddress", m == null ? "" : s(m, "address"));
                r.addProperty("sh_address", s(o, "address"));
                r.addProperty("orderId", s(o, "orderId"));
                r.addProperty("order_on", s(o, "order_on"));
                r.addProperty("delay", delay(o));
                r.addProperty("shouhuo_time", s(o, "shouhuo_time"));
                today += s(o, "add_time").startsWith(day) ? 1 : 0;
                comp += "4".equals(s(o, "status")) ? 1 : 0;
                delay += "1".equals(delay(o)) ? 1 : 0;
                list.add(r);
            }
            JsonObject result = new JsonObject();
            result.add("orderList", list);
            result.addProperty("today", String.valueOf(today));
            result.addProperty("comp", String.valueOf(comp));
            result.addProperty("delay", String.valueOf(delay));
            return ok(result);
        });
        Backend.route("ImportantBusiness/UpdateMatketLocation", req -> {
            JsonObject o = store().find("orders", "orderId", req.get("orderId"));
            if (o == null) {
                return fail("20001", "订单不存在");
            }
            o.addProperty("shop_xx", req.get("shop_xx", ""));
            o.addProperty("shop_yy", req.get("shop_yy", ""));
            return ok("1");
        });
    }

    static JsonObject autoState(JsonObject c, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("selfDistribution", s(c, "selfDistribution"));
        r.addProperty("status", s(c, "autoRunleg"));
        r.addProperty("msg", msg.isEmpty() ? ("2".equals(s(c, "autoRunleg")) ? "来单自动转为平台跑腿订单" : "自动转跑腿未开启") : msg);
        return r;
    }
}
