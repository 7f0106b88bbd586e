/*
 * Three public view fields and no methods; despite its tv_ prefix, tv_gou is typed ImageView.
 */
package com.belriria.yingbao.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * @ClassName: ProductCategoryHolder
 * @Description: 产品分类
 */
public class ProductCategoryHolder {
	public TextView tv_name;
	public TextView tv_price;
	public ImageView tv_gou;
}
