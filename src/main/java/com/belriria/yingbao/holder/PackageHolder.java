/*
 * Thirteen public view fields for one item. The class has no methods, so every lookup, binding and
 * listener is set by the code that creates it.
 */
package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PackageHolder {
	public TextView tv_daifu_name;
	public RelativeLayout rl_bg;
	public ImageView iv_image;
	public TextView tv_name;
	public TextView tv_zhekou;
	public TextView tv_lease_time;
	public TextView tv_price;
	public LinearLayout ll_single_daifu;
	public ImageView iv_plus;
	public TextView tv_num;
	public ImageView iv_reduction;
	public TextView tv_daifu_shouji;
	public TextView tv_digital;
}
