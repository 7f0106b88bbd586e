/*
 * Shop-detail filter list adapter that reuses the city-item row layout and shows each category's
 * name.
 */
package com.zenravia.store.fragment.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;

/**
 * 店铺详情的筛选栏：一行一个商品分类名
 */
public class SaixuanAdapter extends MyAdapter<ClassiftyBean.ClassiftyData> {

	public SaixuanAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the list passes no recycled row; a reused row just gets new text.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listview_city_item, null);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.city_name);
		tv_name.setText(getItem(position).getMenuName());
		return convertView;
	}
}
