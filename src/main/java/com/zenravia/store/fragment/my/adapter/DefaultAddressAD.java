/*
 * Lists saved addresses, each row showing name, phone and address text plus three icons: select,
 * edit and delete. The select icon's state comes from the item's defaults flag. Every icon tap is
 * forwarded with the row position to the single OnAddressCallBack, and this adapter does no
 * address work itself.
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
 * 地址信息
 *
 */
public class DefaultAddressAD extends MyAdapter<AddressBean.AddressData> {
    public DefaultAddressAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_default_address, null);
        }
        AddressBean.AddressData item = getItem(position);
        LinearLayout include = ViewHolder.get(view, R.id.include_ad_address);
        TextView name = include.findViewById(R.id.tv_inclued_address_name);
        TextView phone = include.findViewById(R.id.tv_inclued_address_phone);
        TextView address = include.findViewById(R.id.tv_inclued_address);
        ImageView iv_select = ViewHolder.get(view, R.id.iv_ad_select_default_address);
        ImageView iv_updeta = ViewHolder.get(view, R.id.iv_ad_updeta_default_address);
        ImageView iv_del = ViewHolder.get(view, R.id.iv_ad_del_default_address);
        name.setText(item.getMemberName());
        phone.setText(item.getMemberPhone());
        address.setText(item.getMemberCity());
        // Only the exact string "1" marks the default address. The result overwrites the item's
        // tag on every bind and then drives the select icon's selected state.
        if (item.getDefaults().equals("1")) {
            item.setTag(true);
        } else {
            item.setTag(false);
        }
        iv_select.setSelected(item.isTag());
        // All three listeners are rebound on every call, so a recycled row reports its current
        // position and not the one it was first built for.
        iv_updeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAddressCallBack != null) {
                    onAddressCallBack.updetaAddress(position);
                }
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAddressCallBack != null) {
                    onAddressCallBack.delAddress(position);
                }
            }
        });
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAddressCallBack != null) {
                    onAddressCallBack.setDefaultAddress(position);
                }
            }
        });
        return view;
    }

    /**
     * Stays null until set, and taps on any of the three icons are dropped while it is null.
     */
    public OnAddressCallBack onAddressCallBack;

    public void setOnAddressCallBack(OnAddressCallBack onAddressCallBack) {
        this.onAddressCallBack = onAddressCallBack;
    }

    /**
     * Each method receives the adapter position of the row whose icon was tapped. The receiver
     * looks up the item from that position.
     */
    public interface OnAddressCallBack {
        void updetaAddress(int postion);

        void delAddress(int position);

        void setDefaultAddress(int position);
    }
}
