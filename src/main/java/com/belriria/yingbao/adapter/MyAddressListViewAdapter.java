/*
 * Shows MemberAddress entries with one TextView per row, using a view holder kept in each row's
 * tag so recycled rows skip the findViewById lookup.
 */
package com.belriria.yingbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.bean.MemberAddress;

import java.util.List;

public class MyAddressListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<MemberAddress> view_datas;

	public MyAddressListViewAdapter(Context view_context,
			List<MemberAddress> view_datas) {
		inflater = LayoutInflater.from(view_context);
		this.view_datas = view_datas;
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
		MyAddressListViewHolder view_holder;
		// A row is inflated and its holder built only when the list has no recycled view to offer;
		// otherwise the cached holder is read back from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.my_address_list_item, null);
			view_holder = new MyAddressListViewHolder();
			view_holder.my_address = (TextView) convertView
					.findViewById(R.id.my_address);

			convertView.setTag(view_holder);
		} else {
			view_holder = (MyAddressListViewHolder) convertView.getTag();
		}
		MemberAddress memberaddress = view_datas.get(position);
		// City and address are joined with no separator, then a line break, then name and phone
		// separated by a space; city "A", address "B", name "C", phone "D" give "AB\nC D".
		view_holder.my_address.setText(memberaddress.getCity()
				+ memberaddress.getAddress() + "\n" + memberaddress.getName()
				+ " " + memberaddress.getPhone());
		return convertView;
	}

	/**
	 * Caches the row's single TextView so rebinding a recycled row only sets text.
	 */
	private class MyAddressListViewHolder {
		public TextView my_address;
	}
}
