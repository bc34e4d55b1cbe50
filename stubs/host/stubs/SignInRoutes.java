/*
 * Stand-in backend routes for sign-in: city lookup, timestamp, signed login, SMS and
 * picture codes, registration, shop-info and certificate steps, password reset, version check, the
 * update download and the agreement page. Reads and changes "accounts", "markets", "cities",
 * "zhuying", "versions", "articles", "sms", "captchas", "logins" (stubs/data/account.json).
 */
package stubs;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SignInRoutes {

    private static final Random random = new Random();

    static Store store() {
        return Backend.store();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    static String s(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    static JsonObject account(String mobile) {
        return store().find("accounts", "mobile", mobile);
    }

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** The last SMS code sent to the phone matches. */
    static boolean smsOk(String mobile, String code) {
        List<JsonObject> sent = store().where("sms", "mobile", mobile);
        return code != null && !sent.isEmpty() && code.equals(s(sent.get(sent.size() - 1), "code"));
    }

    static JsonObject nearestCity(String xx, String yy) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (com.google.gson.JsonElement e : store().list("cities")) {
            JsonObject c = e.getAsJsonObject();
            double d = 0;
            try {
                d = Math.hypot(Double.parseDouble(xx) - c.get("xx").getAsDouble(), Double.parseDouble(yy) - c.get("yy").getAsDouble());
            } catch (RuntimeException noCoordinates) {
                // no position sent: the first city
            }
            if (best == null || d < bestD) {
                best = c;
                bestD = d;
            }
        }
        return best;
    }

    /** The code drawn as seven-segment digits (no fonts needed), as a PNG. */
    static Backend.Reply captchaImage(String code) throws java.io.IOException {
        System.setProperty("java.awt.headless", "true");
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{2, 0, 12, 3}, {13, 2, 3, 12}, {13, 16, 3, 12}, {2, 27, 12, 3}, {0, 16, 3, 12}, {0, 2, 3, 12}, {2, 14, 12, 3}};
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(90, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 90, 40);
        g.setColor(new java.awt.Color(0x33, 0x33, 0x99));
        for (int i = 0; i < code.length(); i++) {
            int bits = segments[code.charAt(i) - '0'];
            for (int sgm = 0; sgm < 7; sgm++) {
                if ((bits >> sgm & 1) == 1) {
                    g.fillRect(6 + i * 21 + rects[sgm][0], 5 + rects[sgm][1], rects[sgm][2], rects[sgm][3]);
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        Backend.Reply r = Backend.image();
        r.bytes = out.toByteArray();
        return r;
    }

    /** Fields of a multipart/form-data body: text parts give their value, file parts their file name. */
    static Map<String, String> multipart(byte[] body) {
        Map<String, String> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol < 0) {
            return parts;
        }
        String boundary = text.substring(0, eol);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head < 0 || !m.find()) {
                continue;
            }
            String value = m.group(3) != null ? m.group(3) : part.substring(head + 4).replaceAll("\r\n$", "");
            parts.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }

    /** The update package at a version's downloadUrl: the app's package as built here (target/resources.ap_). */
    static Backend.Reply download(Backend.Req req) throws java.io.IOException {
        for (com.google.gson.JsonElement e : store().list("versions")) {
            if (s(e.getAsJsonObject(), "downloadUrl").endsWith(req.path)) {
                Backend.Reply r = Backend.text("");
                r.type = "application/vnd.android.package-archive";
                r.bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/resources.ap_"));
                return r;
            }
        }
        Backend.Reply r = fail("404", "no version at " + req.path);
        r.status = 404;
        return r;
    }

    static void register() {
        // 获取域名：按手机号所在城市，未注册的号码给默认城市
        Backend.route("SendCityController/city", req -> {
            JsonObject acc = account(req.get("mobile"));
            JsonObject city = acc == null ? null : store().find("cities", "city", s(acc, "city"));
            return ok((city != null ? city : store().list("cities").get(0).getAsJsonObject()).deepCopy());
        });
        Backend.route("MemeberLoginController/getTime", req -> ok(String.valueOf(System.currentTimeMillis() / 1000)));
        Backend.route("Market/Login", req -> {
            JsonObject acc = account(req.get("uname"));
            if (acc == null) {
                return fail("20001", "该手机号未注册");
            }
            long time = Long.parseLong(req.get("time", "0"));
            if (Math.abs(System.currentTimeMillis() / 1000 - time) > 300) {
                return fail("20001", "登录已过期，请重新登录");
            }
            String pwd = s(acc, "password");
            if (!pwd.equals(req.get("passwd")) || !md5(req.get("uname") + time + pwd).equals(req.get("autograph"))) {
                return fail("20001", "账号或密码错误");
            }
            // the device that logged in last (marketSpeed answers it)
            JsonObject market = store().find("markets", "id", s(acc, "market_id"));
            if (market != null) {
                market.addProperty("equipmentToken", req.get("equipmentToken", ""));
            }
            store().add("logins", new JsonObject()).addProperty("market_id", s(acc, "market_id"));
            JsonObject o = acc.deepCopy();
            o.remove("password");
            JsonObject marketNew = new JsonObject();
            for (String f : new String[]{"id", "mobile", "step", "rence", "market_id"}) {
                marketNew.addProperty(f, s(acc, f));
            }
            marketNew.addProperty("passwd", pwd);
            o.add("marketNew", marketNew);
            return ok(o);
        });
        // 图形验证码：路径参数为时间戳
        Backend.route("HcAuthenticationController/verification", req -> {
            JsonObject c = new JsonObject();
            c.addProperty("mobile", req.get("mobile", ""));
            c.addProperty("code", code(4));
            store().add("captchas", c);
            return captchaImage(s(c, "code"));
        });
        Backend.route("SendMsg/sendMsg", req -> {
            String mobile = req.get("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return fail("20001", "手机号码不正确");
            }
            if (req.params.containsKey("code")) {
                com.google.gson.JsonArray captchas = store().list("captchas");
                if (captchas.size() == 0 || !s(captchas.get(captchas.size() - 1).getAsJsonObject(), "code").equals(req.get("code"))) {
                    return fail("20001", "图形验证码不正确");
                }
            } else if (account(mobile) == null) {
                return fail("20001", "手机号码未注册");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("code", code(6));
            store().add("sms", sms);
            return ok(s(sms, "code"));
        });
        Backend.route("Market/Register", req -> {
            String mobile = req.get("mobile");
            if (!smsOk(mobile, req.get("getCode"))) {
                return fail("20002", "验证码不正确");
            }
            JsonObject acc = account(mobile);
            if (acc != null) {
                JsonObject step = new JsonObject();
                step.addProperty("step", s(acc, "step"));
                step.addProperty("rence", s(acc, "rence"));
                JsonObject o = new JsonObject();
                o.addProperty("code", "20001");
                o.addProperty("message", "该手机号已注册");
                o.add("resultCode", step);
                return Backend.json(o);
            }
            acc = new JsonObject();
            acc.addProperty("mobile", mobile);
            acc.addProperty("password", req.get("password"));
            acc.addProperty("type", "1");
            acc.addProperty("step", "1");
            acc.addProperty("rence", "");
            acc.addProperty("market_id", "");
            acc.addProperty("city", "");
            for (String f : new String[]{"mobile_service", "sex", "sheng", "shi", "qu", "unionid"}) {
                acc.addProperty(f, "");
            }
            store().add("accounts", acc);
            return ok("注册成功");
        });
        Backend.route("ResetPwdController/restPwd", req -> {
            JsonObject acc = account(req.get("mobile"));
            if (acc == null) {
                return fail("20001", "手机号码未注册");
            }
            if (!smsOk(req.get("mobile"), req.get("getcode"))) {
                return fail("20001", "验证码不正确");
            }
            acc.addProperty("password", req.get("password"));
            return ok("修改成功");
        });
        Backend.route("YanZhengController/getXxYy", req -> {
            JsonObject c = nearestCity(req.get("xx"), req.get("yy"));
            JsonObject o = new JsonObject();
            o.addProperty("id", s(c, "city"));
            o.addProperty("name", s(c, "name"));
            return ok(o);
        });
        // 配送方式：店铺位置离最近的开通城市不远时可选骑手专送（status 1）
        Backend.route("CheckDeliverySendWayController/sendWay", req -> {
            if (req.get("xx", "").isEmpty()) {
                return fail("20001", "请先选择店铺地址");
            }
            JsonObject c = nearestCity(req.get("xx"), req.get("yy"));
            double d = Math.hypot(Double.parseDouble(req.get("xx")) - c.get("xx").getAsDouble(), Double.parseDouble(req.get("yy")) - c.get("yy").getAsDouble());
            JsonObject o = new JsonObject();
            o.addProperty("status", d < 1 ? "1" : "0");
            return ok(o);
        });
        Backend.route("MerchantProject/SelectCity", req -> {
            StringBuilder html = new StringBuilder("<html><body><h3>选择城市</h3>");
            for (com.google.gson.JsonElement e : store().list("cities")) {
                JsonObject c = e.getAsJsonObject();
                html.append("<p><a href=\"javascript:android.selectCity('").append(s(c, "city")).append("','")
                        .append(s(c, "name")).append("')\">").append(s(c, "name")).append("</a></p>");
            }
            return Backend.text(html.append("</body></html>").toString());
        });
        Backend.route("YanZhengController/getList", req -> ok(store().copy(store().where("zhuying", "status", "1"))));
        Backend.route("MarketRegister/Generate", req -> {
            JsonObject acc = account(req.get("mobile"));
            if (acc == null || !s(acc, "password").equals(req.get("passwd"))) {
                return fail("20001", "账号信息有误，请重新登录");
            }
            if (req.get("title", "").trim().isEmpty()) {
                return fail("20001", "店铺名称不能为空");
            }
            JsonObject city = null;
            for (com.google.gson.JsonElement e : store().list("cities")) {
                if (s(e.getAsJsonObject(), "name").equals(req.get("city_str"))) {
                    city = e.getAsJsonObject();
                }
            }
            if (city == null) {
                return fail("20001", "所选城市未开通");
            }
            JsonObject market = s(acc, "market_id").isEmpty() ? new JsonObject() : store().find("markets", "id", s(acc, "market_id"));
            for (String f : new String[]{"title", "street", "address", "classify", "psMethod", "logo", "xx", "yy"}) {
                market.addProperty(f, req.get(f, ""));
            }
            market.addProperty("name", req.get("title"));
            market.addProperty("mobile", s(acc, "mobile"));
            if (!market.has("id")) {
                store().add("markets", market);
                market.addProperty("market_id", s(market, "id"));
            }
            acc.addProperty("market_id", s(market, "id"));
            acc.addProperty("city", s(city, "city"));
            acc.addProperty("step", "2");
            return ok("提交成功");
        });
        // 图片上传：文件部分保存为图片地址，答复该商家现有及新传的各张资质照片
        Backend.route("ImageUpload/upload", req -> {
            Map<String, String> parts = multipart(req.body);
            JsonObject acc = account(parts.get("mobile"));
            if (acc == null) {
                return fail("20001", "账号信息有误，请重新登录");
            }
            JsonObject o = new JsonObject();
            for (String f : new String[]{"identity_z", "identity_f", "pic", "wsxkpic"}) {
                o.addProperty(f, parts.containsKey(f) ? "/upload/" + store().nextId() + "_" + parts.get(f) : s(acc, f));
            }
            return ok(o);
        });
        Backend.route("YanZhengController/update", req -> {
            JsonObject acc = account(req.get("mobile"));
            if (acc == null) {
                return fail("20001", "账号信息有误，请重新登录");
            }
            for (String f : new String[]{"identity_z", "identity_f", "pic", "wsxkpic"}) {
                String v = req.get(f, "");
                if (v.isEmpty() || v.equals("null")) {
                    return fail("20001", "请上传完整的资质照片");
                }
                acc.addProperty(f, v);
            }
            acc.addProperty("step", "3");
            return ok("提交成功，等待审核");
        });
        Backend.route("VersionController/getVersion", req -> ok(store().list("versions").get(0).deepCopy()));
        Backend.route("ActionLogController/OtherInfo", req -> {
            JsonObject a = store().find("articles", "id", req.get("id"));
            return a == null ? fail("20001", "内容不存在") : Backend.text("<html><body><h3>" + s(a, "title") + "</h3>" + s(a, "content") + "</body></html>");
        });
    }
}
