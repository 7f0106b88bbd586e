/*
 * Fills each row of the followed-store list with the store's logo, name and sales total, reusing
 * the row view the list passes back when there is one.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.StoreBean;

public class StoreListAD extends MyAdapter<StoreBean.CollectStoreData> {

	public StoreListAD(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view==null) {
			view = View.inflate(mContext, R.layout.ad_my_collect_store, null);
		}
		StoreBean.CollectStoreData item = getItem(position);
		ImageView iv_sotre_list_tupian = (ImageView) ViewHolder.get(view, R.id.iv_sotre_list_tupian);
		TextView tv_sotre_list_name = (TextView) ViewHolder.get(view, R.id.tv_sotre_list_name);
		TextView tv_sotre_list_collect = (TextView) ViewHolder.get(view, R.id.tv_sotre_list_collect);
		// Glide shows the placeholder drawable when the logo fails to load.
		Glide.with(mContext).load(item.getLogoPath())
		.error(R.drawable.home_pic_banner_occupy).into(iv_sotre_list_tupian);
		tv_sotre_list_name.setText(item.getShopName());
		// Shows the sales total after the label, e.g. a total of 120 becomes "销量:120".
		tv_sotre_list_collect.setText("销量:"+item.getTotalSale());
		return view;
	}
}
