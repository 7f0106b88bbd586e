/*
 * Binds product comments. Each row shows a star rating that is hidden when the rating is 0, plus a
 * circular avatar, name, time and text. A nested grid shows photos built from a comma-separated
 * path string, with a fixed prefix joined to each path. Tapping a photo hands the full URL list
 * and the tapped position to GlobalTools.startIntentPhotoview.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.bean.GoodsConmmentBean;
import com.zenravia.store.widget.CGridView;
import com.zenravia.store.widget.GlideCircleTransform;
import com.zenravia.store.widget.RatingBar;

import java.util.ArrayList;

/**
 * 商品详情的评论列表AD
 * 
 */
public class GoodsCommentAD extends MyAdapter<GoodsConmmentBean.GoodsConmmentData> {

	public GoodsCommentAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.ad_goods_details_conment, null);
		}
		RatingBar rBar_referorder_pingFen = ViewHolder.get(convertView,
				R.id.rBar_referorder_pingFen);
		// 这是评论人的头像
		ImageView iv_goods_details_comment_user_avatar = ViewHolder.get(
				convertView, R.id.iv_goods_details_comment_user_avatar);
		// 用户的昵称
		TextView tv_goods_datails_conmment_name = ViewHolder.get(convertView,
				R.id.tv_goods_datails_conmment_name);
		// 这是评论时间
		TextView tv_goods_datails_comment_time = ViewHolder.get(convertView,
				R.id.tv_goods_datails_comment_time);
		// 这是评论的内容
		TextView tv_goods_details_content = ViewHolder.get(convertView,
				R.id.tv_goods_details_content);
		// 这是评论的图片列表
		CGridView cgv_goods_details_commet_image = ViewHolder.get(convertView,
				R.id.cgv_goods_details_commet_image);
		// A fresh image adapter is made on every bind. Because the photos are only ever added,
		// this keeps a recycled row from showing the previous comment's photos.
		GoodsComentImageAD mGoodsComentImageAD = new GoodsComentImageAD(
				mContext);
		cgv_goods_details_commet_image.setAdapter(mGoodsComentImageAD);

		GoodsConmmentBean.GoodsConmmentData item = getItem(i);
		// 是否显示 星星
		// 星星的个数
		if (item.getAppraise() != 0) {
			rBar_referorder_pingFen.setVisibility(View.VISIBLE);
			rBar_referorder_pingFen.setStar(item.getAppraise());
		} else {
			rBar_referorder_pingFen.setVisibility(View.GONE);
		}
		// 加载头像
		Glide.with(mContext).load(item.getHeadPath())
				.error(R.drawable.zhanweig)
				.transform(new GlideCircleTransform(mContext))
				.into(iv_goods_details_comment_user_avatar);
		// 评论人
		tv_goods_datails_conmment_name.setText(item.getCommentName());
		// 评论时间
		tv_goods_datails_comment_time.setText(item.getCommentTime());
		// 评论内容
		tv_goods_details_content.setText(item.getCommentText());

		// 图片
		final String commentPhotoUrl = item.getCommentPhotoUrl();
		// A null or empty photo string leaves the fresh grid adapter empty, so no thumbnails
		// appear.
		if (!TextUtils.isEmpty(commentPhotoUrl)) {
			// Splitting "a.jpg,b.jpg" gives two entries. The prefix is joined with no separator,
			// so any separator has to come from the stored path.
			final String[] split = commentPhotoUrl.split(",");
			for (int j = 0; j < split.length; j++) {
				mGoodsComentImageAD.addItem("http://203.0.113.10/upload"
						+ split[j]);
			}
			cgv_goods_details_commet_image
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The URL list is rebuilt on each tap from the captured split array in
							// the same order as the grid, so the tapped position points at the
							// same image in the viewer.
							ArrayList<String> listData = new ArrayList<String>();
							for (int i = 0; i < split.length; i++) {
								listData.add("http://203.0.113.10/upload"
										+ split[i]);
							}
							GlobalTools.getInstance().startIntentPhotoview(
									mContext, listData, position, false);
						}
					});

		}

		return convertView;
	}

}
