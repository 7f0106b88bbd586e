// Replacement for xUtils 2 (com.lidroid.xutils) view injection: reads @ContentView, @ViewInject and @OnClick
// by reflection and sets the layout, fills the fields and binds the click methods.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    private ViewUtils() {
    }

    /** Sets the activity's @ContentView layout, then injects its fields and click methods. */
    public static void inject(final Activity activity) {
        // Looks for @ContentView on the handler's class and then on each superclass, stopping at
        // the first android, java or javax class; injectInto walks fields and methods the same
        // way. xUtils 2 reads only the handler's own class.
        for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
            ContentView cv = c.getAnnotation(ContentView.class);
            if (cv != null) {
                activity.setContentView(cv.value());
                break;
            }
        }
        injectInto(activity, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Injects a view (a custom view's own fields) from itself. */
    public static void inject(View view) {
        inject(view, view);
    }

    /** Injects a holder (fragment, view holder) from the views under root. */
    public static void inject(Object handler, final View root) {
        injectInto(handler, new Finder() {
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private static boolean isOwn(Class<?> c) {
        if (c == null) return false;
        String n = c.getName();
        return !(n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax."));
    }

    private static void injectInto(final Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = finder.find(vi.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    LogUtils.e("ViewInject " + f.getName() + ": " + e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                View.OnClickListener l = new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // A click method with no parameters is called without the view. xUtils
                            // 2 always passes the clicked View, so there the method must take it.
                            if (m.getParameterTypes().length == 0) {
                                m.invoke(handler);
                            } else {
                                m.invoke(handler, v);
                            }
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            Throwable t = e.getCause();
                            if (t instanceof RuntimeException) throw (RuntimeException) t;
                            if (t instanceof Error) throw (Error) t;
                            throw new RuntimeException(t);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
                for (int id : oc.value()) {
                    View v = finder.find(id);
                    if (v != null) v.setOnClickListener(l);
                }
            }
        }
    }
}
