/*
 * Supplies a ListView whose own header holds a second loading bar. When a pull from the top starts
 * refreshing, the outer header bar collapses and this in-list bar shows instead; reset hides it
 * again. The list takes android.R.id.list and routes setEmptyView through the outer view, as the
 * grid does.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * 上下拉刷新的 ListView。列表自带一个不可点的头：下拉刷新时加载条进到这个头里、随列表滚动，
 * 所以列表项的 position 从 1 开始。上拉加载的加载条留在列表下面。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * Assigned from createRefreshableView during the base constructor; an initializer on this
	 * field would run afterwards and overwrite it.
	 */
	private LoadingLayout mListHeaderLoading;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// ListFragment 按这个 id 找它的列表
		lv.setId(android.R.id.list);
		mListHeaderLoading = new LoadingLayout(context, true);
		mListHeaderLoading.setVisibility(View.GONE);
		// Registered so proxy label and image settings and resets reach this bar too.
		addLoadingLayout(mListHeaderLoading);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(mListHeaderLoading, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Not selectable, and it takes adapter position 0.
		lv.addHeaderView(frame, null, false);
		return lv;
	}

	@Override
	protected void onRefreshing(boolean fromStart) {
		if (fromStart) {
			// 外面的头部加载条收起，换成列表头里的那个
			mListHeaderLoading.setVisibility(View.VISIBLE);
			mListHeaderLoading.refreshing();
			// Setting the outer header to 0 right after the base sized it to the loading height
			// moves the visible bar into the list.
			setLoadingHeight(true, 0);
		}
	}

	@Override
	protected void onReset() {
		mListHeaderLoading.setVisibility(View.GONE);
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
