// Stand-in for the app's backend (a server that can't be had): what the app browses.
// Home (banners, cities, menus, text menus), shops of each kind and their home pages, single
// equipment and packets with their categories and discounts, scenes and performers, search,
// collections, view counts and stock by date. Replies are built from the seeded records.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class BrowseApi extends Api {

    BrowseApi(Db db) { super(db); }

    @Override
    void register(Map<String, Function<StandInServer.Req, Object>> r) {
        r.put("banner/list", q -> {
            List<String> paths = new ArrayList<>();
            for (JsonElement e : db.root.getAsJsonArray("banners")) paths.add(e.getAsString());
            return ok(String.join(",", paths));
        });
        r.put("main/city", q -> ok(array(db.list("cities").stream().map(c -> Db.pick(c, "city")).toList())));
        r.put("main/hotCity", q -> ok(array(db.list("cities", c -> c.has("hot") && c.get("hot").getAsBoolean())
                .stream().map(c -> Db.pick(c, "city")).toList())));
        r.put("menu/getShouyeTemp", q -> ok(array(db.list("homeMenus"))));
        r.put("menu/list", this::textMenu);
        r.put("menu/getPacketTemp", q -> {
            JsonObject s = db.shop(q.s("shopNo"));
            if (s == null) return fail("店铺不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : shopCategories(s)) {
                JsonObject c = e.getAsJsonObject(), m = new JsonObject();
                m.addProperty("menuId", a.size() + 1); // its reader (MoviesShopActivity2) takes a number
                m.addProperty("menuNo", str(c, "other"));
                m.addProperty("name", str(c, "name"));
                m.addProperty("logo", str(c, "url"));
                m.addProperty("other", str(c, "other"));
                m.addProperty("shopNo", str(s, "shopNo"));
                a.add(m);
            }
            return ok(a);
        });
        // The post-production (Hq) kind of a menu: its home menu's hqId, which the app tells by "71"; else the menu itself.
        r.put("menu/getHqIdByMenuId", q -> {
            JsonObject home = db.find("homeMenus", "menuId", topMenu(q.s("menuId")));
            return ok(home != null && home.has("hqId") ? str(home, "hqId") : topMenu(q.s("menuId")));
        });
        r.put("menu/getParentIdByMenuId", q -> ok(String.valueOf(topMenu(q.s("menuId")))));
        // shops
        r.put("shop/newList", this::shopList);
        r.put("menu/getNodeOneMenuList", this::shopList);
        r.put("shop/shopHome", q -> {
            JsonObject s = db.shop(q.s("shopNo"));
            return s == null ? fail("店铺不存在") : ok(shopHome(s));
        });
        r.put("shop/info", q -> {
            JsonObject s = db.shop(q.s("shopNo"));
            return s == null ? fail("店铺不存在") : ok(shopInfo(s));
        });
        r.put("main/addScanNum", q -> {
            JsonObject o = q.s("productType").equals("shop") ? db.shop(q.s("productNo")) : db.product(q.s("productNo"));
            if (o == null) return fail("不存在");
            o.addProperty("scanNum", num(o, "scanNum") + 1);
            return ok(num(o, "scanNum"));
        });
        // equipment and packets
        r.put("equipment/discountAll", q -> {
            JsonObject s = db.shop(q.s("shopNo"));
            if (s == null) return fail("店铺不存在");
            JsonObject o = new JsonObject();
            o.add("ddDiscountAll", discount(s.getAsJsonObject("discountDays")));
            o.add("tcDiscountAll", discount(s.getAsJsonObject("packetDiscountDays")));
            return ok(o);
        });
        r.put("equipment/discount", q -> ok(rate(db.root.getAsJsonObject("sceneDiscountDays"), q.i("dayNum", 1))));
        r.put("equipment/getEqAll", this::equipmentByCategory);
        // The item's own record (the single screens read data.depositPercent); the stock-list readers
        // of this path (getNoStockList) are never called.
        r.put("equipment/getEqDetilesByNo", q -> {
            JsonObject e = db.find("equipment", "equipmentNo", q.s("equipmentNo"));
            return e == null ? fail("器材不存在") : ok(equipment(e));
        });
        r.put("shop/getPkAllCode", q -> {
            JsonObject s = db.shop(q.s("shopNo"));
            if (s == null) return fail("店铺不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("packetCats")) {
                JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("categoryCode", str(c, "code"));
                o.addProperty("categoryName", str(c, "name"));
                o.addProperty("isSelected", a.size() == 0);
                o.addProperty("other", firstDay(s.getAsJsonObject("packetDiscountDays"))); // "(N天折扣)"
                o.addProperty("shopNo", str(s, "shopNo"));
                a.add(o);
            }
            return ok(a);
        });
        r.put("packet/getPkByShopAndMenuId", q -> ok(array(db.list("packets",
                p -> str(p, "shopNo").equals(q.s("shopNo")) && (q.s("categoryCode").isEmpty() || str(p, "cat").equals(q.s("categoryCode"))))
                .stream().map(this::packetItem).toList())));
        r.put("packet/getPacketByNo", q -> {
            JsonObject p = db.find("packets", "packetNo", q.s("packetNo"));
            if (p == null) return fail("套餐不存在");
            JsonObject o = packet(p);
            o.addProperty("packetName", str(p, "name"));
            o.addProperty("imagePath", str(p, "imgpath"));
            o.addProperty("img", str(p, "imgpath"));
            o.addProperty("discountstatus", "1");
            return ok(o);
        });
        r.put("packet/list", q -> ok(page(db.list("packets", p -> (q.s("shopNo").isEmpty() || str(p, "shopNo").equals(q.s("shopNo")))
                && contains(str(p, "name"), q.s("name"))).stream().map(this::packet).toList(), q)));
        // scenes and performers
        r.put("scene/getNodeTwoMenuList", q -> ok(array(db.list("sceneMenus", m -> str(m, "parentId").equals(q.s("menuId")))
                .stream().map(m -> {
                    JsonObject o = Db.pick(m, "menuId", "name", "imagepath", "sort");
                    List<JsonObject> in = scenes(q.s("city"), "", "", str(m, "menuId"));
                    o.addProperty("count", in.size());
                    o.addProperty("sales", in.stream().mapToLong(s -> num(s, "sales")).sum());
                    o.addProperty("scanNum", in.stream().mapToLong(s -> num(s, "scanNum")).sum());
                    return o;
                }).toList())));
        // The performer screens' filter (sex, height, ...) comes here too: then only performers that match.
        r.put("scene/list", q -> q.p.containsKey("sex") ? performers(q)
                : ok(page(scenes(q.s("city"), q.s("shopNo"), q.s("name"), q.s("menuId")), q)));
        r.put("performer/list", this::performers);
        r.put("product/search", this::search);
        // collections
        r.put("collect/list", q -> {
            JsonObject m = me(q);
            if (m == null) return relogin();
            return ok(array(db.list("collects", c -> str(c, "memberNo").equals(str(m, "memberNo"))
                    && (q.s("type").isEmpty() || str(c, "type").equals(q.s("type")))).stream().map(this::collection).toList()));
        });
        r.put("collect/add", this::collectAdd);
        r.put("collect/delete", q -> {
            JsonObject m = me(q);
            if (m == null) return relogin();
            JsonObject c = db.find("collects", "collectNo", q.s("collectNo"));
            if (c == null || !str(c, "memberNo").equals(str(m, "memberNo"))) return fail("收藏不存在");
            db.remove("collects", c);
            return ok();
        });
        // stock by date
        r.put("stock/count", q -> {
            JsonObject p = db.product(q.s("productNo"));
            return p == null ? fail("产品不存在") : ok(stockDays(p, 60));
        });
        r.put("stock/countForOne", q -> {
            JsonObject p = db.product(q.s("equipmentNo", "productNo"));
            if (p == null) return fail("器材不存在");
            int want = q.i("productNum", 1);
            for (String day : q.s("times", "leaseTime").split(",")) {
                if (day.isBlank()) continue;
                long left = TradeApi.stockOn(db, p, day.trim());
                if (left < want) return reply("0", "1000", day.trim() + " 库存不足，仅剩" + Math.max(0, left) + "件", null);
            }
            return ok();
        });
    }

    // ------------------------------------------------------------------ menus

    private Object textMenu(StandInServer.Req q) {
        JsonObject all = db.root.getAsJsonObject("textMenus");
        JsonArray a = new JsonArray();
        if (all.has(q.s("menuType"))) {
            int i = 0;
            for (JsonElement e : all.getAsJsonArray(q.s("menuType"))) {
                JsonObject o = new JsonObject();
                o.addProperty("menuId", ++i);
                o.addProperty("menuNo", q.s("menuType") + i);
                o.addProperty("name", e.getAsString());
                o.addProperty("logo", "");
                o.addProperty("other", e.getAsString());
                a.add(o);
            }
        }
        return ok(a);
    }

    /** The home menu a menu id hangs under (a scene menu's parent; a home menu is its own). */
    private String topMenu(String id) {
        JsonObject m = db.find("sceneMenus", "menuId", id);
        return m == null ? id : str(m, "parentId");
    }

    // ------------------------------------------------------------------ shops

    private Object shopList(StandInServer.Req q) {
        List<JsonObject> shops = db.list("shops", s -> (q.s("menuId").isEmpty() || str(s, "menuId").equals(q.s("menuId")))
                && (q.s("city").isEmpty() || str(s, "city").equals(q.s("city"))));
        shops.sort(Comparator.comparingLong(s -> -num(s, "totalSale")));
        return ok(slice(shops.stream().map(s -> {
            JsonObject o = shopInfo(s); // the older shop screens show the row's score, phone and hours as they come
            o.addProperty("pointId", str(s, "shopNo") + "-point");
            o.addProperty("packetId", str(s, "shopNo") + "-packet");
            return o;
        }).toList(), q));
    }

    private JsonArray shopCategories(JsonObject s) {
        JsonArray list = new JsonArray();
        if (s.has("packetCats") && s.getAsJsonArray("packetCats").size() > 0)
            list.add(category(s, "-packet", "套餐类", "packetTemp01", "/img/cat_packet.png"));
        if (s.has("equipCats") && s.getAsJsonArray("equipCats").size() > 0)
            list.add(category(s, "-point", "单点类", "packetTemp02", "/img/cat_point.png"));
        return list;
    }

    private static JsonObject category(JsonObject s, String suffix, String name, String other, String url) {
        JsonObject c = new JsonObject();
        c.addProperty("id", str(s, "shopNo") + suffix);
        c.addProperty("name", name);
        c.addProperty("other", other);
        c.addProperty("url", url);
        return c;
    }

    private JsonObject shopHome(JsonObject s) {
        JsonObject o = Db.pick(s, "address", "logoPath", "shopNo", "shopName", "telephone", "totalSale", "buyTime",
                "introduce", "complainPhone");
        o.addProperty("bjUrl", str(s, "logoPath"));
        o.addProperty("pointId", str(s, "shopNo") + "-point");
        o.addProperty("pointUrl", "/img/cat_point.png");
        o.addProperty("packetId", str(s, "shopNo") + "-packet");
        o.addProperty("packetUrl", "/img/cat_packet.png");
        o.add("list", shopCategories(s));
        return o;
    }

    JsonObject shopInfo(JsonObject s) {
        JsonObject o = Db.pick(s, "shopNo", "shopName", "address", "telephone", "logoPath", "introduce", "totalScore",
                "commentNum", "totalSale", "openTime", "closeTime", "buyTime", "scanNum", "menuId", "city");
        o.addProperty("shopType", str(s, "menuId"));
        o.addProperty("complaintPhone", str(s, "complainPhone"));
        o.addProperty("shopInstructions", str(s, "introduce"));
        return o;
    }

    // ------------------------------------------------------------------ equipment and packets

    private static JsonObject discount(JsonObject days) {
        JsonObject o = new JsonObject();
        List<String> keys = new ArrayList<>();
        JsonObject map = new JsonObject();
        if (days != null) for (Map.Entry<String, JsonElement> e : days.entrySet()) {
            keys.add(e.getKey());
            map.addProperty(e.getKey(), e.getValue().getAsString());
        }
        o.addProperty("dayList", String.join(",", keys));
        o.add("discountMap", map);
        return o;
    }

    /** The fewest days a discount starts at, or "" when there is none. */
    private static String firstDay(JsonObject days) {
        int first = 0;
        if (days != null) for (String d : days.keySet()) if (first == 0 || Integer.parseInt(d) < first) first = Integer.parseInt(d);
        return first == 0 ? "" : String.valueOf(first);
    }

    /** The rate (percent) of the highest day tier the lease reaches, or 100. */
    static int rate(JsonObject days, int dayNum) {
        int best = 100, reached = 0;
        if (days != null) for (Map.Entry<String, JsonElement> e : days.entrySet()) {
            int d = Integer.parseInt(e.getKey());
            if (dayNum >= d && d > reached) {
                reached = d;
                best = e.getValue().getAsInt();
            }
        }
        return best;
    }

    JsonObject equipment(JsonObject e) {
        JsonObject o = e.deepCopy();
        o.remove("cat");
        o.addProperty("menuId", num(db.shop(str(e, "shopNo")), "menuId"));
        return o;
    }

    private Object equipmentByCategory(StandInServer.Req q) {
        JsonObject s = db.shop(q.s("shopNo"));
        if (s == null) return fail("店铺不存在");
        JsonArray cats = new JsonArray();
        for (JsonElement ce : s.getAsJsonArray("equipCats")) {
            JsonObject c = ce.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonObject e : db.list("equipment", x -> str(x, "shopNo").equals(str(s, "shopNo")) && str(x, "cat").equals(str(c, "code")))) {
                JsonObject d = new JsonObject();
                d.addProperty("eqNo", str(e, "equipmentNo"));
                d.addProperty("equipmentNo", str(e, "equipmentNo"));
                d.addProperty("productno", str(e, "equipmentNo"));
                d.addProperty("name", str(e, "name"));
                d.addProperty("productname", str(e, "name"));
                d.addProperty("img", str(e, "imgpath"));
                d.addProperty("price", num(e, "price"));
                d.addProperty("unit", str(e, "unit"));
                d.addProperty("stock", num(e, "stock"));
                d.addProperty("discountstatus", str(e, "discountstatus"));
                d.addProperty("discount", "100");
                d.addProperty("nums", 0);
                d.addProperty("menuName", str(c, "name"));
                d.addProperty("shopNo", str(e, "shopNo"));
                d.addProperty("isSelected", false);
                items.add(d);
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", str(c, "name"));
            o.addProperty("menuName", str(c, "name"));
            o.addProperty("isSelected", false);
            o.add("list", items);
            cats.add(o);
        }
        JsonObject all = new JsonObject();
        all.add("list", cats);
        return ok(all);
    }

    JsonObject packet(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("cat");
        o.addProperty("menuId", str(db.shop(str(p, "shopNo")), "menuId"));
        return o;
    }

    private JsonObject packetItem(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("pkNo", str(p, "packetNo"));
        o.addProperty("img", str(p, "imgpath"));
        o.addProperty("name", str(p, "name"));
        o.addProperty("price", num(p, "price"));
        o.addProperty("shopNo", str(p, "shopNo"));
        o.addProperty("dayNum", num(p, "dayNum"));
        o.addProperty("leaseTime", "");
        o.addProperty("discountstatus", "1");
        o.addProperty("menuId", str(db.shop(str(p, "shopNo")), "menuId"));
        return o;
    }

    // ------------------------------------------------------------------ scenes and performers

    private boolean underMenu(JsonObject scene, String menuId) {
        if (menuId.isEmpty() || str(scene, "menuId").equals(menuId)) return true;
        JsonObject m = db.find("sceneMenus", "menuId", str(scene, "menuId"));
        return m != null && str(m, "parentId").equals(menuId);
    }

    private List<JsonObject> scenes(String city, String shopNo, String name, String menuId) {
        return db.list("scenes", s -> (shopNo.isEmpty() || str(s, "shopNo").equals(shopNo))
                && (city.isEmpty() || str(db.shop(str(s, "shopNo")), "city").equals(city))
                && contains(str(s, "name"), name) && underMenu(s, menuId));
    }

    private Object performers(StandInServer.Req q) {
        List<JsonObject> all = scenes(q.s("city"), q.s("shopNo"), q.s("name"), q.s("menuId"));
        all.removeIf(s -> !s.has("sheight")
                || (!q.s("sex").isEmpty() && !str(s, "sex").equals(q.s("sex")))
                || out(num(s, "sheight"), q, "sheight") || out(num(s, "age"), q, "age")
                || out(num(s, "sweight"), q, "sweight") || out(num(s, "shoesize"), q, "shoesize")
                || out(num(s, "xdimensional"), q, "xdimensional") || out(num(s, "ydimensional"), q, "ydimensional")
                || out(num(s, "ddimensional"), q, "ddimensional"));
        return ok(page(all, q));
    }

    /** True when the value lies outside the request's [namePr, nameBr] range (either end may be open). */
    private static boolean out(long v, StandInServer.Req q, String name) {
        long lo = q.l(name + "Pr", Long.MIN_VALUE), hi = q.l(name + "Br", Long.MAX_VALUE);
        return v < lo || v > hi;
    }

    private Object search(StandInServer.Req q) {
        String name = q.s("name"), shopNo = q.s("shopNo"), city = q.s("city");
        Function<JsonObject, Boolean> inShop = x -> (shopNo.isEmpty() || str(x, "shopNo").equals(shopNo))
                && (city.isEmpty() || str(db.shop(str(x, "shopNo")), "city").equals(city));
        JsonObject o = new JsonObject();
        o.add("equipmentList", array(db.list("equipment", e -> inShop.apply(e) && contains(str(e, "name"), name))
                .stream().map(this::equipment).toList()));
        o.add("packetList", array(db.list("packets", p -> inShop.apply(p) && contains(str(p, "name"), name))
                .stream().map(this::packet).toList()));
        o.add("sceneList", array(db.list("scenes", s -> inShop.apply(s) && contains(str(s, "name"), name))));
        o.add("shopList", array(db.list("shops", s -> (shopNo.isEmpty() || str(s, "shopNo").equals(shopNo))
                && (city.isEmpty() || str(s, "city").equals(city)) && contains(str(s, "shopName"), name))
                .stream().map(this::shopInfo).toList()));
        return ok(o);
    }

    // ------------------------------------------------------------------ collections

    private Object collectAdd(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        String type = q.s("type"), no = q.s("collectTypeNo");
        JsonObject target = type.equals("shop") ? db.shop(no) : db.product(no);
        if (target == null || !type.matches("shop|packet|scene|equipment")) return fail("收藏对象不存在");
        for (JsonObject c : db.list("collects"))
            if (str(c, "memberNo").equals(str(m, "memberNo")) && str(c, "collectTypeNo").equals(no)) return fail("已收藏");
        JsonObject c = new JsonObject();
        c.addProperty("collectNo", db.next("C"));
        c.addProperty("memberNo", str(m, "memberNo"));
        c.addProperty("type", type);
        c.addProperty("collectTypeNo", no);
        db.add("collects", c);
        return ok(collection(c));
    }

    private JsonObject collection(JsonObject c) {
        JsonObject o = Db.pick(c, "collectNo", "type", "collectTypeNo");
        String no = str(c, "collectTypeNo");
        JsonObject target = str(c, "type").equals("shop") ? db.shop(no) : db.product(no);
        JsonObject shop = target == null ? null : target.has("shopName") ? target : db.shop(str(target, "shopNo"));
        if (shop != null) {
            JsonObject s = shopInfo(shop);
            for (String f : new String[] {"shopNo", "shopType", "shopName", "address", "telephone", "logoPath", "totalScore",
                    "commentNum", "totalSale", "buyTime", "complaintPhone", "shopInstructions"}) if (s.has(f)) o.add(f, s.get(f));
        }
        if (target != null && !target.has("shopName")) o.addProperty("productName", str(target, "name"));
        return o;
    }

    // ------------------------------------------------------------------ stock

    private JsonArray stockDays(JsonObject p, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        JsonArray a = new JsonArray();
        for (int i = 0; i < days; i++) {
            String day = f.format(c.getTime());
            JsonObject o = new JsonObject();
            o.addProperty("productType", Db.productType(p));
            o.addProperty("productNo", Db.productNo(p));
            o.addProperty("time", day);
            o.addProperty("stock", TradeApi.stockOn(db, p, day));
            a.add(o);
            c.add(Calendar.DATE, 1);
        }
        return a;
    }
}
