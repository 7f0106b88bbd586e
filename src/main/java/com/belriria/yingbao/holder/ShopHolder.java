package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Public view fields for one item: two images declared together and four text views. There are no
 * methods.
 */
public class ShopHolder {
	public ImageView iv_image,iv_collection;
	public TextView tv_name;
	public TextView tv_score;
	public TextView tv_sales;
	public TextView tv_scan;

}
