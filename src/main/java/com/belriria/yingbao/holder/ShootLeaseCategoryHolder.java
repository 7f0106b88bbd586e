package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Four public view fields with no methods; iv_shoot is the only image field.
 */
public class ShootLeaseCategoryHolder {
	public TextView tv_name;//产品名称
	public ImageView iv_shoot;
	public TextView tv_sales_nums;//销售总量
	public TextView tv_total_nums;//库存
}
