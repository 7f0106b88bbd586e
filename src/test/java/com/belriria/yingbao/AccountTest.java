/*
 * Drives the real account screens end to end under Robolectric: it types into fields, clicks views
 * and follows the screens each step opens. SMS codes are never guessed. A static block copies
 * everything printed to System.out into a shared buffer, and codes() picks a mobile's codes out of
 * it, so sendCode can wait for a new code after tapping the get-code button. Each test uses fresh
 * mobiles from a counter so runs do not collide with earlier members. until() polls the app in 200
 * ms steps instead of using fixed waits.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.belriria.yingbao.activity.BangDingTelActivity;
import com.belriria.yingbao.activity.Login2Activity;
import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.MiBaoActivity;
import com.belriria.yingbao.activity.MyAccountActivity;
import com.belriria.yingbao.activity.MyInfoActivity;
import com.belriria.yingbao.activity.MyInfoEditActivity;
import com.belriria.yingbao.activity.PaySetActivity;
import com.belriria.yingbao.activity.PaySetGetCodeActivity;
import com.belriria.yingbao.activity.PaySetPasswordActivity;
import com.belriria.yingbao.activity.PersonalActivity;
import com.belriria.yingbao.activity.RegistActivity;
import com.belriria.yingbao.activity.RetrievePasswordActivity;
import com.belriria.yingbao.activity.StartActivity;
import com.belriria.yingbao.activity.YanZhengMiBaoActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.hyphenate.chat.EMClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register, log in and out, passwords, bound phone, security answers, payment password, profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    /** The server's console: the SMS gateway prints each code it sends there. */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    static {
        // Printed bytes still reach the real output. Each byte is also appended to the buffer
        // under its lock, because the code printing and the code calling codes() may run on
        // different threads.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                synchronized (console) { console.write(b); }
            }
        }, true));
    }
    /**
     * Seeded from the clock so repeated runs start from different numbers. freshMobile
     * pre-increments it, so seq 1234567 gives 13701234568.
     */
    private static int seq = (int) (System.currentTimeMillis() % 10000000);
    /**
     * JUnit makes a new test instance for each method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void notFirstStart() {
        // Every test starts past the first-start guide; the guide test sets the flag back itself.
        AppSetting.getInstance().putBoolean("isFirstStart", false);
    }

    @Test
    public void newMemberRegistersWithTheSmsCode() {
        String mobile = freshMobile();
        // One-element array used as an out parameter: openRegist stores the code it asked for
        // here.
        String[] code = new String[1];
        Activity reg = openRegist(mobile, "pass123", "新人小李", code);
        click(reg, R.id.btn_submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is built so it can never equal the real one: 000000, or 000001 if the
        // real code is 000000.
        type(reg, R.id.et_code, "000000".equals(code[0]) ? "000001" : "000000");
        click(reg, R.id.btn_submit);
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        // The real code is still accepted after the refused attempt.
        type(reg, R.id.et_code, code[0]);
        click(reg, R.id.btn_submit);
        until(reg::isFinishing);
        assertEquals("注册成功！", dialogMessage());
        // back on the log-in screen, the server knows the new member by the mobile
        Activity login = host.launch(LoginActivity2.class);
        type(login, R.id.appPhone, mobile);
        EditText nickname = login.findViewById(R.id.ed_nicheng);
        // Typing a known mobile makes the screen fetch the nickname, fill it in and lock the
        // field.
        until(() -> !nickname.isEnabled());
        assertEquals("新人小李", nickname.getText().toString());
        type(login, R.id.appPhone, freshMobile()); // the number corrected to a new one: that member's name is no longer held
        until(nickname::isEnabled);
        assertEquals("", nickname.getText().toString());
    }

    @Test
    public void firstStartLogsInFromTheGuideWithTheSmsCodeOntoTheMainScreen() {
        // Overrides the @Before default so StartActivity takes its first-start path.
        AppSetting.getInstance().putBoolean("isFirstStart", true);
        host.launch(StartActivity.class);
        // Lets the app run 1.5 s so the start screen has opened its next screen before it is
        // followed.
        host.settle(1500);
        OrderTest.tap(host.follow(), "登录");
        Activity login = host.follow();
        String mobile = freshMobile();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_code, sendCode(login, mobile));
        click(login, R.id.btn_submit);
        until(login::isFinishing);
        assertEquals(MainActivity.class, host.follow().getClass());
    }

    @Test
    public void memberLogsOutOnTheMyTabAndLogsInAgain() {
        String mobile = freshMobile();
        register(mobile, "pass123", "回头客");
        logIn(mobile);
        Activity main = myTab();
        assertTrue(AppHost.texts(main).contains("回头客"));
        // Logging out goes through a confirmation dialog first.
        click(main, R.id.rl_change_user);
        assertEquals("是否切换用户？", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The default is true, so this passes only if the flag was actually stored as false.
        assertFalse(AppSetting.getInstance().getBoolean("isLogin", true));
        assertTrue(AppHost.texts(main).contains("未登录"));
        // the My tab asks to log in again; its prompt opens the log-in screen
        main = myTab();
        findText(popup(), "去登录").performClick();
        Activity login = host.follow();
        assertEquals(LoginActivity2.class, login.getClass());
        logIn(login, mobile);
        assertTrue(AppSetting.getInstance().getBoolean("isLogin", false));
        until(() -> mobile.equals(EMClient.getInstance().getCurrentUser())); // the chat account made at registration
        assertTrue(AppHost.texts(myTab()).contains("回头客"));
    }

    @Test
    public void wrongSmsCodeIsRefusedTheSavedStartStillLogsInAndTheRightCodeToo() {
        String mobile = freshMobile();
        register(mobile, "pass123", "对错");
        Activity login = host.launch(LoginActivity2.class);
        type(login, R.id.appPhone, mobile);
        host.settle(500); // the screen fills in the member's nickname
        for (int asked = 0; asked < 2; asked++) { // first with no code asked here (the last one was the register screen's)
            // Reset so that the dialog checked below must come from this round, not be left over
            // from the previous one.
            ShadowAlertDialog.reset();
            // Round 0 reuses the latest code, the one the register screen asked for; round 1 asks
            // for a fresh code on this screen.
            String code = asked == 0 ? codes(mobile).get(codes(mobile).size() - 1) : sendCode(login, mobile);
            type(login, R.id.et_code, "000000".equals(code) ? "000001" : "000000");
            click(login, R.id.btn_login);
            until(() -> "验证码错误或已过期".equals(dialogMessage()));
            host.settle(500);
            // A wrong code must neither close the screen nor store a log-in.
            assertFalse(login.isFinishing() || AppSetting.getInstance().getBoolean("isLogin", false));
        }
        // the member's saved start on its own phone is not refused for that wrong code
        assertEquals(MainActivity.class, host.startWithSavedLogIn(mobile).getClass());
        until(() -> AppSetting.getInstance().getBoolean("isLogin", false));
        // The latest code, sent in round 1, still logs in after both wrong tries.
        type(login, R.id.et_code, codes(mobile).get(codes(mobile).size() - 1));
        click(login, R.id.btn_login);
        until(login::isFinishing);
        assertTrue(AppSetting.getInstance().getBoolean("isLogin", false));
    }

    @Test
    public void aWrongCodeOnTheRetrievePaymentPasswordAndRegisterScreensLeavesTheSavedStartLoggedIn() {
        String mobile = freshMobile();
        register(mobile, "pass123", "别处");
        for (int screen = 0; screen < 3; screen++) {
            // Screen 0 is password retrieval, screen 1 is the payment password code screen, and
            // screen 2 is a second registration with the member's mobile.
            Activity a = screen == 0 ? host.launch(RetrievePasswordActivity.class) : screen == 1 ? host.launch(PaySetGetCodeActivity.class)
                    : openRegist(mobile, "pass123", "别处"); // by anyone, with the member's number
            // On screen 2, openRegist has already typed the mobile and asked for a code.
            if (screen < 2) type(a, R.id.et_phone, mobile);
            // For registration the code is the latest one, which openRegist has just asked for.
            String code = screen < 2 ? sendCode(a, mobile) : codes(mobile).get(codes(mobile).size() - 1);
            type(a, R.id.et_code, "000000".equals(code) ? "000001" : "000000");
            // Only the retrieve screen also needs the new password typed twice.
            if (screen == 0) {
                type(a, R.id.logonPwd, "newpw1");
                type(a, R.id.logonPwd2, "newpw1");
            }
            click(a, R.id.btn_submit);
            host.settle(1000);
            // The wrong code keeps each of the three screens open.
            assertFalse(a.isFinishing());
            assertEquals(MainActivity.class, host.startWithSavedLogIn(mobile).getClass());
            until(() -> AppSetting.getInstance().getBoolean("isLogin", false));
        }
    }

    @Test
    public void retrievedPasswordLogsInAndTheOldOneNoLonger() {
        String mobile = freshMobile();
        register(mobile, "oldpw1", "健忘");
        Activity login = host.launch(LoginActivity2.class);
        click(login, R.id.tv_retrieve_password);
        Activity retrieve = host.follow();
        assertEquals(RetrievePasswordActivity.class, retrieve.getClass());
        type(retrieve, R.id.et_phone, mobile);
        type(retrieve, R.id.et_code, sendCode(retrieve, mobile));
        type(retrieve, R.id.logonPwd, "newpw1");
        type(retrieve, R.id.logonPwd2, "newpw1");
        click(retrieve, R.id.btn_submit);
        // Success is shown as a toast; whether the screen finishes is not checked.
        until(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Login2Activity logs in by password instead of by code.
        Activity byPassword = host.launch(Login2Activity.class);
        type(byPassword, R.id.appPhone, mobile);
        type(byPassword, R.id.logonPwd, "oldpw1");
        click(byPassword, R.id.btn_login);
        // The old password is refused with an error dialog.
        until(() -> "手机号或密码错误".equals(dialogMessage()));
        assertFalse(byPassword.isFinishing());
        type(byPassword, R.id.logonPwd, "newpw1");
        click(byPassword, R.id.btn_login);
        until(byPassword::isFinishing);
        assertEquals(MainActivity.class, host.follow().getClass());
        // The member now logged in is the one whose password was reset.
        assertEquals(mobile, AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
    }

    @Test
    public void memberBindsAPhone() {
        logIn(freshMobile());
        // Kept to check that the start after binding logs in this same member, not a new one.
        String memberNo = AppMemberCommon.getInstance().getCurrentMember().getMemberNo();
        String phone = freshMobile();
        Activity bind = host.launch(BangDingTelActivity.class);
        // The expected dialog shows that this number is already bound to another account; the
        // refusal leaves the screen open.
        bindPhone(bind, "13800000001");
        until(() -> "该手机号已被其他帐号绑定".equals(dialogMessage()));
        assertFalse(bind.isFinishing());
        bindPhone(bind, phone);
        // The current member's mobile changes to the bound phone, and the screen has closed by
        // then.
        until(() -> phone.equals(AppMemberCommon.getInstance().getCurrentMember().getMobileNo()));
        assertTrue(bind.isFinishing());
        Activity info = host.launch(MyInfoActivity.class);
        until(() -> phone.equals(((TextView) info.findViewById(R.id.tv_phone)).getText().toString()));
        // the next start logs the same member in with the bound phone
        new AppHost().launch(StartActivity.class);
        host.settle(1500);
        assertEquals(MainActivity.class, host.follow().getClass());
        until(() -> AppSetting.getInstance().getBoolean("isLogin", false));
        assertEquals(memberNo, AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
        assertEquals(phone, AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
    }

    @Test
    public void memberCentreShowsTheLevelAndPointsToTheNextOneAfterAPaidOrderAndAnExchange() throws Exception {
        logIn("13800000002"); // 30 points earned in all: level 1 of the seed's levelScores (0, 10, 100, 500 as the app shows points)
        // 30 points with the next level at 100 leaves 100 - 30 = 70 to go.
        assertCentre("1", 70);
        OrderTest.equipmentOrder(2); // 128.00 yuan still to pay after the deposit: 128 points
        OrderTest.call("order/yuepayDeposit", "orderNo", "dj" + OrderTest.lastOrder);
        OrderTest.call("order/yuepayBalancePayment", "orderNo", OrderTest.lastOrder);
        // 30 + 128 = 158 points, which is past 100, so level 2 with 500 - 158 = 342 to the next
        // level.
        assertCentre("2", 342);
        Activity account = host.launch(MyAccountActivity.class);
        // The account screen shows the 158 points available to spend.
        until(() -> AppHost.texts(account).contains("158"));
        OrderTest.tap(account, "积分兑换");
        host.settle(800);
        OrderTest.tap(popup(), "确定"); // all 158 points exchanged: the total earned stays
        host.settle(800);
        assertEquals(com.belriria.yingbao.activity.ExchangeSuccessActivity.class, host.follow().getClass());
        // Spending points leaves the total earned unchanged, and with it the level and the 342 to
        // go.
        assertCentre("2", 342);
    }

    /** The member centre, opened from the My tab, shows the level and the points to the next one. */
    private void assertCentre(String level, long toGo) {
        // Each check reopens the centre from the My tab.
        click(myTab(), R.id.rl_member);
        Activity centre = host.follow();
        assertEquals(PersonalActivity.class, centre.getClass());
        until(() -> ("距离下一等级还有" + toGo + "经验").equals(((TextView) centre.findViewById(R.id.tv_nextLV)).getText().toString()));
        assertEquals(level, ((TextView) centre.findViewById(R.id.tv_vip)).getText().toString());
        // The message argument lists every text on failure. No view may show a points label or a
        // bare 0.
        assertFalse(AppHost.texts(centre).toString(), AppHost.texts(centre).contains("积分：") || AppHost.texts(centre).contains("0")); // no fixed points
    }

    @Test
    public void securityAnswersAreSetThenVerified() {
        String mobile = freshMobile();
        logIn(mobile);
        Activity main = myTab();
        click(main, R.id.rl_account);
        // A member with no security questions is asked to set them on opening the account.
        assertEquals("还未设置密保问题，是否前往设置?", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Activity mibao = host.follow();
        assertEquals(MiBaoActivity.class, mibao.getClass());
        // Waits until the question lists have loaded before picking from them.
        until(() -> ((Spinner) mibao.findViewById(R.id.spn_3)).getCount() > 4);
        // Spinner positions, one per question, each answered in the loop below.
        int[] questions = {1, 2, 4};
        String[] answers = {"李梅", "成都", "阿黄"};
        for (int i = 0; i < 3; i++) {
            ((Spinner) mibao.findViewById(SPINNERS[i])).setSelection(questions[i]);
            type(mibao, ANSWERS[i], answers[i]);
        }
        click(mibao, R.id.btn_submit);
        until(mibao::isFinishing);
        assertEquals("设置密保问题成功", ShadowToast.getTextOfLatestToast());
        // After saving, the app moves on to the payment password screen.
        assertEquals(PaySetPasswordActivity.class, host.follow().getClass());

        // 找回支付密码 on the payment settings asks the answers back
        Activity paySet = openPaySet(mobile);
        click(paySet, R.id.ll_2);
        Activity verify = host.follow();
        assertEquals(YanZhengMiBaoActivity.class, verify.getClass());
        // On verification each spinner holds only the member's question, so the count is 1.
        until(() -> ((Spinner) verify.findViewById(R.id.spn_3)).getCount() == 1);
        // The second answer is wrong on purpose, and the toast awaited below reports the refusal.
        for (int i = 0; i < 3; i++) type(verify, ANSWERS[i], i == 1 ? "重庆" : answers[i]);
        click(verify, R.id.btn_submit);
        until(() -> "未知异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());
        // Only the wrong answer is retyped; the other two stay as they were.
        type(verify, ANSWERS[1], answers[1]);
        click(verify, R.id.btn_submit);
        until(verify::isFinishing);
        assertEquals(PaySetPasswordActivity.class, host.follow().getClass());
    }

    @Test
    public void paymentPasswordIsSet() {
        String mobile = freshMobile();
        logIn(mobile);
        Activity under = host.launch(MainActivity.class);
        Activity left = host.launch(PaySetGetCodeActivity.class);
        // Sends two back key presses to the code screen while the main screen is open beneath it.
        for (int i = 0; i < 2; i++) left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(left.isFinishing());
        assertFalse(under.isFinishing()); // back twice leaves this screen, not the app
        Activity getCode = host.launch(PaySetGetCodeActivity.class);
        type(getCode, R.id.et_phone, mobile);
        type(getCode, R.id.et_code, sendCode(getCode, mobile));
        click(getCode, R.id.btn_submit);
        until(getCode::isFinishing);
        Activity set = host.follow();
        assertEquals(PaySetPasswordActivity.class, set.getClass());
        // The on-screen number pad is a GridView of keys.
        GridView keys = set.findViewById(R.id.gv_keybord);
        // Round 0 enters the password and round 1 the confirmation, each followed by a submit.
        for (int round = 0; round < 2; round++) {
            for (int digit : new int[] {2, 4, 6, 8, 0, 1}) {
                // Keys 1 to 9 sit at positions 0 to 8 and key 0 at position 10, so digit 4 taps
                // position 3 and digit 0 taps position 10.
                int position = digit == 0 ? 10 : digit - 1;
                keys.performItemClick(keys.getChildAt(position), position, position);
            }
            click(set, R.id.btn_submit);
        }
        until(set::isFinishing);
        assertEquals("支付密码设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, host.follow().getClass());
        Activity paySet = openPaySet(mobile);
        // Once a password is set, the payment settings entry reads 修改.
        until(() -> "修改".equals(((TextView) paySet.findViewById(R.id.tv_text)).getText().toString()));
    }

    @Test
    public void nicknameAndAvatarChangedShowOnTheMyTab() throws Exception {
        logIn(freshMobile());
        Activity main = myTab();
        ImageView before = main.findViewById(R.id.my_img);
        // Waits for Glide to finish showing the default avatar.
        until(() -> before.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable); // the default one
        // Red is the colour of the picture chosen later, so the default must not already be red.
        assertTrue(centre(before) != Color.RED);
        click(main, R.id.rl_center);
        Activity info = host.follow();
        assertEquals(MyInfoActivity.class, info.getClass());
        click(info, R.id.tr_nickname);
        Activity edit = host.follow();
        assertEquals(MyInfoEditActivity.class, edit.getClass());
        type(edit, R.id.edit_content, "新昵称");
        click(edit, R.id.btn_submit);
        until(edit::isFinishing);

        // a red picture picked from the phone's gallery
        File picture = new File("target/avatar-red.png");
        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the provider is created; the provider then hands out this path.
        Gallery.picked = picture.getAbsolutePath();
        // Registers the fake gallery under the authority used in the result URI below.
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        click(info, R.id.rl_image);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 本地相册
        // The app must have asked for a picture with ACTION_PICK.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a content URI as the gallery would; the app resolves it through Gallery.query.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        ImageView infoAvatar = info.findViewById(R.id.my_img);
        // A red centre in the avatar shows the new picture was loaded.
        until(() -> centre(infoAvatar) == Color.RED);

        // Reopening the My tab must show both changes.
        main = myTab();
        assertTrue(AppHost.texts(main).contains("新昵称"));
        ImageView avatar = main.findViewById(R.id.my_img);
        until(() -> centre(avatar) == Color.RED);
    }

    // ------------------------------------------------------------------ helpers

    private static final int[] SPINNERS = {R.id.spn_1, R.id.spn_2, R.id.spn_3};
    private static final int[] ANSWERS = {R.id.ed_mibao_1, R.id.ed_mibao_2, R.id.ed_mibao_3};

    /** The phone's photo gallery: hands out the picture a test put there. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; each test sets the path
         * first.
         */
        static String picked;

        public boolean onCreate() { return true; }

        /**
         * Ignores the URI, projection and filters, and always returns one row whose DATA column
         * holds the picked file path.
         */
        public android.database.Cursor query(Uri u, String[] cols, String sel, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picked});
            return c;
        }

        public String getType(Uri u) { return "image/png"; }

        /**
         * The app only reads from the gallery, so writes do nothing.
         */
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }

        public int delete(Uri u, String s, String[] a) { return 0; }

        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    private static String freshMobile() {
        // 137 plus the counter padded to eight digits gives an 11-digit mobile.
        return "137" + String.format("%08d", ++seq);
    }

    /** The codes the SMS gateway printed for the mobile, oldest first. */
    private static java.util.List<String> codes(String mobile) {
        String all;
        synchronized (console) { all = console.toString(); }
        // Matches lines of the form [sms] <mobile> code <digits> across everything printed so far;
        // the buffer is copied under its lock first.
        Matcher m = Pattern.compile("\\[sms\\] " + mobile + " code (\\d+)").matcher(all);
        java.util.List<String> codes = new java.util.ArrayList<>();
        while (m.find()) codes.add(m.group(1));
        return codes;
    }

    /** Taps the screen's get-code button and reads the code the gateway sends to the mobile. */
    private String sendCode(Activity a, String mobile) {
        // Codes from earlier requests for this mobile stay in the buffer, so the count taken
        // before the tap marks where new codes begin.
        int before = codes(mobile).size();
        click(a, R.id.tv_get_code);
        until(() -> codes(mobile).size() > before);
        // Returns the first code that appeared after the tap.
        return codes(mobile).get(before);
    }

    /** Lets the app run until the condition holds (at most 10 seconds). */
    private void until(BooleanSupplier done) {
        // Up to 50 rounds of 200 ms each. The final assert turns a timeout into a test failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) host.settle(200);
        assertTrue(done.getAsBoolean());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each click lets the app run for 300 ms so its handlers and requests can proceed.
        host.settle(300);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown since the last reset.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private void clickDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        host.settle(300);
    }

    private static android.view.View popup() {
        // The content view of the most recent PopupWindow the app has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static TextView findText(android.view.View root, String text) {
        // Depth-first search in child order that returns the first TextView with exactly this
        // text, or null if none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The colour in the middle of what an image view shows. */
    private static int centre(ImageView view) {
        // 0 is fully transparent, so a missing drawable never counts as red.
        if (view.getDrawable() == null) return 0;
        // Draws into a 32 by 32 bitmap and samples pixel (16, 16). Reading real pixels relies on
        // the class's native graphics mode.
        Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 32, 32);
        view.getDrawable().draw(new Canvas(b));
        return b.getPixel(16, 16);
    }

    /** The main screen on its My tab. */
    private Activity myTab() {
        // The tab with index 3 in the main screen's TabHost is clicked as the My tab.
        Activity main = host.launch(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        host.settle(500);
        if (AppSetting.getInstance().getBoolean("isLogin", false)) // the member's details have come in
            until(() -> main.findViewById(R.id.rl_account).isEnabled());
        return main;
    }

    /** The register screen, opened from the log-in screen, filled in and a code asked for. */
    private Activity openRegist(String mobile, String password, String nickname) {
        // The code asked for is not needed here, so a throwaway array receives it.
        return openRegist(mobile, password, nickname, new String[1]);
    }

    private Activity openRegist(String mobile, String password, String nickname, String[] code) {
        Activity login = host.launch(LoginActivity2.class);
        click(login, R.id.tv_regist);
        Activity reg = host.follow();
        assertEquals(RegistActivity.class, reg.getClass());
        type(reg, R.id.et_phone, mobile);
        // The code is requested before the passwords are typed, and it is stored in code[0].
        code[0] = sendCode(reg, mobile);
        type(reg, R.id.logonPwd, password);
        type(reg, R.id.logonPwd2, password);
        type(reg, R.id.ed_newuser_name, nickname);
        click(reg, R.id.cb_agree_term);
        return reg;
    }

    private void register(String mobile, String password, String nickname) {
        String[] code = new String[1];
        Activity reg = openRegist(mobile, password, nickname, code);
        // The code is typed only after every other field is filled, and then the form is
        // submitted.
        type(reg, R.id.et_code, code[0]);
        click(reg, R.id.btn_submit);
        until(reg::isFinishing);
    }

    /** Logs in on the log-in screen with a code sent to the mobile (a mobile new to the server signs up). */
    private void logIn(String mobile) {
        logIn(host.launch(LoginActivity2.class), mobile);
    }

    private void logIn(Activity login, String mobile) {
        type(login, R.id.appPhone, mobile);
        // Gives the screen time to look up the mobile and fill in a known nickname.
        host.settle(500);
        // A new mobile gets a nickname from its last four digits, so 13701234568 becomes 会员4568.
        if (((EditText) login.findViewById(R.id.ed_nicheng)).getText().length() == 0) type(login, R.id.ed_nicheng, "会员" + mobile.substring(7));
        type(login, R.id.et_code, sendCode(login, mobile));
        click(login, R.id.btn_login);
        until(login::isFinishing);
        assertTrue(AppSetting.getInstance().getBoolean("isLogin", false));
    }

    private void bindPhone(Activity bind, String phone) {
        type(bind, R.id.appPhone, phone);
        type(bind, R.id.et_code, sendCode(bind, phone));
        // The bind screen's submit button has the btn_login id.
        click(bind, R.id.btn_login);
    }

    /** The payment settings, opened as 我的账户's settings button opens them. */
    private Activity openPaySet(String mobile) {
        // Started from the current activity, with the mobile as the phone extra, as the account
        // screen does.
        Activity from = AppCore.getInstance().currentActivity();
        return host.launch(new Intent(from, PaySetActivity.class).putExtra("phone", mobile), PaySetActivity.class);
    }
}
