/*
 * Binds recommended shops to ad_home_yx_store cells, loading each shop's logo with the zhanweig
 * drawable on load error and making the logo open the shop details screen.
 */
package com.zenravia.store.fragment.home.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.bean.YXstoreBean;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.fragment.home.activity.StoreDetailsActivity;

/**
 * 优选店铺推荐
 */
public class StoreGoodsAD extends MyAdapter<YXstoreBean.YXstoreData> {
    public StoreGoodsAD(Context mContext) {
        super(mContext);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) convertView = View.inflate(mContext, R.layout.ad_home_yx_store,null);
        ImageView imageUrl = ViewHolder.get(convertView, R.id.iv_home_store_image_logo);
        ImageView typeView = ViewHolder.get(convertView, R.id.iv_home_store_collect);
        final YXstoreBean.YXstoreData item = getItem(position);
        Glide.with(mContext).load(item.getImagePath()).error(R.drawable.zhanweig).into(imageUrl);
        // A new listener is set on each bind so a recycled cell opens the shop it currently shows;
        // the shop number goes into the Bundle under "store_id", and the details screen is started
        // with it through GlobalTools.
        imageUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("store_id", item.getShopNo());
                GlobalTools.getInstance().startIntentActivity(mContext, StoreDetailsActivity.class, bundle);
            }
        });

        return convertView;
    }
}
