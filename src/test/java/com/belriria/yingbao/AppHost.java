package com.belriria.yingbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone would do it: starts the stand-in server, points every host the app names at it
 * (http.proxyHost/Port), launches activities, lets time and replies run, follows the screens the app opens.
 */
public class AppHost {
    private static StandInServer server;
    /** Every screen launched, newest last; a new host (a new app process) finishes the old ones. */
    private static final List<Activity> launched = new ArrayList<>();
    public Activity current;

    public AppHost() {
        for (Activity a : launched) a.finish();
        launched.clear();
        com.belriria.yingbao.application.FdApplication.dandianlist.clear(); // nor the single items a packet screen chose
    }

    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return server;
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type), type);
    }

    public <T extends Activity> T launch(Intent intent, Class<T> type) {
        server();
        // The phone's ActivityThread has a system context; embedded activities (LocalActivityManager) need it.
        Object thread = org.robolectric.util.ReflectionHelpers.callStaticMethod(android.app.ActivityThread.class, "currentActivityThread");
        if (org.robolectric.util.ReflectionHelpers.getField(thread, "mSystemContext") == null)
            org.robolectric.util.ReflectionHelpers.setField(thread, "mSystemContext", org.robolectric.RuntimeEnvironment.getApplication().getBaseContext());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        current = controller.get();
        launched.add(current);
        settle(300);
        return type.cast(current);
    }

    /** Lets the app's clock run for the given milliseconds while background replies come back. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + Math.max(millis, 200);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app with the member's saved log-in (not the first start); returns the screen the splash leads to. */
    public Activity startWithSavedLogIn(String mobile) {
        com.belriria.yingbao.utils.AppSetting.getInstance().putBoolean("isFirstStart", false);
        com.belriria.yingbao.utils.AppSetting.getInstance().putString("login_mobileNo", mobile);
        launch(com.belriria.yingbao.activity.StartActivity.class);
        settle(1500);
        return follow();
    }

    /** Opens the screen started last, if any; returns it. */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        // Started screens are kept newest first: the newest is the one on top; the older ones are dropped.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        if (next == null) return null;
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(next, type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int n = 0; n < g.getChildCount(); n++) collect(g.getChildAt(n), out);
        }
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** A phone's package manager tells apps from the SDK sandbox; this host has none, so no intent is one. */
    @org.robolectric.annotation.Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
            return false;
        }
    }

    /** Robolectric's own TabHost shadow fakes addTab (indicators land outside the TabWidget); a phone runs the real one. */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Draws the activity's window into a PNG (needs native graphics). */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    public static JsonElement data(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    /** A call to the stand-in server, made as the app makes it (through the proxy the host sets). */
    public static String api(String path, String... kv) throws Exception {
        server();
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8080/app/api/" + path + "?" + q).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
