/*
 * Subclass of MyListView that only forwards the three standard constructors and adds no behaviour
 * of its own; the two-argument one is the one XML inflation calls.
 */
package com.zenravia.store.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.belriria.yingbao.widget.MyListView;

/**
 * 嵌在 ScrollView 或列表项里的 ListView：高度撑到放下全部内容，自己不滚动。
 */
public class CListView extends MyListView {

    public CListView(Context context) {
        super(context);
    }

    public CListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
