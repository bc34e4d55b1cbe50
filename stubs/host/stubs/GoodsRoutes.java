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
