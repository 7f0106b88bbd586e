// Replacement for okhttp-utils (com.lzy.okhttputils) StringCallback: receives the response body as text,
// or the failure, on the main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    /** The body of a successful (2xx) response. */
    public abstract void onResponse(boolean isFromCache, String t, Request request, Response response);

    /** A failed call (no connection) or a non-2xx response; response is null when none arrived. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
