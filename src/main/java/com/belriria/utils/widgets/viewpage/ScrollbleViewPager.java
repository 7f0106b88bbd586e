/*
 * ViewPager whose swipe handling can be switched off. When isCanScroll is false, both touch
 * methods return false without calling super.
 */
package com.belriria.utils.widgets.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手指滑动的 ViewPager（setScrollble(false) 后只能用 setCurrentItem 切页）
 */
public class ScrollbleViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public ScrollbleViewPager(Context context) {
		super(context);
	}

	public ScrollbleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets child views keep receiving their touches while swiping is off.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}
}
