package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.activity.ProcessActivity;
import com.belriria.yingbao.activity.ToBusinessman1Activity;
import com.belriria.yingbao.activity.ToBusinessman2Activity;
import com.belriria.yingbao.activity.ToBusinessman3Activity;
import com.belriria.yingbao.activity.ToBusinessman4Activity;
import com.belriria.yingbao.activity.ToBusinessman5Activity;
import com.belriria.yingbao.activity.ToBusinessman6Activity;
import com.belriria.yingbao.activity.ToBusinessman7Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Becoming a merchant: from the home tab's entry through the steps with a mobile code, the deposit, the recall. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    private final AppHost host = new AppHost();

    /** A saved log-in, as StartTest does: the splash logs the member in and leads on to the main screen. */
    private Activity logIn(String mobile) {
        Activity main = host.startWithSavedLogIn(mobile);
        host.settle(1500);
        return main;
    }

    /** Home tab's "我要做商家", then "同意" on the protocol: the screen that verifies the shop's mobile. */
    private Activity openSteps(Activity main) {
        click(withText(main.getWindow().getDecorView(), "我要做商家"));
        Activity protocol = host.follow();
        assertEquals(ToBusinessman1Activity.class, protocol.getClass());
        assertTrue(AppHost.texts(protocol).toString().contains("商家入驻协议"));
        protocol.findViewById(R.id.btn_agree).performClick();
        Activity verify = host.follow();
        assertEquals(ToBusinessman2Activity.class, verify.getClass());
        return verify;
    }

    /** Types the mobile, asks for a code and reads it off the stand-in gateway's console line. */
    private String askCode(Activity verify, String mobile) {
        ((EditText) verify.findViewById(R.id.et_phone)).setText(mobile);
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            verify.findViewById(R.id.tv_get_code).performClick();
            TextView resend = (TextView) verify.findViewById(R.id.tv_get_code);
            until(() -> resend.getText().toString().contains("秒后可重新发送"), 3000); // the reply has come: the count-down runs
        } finally {
            System.setOut(out);
        }
        String line = console.toString();
        assertTrue(line, line.contains("[sms] " + mobile + " code "));
        return line.replaceAll("(?s).*\\[sms\\] " + mobile + " code (\\d+).*", "$1");
    }

    private Activity submitCode(Activity verify, String code) {
        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        host.settle(400); // xUtils drops a click that comes within 300 ms of the one before, as no finger does
        verify.findViewById(R.id.btn_submit).performClick();
        return awaitNext(3000);
    }

    /** On the type screen picks "演员" (2000 yuan) and goes to pay: the deposit screen. */
    private Activity chooseActor(Activity types) {
        ListView list = (ListView) types.findViewById(R.id.listview);
        until(() -> AppHost.texts(list).contains("演员"), 3000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (withText(list.getChildAt(i), "演员") != null) list.performItemClick(list.getChildAt(i), i, 0);
        assertTrue(AppHost.texts(types).contains("总价2000.00"));
        types.findViewById(R.id.btn_pay).performClick();
        Activity pay = awaitNext(3000);
        assertEquals(ToBusinessman5Activity.class, pay.getClass());
        until(() -> AppHost.texts(pay).toString().contains("账户余额：¥"), 3000);
        return pay;
    }

    /** From the main screen of a logged-in member, through the steps with the shop's mobile, to the deposit screen. */
    private Activity applyUpToDeposit(Activity main, String mobile) {
        Activity verify = openSteps(main);
        Activity account = submitCode(verify, askCode(verify, mobile));
        assertEquals(ToBusinessman3Activity.class, account.getClass());
        assertEquals(mobile, ((EditText) account.findViewById(R.id.et_name)).getText().toString());
        account.findViewById(R.id.btn_submit).performClick();
        Activity types = awaitNext(3000);
        assertEquals(ToBusinessman4Activity.class, types.getClass());
        return chooseActor(types);
    }

    /** Picks the balance, confirms, and types the payment password on the pop-up keyboard; returns the screen opened. */
    private Activity payByBalance(Activity pay, String password) {
        pay.findViewById(R.id.rl_1).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 3000);
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) keys.findViewById(R.id.gv_keybord);
        for (char c : password.toCharArray()) {
            int key = c == '0' ? 10 : c - '1'; // keys 1..9, a blank, 0, delete
            grid.performItemClick(grid.getChildAt(key), key, key);
        }
        return awaitNext(4000);
    }

    @Test
    public void memberAppliesWithMobileCodeAndASecondCheckFindsTheApplication() {
        Activity main = logIn("13800000001");
        String mobile = "13900000101";
        assertTrue(AppHost.texts(applyUpToDeposit(main, mobile)).contains("￥2000.00元"));

        Activity again = openSteps(main);
        Activity next = submitCode(again, askCode(again, mobile));
        assertEquals("该手机号已经入驻！", ShadowToast.getTextOfLatestToast());
        assertEquals(ToBusinessman4Activity.class, next.getClass());
    }

    @Test
    public void paidDepositLeadsToTheRecallOfTheApplication() {
        String mobile = "13800000071"; // a seeded member (payment password 123456) who applies with his own mobile
        Activity pay = applyUpToDeposit(logIn(mobile), mobile);
        assertTrue(AppHost.texts(pay).contains("（账户余额：¥5000.00）"));
        Activity done = payByBalance(pay, "123456");
        assertEquals(ToBusinessman6Activity.class, done.getClass());
        assertTrue(AppHost.texts(done).contains("支付押金2000.00元成功！"));

        done.findViewById(R.id.btn_show).performClick();
        Activity recall = host.follow();
        assertEquals(ToBusinessman7Activity.class, recall.getClass());
        until(() -> AppHost.texts(recall).contains("后台登录帐号：" + mobile), 3000);
        List<String> texts = AppHost.texts(recall);
        assertTrue(texts.toString(), texts.contains("后台登录帐号：" + mobile));
        assertTrue(texts.toString(), texts.contains("入驻申请已提交，保证金已支付，请等待审核。"));
    }

    @Test
    public void aWrongPaymentPasswordPaysNoDeposit() {
        String mobile = "13800000072"; // a seeded member with the payment password 123456
        Activity pay = applyUpToDeposit(logIn(mobile), mobile);
        assertNull(payByBalance(pay, "654321"));
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity verify = openSteps(logIn("13800000002"));
        String code = askCode(verify, "13900000102");
        Activity next = submitCode(verify, code.equals("000000") ? "000001" : "000000");
        assertNull(next);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("验证码错误或已过期", shadowOf(tip).getMessage().toString());
    }

    @Test
    public void processScreenShowsTheMerchantContacts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessActivity.class).putExtra("api_flag", 1007);
        Activity process = host.launch(intent, ProcessActivity.class);
        until(() -> AppHost.texts(process).contains("联系电话：4008001234"), 3000);
        List<String> texts = AppHost.texts(process);
        assertTrue(texts.toString(), texts.contains("电子邮箱：shop@yingbao.example"));
        assertTrue(texts.toString(), texts.contains("联系电话：4008001234"));
    }

    /** Lets time and replies run until the condition holds or the time runs out. */
    private void until(java.util.function.BooleanSupplier done, long millis) {
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 250) host.settle(250);
    }

    /** Lets replies come back until the app opens a screen (polling), or the time runs out: null. */
    private Activity awaitNext(long millis) {
        for (long waited = 0; waited < millis; waited += 250) {
            host.settle(250);
            Activity next = host.follow();
            if (next != null) return next;
        }
        return null;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the view as a finger would: the nearest parent that listens for clicks takes it. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
