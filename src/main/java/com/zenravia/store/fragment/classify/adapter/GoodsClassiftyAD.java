/*
 * Shows the first-level category names, each row taking its text from the menu name and its
 * selected state from the item's flag.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.ClassiftyGoodsName;

/**
 * 分类列表的 一级 标题列表
 * 
 */
public class GoodsClassiftyAD extends MyAdapter<ClassiftyGoodsName.ClassiftyGoodsData> {

	public GoodsClassiftyAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.ad_classifty_goods_name, null);
		}
		ClassiftyGoodsName.ClassiftyGoodsData item = getItem(position);
		TextView tv_calssifty_goods_name = ViewHolder.get(convertView,
				R.id.tv_calssifty_goods_name);
		// 赋值
		tv_calssifty_goods_name.setText(item.getMenuName());
		// 选中的
		tv_calssifty_goods_name.setSelected(item.isSelect());
		return convertView;
	}

}
