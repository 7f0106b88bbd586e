/*
 * Fills each list row with an AppShopFenLei item's name and an image loaded from a fixed upload
 * host, inflating ad_movies_shop only when no recycled row is given and finding child views
 * through ViewHolder.get.
 */
package com.belriria.yingbao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.utils.ImageLoaderUtils;

public class MoviesShopAdapter extends MyAdapter<AppShopFenLei> {

	public MoviesShopAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_movies_shop, null);
		}
		AppShopFenLei shequMessage = getItem(position);
		ImageView iv_ad_movies_shop = ViewHolder.get(convertView,
				R.id.iv_ad_movies_shop);
		TextView tv_ad_movies_shop = ViewHolder.get(convertView,
				R.id.tv_ad_movies_shop);
		tv_ad_movies_shop.setText(shequMessage.getName());
		// The url is appended right after "/upload" with no separator added, so a url of "/a.png"
		// ends in "/upload/a.png"; ic_dan is passed as a drawable resource.
		ImageLoaderUtils.getInstance().display2(iv_ad_movies_shop,
				"http://203.0.113.10/upload"+shequMessage.getUrl(), R.drawable.ic_dan);
		return convertView;
	}
}
