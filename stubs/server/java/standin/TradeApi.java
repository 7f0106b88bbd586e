// Stand-in for the app's backend (a server that can't be had): carts, orders and the wallet.
// Cart items (equipment, packets with their bound single items, scenes, pay-for-a-friend items),
// orders priced from the seeded prices and the shops' day discounts, stock by date, deposit and
// balance payments with the balance, order states (the stand-in merchant confirms, ships and
// refunds at once), comments, recharges (third-party payments never complete: no payment service
// stands behind them), withdrawals, bills, transfers and red packets.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class TradeApi extends Api {
    private static final Set<String> CLOSED = Set.of("memberCancelOrder", "merchantCancelOrder", "adminCancelOrder", "refundComplete");

    TradeApi(Db db) { super(db); }

    @Override
    void register(Map<String, Function<StandInServer.Req, Object>> r) {
        // cart
        r.put("shopCar/list", q -> auth(q, this::cart));
        r.put("shopCar/getShopCarCounts", q -> auth(q, m -> ok(cartCount(m))));
        r.put("shopCar/add", q -> auth(q, m -> addAsked(m, q.p, q.s("buymobileno"))));
        r.put("shopCar/update", q -> auth(q, m -> { // a packet screen opened from the list updates with no record yet: it adds
            JsonObject c = myCart(m, q.s("shopCarNo"));
            if (c == null && !v(q.p, "shopCarNo").isEmpty()) return fail("购物车记录不存在");
            if (c != null) db.remove("carts", c);
            Object out = addToCart(m, q.p, null);
            if (c != null && !"1".equals(((Map<?, ?>) out).get("status"))) db.add("carts", c);
            return out;
        }));
        r.put("shopCar/addarr", q -> auth(q, m -> {
            List<Map<String, String>> items = items(q.s("addShopCarString"));
            if (items.isEmpty()) return fail("没有要加入的器材");
            for (Map<String, String> it : items) {
                Object out = addAsked(m, it, q.s("buymobileno"));
                if (!"1".equals(((Map<?, ?>) out).get("status"))) return out;
            }
            return ok();
        }));
        r.put("shopCar/immediately", q -> auth(q, m -> {
            List<Map<String, String>> all = new ArrayList<>(List.of(q.p)); // the packet first, then its single items
            all.addAll(items(q.s("addShopCarString")));
            if (q.s("buymobileno").isEmpty()) return order(m, all, "directBuying", null); // the member's own direct buy
            if (db.memberByMobile(q.s("buymobileno")) == null) return fail("代付人不存在");
            for (Map<String, String> it : all) {
                Object l = line(it);
                if (l instanceof String) return fail((String) l);
            }
            return ok(); // the packet and its single items then come to the payer's cart with their ids, by shopCar/add and addarr
        }));
        r.put("shopCar/todaifu", q -> auth(q, m -> {
            JsonObject payer = db.memberByMobile(q.s("buymobileno"));
            if (payer == null) return fail("代付人不存在");
            int moved = 0;
            for (String no : nos(q.s("shopCarList"))) {
                JsonObject c = myCart(m, no);
                if (c == null) continue;
                c.addProperty("memberNo", str(payer, "memberNo"));
                c.addProperty("daifuno", str(m, "mobileNo"));
                c.addProperty("daifuname", str(m, "nickname"));
                moved++;
            }
            return moved == 0 ? fail("购物车记录不存在") : ok(moved);
        }));
        r.put("shopCar/delete", q -> auth(q, m -> deleteCart(m, List.of(q.s("shopCarNo")))));
        r.put("shopCar/deleteEquipment", q -> auth(q, m -> {
            if (!q.s("shopCarNo").isEmpty()) return deleteCart(m, nos(q.s("shopCarNo")));
            // the token alone: the lines a paid direct buy took, else the loose single items
            List<String> taken = db.list("carts", c -> mine(m, c) && num(db.find("orders", "orderNo", str(c, "orderNo")), "paid") > 0).stream().map(c -> str(c, "shopCarNo")).toList();
            return deleteCart(m, !taken.isEmpty() ? taken
                    : db.list("carts", c -> mine(m, c) && str(c, "productType").equals("equipment") && str(c, "parentid").isEmpty()).stream().map(c -> str(c, "shopCarNo")).toList());
        }));
        r.put("shopCar/deleteList", q -> auth(q, m -> deleteCart(m, nos(q.s("shopCarNoString")))));
        r.put("shopCar/clear", q -> auth(q, m -> {
            for (JsonObject c : db.list("carts", c -> mine(m, c))) db.remove("carts", c);
            return ok();
        }));
        r.put("equipment/binding", this::bind);
        r.put("equipment/unbundling", q -> {
            JsonObject m = q.s("token").isEmpty() ? db.memberByNo(q.s("memberNo")) : me(q);
            if (m == null) return relogin();
            JsonObject b = binding(m, q.s("pkNo"));
            if (b != null) {
                List<String> left = new ArrayList<>(Arrays.asList(str(b, "productAll").split(",")));
                left.remove(q.s("ddNo"));
                b.addProperty("productAll", String.join(",", left));
            }
            return ok();
        });
        r.put("equipment/selectPkStr", q -> { // the single items the member already bound to the packet
            JsonObject m = q.s("token").isEmpty() ? db.memberByNo(q.s("memberNo")) : me(q);
            if (m == null) return relogin();
            if (db.find("packets", "packetNo", q.s("pkNo")) == null) return fail("套餐不存在");
            JsonObject b = binding(m, q.s("pkNo"));
            if (b != null && db.list("carts", c -> mine(m, c) && str(c, "productType").equals("packet") && str(c, "productNo").equals(q.s("pkNo"))).isEmpty()) {
                db.remove("bindings", b); // a binding stands while a line of its packet is in the cart; with none left (paid for or deleted), it is over
                b = null;
            }
            Map<String, Object> out = ok();
            out.put("productAll", b == null ? "" : str(b, "productAll"));
            return out;
        });
        // the rental app's address book: the member's addresses (one book with the store module's), as city, address, name, phone
        r.put("memberAddress/list", q -> auth(q, m -> ok(array(db.list("addresses", a -> mine(m, a)).stream().map(a -> {
            JsonObject o = new JsonObject();
            o.addProperty("city", str(a, "city"));
            o.addProperty("address", a.has("address") ? str(a, "address") : str(a, "memberCity"));
            o.addProperty("name", str(a, "memberName"));
            o.addProperty("phone", str(a, "memberPhone"));
            return o;
        }).toList()))));
        r.put("memberAddress/add", q -> auth(q, m -> {
            if (q.s("name").isEmpty() || q.s("phone").isEmpty() || q.s("city").isEmpty() || q.s("address").isEmpty())
                return fail("请填写收货人、电话、城市和地址");
            JsonObject a = new JsonObject();
            a.addProperty("id", db.next("A"));
            a.addProperty("memberNo", str(m, "memberNo"));
            a.addProperty("memberName", q.s("name"));
            a.addProperty("memberPhone", q.s("phone"));
            a.addProperty("memberCity", q.s("city") + q.s("address"));
            a.addProperty("city", q.s("city"));
            a.addProperty("address", q.s("address"));
            a.addProperty("defaults", db.list("addresses", x -> mine(m, x)).isEmpty() ? "1" : "0");
            db.add("addresses", a);
            return ok(str(a, "id"));
        }));
        // orders
        r.put("order/shopCarSettleAccounts", this::settle);
        r.put("order/directBuying", q -> auth(q, m -> order(m, List.of(q.p), "directBuying", null)));
        r.put("order/directBuyingDF", q -> auth(q, m -> payFor(q) == null ? fail("代付人不存在")
                : asked(order(m, List.of(q.p), "directBuying", payFor(q)))));
        r.put("order/equipmentDirectBuying", q -> auth(q, m -> directBuy(m, items(q.s("equipmentDirectBuyingString")))));
        r.put("order/equipmentDirectBuyingDF", q -> auth(q, m -> payFor(q) == null ? fail("代付人不存在")
                : asked(order(m, items(q.s("equipmentDirectBuyingString")), "equipmentDirectBuying", payFor(q)))));
        r.put("order/check", q -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderno", "orderNo").replaceFirst("^dj", ""));
            if (o == null) return fail("订单不存在");
            if (!str(o, "orderState").equals("nopay")) return fail("订单已支付或已关闭");
            String short_ = shortage(o);
            return short_ == null ? ok() : fail(short_);
        });
        r.put("order/yuepayDeposit", q -> auth(q, m -> payDeposit(m, q.s("orderNo").replaceFirst("^dj", ""))));
        r.put("order/yuepayBalancePayment", q -> auth(q, m -> payRest(m, q.s("orderNo"))));
        r.put("order/payDepositDetail", q -> auth(q, m -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderNo").replaceFirst("^dj", ""));
            if (o == null || !canPay(m, o)) return fail("订单不存在");
            if (!q.s("payType").isEmpty() && !q.s("payType").equals("yu_e")) return fail("未支付");
            return str(o, "orderState").equals("nopay") ? fail("未支付") : ok(orderView(o, m));
        }));
        r.put("order/weixinParam", q -> auth(q, m -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderNo").replaceFirst("^dj", ""));
            return o == null || !canPay(m, o) ? fail("订单不存在") : ok(wxParams(str(o, "orderNo")));
        }));
        r.put("order/list", q -> auth(q, m -> {
            List<JsonObject> all = db.list("orders", o -> canPay(m, o)
                    && (q.s("orderCategory").isEmpty() || str(o, "orderCategory").equals(q.s("orderCategory")))
                    && (q.s("useStatus").isEmpty() || useStatus(o).equals(q.s("useStatus"))));
            all.sort(Comparator.comparingLong(o -> -num(o, "createTime")));
            return ok(page(all.stream().map(o -> orderView(o, m)).toList(), q));
        }));
        r.put("order/count", q -> {
            JsonObject m = me(q);
            if (m == null) return reply("0", "2000", "请先登录", new JsonObject()); // the order tab shows the log-in prompt on "0"
            JsonObject c = new JsonObject();
            for (String cat : new String[] {"equipment", "scene"}) {
                List<JsonObject> mine = db.list("orders", o -> canPay(m, o) && str(o, "orderCategory").equals(cat));
                c.addProperty(cat + "Count", mine.size());
                c.addProperty(cat + "Chakan", mine.stream().filter(o -> str(o, "chakan").equals("0")).count());
            }
            return ok(c);
        });
        r.put("order/cancel", q -> auth(q, m -> step(m, q.s("orderNo"), "nopay", "memberCancelOrder")));
        r.put("order/receipt", q -> auth(q, m -> step(m, q.s("orderNo"), "confirmShipment", "confirmReceipt")));
        r.put("order/delete", q -> auth(q, m -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderNo"));
            if (o == null || !str(o, "memberNo").equals(str(m, "memberNo"))) return fail("订单不存在");
            if (!CLOSED.contains(str(o, "orderState")) && !str(o, "orderState").matches("confirmReceipt|complete"))
                return fail("进行中的订单不能删除");
            db.remove("orders", o);
            return ok();
        }));
        r.put("order/returnOrder", q -> auth(q, m -> refund(m, q.s("orderNo"))));
        r.put("order/updatechakan", q -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderNo"));
            if (o == null) return fail("订单不存在");
            o.addProperty("chakan", "1");
            return ok();
        });
        r.put("order/orderProduct", q -> auth(q, m -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderNo"));
            if (o == null || !canPay(m, o)) return fail("订单不存在");
            JsonArray a = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject(), p = Db.pick(it, "productType", "productNo", "productNum", "leaseTime", "dayNum", "price");
                p.addProperty("productName", str(it, "name"));
                p.addProperty("productImg", str(it, "imgpath"));
                a.add(p);
            }
            return ok(a);
        }));
        r.put("comment/add", q -> auth(q, m -> {
            JsonObject o = db.find("orders", "orderNo", q.s("orderNo"));
            if (o == null || !str(o, "memberNo").equals(str(m, "memberNo"))) return fail("订单不存在");
            if (!str(o, "orderState").equals("confirmReceipt")) return fail("确认收货后才能评价");
            if (q.s("content").isEmpty()) return fail("请输入评价内容");
            JsonObject c = new JsonObject();
            c.addProperty("orderNo", str(o, "orderNo"));
            c.addProperty("memberNo", str(m, "memberNo"));
            c.addProperty("score", q.i("score", 5));
            c.addProperty("content", q.s("content"));
            c.addProperty("createTime", System.currentTimeMillis());
            db.add("comments", c);
            JsonObject shop = db.shop(str(o, "shopNo"));
            if (shop != null) {
                shop.addProperty("commentNum", num(shop, "commentNum") + 1);
                shop.addProperty("totalScore", num(shop, "totalScore") + q.i("score", 5));
            }
            o.addProperty("orderState", "complete");
            return ok();
        }));
        // third-party payments: these stand-ins never receive a payment
        for (String k : new String[] {"zhifubaopay/order/notifyCallBack", "zhifubaopay/recharge/notifyCallBack",
                "zhifubaopay/deposit/notifyCallBack", "weixinpay/order/notifyCallBack", "weixinpay/recharge/notifyCallBack"})
            r.put(k, q -> fail("未支付"));
        // wallet
        r.put("recharge/add", q -> auth(q, m -> {
            long amt = q.l("amt", 0);
            if (amt <= 0) return fail("请输入充值金额");
            JsonObject c = new JsonObject();
            c.addProperty("rechargeNo", db.next("R"));
            c.addProperty("memberNo", str(m, "memberNo"));
            c.addProperty("amt", amt);
            c.addProperty("rechargeType", q.s("rechargeType"));
            c.addProperty("rechargeName", q.s("rechargeName"));
            c.addProperty("status", "nopay");
            c.addProperty("createTime", System.currentTimeMillis());
            db.add("recharges", c);
            return ok(str(c, "rechargeNo"));
        }));
        r.put("recharge/detail", q -> auth(q, m -> {
            JsonObject c = myRecharge(m, q.s("rechargeNo"));
            return c == null ? fail("充值单不存在") : str(c, "status").equals("completepay") ? ok(c) : fail("未支付");
        }));
        r.put("recharge/cancel", q -> auth(q, m -> {
            JsonObject c = myRecharge(m, q.s("rechargeNo"));
            if (c == null) return fail("充值单不存在");
            c.addProperty("status", "invalidpay");
            return ok();
        }));
        r.put("recharge/list", q -> auth(q, m -> ok(page(db.list("recharges", c -> mine(m, c)), q))));
        r.put("recharge/weixinParam", q -> auth(q, m -> myRecharge(m, q.s("rechargeNo")) == null ? fail("充值单不存在")
                : ok(wxParams(q.s("rechargeNo")))));
        r.put("recharge/weixinParam2Deposit", q -> db.find("shopApplications", "depositNo", q.s("depositNo")) == null
                ? fail("保证金单不存在") : ok(wxParams(q.s("depositNo"))));
        r.put("withdraw/apply", q -> auth(q, m -> {
            long amt = q.l("applyAmt", 0);
            if (amt <= 0) return fail("请输入提现金额");
            if (q.s("cardNo").isEmpty() || q.s("holder").isEmpty()) return fail("请填写收款帐号和姓名");
            if (num(m, "balance") < amt) return fail("余额不足");
            m.addProperty("balance", num(m, "balance") - amt);
            JsonObject w = new JsonObject();
            w.addProperty("withdrawNo", db.next("W"));
            w.addProperty("memberNo", str(m, "memberNo"));
            for (String f : new String[] {"cardNo", "bank", "holder"}) w.addProperty(f, q.s(f));
            w.addProperty("applyAmt", amt);
            w.addProperty("createTime", System.currentTimeMillis());
            db.add("withdraws", w);
            return ok(w);
        }));
        r.put("account/transferAccounts", this::transfer);
        r.put("account/selectBill", q -> auth(q, m -> {
            String type = q.s("type");
            List<JsonObject> all = db.list("bills", b -> party(m, b) && (type.isEmpty() || type.equals("7") || str(b, "type").equals(type)));
            all.sort(Comparator.comparingLong(b -> -num(b, "createTime")));
            return ok(pageByNumber(all.stream().map(b -> billView(b, m)).toList(), q));
        }));
        r.put("account/selectBillNum", q -> auth(q, m -> {
            long n = db.list("bills", b -> str(b, "toNo").equals(str(m, "memberNo")) && str(b, "type").equals(q.s("type"))
                    && (q.s("chakan").isEmpty() || str(b, "chakan").equals(q.s("chakan")))).size();
            Map<String, Object> out = ok(n);
            out.put("totalSize", n);
            return out;
        }));
        r.put("account/updteChakan", q -> auth(q, m -> {
            JsonObject b = db.find("bills", "billno", q.s("billno"));
            if (b == null || !party(m, b)) return fail("单据不存在");
            if (str(b, "toNo").equals(str(m, "memberNo"))) b.addProperty("chakan", "1");
            return ok();
        }));
        r.put("account/shoukuan", q -> auth(q, m -> {
            JsonObject b = db.find("bills", "billno", q.s("billno"));
            if (b == null || !str(b, "toNo").equals(str(m, "memberNo"))) return fail("单据不存在");
            if (!str(b, "status").equals("0")) return fail("已领取");
            b.addProperty("status", "1");
            b.addProperty("chakan", "1");
            m.addProperty("balance", num(m, "balance") + num(b, "amount"));
            return ok();
        }));
        r.put("account/deleteBill", q -> auth(q, m -> {
            JsonObject b = db.find("bills", "billno", q.s("billno"));
            if (b == null || !party(m, b)) return fail("单据不存在");
            b.addProperty("hiddenFor" + str(m, "memberNo"), true);
            return ok();
        }));
        // what one point the app shows (100 stored points) fetches in fen when score2money pays it out
        r.put("score/rate", q -> auth(q, m -> ok("1")));
        r.put("score/score2money", q -> auth(q, m -> {
            long score = Math.min(q.l("score", num(m, "score")), num(m, "score"));
            if (score < 100) return fail("积分不足");
            long fen = score / 100; // 100 points make 1 fen
            m.addProperty("score", num(m, "score") - fen * 100);
            m.addProperty("balance", num(m, "balance") + fen);
            bill(db, m, "6", fen, "积分兑换", null);
            return ok();
        }));
    }


    /** The friend the request asks to pay (buymobileno), or null. */
    private JsonObject payFor(StandInServer.Req q) { return db.memberByMobile(q.s("buymobileno")); }

    private static boolean mine(JsonObject m, JsonObject rec) { return str(rec, "memberNo").equals(str(m, "memberNo")); }

    /** "\"a\",\"b\"" or "a,b" -> [a, b]. */
    private static List<String> nos(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.replace("\"", "").replace("[", "").replace("]", "").split(",")) if (!x.isBlank()) out.add(x.trim());
        return out;
    }

    /** The JSON array of line items the app builds by hand, as plain string maps. */
    private static List<Map<String, String>> items(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        if (json.isBlank()) return out;
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                Map<String, String> m = new java.util.LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                    m.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                out.add(m);
            }
        } catch (RuntimeException ex) {
            System.out.println("[api] bad item list: " + json);
        }
        return out;
    }

    private static String v(Map<String, String> m, String k) { String s = m.get(k); return s == null || s.equals("null") ? "" : s.trim(); }

    // ------------------------------------------------------------------ stock and prices

    /** How many of the product are left on the day (yyyy-MM-dd), after the orders that still hold it. */
    static long stockOn(Db db, JsonObject p, String day) {
        String no = Db.productNo(p);
        long used = 0;
        for (JsonObject o : db.list("orders", o -> !CLOSED.contains(str(o, "orderState"))))
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (str(it, "productNo").equals(no) && Arrays.asList(str(it, "leaseTime").split(",")).contains(day))
                    used += num(it, "productNum");
            }
        return num(p, "stock") - used;
    }

    /** A priced line item from what the app sent, or a reason it cannot be had. */
    private Object line(Map<String, String> in) {
        JsonObject p = db.product(v(in, "productNo"));
        if (p == null) return "产品不存在: " + v(in, "productNo");
        int num = Math.max(1, parse(v(in, "productNum"), 1));
        List<String> days = days(v(in, "leaseTime"));
        int dayNum = days.isEmpty() ? Math.max(1, parse(v(in, "dayNum"), 1)) : days.size();
        for (String d : days) if (stockOn(db, p, d) < num) return str(p, "name") + " 在 " + d + " 库存不足";
        String type = Db.productType(p);
        JsonObject shop = db.shop(str(p, "shopNo"));
        int rate = type.equals("scene") ? BrowseApi.rate(db.root.getAsJsonObject("sceneDiscountDays"), dayNum)
                : !str(p, "discountstatus").equals("1") && type.equals("equipment") ? 100
                : BrowseApi.rate(shop == null ? null : shop.getAsJsonObject(type.equals("packet") ? "packetDiscountDays" : "discountDays"), dayNum);
        long unit = num(p, "price");
        String ltt = v(in, "leaseTimeType");
        if (type.equals("scene") && ltt.equals("halfDay") && p.has("halfPrice")) unit = num(p, "halfPrice");
        if (type.equals("scene") && ltt.equals("hours") && p.has("hourPrice")) unit = num(p, "hourPrice");
        long total = unit * num * dayNum * rate / 100;
        JsonObject it = new JsonObject();
        it.addProperty("productType", type);
        it.addProperty("productNo", Db.productNo(p));
        it.addProperty("name", str(p, "name"));
        it.addProperty("imgpath", str(p, "imgpath"));
        it.addProperty("shopNo", str(p, "shopNo"));
        it.addProperty("productNum", num);
        it.addProperty("dayNum", dayNum);
        it.addProperty("leaseTime", String.join(",", days));
        it.addProperty("leaseTimeType", ltt.isEmpty() ? "days" : ltt);
        it.addProperty("unit", v(in, "unit").isEmpty() ? str(p, "unit") : v(in, "unit"));
        it.addProperty("discount", String.valueOf(rate));
        it.addProperty("price", unit);
        it.addProperty("total", total);
        it.addProperty("deposit", total * (p.has("depositPercent") ? num(p, "depositPercent") : 30) / 100);
        return it;
    }

    /** The dates of a lease the app sent ("d1,d2," or with a full-width comma). */
    private static List<String> days(String lease) {
        List<String> days = new ArrayList<>();
        for (String d : lease.replace("，", ",").split(",")) if (!d.isBlank()) days.add(d.trim());
        return days;
    }

    private static int parse(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return def; }
    }

    // ------------------------------------------------------------------ cart

    private JsonObject myCart(JsonObject m, String no) {
        JsonObject c = db.find("carts", "shopCarNo", no);
        return c != null && mine(m, c) ? c : null;
    }

    /** Adds one line to the member's cart, or, for a pay-for request (buymobileno), to the payer's, marked with the member. */
    private Object addAsked(JsonObject m, Map<String, String> in, String buymobileno) {
        JsonObject payer = db.memberByMobile(buymobileno);
        if (payer != null) for (JsonObject o : db.list("orders", o -> mine(m, o) && str(o, "orderState").equals("nopay") && str(o, "daifuno").equals(str(payer, "mobileNo"))))
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (it.has("asked") && str(it, "productNo").equals(v(in, "productNo")) && str(it, "leaseTime").equals(String.join(",", days(v(in, "leaseTime"))))) {
                    it.remove("asked");
                    return ok(); // the direct buy asked of the payer already stands as the member's order for the payer to pay
                }
            }
        return payer == null ? addToCart(m, in, null) : addToCart(payer, in, m);
    }

    /** Marks the lines of a direct buy asked of a friend: the add that follows it adds each of them nowhere, once. */
    private Object asked(Object out) {
        Object pay = ((Map<?, ?>) out).get("data");
        if (pay instanceof JsonObject)
            for (JsonElement e : db.find("orders", "orderNo", str((JsonObject) pay, "tradeNo")).getAsJsonArray("items")) e.getAsJsonObject().addProperty("asked", true);
        return out;
    }

    /** Adds one line to the member's cart; "forWhom" is set when someone asked this member to pay. */
    private Object addToCart(JsonObject m, Map<String, String> in, JsonObject forWhom) {
        Object l = line(in);
        if (l instanceof String) return fail((String) l);
        JsonObject c = (JsonObject) l;
        c.addProperty("shopCarNo", db.next("CAR"));
        c.addProperty("memberNo", str(m, "memberNo"));
        c.addProperty("thisid", v(in, "thisid"));
        c.addProperty("parentid", v(in, "parentid"));
        if (!v(in, "menuid").isEmpty()) c.addProperty("menuId", v(in, "menuid"));
        if (forWhom != null) {
            c.addProperty("daifuno", str(forWhom, "mobileNo"));
            c.addProperty("daifuname", str(forWhom, "nickname"));
        }
        db.add("carts", c);
        return ok(str(c, "shopCarNo"));
    }

    private Object cart(JsonObject m) {
        JsonArray eq = new JsonArray(), pk = new JsonArray(), sc = new JsonArray();
        for (JsonObject c : db.list("carts", c -> mine(m, c))) {
            JsonObject p = db.product(str(c, "productNo"));
            if (p == null) continue;
            JsonObject o = p.deepCopy();
            o.remove("cat");
            for (String f : new String[] {"shopCarNo", "memberNo", "productType", "productNo", "productNum", "unit",
                    "leaseTimeType", "leaseTime", "dayNum", "thisid", "parentid", "discount", "daifuno", "daifuname"})
                if (c.has(f)) o.add(f, c.get(f));
            o.addProperty("menuId", c.has("menuId") ? num(c, "menuId") : num(db.shop(str(p, "shopNo")), "menuId"));
            o.addProperty("checked", false);
            o.addProperty("status", 1);
            if (!o.has("discountstatus")) o.addProperty("discountstatus", "1");
            (str(c, "productType").equals("equipment") ? eq : str(c, "productType").equals("packet") ? pk : sc).add(o);
        }
        JsonObject cart = new JsonObject();
        cart.add("equipmentList", eq);
        cart.add("packetList", pk);
        cart.add("sceneList", sc);
        return ok(cart);
    }

    /** What the cart tab counts: each packet and scene, plus one group for loose equipment (and one for pay-for items). */
    private long cartCount(JsonObject m) {
        List<JsonObject> all = db.list("carts", c -> mine(m, c));
        long n = all.stream().filter(c -> !str(c, "productType").equals("equipment")).count();
        if (all.stream().anyMatch(c -> str(c, "productType").equals("equipment") && str(c, "parentid").isEmpty() && str(c, "daifuno").isEmpty())) n++;
        if (all.stream().anyMatch(c -> str(c, "productType").equals("equipment") && str(c, "parentid").isEmpty() && !str(c, "daifuno").isEmpty())) n++;
        return n;
    }

    private Object deleteCart(JsonObject m, List<String> nos) {
        int n = 0;
        for (String no : nos) {
            JsonObject c = myCart(m, no);
            if (c == null) continue;
            db.remove("carts", c);
            n++;
            if (!str(c, "thisid").isEmpty()) // a packet takes its bound single items with it
                for (JsonObject child : db.list("carts", x -> mine(m, x) && str(x, "parentid").equals(str(c, "thisid")))) db.remove("carts", child);
        }
        return ok(n);
    }

    private JsonObject binding(JsonObject m, String pkNo) {
        for (JsonObject b : db.list("bindings")) if (mine(m, b) && str(b, "pkNo").equals(pkNo)) return b;
        return null;
    }

    /** Single items bound to a packet the member leases: productAll is "no&name&days&num&price&discount&dates;..." */
    private Object bind(StandInServer.Req q) {
        JsonObject m = q.s("token").isEmpty() ? db.memberByNo(q.s("memberNo")) : me(q);
        if (m == null) return relogin();
        if (db.find("packets", "packetNo", q.s("pkNo")) == null) return fail("套餐不存在");
        JsonObject b = binding(m, q.s("pkNo"));
        if (q.s("status").equals("0")) { // asked of a friend (the DaiFu screens): the member's own binding is released
            if (b != null) db.remove("bindings", b);
            return ok();
        }
        List<String> nos = new ArrayList<>();
        for (String part : q.s("productAll").split(";")) {
            String no = part.split("&")[0].trim();
            if (!no.isEmpty() && !no.equals("null") && db.product(no) != null) nos.add(no);
        }
        if (b == null) {
            b = new JsonObject();
            b.addProperty("memberNo", str(m, "memberNo"));
            b.addProperty("pkNo", q.s("pkNo"));
            db.add("bindings", b);
        }
        b.addProperty("productAll", String.join(",", nos));
        b.addProperty("shopCarNo", q.s("shopCarNo"));
        return ok();
    }

    // ------------------------------------------------------------------ orders

    private Object settle(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        List<Map<String, String>> lines = new ArrayList<>(items(q.s("addShopCarString")));
        JsonObject forWhom = null; // items a member asked this one to pay for make that member's order, paid by this one
        for (String no : nos(q.s("packetNo") + "," + q.s("sceneNo"))) {
            JsonObject c = myCart(m, no);
            if (c == null) return fail("购物车记录不存在: " + no);
            if (!str(c, "daifuno").isEmpty()) forWhom = db.memberByMobile(str(c, "daifuno"));
            Map<String, String> it = new java.util.HashMap<>();
            for (String f : new String[] {"productType", "productNo", "productNum", "dayNum", "leaseTime", "leaseTimeType", "unit"}) it.put(f, str(c, f));
            lines.add(it);
        }
        return forWhom == null ? order(m, lines, "shopCar", null) : order(forWhom, lines, "shopCar", m);
    }

    /** A direct buy of single items; the member's cart lines it takes (by thisid) that a friend asked this member to pay make that friend's order, paid by this one. */
    private Object directBuy(JsonObject m, List<Map<String, String>> lines) {
        List<JsonObject> taken = db.list("carts", c -> mine(m, c) && !str(c, "thisid").isEmpty() && lines.stream().anyMatch(l -> v(l, "thisid").equals(str(c, "thisid"))));
        JsonObject forWhom = taken.stream().filter(c -> !str(c, "daifuno").isEmpty()).map(c -> db.memberByMobile(str(c, "daifuno"))).findFirst().orElse(null);
        Map<?, ?> out = (Map<?, ?>) (forWhom == null ? order(m, lines, "equipmentDirectBuying", null) : order(forWhom, lines, "equipmentDirectBuying", m));
        if ("1".equals(out.get("status"))) for (JsonObject c : taken) c.addProperty("orderNo", str((JsonObject) out.get("data"), "tradeNo")); // deleteEquipment removes them once it is paid
        return out;
    }

    /** One order (its number is also the trade number) for the lines; payer set when a friend pays. */
    private Object order(JsonObject m, List<Map<String, String>> lines, String orderType, JsonObject payer) {
        if (lines.isEmpty()) return fail("请选择要租赁的产品");
        JsonArray items = new JsonArray();
        long total = 0, deposit = 0;
        for (Map<String, String> in : lines) {
            Object l = line(in);
            if (l instanceof String) return fail((String) l);
            JsonObject it = (JsonObject) l;
            items.add(it);
            total += num(it, "total");
            deposit += num(it, "deposit");
        }
        JsonObject first = items.get(0).getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", db.next("O"));
        o.addProperty("memberNo", str(m, "memberNo"));
        o.addProperty("orderType", orderType);
        boolean scenes = true;
        for (JsonElement e : items) scenes &= str(e.getAsJsonObject(), "productType").equals("scene");
        o.addProperty("orderCategory", scenes ? "scene" : "equipment");
        o.addProperty("realPrice", total);
        o.addProperty("deposit", deposit);
        o.addProperty("orderState", "nopay");
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("chakan", "1");
        for (String f : new String[] {"shopNo", "productType", "productNo", "leaseTime", "leaseTimeType"}) o.add(f, first.get(f));
        if (payer != null) {
            o.addProperty("daifustatus", "1");
            o.addProperty("daifuno", str(payer, "mobileNo"));
            o.addProperty("daifuname", str(payer, "nickname"));
        }
        o.add("items", items);
        db.add("orders", o);
        JsonObject pay = new JsonObject();
        pay.addProperty("tradeNo", str(o, "orderNo"));
        pay.addProperty("deposit", deposit);
        pay.addProperty("totalFee", total);
        return ok(pay);
    }

    /** The owner, or the friend asked to pay, may see and pay the order. */
    private static boolean canPay(JsonObject m, JsonObject o) {
        return mine(m, o) || (!str(m, "mobileNo").isEmpty() && str(o, "daifuno").equals(str(m, "mobileNo")));
    }

    private String shortage(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject(), p = db.product(str(it, "productNo"));
            for (String d : str(it, "leaseTime").split(","))
                if (p != null && !d.isBlank() && stockOn(db, p, d) < 0) return str(it, "name") + " 在 " + d + " 库存不足";
        }
        return null;
    }

    private Object payDeposit(JsonObject m, String orderNo) {
        JsonObject o = db.find("orders", "orderNo", orderNo);
        if (o == null || !canPay(m, o)) return fail("订单不存在");
        if (!str(o, "orderState").equals("nopay")) return fail("定金已支付");
        long amt = num(o, "deposit");
        if (num(m, "balance") < amt) return fail("账户余额不足");
        m.addProperty("balance", num(m, "balance") - amt);
        bill(db, m, "3", -amt, "定金消费", orderNo);
        o.addProperty("paid", amt);
        o.addProperty("orderState", "depositVerify"); // the stand-in merchant confirms at once
        o.addProperty("chakan", "0");
        return ok();
    }

    private Object payRest(JsonObject m, String orderNo) {
        JsonObject o = db.find("orders", "orderNo", orderNo);
        if (o == null || !canPay(m, o)) return fail("订单不存在");
        if (!str(o, "orderState").equals("depositVerify")) return fail("订单当前不能支付尾款");
        long amt = num(o, "realPrice") - num(o, "paid");
        if (num(m, "balance") < amt) return fail("账户余额不足");
        m.addProperty("balance", num(m, "balance") - amt);
        bill(db, m, "8", -amt, "尾款支付", orderNo);
        o.addProperty("paid", num(o, "realPrice"));
        o.addProperty("orderState", "confirmShipment"); // paid in full; the stand-in merchant ships at once
        o.addProperty("chakan", "0");
        m.addProperty("score", num(m, "score") + amt); // one point per fen spent
        m.addProperty("totalScore", num(m, "totalScore") + amt);
        return ok();
    }

    private Object step(JsonObject m, String orderNo, String from, String to) {
        JsonObject o = db.find("orders", "orderNo", orderNo);
        if (o == null || !canPay(m, o)) return fail("订单不存在");
        if (!str(o, "orderState").equals(from)) return fail("订单状态不允许此操作");
        o.addProperty("orderState", to);
        return ok();
    }

    private Object refund(JsonObject m, String orderNo) {
        JsonObject o = db.find("orders", "orderNo", orderNo);
        if (o == null || !canPay(m, o)) return fail("订单不存在");
        if (!str(o, "orderState").matches("depositPay|depositVerify|completePay|confirmShipment")) return fail("订单当前不能退款");
        long back = num(o, "paid");
        JsonObject payer = db.memberByNo(str(o, "memberNo"));
        payer.addProperty("balance", num(payer, "balance") + back); // the stand-in merchant refunds at once
        bill(db, payer, "4", back, "订单退款", orderNo);
        o.addProperty("paid", 0);
        o.addProperty("orderState", "refundComplete");
        o.addProperty("chakan", "0");
        return ok();
    }

    private static String useStatus(JsonObject o) {
        String s = str(o, "orderState");
        if (s.matches("refund|refundRefuse")) return "refund";
        if (s.equals("refundComplete")) return "refundComplete";
        if (s.matches("confirmReceipt|complete") || CLOSED.contains(s)) return "hadUsed";
        return "notUsed";
    }

    private JsonObject orderView(JsonObject o, JsonObject viewer) {
        JsonObject v = Db.pick(o, "orderNo", "orderType", "orderCategory", "realPrice", "deposit", "orderState", "createTime",
                "leaseTimeType", "leaseTime", "shopNo", "productType", "productNo", "daifustatus", "daifuno", "daifuname", "chakan");
        JsonObject owner = db.memberByNo(str(o, "memberNo")), shop = db.shop(str(o, "shopNo"));
        v.addProperty("memberName", str(owner, "nickname"));
        v.addProperty("memberHeadPath", str(owner, "headPath"));
        v.addProperty("address", str(shop, "address"));
        v.addProperty("shopName", str(shop, "shopName"));
        v.addProperty("telephone", str(shop, "telephone"));
        v.addProperty("logoPath", str(shop, "logoPath"));
        v.addProperty("productName", str(o.getAsJsonArray("items").get(0).getAsJsonObject(), "name"));
        return v;
    }

    /**
     * Unlike a backend on WeChat Pay, which gets the prepay id from WeChat's order call and signs
     * these fields with the merchant key, this stub builds the prepay id from the order or
     * recharge number and fills the sign with a random token, so no WeChat payment can start from
     * these parameters.
     */
    private JsonObject wxParams(String no) {
        JsonObject w = new JsonObject();
        w.addProperty("appid", "wx0000standin");
        w.addProperty("partnerid", "1900000000");
        w.addProperty("prepayid", "wx" + no);
        w.addProperty("noncestr", db.newToken().substring(0, 16));
        w.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.addProperty("package", "Sign=WXPay");
        w.addProperty("sign", db.newToken().toUpperCase());
        return w;
    }

    private JsonObject myRecharge(JsonObject m, String no) {
        JsonObject c = db.find("recharges", "rechargeNo", no);
        return c != null && mine(m, c) ? c : null;
    }

    // ------------------------------------------------------------------ bills, transfers, red packets

    /** Records money that moved for one member (type as the flow screen numbers them). */
    static void bill(Db db, JsonObject m, String type, long amount, String remark, String ref) {
        JsonObject b = new JsonObject();
        b.addProperty("billno", db.next("B"));
        b.addProperty("type", type);
        b.addProperty(amount < 0 ? "fromNo" : "toNo", str(m, "memberNo"));
        b.addProperty("amount", Math.abs(amount));
        b.addProperty("remark", remark);
        if (ref != null) b.addProperty("ref", ref);
        b.addProperty("status", "1");
        b.addProperty("chakan", "1");
        b.addProperty("createTime", System.currentTimeMillis());
        db.add("bills", b);
    }

    private static boolean party(JsonObject m, JsonObject b) {
        String no = str(m, "memberNo");
        return (str(b, "fromNo").equals(no) || str(b, "toNo").equals(no)) && !b.has("hiddenFor" + no);
    }

    private JsonObject billView(JsonObject b, JsonObject m) {
        boolean out = str(b, "fromNo").equals(str(m, "memberNo"));
        JsonObject other = db.memberByNo(str(b, out ? "toNo" : "fromNo"));
        JsonObject to = db.memberByNo(str(b, "toNo"));
        JsonObject v = Db.pick(b, "billno", "type", "remark", "status", "chakan");
        v.addProperty("money", out ? -num(b, "amount") : num(b, "amount"));
        v.addProperty("name", other == null ? str(b, "remark") : str(other, "nickname"));
        v.addProperty("headPath", other == null ? "" : str(other, "headPath"));
        v.addProperty("shoutel", str(to, "mobileNo"));
        v.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(num(b, "createTime"))));
        return v;
    }

    /** A transfer refused for a reason the member can act on: the transfer screen shows ret 1001's message (1000 reads as a system error). */
    private static Map<String, Object> refuse(String msg) { return reply("0", "1001", msg, null); }

    private Object transfer(StandInServer.Req q) {
        JsonObject m = me(q);
        if (m == null) return relogin();
        JsonObject to = db.memberByMobile(q.s("mobileNo"));
        if (to == null) return refuse("收款人不存在");
        if (to == m) return refuse("不能转给自己");
        String err = AccountApi.payPwdError(m, q.s("payPwd"));
        if (err != null) return refuse(err);
        long amt = q.l("money", 0);
        String type = q.s("status").equals("1") ? "1" : "0";
        if (amt <= 0) return refuse("请输入金额");
        if (type.equals("1") && amt > 20000) return refuse("红包金额不能大于200元");
        if (num(m, "balance") < amt) return refuse("账户余额不足");
        m.addProperty("balance", num(m, "balance") - amt);
        JsonObject b = new JsonObject();
        b.addProperty("billno", db.next("B"));
        b.addProperty("type", type);
        b.addProperty("fromNo", str(m, "memberNo"));
        b.addProperty("toNo", str(to, "memberNo"));
        b.addProperty("amount", amt);
        b.addProperty("remark", q.s("remark").isEmpty() ? (type.equals("1") ? "恭喜发财" : "转账") : q.s("remark"));
        b.addProperty("status", "0"); // waits for the receiver to collect it
        b.addProperty("chakan", "0");
        b.addProperty("createTime", System.currentTimeMillis());
        db.add("bills", b);
        return ok(str(b, "billno"));
    }
}
