/*
 * Shows each saved address's name, phone and address in a reusable row. A marker icon's selected
 * state shows whether that address is the default, and this adapter sets no click handling on the
 * row.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;

/**
 * 地址管理
 *
 */
public class ManageAddressAD extends MyAdapter<AddressBean.AddressData> {
    public ManageAddressAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_manage_address_list, null);
        }
        AddressBean.AddressData item = getItem(position);
        LinearLayout include = ViewHolder.get(view, R.id.include_ad_address);
        TextView name = include.findViewById(R.id.tv_inclued_address_name);
        TextView phone = include.findViewById(R.id.tv_inclued_address_phone);
        TextView address = include.findViewById(R.id.tv_inclued_address);
        ImageView iv = ViewHolder.get(view, R.id.iv_ad_select_address);
        name.setText(item.getMemberName());
        phone.setText(item.getMemberPhone());
        address.setText(item.getMemberCity());
        // Only "1" counts as the default. The tag stored back on the item is recomputed on each
        // bind, so a changed defaults field shows after the next refresh.
        if (item.getDefaults().equals("1")) {
            item.setTag(true);
        } else {
            item.setTag(false);
        }
        iv.setSelected(item.isTag());
        return view;
    }
}
