/*
 * Robolectric tests that drive the rental app's packet, single-item, cart, checkout and address
 * screens by tapping views. They then check two things: the text those screens show, and the cart
 * and order state read back from the server through api and data with the current member's token.
 * Each test logs a member in, opens a screen with an Intent carrying the beans and discount JSON
 * fetched from the server, and picks days through the calendar popup. host.settle is called after
 * each step so queued work finishes before the next tap or assertion. Server prices are in
 * hundredths of a yuan (120000 is a 1200 yuan packet), while screens show yuan.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belriria.yingbao.activity.CarMoviesPackage2Activity;
import com.belriria.yingbao.activity.CarMoviesPackageActivity;
import com.belriria.yingbao.activity.CartActivity;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.MoviesSingleEquipmentsActivity;
import com.belriria.yingbao.activity.MyAddressActivity;
import com.belriria.yingbao.activity.OrderAddressConfirmActivity;
import com.belriria.yingbao.activity.PayRarnestActivity;
import com.belriria.yingbao.activity.PayRarnestSuccessActivity;
import com.belriria.yingbao.activity.ShootShopActivity;
import com.belriria.yingbao.activity.StartActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Shoot;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


import org.junit.Test;

import static com.belriria.yingbao.AppHost.api;
import static com.belriria.yingbao.AppHost.data;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;






import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart and ordering: adding with dates and stock, the cart tab, direct buy, addresses. Each test has its own member. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * One host per test instance; JUnit builds a new CartTest for every test method, so screens
     * launched by one test are never followed or settled by another.
     */
    private final AppHost host = new AppHost();

    /**
     * A packet add is refused until days are picked, and a tap on the sold-out day does not select
     * it. A single item added through need_other then joins the packet's line, so the server cart
     * holds both on the same days, the single's parentid pointing at the packet's thisid.
     */
    @Test
    public void packetAndSingleItemAreAddedWithTheirDatesAndASoldOutDayCannotBeChosen() throws Exception {
        // Runs before logIn because it only calls the API with another member's token. The stock
        // on day(4) is already taken when the test member's packet screen loads its calendar.
        soldOut("P1001", day(4));
        logIn("13800000051");
        Activity packet = openPacket("P1001", "FS7 纪录片套餐", 120000);
        packet.findViewById(R.id.ll_add_cart).performClick(); // no dates yet: refused, and the button stays usable
        host.settle(300);
        assertTrue(packet.findViewById(R.id.ll_add_cart).isEnabled());
        // day(4) is tapped together with three later days; the expected text leaves it out, so the
        // sold-out day's tap must not select it.
        pickDates(packet, day(4), day(5), day(6), day(7));
        String dates = day(5) + "," + day(6) + "," + day(7);
        assertEquals(dates, text(packet, R.id.et_calendar));
        // 1200 a day for 3 days is 3600, and the three-day 95% gives 3600 × 0.95 = 3420.
        assertEquals("3420.0元", text(packet, R.id.cart_price)); // 1200 a day, 95% from 3 days

        assertTrue(packet.findViewById(R.id.need_other).isShown());
        packet.findViewById(R.id.need_other).performClick();
        // The singles screen started by need_other, opened in the packet's context.
        Activity singles = follow();
        row(singles, "索尼 FS7 摄像机").findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        singles.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // Pausing and resuming the packet screen lets it show the single just added on the screen
        // it started.
        back(packet);
        assertTrue(AppHost.texts(packet).contains("索尼 FS7 摄像机"));
        // (1200 + 800) × 3 days = 6000, × 0.95 = 5700.
        assertEquals("5700.0元", text(packet, R.id.cart_price)); // + 800 a day, 95%
        packet.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);

        // Server side of the same add: the packet and the single are separate lists in the cart
        // object, each of which must hold exactly one line.
        JsonObject cart = data(api("shopCar/list", "token", token())).getAsJsonObject();
        JsonObject p = only(cart.getAsJsonArray("packetList"));
        JsonObject single = only(cart.getAsJsonArray("equipmentList"));
        assertEquals("P1001", p.get("productNo").getAsString());
        assertEquals(dates, p.get("leaseTime").getAsString());
        assertEquals("E1001", single.get("productNo").getAsString());
        assertEquals(dates, single.get("leaseTime").getAsString());
        assertEquals(p.get("thisid").getAsString(), single.get("parentid").getAsString());
    }

    /**
     * Two packets added on different day counts, then the cart tab's per-line totals, the
     * item-count badge and the ticked totals are checked.
     */
    @Test
    public void cartTabShowsTheItemsWithTotalsAndCount() throws Exception {
        Activity main = logIn("13800000052");
        addPacket("P1001", "FS7 纪录片套餐", 120000, day(8), day(9), day(10));
        addPacket("P1002", "访谈灯光套餐", 130000, day(8), day(9));
        openTab(main, "购物车");
        List<String> texts = AppHost.texts(main);
        // P1001 for 3 days is 1200 × 3 × 0.95 = 3420; P1002 for 2 days is 1300 × 2 = 2600 with no
        // discount below three days.
        assertTrue(texts.toString(), texts.contains("器材类租赁(2件)") && texts.contains("3420.00元") && texts.contains("2600.00元"));
        // The badge sits inside the cart tab found by its label, and counts two lines.
        assertEquals("2", ((TextView) tab(main, "购物车").findViewById(R.id.tv_card_num)).getText().toString());
        // Ticks every line; the totals below are read only after this tap.
        main.findViewById(R.id.iv_quanxuan).performClick();
        host.settle(300);
        assertEquals("6020.00元", text(main, R.id.tv_total_privce));
        // The deposit pairing that matches is 30% of 3420 = 1026 plus 20% of 2600 = 520, giving
        // 1546; the other pairing would give 1464.
        assertEquals("1546.00元", text(main, R.id.bt_checkout)); // deposits: 30% and 20%
    }

    @Test
    public void oneItemIsDeletedFromTheCartTab() throws Exception {
        Activity main = logIn("13800000054");
        addPacket("P1001", "FS7 纪录片套餐", 120000, day(11));
        addPacket("P1002", "访谈灯光套餐", 130000, day(11));
        openTab(main, "购物车");
        row(main, "访谈灯光套餐").findViewById(R.id.iv_delete).performClick();
        // The delete button asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(main).contains("器材类租赁(1件)"));
        assertTrue(!AppHost.texts(main).contains("访谈灯光套餐"));
        // Only the P1001 line is left on the server.
        JsonArray left = data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("packetList");
        assertEquals("P1001", only(left).get("productNo").getAsString());
    }

    /**
     * Checking out a ticked cart line opens the deposit payment screen and creates an order at the
     * line's price and days.
     */
    @Test
    public void theCartIsSettledIntoAnOrder() throws Exception {
        Activity main = logIn("13800000055");
        addPacket("P1002", "访谈灯光套餐", 130000, day(12), day(13));
        openTab(main, "购物车");
        main.findViewById(R.id.iv_quanxuan).performClick();
        host.settle(300);
        main.findViewById(R.id.bt_checkout).performClick();
        host.settle(1500);
        // host.follow directly, since the checkout tap was already settled.
        Activity pay = host.follow();
        assertEquals(PayRarnestActivity.class, pay.getClass());
        JsonObject order = only(data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"));
        assertEquals("P1002", order.get("productNo").getAsString());
        // 1300 a day for 2 days is 2600 yuan, stored as 260000.
        assertEquals(260000, order.get("realPrice").getAsLong());
        assertEquals(day(12) + "," + day(13), order.get("leaseTime").getAsString());
    }

    /**
     * A direct buy from the packet screen creates an order without going through the cart. A
     * studio booked for three days at its half-day rate is then checked as well.
     */
    @Test
    public void aDirectBuyMakesAnOrder() throws Exception {
        logIn("13800000056");
        Activity packet = openPacket("P1001", "FS7 纪录片套餐", 120000);
        pickDates(packet, day(14));
        packet.findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        assertEquals(PayRarnestActivity.class, host.follow().getClass());
        JsonObject order = only(data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"));
        assertEquals("P1001", order.get("productNo").getAsString());
        // One day of P1001: 1200 yuan, stored as 120000.
        assertEquals(120000, order.get("realPrice").getAsLong());
        // The direct buy leaves no cart line behind.
        assertEquals(0, data(api("shopCar/getShopCarCounts", "token", token())).getAsInt());

        // a studio for three days, at the half-day price the user picks
        JsonElement studio = data(api("scene/list", "name", "300平米绿幕棚")).getAsJsonObject().getAsJsonArray("rows").get(0);
        // The Shoot bean is rebuilt from the server's first matching row, as the screen expects it
        // in the "object" extra.
        Activity scene = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShootShopActivity.class)
                .putExtra("object", GsonUtils.getInstance().fromJson(studio.toString(), Shoot.class)), ShootShopActivity.class);
        host.settle(1500);
        pickDates(scene, day(40), day(41), day(42));
        // 3000 × 0.95 = 2850 per day once three days are picked.
        assertEquals("2850.00/天", text(scene, R.id.radiogroup_3)); // 3000.00 a day at the three-day 95%
        assertTrue(scene.findViewById(R.id.radiogroup_2).isShown());
        // Chooses the half-day rate before buying.
        scene.findViewById(R.id.radiogroup_2).performClick();
        scene.findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        JsonObject booked = data(api("order/list", "token", token(), "orderCategory", "scene")).getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        // 1800 × 3 days = 5400, × 0.95 = 5130.00 yuan, stored as 513000.
        assertEquals(513000, booked.get("realPrice").getAsLong()); // 1800.00 a half day, three days at 95%
    }

    /**
     * With no member logged in, an add is refused with a log-in prompt and the button stays
     * enabled.
     */
    @Test
    public void addingWhileLoggedOutAsksToLogIn() throws Exception {
        AppMemberCommon.getInstance().setCurrentMember(new Login()); // a fresh app process: nobody logged in
        // Marks the app as already started once, so the start screen's next screen is followed
        // rather than a first-start path.
        AppSetting.getInstance().putBoolean("isFirstStart", false);
        host.launch(StartActivity.class);
        host.settle(1500);
        // The screen the start screen moves on to is taken off the queue so later follow calls see
        // the packet's screens.
        host.follow();
        Activity packet = openPacket("P1001", "FS7 纪录片套餐", 120000);
        packet.findViewById(R.id.ll_add_cart).performClick();
        host.settle(300);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(packet.findViewById(R.id.ll_add_cart).isEnabled());
    }

    /**
     * A loose single's cart line follows quantity changes, disappears when its items are bought
     * and paid, and disappears when deleted from the cart screen.
     */
    @Test
    public void aQuantityChangeChangesTheTotalAndTheLineGoesWhenPaidOrDeleted() throws Exception {
        Activity main = logIn("13800000053");
        Activity shop = openSingles(host);
        // day(35) is not next to the other two days; the three picked days still count as three
        // for the discount.
        pickDates(shop, day(15), day(16), day(35));
        row(shop, "索尼 FS7 摄像机").findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        shop.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        openTab(main, "购物车");
        // 800 × 3 days × 0.95 = 2280.
        assertTrue(AppHost.texts(main).contains("2280.00元")); // 800 a day, 95% from 3 days

        // 自选套餐 is the cart line under which singles added without a packet appear.
        row(main, "自选套餐").performClick();
        Activity items = follow();
        // The items screen labels the 95% rate as 9.5折.
        assertTrue(AppHost.texts(items).toString(), AppHost.texts(items).contains("9.5折"));
        row(items, "索尼 FS7 摄像机").findViewById(R.id.iv_plus).performClick();
        host.settle(300);
        // Two cameras: 1600 × 3 × 0.95 = 4560.
        assertEquals("4560.0元", text(items, R.id.cart_price));
        items.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        back(main);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("4560.00元"));
        JsonObject single = only(data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("equipmentList"));
        // The quantity change is saved on the server line, not only on the screen.
        assertEquals(2, single.get("productNum").getAsInt());

        row(main, "自选套餐").performClick(); // its items bought and paid: the line goes
        follow().findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        // Paying opens a confirm dialog, then a keypad popup for the six-digit entry.
        follow().findViewById(R.id.btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(800);
        // The keypad is the grid inside the latest popup window.
        GridView keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_keybord);
        for (int k = 0; k < 6; k++) keys.performItemClick(keys.getAdapter().getView(k, null, keys), k, k); // 123456
        assertEquals(PayRarnestSuccessActivity.class, follow().getClass());
        // After payment the bought singles leave the server cart.
        assertEquals(0, data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("equipmentList").size());

        // The singles screen opened earlier still holds its days and count, so one tap adds the
        // same line again.
        shop.findViewById(R.id.ll_add_cart).performClick(); // added again, and deleted on the cart screen
        host.settle(1500);
        // The standalone cart screen rather than the main screen's tab.
        Activity cart = host.launch(CartActivity.class);
        host.settle(1500);
        row(cart, "自选套餐").findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("equipmentList").size());
    }

    /**
     * A light with no day discount keeps its own price when three days are picked on its own
     * screen opened from the cart line.
     */
    @Test
    public void aCartItemWithoutTheDayDiscountShowsItsOwnPriceForTheDaysPickedOnItsScreen() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        Activity shop = openSingles(host);
        pickDates(shop, day(44));
        View lights = row(shop, "灯光"); // the category on the left
        ((android.widget.AdapterView<?>) lights.getParent()).performItemClick(lights, ((android.widget.AdapterView<?>) lights.getParent()).getPositionForView(lights), 0);
        // Lets the right-hand list reload for the chosen category.
        host.settle(500);
        row(shop, "阿莱 M18 灯").findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        shop.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // OrderTest.logIn leaves no main screen to reuse, so one is launched here.
        Activity main = host.launch(MainActivity.class);
        openTab(main, "购物车");
        row(main, "自选套餐").performClick();
        Activity items = follow();
        View line = row(items, "阿莱 M18 灯");
        ((android.widget.AdapterView<?>) line.getParent()).performItemClick(line, ((android.widget.AdapterView<?>) line.getParent()).getPositionForView(line), 0);
        // The single item screen opened from the line's item row.
        Activity single = follow();
        pickDates(single, day(44), day(45), day(46));
        // Three picked days are shown as 3天.
        assertEquals("3天", text(single, R.id.tv_days));
        assertEquals("500.0", text(single, R.id.tv_price)); // the shop's 95% from 3 days is not for this light
    }

    /**
     * An empty confirm screen offers adding an address, and after one is added it lists it.
     */
    @Test
    public void anAddressAddedIsOfferedAtConfirm() throws Exception {
        logIn("13800000057");
        Activity confirm = host.launch(OrderAddressConfirmActivity.class);
        host.settle(1000);
        // Empty state text when the member has no address.
        assertTrue(AppHost.texts(confirm).contains("暂无收货地址，请先新增"));
        addAddress(confirm);
        // The listed address is the chosen city joined to the street, then a newline, then
        // receiver and phone.
        assertTrue(AppHost.texts(confirm).toString(), AppHost.texts(confirm).contains("北京朝阳路1号\n租客庚 13800000057"));
    }

    /**
     * The My tab's address list shows an address added from it, and its loading dialog is closed
     * afterwards.
     */
    @Test
    public void anAddressAddedShowsInMyAddresses() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        Activity main = host.launch(MainActivity.class);
        openTab(main, "我的");
        main.findViewById(R.id.rl_address).performClick(); // the My tab's 收货地址
        Activity mine = follow();
        assertEquals(MyAddressActivity.class, mine.getClass());
        addAddress(mine);
        assertTrue(AppHost.texts(mine).toString(), AppHost.texts(mine).contains("北京朝阳路1号\n租客庚 13800000057"));
        assertTrue("正在加载... left over the list", !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A direct buy from the single item screen orders the quantity shown, not one.
     */
    @Test
    public void aDirectBuyOfASingleItemOrdersTheCountItShows() throws Exception {
        logIn("13800000058");
        Activity shop = openSingles(host);
        row(shop, "佳能 C300 摄像机").findViewById(R.id.tv_name).performClick();
        Activity single = follow();
        pickDates(single, day(17));
        // Two taps from an empty count reach 2.
        single.findViewById(R.id.iv_plus).performClick();
        single.findViewById(R.id.iv_plus).performClick();
        assertEquals("2", text(single, R.id.tv_digital));
        single.findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        JsonObject order = only(data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"));
        // 2 × 600 × 1 day = 1200 yuan, stored as 120000.
        assertEquals(120000, order.get("realPrice").getAsLong()); // two at 600 a day
    }

    /**
     * The single item screen keeps the days picked on the list it was opened from and orders with
     * them.
     */
    @Test
    public void aSingleItemOpenedFromTheListIsOrderedWithTheListsDates() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        // One plus tap on the list, then buying straight from the item screen.
        fs7Screen(1, day(24), day(25)).findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        JsonObject order = only(data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows"));
        assertEquals(day(24) + "," + day(25), order.get("leaseTime").getAsString());
    }

    /**
     * Reopening a post-production packet does not keep days picked on an earlier screen; the add
     * uses its one default day.
     */
    @Test
    public void aPostProductionPacketReopenedAddsTheDefaultDayItShows() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        // Days are picked on the first screen, but nothing is added from it.
        pickDates(openPacket(CarMoviesPackage2Activity.class, "S1004", "P4101", "调色包天套餐", 180000), day(26), day(27), day(28));
        Activity again = openPacket(CarMoviesPackage2Activity.class, "S1004", "P4101", "调色包天套餐", 180000);
        // 180000 / 100 = 1800 yuan for the single default day.
        assertEquals("1800.0元", text(again, R.id.cart_price));
        again.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1000);
        // One default day is what the server line records.
        assertEquals(1, only(data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("packetList")).get("dayNum").getAsInt());
    }

    /**
     * Days picked on one packet's screen are not carried to the next packet opened.
     */
    @Test
    public void aPacketOpenedAfterAnotherStartsWithoutItsDates() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        pickDates(openPacket("P1001", "FS7 纪录片套餐", 120000), day(18), day(19));
        Activity second = openPacket("P1002", "访谈灯光套餐", 130000);
        second.findViewById(R.id.ll_add_cart).performClick(); // no dates of its own: refused
        host.settle(1000);
        // Only the second packet's own day is picked before the add that succeeds.
        pickDates(second, day(20));
        second.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1000);
        // The line holds day(20) only, without the first packet's days.
        assertEquals(day(20), only(data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("packetList")).get("leaseTime").getAsString());
    }

    /**
     * Singles from two categories are added together, bought, and asked of another member to pay.
     * Each order holds both singles.
     */
    @Test
    public void singleItemsOfTwoCategoriesAreAddedBoughtAndAskedOfAFriend() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        Activity shop = openSingles(host);
        pickDates(shop, day(29));
        row(shop, "索尼 FS7 摄像机").findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        // Switching category keeps the count already set in the first one.
        View tripods = row(shop, "三脚架"); // the category on the left
        ((android.widget.AdapterView<?>) tripods.getParent()).performItemClick(tripods, ((android.widget.AdapterView<?>) tripods.getParent()).getPositionForView(tripods), 0);
        host.settle(500);
        row(shop, "萨科 三脚架").findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        shop.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // One cart line per single item, two in all.
        assertEquals(2, data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("equipmentList").size());
        // The same screen and its counts are used for the direct buy and then for 代付.
        shop.findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        shop.findViewById(R.id.ll_buy_daifu).performClick();
        follow().findViewById(R.id.ll_zhuanzhang_moshengren).performClick();
        Activity payer = follow();
        ((EditText) payer.findViewById(R.id.ed_money)).setText("13800000002");
        // Sends the request to pay to the number typed in the amount field.
        payer.findViewById(R.id.btn_next).performClick();
        host.settle(1500);
        JsonArray orders = data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows");
        assertEquals(2, orders.size()); // bought, and asked of 13800000002
        // Each of the two orders carries both singles.
        for (JsonElement o : orders)
            assertEquals(2, data(api("order/orderProduct", "token", token(), "orderNo", o.getAsJsonObject().get("orderNo").getAsString())).getAsJsonArray().size());
    }

    /**
     * The single item screen's total is count × daily price × days, recomputed on each plus and
     * minus.
     */
    @Test
    public void theSingleItemScreensTotalIsItsCountForItsDaysAfterPlusAndMinus() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        // Two plus taps on the list, so the screen opens with a count of 2.
        Activity single = fs7Screen(2, day(30), day(31));
        single.findViewById(R.id.iv_plus).performClick();
        assertEquals("4800.0元", text(single, R.id.cart_price)); // 3 at 800 a day for 2 days
        single.findViewById(R.id.iv_reduction).performClick();
        // Back to two: 2 × 800 × 2 days = 3200.
        assertEquals("3200.0元", text(single, R.id.cart_price));
    }

    /**
     * Saving a post-production line unchanged from the cart keeps its days. Adding two of a single
     * held only once in stock is refused, and one is then accepted.
     */
    @Test
    public void aPostProductionPacketLineSavedUnchangedFromTheCartKeepsItsDates() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        Activity packet = openPacket(CarMoviesPackage2Activity.class, "S1004", "P4101", "调色包天套餐", 180000);
        pickDates(packet, day(32), day(33), day(34));
        packet.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1000);
        Activity main = host.launch(MainActivity.class);
        openTab(main, "购物车");
        row(main, "调色包天套餐").performClick();
        Activity line = follow();
        assertEquals(CarMoviesPackage2Activity.class, line.getClass());
        line.findViewById(R.id.ll_add_cart).performClick(); // 修改购物车, nothing changed
        host.settle(1000);
        JsonObject p = only(data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("packetList"));
        // Days and day count survive the unchanged save.
        assertEquals(day(32) + "," + day(33) + "," + day(34), p.get("leaseTime").getAsString());
        assertEquals(3, p.get("dayNum").getAsInt());

        back(main); // 添加其他 on the line: two of a single item in stock once are refused, then one is added
        row(main, "调色包天套餐").performClick();
        Activity again = follow();
        assertTrue(again.findViewById(R.id.need_other).isShown());
        again.findViewById(R.id.need_other).performClick();
        Activity singles = follow();
        row(singles, "达芬奇调色工作站").findViewById(R.id.iv_plus).performClick();
        // The second tap asks for two, more than is held.
        row(singles, "达芬奇调色工作站").findViewById(R.id.iv_plus).performClick();
        singles.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // The refusal comes as a dialog whose message names the stock shortage, 库存不足.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refused).getMessage().toString(), shadowOf(refused).getMessage().toString().contains("库存不足"));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Back to one, which the stock allows.
        row(singles, "达芬奇调色工作站").findViewById(R.id.iv_reduction).performClick();
        assertEquals("1", ((TextView) row(singles, "达芬奇调色工作站").findViewById(R.id.tv_digital)).getText().toString());
        singles.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        JsonObject single = only(data(api("shopCar/list", "token", token())).getAsJsonObject().getAsJsonArray("equipmentList"));
        // Only one unit reaches the server line.
        assertEquals(1, single.get("productNum").getAsInt());
    }

    /**
     * Singles added to a post-production packet opened from the list are listed on it and counted
     * in its total.
     */
    @Test
    public void singleItemsAddedToAPostProductionPacketFromTheListAreListedOnIt() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        Activity packet = postProductionPacketWithASingle(day(43), day(44));
        assertTrue(AppHost.texts(packet).contains("达芬奇调色工作站"));
        // (1800 + 1000) × 2 days = 5600.
        assertEquals("5600.0元", text(packet, R.id.cart_price)); // 1800 and 1000 a day, 2 days
    }

    /**
     * A post-production packet with a single, rented directly and paid, makes one order holding
     * both items on the picked days, waiting for deposit checking.
     */
    @Test
    public void aPostProductionPacketWithASingleItemIsRentedAtOnceAndPaid() throws Exception {
        // A fixed member for which the keypad entry below is accepted.
        logIn("13800000001");
        Activity packet = postProductionPacketWithASingle(day(47), day(48));
        assertEquals("5600.0元", text(packet, R.id.cart_price));
        packet.findViewById(R.id.ll_buy_now).performClick();
        host.settle(1500);
        follow().findViewById(R.id.btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(800);
        GridView keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_keybord);
        // Keypad positions 0 to 5 are tapped in order.
        for (int k = 0; k < 6; k++) keys.performItemClick(keys.getAdapter().getView(k, null, keys), k, k); // 123456
        assertEquals(PayRarnestSuccessActivity.class, follow().getClass());
        JsonObject order = data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject(); // the newest
        assertOrdered(order, day(47) + "," + day(48));
        // After paying, the order waits in depositVerify.
        assertEquals("depositVerify", order.get("orderState").getAsString());
    }

    /**
     * A post-production line with a single, asked of a number, puts both items into that member's
     * cart on the line's days. A film packet's line asked the same way leaves the asker's cart.
     */
    @Test
    public void aPostProductionPacketLineWithASingleItemIsAskedOfANumberOnItsDates() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        postProductionPacketWithASingle(day(60), day(61), day(62)).findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        Activity main = host.launch(MainActivity.class);
        openTab(main, "购物车");
        row(main, "调色包天套餐").performClick();
        Activity line = follow();
        line.findViewById(R.id.ll_buy_daifu).performClick(); // 代付, 找陌生人代付
        follow().findViewById(R.id.ll_zhuanzhang_moshengren).performClick();
        Activity payer = follow();
        ((EditText) payer.findViewById(R.id.ed_money)).setText("13800000059");
        payer.findViewById(R.id.btn_next).performClick();
        // Longer settle, because the request reaches another member's cart.
        host.settle(3000);
        // Logs in the payer through the API only, to read that member's cart.
        String b = data(api("member/login", "mobile", "13800000059", "password", "abc123")).getAsJsonObject().get("token").getAsString();
        List<String> lines = new ArrayList<>();
        // Every list in the payer's cart object is walked, whatever its key, so the check does not
        // depend on which list holds each item.
        for (java.util.Map.Entry<String, JsonElement> l : data(api("shopCar/list", "token", b)).getAsJsonObject().entrySet())
            for (JsonElement e : l.getValue().getAsJsonArray())
                lines.add(e.getAsJsonObject().get("productNo").getAsString() + " " + e.getAsJsonObject().get("leaseTime").getAsString());
        assertTrue(lines.toString(), lines.containsAll(List.of("P4101 " + day(60) + "," + day(61) + "," + day(62), "E4101 " + day(60) + "," + day(61) + "," + day(62))));
        Activity packet = openPacket("P1002", "访谈灯光套餐", 130000); // a film packet's line asked of a number leaves the asker's cart
        pickDates(packet, day(63));
        packet.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        main = host.launch(MainActivity.class);
        openTab(main, "购物车");
        row(main, "访谈灯光套餐").performClick();
        follow().findViewById(R.id.ll_buy_daifu).performClick();
        follow().findViewById(R.id.ll_zhuanzhang_moshengren).performClick();
        payer = follow();
        ((EditText) payer.findViewById(R.id.ed_money)).setText("13800000059");
        payer.findViewById(R.id.btn_next).performClick();
        host.settle(3000);
        // The asker's cart no longer mentions P1002.
        assertFalse(data(api("shopCar/list", "token", token())).toString().contains("P1002"));
    }

    /**
     * Two packet lines, each with its own single and days, are settled together. The orders then
     * hold all four items on their own days, and their summed price equals the shown total.
     */
    @Test
    public void aPostProductionPacketWithASingleItemIsAddedOnItsDatesAndSettledWithItBesideAnotherTickedPacket() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        postProductionPacketWithASingle(day(63), day(64)).findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // The film packet line is added on three other days.
        Activity main = filmPacketWithASingleInTheCart(day(65), day(66), day(67));
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).containsAll(List.of("器材类租赁(2件)", "调色包天套餐", "5600.00元", "FS7 纪录片套餐", "5700.00元"))); // two lines, each with its item in its total
        main.findViewById(R.id.iv_quanxuan).performClick();
        host.settle(300);
        // The ticked total as shown, kept to compare with the orders afterwards.
        String shown = text(main, R.id.tv_total_privce);
        main.findViewById(R.id.bt_checkout).performClick();
        host.settle(1500);
        assertEquals(PayRarnestActivity.class, host.follow().getClass());
        // Sum of realPrice over every order, in hundredths.
        long ordered = 0;
        List<String> items = new ArrayList<>();
        for (JsonElement o : data(api("order/list", "token", token())).getAsJsonObject().getAsJsonArray("rows")) {
            ordered += o.getAsJsonObject().get("realPrice").getAsLong();
            for (JsonElement i : data(api("order/orderProduct", "token", token(), "orderNo", o.getAsJsonObject().get("orderNo").getAsString())).getAsJsonArray())
                items.add(i.getAsJsonObject().get("productNo").getAsString() + " " + i.getAsJsonObject().get("leaseTime").getAsString());
        }
        // Sorted so the check does not depend on order or item listing order.
        java.util.Collections.sort(items);
        String two = day(63) + "," + day(64), three = day(65) + "," + day(66) + "," + day(67);
        // Each single shares its packet's days.
        assertEquals(List.of("E1001 " + three, "E4101 " + two, "P1001 " + three, "P4101 " + two), items);
        // 560000 + 570000 = 1130000 hundredths, formatted as "11300.00元" to match the shown total.
        assertEquals(shown, String.format("%.2f元", ordered / 100.0));
    }

    /**
     * Deleting a packet line also clears its single, so the same single can be added again to a
     * new line of that packet.
     */
    @Test
    public void aSingleItemIsAddedAgainToAPacketWhoseLineLeftTheCart() throws Exception {
        OrderTest.logIn(host, OrderTest.freshMobile());
        Activity main = filmPacketWithASingleInTheCart(day(51), day(52));
        // Deletes the packet line, which held one camera single.
        row(main, "FS7 纪录片套餐").findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);

        Activity again = openPacket("P1001", "FS7 纪录片套餐", 120000);
        pickDates(again, day(53));
        assertTrue(again.findViewById(R.id.need_other).isShown());
        again.findViewById(R.id.need_other).performClick();
        Activity singles = follow();
        // Without the earlier line's single still counted, this tap shows 1.
        row(singles, "索尼 FS7 摄像机").findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        assertEquals("1", ((TextView) row(singles, "索尼 FS7 摄像机").findViewById(R.id.tv_digital)).getText().toString()); // not 已填加过！
    }

    // ------------------------------------------------------------------ helpers

    /** The single item screen of 索尼 FS7 摄像机, opened from the singles list after picking the days and tapping its + "plus" times. */
    private Activity fs7Screen(int plus, String... days) throws Exception {
        // Days are picked before the plus taps so each count is set on those days.
        Activity shop = openSingles(host);
        pickDates(shop, days);
        for (int n = 0; n < plus; n++) {
            row(shop, "索尼 FS7 摄像机").findViewById(R.id.iv_plus).performClick();
            host.settle(800);
        }
        // Tapping the image opens the item's own screen, where the list's days are expected.
        row(shop, "索尼 FS7 摄像机").findViewById(R.id.iv_image).performClick();
        return follow();
    }

    /** FS7 纪录片套餐 opened from the list, on the days, with one 索尼 FS7 摄像机 through 需要添加单品, added to the cart; returns the cart tab. */
    private Activity filmPacketWithASingleInTheCart(String... days) throws Exception {
        // The packet and its single are added in one tap.
        withASingle(openPacket("P1001", "FS7 纪录片套餐", 120000), "索尼 FS7 摄像机", days).findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // A fresh main screen so the cart tab loads the new line.
        Activity main = host.launch(MainActivity.class);
        openTab(main, "购物车");
        return main;
    }

    /** A post-production packet opened from the list, on the days, with one 达芬奇调色工作站 added through 添加其他. */
    private Activity postProductionPacketWithASingle(String... days) throws Exception {
        // Shop S1004 and packet P4101 priced at 1800 a day.
        return withASingle(openPacket(CarMoviesPackage2Activity.class, "S1004", "P4101", "调色包天套餐", 180000), "达芬奇调色工作站", days);
    }

    /** On the packet's screen: picks the days, adds one of the single item through its singles screen and comes back. */
    private Activity withASingle(Activity packet, String single, String... days) throws Exception {
        // Days come first: need_other is only asserted shown after days are picked.
        pickDates(packet, days);
        assertTrue(packet.findViewById(R.id.need_other).isShown());
        packet.findViewById(R.id.need_other).performClick();
        Activity singles = follow();
        row(singles, single).findViewById(R.id.iv_plus).performClick();
        host.settle(800);
        singles.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1500);
        // Returning to the packet screen makes it list the added single.
        back(packet);
        return packet;
    }

    /** The order holds the packet P4101 and its single item E4101 on the dates, at the 5600 yuan the packet screen showed. */
    private void assertOrdered(JsonObject order, String dates) throws Exception {
        // 5600 yuan, stored as 560000.
        assertEquals(560000, order.get("realPrice").getAsLong());
        List<String> items = new ArrayList<>();
        for (JsonElement i : data(api("order/orderProduct", "token", token(), "orderNo", order.get("orderNo").getAsString())).getAsJsonArray())
            items.add(i.getAsJsonObject().get("productNo").getAsString() + " " + i.getAsJsonObject().get("leaseTime").getAsString());
        java.util.Collections.sort(items);
        // Sorted, the single E4101 comes before the packet P4101.
        assertEquals(List.of("E4101 " + dates, "P4101 " + dates), items);
    }

    /** Fills the new-address form opened from the screen's 新增地址 and comes back to the screen. */
    private void addAddress(Activity from) {
        from.findViewById(R.id.tv_add_address).performClick();
        Activity add = follow();
        ((EditText) add.findViewById(R.id.et_name)).setText("租客庚");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000057");
        ((EditText) add.findViewById(R.id.et_address)).setText("朝阳路1号");
        Spinner city = add.findViewById(R.id.spinner_city);
        // Selects the position whose text is 北京; if several match, the last wins.
        for (int c = 0; c < city.getCount(); c++) if ("北京".equals(city.getItemAtPosition(c).toString())) city.setSelection(c);
        host.settle(300);
        add.findViewById(R.id.confirm_add).performClick();
        // Lets the save finish before checking the form closed.
        host.settle(1000);
        // The form must finish itself after saving.
        assertTrue(add.isFinishing());
        // Resumes the calling screen so it reloads its addresses.
        back(from);
    }

    /** Starts the app with the member's saved log-in, as StartTest does; returns the main screen. */
    private Activity logIn(String mobile) {
        // The saved log-in sets the current member that token() reads.
        Activity main = host.startWithSavedLogIn(mobile);
        host.settle(1500);
        // The log-in took effect for this test's member.
        assertEquals(mobile, AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
        return main;
    }

    /**
     * Read on each call, so it follows whoever is logged in at that moment.
     */
    private static String token() {
        return AppMemberCommon.getInstance().getCurrentMember().getToken();
    }

    /** The packet's screen as the packet list (MoviesPacketListActivity) opens it: the packet, the shop's home, its discounts. */
    private Activity openPacket(String pkNo, String name, long price) throws Exception {
        // Film packets: shop S1001 on CarMoviesPackageActivity.
        return openPacket(CarMoviesPackageActivity.class, "S1001", pkNo, name, price);
    }

    private Activity openPacket(Class<? extends Activity> screen, String shopNo, String pkNo, String name, long price) throws Exception {
        // The bean the packet list hands over, built by hand with the price in hundredths.
        AppGetPkByShopAndMenuId pack = new AppGetPkByShopAndMenuId();
        pack.setPkNo(pkNo);
        pack.setName(name);
        pack.setPrice(price);
        pack.setShopNo(shopNo);
        // Image path built from the lower-cased packet number, e.g. P1001 gives /img/p1001.png.
        pack.setImg("/img/" + pkNo.toLowerCase() + ".png");
        // Packet discounts go as "zhekou" and single-item discounts as "dandianzhekou", both
        // passed as JSON text.
        JsonObject discounts = data(api("equipment/discountAll", "shopNo", shopNo)).getAsJsonObject();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("object", pack);
        i.putExtra("shop", shopHome(shopNo));
        i.putExtra("zhekou", discounts.get("tcDiscountAll").toString());
        i.putExtra("dandianzhekou", discounts.get("ddDiscountAll").toString());
        // Launch with the intended screen class so host can check what opened.
        Activity opened = host.launch(i, screen);
        host.settle(1500);
        return opened;
    }

    private static AppShopHome shopHome(String shopNo) throws Exception {
        // The shop's home JSON from the server, turned into the bean the screens take.
        return GsonUtils.getInstance().fromJson(data(api("shop/shopHome", "shopNo", shopNo)).toString(), AppShopHome.class);
    }

    /** The shop's single items, as its menu opens them. */
    static Activity openSingles(AppHost host) throws Exception {
        // Package-visible and static so tests with their own host can open the same screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MoviesSingleEquipmentsActivity.class);
        i.putExtra("object", shopHome("S1001"));
        // The singles screen gets the single-item discounts under "zhekou", the key the packet
        // screen uses for packet discounts.
        i.putExtra("zhekou", data(api("equipment/discountAll", "shopNo", "S1001")).getAsJsonObject().get("ddDiscountAll").toString());
        Activity shop = host.launch(i, MoviesSingleEquipmentsActivity.class);
        host.settle(1500);
        return shop;
    }

    /**
     * Adds a packet on the days and checks the success toast, so a refused add fails here rather
     * than later.
     */
    private void addPacket(String pkNo, String name, long price, String... days) throws Exception {
        Activity packet = openPacket(pkNo, name, price);
        pickDates(packet, days);
        packet.findViewById(R.id.ll_add_cart).performClick();
        host.settle(1000);
        assertEquals("修改购物车成功！", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the screen's calendar, taps each day as a user would and confirms. */
    private void pickDates(Activity screen, String... days) throws Exception {
        // The calendar opens as a popup window, taken from the application's latest one.
        screen.findViewById(R.id.ll_calendar).performClick();
        host.settle(300);
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String d : days) {
            // Parsed to local midnight; a cell is found only if its tag equals this Date.
            java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse(d);
            View cell = withTag(calendar, date);
            android.widget.ListView months = calendar.findViewById(R.id.calendar_view);
            // Steps through the month list from the top until the day's cell is drawn; at most one
            // pass over all months.
            for (int m = 0; cell == null && m < months.getCount(); m++) { // scrolls to the day's month
                months.setSelection(m);
                host.settle(100);
                cell = withTag(calendar, date);
            }
            // A day outside every month fails with its date in the message.
            assertTrue(d + " not in the calendar", cell != null);
            cell.performClick();
            host.settle(100);
        }
        // The picked days take effect only after the popup's confirm button.
        calendar.findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
        host.settle(300);
    }

    private static View withTag(View v, Object tag) {
        // Depth-first search returning the first view, the root included, whose tag equals the
        // given one, or null.
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }

    /** The main screen's bottom tab that shows the text. */
    private static View tab(Activity main, String name) {
        ArrayList<View> found = new ArrayList<>();
        // Every view in the window whose text contains the name.
        main.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            while (v.getParent() instanceof View && !(v.getParent() instanceof TabWidget)) v = (View) v.getParent();
            if (v.getParent() instanceof TabWidget) return v;
        }
        // No match sat inside the tab bar.
        throw new AssertionError("no tab " + name);
    }

    private void openTab(Activity main, String name) {
        // Long settle so the tab's content has loaded.
        tab(main, name).performClick();
        host.settle(1500);
    }

    /** The list row (or the screen's part) that shows the text. */
    private static View row(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches text containing the given string, not only equal text.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + " not shown in " + AppHost.texts(screen), !found.isEmpty());
        View v = found.get(0);
        while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }

    private static String text(Activity screen, int id) {
        // Trimmed, so surrounding spaces in the shown text do not affect the comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private Activity follow() {
        // Short settle before taking the next started activity, longer after so it loads.
        host.settle(300);
        Activity next = host.follow();
        host.settle(1500);
        return next;
    }

    /** The screen under one that finished comes back to the front. */
    private void back(Activity under) {
        // Reads the activity's Instrumentation field to drive its lifecycle.
        android.app.Instrumentation in = ReflectionHelpers.getField(under, "mInstrumentation");
        // Pause then resume, as when a screen above it finishes, so onResume refresh code runs.
        in.callActivityOnPause(under);
        in.callActivityOnResume(under);
        host.settle(1500);
    }

    private static String day(int fromToday) {
        // Counted from today in the default time zone, formatted like the dates the screens and
        // server use.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Another member rents both pieces of the packet on the day, so none is left. */
    private static void soldOut(String productNo, String day) throws Exception {
        // Another member logs in through the API only; the current member is not changed.
        String other = data(api("member/login", "mobile", "13800000059", "password", "abc123")).getAsJsonObject().get("token").getAsString();
        // Two of the packet are rented for the one day.
        api("order/directBuying", "token", other, "productType", "packet", "productNo", productNo,
                "productNum", "2", "leaseTimeType", "days", "leaseTime", day);
    }

    private static JsonObject only(JsonArray a) {
        // The array's JSON is the message, so a miscount shows what came back.
        assertEquals(a.toString(), 1, a.size());
        return a.get(0).getAsJsonObject();
    }
}
