/*
 * Binds second-hand market comments, each row showing a circular avatar, the commenter's name, the
 * time and the text. When the comment names someone it answers, the text is shown as a reply in
 * the form "name @  answered:text".
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.UsedGoodsCommentBean;
import com.zenravia.store.widget.GlideCircleTransform;

/**
 * ⼆⼿市场评论的Listview AD
 * 
 */
public class UsedGoodsCommentAD extends MyAdapter<UsedGoodsCommentBean.UsedGoodsCommentData> {

	public UsedGoodsCommentAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.ad_used_goods_details_conment, null);
		}
		// 这是评论人的头像
		ImageView iv_goods_details_comment_user_avatar = ViewHolder.get(
				convertView, R.id.iv_used_comment_user_avatar);
		// 用户的昵称
		TextView tv_goods_datails_conmment_name = ViewHolder.get(convertView,
				R.id.tv_used_onmment_name);
		// 这是评论时间
		TextView tv_goods_datails_comment_time = ViewHolder.get(convertView,
				R.id.tv_used_comment_time);
		// 这是评论的内容
		TextView tv_goods_details_content = ViewHolder.get(convertView,
				R.id.tv_goods_details_content);
		UsedGoodsCommentBean.UsedGoodsCommentData item = getItem(i);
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
		// 是否是二次评论
		if (TextUtils.isEmpty(item.getAnswerName())) {// 第一次评论
			// A null or empty answer name marks a first-level comment, so only the text is shown.
			tv_goods_details_content.setText(item.getCommentText());
		} else {// 第二次评论
			// For commenter "A", answered name "B" and text "ok", this shows "A @  B:ok", with two
			// spaces after the @.
			tv_goods_details_content.setText(item.getCommentName()+" @  "+item.getAnswerName()+":"+item.getCommentText());
		}
		// Both branches set the content text, so a recycled row never keeps the reply prefix of an
		// earlier comment.
		return convertView;
	}

}
