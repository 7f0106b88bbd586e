/*
 * Drives the app's wallet screens under Robolectric and checks each outcome against server data
 * read back through call. Most tests log in, create a one-day equipment order with the shared
 * OrderTest helpers, reach its pay screen through payFromList, and then compare balance,
 * orderState, lastRecharge or firstBill with values taken before the action. Server amounts are in
 * hundredths of a yuan, so a screen showing 16.00 matches a balance drop of 1600. After each tap
 * that starts work, the test calls host.settle before it reads the screen, and host.follow returns
 * the activity that tap opened, or null when none opened.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belriria.yingbao.activity.ExchangeSuccessActivity;
import com.belriria.yingbao.activity.LiuShuiActivity;
import com.belriria.yingbao.activity.MyAccountActivity;
import com.belriria.yingbao.activity.OrderMoviesLeaseActivity;
import com.belriria.yingbao.activity.PayActivity;
import com.belriria.yingbao.activity.PayRarnestActivity;
import com.belriria.yingbao.activity.PayRarnestSuccessActivity;
import com.belriria.yingbao.activity.PaySuccessActivity;
import com.belriria.yingbao.activity.RechargeActivity;
import com.belriria.yingbao.activity.WithdrawalsActivity;
import com.belriria.yingbao.activity.WithdrawalsSuccessActivity;
import com.belriria.yingbao.activity.YiWangTongActivity;

import java.util.List;

import org.robolectric.shadows.ShadowInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.belriria.yingbao.OrderTest.call;
import static com.belriria.yingbao.OrderTest.equipmentOrder;
import static com.belriria.yingbao.OrderTest.lastOrder;
import static com.belriria.yingbao.OrderTest.logIn;
import static com.belriria.yingbao.OrderTest.page;
import static com.belriria.yingbao.OrderTest.row;
import static com.belriria.yingbao.OrderTest.tap;
import static com.belriria.yingbao.OrderTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance pay with the payment password, deposit, third-party pay (never paid), account, recharge, withdraw, bills, score. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void aDepositIsPaidFromTheBalanceWithThePaymentPassword() throws Exception {
        logIn(host, "13800000001");
        String day = equipmentOrder(1);
        // The starting balance is read from the server, so the test does not depend on how much
        // earlier tests have spent on the same account.
        long before = balance();
        Activity pay = payFromList(day, "支付定金");
        assertTrue(AppHost.texts(pay).contains("16.00"));
        tap(pay, "确认支付");
        yes();
        // The keypad popup exists only after this settle, and typePassword reads the newest popup
        // window, so these two steps must stay in this order.
        host.settle(800);
        typePassword("123456");
        Activity done = host.follow();
        assertEquals(PayRarnestSuccessActivity.class, done.getClass());
        // The deposit shown as 16.00 must lower the balance by exactly 1600.
        assertEquals(before - 1600, balance());
        tap(done, "返回首页");
        assertTrue(done.isFinishing());
        // The list is launched again so it reloads, then page 0 is searched for the row of this
        // order's day.
        assertTrue(AppHost.texts(row(page(host.launch(OrderMoviesLeaseActivity.class), 0), day)).contains("订单状态: 商家已确认"));
        assertTrue(firstBill().containsAll(List.of("定金消费", "-16.00")));
    }

    @Test
    public void anOrderPaidFromTheBalanceTurnsPaid() throws Exception {
        logIn(host, "13800000001");
        String day = equipmentOrder(1);
        // Pays the deposit through the server first, so the row now offers 付尾款 instead of 支付定金 and
        // this test only covers the final payment.
        call("order/yuepayDeposit", "orderNo", "dj" + lastOrder);
        long before = balance();
        Activity pay = payFromList(day, "付尾款");
        assertEquals(PayActivity.class, pay.getClass());
        assertTrue(AppHost.texts(pay).contains("64.00"));
        tap(pay, "确认支付");
        yes();
        host.settle(800);
        typePassword("123456");
        Activity done = host.follow();
        assertEquals(PaySuccessActivity.class, done.getClass());
        assertTrue(AppHost.texts(done).contains("余额支付"));
        // The 64.00 shown on the pay screen must appear as a drop of 6400.
        assertEquals(before - 6400, balance());
        assertTrue(AppHost.texts(row(page(host.launch(OrderMoviesLeaseActivity.class), 0), day)).contains("订单状态: 确认出货"));
        assertTrue(firstBill().containsAll(List.of("尾款支付", "-64.00")));
    }

    @Test
    public void aWrongPaymentPasswordIsRefusedAndNothingChanges() throws Exception {
        logIn(host, "13800000001");
        String day = equipmentOrder(1);
        long before = balance();
        Activity pay = payFromList(day, "支付定金");
        tap(pay, "确认支付");
        yes();
        host.settle(800);
        // Any string other than the account's password, 123456, is expected to raise the
        // wrong-password toast and open no success screen.
        typePassword("111111");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(host.follow());
        assertEquals(before, balance());
        // The order is still in the unpaid state, so the refused password changed neither the
        // money nor the order.
        assertEquals("nopay", orderState());
    }

    @Test
    public void aBalanceTooSmallIsRefused() throws Exception {
        // A newly registered number has a zero balance, which the pay screen shows before any
        // attempt.
        logIn(host, OrderTest.freshMobile());
        String day = equipmentOrder(1);
        Activity pay = payFromList(day, "支付定金");
        assertTrue(AppHost.texts(pay).contains("（账户余额：¥0.00）"));
        tap(pay, "确认支付");
        yes();
        host.settle(800);
        // The shortfall is reported in an alert dialog, not through the password keypad, so no
        // password is typed.
        assertEquals("账户余额不足", dialogMessage());
        assertNull(host.follow());
        assertEquals("nopay", orderState());
    }

    @Test
    public void alipayAndWechatReportNotPaidAndTheOrderStaysUnpaid() throws Exception {
        logIn(host, "13800000001");
        String day = equipmentOrder(1);
        long before = balance();
        Activity pay = payFromList(day, "支付定金");
        // Both third-party options are tried one after the other on the same pay screen, each
        // expected to leave it without payment.
        tap(pay, "支付宝支付");
        tap(pay, "确认支付");
        yes();
        host.settle(1000);
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        yes();
        host.settle(800);
        // The pause and resume pair stands in for the user leaving for the outside app and coming
        // back, which gives the screen its chance to react on return.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(pay); // off to WeChat and back
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(pay);
        host.settle(800);
        assertNull(host.follow());
        assertEquals("nopay", orderState());
        assertEquals(before, balance());
    }

    @Test
    public void cmbNetPayReachesTheBankPageAndLeavesTheStoreOrderUnpaid() throws Exception {
        logIn(host, "13800000001");
        // Builds a shop order entirely through server calls: an address, then a cart settlement
        // for one G1003 product, whose tradeNo is then used to ask for the bank form.
        String address = new JSONObject(call("addMemberRess", "memberName", "王小", "memberPhone", "13800000001", "memberCity", "北京市朝阳区"))
                .getString("data");
        String order = new JSONObject(call("order/ScshopCarSettleAccounts", "addressId", address,
                "addShopCarString", "[{\"productsNo\":\"G1003\",\"productsNum\":\"1\"}]")).getJSONObject("data").getString("tradeNo");
        String form = new JSONObject(call("parameter", "BillNo", order, "Amount", "499.00")).getString("data");
        Activity cmb = host.launch(new Intent(RuntimeEnvironment.getApplication(), YiWangTongActivity.class).putExtra("yiwangtong", form),
                YiWangTongActivity.class);
        // The WebView is expected to load the form as page data, not from a URL, so the test reads
        // the last loaded data.
        String page = shadowOf((android.webkit.WebView) cmb.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(page.contains("action=\"https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay\"") && page.contains(order));
        // Only reaching the bank page is checked, so the shop order must still be in the daifk
        // list.
        JSONArray unpaid = new JSONObject(call("ScOrder/list", "useStatus", "daifk")).getJSONObject("data").getJSONArray("list");
        assertTrue(unpaid.toString().contains(order));
    }

    @Test
    public void aRechargeIsRecordedAndCancelledWhenThePaymentServiceDoesNotPay() throws Exception {
        logIn(host, "13800000001");
        long before = balance();
        RechargeActivity recharge = host.launch(RechargeActivity.class);
        ((EditText) recharge.findViewById(R.id.et_size)).setText("100");
        recharge.findViewById(R.id.btn_pay).performClick();
        host.settle(1000);
        assertEquals("支付失败，请稍后重试", dialogMessage());
        JSONObject last = lastRecharge();
        // The 100 typed into the field is stored as 10000, in hundredths.
        assertEquals(10000, last.getLong("amt"));
        assertEquals("zhifubao", last.getString("rechargeType"));
        assertEquals("invalidpay", last.getString("status"));

        // The second attempt picks the other payment type, so lastRecharge must now be a new
        // weixin record, also marked invalidpay.
        recharge.findViewById(R.id.ll_chongzhi_2).performClick(); // WeChat
        recharge.findViewById(R.id.btn_pay).performClick();
        host.settle(800);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(recharge);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(recharge);
        host.settle(800);
        last = lastRecharge();
        assertEquals("weixin", last.getString("rechargeType"));
        assertEquals("invalidpay", last.getString("status"));
        assertEquals(before, balance());
    }

    @Test
    public void aWithdrawalLowersTheAvailableBalanceAndMoreThanItIsRefused() throws Exception {
        logIn(host, "13800000001");
        long before = balance();
        tap(host.launch(MyAccountActivity.class), "提现");
        WithdrawalsActivity w = (WithdrawalsActivity) host.follow();
        ((EditText) w.findViewById(R.id.et_size)).setText(String.valueOf(before / 100 + 1));
        ((EditText) w.findViewById(R.id.et_name)).setText("王小");
        ((EditText) w.findViewById(R.id.et_account_name)).setText("wang@example.com");
        w.findViewById(R.id.btn_submit).performClick();
        host.settle(500);
        assertTrue(dialogMessage().startsWith("提现金额不能超过"));
        ((EditText) w.findViewById(R.id.et_size)).setText("50");
        w.findViewById(R.id.btn_submit).performClick();
        host.settle(800);
        assertEquals(WithdrawalsSuccessActivity.class, host.follow().getClass());
        // The accepted 50 yuan must come off availableBalance as 5000.
        assertEquals(before - 5000, new JSONObject(call("member/info")).getJSONObject("data").getLong("availableBalance"));
    }

    @Test
    public void theAccountShowsBalanceAndScoreAndScoreIsExchangedAtTheServersRate() throws Exception {
        logIn(host, "13800000002");
        JSONObject me = new JSONObject(call("member/info")).getJSONObject("data");
        long balance = me.getLong("balance"), score = me.getLong("score");
        MyAccountActivity account = host.launch(MyAccountActivity.class);
        host.settle(800);
        // Score is shown divided by 100 and is worth a hundredth of a yuan per shown point, so a
        // score of 12345 shows 123 and exchanges for 1.23 after integer division.
        String yuan = String.format("%.2f", balance / 100.0), cash = String.format("%.2f", score / 100 / 100.0);
        assertTrue(AppHost.texts(account).containsAll(List.of(yuan, String.valueOf(score / 100))));
        tap(account, "积分兑换");
        host.settle(800);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(AppHost.texts(popup.getContentView()).contains(cash));
        tap(popup.getContentView(), "确定");
        host.settle(800);
        assertEquals(ExchangeSuccessActivity.class, host.follow().getClass());
        account = host.launch(MyAccountActivity.class);
        host.settle(800);
        // After the exchange the balance grows by score / 100 in hundredths and the score shows 0,
        // for example 123 more for a score of 12345.
        assertTrue(AppHost.texts(account).containsAll(List.of(String.format("%.2f", (balance + score / 100) / 100.0), "0")));
        assertTrue(firstBill().containsAll(List.of("积分兑换", cash)));
    }

    // ------------------------------------------------------------------ helpers

    private Activity payFromList(String day, String button) {
        // Rows are looked up by day on page 0 only, so the order must be among the first page's
        // rows.
        Activity list = host.launch(OrderMoviesLeaseActivity.class);
        tap(row(page(list, 0), day), button);
        // The tapped button opens the pay screen, and the settle lets it load the amount and
        // balance before callers read its texts.
        Activity pay = host.follow();
        host.settle(800);
        return pay;
    }

    /** Types the digits on the payment password keypad that pops up. */
    private void typePassword(String digits) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView keys = (GridView) w.getContentView().findViewById(R.id.gv_keybord);
        for (char c : digits.toCharArray()) {
            // Digits 1 to 9 sit at grid positions 0 to 8 and 0 sits at position 10, so 123456
            // clicks positions 0 through 5.
            int pos = c == '0' ? 10 : c - '1';
            // The item view is taken from the adapter so that the grid's click listener receives a
            // real cell and its position.
            keys.performItemClick(keys.getAdapter().getView(pos, null, keys), pos, pos);
        }
        // Gives the payment request sent after the last digit time to finish before callers check
        // toasts or follow.
        host.settle(1000);
    }

    private static long balance() throws Exception {
        return new JSONObject(call("member/info")).getJSONObject("data").getLong("balance");
    }

    private static String orderState() throws Exception {
        JSONArray rows = new JSONObject(call("order/list", "useStatus", "notUsed")).getJSONObject("data").getJSONArray("rows");
        // Searches the notUsed list for the order OrderTest created last and returns its
        // orderState, or null if that order is not in the list.
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("orderNo").equals(lastOrder)) return rows.getJSONObject(i).getString("orderState");
        return null;
    }

    private static JSONObject lastRecharge() throws Exception {
        JSONArray rows = new JSONObject(call("recharge/list")).getJSONObject("data").getJSONArray("rows");
        // Takes the last row as the newest, so this relies on the server listing recharges oldest
        // first.
        return rows.getJSONObject(rows.length() - 1);
    }

    private static String dialogMessage() {
        // Reads whichever alert dialog was shown most recently, so it must be called right after
        // the step that raises it.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The texts of the newest row of the bills screen. */
    private List<String> firstBill() {
        Activity bills = host.launch(LiuShuiActivity.class);
        // The settle lets the bill list load and lay out its rows, because getChildAt only returns
        // views that are already attached.
        host.settle(800);
        android.widget.ListView lv = (android.widget.ListView) bills.findViewById(R.id.listview);
        // Skipping the header views gives the first data row, the newest bill.
        return AppHost.texts(lv.getChildAt(lv.getHeaderViewsCount()));
    }
}
