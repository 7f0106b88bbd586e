/*
 * List adapter that shows one image per row from a URL string item, sizing each row to the width
 * from GlobalTools and letting its height follow the image's aspect ratio.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;

/**
 * 商品详情的简介图片列表：每行一张图，铺满屏幕宽度，高度按图片比例
 */
public class GoodsImageAD extends MyAdapter<String> {

	public GoodsImageAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_user_image, null);
		}
		// The params are set on every call because a recycled row keeps whatever an earlier call
		// gave it.
		ImageView iv_goods_image = ViewHolder.get(convertView,
				R.id.iv_ad_usr_images);
		// 宽度为屏幕宽，高度随图片
		ViewGroup.LayoutParams layoutParams = iv_goods_image.getLayoutParams();
		layoutParams.width = GlobalTools.getInstance().getPhoneWidth(mContext);
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_goods_image.setLayoutParams(layoutParams);
		// Adjusting view bounds with a wrap-content height makes the view take the image's
		// proportions: at width 1080 an 800x600 image becomes 810 tall.
		iv_goods_image.setAdjustViewBounds(true);
		iv_goods_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Shows the error drawable when the load fails.
		Glide.with(mContext).load(getItem(i)).error(R.drawable.zhanweig)
				.into(iv_goods_image);
		return convertView;
	}

}
