/*
 * Binds recommended goods into the same cell layout as the category grid. Each cell has a square
 * image of one third of the screen width minus 60 px, the name, and a price converted from
 * hundredths. Tapping the image always opens GoodsDetailsActivity with the equipment number as the
 * "id" extra. There is no store-type check here.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;

/**
 * 
 * 为你推荐
 */
public class LeisiGoodsAD extends MyAdapter<SeekGoodsBean.SeekGoodsData> {

	public LeisiGoodsAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_calssifty_goods,
					null);
		}

		final SeekGoodsBean.SeekGoodsData item = getItem(position);
		// 这是图片
		final ImageView iv_ad_calssifty_goods = ViewHolder.get(convertView,
				R.id.iv_ad_calssifty_goods);
		int wdith = GlobalTools.getInstance().getPhoneWidth(mContext);
		// A 1080 px screen gives 1080 / 3 - 60 = 300 px per side, and the integer division happens
		// before the subtraction.
		int w = (wdith / 3 - 60);
		ViewGroup.LayoutParams layoutParams = iv_ad_calssifty_goods.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = w;
		iv_ad_calssifty_goods.setLayoutParams(layoutParams);
		// 商品名字
		TextView tv_ad_calssifty_goods_name = ViewHolder.get(convertView,
				R.id.tv_ad_calssifty_goods_name);
		// 现价
		final TextView tv_ad_home_goods_dq_price = ViewHolder.get(convertView,
				R.id.tv_ad_calssifty_goods_dq_price);
		Glide.with(mContext).load(item.getMainimagePath())
				.error(R.drawable.zhanweig).into(iv_ad_calssifty_goods);

		String salesAmount = item.getPrice();
		// The price string is read as hundredths: "2500" becomes 25.0 and is shown as "¥ 25.0". A
		// null or non-numeric value throws.
		double dPrice = Double.parseDouble(salesAmount) / 100;

		tv_ad_home_goods_dq_price.setText("¥ " + dPrice);
		// 显示商品标题
		tv_ad_calssifty_goods_name.setText(item.getName());
		// The listener is set on every bind so it captures this position's item, not the one a
		// recycled cell held before.
		iv_ad_calssifty_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						GoodsDetailsActivity.class);
				intent.putExtra("id", item.getEquipmentNo());

				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
