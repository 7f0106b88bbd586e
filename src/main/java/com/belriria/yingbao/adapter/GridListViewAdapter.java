/*
 * Groups a flat list into rows of two and hands each row to a GridListViewInfac callback, which
 * builds the row view from the recycled view, the two items and the row index. getCount returns
 * the row count and also records in isone whether the list size is odd. getView calls getCount
 * first, so that flag matches the current list before it decides whether the last row gets null as
 * its second item.
 */
package com.belriria.yingbao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belriria.yingbao.interfaces.GridListViewInfac;

import java.util.List;

// Each row shows two items; an odd-sized list leaves the last row with one
public class GridListViewAdapter extends BaseAdapter {

	private List<Object> list;
	private boolean isone;
	private GridListViewInfac gridListViewInfac2;

	public GridListViewAdapter(List<Object> list, GridListViewInfac gridListViewInfac) {
		super();
		this.list = list;
		gridListViewInfac2=gridListViewInfac;
	}

	@Override
	public int getCount() {
		int count=0;
		// Rounds up: 5 items give 5/2+1 = 3 rows, 4 items give 2 rows, and an empty list gives 0.
		if (list.size() % 2 != 0) {
			isone=true;
			count = (list.size() / 2)+1;
		} else {
			isone=false;
			count = list.size() / 2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("dangqian="+position+"count="+getCount());
		// Row p uses items 2p and 2p+1, so row 1 shows items 2 and 3; with 5 items, row 2 takes
		// this branch with item 4 and null.
		if (isone==true&&position==getCount()-1) {
			return gridListViewInfac2.init(convertView,list.get(position * 2),null,position);
		} else {
			return gridListViewInfac2.init(convertView,list.get(position * 2),list.get(position * 2 + 1),position);
		}
	}

}
