// Replacement for xUtils 2 (com.lidroid.xutils) RequestParams: an ordered list of name/value parameters
// (a name may repeat); the HTTP helper that takes it sends them.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
    }

    /** The parameters in the order they were added. */
    public List<Map.Entry<String, String>> getQueryStringParams() {
        return Collections.unmodifiableList(queryStringParams);
    }
}
