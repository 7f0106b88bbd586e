/*
 * Drives a logged-in member's order screens under Robolectric and checks what the lists, details
 * and toasts show. Orders are placed and moved between states by posting to the local test server
 * with the member's token. Each test first runs logIn, which reads the SMS code from the console,
 * then places orders whose lease day, taken from day(), tells their row apart. page and row find
 * that row on one tab's fragment list, and tap and yes act on it. The static lastOrder holds the
 * trade number of the latest equipment order, so paidOrder and the direct order calls must come
 * after equipmentOrder.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.belriria.yingbao.activity.CommentActivity;
import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.OrderMoviesLeaseActivity;
import com.belriria.yingbao.activity.OrderShootLeaseActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.utils.AppSetting;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The orders tab: lists by type and state with counts, details, cancel, delete, confirm receipt, comment. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    /**
     * A shared static offset in days that day() adds to today and then increments. It therefore
     * differs for every order placed in one run. It starts some 300 days ahead, shifted by less
     * than 50 days taken from the clock, so separate runs rarely pick the same days.
     */
    private static int days = 300 + (int) (System.nanoTime() % 50);

    @Test
    public void aNewMemberSeesNoOrders() {
        // A fresh mobile gives a member with no orders at all.
        logIn(host, freshMobile());
        MainActivity main = host.launch(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Gives the tab time to load its counts before they are read.
        host.settle(1000);
        // Exactly two labels read "(0件)": one count for equipment orders and one for scene orders.
        assertEquals(2, AppHost.texts(main).stream().filter("(0件)"::equals).count());
        main.findViewById(R.id.rl_shoot_lease).performClick();
        Activity scenes = host.follow();
        host.settle(1000);
        assertEquals(OrderShootLeaseActivity.class, scenes.getClass());
        assertEquals(0, page(scenes, 0).getAdapter().getCount() - 2); // header and footer only
        // An empty first page makes the list toast that there is no more data.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placedOrdersAppearUnderTheirTypeAndStateWithCounts() throws Exception {
        logIn(host, freshMobile());
        // One tripod at 80 a day for one day, which the row below shows as 80.00.
        String day = equipmentOrder(1);
        String sceneDay = sceneOrder();
        MainActivity main = host.launch(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        host.settle(1000);
        // One order of each type gives exactly two "(1件)" labels.
        assertEquals(2, AppHost.texts(main).stream().filter("(1件)"::equals).count());
        main.findViewById(R.id.rl_movies_lease).performClick();
        Activity equipment = host.follow();
        host.settle(1000);
        assertTrue(AppHost.texts(row(page(equipment, 0), day)).containsAll(List.of("光影器材行", "订单状态: 未支付", "￥：80.00", "支付定金", "取消订单")));
        assertEquals(2, page(equipment, 1).getAdapter().getCount()); // nothing used yet
        // A fresh launch of the scene orders screen; its first tab holds the studio order at
        // 3000.00.
        Activity scenes = host.launch(OrderShootLeaseActivity.class);
        assertTrue(AppHost.texts(row(page(scenes, 0), sceneDay)).contains("￥：3000.00"));
    }

    @Test
    public void detailsShowItemsDatesAndAmounts() throws Exception {
        logIn(host, freshMobile());
        // Two tripods at 80 each: the details show 160.00 and X2.
        String day = equipmentOrder(2);
        Activity details = openDetails(host.launch(OrderMoviesLeaseActivity.class), 0, day);
        List<String> texts = AppHost.texts(details);
        assertTrue(texts.toString(), texts.containsAll(List.of("订单状态：未支付", "￥160.00", "租赁日期：" + day, "萨科 三脚架", "X2", "010-88880001")));
        // The order number is a capital O followed by digits only.
        assertTrue(texts.stream().anyMatch(t -> t.matches("订单编号：O\\d+")));
    }

    @Test
    public void cancellingClosesAnUnpaidOrder() throws Exception {
        logIn(host, freshMobile());
        String day = equipmentOrder(1);
        Activity list = host.launch(OrderMoviesLeaseActivity.class);
        // tap finds the visible text inside this row and clicks its nearest clickable ancestor;
        // yes then confirms the dialog.
        tap(row(page(list, 0), day), "取消订单");
        yes();
        host.settle(800);
        assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
        // The cancelled row leaves the not-used tab of the open screen without a reload.
        assertNull(row(page(list, 0), day));
        // A relaunch reloads the lists, and the cancelled order shows under tab 1 with a delete
        // button.
        list = host.launch(OrderMoviesLeaseActivity.class);
        assertTrue(AppHost.texts(row(page(list, 1), day)).containsAll(List.of("订单状态: 用户取消订单", "删除订单")));
    }

    @Test
    public void confirmingReceiptMovesAShippedOrderToUsedAndAnUnpaidOneIsRefused() throws Exception {
        // The paid orders below are paid from this member's balance.
        logIn(host, "13800000002");
        String unpaid = equipmentOrder(1);
        // Confirming receipt on an unpaid order's details screen is refused, and the server's
        // message is toasted.
        tap(openDetails(host.launch(OrderMoviesLeaseActivity.class), 0, unpaid), "确认收货");
        yes();
        host.settle(800);
        assertEquals("订单状态不允许此操作", ShadowToast.getTextOfLatestToast());

        // After the deposit and the rest are paid, the order shows as shipped ("确认出货") on the
        // not-used tab.
        String day = paidOrder();
        Activity list = host.launch(OrderMoviesLeaseActivity.class);
        View row = row(page(list, 0), day);
        assertTrue(AppHost.texts(row).contains("订单状态: 确认出货"));
        tap(row, "确认收货");
        yes();
        host.settle(800);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        list = host.launch(OrderMoviesLeaseActivity.class);
        // After receipt the order leaves tab 0 and shows on tab 1 as awaiting a comment.
        assertNull(row(page(list, 0), day));
        assertTrue(AppHost.texts(row(page(list, 1), day)).contains("订单状态: 待评价"));

        String refunded = paidOrder();
        call("order/returnOrder", "orderNo", lastOrder); // the merchant refunds it; no control in the app does
        list = host.launch(OrderMoviesLeaseActivity.class);
        // The refund tab is selected before page(list, 3) is read, so that page's fragment and
        // list exist. Tabs 0 and 1 are read without this step.
        View refundTab = list.findViewById(R.id.rb_order_header3);
        assertTrue(refundTab.isShown());
        refundTab.performClick();
        host.settle(1000);
        List<String> shown = AppHost.texts(row(page(list, 3), refunded));
        // The state text is matched by its ending only, and the refunded row keeps its amount and
        // its delete button.
        assertTrue(shown.toString(), shown.containsAll(List.of("￥：80.00", "删除订单")) && shown.stream().anyMatch(t -> t.endsWith("退款完成")));
    }

    @Test
    public void aCommentIsStoredAndShown() throws Exception {
        logIn(host, "13800000002");
        String day = paidOrder();
        // Receipt is confirmed through the API, so the order sits on tab 1, where its details
        // offer "评价".
        call("order/receipt", "orderNo", lastOrder);
        // The shop's comment count is read before commenting, so the check below can expect
        // exactly one more.
        long comments = new JSONObject(call("shop/info", "shopNo", "S1001")).getJSONObject("data").getLong("commentNum");
        tap(openDetails(host.launch(OrderMoviesLeaseActivity.class), 1, day), "评价");
        Activity comment = host.follow();
        assertEquals(CommentActivity.class, comment.getClass());
        ((EditText) comment.findViewById(R.id.et_content)).setText("器材很新，商家准时");
        comment.findViewById(R.id.xing8).performClick();
        comment.findViewById(R.id.btn_submit).performClick();
        host.settle(800);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the comment screen finishes itself.
        assertTrue(comment.isFinishing());
        assertEquals(comments + 1, new JSONObject(call("shop/info", "shopNo", "S1001")).getJSONObject("data").getLong("commentNum"));
        Activity list = host.launch(OrderMoviesLeaseActivity.class);
        // Once the comment is in, the order's state reads "完成订单".
        assertTrue(AppHost.texts(row(page(list, 1), day)).contains("订单状态: 完成订单"));
    }

    @Test
    public void deletingRemovesAClosedOrderAndRefusesAnOpenOne() throws Exception {
        logIn(host, freshMobile());
        String day = equipmentOrder(1);
        // An unpaid order is still open, so deleting it from its details is refused.
        Activity details = openDetails(host.launch(OrderMoviesLeaseActivity.class), 0, day);
        tap(details, "删除订单");
        yes();
        host.settle(800);
        assertEquals("进行中的订单不能删除", ShadowToast.getTextOfLatestToast());
        // Cancelling through the API closes the order, which moves it to tab 1 where delete is
        // allowed.
        call("order/cancel", "orderNo", lastOrder);
        Activity list = host.launch(OrderMoviesLeaseActivity.class);
        tap(row(page(list, 1), day), "删除订单");
        yes();
        host.settle(800);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The member is fresh, so once the only equipment order is deleted the server lists none.
        assertEquals(0, new JSONObject(call("order/list", "orderCategory", "equipment")).getJSONObject("data").getInt("total"));
    }

    // ------------------------------------------------------------------ helpers (WalletTest uses them too)

    static String lastOrder;

    /** Logs the member in as the log-in screen does: mobile, the SMS code the server "sent", a nickname. */
    static void logIn(AppHost host, String mobile) {
        // System.out is replaced by a stream that copies each println(String) to the real console
        // and into the buffer. The code line can then be read while the log stays visible; finally
        // restores the original even when a step fails.
        PrintStream was = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true) {
            @Override
            public void println(String s) { was.println(s); super.println(s); }
        });
        Matcher code;
        try {
            LoginActivity2 login = host.launch(LoginActivity2.class);
            ((EditText) login.findViewById(R.id.appPhone)).setText(mobile);
            login.findViewById(R.id.tv_get_code).performClick();
            Pattern sms = Pattern.compile("\\[sms\\] " + mobile + " code (\\d+)");
            // Polls up to 50 times, 100 ms apart, for the code line. If it never appears,
            // code.group(1) throws IllegalStateException, because the last find failed.
            for (int i = 0; !(code = sms.matcher(seen.toString())).find() && i < 50; i++) host.settle(100);
            ((EditText) login.findViewById(R.id.et_code)).setText(code.group(1));
            ((EditText) login.findViewById(R.id.ed_nicheng)).setText("会员" + mobile.substring(7));
            login.findViewById(R.id.btn_login).performClick();
            // Leaves time for the log-in reply before the saved mobile is checked.
            host.settle(1000);
        } finally {
            System.setOut(was);
        }
        assertEquals(mobile, AppSetting.getInstance().getString("login_mobileNo", null));
    }

    static String freshMobile() {
        // Builds "139" plus eight zero-padded digits from the microsecond clock: a reading of
        // 1234567890123 µs keeps 67890123 and gives 13967890123. Two calls in the same microsecond
        // would return the same mobile.
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A day no other order of these tests leases. */
    static String day() {
        Calendar c = Calendar.getInstance();
        // Adds the current offset to today and then moves the offset on by one, so the next call
        // gets the following day.
        c.add(Calendar.DATE, days++);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A direct buy of tripods (80 yuan a day each) as the single-item screen sends it; returns its day. */
    static String equipmentOrder(int count) throws Exception {
        String day = day();
        // The form field holds a JSON array with one item: count units of product E1004, leased by
        // the day for one day on the chosen date.
        JSONObject r = new JSONObject(call("order/equipmentDirectBuying", "equipmentDirectBuyingString", "[{\"productType\":\"equipment\","
                + "\"productNo\":\"E1004\",\"productNum\":\"" + count + "\",\"unit\":\"天\",\"leaseTimeType\":\"days\",\"dayNum\":\"1\",\"leaseTime\":\"" + day + "\"}]"));
        // The reply's data.tradeNo is the order number that later calls send.
        lastOrder = r.getJSONObject("data").getString("tradeNo");
        return day;
    }

    /** A direct buy of a studio for a day, as the scene screen sends it. */
    static String sceneOrder() throws Exception {
        String day = day();
        // Arguments alternate name and value, and call turns each pair into one form field.
        call("order/directBuying", "productType", "scene", "productNo", "SC2001", "productNum", "1", "leaseTimeType", "days", "dayNum", "1", "leaseTime", day);
        return day;
    }

    /** An equipment order whose deposit and rest are paid from the balance, as the pay screens do: the merchant ships. */
    static String paidOrder() throws Exception {
        String day = equipmentOrder(1);
        // The deposit is paid under the order number prefixed with "dj", then the rest under the
        // plain number. This runs in that order, as the pay screens do.
        call("order/yuepayDeposit", "orderNo", "dj" + lastOrder);
        call("order/yuepayBalancePayment", "orderNo", lastOrder);
        return day;
    }

    /** What the app's screens send to the server, sent from test code with the logged-in member's token. */
    static String call(String path, String... kv) throws Exception {
        // Needs a logged-in current member, since every request starts with that member's token.
        StringBuilder body = new StringBuilder("token=" + AppMemberCommon.getInstance().getCurrentMember().getToken());
        // Arguments are read in name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. Only values are URL-encoded, so names must already be
        // plain.
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // Goes straight to the local server's port, bypassing any configured proxy.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.server().port() + "/app/api/" + path).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing a body makes HttpURLConnection send a POST.
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException when the server answers with an error status, which
        // fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The list on one tab (0 not used, 1 used, 2 refunding, 3 refunded) of an orders screen. */
    static ListView page(Activity a, int tab) {
        // FragmentPagerAdapter tags each page as "android:switcher:" plus pager id plus position.
        // If the page was never built, f is null and the next line throws.
        android.support.v4.app.Fragment f = ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_dingdan_moview + ":" + tab);
        return (ListView) f.getView().findViewById(R.id.lv_order_fragmen);
    }

    /** The row that shows the text (the lease day tells one order of a member from another), or null. */
    static View row(ListView list, String text) {
        // Only rows that are currently laid out are scanned, and the first one containing the text
        // wins.
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppHost.texts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
        return null;
    }

    /**
     * Clicks the row at its adapter position, which counts the header, returns the details screen
     * it started after its data loads, and fails if none opened.
     */
    Activity openDetails(Activity list, int tab, String day) {
        ListView lv = page(list, tab);
        View row = row(lv, day);
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Activity details = host.follow();
        host.settle(800);
        assertNotNull(details);
        return details;
    }

    /** Clicks the shown view that reads the text, as a finger would. */
    static void tap(Object screen, String text) {
        // Accepts either a screen, searched from its decor view, or a view such as one list row.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        View v = shown(root, text);
        assertNotNull("no " + text + " in " + AppHost.texts(root), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent(); // the touch falls through to the view that takes it
        v.performClick();
    }

    private static View shown(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so a hidden button with the same
        // label is never chosen. The search runs depth first and returns the first match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Presses the positive button of the most recent alert dialog, which is the confirmation the
     * previous tap opened.
     */
    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
