/*
 * Generic BaseAdapter that keeps its items in one list and calls notifyDataSetChanged after each
 * change it makes. Subclasses supply only getView.
 */
package com.belriria.yingbao.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：持有数据列表，子类只写 getView
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Never null: it starts empty, and setList replaces null with a new empty list.
	 */
	private List<T> list = new ArrayList<T>();

	public MyAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		// Returns the live list, so changes made through it need a manual notifyDataSetChanged.
		return list;
	}

	/** 替换全部数据 */
	public void setList(List<T> list) {
		// The passed list is kept, not copied, so later changes by the caller show after the next
		// notify.
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	/** 追加数据 */
	public void addList(List<T> list) {
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
}
