/*
 * Public view fields for one row: shop header, payment block, item details and six action views.
 */
package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OrderMoviesHolder {
	public ImageView iv_shop_img;
	public TextView tv_shop_name;

	public LinearLayout ll_daifu;// 待支付状态布局
	public TextView tv_daifu_zhanghao, tv_daifu_name;

	public ImageView iv_image;// 商品列表布局
	public TextView tv_name;
	public TextView tv_use_date;
	public TextView tv_price;
	public TextView tv_status;
	public TextView tv_time;

	/**
	 * The action views are plain fields with no methods, so the code that fills this holder sets
	 * their visibility and click handling.
	 */
	public TextView tv_pay;
	public TextView tv_cancle;
	public TextView tv_delete;
	public TextView tv_confirm_receipt;
	public TextView tv_comment;
	public TextView tv_tuikuan;
}
