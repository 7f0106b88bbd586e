// Replacement for okhttp-utils (com.lzy.okhttputils): builds requests that OkHttp 3 sends, and delivers
// their callbacks on the main thread.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    // OkHttp's default proxy selector honours the JVM's http.proxyHost / http.proxyPort.
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler delivery;

    private OkHttpUtils() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }
}
