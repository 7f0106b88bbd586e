/*
 * Opens screens that no navigation in the app starts, each from an intent carrying the extras its
 * predecessor would pass, and fires the push broadcast. It checks the texts shown against the
 * local server's data. Log-in goes through the older password screen. Setup steps such as
 * registering, adding to the cart or fetching records post directly to the server through post,
 * and SMS codes are read from console output. Every test runs on a screen 1400dp tall.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belriria.yingbao.activity.*;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppShopListNewResponse;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.utils.AppSetting;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The push receiver, and the screens of other versions that nothing in the app opens: each opened by its intent
 * with the extras the screen before it passes, showing what its calls to the stand-in server return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class PushAndOtherScreensTest {
    /**
     * A new AppHost for each test instance.
     */
    private final AppHost host = new AppHost();

    @Test
    public void pushedMessageShowsOnTheMainScreen() {
        // logIn returns the log-in screen, and host.follow then yields the screen it opened.
        logIn("13800000001", "abc123");
        assertEquals(MainActivity.class, host.follow().getClass());
        // Broadcasts the message under MainActivity's action with empty JSON extras, then settles.
        push("您的订单 O1001 商家已确认");
        boolean onMain = false;
        // The message must be in a dialog that is showing and whose context, unwrapped through its
        // ContextWrapper chain, is the MainActivity.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            onMain |= c instanceof MainActivity && d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("您的订单 O1001 商家已确认");
        }
        assertTrue(onMain);
    }

    @Test
    public void accountPushLogsTheMemberOutAndLeadsToTheMainScreen() {
        logIn("13800000001", "abc123");
        host.follow();
        push("您的账号已在另一台设备登录");
        // The default is true, so a missing flag fails as well as a set one.
        assertFalse(AppSetting.getInstance().getBoolean("isLogin", true));
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您的账号已在另一台设备登录", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog opens the main screen.
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(200);
        assertEquals(MainActivity.class, host.follow().getClass());
    }

    @Test
    public void oldLogInScreenRefusesAWrongPasswordAndLogsInWithTheRightOne() {
        // A wrong password shows the server's message in a dialog and opens no further screen.
        logIn("13800000002", "wrong1");
        assertTrue(dialogSays("手机号或密码错误"));
        assertEquals(null, host.follow());
        logIn("13800000002", "abc123");
        assertEquals(MainActivity.class, host.follow().getClass());
        assertEquals("13800000002", AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
        assertTrue(AppSetting.getInstance().getBoolean("isLogin", false)); // the other screens count the member as logged in
    }

    @Test
    public void oldRegisterAndRetrieveScreensSetThePasswordsALogInThenTakes() throws Exception {
        String mobile = freshMobile();
        // Registering through the set-password screen logs the new member in and opens the main
        // screen.
        setPassword(RegistSetPasswordActivity.class, "regist", mobile, "first1");
        assertEquals(MainActivity.class, host.follow().getClass());
        assertEquals(mobile, AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
        // Toasts are cleared so the zero count below concerns only the My screen.
        ShadowToast.reset();
        host.launch(MyActivity.class); // the old My screen, for a member who has set no sex
        assertEquals(0, ShadowToast.shownToastCount());
        // The retrieve screen replaces the password; afterwards the old one is refused and the new
        // one accepted.
        setPassword(RetrieveSetPasswordActivity.class, "retrievePwd", mobile, "second2");
        assertTrue(dialogSays("密码修改成功,可以进行登录了"));
        logIn(mobile, "first1");
        assertEquals(null, host.follow());
        logIn(mobile, "second2");
        assertEquals(MainActivity.class, host.follow().getClass());
    }

    @Test
    public void otherVersionScreensShowWhatTheServerReturns() throws Exception {
        logIn("13800000001", "abc123");
        // The reply's data is the new cart line's number, which finally deletes again so the cart
        // is left as it was.
        String cartLine = post("shopCar/add", "token=" + token() + "&productNo=P1001&productNum=1&dayNum=1").getAsString();
        try {
            HomeActivity home = host.launch(HomeActivity.class);
            assertShows(home, "北京", "影视器材", "拍摄场景", "成为入驻商家");
            // The city button brings up a list with further cities.
            home.findViewById(R.id.btn_city).performClick();
            host.settle(500);
            assertShows(home, "上海", "成都");
            assertShows(host.launch(CartActivity.class), "FS7 纪录片套餐");
            com.google.gson.JsonObject me = post("member/info", "token=" + token()).getAsJsonObject(); // other tests may spend or rename
            assertShows(host.launch(MyActivity.class), me.get("nickname").getAsString());
            assertShows(host.launch(OrderActivity.class), "交易说明：下单后先付定金，商家确认后支付尾款；归还器材后押金原路退回。");
            // The balance arrives as a whole number of hundredths: 500000 is shown as 5000.00.
            assertShows(host.launch(WithdrawalsActivity.class), java.math.BigDecimal.valueOf(me.get("balance").getAsLong(), 2).toPlainString());
            assertShows(host.launch(XiaXianActivity.class), "13800000002");
            // All three merchant screens show the same contact lines.
            for (Class<? extends Activity> merchant : List.of(ToBusinessmanActivity.class, ProcessActivity.class, Process2Activity.class))
                assertShows(host.launch(merchant), "电子邮箱：shop@yingbao.example", "联系电话：4008001234");
            // fromServer keeps the first shop of the first page, as the list screen before would
            // pass it.
            AppShopListNewResponse listed = fromServer("shop/newList", "menuId=70&pageNumber=1&entityNumber=10", AppShopListNewResponse.class);
            assertShows(open(MoviesShopActivity2.class, "object", listed), "光影器材行", "010-88880001", "套餐类", "单点类");
            assertShows(open(MoviesShopActivity3.class, "object", listed), "光影器材行", "投诉电话：4008001234");
            assertShows(open(MoviesShopActivity4.class, "object", fromServer("shop/info", "shopNo=S1001", Shop.class)),
                    "光影器材行", "FS7 纪录片套餐");
            AppShopHome shop = fromServer("shop/shopHome", "shopNo=S1001", AppShopHome.class);
            AppGetPkByShopAndMenuId packet = fromServer("packet/getPkByShopAndMenuId", "shopNo=S1001", AppGetPkByShopAndMenuId.class);
            // Both single-item screens take the shop's home record and the packet under the extras
            // "shop" and "object".
            for (Class<? extends Activity> single : List.of(HqTianJiaDanDianActivity.class, TianJiaDanDianActivity.class))
                assertShows(open(single, "shop", shop, "object", packet), "摄像机", "索尼 FS7 摄像机", "800.00元/天");
            // screens that call nothing: they open with their layouts
            assertShows(host.launch(OrderContactsConfirmActivity.class), "确认联系人");
            assertShows(host.launch(WithdrawalsSuccessActivity.class), "提现成功");
            // The payMoney extra is shown in the total line as given.
            assertShows(open(WeiXinPaySuccessActivity.class, "payMoney", "120.00"), "商品总价：120.00元");
        } finally {
            post("shopCar/delete", "token=" + token() + "&shopCarNo=" + cartLine);
        }
    }

    @Test
    public void oldCartScreenShowsItsItemsWithTheirTotalAndItsEmptyPanelOnceTheLastIsDeleted() throws Exception {
        String mobile = freshMobile();
        // A fresh member starts with an empty cart, so only the line added below is shown.
        register(mobile);
        logIn(mobile, "abc123");
        post("shopCar/add", "token=" + token() + "&productNo=P1001&productNum=1&dayNum=1");
        CartActivity cart = host.launch(CartActivity.class);
        assertShows(cart, "FS7 纪录片套餐", "1200.00元", "0");
        android.view.View box = cart.findViewById(R.id.checkbox);
        assertTrue(box.isShown());
        // Ticking the box adds the line's 1200.00 to the total. While items remain, the empty
        // panel stays GONE.
        box.performClick();
        assertShows(cart, "1200.00");
        assertEquals(android.view.View.GONE, cart.findViewById(R.id.rl_gouwuchewu).getVisibility());
        // Deleting the last line and confirming brings up the empty panel.
        cart.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertShows(cart, "购物车是空的");
        assertEquals(android.view.View.VISIBLE, cart.findViewById(R.id.rl_gouwuchewu).getVisibility());
    }

    @Test
    public void oldPayForAFriendScreensHandTheCartLineAndThePacketToTheStrangerNamed() throws Exception {
        // The payer is registered but never logged in; only its token is kept, so its cart can be
        // listed at the end.
        String payer = freshMobile(), payerToken = register(payer), asker = freshMobile();
        register(asker);
        logIn(asker, "abc123");
        String cartLine = post("shopCar/add", "token=" + token() + "&productNo=E1001&productNum=1&dayNum=1").getAsString();
        // The cart line's number is passed as a quoted string, the form the cart screen hands on.
        Activity cart = host.launch(new Intent(RuntimeEnvironment.getApplication(), CarDaiFuActivity.class)
                .putExtra("shopCarList", "\"" + cartLine + "\""), CarDaiFuActivity.class);
        Activity packet = host.launch(new Intent(RuntimeEnvironment.getApplication(), DaiFu2Activity.class)
                .putExtra("pkno", "P1001").putExtra("days", 1).putExtra("zekou", 100.0).putExtra("lest", "").putExtra("productAll", "")
                .putExtra("addShopCarString", "[{\"productType\":\"equipment\",\"productNo\":\"E1002\",\"productNum\":\"1\",\"dayNum\":\"1\",\"parentid\":\"null\"}]"), DaiFu2Activity.class);
        for (Activity screen : List.of(cart, packet)) {
            // Clears any screen already started, so the next follow returns the one this click
            // opens.
            host.follow();
            screen.findViewById(R.id.ll_zhuanzhang_moshengren).performClick();
            Activity stranger = host.follow();
            ((EditText) stranger.findViewById(R.id.ed_money)).setText(payer);
            stranger.findViewById(R.id.btn_next).performClick();
            host.settle(1500);
            assertEquals("代付成功！", ShadowToast.getTextOfLatestToast());
        }
        // Both products reach the payer's cart, each marked with the asker's mobile as daifuno.
        String payersCart = post("shopCar/list", "token=" + payerToken).toString();
        assertTrue(payersCart, payersCart.contains("\"productNo\":\"E1001\"") && payersCart.contains("\"productNo\":\"P1001\"")
                && payersCart.contains("\"daifuno\":\"" + asker + "\""));
    }

    @Test
    public void titleBarSearchKeyOpensTheSearchScreenOnOldAndCurrentScreens() throws Exception {
        logIn("13800000001", "abc123");
        // Two title bars with different search listeners; both must open the search screen.
        Activity current = open(ShootLeaseListActivity.class, "menu_id", "71"); // BaseActivity's own search listener
        Activity old = host.launch(ToBusinessmanActivity.class); // BaseTabActivity's IconCenterEditText listener
        for (Activity screen : List.of(current, old)) {
            // Clears the screen opened earlier, so the next follow returns the search screen.
            host.follow();
            EditText search = screen.findViewById(R.id.et_search);
            search.setText("FS7");
            // Sends the keyboard's search action, as pressing the search key would.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            host.settle(300);
            Activity found = host.follow();
            assertEquals(SearchActivity.class, found.getClass());
            // The typed text reaches the search screen as its searchContent extra.
            assertEquals("FS7", found.getIntent().getStringExtra("searchContent"));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** What the JPush SDK sends the app for a custom message (see the JPush stand-in). */
    private void push(String message) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra(MainActivity.KEY_MESSAGE, message).putExtra(MainActivity.KEY_EXTRAS, "{}"));
        host.settle(300);
    }

    /** Logs in on the log-in screen of the older version, Login2Activity. */
    private Activity logIn(String mobile, String password) {
        // Fills in mobile and password, then waits 1.5 s for the reply; the caller reads the
        // outcome through host.follow or the latest dialog.
        Activity login = host.launch(Login2Activity.class);
        ((EditText) login.findViewById(R.id.appPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.logonPwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        host.settle(1500);
        return login;
    }

    /** Has an SMS code sent (as the screen before did) and reads it off the stand-in gateway's console. */
    private static String smsCode(String purpose, String mobile) throws Exception {
        // System.out is swapped for a UTF-8 buffer only around the send request and restored in
        // finally. The code is then matched in that output, and the assertion fails when no code
        // line was printed.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            post("msg/msgSend/" + purpose, "mobile=" + mobile);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("\\[sms\\] " + mobile + " code (\\d+)").matcher(console.toString("UTF-8"));
        assertTrue(code.find());
        return code.group(1);
    }

    /** A new member (password abc123), registered as the register screens do; returns its token. */
    private static String register(String mobile) throws Exception {
        // Registers with the password abc123 and a fresh code of the "regist" purpose; the token
        // is read from the reply's data.
        return post("member/regist", "mobile=" + mobile + "&password=abc123&code=" + smsCode("regist", mobile))
                .getAsJsonObject().get("token").getAsString();
    }

    private static String freshMobile() {
        // Uses raw nanoseconds modulo 10^8, zero-padded to eight digits after "139".
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Sets the password on the given screen of the older version, opened with the mobile and its SMS code. */
    private Activity setPassword(Class<? extends Activity> screen, String purpose, String mobile, String password) throws Exception {
        // The screen gets the mobile and a valid code under "phone" and "code", as the previous
        // step passes them.
        Activity a = host.launch(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("phone", mobile).putExtra("code", smsCode(purpose, mobile)), screen);
        ((EditText) a.findViewById(R.id.logonPwd)).setText(password);
        ((EditText) a.findViewById(R.id.logonPwd2)).setText(password);
        a.findViewById(R.id.btn_submit).performClick();
        host.settle(1500);
        return a;
    }

    private Activity open(Class<? extends Activity> screen, Object... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are name/value pairs, and every value is put as a Serializable; one that is not
        // Serializable throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) in.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        return host.launch(in, screen);
    }

    private void assertShows(Activity screen, String... texts) {
        // Waits a second for the screen's server replies; on failure the message names the screen,
        // the missing text and all the texts shown.
        host.settle(1000);
        List<String> shown = AppHost.texts(screen);
        for (String t : texts) assertTrue(screen.getClass().getSimpleName() + " shows " + t + " in " + shown, shown.contains(t));
    }

    private static boolean dialogSays(String text) {
        // False when no dialog has been shown at all; otherwise the latest one must contain the
        // text.
        return ShadowAlertDialog.getLatestDialog() != null
                && AppHost.texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    private static String token() {
        return AppMemberCommon.getInstance().getCurrentMember().getToken();
    }

    /** A call to the stand-in server; returns its data. */
    private static JsonElement post(String route, String query) throws Exception {
        AppHost.server();
        // The parameters travel in the query string of a POST with no body. The reply's data
        // member is returned, and an error status makes getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/yingbao/api/" + route + "?" + query).openConnection();
        c.setRequestMethod("POST");
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
    }

    /** What the screen before passes on: the first record the server lists, as the app's bean. */
    private static <T> T fromServer(String route, String query, Class<T> type) throws Exception {
        JsonElement data = post(route, query);
        // Paged replies keep their records under rows, and the first record is taken. An empty
        // array throws IndexOutOfBoundsException.
        if (data.isJsonObject() && data.getAsJsonObject().has("rows")) data = data.getAsJsonObject().get("rows");
        if (data.isJsonArray()) data = data.getAsJsonArray().get(0);
        // Gson maps the record onto the app's bean, the same form the earlier screen would have
        // put into the intent.
        return new Gson().fromJson(data, type);
    }
}
