/*
 * Adapter for the function list on the personal page, filling the city-item row layout with each
 * string item as its text.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;

/**
 * “我的”页面下方的功能列表：一行一个功能名
 */
public class StoreMyItemAD extends MyAdapter<String> {

	public StoreMyItemAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled row is passed in; reused rows just get new text.
		if (view == null) {
			view = View.inflate(mContext, R.layout.listview_city_item, null);
		}
		TextView tv_name = ViewHolder.get(view, R.id.city_name);
		tv_name.setText(getItem(position));
		return view;
	}
}
