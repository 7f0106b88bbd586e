/*
 * Full-screen PopupWindow built in code: a dark translucent overlay holding a centered white
 * rounded box with a message and two buttons. Tapping the overlay or "取消" dismisses it; "去登录"
 * dismisses it and then starts LoginActivity2 from the given context. Construction shows the popup
 * at once, or posts the show until parent is attached.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriria.yingbao.activity.LoginActivity2;

/**
 * 未登录提示：盖满屏幕的弹窗，“去登录”打开登录页，“取消”或点外面关闭。构造即显示。
 */
public class ToLoginPup extends PopupWindow {

	public ToLoginPup(final Context mContext, final View parent) {
		// density converts dp to pixels; at density 2, the 280dp box becomes 560 px wide.
		float dp = mContext.getResources().getDisplayMetrics().density;

		FrameLayout view = new FrameLayout(mContext);
		// Semi-transparent black ARGB color that dims the page behind.
		view.setBackgroundColor(0x88000000);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout box = new LinearLayout(mContext);
		box.setOrientation(LinearLayout.VERTICAL);
		// Making the box clickable consumes taps inside it, so they do not reach the overlay's
		// dismiss listener.
		box.setClickable(true);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		box.setBackgroundDrawable(bg);
		view.addView(box, new FrameLayout.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView tv_prompt = new TextView(mContext);
		tv_prompt.setText("您还没有登录，请先登录");
		tv_prompt.setTextColor(0xff333333);
		// A single-argument setTextSize uses sp units.
		tv_prompt.setTextSize(16);
		tv_prompt.setGravity(Gravity.CENTER);
		tv_prompt.setPadding(0, (int) (28 * dp), 0, (int) (28 * dp));
		box.addView(tv_prompt);

		View line = new View(mContext);
		line.setBackgroundColor(0xffdddddd);
		// The separator is 1 pixel tall, not 1dp.
		box.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(mContext);
		box.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * dp)));
		TextView tv_cancel = button(mContext, "取消", 0xff666666);
		TextView tv_login = button(mContext, "去登录", 0xffff6600);
		// Zero width with weight 1 on both buttons splits the width left after the 1-pixel divider
		// equally.
		buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		View divider = new View(mContext);
		divider.setBackgroundColor(0xffdddddd);
		buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(tv_login, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup is dismissed before the login page starts.
				dismiss();
				mContext.startActivity(new Intent(mContext, LoginActivity2.class));
			}
		});

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background is set so that outside touches and the back key can dismiss the window on
		// platform versions that require one.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// 页面刚恢复时 parent 可能还没挂到窗口上，等挂上后再显示
		if (parent.getWindowToken() != null) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			// The show is retried once after parent's queued work; if parent is still not attached
			// then, the popup is never shown.
			parent.post(new Runnable() {
				public void run() {
					if (parent.getWindowToken() != null) {
						showAtLocation(parent, Gravity.CENTER, 0, 0);
					}
				}
			});
		}
	}

	/**
	 * Shared button style: 16sp centered text in the given color, with no background of its own.
	 */
	private static TextView button(Context context, String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
