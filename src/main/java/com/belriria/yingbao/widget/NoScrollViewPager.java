/*
 * ViewPager that ignores touch: it returns false from both intercept and touch handling, so swipes
 * go elsewhere. setCurrentItem(int) jumps without animation, so pages change only from code.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动的 ViewPager，只由 setCurrentItem 切页（不带滑动动画）。
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// The two-argument setCurrentItem is not overridden, so callers can still request an
		// animated change explicitly.
		super.setCurrentItem(item, false);
	}
}
