package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two numbered sets of views, each with a TextView, an ImageView and a LinearLayout. The class has
 * no methods, so callers bind each set themselves.
 */
public class ShootLeaseListHolder {
	public TextView textView1;
	public TextView textView2;
	public ImageView imageView1;
	public ImageView imageView2;

	public LinearLayout linearLayout1;
	public LinearLayout linearLayout2;

}
