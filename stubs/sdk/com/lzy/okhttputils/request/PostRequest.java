// Replacement for okhttp-utils (com.lzy.okhttputils) PostRequest: a form POST (multipart when it carries
// files) that OkHttp 3 sends asynchronously; the callback runs on the main thread.
package com.lzy.okhttputils.request;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The callback always gets isFromCache false and only ever onResponse or onError. Unlike
 * okhttp-utils, this stub keeps no response cache and has no cache modes, and it never runs the
 * library callback's onBefore or onAfter hooks around the call.
 */
public class PostRequest {

    private final String url;
    private final HttpParams params = new HttpParams();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(HttpParams p) {
        if (p != null) params.urlParamsMap.putAll(p.urlParamsMap);
        return this;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(String key, File file) {
        files.put(key, file);
        return this;
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File f = e.getValue();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            multi.addFormDataPart(e.getKey(), f.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f));
        }
        return multi.build();
    }

    public void execute(final StringCallback callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).post(body()).build();
        } catch (final IllegalArgumentException bad) {
            OkHttpUtils.getDelivery().post(new Runnable() {
                public void run() {
                    callback.onError(false, null, null, bad);
                }
            });
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.getDelivery().post(new Runnable() {
                    public void run() {
                        callback.onError(false, call, null, e);
                    }
                });
            }

            public void onResponse(final Call call, final Response response) {
                String body = null;
                IOException failure = null;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    failure = e;
                } finally {
                    response.close();
                }
                final String text = body;
                final Exception error = failure != null ? failure
                        : response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                OkHttpUtils.getDelivery().post(new Runnable() {
                    public void run() {
                        if (error != null) {
                            callback.onError(false, call, response, error);
                        } else {
                            callback.onResponse(false, text, request, response);
                        }
                    }
                });
            }
        });
    }
}
