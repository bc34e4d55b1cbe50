/*
 * Stand-in backend routes for the wallet: the KuaiDian wallet account and its web page,
 * KuaiDian recharge orders, bank-card binding (SMS code from SignInRoutes' "sms"), account details
 * and records, and purchase-order payment. Reads and changes "wallets", "recharges", "bankcards",
 * "account_records", "pt_orders" (stubs/data/wallet.json). No payment server: orders are made and
 * stay unpaid.
 */
package stubs;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WalletRoutes {

    static Store store() {
        return Backend.store();
    }

    static String s(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The merchant the request is for (Backend.market). */
    static String market(Backend.Req req) {
        return Backend.market(req);
    }

    /** The wallet of the mobile sent, else of the merchant the request is for; null when none is opened. */
    static JsonObject wallet(Backend.Req req) {
        String mobile = req.get("mobile", "");
        return mobile.isEmpty() ? store().find("wallets", "market_id", market(req)) : store().find("wallets", "mobile", mobile);
    }

    static BigDecimal amount(String money) {
        try {
            return new BigDecimal(money);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The parameters the WeChat SDK's PayReq takes for an order of the stand-in. */
    static JsonObject weChatPay(String orderNo) {
        JsonObject p = new JsonObject();
        p.addProperty("appid", "YOUR_WX_APP_ID");
        p.addProperty("partnerid", "1000000000");
        p.addProperty("prepayid", orderNo);
        p.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is just the hex hash code of the order number, with fixed appid and partnerid,
        // unlike WeChat Pay, where prepayid comes from its unified-order API and the sign is
        // computed over the parameters with the merchant's key.
        p.addProperty("sign", Integer.toHexString(orderNo.hashCode()));
        return p;
    }

    static void register() {
        Backend.route("PtWalletController/walletInfo", req -> {
            JsonObject w = wallet(req);
            return w == null ? fail("20001", "您还没有开通快点账户，请先开通快点账户") : ok(w.deepCopy());
        });
        Backend.route("MerchantProject/Finance", req -> {
            JsonObject w = store().find("wallets", "market_id", req.get("marketId", ""));
            if (w == null) {
                return Backend.text("<html><body>您还没有开通快点账户</body></html>");
            }
            return Backend.text("<html><head><title>我的快点</title></head><body><h3>快点余额：" + s(w, "money") + "</h3>"
                    + "<button onclick=\"Android.postMessage()\">购买快点</button>"
                    + "<button onclick=\"Android.goBankCard('" + s(w, "mobile") + "')\">绑定银行卡</button></body></html>");
        });
        Backend.route("KdController/recharge", req -> {
            String type = req.get("type", "");
            if (amount(req.get("money", "")).signum() <= 0) {
                return fail("20001", "请输入正确的充值金额");
            }
            if (!type.equals("1") && !type.equals("5") && !type.equals("7")) {
                return fail("20001", "不支持的支付方式");
            }
            JsonObject order = new JsonObject();
            order.addProperty("mobile", req.get("mobile", ""));
            order.addProperty("money", req.get("money"));
            order.addProperty("type", type);
            order.addProperty("status", "0");
            store().add("recharges", order);
            String orderNo = "KD" + s(order, "id");
            if (type.equals("1")) {
                return ok(weChatPay(orderNo));
            }
            // This order string's sign is likewise the hex hash code of the order number, not the
            // RSA signature over the sorted parameters that Alipay's app payment expects.
            return ok("app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + req.get("money") + (type.equals("7") ? "&hb_fq_num=3" : "") + "&sign=" + Integer.toHexString(orderNo.hashCode()));
        });
        Backend.route("YanZhengController/yhk", req -> {
            String mobile = req.get("mobile", "");
            List<JsonObject> sent = store().where("sms", "mobile", mobile);
            if (sent.isEmpty() || !s(sent.get(sent.size() - 1), "code").equals(req.get("code", ""))) {
                return fail("20001", "短信验证码不正确");
            }
            if (req.get("bank_num", "").length() < 12) {
                return fail("20001", "银行卡号不正确");
            }
            store().remove("bankcards", "mobile", mobile);
            JsonObject card = new JsonObject();
            for (String f : new String[]{"mobile", "y_name", "bank_num", "bank"}) {
                card.addProperty(f, req.get(f, ""));
            }
            store().add("bankcards", card);
            return ok("");
        });
        Backend.route("controller=market_detail", req -> {
            List<JsonObject> rows = store().where("account_records", "market_id", market(req));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            BigDecimal zonge = BigDecimal.ZERO, dakuan = BigDecimal.ZERO, jinri = BigDecimal.ZERO;
            for (JsonObject r : rows) {
                BigDecimal t = amount(s(r, "turnover"));
                zonge = zonge.add(t);
                if (s(r, "paragraph").equals("1")) {
                    dakuan = dakuan.add(t);
                }
                if (s(r, "add_time").equals(today)) {
                    jinri = jinri.add(t);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("zonge", zonge.toPlainString());
            o.addProperty("dakuan", dakuan.toPlainString());
            o.addProperty("jinri", jinri.toPlainString());
            o.add("jilu", store().copy(rows));
            return ok(o);
        });
        Backend.route("controller=market_detail_x", req -> {
            JsonObject o = new JsonObject();
            o.add("jilu", store().copy(store().where("account_records", "market_id", market(req))));
            return ok(o);
        });
        Backend.route("controller=Pt_orderYz", req -> {
            JsonObject order = store().find("pt_orders", "orderId", req.get("orderId", ""));
            if (order == null || !s(order, "market_id").equals(market(req))) {
                return fail("20001", "订单不存在");
            }
            if (s(order, "status").equals("1")) {
                return fail("20001", "订单已支付");
            }
            return ok(weChatPay(s(order, "orderId")));
        });
    }
}
