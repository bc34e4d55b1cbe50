/*
 * Backend stand-in routes for promotions: red packets, bargains, platform events,
 * alliance red packets, and the mini-program code image. Seed data: stubs/data/events.json.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import static stubs.Backend.fail;
import static stubs.Backend.ok;
import static stubs.Backend.store;

class EventRoutes {

    static void register() {
        // red packets (开红包)
        Backend.route("HcMarketRedPackController/selectActiveStatus", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject pack : store().where("red_packs", "market_id", req.get("market_id"))) {
                if (status(pack).equals(req.get("status"))) {
                    JsonObject row = pack.deepCopy();
                    row.add("hcCouponModels", store().copy(store().where("red_pack_coupons", "red_pack_id", pack.get("red_pack_id").getAsString())));
                    list.add(row);
                }
            }
            return ok(list);
        });
        Backend.route("HcMarketRedPackController/redPackAdd", req -> {
            if (time(req.get("start_time")) == null || !time(req.get("end_time")).after(time(req.get("start_time")))) {
                return fail("20001", "活动时间有误");
            }
            JsonObject pack = row(req, "market_id", "start_time", "end_time", "people_num", "city");
            pack.addProperty("red_pack_id", store().nextId());
            store().add("red_packs", pack);
            return ok(pack.get("red_pack_id").getAsString());
        });
        Backend.route("HcMarketRedPackController/couponAdd", req -> {
            if (store().find("red_packs", "red_pack_id", req.get("red_pack_id")) == null) {
                return fail("20001", "红包活动不存在");
            }
            return addCoupon("red_pack_coupons", req);
        });
        Backend.route("HcMarketRedPackController/closeActive", req -> {
            JsonObject pack = store().find("red_packs", "red_pack_id", req.get("red_pack_id"));
            if (pack == null) {
                return fail("20001", "活动不存在");
            }
            pack.addProperty("closed", true);
            return ok("");
        });
        Backend.route("HcMarketRedPackController/getLimitGoods", req -> {
            JsonArray list = new JsonArray();
            String keywords = req.get("keywords", "");
            for (JsonObject goods : store().where("goods", "market_id", req.get("market_id"))) {
                if (goods.get("title").getAsString().contains(keywords)) {
                    // is_active: 3 in a bargain, else the goods' own activity (2 discount, 1 flash sale), null in none
                    JsonObject row = goods.deepCopy();
                    boolean bargain = !store().where("bargains", "goods_id", goods.get("id").getAsString()).isEmpty();
                    String active = goods.has("is_active") && !goods.get("is_active").isJsonNull() ? goods.get("is_active").getAsString() : "0";
                    row.addProperty("is_active", bargain ? "3" : "0".equals(active) ? null : active);
                    list.add(row);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", String.valueOf(list.size()));
            result.add("list", list);
            return ok(result);
        });
        // the mini-program code of a page: a QR code of its path
        Backend.route("GetToken/get_authorizer_info", req -> {
            JsonObject app = store().find("authorizers", "appid", req.get("appid"));
            return app == null ? fail("20001", "小程序未授权") : ok(app.deepCopy());
        });
        Backend.route("GetMiniappErCodeController/getErcode", req -> {
            BitMatrix code = new QRCodeWriter().encode(req.get("path", ""), BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            Backend.Reply reply = new Backend.Reply();
            reply.type = "image/png";
            reply.bytes = out.toByteArray();
            return reply;
        });

        // bargains (砍价)
        Backend.route("BargainingActivitiesController/SelectBargainingActivities", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject bargain : store().where("bargains", "market_id", req.get("market_id"))) {
                if (bargainStatus(bargain).equals(req.get("status"))) {
                    JsonObject row = bargain.deepCopy();
                    row.addProperty("status", bargainStatus(bargain));
                    list.add(row);
                }
            }
            return ok(list);
        });
        Backend.route("BargainingActivitiesController/BargainCouponAdd", req -> addCoupon("bargain_coupons", req));
        Backend.route("BargainingActivitiesController/BargainingActivitiesAdd", req -> {
            JsonObject goods = store().find("goods", "id", req.get("goods_id"));
            JsonObject coupon = store().find("bargain_coupons", "id", req.get("coupon_id"));
            if (goods == null || coupon == null) {
                return fail("20001", "商品或优惠券不存在");
            }
            if (!store().where("bargains", "goods_id", goods.get("id").getAsString()).isEmpty()) {
                return fail("20002", "此商品已经参加砍价活动");
            }
            if (Double.parseDouble(req.get("floor_price")) >= Double.parseDouble(goods.get("price").getAsString())) {
                return fail("20003", "底价需低于商品价格");
            }
            JsonObject bargain = row(req, "market_id", "goods_id", "floor_price", "people_number", "open_time", "over_time", "coupon_id", "city");
            bargain.add("goods_name", goods.get("title"));
            bargain.add("goods_logo", goods.get("pic"));
            bargain.add("price", goods.get("price"));
            bargain.add("original_price", goods.get("price"));
            for (String f : new String[]{"consumption", "muchv", "points_type", "numb"}) {
                bargain.add(f, coupon.get(f));
            }
            bargain.addProperty("l_numb", "0");
            store().add("bargains", bargain);
            return ok(bargain.get("id").getAsString());
        });

        // platform events (活动报名)
        Backend.route("HcSubController/ActiveState", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store().list("platform_events")) {
                JsonObject event = e.getAsJsonObject(), row = event.deepCopy();
                row.addProperty("state", signUp(req.get("marketId"), event.get("id").getAsString(), true) == null ? "0" : "1");
                list.add(row);
            }
            return ok(list);
        });
        Backend.route("HcSubController/AddSelectActivities", req -> ok(store().copy(store().where("event_tiers", "active_id", req.get("active_id")))));
        Backend.route("HcSubController/checkReduce", req -> {
            Backend.Reply bad = checkTiers(req);
            if (bad != null) {
                return bad;
            }
            if (signUp(req.get("marketId"), req.get("activeId"), false) != null) {
                return Backend.json(Backend.parseJson("{\"code\":\"20000\",\"message\":\"已报名过该活动,重新报名将替换原来的档位,是否继续?\",\"resultCode\":\"\"}"));
            }
            return ok("");
        });
        Backend.route("HcSubController/AddRegistrationActivities", req -> {
            Backend.Reply bad = checkTiers(req);
            if (bad != null) {
                return bad;
            }
            JsonObject event = store().find("platform_events", "id", req.get("activeId"));
            if (event == null) {
                return fail("20001", "活动不存在");
            }
            JsonObject old = signUp(req.get("marketId"), req.get("activeId"), false);
            if (old != null) {
                store().remove("event_signups", "id", old.get("id").getAsString());
            }
            String[] full = req.get("full").split(","), reduce = req.get("reduce").split(",");
            String[] agent = req.get("agent_subsidy", "").split(","), platform = req.get("platform_subsidy", "").split(",");
            JsonArray reduces = new JsonArray();
            for (int i = 0; i < full.length; i++) {
                JsonObject tier = new JsonObject();
                tier.addProperty("full", full[i]);
                tier.addProperty("reduce", reduce[i]);
                tier.addProperty("subsidies", i < platform.length && !platform[i].isEmpty() ? platform[i] : "0");
                tier.addProperty("agent_subsidy", String.valueOf(i < agent.length && !agent[i].isEmpty() ? Double.parseDouble(agent[i]) : 0.0));
                reduces.add(tier);
            }
            JsonObject signUp = new JsonObject();
            signUp.addProperty("market_id", req.get("marketId"));
            signUp.addProperty("active_id", req.get("activeId"));
            signUp.add("title", event.get("title"));
            signUp.add("start_time", event.get("start_time"));
            signUp.add("end_time", event.get("end_time"));
            signUp.addProperty("joined", false);
            signUp.add("reduces", reduces);
            store().add("event_signups", signUp);
            return ok("");
        });
        Backend.route("HcSubController/UpdateSignUpInfo", req -> {
            JsonObject signUp = signUp(req.get("marketId"), req.get("activeId"), false);
            if (signUp == null) {
                return fail("20001", "未报名该活动");
            }
            signUp.addProperty("joined", true);
            return ok("");
        });
        Backend.route("HcSubController/GetSignUpInfo", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject signUp : store().where("event_signups", "market_id", req.get("marketId"))) {
                String status = signUp.has("reject_reason") ? "4" : status(signUp);
                if (status.equals(req.get("status")) || ("0".equals(req.get("status")) && !"4".equals(status))) {
                    JsonObject row = signUp.deepCopy();
                    row.addProperty("status", status);
                    list.add(row);
                }
            }
            return ok(list);
        });
        Backend.route("HcSubController/CloseActive", req -> close("event_signups", req.get("relation_id")));

        // alliance red packets (联盟红包): one relation row per campaign and shop
        Backend.route("AllianceRedPack/AllianceActive", req -> ok(store().copy(store().where("alliance_relations", "market_id", req.get("marketId")))));
        Backend.route("AllianceRedPack/AddSelectAllianceActive", req -> {
            JsonObject relation = store().find("alliance_relations", "id", req.get("relationId"));
            if (relation == null) {
                return fail("20001", "活动不存在");
            }
            return "0".equals(relation.get("state").getAsString()) ? ok(relation.deepCopy()) : fail("20002", "已报名该活动");
        });
        Backend.route("AllianceRedPack/AddAllianceActive", req -> {
            JsonObject relation = store().find("alliance_relations", "id", req.get("relationId"));
            if (relation == null || !"0".equals(relation.get("state").getAsString())) {
                return fail("20002", "活动不存在或已报名");
            }
            int subsidy = Integer.parseInt(req.get("market_subsidy"));
            if (subsidy < 1 || subsidy > Integer.parseInt(relation.get("redpack_threshold").getAsString())) {
                return fail("20003", "联盟金额有误");
            }
            relation.addProperty("state", "1");
            relation.addProperty("market_subsidy_pro", String.valueOf(subsidy));
            relation.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return ok("");
        });
        Backend.route("AllianceRedPack/GetEnrollList", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject relation : store().where("alliance_relations", "market_id", req.get("marketId"))) {
                if (!relation.has("market_subsidy_pro")) {
                    continue;
                }
                String state = status(relation);
                if ("0".equals(req.get("status")) || state.equals(req.get("status"))) {
                    JsonObject row = relation.deepCopy();
                    row.addProperty("state", state);
                    list.add(row);
                }
            }
            return ok(list);
        });
        Backend.route("AllianceRedPack/CloseActive", req -> close("alliance_relations", req.get("relationId")));
    }

    /** A coupon of a red packet or a bargain: face value below the minimum spend, stock and days at least 1. */
    private static Backend.Reply addCoupon(String collection, Backend.Req req) {
        int muchv = Integer.parseInt(req.get("muchv")), consumption = Integer.parseInt(req.get("consumption"));
        if (muchv < 1 || consumption <= muchv || Integer.parseInt(req.get("numb")) < 1 || Integer.parseInt(req.get("youxiaoqi")) < 1) {
            return fail("20001", "优惠券参数有误");
        }
        JsonObject coupon = row(req, "market_id", "red_pack_id", "start_time", "end_time", "muchv", "consumption", "numb", "youxiaoqi", "points_type");
        JsonArray goods = new JsonArray();
        for (String id : req.all("goods_id[]")) {
            goods.add(id);
        }
        coupon.add("goods_id", goods);
        for (String f : new String[]{"muchv", "consumption", "numb"}) {
            coupon.addProperty(f, Integer.parseInt(req.get(f)));
        }
        coupon.addProperty("l_unmb", 0);
        store().add(collection, coupon);
        return ok(coupon.get("id").getAsString());
    }

    /** A bargain's tab: 3 refused, 1 on sale while its goods are on sale and it has not ended, else 2 (warehouse). */
    private static String bargainStatus(JsonObject bargain) {
        JsonObject goods = store().find("goods", "id", bargain.get("goods_id").getAsString());
        if (bargain.has("reject_reason")) {
            return "3";
        }
        boolean ended = new Date().after(time(bargain.get("over_time").getAsString()));
        return goods != null && "0".equals(goods.get("is_putaway").getAsString()) && !ended ? "1" : "2";
    }

    /** Tiers of a sign-up: as many reductions as spends, each a whole number below its spend. */
    private static Backend.Reply checkTiers(Backend.Req req) {
        String[] full = req.get("full", "").split(",", -1), reduce = req.get("reduce", "").split(",", -1);
        if (full.length != reduce.length) {
            return fail("20001", "满减档位有误");
        }
        for (int i = 0; i < full.length; i++) {
            if (!full[i].matches("\\d+") || !reduce[i].matches("\\d+") || Integer.parseInt(reduce[i]) >= Integer.parseInt(full[i])) {
                return fail("20001", "满减档位有误");
            }
        }
        return null;
    }

    private static JsonObject signUp(String market, String active, boolean joined) {
        for (JsonObject signUp : store().where("event_signups", "market_id", market)) {
            if (signUp.get("active_id").getAsString().equals(active) && !signUp.has("reject_reason")
                    && (!joined || signUp.get("joined").getAsBoolean())) {
                return signUp;
            }
        }
        return null;
    }

    private static Backend.Reply close(String collection, String id) {
        JsonObject row = store().find(collection, "id", id);
        if (row == null) {
            return fail("20001", "活动不存在");
        }
        row.addProperty("closed", true);
        return ok("");
    }

    /** 1 not started, 2 running, 3 ended (or closed), from start_time and end_time. */
    private static String status(JsonObject row) {
        Date now = new Date();
        if (row.has("closed") || now.after(time(row.get("end_time").getAsString()))) {
            return "3";
        }
        return now.before(time(row.get("start_time").getAsString())) ? "1" : "2";
    }

    private static Date time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject row(Backend.Req req, String... fields) {
        JsonObject row = new JsonObject();
        for (String f : fields) {
            if (req.get(f) != null) {
                row.addProperty(f, req.get(f));
            }
        }
        return row;
    }
}
