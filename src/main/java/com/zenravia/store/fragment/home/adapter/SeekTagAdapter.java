/*
 * Generic adapter for a flow tag layout: onlyAddAll replaces the whole list and notifies, getView
 * builds or reuses a styled TextView for each item, and isSelectedPosition reports no tag as
 * initially selected.
 */
package com.zenravia.store.fragment.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.zenravia.store.widget.flowtag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout 的标签适配器：每项显示 toString() 的文字，选中时文字变色；开始时都不选中
 */
public class SeekTagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

	private Context mContext;
	private List<T> mDataList = new ArrayList<T>();

	public SeekTagAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled row came from this method, which only returns TextViews.
		TextView tag = (TextView) convertView;
		if (tag == null) {
			// One dp truncated to whole pixels; at density 2.0 it is 2, giving 10px margins and
			// 24px side padding.
			int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
					mContext.getResources().getDisplayMetrics());
			tag = new TextView(mContext);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5 * dp, 5 * dp, 5 * dp, 5 * dp);
			tag.setLayoutParams(lp);
			tag.setPadding(12 * dp, 5 * dp, 12 * dp, 5 * dp);
			tag.setGravity(Gravity.CENTER);
			tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tag.setBackgroundResource(R.drawable.shape_tianjiashebei_hui);
			// A color state list, so the text color follows the view's selected or pressed state
			// without code here.
			tag.setTextColor(ContextCompat.getColorStateList(mContext, R.color.main_seletor_text));
		}
		// String.valueOf shows T's toString, and shows "null" for a null item.
		tag.setText(String.valueOf(getItem(position)));
		return tag;
	}

	/**
	 * 清空后放入新的标签
	 */
	public void onlyAddAll(List<T> datas) {
		mDataList.clear();
		// A null argument leaves the list empty rather than failing.
		if (datas != null) {
			mDataList.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isSelectedPosition(int positon) {
		return false;
	}
}
