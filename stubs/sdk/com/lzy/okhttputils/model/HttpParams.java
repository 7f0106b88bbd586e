// Replacement for okhttp-utils (com.lzy.okhttputils) HttpParams: named text parameters in insertion order.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
