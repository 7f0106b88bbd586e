/*
 * ScrollView that forwards each scroll change to one registered listener, passing only the new
 * vertical offset.
 */
package com.zenravia.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把当前的纵向滚动距离报给监听者的 ScrollView。
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollListener(int scrollY);
    }

    /**
     * Holds at most one listener; setting another replaces it, and setting null stops the
     * callbacks.
     */
    private OnScrollListener onScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, then the listener gets t, the new top offset in pixels; the
        // horizontal and old offsets are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollListener(t);
        }
    }
}
