// Replacement for xUtils 2 (com.lidroid.xutils) LogUtils: logs under a tag naming the calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    private static String tag() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        StackTraceElement caller = st.length > 2 ? st[2] : st[st.length - 1];
        String cls = caller.getClassName();
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return cls + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void i(String content) {
        Log.i(tag(), content);
    }

    public static void e(String content) {
        Log.e(tag(), content);
    }
}
