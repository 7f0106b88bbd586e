/*
 * Renders each collected goods entry as a row with its main image, name, price, sales count and
 * view count. It inflates the row layout only when the list passes no view to reuse.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.CollectGoodsBean;

public class CollectGoodsAD extends MyAdapter<CollectGoodsBean.CollectGoodsData> {

    public CollectGoodsAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_seek_goods, null);
        }
        LinearLayout layout = ViewHolder.get(view, R.id.ll_ad_seek_goods_items);
        ImageView goodsUrl = ViewHolder.get(view, R.id.iv_ad_seek_goods);
        ImageView goodsType = ViewHolder.get(view, R.id.iv_ad_seek_goods_type);
        TextView goodsName = ViewHolder.get(view, R.id.iv_ad_seek_goods_name);
        TextView iv_ad_seek_goods_price = ViewHolder.get(view, R.id.iv_ad_seek_goods_price);
        TextView iv_ad_seek_goods_num = ViewHolder.get(view, R.id.iv_ad_seek_goods_num);
        CollectGoodsBean.CollectGoodsData item = getItem(position);
        // A failed image load falls back to the placeholder drawable.
        Glide.with(mContext).load(item.getMainimagePath()).error(R.drawable.zhanweig).into(goodsUrl);
        // The price string is parsed and divided by 100 as a double, so "2550" becomes 25.5 and
        // shows as "¥  25.5". A null or non-numeric string makes parseDouble throw during binding.
        double price = Double.parseDouble(item.getPrice()) / 100;
        iv_ad_seek_goods_price.setText("¥  " + price);
        iv_ad_seek_goods_num.setText("销量：" + item.getSales() + "        浏览量：" + item.getScanNum());
        goodsName.setText(item.getName());
        return view;
    }
}
