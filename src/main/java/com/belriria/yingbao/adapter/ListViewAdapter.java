/*
 * Generic list adapter with one row per item, which leaves all view building to an InitAdapterView
 * callback; the callback is in charge of reusing the recycled view.
 */
package com.belriria.yingbao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belriria.yingbao.interfaces.InitAdapterView;

import java.util.List;

/**
 * listview数据通用适配器
 */
public class ListViewAdapter extends BaseAdapter {

	private List<Object> view_datas = null;
	private InitAdapterView initAdapterView;

	public ListViewAdapter(List<Object> view_datas,
			InitAdapterView InitAdapterView) {
		super();
		this.view_datas = view_datas;
		initAdapterView = InitAdapterView;
	}

	@Override
	public int getCount() {
		return view_datas.size();
	}

	@Override
	public Object getItem(int index) {
		return view_datas.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The callback gets the recycled view (possibly null), the raw item at this position and
		// the position, and must return the view to show.
		return initAdapterView.init(convertView,getItem(position),position);
	}
	
	
}
