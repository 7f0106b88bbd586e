/*
 * Public fields for an image view and a text view; no logic.
 */
package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class HomeMenuHolder {
	public ImageView iv_image;
	public TextView tv_name;
}
