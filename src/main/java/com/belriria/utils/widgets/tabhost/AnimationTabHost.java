/*
 * TabHost that slides the new tab's content in from the side over 300 ms after each tab change.
 */
package com.belriria.utils.widgets.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * 切换标签时带滑动动画的 TabHost：新标签在右边时从右滑入，在左边时从左滑入
 */
public class AnimationTabHost extends TabHost {

	private static final long DURATION = 300;

	public AnimationTabHost(Context context) {
		super(context);
	}

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentTab(int index) {
		// This is read before super changes it. No animation runs when it is negative (no tab was
		// current yet), when the same tab is chosen again, or when there is no current view.
		int current = getCurrentTab();
		super.setCurrentTab(index);
		View newView = getCurrentView();
		if (current < 0 || current == index || newView == null) {
			return;
		}
		// 旧标签的页面此时已隐藏，只有新页面滑入
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				index > current ? 1f : -1f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(DURATION);
		newView.startAnimation(animation);
	}
}
