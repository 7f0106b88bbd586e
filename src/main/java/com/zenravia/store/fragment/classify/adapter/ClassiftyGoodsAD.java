/*
 * Binds goods records to category grid cells. Each cell shows a square image sized from the screen
 * width, the goods name, and a price converted from hundredths. A "来自:" shop line appears only
 * when the item is tagged. Tapping the image reads the store type from GlobalTools and opens one
 * of two detail screens. Both screens get the item's equipment number under the "id" key.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.fragment.classify.activity.UsedGoddsDetailsActivity;

/**
 * 分类商品列表
 * 
 */
public class ClassiftyGoodsAD extends MyAdapter<SeekGoodsBean.SeekGoodsData> {

	public ClassiftyGoodsAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is inflated only when the list gives no recycled one, so a recycled cell keeps
		// whatever state its previous item left on it.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_calssifty_goods,
					null);
		}

		final SeekGoodsBean.SeekGoodsData item = getItem(position);

		// 这是图片
		ImageView iv_ad_calssifty_goods = ViewHolder.get(convertView,
				R.id.iv_ad_calssifty_goods);
		int wdith = GlobalTools.getInstance().getPhoneWidth(mContext);
		// The image side is one third of two thirds of the screen width, with integer division at
		// each step: at 1080 px, 1080 / 3 * 2 = 720 and 720 / 3 = 240 px square.
		int w = (wdith / 3 * 2);
		ViewGroup.LayoutParams layoutParams = iv_ad_calssifty_goods.getLayoutParams();
		layoutParams.width = (w / 3);
		layoutParams.height = (w / 3);
		iv_ad_calssifty_goods.setLayoutParams(layoutParams);

		ImageView iv_classifty_goods_type = ViewHolder.get(convertView,
				R.id.iv_classifty_goods_type);
		// 商品名字
		TextView tv_ad_calssifty_goods_name = ViewHolder.get(convertView,
				R.id.tv_ad_calssifty_goods_name);
		// 价格
		TextView tv_ad_home_goods_dq_price = ViewHolder.get(convertView,
				R.id.tv_ad_calssifty_goods_dq_price);

		// 加载图片
		Glide.with(mContext).load(item.getMainimagePath())
				.error(R.drawable.zhanweig).into(iv_ad_calssifty_goods);
		// Visibility is set in both branches because a recycled cell may still show the shop line
		// from a tagged item.
		if (item.isTagForm()) {
			LinearLayout ll_form_shop = ViewHolder.get(convertView,
					R.id.ll_home_tj_goods_form_shop);
			ll_form_shop.setVisibility(View.VISIBLE);
			TextView tv_home_tj_goods_form_shop = ViewHolder.get(convertView,
					R.id.tv_home_tj_goods_form_shop);
			tv_home_tj_goods_form_shop.setText("来自:" + item.getShopName());
		} else {
			LinearLayout ll_form_shop = ViewHolder.get(convertView,
					R.id.ll_home_tj_goods_form_shop);
			ll_form_shop.setVisibility(View.GONE);
		}
		item.getSales();
		// The price string is read as hundredths and shown via double's own formatting: "1999"
		// gives "¥ 19.99", but "1990" gives "¥ 19.9". A null or non-numeric price throws here.
		double goodsPrice = Double.parseDouble(item.getPrice()) / 100;
		tv_ad_home_goods_dq_price.setText("¥ " + goodsPrice);

		// 显示商品标题
		tv_ad_calssifty_goods_name.setText(item.getName());
		// The listener is replaced on every bind, so it captures the item at the current position
		// rather than the one the recycled cell last showed.
		iv_ad_calssifty_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalTools tools = GlobalTools.getInstance();
				boolean storeType = GlobalTools.getInstance().getStoreType(
						mContext);
				Bundle bundle = new Bundle();
				bundle.putString("id", item.getEquipmentNo());
				// A true store type opens GoodsDetailsActivity and false opens
				// UsedGoddsDetailsActivity, with the same bundle either way.
				if (storeType) {
					tools.startIntentActivity(mContext,
							GoodsDetailsActivity.class, bundle);
				} else {
					tools.startIntentActivity(mContext,
							UsedGoddsDetailsActivity.class, bundle);
				}

			}
		});
		return convertView;
	}

}
