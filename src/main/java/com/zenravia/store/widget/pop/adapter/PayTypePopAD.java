/*
 * Binds PayTypeBean items into payment-type rows: each row shows the bean's image and name, and
 * marks the select icon and name text selected from the bean's flag.
 */
package com.zenravia.store.widget.pop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;

public class PayTypePopAD extends MyAdapter<PayTypeBean> {
    public PayTypePopAD(Context mContext) {
        super(mContext);
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; a recycled row is reused, which is why all three children
        // are set again below.
        if (view==null) {
            view = View.inflate(mContext, R.layout.ad_pop_pay_type,null);
        }
        PayTypeBean item = getItem(position);

        ImageView iv = ViewHolder.get(view,R.id.iv_ad_pay_type);
        ImageView slect = ViewHolder.get(view, R.id.iv_ad_pay_type_select);
        TextView tv_ad_pay_type = ViewHolder.get(view, R.id.tv_ad_pay_type);
        iv.setImageResource(item.getImage());
        tv_ad_pay_type.setText(item.getPayTypeName());
        // The flag is applied on every bind, so a reused row that was selected is cleared when its
        // new item is not.
        slect.setSelected(item.isTag());
        tv_ad_pay_type.setSelected(item.isTag());

        return view;
    }
}
