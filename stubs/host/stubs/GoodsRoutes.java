/*
 * Stand-in backend routes for goods, categories, image library, flash sale and commission.
 * Everything is read from and written to the Store ("goods", "goods_types", "tuku", ... in
 * stubs/data/goods.json).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubs.Backend.fail;
import static stubs.Backend.ok;

public class GoodsRoutes {

    static Store store() {
        return Backend.store();
    }

    /** The merchant the request is for (Backend.market). */
    static String market(Backend.Req req) {
        return Backend.market(req);
    }

    static JsonObject goods(String id) {
        return store().find("goods", "id", id);
    }

    /** Reads a multipart/form-data body into req.params (files: their stored name under the field's name). */
    static void multipart(Backend.Req req) {
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        if (!body.startsWith("--")) {
            return;
        }
        String boundary = body.substring(0, body.indexOf("\r\n"));
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            req.params.put(name.group(1), file.find() ? "/supermarket/" + store().nextId() + "_" + file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static String names(Backend.Req req, String... fields) {
        List<String> names = new ArrayList<>();
        for (String f : fields) {
            if (req.get(f) != null) {
                names.add(req.get(f));
            }
        }
        return String.join(",", names);
    }

    static String typeName(String id) {
        JsonObject t = store().find("goods_types", "id", id);
        return t == null ? "" : t.get("name").getAsString();
    }

    /** Copies the publish / update form onto a goods row; false when the title or price is missing. */
    static boolean fill(JsonObject g, Backend.Req req) throws Exception {
        for (String f : new String[]{"title", "price", "original_price", "repertory", "packing", "is_putaway", "recommend",
                "accumulate_shop", "group_meals", "lbpic", "pic", "pics", "xcxprice"}) {
            if (req.get(f) != null) {
                g.addProperty(f, req.get(f));
            }
        }
        if (req.get("erjiId") != null) {
            g.addProperty("categoryId", req.get("erjiId"));
            g.addProperty("typeid", req.get("yijiId"));
            g.addProperty("ername", typeName(req.get("erjiId")));
            g.addProperty("yiname", typeName(req.get("yijiId")));
        }
        if (req.get("specifications") != null) {
            String json = req.get("specifications");
            JsonArray specs = new JsonArray();
            JsonObject guiges = Backend.parseJson(json.startsWith("%") ? URLDecoder.decode(json, "UTF-8") : json).getAsJsonObject();
            if (guiges.has("guiges")) {
                for (JsonElement e : guiges.getAsJsonArray("guiges")) {
                    JsonObject spec = new JsonObject();
                    JsonObject in = e.getAsJsonObject();
                    spec.addProperty("id", in.has("id") && !in.get("id").isJsonNull() ? in.get("id").getAsString() : store().nextId());
                    spec.addProperty("name", in.get("guiGeName").getAsString());
                    specs.add(spec);
                }
            }
            g.add("specifications", specs);
        }
        return !g.get("title").getAsString().trim().isEmpty() && !g.get("price").getAsString().trim().isEmpty();
    }

    static JsonArray goodsOf(String market, String putaway) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store().where("goods", "market_id", market)) {
            if (putaway == null || putaway.equals(g.get("is_putaway").getAsString())) {
                rows.add(g);
            }
        }
        return store().copy(rows);
    }

    /** The merchant's categories under one parent ("0": first level), in their sort order. */
    static List<JsonObject> types(String market, String pid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : store().where("goods_types", "market_id", market)) {
            if (pid.equals(t.get("pid").getAsString())) {
                rows.add(t);
            }
        }
        rows.sort((a, b) -> Integer.parseInt(a.get("sort").getAsString()) - Integer.parseInt(b.get("sort").getAsString()));
        return rows;
    }

    /** First-level categories, each with its second level under "erji". */
    static JsonArray tree(String market) {
        JsonArray tree = new JsonArray();
        for (JsonObject yi : types(market, "0")) {
            JsonObject o = yi.deepCopy();
            o.add("erji", store().copy(types(market, yi.get("id").getAsString())));
            tree.add(o);
        }
        return tree;
    }

    static int sortOf(JsonObject row) {
        return Integer.parseInt(row.has("sort") ? row.get("sort").getAsString() : "0");
    }

    /** Swaps a row's sort with its previous (move=1) or next (move=2) sibling. */
    static Backend.Reply move(List<JsonObject> siblings, String id, String move) {
        siblings.sort((a, b) -> sortOf(a) - sortOf(b));
        int i = 0;
        while (i < siblings.size() && !siblings.get(i).get("id").getAsString().equals(id)) {
            i++;
        }
        if (i == siblings.size()) {
            return fail("20000", "不存在");
        }
        int j = "1".equals(move) ? i - 1 : i + 1;
        if (j < 0 || j >= siblings.size()) {
            return fail("20000", "1".equals(move) ? "已经是第一个了" : "已经是最后一个了");
        }
        String sort = siblings.get(i).get("sort").getAsString();
        siblings.get(i).add("sort", siblings.get(j).get("sort"));
        siblings.get(j).addProperty("sort", sort);
        return ok("");
    }

    static Backend.Reply moveType(Backend.Req req) {
        JsonObject t = store().find("goods_types", "id", req.get("id"));
        return t == null ? fail("20000", "分类不存在") : move(types(t.get("market_id").getAsString(), t.get("pid").getAsString()), req.get("id"), req.get("move"));
    }

    static List<JsonObject> goodsIn(String categoryId) {
        List<JsonObject> rows = store().where("goods", "categoryId", categoryId);
        rows.sort((a, b) -> sortOf(a) - sortOf(b));
        return rows;
    }

    static JsonObject lists(JsonArray onSale, JsonArray stored) {
        JsonObject o = new JsonObject();
        o.add("shangjia", onSale);
        o.add("xiajia", stored);
        o.addProperty("shang", String.valueOf(onSale.size()));
        o.addProperty("xia", String.valueOf(stored.size()));
        return o;
    }

    static void register() {
        // 商品管理
        Backend.route("ShangPinController/List", req -> ok(lists(goodsOf(market(req), "0"), goodsOf(market(req), "1"))));
        Backend.route("ShangPinController/QueryByGoodsName", req -> {
            JsonArray on = new JsonArray(), off = new JsonArray();
            for (JsonElement e : goodsOf(market(req), null)) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("title").getAsString().contains(req.get("goodsName", ""))) {
                    ("0".equals(g.get("is_putaway").getAsString()) ? on : off).add(g);
                }
            }
            return ok(lists(on, off));
        });
        Backend.route("GoodsStateController/ud", req -> {
            JsonObject g = goods(req.get("product_id"));
            if (g == null) {
                return fail("20000", "商品不存在");
            }
            g.addProperty("is_putaway", "1".equals(req.get("is_putaway")) ? "1" : "0");
            return ok("");
        });
        Backend.route("ShangPinController/del", req -> store().remove("goods", "id", req.get("product_id")) == 0
                ? fail("20000", "商品不存在") : ok(""));
        Backend.route("ShangPinController/details", req -> {
            JsonObject g = goods(req.get("product_id"));
            return g == null ? fail("20000", "商品不存在") : ok(g.deepCopy());
        });
        Backend.Route otherUpload = Backend.routeOf("ImageUpload/upload");
        Backend.route("ImageUpload/upload", req -> {
            multipart(req);
            if ((!"supermarket".equals(req.get("foldername")) || !"lbpic,pic,pics".equals(req.get("imgname"))) && otherUpload != null) {
                return otherUpload.handle(req);
            }
            JsonObject o = new JsonObject();
            o.addProperty("lbpic", names(req, "lbpic"));
            o.addProperty("pic", names(req, "pic0", "pic1", "pic2"));
            if (!names(req, "pics1", "pics2", "pics3").isEmpty()) {
                o.addProperty("pics", names(req, "pics1", "pics2", "pics3"));
            }
            return o.get("lbpic").getAsString().isEmpty() && o.get("pic").getAsString().isEmpty()
                    ? fail("20000", "请上传图片") : ok(o.toString());
        });
        Backend.route("ImageUpload/upload2", req -> {
            multipart(req);
            JsonObject m = store().find("markets", "market_id", market(req));
            if ("market_screenshot".equals(req.get("foldername")) && m != null && req.get("file") != null) {
                m.addProperty("market_screenshot", "0");
                m.addProperty("screenshot", req.get("file"));
            }
            return req.get("file") == null ? fail("20000", "请上传图片") : ok(req.get("file"));
        });
        Backend.route("ShangPinController/fabu", req -> {
            multipart(req);
            JsonObject g = new JsonObject();
            g.addProperty("market_id", market(req));
            g.addProperty("sales_number", "0");
            g.addProperty("is_active", "0");
            g.addProperty("distribution", "0");
            g.addProperty("sort", String.valueOf(store().list("goods").size() + 1));
            g.addProperty("title", "");
            g.addProperty("price", "");
            g.addProperty("pics", "");
            g.add("specifications", new JsonArray());
            if (!fill(g, req)) {
                return fail("20000", "请填写标题和售价");
            }
            store().add("goods", g);
            return ok("");
        });
        Backend.route("ShangPinController/Update", req -> {
            multipart(req);
            JsonObject g = goods(req.get("product_id"));
            if (g == null) {
                return fail("20000", "商品不存在");
            }
            JsonObject changed = g.deepCopy();
            if (!fill(changed, req)) {
                return fail("20000", "请填写标题和售价");
            }
            fill(g, req);
            return ok("");
        });
        // 自定义分类：一级（无 type_id）、二级（type_id 为一级分类）
        Backend.route("MarketType2Controller/ctrl", req -> ok(store().copy(types(market(req), req.get("type_id", "0")))));
        Backend.route("MarketType2Controller/add", req -> {
            String pid = req.get("type_id", "0");
            String title = req.get("title", "").trim();
            if (title.isEmpty()) {
                return fail("20000", "请输入内容");
            }
            List<JsonObject> siblings = types(market(req), pid);
            for (JsonObject t : siblings) {
                if (title.equals(t.get("name").getAsString())) {
                    return fail("20000", "分类已存在");
                }
            }
            JsonObject t = new JsonObject();
            String id = store().nextId();
            t.addProperty("id", id);
            t.addProperty("type_id", id);
            t.addProperty("market_id", market(req));
            t.addProperty("pid", pid);
            t.addProperty("level", "0".equals(pid) ? "1" : "2");
            t.addProperty("sort", String.valueOf(siblings.isEmpty() ? 1 : sortOf(siblings.get(siblings.size() - 1)) + 1));
            t.addProperty("name", title);
            store().add("goods_types", t);
            return ok("");
        });
        Backend.route("MarketType2Controller/update", req -> {
            JsonObject t = store().find("goods_types", "id", req.get("id"));
            if (t == null || req.get("name", "").trim().isEmpty()) {
                return fail("20000", t == null ? "分类不存在" : "名称不能为空");
            }
            t.addProperty("name", req.get("name").trim());
            return ok("");
        });
        Backend.route("MarketType2Controller/del", req -> {
            if (store().remove("goods_types", "id", req.get("id")) == 0) {
                return fail("20000", "分类不存在");
            }
            store().remove("goods_types", "pid", req.get("id"));
            return ok("");
        });
        Backend.route("MarketType2Controller/sort", GoodsRoutes::moveType);
        // 排序：分类（一级带二级）和分类内的商品
        Backend.route("controller=type_sort", req -> ok(tree(market(req))));
        Backend.route("controller=market_type_move", GoodsRoutes::moveType);
        Backend.route("controller=market_goods_class", req -> ok(store().copy(goodsIn(req.get("class_id")))));
        Backend.route("controller=market_goods_srot", req -> {
            JsonObject g = goods(req.get("id"));
            return g == null ? fail("20000", "商品不存在") : move(goodsIn(g.get("categoryId").getAsString()), req.get("id"), req.get("move"));
        });
        // 发布宝贝：分类树；图库：按分类浏览、按名称搜索
        Backend.route("ShangPinController/ClassList", req -> ok(tree(market(req))));
        Backend.route("controller=market_selurlp", req -> {
            List<JsonObject> all = store().where("tuku", "classid", req.get("classid"));
            int size = Integer.parseInt(req.get("pagesize", "15"));
            int from = Math.min(all.size(), (Integer.parseInt(req.get("page", "1")) - 1) * size);
            return ok(store().copy(all.subList(from, Math.min(all.size(), from + size))));
        });
        Backend.route("TuKu/Search", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store().list("tuku")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (!req.get("title", "").isEmpty() && t.get("title").getAsString().contains(req.get("title"))) {
                    JsonObject er = store().find("goods_types", "id", t.get("classid").getAsString());
                    t.addProperty("categoryId", t.get("classid").getAsString());
                    t.addProperty("child_name", er == null ? "" : er.get("name").getAsString());
                    t.addProperty("typeid", er == null ? "" : er.get("pid").getAsString());
                    t.addProperty("parent_name", er == null ? "" : typeName(er.get("pid").getAsString()));
                    found.add(t);
                }
            }
            return ok(store().copy(found));
        });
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
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (String field : new String[]{"active_starttime", "active_endtime"}) {
                String v = req.get(field, "").trim();
                sale.addProperty(field, v.isEmpty() ? "" : String.valueOf(format.parse(v).getTime() / 1000));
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
