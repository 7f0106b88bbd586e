/*
 * Full-screen PopupWindow built in code around a single ImageView. Glide loads the url, showing
 * default_img while loading and on failure, and a tap on the image dismisses the popup. The
 * constructor ends by showing the window over parent, so parent must already be attached to a
 * window.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belriria.yingbao.R;
import com.bumptech.glide.Glide;

/**
 * 看大图：黑底全屏显示 url 的图片，点一下关闭。构造即显示。
 */
public class ImagePopupWindow2 extends PopupWindow {

	public ImagePopupWindow2(Context mContext, View parent, String url) {
		ImageView iv_image = new ImageView(mContext);
		iv_image.setBackgroundColor(Color.BLACK);
		// FIT_CENTER keeps the aspect ratio, and the black background fills the remaining bars.
		iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(mContext).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img)
				.into(iv_image);
		iv_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background is set so that outside touches and the back key can dismiss the window on
		// platform versions that require one.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(iv_image);
		// With MATCH_PARENT width and height, centering over parent covers the parent's window.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
