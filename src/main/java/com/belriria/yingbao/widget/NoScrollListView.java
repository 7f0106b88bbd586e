/*
 * Subclass that adds only constructors, so it measures exactly like MyListView: tall enough for
 * all rows, with no scrolling of its own.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的列表：高度撑到放下全部行，自己不滚动。
 */
public class NoScrollListView extends MyListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
