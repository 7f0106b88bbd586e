/*
 * Two constructors cover creation from code and from layout XML; the interception guard below is
 * the only change from ViewPager.
 */
package com.zenravia.store.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：多指触摸时 ViewPager 可能因手指序号越界抛 IllegalArgumentException，这里吞掉它。
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event to the child views instead of letting the
			// exception escape.
			return false;
		}
	}
}
