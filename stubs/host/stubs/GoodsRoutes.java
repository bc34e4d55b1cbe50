/*
 * Stand-in backend routes for goods, categories, image library, flash sale and commission (issue 5).
 * Everything is read from and written to the Store ("goods", "goods_types", "tuku", ... in
 * stubs/data/goods.json).
 */
package stubs;

import com.google.gson.JsonObject;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

public class GoodsRoutes {

    static Store store() {
        return Backend.store();
    }

    /** The merchant the request is for: its market_id, else the account of its token. */
    static String market(Backend.Req req) {
        String m = req.get("market_id", req.get("shopId"));
        if (m != null) {
            return m;
        }
        JsonObject acc = store().find("accounts", "id", req.get("token"));
        return acc == null ? "100" : acc.get("market_id").getAsString();
    }

    static JsonObject goods(String id) {
        return store().find("goods", "id", id);
    }

    static void register() {
        // 秒杀活动
        Backend.route("ActiveController/ctrl", req -> ok(store().copy(store().where("active_types", "market_id", market(req)))));
        Backend.route("ActiveController/editGoods", req -> {
            JsonObject g = goods(req.get("goods_id"));
            if (g == null) {
                return fail("20000", "商品不存在");
            }
            JsonObject o = new JsonObject();
            o.add("goods_name", g.get("title"));
            o.add("original_price", g.get("original_price"));
            o.add("repertory", g.get("repertory"));
            o.add("lbpic", g.get("lbpic"));
            JsonObject sale = store().find("flash_sales", "goods_id", req.get("goods_id"));
            if (sale != null) {
                for (String f : new String[]{"canbuy_num", "active_starttime", "active_endtime", "user_limit"}) {
                    o.add(f, sale.get(f));
                }
            }
            return ok(o);
        });
        Backend.route("ActiveController/add", req -> {
            JsonObject g = goods(req.get("goods_id"));
            if (g == null) {
                return fail("20000", "商品不存在");
            }
            JsonObject sale = store().find("flash_sales", "goods_id", req.get("goods_id"));
            if (sale == null) {
                sale = new JsonObject();
                sale.addProperty("goods_id", req.get("goods_id"));
                store().add("flash_sales", sale);
            }
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (String t : new String[]{"active_starttime", "active_endtime"}) {
                String v = req.get(t, "").trim();
                sale.addProperty(t, v.isEmpty() ? "" : String.valueOf(f.parse(v).getTime() / 1000));
            }
            if ("2".equals(req.get("active_standard")) && sale.get("active_starttime").getAsString().isEmpty()) {
                return fail("20000", "请选择活动时间");
            }
            for (String k : new String[]{"active_id", "title", "canbuy_num", "active_standard", "user_limit"}) {
                sale.addProperty(k, req.get(k, ""));
            }
            g.addProperty("is_active", "1");
            return ok("");
        });
        Backend.route("ActiveController/del", req -> {
            if (store().remove("flash_sales", "goods_id", req.get("goods_id")) == 0) {
                return fail("20000", "活动不存在");
            }
            goods(req.get("goods_id")).addProperty("is_active", "0");
            return ok("");
        });
        Backend.route("ActiveController/updown", req -> {
            JsonObject g = goods(req.get("goods_id"));
            if (g == null || store().find("flash_sales", "goods_id", req.get("goods_id")) == null) {
                return fail("20000", "活动不存在");
            }
            g.addProperty("is_active", "1".equals(g.get("is_active").getAsString()) ? "2" : "1");
            return ok("");
        });
        // 分销佣金
        Backend.route("controller=distribution_cost", req -> {
            JsonObject g = goods(req.get("goods_id"));
            if (g == null) {
                return fail("20000", "商品不存在");
            }
            JsonObject o = new JsonObject();
            o.add("one_distribution_cost", g.get("one_distribution_cost"));
            o.add("two_distribution_cost", g.get("two_distribution_cost"));
            return ok(o);
        });
        Backend.route("controller=market_goods_distribution", req -> {
            JsonObject g = goods(req.get("goods_id"));
            if (g == null) {
                return fail("20000", "商品不存在");
            }
            g.addProperty("one_distribution_cost", req.get("one_distribution_cost", ""));
            g.addProperty("two_distribution_cost", req.get("two_distribution_cost", ""));
            g.addProperty("distribution", req.get("one_distribution_cost", "").isEmpty() ? "0" : "1");
            return ok("");
        });
    }
}
