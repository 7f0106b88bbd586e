/*
 * Binds each message bean to a row that shows its type text above its content text. It inflates
 * the row layout only when no recycled view is passed in.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.MyMessageBean;

public class MessageAD extends MyAdapter<MyMessageBean> {
    public MessageAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are overwritten below, so no earlier
        // message's text remains.
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_store_my_message, null);
        }
        MyMessageBean item = getItem(position);
        TextView storeName = ViewHolder.get(view, R.id.tv_ad_store_message_type);
        TextView storeCollect = ViewHolder.get(view, R.id.tv_ad_store_message_content);
        storeName.setText(item.getTypeString());
        storeCollect.setText(item.getContentString());
        return view;
    }
}
