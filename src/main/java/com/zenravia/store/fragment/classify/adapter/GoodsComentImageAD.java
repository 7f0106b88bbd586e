/*
 * Shows comment photos from URL strings as square thumbnails, each a quarter of the screen width,
 * with a placeholder drawable when loading fails.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;

/**
 * 
 *评论图片的AD
 */
public class GoodsComentImageAD extends MyAdapter<String> {

	public GoodsComentImageAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_user_image, null);
		}
		ImageView iv_ad_usr_images = ViewHolder.get(convertView,
				R.id.iv_ad_usr_images);
		// 定义高度
		GlobalTools instance = GlobalTools.getInstance();
		int phoneWidth = instance.getPhoneWidth(mContext);
		// Integer division drops the remainder: a 1080 px screen gives 270 px per side, and a 1082
		// px screen gives 270 as well.
		int ww = phoneWidth / 4;
		ViewGroup.LayoutParams layoutParams = iv_ad_usr_images.getLayoutParams();
		layoutParams.height = ww;
		layoutParams.width = ww;
		iv_ad_usr_images.setLayoutParams(layoutParams);
		// The item itself is the image URL string handed to Glide.
		Glide.with(mContext).load(getItem(i)).error(R.drawable.zhanweig)
				.into(iv_ad_usr_images);
		return convertView;
	}

}
