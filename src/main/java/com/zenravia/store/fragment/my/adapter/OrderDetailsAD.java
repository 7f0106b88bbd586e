/*
 * Renders each product line of an order detail screen with its image, name, original price and
 * quantity. Tapping a row opens a product detail screen, with the product number passed in the
 * Bundle under "id". Which screen opens depends on the store type flag from GlobalTools, which is
 * read at tap time.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.fragment.classify.activity.UsedGoddsDetailsActivity;

public class OrderDetailsAD extends MyAdapter<OrderDetailsGoodsBean.OrderGoodsList> {

    public OrderDetailsAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_order_details, null);
        }
        final OrderDetailsGoodsBean.OrderGoodsList item = getItem(position);
        ImageView iv_ad_order_details_goods = ViewHolder.get(view, R.id.iv_ad_order_details_goods);
        TextView tv_ad_order_details_goods_name = ViewHolder.get(view, R.id.tv_ad_order_details_goods_name);
        TextView goodsGuide = ViewHolder.get(view, R.id.tv_ad_order_details_goods_guide);
        TextView tv_ad_order_details_goods_price = ViewHolder.get(view, R.id.tv_ad_order_details_goods_price);
        TextView tv_ad_order_details_goods_num = ViewHolder.get(view, R.id.tv_ad_order_details_goods_num);
        LinearLayout ll_ad_order_details_item = ViewHolder.get(view, R.id.ll_ad_order_details_item);
        // A failed image load shows the placeholder drawable.
        Glide.with(mContext).load(item.getProductImg()).error(R.drawable.pic_accupy_brand).into(iv_ad_order_details_goods);
        tv_ad_order_details_goods_name.setText(item.getProductName());
        String originalPrice = item.getOriginalPrice();
        // The original price string is divided by 100, so "4800" gives 48.0 and shows as "¥
        // 48.0". A null or non-numeric value makes parseDouble throw during binding.
        double goodsThisPrice = Double.parseDouble(originalPrice) / 100;
        tv_ad_order_details_goods_price.setText("¥  " + goodsThisPrice);
        tv_ad_order_details_goods_num.setText("数量  x " + item.getProductNum());
        ll_ad_order_details_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getProductNo());
                GlobalTools mGlobalTools = GlobalTools.getInstance();
                // A true flag opens GoodsDetailsActivity and false opens UsedGoddsDetailsActivity.
                // Both receive the same bundle.
                boolean type = mGlobalTools.getStoreType(mContext);
                if (type) {
                    mGlobalTools.startIntentActivity(mContext, GoodsDetailsActivity.class, bundle);
                } else {
                    mGlobalTools.startIntentActivity(mContext, UsedGoddsDetailsActivity.class, bundle);
                }
            }
        });
        return view;
    }
}
