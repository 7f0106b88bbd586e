/*
 * Binds search results to ad_seek_goods rows, showing image, name, price in hundredths, sales and
 * view counts, and makes the whole row open the goods details screen for that item.
 */
package com.zenravia.store.fragment.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;

public class SeekGoodsAD extends MyAdapter<SeekGoodsBean.SeekGoodsData> {
    public SeekGoodsAD(Context mContext) {
        super(mContext);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) convertView = View.inflate(mContext, R.layout.ad_seek_goods,null);
        LinearLayout ll_ad_seek_goods_items = ViewHolder.get(convertView, R.id.ll_ad_seek_goods_items);

        ImageView goodsUrl = ViewHolder.get(convertView, R.id.iv_ad_seek_goods);
        ImageView typeView = ViewHolder.get(convertView, R.id.iv_ad_seek_goods_type);
        TextView goodsName = ViewHolder.get(convertView, R.id.iv_ad_seek_goods_name);

        TextView iv_ad_seek_goods_price = ViewHolder.get(convertView, R.id.iv_ad_seek_goods_price);
        TextView iv_ad_seek_goods_num = ViewHolder.get(convertView, R.id.iv_ad_seek_goods_num);
        final SeekGoodsBean.SeekGoodsData item = getItem(position);
        Glide.with(mContext).load(item.getMainimagePath()).error(R.drawable.zhanweig).into(goodsUrl);

        // The price string is in hundredths and must be numeric or parseDouble throws; "2550"
        // shows as "¥  25.5", since the double prints without trailing zeros.
        double price = Double.parseDouble(item.getPrice())/100;
        iv_ad_seek_goods_price.setText("¥  "+price);

        // Sales and view counts go into one text line, separated by spaces rather than placed in
        // separate views.
        iv_ad_seek_goods_num.setText("销量："+item.getSales()+"        "+"浏览量："+item.getScanNum());

        goodsName.setText(item.getName());
          // The listener is on the row layout, not the image, and is replaced on each bind so a
          // recycled row opens the item it now shows; the equipment number is passed as the "id"
          // extra on an Intent started from the adapter's context.
          ll_ad_seek_goods_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("id", item.getEquipmentNo());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
