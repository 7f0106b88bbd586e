/*
 * Binds recommended goods to ad_calssifty_goods cells: the image is made a square one third of the
 * screen width, the shop line is shown with the shop name, the name is converted from full-width
 * to half-width characters, and tapping the image opens a details screen chosen by the store type
 * read at tap time.
 */
package com.zenravia.store.fragment.home.adapter;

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
import com.zenravia.store.bean.HomeGoodsBean;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.fragment.classify.activity.UsedGoddsDetailsActivity;

/**
 * 商品
 */
public class HomeTJGoodsAD extends MyAdapter<HomeGoodsBean.HomeTJGoods> {
    public HomeTJGoodsAD(Context mContext) {
        super(mContext);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) convertView = View.inflate(mContext, R.layout.ad_calssifty_goods,null);
        final HomeGoodsBean.HomeTJGoods item = getItem(position);
        ImageView goodsAvatar = ViewHolder.get(convertView, R.id.iv_ad_calssifty_goods);
        int phoneWidth = GlobalTools.getInstance().getPhoneWidth(mContext);
        ViewGroup.LayoutParams layoutParams = goodsAvatar.getLayoutParams();
        // Width and height share one value, so the image is square; a width of 1080 gives 360 by
        // 360.
        layoutParams.width  = phoneWidth/3;
        layoutParams.height = phoneWidth/3;
        goodsAvatar.setLayoutParams(layoutParams);
        LinearLayout ll_home_tj_goods_form_shop = ViewHolder.get(convertView, R.id.ll_home_tj_goods_form_shop);
        // Visibility is set on every bind, so a recycled cell shows the shop line too.
        ll_home_tj_goods_form_shop.setVisibility(View.VISIBLE);
        TextView tv_home_tj_goods_form_shop = ViewHolder.get(convertView, R.id.tv_home_tj_goods_form_shop);
        tv_home_tj_goods_form_shop.setText("来自:"+item.getShopName());
        ImageView typeView = ViewHolder.get(convertView, R.id.iv_classifty_goods_type);
        TextView goodsName = ViewHolder.get(convertView, R.id.tv_ad_calssifty_goods_name);
        TextView tv_ad_home_goods_dq_price = ViewHolder.get(convertView, R.id.tv_ad_calssifty_goods_dq_price);
        Glide.with(mContext).load(item.getMainimagePath()).error(R.drawable.zhanweig).into(goodsAvatar);

        double thisPrice = Double.parseDouble(item.getPrice())/100;
        tv_ad_home_goods_dq_price.setText("¥ "+thisPrice);
        goodsName.setText(ToDBC(item.getName()));
        goodsAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalTools tools = GlobalTools.getInstance();
                // Store type is read when the image is tapped, not when the cell is bound; true
                // opens the new-goods details, false the used-goods details, and both receive the
                // equipment number under the key "id".
                boolean storeType = GlobalTools.getInstance().getStoreType(mContext);
                Bundle bundle=new Bundle();
                bundle.putString("id",item.getEquipmentNo());

                if(storeType){
                    //新件
                    tools.startIntentActivity(mContext, GoodsDetailsActivity.class, bundle);
                }else{
                    //二手
                    tools.startIntentActivity(mContext, UsedGoddsDetailsActivity.class, bundle);
                }
            }
        });


        return convertView;
    }
    // 全角字符转半角
    private String ToDBC(String input) {
        // Input must not be null; the ideographic space 12288 becomes a plain space, and each code
        // from 65281 to 65374 is moved down by 65248, so 65313 (full-width A) becomes 65 (A),
        // while other characters are kept.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

}
