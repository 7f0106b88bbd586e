/*
 * Shows comment filter entries, each as a title and a count, and marks both views selected when
 * the bean's flag is set so their appearance can follow the chosen entry.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.CommetItemBean;

public class CommentItemAD extends MyAdapter<CommetItemBean> {

	public CommentItemAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.ad_gv_comment, null);
		}

		TextView tv_gv_comtent_title = ViewHolder.get(convertView,
				R.id.tv_gv_comtent_title);
		TextView tv_gv_comtent_num = ViewHolder.get(convertView,
				R.id.tv_gv_comtent_num);
		CommetItemBean itemBean = getItem(position);
		tv_gv_comtent_title.setText(itemBean.getTitleString());
		tv_gv_comtent_num.setText(itemBean.getNum());
		// 这是啊选中的状态
		tv_gv_comtent_title.setSelected(itemBean.isSelect());
		tv_gv_comtent_num.setSelected(itemBean.isSelect());
		return convertView;
	}
}
