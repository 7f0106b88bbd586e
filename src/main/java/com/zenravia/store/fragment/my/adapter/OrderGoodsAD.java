/*
 * Draws one square product thumbnail per grid cell, sized from the screen width. MyOrderAD fills
 * it with at most five products of a multi-product order.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;

public class OrderGoodsAD extends MyAdapter<OrderGoodsItem.OrderGoodsList> {
    public OrderGoodsAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_order_all_goods, null);
        }
        GlobalTools mGlobalTools = GlobalTools.getInstance();
        int phoneWidth = mGlobalTools.getPhoneWidth(mContext);
        // Four fifths of the screen width are shared between five thumbnails, and integer division
        // floors each step. For example, 1080 px gives 108 * 8 = 864, then 864 / 5 = 172 px per
        // side.
        int viewW = (phoneWidth / 10) * 8;
        ImageView iv = ViewHolder.get(view, R.id.iv_order_item_goods_image);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.width = viewW / 5;
        layoutParams.height = viewW / 5;
        iv.setLayoutParams(layoutParams);
        Glide.with(mContext).load(getItem(position).getProductImg()).error(R.drawable.pic_accupy_brand).into(iv);
        return view;
    }
}
