/*
 * Binds home-page goods items to grid cells: each cell is inflated from ad_home_goods when no view
 * is passed in for reuse, sized to half the screen width, and filled with the item's image, name
 * and price.
 */
package com.zenravia.store.fragment.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.bean.HomeGoodsBean;

/**
 * 商品
 */
public class HomeGoodsAD extends MyAdapter<HomeGoodsBean.HomeTJGoods> {
    public HomeGoodsAD(Context mContext) {
        super(mContext);
    }
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) convertView = View.inflate(mContext, R.layout.ad_home_goods,null);
        final HomeGoodsBean.HomeTJGoods item = getItem(position);
        int phoneWidth = GlobalTools.getInstance().getPhoneWidth(mContext);
        RelativeLayout rl = ViewHolder.get(convertView, R.id.rl_home_godds);
        ImageView goodsAvatar = ViewHolder.get(convertView, R.id.iv_ad_home_goods);
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        // Sets the cell width to half of what is left after 40 is taken off the screen width; for
        // a width of 1080 that is (1080-40)/2 = 520.
        layoutParams.width  = (phoneWidth-40)/2;
        rl.setLayoutParams(layoutParams );
        TextView goodsName = ViewHolder.get(convertView, R.id.tv_ad_home_goods_name);
        TextView tv_ad_home_goods_dq_price = ViewHolder.get(convertView, R.id.tv_ad_home_goods_dq_price);
        Glide.with(mContext).load(item.getMainimagePath()).error(R.drawable.zhanweig).into(goodsAvatar);
        // Price arrives as a string in hundredths and must parse as a number or parseDouble
        // throws; "1999" becomes 19.99 and "1000" shows as 10.0.
        double thisPrice = Double.parseDouble(item.getPrice())/100;
        tv_ad_home_goods_dq_price.setText("售价 ¥"+thisPrice);
        ImageView typeView = ViewHolder.get(convertView, R.id.iv_ad_ybtj_home_godds_type);
        goodsName.setText(item.getName());
        return convertView;
    }
}
