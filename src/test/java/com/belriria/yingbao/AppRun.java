package com.belriria.yingbao;

import android.app.Activity;

import com.belriria.yingbao.activity.StartActivity;
import com.belriria.yingbao.utils.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's Run: starts the stand-in server and the app from StartActivity, lets the splash lead on, and prints
 * each screen reached with its visible texts, with a PNG of it under target/screens/.
 * -Drun.member=13800000001 starts with that member's saved log-in (not the first start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    @Test
    public void run() throws Exception {
        String member = System.getProperty("run.member", "");
        if (!member.isEmpty()) {
            AppSetting.getInstance().putBoolean("isFirstStart", false);
            AppSetting.getInstance().putString("login_mobileNo", member);
        }
        AppHost host = new AppHost();
        Activity screen = host.launch(StartActivity.class);
        for (int n = 1; screen != null && n <= 4; n++) {
            host.settle(n == 1 ? 1500 : 2500);
            System.out.println("== screen " + n + ": " + screen.getClass().getSimpleName()
                    + "  (" + AppHost.screenshot(screen, n + "-" + screen.getClass().getSimpleName()) + ")");
            for (String t : AppHost.texts(screen)) System.out.println("   " + t);
            screen = host.follow();
        }
    }
}
