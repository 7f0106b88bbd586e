/*
 * Adapts the pull-to-refresh shell to list and grid views. Adapter and item-click calls go
 * straight to the wrapped view, an empty view is layered over it inside the wrapper frame, and the
 * two readiness checks read the view's scroll position so a pull can only start at the top or
 * bottom edge.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * 包着 AbsListView（列表、网格）的上下拉刷新：到顶才能下拉，到底才能上拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** 空视图放在列表所在的位置上，盖住列表；列表无数据时显示 */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		// The previous empty view is taken out first, so repeated calls never stack several views
		// in the frame.
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			// Clickable so taps on the empty view are consumed instead of reaching the list
			// underneath it.
			newEmptyView.setClickable(true);
			// A view can have only one parent, so it is detached from any current one before the
			// wrapper adds it.
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		T view = getRefreshableView();
		// The internal list and grid route their own setEmptyView back here, so the internal
		// method is used to reach the platform version without looping.
		if (view instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) view).setEmptyViewInternal(newEmptyView);
		} else {
			view.setEmptyView(newEmptyView);
		}
		mEmptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// An empty list, or one with no laid-out children yet, counts as being at both edges.
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		// At the top when item 0 is visible and its top has not scrolled above the top padding;
		// with 8px padding a first child at top 8 passes and one at top 5 fails.
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		int last = view.getLastVisiblePosition();
		View lastChild = view.getChildAt(view.getChildCount() - 1);
		// At the bottom when the last item is visible and its bottom lies within the view's height
		// minus the bottom padding.
		return last == view.getCount() - 1 && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
