package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Two public fields, an image view and a text view; no behavior.
 */
public class ShootHolder {
	public ImageView iv_image;
	public TextView tv_name;
}
