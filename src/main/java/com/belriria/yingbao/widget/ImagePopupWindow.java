/*
 * Subclass that only forwards to ImagePopupWindow2's constructor, so creating one shows the same
 * full-screen image popup.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.view.View;

/**
 * 看大图弹窗的旧名字（旧版店铺页用它），与 ImagePopupWindow2 相同。
 */
public class ImagePopupWindow extends ImagePopupWindow2 {

	public ImagePopupWindow(Context mContext, View parent, String url) {
		super(mContext, parent, url);
	}
}
