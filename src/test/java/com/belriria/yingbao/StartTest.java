/*
 * Drives the app's launch screen under Robolectric and checks where it leads. On a first start it
 * should reach the guide, with a saved mobile number the logged-in main screen, and for a refused
 * member the log-in screen. Each test launches the splash through its own AppHost, settles 1500
 * ms, then takes the activity that was started next. The two saved-login tests first write the
 * isFirstStart and login_mobileNo settings, which is what sends the splash down its log-in branch.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.belriria.yingbao.activity.GuideActivity;
import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.StartActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.utils.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, first-start guide, main screen with its four tabs, automatic log-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    /**
     * The splash itself is never inspected: once it is launched, the host lets 1500 ms pass and
     * hands over whatever activity follows it.
     */
    private Activity startFrom(StartActivity splash) {
        host.settle(1500);
        return host.follow();
    }

    @Test
    public void firstStartShowsTheGuide() {
        Activity next = startFrom(host.launch(StartActivity.class));
        assertEquals(GuideActivity.class, next.getClass());
        assertTrue(AppHost.texts(next).contains("登录"));
    }

    @Test
    public void savedCredentialsComeUpLoggedInOnTheMainScreen() {
        // a phone from Android 10 on gives an app no device id
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Clearing the first-start flag and saving a number before launch moves the splash past
        // the guide and on to automatic log-in.
        AppSetting.getInstance().putBoolean("isFirstStart", false);
        AppSetting.getInstance().putString("login_mobileNo", "13800000001");
        System.setProperty("robolectric.validateReceiverExportFlags", "true"); // as Android 14 checks an app targeting 34
        Activity main = startFrom(host.launch(StartActivity.class));
        // Cleared right after launch so that later tests in the same JVM do not inherit receiver
        // export checking.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        assertEquals(MainActivity.class, main.getClass());
        // The log-in answer is only checked after a second settle, because isLogin and the current
        // member are read once the main screen is already up.
        host.settle(1500);
        assertTrue(AppSetting.getInstance().getBoolean("isLogin", false));
        assertEquals("M1001", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
        java.util.List<String> texts = AppHost.texts(main);
        for (String tab : new String[] {"首页", "购物车", "订单", "我的", "影视器材", "拍摄场景"})
            assertTrue(tab + " in " + texts, texts.contains(tab));
    }

    @Test
    public void memberBoundToAnotherPhoneIsAskedToLogInAgain() {
        AppSetting.getInstance().putBoolean("isFirstStart", false);
        AppSetting.getInstance().putString("login_mobileNo", "13800000003");
        Activity top = startFrom(host.launch(StartActivity.class));
        host.settle(1000);
        Activity later = host.follow();
        // follow may return null when nothing further was started; in that case the screen reached
        // first is the one checked.
        if (later != null) top = later;
        assertEquals(LoginActivity2.class, top.getClass());
        assertFalse(AppSetting.getInstance().getBoolean("isLogin", true));
        // The refused log-in must also have removed the saved number, so getString falls back to
        // its null default.
        assertEquals(null, AppSetting.getInstance().getString("login_mobileNo", null));
    }
}
