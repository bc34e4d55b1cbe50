/*
 * Backend stand-in: the print paths (orders waiting for the receipt printer, the "printed" report).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PrintRoutes {

    static void register() {
        // orders not yet printed (print=0), or the printed ones (print=1)
        Backend.route("PrintController/getList", req -> {
            JsonArray rows = Backend.store().copy(
                    Backend.store().where("print_orders", "print", req.get("print", "0")));
            return Backend.ok(rows);
        });
        // the app reports an order as printed
        Backend.route("PrintController/getCompleteList", req -> {
            JsonObject order = Backend.store().find("print_orders", "orderId", req.get("orderid"));
            if (order == null) {
                return Backend.fail("20001", "订单不存在");
            }
            order.addProperty("print", req.get("print", "1"));
            return Backend.ok("");
        });
    }
}
