/*
 * Drives the app under Robolectric as the seeded members A and B, who sign in one after the other
 * on one device, and checks pay-for-a-friend requests, transfers, red packets and the downline
 * list against what the server's API reports. Each sign-in goes through logIn, which builds a new
 * AppHost and stores it in the shared host field; every helper then launches, settles and follows
 * screens through that host, and token() ties each direct API call to whoever signed in last. Each
 * test that calls befriend removes the friend again in a finally block, so the next test meets two
 * strangers. Screens are driven by tapping views and waiting with await or awaitToast, and results
 * are read back through cart, order and balance queries.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belriria.yingbao.activity.CarDaiFuActivity;
import com.belriria.yingbao.activity.CarDaiFuNoNameActivity;
import com.belriria.yingbao.activity.CarMoviesPackage2Activity;
import com.belriria.yingbao.activity.CarMoviesPackageActivity;
import com.belriria.yingbao.activity.DaiFuXuanZheHaoYouActivity;
import com.belriria.yingbao.activity.HongBaoXiangQingActivity;
import com.belriria.yingbao.activity.HongBaoXiangXi;
import com.belriria.yingbao.activity.MoneyToUnknowActivity;
import com.belriria.yingbao.activity.XiaXianActivity;
import com.belriria.yingbao.activity.ZhuanZhangActivity;
import com.belriria.yingbao.activity.ZhuanZhangXiangQingActivity;
import com.belriria.yingbao.activity.ZhuanZhangXiangqing;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.OrderMoviesLeaseActivity;
import com.belriria.yingbao.activity.PayRarnestActivity;
import com.belriria.yingbao.activity.PayRarnestSuccessActivity;
import com.belriria.yingbao.activity.ShenQingActivity;
import com.belriria.yingbao.activity.SouSuoHaoYouActivity;
import com.belriria.yingbao.activity.LiaoTianActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.hyphenate.chat.EMClient;






import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;

import static com.belriria.yingbao.AppHost.api;
import static com.belriria.yingbao.AppHost.data;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay for a friend, transfers and red packets, between the seeded members A and B. A test that makes them friends on
 * the chat service removes the friend at its end, as ChatTest expects two strangers.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendPayTest {
    /**
     * Phone numbers and nicknames of the two seeded members; the nicknames are what friend rows,
     * cart rows and orders show, so the assertions compare against them.
     */
    private static final String A = "13800000001", B = "13800000002", A_NICK = "影宝小王", B_NICK = "摄影师李";
    /**
     * Replaced by every logIn call; any Activity kept from before a sign-in belongs to the old
     * host, so helpers must be called after the sign-in they depend on.
     */
    private AppHost host;

    /**
     * A asks B to pay for a packet bought directly, and after B pays the deposit the order shows
     * as confirmed on A's side.
     */
    @Test
    public void aFriendPaysADirectBuyAndTheOrderTurnsPaid() throws Exception {
        // Friendship is set up before the try, so the finally block's unfriend only runs once
        // there is a friend to remove.
        befriend();
        try {
            logIn(A);
            // Twenty-five days from today, so the date lies inside the calendar and away from the
            // dates other tests lease on.
            String day = day(25);
            Activity packet = openPacket("P1002", "访谈灯光套餐", 130000); // one in stock: the order holds it
            pickDates(packet, day);
            assertEquals(DaiFuXuanZheHaoYouActivity.class, askB(packet).getClass());
            awaitToast("代付成功！");
            // Destroying the packet screen clears the dates it holds in static fields, so the next
            // packet screen opened in this run starts without them.
            leave(packet);

            logIn(B);
            assertEquals(List.of(), cartLines(day)); // the request stands as A's order alone, not also as a line in the payer's cart
            // The balance is read in fen before paying, so the deposit can be checked as an exact
            // difference.
            long before = balance();
            View row = orderRow(day);
            assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).containsAll(List.of(A_NICK, B_NICK, B)));
            // The row must name the asker (A_NICK), the payer (B_NICK) and B's number before its
            // deposit button is tapped.
            tapText(row, "支付定金");
            // The deposit screen opens from the row's button; payDeposit confirms it on
            // PayRarnestActivity and finishes on the success screen.
            payDeposit("654321");
            assertEquals(before - 26000, balance()); // 20% of 1300
            assertEquals(List.of(), cartLines(day));

            logIn(A);
            assertTrue(AppHost.texts(orderRow(day)).contains("订单状态: 商家已确认"));
            // Once paid, A's cart holds no packet line for that day, so cartNo finds nothing and
            // returns null.
            assertNull(cartNo(day));
        } finally {
            unfriend();
        }
    }

    /**
     * A asks B three times for the same packet and dates, then asks B for a single item through
     * the cart's single-item shop, and B's checkout orders one packet together with its single.
     */
    @Test
    public void aPacketWithSinglesAskedOfAFriendIsOnePacketLineEachWithItsSinglesAndIsOrderedWhole() throws Exception {
        befriend();
        try {
            logIn(A);
            String day = day(27), day2 = day(28);
            // Pass 0 asks before any single is added; passes 1 and 2 each add one FS7 body through
            // the singles screen first, which is why B later finds two packet lines.
            for (int request = 0; request < 3; request++) { // a direct buy, then the same packet and dates with a single asked twice: two lines
                Activity packet = openPacket("P1001", "FS7 纪录片套餐", 120000); // with a single item: DaiFu3, DaiFuXuanZheHaoYou3
                pickDates(packet, day);
                if (request == 0) {
                    askB(packet);
                    awaitToast("代付成功！");
                    leave(packet);
                    continue;
                }
                // The 需要添加单品 button opens the single items' screen for this packet, which
                // host.follow() returns.
                tap(packet.findViewById(R.id.need_other)); // 需要添加单品
                Activity singles = host.follow();
                plusOne(singles, "索尼 FS7 摄像机");
                tap(singles.findViewById(R.id.ll_add_cart));
                host.settle(1200);
                // Captured before asking B, so the assertion after asking shows that asking a
                // friend leaves A's own cart lines for the day unchanged.
                List<String> asked = cartLines(day); // what the single items' screen put in A's cart
                Activity friends = askB(packet);
                awaitToast("代付成功！");
                // The friend list screen finishes once the request has gone through; waiting on it
                // keeps the next pass from starting while that screen is still open.
                await(friends::isFinishing);
                assertTrue(friends.isFinishing());
                leave(packet);
                assertEquals(asked, cartLines(day));
            }

            // A second date, day2, keeps this direct single-item request apart from the packet
            // lines on day.
            Activity shop = CartTest.openSingles(host);
            pickDates(shop, day2);
            plusOne(shop, "索尼 FS7 摄像机");
            askB(shop);
            awaitToast("代付成功");
            // Asking from the singles shop leaves nothing for day2 in A's cart.
            assertEquals(List.of(), cartLines(day2));

            // main is kept because its cart tab is used for B's checkout further down.
            Activity main = logIn(B);
            assertEquals(List.of(), cartLines(day2)); // a direct buy asked of B stands as A's order alone
            shop = CartTest.openSingles(host); // and B's own 自选套餐, not ticked at the checkout
            pickDates(shop, day);
            plusOne(shop, "佳能 C300 摄像机");
            tap(shop.findViewById(R.id.ll_add_cart));
            host.settle(1200);
            // The raw cart from the API: each packet line's thisid should reappear as the parentid
            // of the single item that belongs to it.
            JsonObject cart = data(api("shopCar/list", "token", token())).getAsJsonObject();
            List<String> packets = new ArrayList<>(), parents = new ArrayList<>();
            for (JsonElement e : cart.getAsJsonArray("packetList")) if (day.equals(e.getAsJsonObject().get("leaseTime").getAsString())) packets.add(e.getAsJsonObject().get("thisid").getAsString());
            for (JsonElement e : cart.getAsJsonArray("equipmentList")) if (day.equals(e.getAsJsonObject().get("leaseTime").getAsString())) parents.add(e.getAsJsonObject().get("parentid").getAsString());
            // List.remove(Object) drops only the first empty parentid, which is the one line B
            // added to its own 自选套餐 just above; any other empty entry would stay and break the
            // equality below.
            parents.remove(""); // B's own 自选套餐
            java.util.Collections.sort(packets);
            java.util.Collections.sort(parents);
            // Passes 1 and 2 give one packet line each on day; pass 0 became A's order and is not
            // in B's cart.
            assertEquals(2, packets.size());
            assertEquals(packets, parents); // each packet line holds its single item
            tap(tab(main, "购物车"));
            host.settle(1500);
            ArrayList<View> rows = new ArrayList<>();
            // The row of A's request is found by its 代付人 text and then climbed to the nearest
            // ancestor holding a checkbox, the unit the checkout ticks.
            main.getWindow().getDecorView().findViewsWithText(rows, "代付人：" + A_NICK, View.FIND_VIEWS_WITH_TEXT);
            View row = rows.get(0);
            while (row.findViewById(R.id.checkbox) == null) row = (View) row.getParent();
            tap(row.findViewById(R.id.checkbox));
            tap(main.findViewById(R.id.bt_checkout)); // the order to pay: the packet with its single
            host.settle(1200);
            // The checkout opens the deposit screen; the deposit itself is not paid here, the
            // orders it created are read back through the API instead.
            assertEquals(PayRarnestActivity.class, host.follow().getClass());
            List<String> ordered = new ArrayList<>();
            // Collects the product numbers of every order leased on day for B, one entry per
            // ordered product line.
            for (JsonElement o : data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"))
                if (day.equals(o.getAsJsonObject().get("leaseTime").getAsString()))
                    for (JsonElement i : data(api("order/orderProduct", "token", token(), "orderNo", o.getAsJsonObject().get("orderNo").getAsString())).getAsJsonArray())
                        ordered.add(i.getAsJsonObject().get("productNo").getAsString());
            java.util.Collections.sort(ordered);
            // The sorted list holds E1001 once and P1001 twice: the ticked packet with its single,
            // plus pass 0's direct buy.
            assertEquals(List.of("E1001", "P1001", "P1001"), ordered); // and A's direct buy for B to pay
        } finally {
            unfriend();
        }
    }

    /**
     * Uses the post-production shop S1004 and its packet screen; a packet without singles is asked
     * of B as a friend, and one with a single is asked of B by phone number.
     */
    @Test
    public void aPostProductionPacketFromTheListIsAskedOfAFriendAndWithASingleOfANumberOnItsDates() throws Exception {
        befriend();
        try {
            logIn(A);
            // A packet leased over two days is stored with leaseTime holding both dates joined by
            // a comma, so these strings are compared whole.
            String days = day(56) + "," + day(57), days2 = day(58) + "," + day(59);
            Activity packet = openPacket(CarMoviesPackage2Activity.class, "S1004", "P4101", "调色包天套餐", 180000);
            pickDates(packet, day(56), day(57));
            askB(packet); // no single item: DaiFu, DaiFuXuanZheHaoYou
            awaitToast("代付成功！");
            leave(packet);
            List<String> asked = new ArrayList<>();
            // For each of A's orders leased on those two days, only the first product line's
            // number is kept.
            for (JsonElement o : data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"))
                if (days.equals(o.getAsJsonObject().get("leaseTime").getAsString()))
                    asked.add(data(api("order/orderProduct", "token", token(), "orderNo", o.getAsJsonObject().get("orderNo").getAsString())).getAsJsonArray().get(0).getAsJsonObject().get("productNo").getAsString());
            assertEquals(List.of("P4101"), asked);

            packet = openPacket(CarMoviesPackage2Activity.class, "S1004", "P4101", "调色包天套餐", 180000);
            pickDates(packet, day(58), day(59));
            // Opens the single items' screen of the post-production shop.
            tap(packet.findViewById(R.id.need_other)); // 添加其他
            Activity singles = host.follow();
            plusOne(singles, "达芬奇调色工作站");
            tap(singles.findViewById(R.id.ll_add_cart));
            host.settle(1200);
            // With a single item added, the 代付 button leads to the screen where the payer is
            // chosen by phone number.
            tap(packet.findViewById(R.id.ll_buy_daifu)); // with a single item: DaiFu3, DaiFuNoName3
            tap(host.follow().findViewById(R.id.ll_zhuanzhang_moshengren));
            Activity payer = host.follow();
            ((EditText) payer.findViewById(R.id.ed_money)).setText(B);
            tap(payer.findViewById(R.id.btn_next));
            // No toast is awaited on this path, so a fixed 3 s is let run for the request to reach
            // the server.
            host.settle(3000);
            leave(packet);
            logIn(B);
            List<String> lines = cartLines(days2);
            java.util.Collections.sort(lines);
            // Both lines carry A's number as daifuno, so B's cart holds the packet and its single
            // as A's request.
            assertEquals(List.of("E4101 " + A, "P4101 " + A), lines);
        } finally {
            unfriend();
        }
    }

    /**
     * Checks the product count sent with a single-item request: once from the item's own screen
     * and once from the cart's 自选套餐.
     */
    @Test
    public void aFriendAskedForASingleItemIsAskedForTheCountShown() throws Exception {
        logIn(A);
        String day = day(40);
        Activity shop = CartTest.openSingles(host);
        ArrayList<View> found = new ArrayList<>();
        shop.getWindow().getDecorView().findViewsWithText(found, "索尼 FS7 摄像机", View.FIND_VIEWS_WITH_TEXT);
        // A click on the name text itself opens the item's screen.
        found.get(0).performClick(); // its name opens the single item's screen
        Activity single = host.follow();
        host.settle(1500);
        pickDates(single, day);
        // Three taps on + on the item's screen; the order read back must carry productNum 3.
        for (int n = 0; n < 3; n++) tap(single.findViewById(R.id.iv_plus));
        tap(single.findViewById(R.id.ll_buy_daifu));
        tap(host.follow().findViewById(R.id.ll_zhuanzhang_moshengren));
        Activity payer = host.follow();
        ((EditText) payer.findViewById(R.id.ed_money)).setText(B);
        tap(payer.findViewById(R.id.btn_next));
        awaitToast("代付成功");
        List<String> asked = new ArrayList<>(); // the newest order first
        for (JsonElement o : data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"))
            if (o.getAsJsonObject().get("leaseTime").getAsString().equals(day)) asked.add(o.getAsJsonObject().get("orderNo").getAsString());
        // Exactly one of A's orders leases on day, so its first product line is the FS7 just asked
        // for.
        assertEquals(1, asked.size());
        assertEquals(3, data(api("order/orderProduct", "token", token(), "orderNo", asked.get(0))).getAsJsonArray().get(0).getAsJsonObject().get("productNum").getAsInt());

        // A second date keeps this request apart from the first one.
        String day2 = day(42); // from the cart's 自选套餐, its item's screen asks for the count shown too
        shop = CartTest.openSingles(host);
        pickDates(shop, day2);
        plusOne(shop, "索尼 FS7 摄像机");
        tap(shop.findViewById(R.id.ll_add_cart));
        host.settle(1200);
        // The cart's 自选套餐 line lists its items; the row with both the FS7 name and day2 is
        // clicked.
        ListView items = openOptional("自选套餐").findViewById(R.id.listview);
        for (int n = 0; n < items.getChildCount(); n++)
            if (AppHost.texts(items.getChildAt(n)).containsAll(List.of("索尼 FS7 摄像机", day2))) items.performItemClick(items.getChildAt(n), items.getFirstVisiblePosition() + n, 0);
        single = host.follow();
        host.settle(1500);
        assertTrue(AppHost.texts(single).toString(), AppHost.texts(single).contains("（定金：240.00元/天）")); // 30% of 800
        // The cart line already holds one FS7 from plusOne, so one more tap on + makes the count 2
        // that the order must carry.
        tap(single.findViewById(R.id.iv_plus));
        tap(single.findViewById(R.id.ll_buy_daifu));
        tap(host.follow().findViewById(R.id.ll_zhuanzhang_moshengren));
        payer = host.follow();
        ((EditText) payer.findViewById(R.id.ed_money)).setText(B);
        tap(payer.findViewById(R.id.btn_next));
        awaitToast("代付成功");
        asked.clear();
        for (JsonElement o : data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"))
            if (o.getAsJsonObject().get("leaseTime").getAsString().equals(day2)) asked.add(o.getAsJsonObject().get("orderNo").getAsString());
        assertEquals(1, asked.size());
        assertEquals(2, data(api("order/orderProduct", "token", token(), "orderNo", asked.get(0))).getAsJsonArray().get(0).getAsJsonObject().get("productNum").getAsInt());
    }

    /**
     * A asks, by phone number, a payer who is not A's friend to pay a packet from A's cart; B then
     * pays it from B's cart tab.
     */
    @Test
    public void anUnnamedPayerPaysTheCartAndTheOrderTurnsPaid() throws Exception {
        logIn(A);
        String day = day(26);
        Activity packet = openPacket("P1001", "FS7 纪录片套餐", 120000);
        pickDates(packet, day);
        // Unlike the direct buy, the packet goes into A's cart first, since the pay-for screen
        // below works from cart numbers.
        tap(packet.findViewById(R.id.ll_add_cart));
        awaitToast("修改购物车成功！");
        leave(packet);
        String cartNo = cartNo(day);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarDaiFuActivity.class); // the cart's numbers, as the cart tab quotes them
        // The extra is the cart number wrapped in double quotes, for example "123" becomes
        // "\"123\"".
        Activity daifu = host.launch(i.putExtra("shopCarList", "\"" + cartNo + "\""), CarDaiFuActivity.class);
        tap(daifu.findViewById(R.id.ll_zhuanzhang_moshengren));
        Activity payer = host.follow();
        assertEquals(CarDaiFuNoNameActivity.class, payer.getClass());
        ((EditText) payer.findViewById(R.id.ed_money)).setText("13899999999");
        tap(payer.findViewById(R.id.btn_next));
        awaitToast("找不到用户");
        ((EditText) payer.findViewById(R.id.ed_money)).setText(B);
        tap(payer.findViewById(R.id.btn_next));
        awaitToast("代付成功！");
        // After the request goes through, A's cart no longer holds a packet line for that day.
        assertNull(cartNo(day));

        Activity main = logIn(B);
        long before = balance();
        tap(tab(main, "购物车"));
        host.settle(1500);
        // B's cart shows A's packet together with A's nickname and number as the asker.
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).containsAll(List.of("FS7 纪录片套餐", "代付人：" + A_NICK, "代付人手机：" + A)));
        ArrayList<View> asked = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(asked, "代付人：" + A_NICK, View.FIND_VIEWS_WITH_TEXT);
        View row = asked.get(0);
        while (row.findViewById(R.id.checkbox) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.checkbox));
        tap(main.findViewById(R.id.bt_checkout));
        host.settle(1200);
        payDeposit("654321");
        assertEquals(before - 36000, balance()); // 30% of 1200

        logIn(A);
        List<String> order = AppHost.texts(orderRow(day));
        // A sees the order confirmed, with B named as payer by nickname and number.
        assertTrue(order.toString(), order.containsAll(List.of("订单状态: 商家已确认", B_NICK, B)));
    }

    /**
     * A holds both its own 自选套餐 line and B's request (代付自选套餐) on the same day; buying either one
     * must leave the other line in the cart.
     */
    @Test
    public void buyingThePayForSinglesPaysTheAskersRequestAndEachBuyLeavesTheOtherOnesLines() throws Exception {
        // A signs in through the API only to get a token and empty its cart, before any screen is
        // opened.
        api("shopCar/clear", "token", data(api("member/login", "mobile", A, "password", "abc123")).getAsJsonObject().get("token").getAsString()); // what earlier tests left: the tab then shows this test's lines in full
        logIn(B);
        String day = day(41);
        Activity shop = CartTest.openSingles(host);
        pickDates(shop, day);
        plusOne(shop, "索尼 FS7 摄像机");
        tap(shop.findViewById(R.id.ll_add_cart));
        host.settle(1200);
        // Picks the cart number of B's FS7 line for day; get() throws if the add-to-cart step put
        // no such line there.
        String line = data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("equipmentList").asList().stream()
                .filter(e -> day.equals(e.getAsJsonObject().get("leaseTime").getAsString())).findFirst().get().getAsJsonObject().get("shopCarNo").getAsString();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarDaiFuActivity.class); // B's 自选套餐 asked of A
        // The same quoted cart number form as the packet test, here for a single-item line.
        Activity daifu = host.launch(i.putExtra("shopCarList", "\"" + line + "\""), CarDaiFuActivity.class);
        tap(daifu.findViewById(R.id.ll_zhuanzhang_moshengren));
        Activity payer = host.follow();
        ((EditText) payer.findViewById(R.id.ed_money)).setText(A);
        tap(payer.findViewById(R.id.btn_next));
        awaitToast("代付成功！");

        logIn(A);
        shop = CartTest.openSingles(host);
        pickDates(shop, day);
        plusOne(shop, "佳能 C300 摄像机");
        tap(shop.findViewById(R.id.ll_add_cart));
        host.settle(1200);
        // A's own line: buying it leaves only B's FS7 request (E1001 with B's number).
        buyOptional("自选套餐", "123456"); // A's own: B's line stays
        assertEquals(List.of("E1001 " + B), cartLines(day));
        // Adds the C300 to A's 自选套餐 again on the still open singles screen, so that A's own line
        // is back in the cart for the next check.
        tap(shop.findViewById(R.id.ll_add_cart));
        host.settle(1200);
        buyOptional("代付自选套餐", "123456"); // B's: A's own line stays, and B's request is paid
        // After B's request is bought only A's own C300 remains; with no daifuno the line ends in
        // a bare space.
        assertEquals(List.of("E1002 "), cartLines(day));
        List<String> orders = new ArrayList<>();
        // Each of A's orders on day is reduced to its memberName and orderState.
        for (JsonElement o : data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"))
            if (day.equals(o.getAsJsonObject().get("leaseTime").getAsString()))
                orders.add(o.getAsJsonObject().get("memberName").getAsString() + " " + o.getAsJsonObject().get("orderState").getAsString());
        // Newest first: the order bought for B's request names B_NICK, A's own names A_NICK, and
        // both wait with depositVerify.
        assertEquals(List.of(B_NICK + " depositVerify", A_NICK + " depositVerify"), orders);
    }

    /**
     * A sends B a transfer through the pay-by-number path, one larger than the balance is refused,
     * and B collects the one that goes through.
     */
    @Test
    public void aTransferMovesMoneyToTheOtherMemberAndMoreThanTheBalanceIsRefused() throws Exception {
        logIn(A);
        long aBefore = balance();
        // The records screen with an empty hongbao extra is where the by-number transfer starts.
        Activity records = host.launch(new Intent(RuntimeEnvironment.getApplication(), ZhuanZhangXiangqing.class).putExtra("hongbao", ""), ZhuanZhangXiangqing.class);
        tap(records.findViewById(R.id.ll_zhuanzhang_moshengren));
        Activity byNumber = host.follow();
        assertEquals(MoneyToUnknowActivity.class, byNumber.getClass());
        ((EditText) byNumber.findViewById(R.id.ed_money)).setText(B);
        tap(byNumber.findViewById(R.id.btn_next));
        host.settle(500);
        Activity transfer = host.follow();
        assertEquals(ZhuanZhangActivity.class, transfer.getClass());
        assertTrue(AppHost.texts(transfer).containsAll(List.of("转账", B_NICK, B)));
        // One yuan above the balance in whole yuan: with 123456 fen, 123456/100 + 1 = 1235 yuan,
        // more than the 1234.56 held.
        send(transfer, String.valueOf(aBefore / 100 + 1), "123456");
        awaitToast("账户余额不足");
        // The refused transfer leaves the balance unchanged.
        assertEquals(aBefore, balance());
        send(transfer, "50", "123456");
        awaitToast("转账成功！");
        // Fifty yuan is 5000 fen.
        assertEquals(aBefore - 5000, balance());
        // The newest record is read after a reload and must show the sent amount, B's nickname,
        // the kind and the 待接收 state.
        assertTrue(AppHost.texts(firstRecord(records)).containsAll(List.of("-50.00", B_NICK, "转账", "待接收")));

        logIn(B);
        long bBefore = balance();
        records = host.launch(new Intent(RuntimeEnvironment.getApplication(), ZhuanZhangXiangqing.class).putExtra("hongbao", ""), ZhuanZhangXiangqing.class);
        host.settle(800);
        // B's records screen lists A's transfer first, and its details screen collects it.
        Activity details = openRecord(records);
        assertEquals(ZhuanZhangXiangQingActivity.class, details.getClass());
        assertTrue(AppHost.texts(details).toString(), AppHost.texts(details).containsAll(List.of(A_NICK, B, "50.00  元")));
        tap(details.findViewById(R.id.tv_hongbaoxiangqing_zhuangtai));
        awaitToast("领取成功！");
        // Collecting adds the 5000 fen to B's balance.
        assertEquals(bBefore + 5000, balance());
        assertTrue(AppHost.texts(firstRecord(records)).containsAll(List.of("50.00", A_NICK, "已接收")));
    }

    /**
     * A sends a red packet to friend B with a message; one above 200 yuan is refused, and B opens,
     * collects and then deletes the record.
     */
    @Test
    public void aRedPacketToAFriendIsOpenedAndCollected() throws Exception {
        befriend();
        try {
            logIn(A);
            Activity packets = host.launch(new Intent(RuntimeEnvironment.getApplication(), HongBaoXiangXi.class).putExtra("hongbao", ""), HongBaoXiangXi.class);
            host.settle(800);
            tap(packets.findViewById(R.id.ll_hongbao_fa));
            Activity friends = host.follow();
            ListView list = friends.findViewById(R.id.lv_xuanzehaoyou);
            await(() -> list.getChildCount() > 0);
            // The friend list holds only B, so its first row is the recipient.
            tap(list.getChildAt(0));
            Activity packet = host.follow();
            assertEquals(ZhuanZhangActivity.class, packet.getClass());
            assertTrue(AppHost.texts(packet).containsAll(List.of("红包", B_NICK)));
            ((EditText) packet.findViewById(R.id.ed_shurujine)).setText("生日快乐");
            send(packet, "201", "123456");
            // 201 yuan passes the 200 yuan cap by one and must be refused before anything is sent.
            awaitToast("红包金额不能大于200元！");
            send(packet, "8", "123456");
            awaitToast("红包发送成功！");

            logIn(B);
            long before = balance();
            packets = host.launch(new Intent(RuntimeEnvironment.getApplication(), HongBaoXiangXi.class).putExtra("hongbao", ""), HongBaoXiangXi.class);
            host.settle(800);
            ListView lv = packets.findViewById(R.id.listview);
            // The first row after any header rows is the newest packet.
            View row = lv.getChildAt(lv.getHeaderViewsCount());
            assertTrue(AppHost.texts(row).containsAll(List.of("8.00", A_NICK)));
            lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
            // Clicking the row opens a popup; its content must show the message and the amount.
            View opened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(AppHost.texts(opened).toString(), AppHost.texts(opened).containsAll(List.of("生日快乐", "8.00")));
            tap(opened.findViewById(R.id.line_pop));
            Activity details = host.follow();
            assertEquals(HongBaoXiangQingActivity.class, details.getClass());
            assertTrue(AppHost.texts(details).containsAll(List.of(A_NICK, "生日快乐", "8.00  元")));
            tap(details.findViewById(R.id.tv_hongbaoxiangqing_zhuangtai));
            awaitToast("领取成功！");
            // Eight yuan is 800 fen.
            assertEquals(before + 800, balance());
            // The row count before the long press, so the deletion shows as exactly one row fewer.
            int shown = lv.getCount(); // a long press on the record offers 删除, and it goes
            lv.getOnItemLongClickListener().onItemLongClick(lv, row, lv.getHeaderViewsCount(), 0);
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            host.settle(800);
            assertEquals(shown - 1, lv.getCount());
        } finally {
            unfriend();
        }
    }

    /**
     * The downline screen must list B and the member 13800000003 with their nicknames, and must
     * not show 租客甲.
     */
    @Test
    public void theMembersABroughtInShowOnTheDownlineScreen() {
        logIn(A);
        Activity downline = host.launch(XiaXianActivity.class);
        host.settle(800);
        ListView lv = downline.findViewById(R.id.listview);
        List<String> shown = AppHost.texts(lv);
        assertTrue(shown.toString(), shown.containsAll(List.of(B_NICK, B, "演员张", "13800000003")));
        assertTrue(!shown.contains("租客甲"));
    }

    // ------------------------------------------------------------------ helpers

    /** On the transfer (or red packet) screen: types the amount in yuan, confirms and types the payment password. */
    private void send(Activity screen, String yuan, String password) {
        ((EditText) screen.findViewById(R.id.ed_jiliyu)).setText(yuan);
        // Confirming brings up the payment password keypad that typePassword reads.
        tap(screen.findViewById(R.id.btn_queren));
        typePassword(password);
    }

    /** The newest row of a records screen, after it reloads as it comes back to the front. */
    private View firstRecord(Activity records) {
        // Activity keeps its Instrumentation in the private field mInstrumentation, read here by
        // reflection to drive the lifecycle by hand.
        android.app.Instrumentation in = org.robolectric.util.ReflectionHelpers.getField(records, "mInstrumentation");
        // Pause then resume makes the screen reload its list as it does when it comes back to the
        // front.
        in.callActivityOnPause(records);
        in.callActivityOnResume(records);
        host.settle(800);
        ListView lv = records.findViewById(R.id.listview);
        // Skips header rows: the child at the header count is the first record.
        return lv.getChildAt(lv.getHeaderViewsCount());
    }

    /**
     * Opens the newest record, after the header rows, and returns the screen it starts.
     */
    private Activity openRecord(Activity records) {
        ListView lv = records.findViewById(R.id.listview);
        // The child view and the position passed to performItemClick both skip the headers, as in
        // firstRecord.
        lv.performItemClick(lv.getChildAt(lv.getHeaderViewsCount()), lv.getHeaderViewsCount(), 0);
        return host.follow();
    }

    /** On the deposit screen that opened: pays from the balance, confirms and types the payment password. */
    private void payDeposit(String password) {
        // Must run right after the step that opened the deposit screen, since follow returns the
        // newest screen.
        Activity pay = host.follow();
        assertEquals(PayRarnestActivity.class, pay.getClass());
        host.settle(800);
        tap(pay.findViewById(R.id.btn_pay));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(800);
        typePassword(password);
        // Success is shown by the next screen being PayRarnestSuccessActivity.
        assertEquals(PayRarnestSuccessActivity.class, host.follow().getClass());
    }

    /** On the cart tab, the single items' line of that name (自选套餐 or 代付自选套餐): 立即租赁, and its deposit paid. */
    private void buyOptional(String name, String password) {
        // Opens the line's item screen from a new main screen; 立即租赁 then opens the deposit screen
        // that payDeposit pays.
        Activity items = openOptional(name);
        tap(items.findViewById(R.id.ll_buy_now));
        host.settle(1200);
        payDeposit(password);
        host.settle(1000);
    }

    /** On the cart tab, opens the single items' line of that name; returns its screen. */
    private Activity openOptional(String name) {
        // A new main screen every call, so the cart tab shows the cart as it is now.
        Activity main = host.launch(MainActivity.class);
        tap(tab(main, "购物车"));
        host.settle(1500);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text that contains the name, so 自选套餐 would also find 代付自选套餐;
        // only a TextView reading exactly the name is kept.
        View row = found.stream().filter(v -> name.equals(((android.widget.TextView) v).getText().toString())).findFirst().get();
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        row.performClick();
        Activity items = host.follow();
        host.settle(1500);
        return items;
    }

    /** Backs out of a screen for good: the phone destroys it, and the packet screen's dates (static fields) go with it. */
    private static void leave(Activity screen) {
        // finish alone leaves the Activity alive under Robolectric; the direct destroy call runs
        // onDestroy as the phone would.
        screen.finish();
        ((android.app.Instrumentation) org.robolectric.util.ReflectionHelpers.getField(screen, "mInstrumentation")).callActivityOnDestroy(screen);
    }

    /** The main screen's bottom tab that shows the text (as CartTest finds it). */
    private static View tab(Activity main, String name) {
        // Walks up from each view that shows the name until it reaches a direct child of the
        // TabWidget; views outside the tab bar run out of parents and are skipped.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.TabWidget)) v = (View) v.getParent();
            if (v.getParent() instanceof android.widget.TabWidget) return v;
        }
        // Reached only when no view showing the name sits inside the TabWidget.
        throw new AssertionError("no tab " + name);
    }

    /** From the screen's 代付: 找好友代付, and B in the friend list; returns the friend list's screen. */
    private Activity askB(Activity from) {
        // From 代付, 找好友代付 opens the friend list; the first row must be B with nickname then number.
        tap(from.findViewById(R.id.ll_buy_daifu));
        tap(host.follow().findViewById(R.id.ll_zhuanzhang_haoyou));
        Activity friends = host.follow();
        ListView list = friends.findViewById(R.id.lv_xuanzehaoyou);
        await(() -> list.getChildCount() > 0);
        assertEquals(List.of(B_NICK, B), AppHost.texts(list.getChildAt(0)));
        tap(list.getChildAt(0));
        return friends;
    }

    /** Taps + on the single item's row. */
    private void plusOne(Activity screen, String name) {
        // Waits first so the item list has loaded before its texts are searched.
        host.settle(1000);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.findViewById(R.id.iv_plus) == null) row = (View) row.getParent();
        tap(row.findViewById(R.id.iv_plus));
        host.settle(500);
    }

    /** The signed-in member's cart lines leased on the day: product number and the number of whoever asked to be paid for. */
    private static List<String> cartLines(String day) throws Exception {
        List<String> out = new ArrayList<>();
        // Goes through every list in the cart data (packets, single items and any other entries),
        // each read as an array; each line on the day becomes its productNo, a space, and its
        // daifuno or nothing.
        for (java.util.Map.Entry<String, JsonElement> l : data(api("shopCar/list", "token", token())).getAsJsonObject().entrySet())
            for (JsonElement e : l.getValue().getAsJsonArray())
                if (e.getAsJsonObject().get("leaseTime").getAsString().equals(day))
                    out.add(e.getAsJsonObject().get("productNo").getAsString() + " " + (e.getAsJsonObject().has("daifuno") ? e.getAsJsonObject().get("daifuno").getAsString() : ""));
        return out;
    }

    /** The signed-in member's cart record of a packet leased on the day, or null. */
    private static String cartNo(String day) throws Exception {
        // Only packet lines are searched; the first one on the day is returned, null when none
        // matches.
        for (JsonElement e : data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("packetList"))
            if (e.getAsJsonObject().get("leaseTime").getAsString().equals(day)) return e.getAsJsonObject().get("shopCarNo").getAsString();
        return null;
    }

    private static String token() {
        // The current member is whoever logIn signed in last, so every API call here acts for that
        // member.
        return AppMemberCommon.getInstance().getCurrentMember().getToken();
    }

    /** Starts the app with the member's saved log-in, as StartTest does; the start signs in to chat too. */
    private Activity logIn(String mobile) {
        // The previous host is dropped; screens opened before this call are not reused after it.
        host = new AppHost();
        Activity main = host.startWithSavedLogIn(mobile);
        assertEquals(MainActivity.class, main.getClass());
        // The chat sign-in finishes on its own; await gives it up to 6 s, and the assertion after
        // it fails if it never completed.
        await(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
        assertEquals(mobile, EMClient.getInstance().getCurrentUser());
        return main;
    }

    /** A finds B by phone number and asks; B accepts under 好友申请 (as ChatTest does). */
    private void befriend() {
        logIn(A);
        // Screens are launched directly here, where ChatTest reaches them through the chat screen.
        Activity search = host.launch(SouSuoHaoYouActivity.class);
        ((EditText) search.findViewById(R.id.ed_sousuohaoyou)).setText(B);
        tap(search.findViewById(R.id.btn_addhaoyou));
        awaitToast("请求发送成功！");
        logIn(B);
        Activity requests = host.launch(ShenQingActivity.class);
        host.settle(500);
        // The first 同意 on the requests screen is tapped, which assumes A's request is the only one
        // pending.
        tapText(requests.getWindow().getDecorView(), "同意");
        awaitToast("已添加好友");
    }

    /** The signed-in member removes the friend (long press on 我的好友, 删除该好友). */
    private void unfriend() {
        // Always signs in as A first, so it can be called from a finally block whoever is signed
        // in at that point.
        logIn(A);
        Activity chat = host.launch(LiaoTianActivity.class);
        tap(chat.findViewById(R.id.btn_haoyouliebiao));
        tap(chat.findViewById(R.id.ll_liaotian_wodehaoyou));
        ListView friends = chat.findViewById(R.id.lv_haoyou);
        await(() -> friends.getChildCount() > 0);
        // Long-presses the first friend row; with the two members only friends of each other this
        // is B.
        friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        awaitToast("删除成功！");
    }

    /** Lets time run until the condition holds, at most 6 s. */
    private void await(BooleanSupplier done) {
        // 24 rounds of 250 ms: at most 6 s. It returns quietly when time runs out, so callers
        // assert the condition afterwards.
        for (int n = 0; n < 24 && !done.getAsBoolean(); n++) host.settle(250);
    }

    private void awaitToast(String text) {
        // The latest toast must match exactly; ShadowToast.reset is not called here, so a toast
        // left over from an earlier step that reads the same text also passes.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A finger's tap: only on a shown view that takes clicks. */
    private void tap(View view) {
        // Fails the test instead of clicking a hidden or non-clickable view, which a finger could
        // not reach.
        assertTrue(view.isShown() && view.isClickable());
        view.performClick();
        host.settle(300);
    }

    /** Taps the shown view that reads the text (or the one under it that takes the touch). */
    private void tapText(View root, String text) {
        // Finds the first view that contains the text, then climbs until a view with a click
        // listener is found, which is tapped.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text + " in " + AppHost.texts(root), !found.isEmpty());
        View v = found.get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    /** The row of the member's equipment orders (不使用 tab) that leases on the day. */
    private View orderRow(String day) {
        // A new order list screen each call, so the rows are fresh.
        Activity orders = host.launch(OrderMoviesLeaseActivity.class);
        host.settle(800);
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position;
        // position 0 is the first tab.
        android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_dingdan_moview + ":0");
        ListView lv = f.getView().findViewById(R.id.lv_order_fragmen);
        // Only the rows laid out are searched; a matching order further down the list is not
        // found.
        for (int i = 0; i < lv.getChildCount(); i++)
            if (AppHost.texts(lv.getChildAt(i)).contains(day)) return lv.getChildAt(i);
        throw new AssertionError("no order on " + day);
    }

    /** Types the digits on the payment password keypad that pops up. */
    private void typePassword(String digits) {
        // Keypad position for a digit: '1' to '9' give 0 to 8 and '0' gives 10, so "654321" taps
        // 5, 4, 3, 2, 1, 0; position 9 is never tapped.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView keys = w.getContentView().findViewById(R.id.gv_keybord);
        for (char c : digits.toCharArray()) {
            int pos = c == '0' ? 10 : c - '1';
            // The key's view comes from the adapter rather than from the grid's children, so the
            // click works even if the grid has not laid out its keys.
            keys.performItemClick(keys.getAdapter().getView(pos, null, keys), pos, pos);
        }
        host.settle(1000);
    }

    /** The packet's screen as the packet list opens it (as CartTest does). */
    private Activity openPacket(String pkNo, String name, long price) throws Exception {
        // Packets from the list default to shop S1001 on CarMoviesPackageActivity.
        return openPacket(CarMoviesPackageActivity.class, "S1001", pkNo, name, price);
    }

    private Activity openPacket(Class<? extends Activity> screenType, String shopNo, String pkNo, String name, long price) throws Exception {
        // Fills the packet bean with the fields the packet list would pass; price is in fen, so
        // 130000 is 1300 yuan.
        AppGetPkByShopAndMenuId pack = new AppGetPkByShopAndMenuId();
        pack.setPkNo(pkNo);
        pack.setName(name);
        pack.setPrice(price);
        pack.setShopNo(shopNo);
        pack.setDiscountstatus("1"); // as the list gives it
        // One discount query gives both extras: tcDiscountAll as zhekou and ddDiscountAll as
        // dandianzhekou, each passed as its JSON text.
        JsonObject discounts = data(api("equipment/discountAll", "shopNo", shopNo)).getAsJsonObject();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screenType);
        i.putExtra("object", pack);
        i.putExtra("shop", GsonUtils.getInstance().fromJson(data(api("shop/shopHome", "shopNo", shopNo)).toString(), AppShopHome.class));
        i.putExtra("zhekou", discounts.get("tcDiscountAll").toString());
        i.putExtra("dandianzhekou", discounts.get("ddDiscountAll").toString());
        Activity screen = host.launch(i, screenType);
        host.settle(1500);
        return screen;
    }

    /** Opens the screen's calendar, taps each day and confirms (as CartTest does). */
    private void pickDates(Activity screen, String... days) throws Exception {
        // The calendar opens in a popup; its list holds months, and each day cell is tagged with
        // its Date.
        screen.findViewById(R.id.ll_calendar).performClick();
        host.settle(300);
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView months = calendar.findViewById(R.id.calendar_view);
        for (String d : days) {
            // A parsed "yyyy-MM-dd" date is midnight local time, which has to equal the tag the
            // calendar put on the day's cell.
            java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse(d);
            View cell = calendar.findViewWithTag(date);
            // When the day is not on a shown month, the list is moved to each month in turn until
            // the cell appears.
            for (int m = 0; cell == null && m < months.getCount(); m++) {
                months.setSelection(m);
                host.settle(100);
                cell = calendar.findViewWithTag(date);
            }
            assertNotNull(d + " not in the calendar", cell);
            cell.performClick();
            host.settle(100);
        }
        // Only after every day is tapped is the choice confirmed and the popup closed.
        calendar.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        host.settle(300);
    }

    private static String day(int fromToday) {
        // Calendar.add rolls across month and year ends, so day(40) taken near the end of a month
        // still gives a valid date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The signed-in member's balance in fen, as the server keeps it. */
    private static long balance() throws Exception {
        // The server's balance field, read as a long in fen, so 50 yuan is 5000.
        return data(api("member/info", "token", token())).getAsJsonObject().get("balance").getAsLong();
    }
}
