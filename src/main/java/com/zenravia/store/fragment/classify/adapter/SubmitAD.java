/*
 * Lists one shop's goods on the order confirmation screen. Each row shows the image, name, a
 * colour and specification line, a line total, and the quantity. The quantity editing block is
 * hidden on every bind, so rows here are read-only.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.ShoppingGoodsBean;

/**
 * 提交订单的商品列表Adapter
 * 
 */
public class SubmitAD extends MyAdapter<ShoppingGoodsBean> {

	// 接口监听...
	private GoodsNumCallBack goodsNumCallBack;

	/**
	 * Stores the listener whose add and remove methods receive a row position.
	 */
	public void setGoodsNumCallBack(GoodsNumCallBack goodsNumCallBack) {
		this.goodsNumCallBack = goodsNumCallBack;
	}

	public SubmitAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_submit_order, null);
		}
		LinearLayout ll_ad_select_goods_num = ViewHolder.get(convertView,
				R.id.ll_ad_select_goods_num);

		// 头像
		ImageView iv_ad_submit_order_avatar = ViewHolder.get(convertView,
				R.id.iv_ad_submit_order_avatar);
		// 标题
		TextView tv_ad_submit_order_name = ViewHolder.get(convertView,
				R.id.tv_ad_submit_order_name);
		// 规格
		TextView tv_ad_submit_order_standar = ViewHolder.get(convertView,
				R.id.tv_ad_submit_order_standar);
		// 价格
		TextView tv_ad_submit_order_price = ViewHolder.get(convertView,
				R.id.tv_ad_submit_order_price);
		// 个数
		TextView tv_ad_submit_order_goods_num = ViewHolder.get(convertView,
				R.id.tv_ad_submit_order_goods_num);

		// 显示可选择框的编辑的商品个数
		TextView tv_submit_standar_goods_new_num = ViewHolder.get(convertView,
				R.id.tv_submit_standar_goods_new_num);
		final ImageView iv_submit_order_standar_j = ViewHolder.get(
				convertView, R.id.iv_submit_order_standar_j);
		final ImageView iv_submit_order_standar_d = ViewHolder.get(
				convertView, R.id.iv_submit_order_standar_d);

		final ShoppingGoodsBean item = getItem(i);
		// 是否显示可编辑
		ll_ad_select_goods_num.setVisibility(View.GONE);
		Glide.with(mContext).load(item.getMainimagePath())
				.error(R.drawable.pic_accupy_brand).into(iv_ad_submit_order_avatar);

		// 标题
		tv_ad_submit_order_name.setText(item.getName());
		// 规格
		tv_ad_submit_order_standar.setText("颜色:" + item.getColour() + " ; "
				+ "规格:" + item.getSpecifications());
		// The line total is quantity times the unit price in hundredths: quantity "2" and price
		// "1250" give 2 × 12.5 = 25.0, shown as "¥ 25.0" without rounding. A non-numeric quantity
		// or price throws.
		int goodsThisNum = Integer.parseInt(item.getProductNum());
		double goodsThisPrice = Double.parseDouble(item.getPrice()) / 100;
		tv_ad_submit_order_price.setText("¥ " + (goodsThisNum * goodsThisPrice));
		// 商品的个数
		tv_ad_submit_order_goods_num.setText("x" + item.getProductNum());
		// 上面已经有了 隐藏
		tv_submit_standar_goods_new_num.setText(item.getProductNum() + "");

		return convertView;
	}
}
