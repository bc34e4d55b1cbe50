/*
 * Backend stand-in: the print paths (orders waiting for the receipt printer, the "printed" report).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PrintRoutes {

    static void register() {
        // the merchant's orders not yet printed (print=0), or the printed ones (print=1)
        Backend.route("PrintController/getList", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject order : Backend.store().where("print_orders", "market_id", Backend.market(req))) {
                if (order.get("print").getAsString().equals(req.get("print", "0"))) {
                    rows.add(order.deepCopy());
                }
            }
            return Backend.ok(rows);
        });
        // the app reports an order as printed (a pending print order, or an order of the order screens)
        Backend.route("PrintController/getCompleteList", req -> {
            boolean found = false;
            for (String list : new String[] {"print_orders", "orders"}) {
                JsonObject order = Backend.store().find(list, "orderId", req.get("orderid"));
                if (order != null) {
                    order.addProperty("print", req.get("print", "1"));
                    found = true;
                }
            }
            return found ? Backend.ok("1") : Backend.fail("20001", "订单不存在");
        });
    }
}
