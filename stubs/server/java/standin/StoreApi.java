// Stand-in for the app's backend (a server that can't be had): the store module (new and used goods).
// Banners, recommended goods and shops, categories, goods lists and search, goods details with
// comments, the store cart, orders (paid only through third-party services, which these stand-ins
// never complete), delivery addresses, collections of goods and shops, and image upload.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Routes register into the shared table, and every list they touch lives in the one Db, so goods,
 * shops, carts, orders, comments, addresses and collections are JSON records linked by member and
 * product numbers. Routes bound to a member go through auth. Settle creates each order as nopay,
 * and receipt, returns and comments move it on from there. No route in this class sets
 * completePay, so receipt only works on orders that reach that state by some other way.
 */
final class StoreApi extends Api {

    StoreApi(Db db) { super(db); }

    @Override
    void register(Map<String, Function<StandInServer.Req, Object>> r) {
        r.put("shopBanner/list", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : db.root.getAsJsonArray("storeBanners")) {
                JsonObject o = new JsonObject();
                o.addProperty("imagePath", e.getAsString());
                a.add(o);
            }
            return ok(a);
        });
        r.put("recNew/pageproduct/list", q -> ok(array(goods(g -> g.has("recommended") && ofType(g, q)).stream().map(g -> {
            JsonObject o = Db.pick(g, "equipmentNo", "mainimagePath", "name", "productsType", "price");
            o.addProperty("shopName", str(shop(g), "shopName"));
            // myShop is fixed at N whoever calls, unlike shopdetails/info, which compares the
            // shop's ownerNo with the caller's member number.
            o.addProperty("myShop", "N");
            return o;
        }).toList())));
        r.put("main/getRecommendShop", q -> ok(array(db.list("storeShops", s -> !goods(g -> ofType(g, q)
                && str(g, "shopNo").equals(str(s, "shopNo"))).isEmpty()).stream().map(s -> {
            JsonObject o = Db.pick(s, "shopNo", "shopName", "totalSale");
            o.addProperty("imagePath", str(s, "logoPath"));
            o.addProperty("myShop", "N");
            return o;
        }).toList())));
        r.put("NewSS/pageproduct/list", q -> {
            List<JsonObject> all = goods(g -> ofType(g, q));
            all.sort(Comparator.comparingLong(g -> -num(g, "sales")));
            return ok(slice(all.stream().map(this::item).toList(), q));
        });
        r.put("menu/getShopTemp", q -> ok(array(db.list("storeMenus", m -> q.s("menuType").isEmpty()
                || str(m, "productsType").equalsIgnoreCase(q.s("menuType"))).stream()
                .filter(m -> q.s("shopNo").isEmpty() || !goods(g -> str(g, "shopNo").equals(q.s("shopNo"))
                        && str(g, "menuId").equals(str(m, "menuId"))).isEmpty())
                .map(m -> Db.pick(m, "menuId", "menuName")).toList())));
        r.put("new/pageproduct/list", q -> ok(goodsPage(q, "New")));
        r.put("old/pageproduct/list", q -> ok(goodsPage(q, "Old")));
        r.put("shopProduct/search", q -> {
            JsonObject o = new JsonObject();
            String name = q.s("name");
            o.add("newproductInList", slice(goods(g -> isNew(g) && contains(str(g, "name"), name)
                    && (q.s("shopNo").isEmpty() || str(g, "shopNo").equals(q.s("shopNo")))).stream().map(this::item).toList(), q));
            o.add("oldproductInList", slice(goods(g -> !isNew(g) && contains(str(g, "name"), name)
                    && (q.s("shopNo").isEmpty() || str(g, "shopNo").equals(q.s("shopNo")))).stream().map(this::item).toList(), q));
            o.add("shopList", slice(db.list("storeShops", s -> contains(str(s, "shopName"), name)).stream().map(s -> {
                JsonObject x = Db.pick(s, "shopNo", "shopName", "totalSale");
                x.addProperty("mainimagePath", str(s, "logoPath"));
                return x;
            }).toList(), q));
            return ok(o);
        });
        r.put("NewEquipment/info", this::details);
        r.put("OldEquipment/info", this::details);
        r.put("main/addShopScanNum", q -> {
            JsonObject g = good(q.s("productNo"));
            JsonObject o = g != null ? g : db.find("storeShops", "shopNo", q.s("productNo"));
            if (o == null) return fail("不存在");
            o.addProperty("scanNum", num(o, "scanNum") + 1);
            return ok(num(o, "scanNum"));
        });
        // comments
        r.put("newProductComment/count", q -> {
            List<JsonObject> cs = db.list("storeComments", c -> str(c, "productNo").equals(q.s("productNo")));
            long good = cs.stream().filter(c -> num(c, "score") >= 4).count(), mid = cs.stream().filter(c -> num(c, "score") == 3).count();
            JsonObject o = new JsonObject();
            o.addProperty("qbEvaluateCount", cs.size());
            o.addProperty("hEvaluateCount", good);
            o.addProperty("zEvaluateCount", mid);
            o.addProperty("cEvaluateCount", cs.size() - good - mid);
            o.addProperty("hScale", cs.isEmpty() ? "100%" : (good * 100 / cs.size()) + "%");
            return ok(o);
        });
        r.put("queryNewProductCommment/add", q -> ok(slice(db.list("storeComments", c -> str(c, "productNo").equals(q.s("productNo"))
                && (q.s("ratType").isEmpty() || rating(c).equals(q.s("ratType")))).stream().map(this::commentView).toList(), q)));
        r.put("queryOldProductCommment/add", q -> ok(slice(db.list("storeComments", c -> str(c, "productNo").equals(q.s("equipmentNo", "productNo")))
                .stream().map(this::commentView).toList(), q)));
        r.put("oldProductCommment/add", q -> auth(q, m -> {
            if (good(q.s("productNo")) == null) return fail("商品不存在");
            if (q.s("content").isEmpty()) return fail("请输入留言内容");
            comment(m, q.s("productNo"), "", 5, q.s("content"), "", q.s("hfmemberNo"));
            return ok();
        }));
        r.put("NewProductCommment/add", q -> auth(q, m -> {
            JsonArray in;
            try {
                in = JsonParser.parseString(q.s("data")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail("评价格式不正确");
            }
            List<JsonObject> done = new java.util.ArrayList<>();
            for (JsonElement e : in) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = myOrder(m, str(c, "orderNo"));
                if (o == null || !str(o, "orderState").equals("confirmReceipt")) return fail("确认收货后才能评价");
                comment(m, str(c, "productNo"), str(c, "orderNo"), (int) Math.max(1, num(c, "score")), str(c, "content"), str(c, "imgPah"), "");
                done.add(o);
            }
            for (JsonObject o : done) o.addProperty("orderState", "complete"); // each entry stored, then its order completes
            return ok();
        }));
        // cart
        r.put("ScShopCar/add", q -> auth(q, m -> {
            JsonObject g = good(q.s("productsNo"));
            if (g == null) return fail("商品不存在");
            int n = Math.max(1, q.i("productsNum", 1));
            JsonObject c = db.list("storeCarts", x -> str(x, "memberNo").equals(str(m, "memberNo")) && str(x, "equipmentNo").equals(str(g, "equipmentNo")))
                    .stream().findFirst().orElse(null);
            int total = n + (c == null ? 0 : (int) num(c, "productNum"));
            if (total > num(g, "stock")) return fail("库存不足");
            if (c == null) {
                c = new JsonObject();
                c.addProperty("shopCarNo", db.next("SCAR"));
                c.addProperty("memberNo", str(m, "memberNo"));
                c.addProperty("equipmentNo", str(g, "equipmentNo"));
                db.add("storeCarts", c);
            }
            c.addProperty("productNum", total);
            return ok(str(c, "shopCarNo"));
        }));
        r.put("ScShopCar/list", q -> auth(q, m -> {
            JsonObject map = new JsonObject();
            for (JsonObject c : db.list("storeCarts", x -> str(x, "memberNo").equals(str(m, "memberNo")))) {
                JsonObject g = good(str(c, "equipmentNo"));
                if (g == null) continue;
                String shopName = str(shop(g), "shopName");
                if (!map.has(shopName)) map.add(shopName, new JsonArray());
                JsonObject o = Db.pick(g, "equipmentNo", "mainimagePath", "menuId", "name", "price", "productsType", "shopNo", "colour",
                        "specifications", "stock", "unit");
                o.addProperty("shopCarNo", str(c, "shopCarNo"));
                o.addProperty("productNum", str(c, "productNum"));
                o.addProperty("shopName", shopName);
                map.getAsJsonArray(shopName).add(o);
            }
            JsonObject d = new JsonObject();
            d.add("map", map);
            return ok(d);
        }));
        r.put("ScshopCar/update", q -> auth(q, m -> {
            JsonObject c = myCart(m, q.s("shopCarNo"));
            if (c == null) return fail("购物车记录不存在");
            int n = q.i("productsNum", 0);
            if (n < 1) return fail("数量不正确");
            if (n > num(good(str(c, "equipmentNo")), "stock")) return fail("库存不足");
            c.addProperty("productNum", n);
            return ok();
        }));
        r.put("ScshopCar/delete", q -> auth(q, m -> {
            JsonObject c = myCart(m, q.s("shopCarNo"));
            if (c == null) return fail("购物车记录不存在");
            db.remove("storeCarts", c);
            return ok();
        }));
        // orders
        r.put("order/ScshopCarSettleAccounts", this::settle);
        r.put("ScOrder/list", q -> auth(q, m -> {
            List<JsonObject> all = db.list("storeOrders", o -> str(o, "memberNo").equals(str(m, "memberNo")) && inTab(o, q.s("useStatus")));
            all.sort(Comparator.comparingLong(o -> -num(o, "createTime")));
            JsonObject d = new JsonObject();
            d.add("list", array(all.stream().map(this::orderItem).toList()));
            return ok(d);
        }));
        r.put("ScOrder/count", q -> auth(q, m -> {
            List<JsonObject> mine = db.list("storeOrders", o -> str(o, "memberNo").equals(str(m, "memberNo")));
            JsonObject d = new JsonObject();
            d.addProperty("dfOrderNum", String.valueOf(mine.stream().filter(o -> inTab(o, "daifk")).count()));
            d.addProperty("dsOrderNum", String.valueOf(mine.stream().filter(o -> inTab(o, "daish")).count()));
            d.addProperty("dpOderNum", String.valueOf(mine.stream().filter(o -> inTab(o, "daipj")).count()));
            d.addProperty("thhOderNum", String.valueOf(mine.stream().filter(o -> inTab(o, "thh")).count()));
            d.addProperty("productCollectNum", String.valueOf(collects(m, "equipment").size()));
            d.addProperty("shopCollectNum", String.valueOf(collects(m, "shop").size()));
            return ok(d);
        }));
        r.put("ScOrder/receipt", q -> auth(q, m -> move(m, q.s("orderNo"), "completePay", "confirmReceipt")));
        r.put("ScOrder/delete/Overdue", q -> auth(q, m -> {
            JsonObject o = myOrder(m, q.s("orderNo"));
            if (o == null) return fail("订单不存在");
            if (!str(o, "orderState").equals("nopay")) return fail("只能取消未付款的订单");
            db.remove("storeOrders", o);
            return ok();
        }));
        r.put("ScOrder/returnOrder", q -> auth(q, m -> {
            JsonObject o = myOrder(m, q.s("orderNo"));
            if (o == null) return fail("订单不存在");
            if (!str(o, "orderState").matches("completePay|confirmReceipt")) return fail("该订单不能申请退换");
            o.addProperty("orderState", "refund");
            o.addProperty("returnRemark", q.s("remark"));
            return ok();
        }));
        r.put("ScOrder/orderProduct", q -> auth(q, m -> {
            JsonObject o = myOrder(m, q.s("orderNo"));
            if (o == null) return fail("订单不存在");
            JsonObject d = Db.pick(o, "orderNo", "orderState", "address", "memberName", "telephone", "realPrice");
            d.addProperty("create_time", str(o, "createTime"));
            d.addProperty("shopName", str(db.find("storeShops", "shopNo", str(o, "shopNo")), "shopName"));
            JsonArray list = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject p = Db.pick(e.getAsJsonObject(), "productNo", "productName", "productImg", "productNum");
                p.addProperty("originalPrice", str(e.getAsJsonObject(), "price"));
                list.add(p);
            }
            d.add("productList", list);
            return ok(d);
        }));
        // These payment parameters are made up. appid and partnerid are fixed, prepayid is just
        // "wx" plus the order number, and noncestr and sign are random hex from newToken. The sign
        // is not computed from the other fields, so no payment service could verify it.
        r.put("ScOrder/weixinParam", q -> auth(q, m -> {
            JsonObject o = myOrder(m, q.s("orderNo"));
            if (o == null) return fail("订单不存在");
            JsonObject w = new JsonObject();
            w.addProperty("appid", "wx0000standin");
            w.addProperty("partnerid", "1900000000");
            w.addProperty("prepayid", "wx" + str(o, "orderNo"));
            w.addProperty("noncestr", db.newToken().substring(0, 16));
            w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.addProperty("sign", db.newToken().toUpperCase());
            return ok(w);
        }));
        // Unlike the member routes around it, this one needs no login and finds the order by
        // BillNo alone. Amount turns fen into yuan with two decimals, so a realPrice of 12345
        // gives "123.45". BranchID, CoNo and ExpireTimeSpan are fixed values.
        r.put("parameter", q -> {
            JsonObject o = db.find("storeOrders", "orderNo", q.s("BillNo"));
            if (o == null) return fail("订单不存在");
            JsonObject p = new JsonObject(); // the CMB net-pay form for the order; the CMB stand-in never pays it
            p.addProperty("BranchID", "0010");
            p.addProperty("CoNo", "000000");
            p.addProperty("BillNo", str(o, "orderNo"));
            p.addProperty("Amount", String.format("%.2f", num(o, "realPrice") / 100.0));
            p.addProperty("Date", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
            p.addProperty("ExpireTimeSpan", "30");
            p.addProperty("MerchantUrl", "http://203.0.113.10/yingbao/api/zhifubaopay/order/notifyCallBack");
            p.addProperty("MerchantPara", str(o, "memberNo"));
            return ok(p);
        });
        // addresses
        r.put("addMemberRess/query", q -> auth(q, m -> ok(array(db.list("addresses", a -> str(a, "memberNo").equals(str(m, "memberNo")))
                .stream().map(a -> Db.pick(a, "id", "memberName", "memberPhone", "memberCity", "defaults")).toList()))));
        r.put("addMemberRess", q -> auth(q, m -> saveAddress(m, q, null)));
        r.put("addRess/update", q -> auth(q, m -> {
            JsonObject a = myAddress(m, q.s("id"));
            return a == null ? fail("地址不存在") : saveAddress(m, q, a);
        }));
        r.put("address/delete", q -> auth(q, m -> {
            JsonObject a = myAddress(m, q.s("id"));
            if (a == null) return fail("地址不存在");
            db.remove("addresses", a);
            return ok();
        }));
        // collections
        r.put("shopCollect/add", q -> auth(q, m -> {
            String type = q.s("collecttype"), no = q.s("collecttypeNo");
            if (type.equals("shop") ? db.find("storeShops", "shopNo", no) == null : good(no) == null) return fail("收藏对象不存在");
            if (collected(m, no) != null) return fail("已收藏");
            JsonObject c = new JsonObject();
            c.addProperty("collectNo", db.next("FAV"));
            c.addProperty("memberNo", str(m, "memberNo"));
            c.addProperty("type", type.equals("shop") ? "shop" : "equipment");
            c.addProperty("collectTypeNo", no);
            db.add("storeCollects", c);
            return ok(str(c, "collectNo"));
        }));
        r.put("shopcollect/delete", q -> {
            JsonObject m = me(q);
            JsonObject c = db.find("storeCollects", "collectNo", q.s("collectNo"));
            if (c == null && m != null) c = collected(m, q.s("collectNo")); // the details pages pass the goods or shop number
            if (c == null || (m != null && !str(c, "memberNo").equals(str(m, "memberNo")))) return fail("收藏不存在");
            db.remove("storeCollects", c);
            return ok();
        });
        r.put("myCollectproduct/list", q -> auth(q, m -> ok(array(collects(m, "equipment").stream().map(c -> {
            JsonObject g = good(str(c, "collectTypeNo"));
            JsonObject o = Db.pick(g, "mainimagePath", "name", "price", "sales", "scanNum", "shopNo");
            o.addProperty("collectNo", str(c, "collectNo"));
            o.addProperty("equipmentNo", str(g, "equipmentNo"));
            return o;
        }).toList()))));
        r.put("mycollectshop/list", q -> auth(q, m -> ok(array(collects(m, "shop").stream().map(c -> {
            JsonObject o = Db.pick(db.find("storeShops", "shopNo", str(c, "collectTypeNo")), "logoPath", "shopName", "shopNo", "totalSale");
            o.addProperty("collectNo", str(c, "collectNo"));
            return o;
        }).toList()))));
        r.put("shopdetails/info", q -> {
            JsonObject s = db.find("storeShops", "shopNo", q.s("shopNo"));
            if (s == null) return fail("店铺不存在");
            JsonObject o = Db.pick(s, "shopNo", "shopName", "address", "logoPath", "telephone", "shopintroduce", "totalSale");
            // The background link is built on a fixed host plus the upload folder, not on the host
            // the app called, so it points there whatever server the request reached.
            o.addProperty("bjurl", "http://203.0.113.10/upload" + str(s, "bjurl"));
            JsonObject m = me(q);
            o.addProperty("collect", m != null && collected(m, str(s, "shopNo")) != null ? "1" : "0");
            o.addProperty("myShop", m != null && str(s, "ownerNo").equals(str(m, "memberNo")) ? "Y" : "N");
            return ok(o);
        });
        r.put("upload/product/uploadImg2", q -> {
            if (q.files.isEmpty()) return fail("没有收到图片");
            String field = q.files.keySet().iterator().next();
            // The picture stays only in memory, in db.uploads under its /upload/product/ path,
            // where the picture handler in StandInServer looks for it. Its name comes from the
            // clock and keeps only a .png or .jpg ending.
            String name = "p" + System.currentTimeMillis() + (q.fileNames.getOrDefault(field, "").toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            db.uploads.put("/upload/product/" + name, q.files.get(field));
            return ok("/product/" + name + ","); // the app puts the upload folder before it
        });
    }

    // ------------------------------------------------------------------ goods

    private boolean isNew(JsonObject g) { return str(g, "productsType").equals("New"); }

    /** Goods of the store the request names (productsType New or Old; New when it names none). */
    private boolean ofType(JsonObject g, StandInServer.Req q) {
        return str(g, "productsType").equalsIgnoreCase(q.s("productsType").isEmpty() ? "New" : q.s("productsType"));
    }

    private List<JsonObject> goods(java.util.function.Predicate<JsonObject> keep) { return db.list("storeGoods", keep); }

    private JsonObject good(String no) { return db.find("storeGoods", "equipmentNo", no); }

    private JsonObject shop(JsonObject g) { return db.find("storeShops", "shopNo", str(g, "shopNo")); }

    private JsonObject item(JsonObject g) {
        JsonObject o = Db.pick(g, "equipmentNo", "mainimagePath", "name", "price", "sales", "scanNum", "shopNo", "menuId", "productsType", "unit");
        o.addProperty("shopName", str(shop(g), "shopName"));
        return o;
    }

    private JsonArray goodsPage(StandInServer.Req q, String type) {
        List<JsonObject> all = goods(g -> str(g, "productsType").equals(type)
                && (q.s("shopNo").isEmpty() || str(g, "shopNo").equals(q.s("shopNo")))
                && (q.s("menuId").isEmpty() || str(g, "menuId").equals(q.s("menuId")))
                && contains(str(g, "name"), q.s("name")));
        String by = !q.s("price").isEmpty() ? "price" : !q.s("sales").isEmpty() ? "sales" : !q.s("create_time").isEmpty() ? "createTime" : "";
        if (!by.isEmpty()) {
            Comparator<JsonObject> c = Comparator.comparingLong(g -> num(g, by));
            all.sort(q.s("sort").equals("asc") ? c : c.reversed());
        }
        return slice(all.stream().map(this::item).toList(), q);
    }

    private Object details(StandInServer.Req q) {
        JsonObject g = good(q.s("equipmentNo"));
        if (g == null) return fail("商品不存在");
        JsonObject o = g.deepCopy();
        o.remove("recommended");
        JsonObject s = shop(g);
        o.addProperty("shopName", str(s, "shopName"));
        o.addProperty("telephone", str(s, "telephone"));
        JsonObject m = me(q);
        o.addProperty("collect", m != null && collected(m, str(g, "equipmentNo")) != null ? "1" : "0");
        return ok(o);
    }

    // ------------------------------------------------------------------ comments

    private void comment(JsonObject m, String productNo, String orderNo, int score, String text, String images, String replyTo) {
        JsonObject c = new JsonObject();
        c.addProperty("commentNo", db.next("CM"));
        c.addProperty("productNo", productNo);
        c.addProperty("orderNo", orderNo);
        c.addProperty("memberNo", str(m, "memberNo"));
        c.addProperty("score", score);
        c.addProperty("content", text);
        c.addProperty("images", images);
        c.addProperty("replyTo", replyTo);
        c.addProperty("createTime", System.currentTimeMillis());
        db.add("storeComments", c);
    }

    /** The rating tab a comment falls in, as the goods details screen names it: Praise, commonly, difference. */
    private static String rating(JsonObject c) { return num(c, "score") >= 4 ? "Praise" : num(c, "score") == 3 ? "commonly" : "difference"; }

    private JsonObject commentView(JsonObject c) {
        JsonObject answered = db.find("storeComments", "commentNo", str(c, "replyTo")); // a used item's reply names the message it answers
        JsonObject who = db.memberByNo(str(c, "memberNo")), to = db.memberByNo(answered != null ? str(answered, "memberNo") : str(c, "replyTo"));
        JsonObject o = new JsonObject();
        o.addProperty("commentNo", str(c, "commentNo"));
        o.addProperty("commentName", str(who, "nickname"));
        o.addProperty("headPath", str(who, "headPath"));
        o.addProperty("commentText", str(c, "content"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("commentTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(num(c, "createTime"))));
        o.addProperty("createTime", num(c, "createTime"));
        o.addProperty("appraise", num(c, "score"));
        o.addProperty("commentPhotoUrl", str(c, "images"));
        o.addProperty("answerName", str(to, "nickname"));
        o.addProperty("memberNo", str(c, "memberNo"));
        return o;
    }

    // ------------------------------------------------------------------ cart and orders

    private JsonObject myCart(JsonObject m, String no) {
        JsonObject c = db.find("storeCarts", "shopCarNo", no);
        return c != null && str(c, "memberNo").equals(str(m, "memberNo")) ? c : null;
    }

    private JsonObject myOrder(JsonObject m, String no) {
        JsonObject o = db.find("storeOrders", "orderNo", no);
        return o != null && str(o, "memberNo").equals(str(m, "memberNo")) ? o : null;
    }

    private static boolean inTab(JsonObject o, String tab) {
        String s = str(o, "orderState");
        switch (tab) {
            case "daifk": return s.equals("nopay");
            case "daish": return s.equals("completePay");
            case "daipj": return s.equals("confirmReceipt");
            case "thh": return s.startsWith("refund");
            case "wanc": return s.equals("complete");
            default: return true;
        }
    }

    private Object settle(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        JsonObject addr = myAddress(m, q.s("addressId"));
        if (addr == null) return fail("请选择收货地址");
        JsonArray lines;
        try {
            lines = JsonParser.parseString(q.s("addShopCarString")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("商品格式不正确");
        }
        if (lines.size() == 0) return fail("请选择商品");
        JsonArray products = new JsonArray();
        long total = 0;
        String shopNo = "";
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            JsonObject g = good(str(l, l.has("equipmentNo") ? "equipmentNo" : "productsNo"));
            long n = Math.max(1, num(l, l.has("productNum") ? "productNum" : "productsNum"));
            if (g == null) return fail("商品不存在");
            if (n > num(g, "stock")) return fail(str(g, "name") + " 库存不足");
            JsonObject p = new JsonObject();
            p.addProperty("productNo", str(g, "equipmentNo"));
            p.addProperty("productName", str(g, "name"));
            p.addProperty("productImg", str(g, "mainimagePath")); // the app puts the upload folder before it
            p.addProperty("productNum", n);
            p.addProperty("price", num(g, "price"));
            products.add(p);
            total += num(g, "price") * n;
            shopNo = str(g, "shopNo");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", db.next("SO"));
        o.addProperty("memberNo", str(m, "memberNo"));
        o.addProperty("shopNo", shopNo);
        o.addProperty("orderState", "nopay");
        o.addProperty("realPrice", total);
        o.addProperty("sendType", q.s("sendType").isEmpty() ? "express" : q.s("sendType"));
        o.addProperty("address", str(addr, "memberCity"));
        o.addProperty("memberName", str(addr, "memberName"));
        o.addProperty("telephone", str(addr, "memberPhone"));
        o.addProperty("createTime", System.currentTimeMillis());
        o.add("products", products);
        db.add("storeOrders", o);
        for (JsonElement e : products) // what was ordered leaves the cart
            for (JsonObject c : db.list("storeCarts", c -> str(c, "memberNo").equals(str(m, "memberNo"))
                    && str(c, "equipmentNo").equals(str(e.getAsJsonObject(), "productNo")))) db.remove("storeCarts", c);
        JsonObject d = new JsonObject();
        d.addProperty("tradeNo", str(o, "orderNo"));
        d.addProperty("totalFee", total);
        return ok(d);
    }

    private JsonObject orderItem(JsonObject o) {
        JsonObject v = Db.pick(o, "orderNo", "orderState", "realPrice", "sendType", "address", "telephone");
        v.addProperty("shopName", str(db.find("storeShops", "shopNo", str(o, "shopNo")), "shopName"));
        JsonArray ps = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = Db.pick(e.getAsJsonObject(), "productNo", "productName", "productImg", "productNum", "price");
            p.addProperty("orderNo", str(o, "orderNo"));
            ps.add(p);
        }
        v.add("product", ps);
        return v;
    }

    private Object move(JsonObject m, String orderNo, String from, String to) {
        JsonObject o = myOrder(m, orderNo);
        if (o == null) return fail("订单不存在");
        if (!str(o, "orderState").equals(from)) return fail("订单状态不允许此操作");
        o.addProperty("orderState", to);
        return ok();
    }

    // ------------------------------------------------------------------ addresses and collections

    private JsonObject myAddress(JsonObject m, String id) {
        JsonObject a = db.find("addresses", "id", id);
        return a != null && str(a, "memberNo").equals(str(m, "memberNo")) ? a : null;
    }

    private Object saveAddress(JsonObject m, StandInServer.Req q, JsonObject a) {
        boolean fresh = a == null;
        if (fresh && (q.s("memberName").isEmpty() || q.s("memberPhone").isEmpty() || q.s("memberCity").isEmpty()))
            return fail("请填写收货人、电话和地址");
        if (fresh) {
            a = new JsonObject();
            a.addProperty("id", db.next("A"));
            a.addProperty("memberNo", str(m, "memberNo"));
            db.add("addresses", a);
        }
        for (String f : new String[] {"memberName", "memberPhone", "memberCity"}) if (!q.s(f).isEmpty()) a.addProperty(f, q.s(f));
        boolean isDefault = q.s("defaults").equals("1") || db.list("addresses", x -> str(x, "memberNo").equals(str(m, "memberNo"))).size() == 1;
        if (isDefault) for (JsonObject x : db.list("addresses", x -> str(x, "memberNo").equals(str(m, "memberNo")))) x.addProperty("defaults", "0");
        a.addProperty("defaults", isDefault ? "1" : str(a, "defaults").isEmpty() || !q.s("defaults").isEmpty() ? "0" : str(a, "defaults"));
        return ok(str(a, "id"));
    }

    private List<JsonObject> collects(JsonObject m, String type) {
        return db.list("storeCollects", c -> str(c, "memberNo").equals(str(m, "memberNo")) && str(c, "type").equals(type));
    }

    private JsonObject collected(JsonObject m, String no) {
        for (JsonObject c : db.list("storeCollects"))
            if (str(c, "memberNo").equals(str(m, "memberNo")) && str(c, "collectTypeNo").equals(no)) return c;
        return null;
    }
}
