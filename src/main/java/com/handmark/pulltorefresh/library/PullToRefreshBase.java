/*
 * Stacks a header loading bar, a frame holding the subclass's view, and a footer bar vertically,
 * and turns vertical drags that begin at a ready edge into a refresh. onInterceptTouchEvent only
 * claims a gesture once startDragIfReady sees movement past the touch slop toward an edge the mode
 * allows. onTouchEvent then grows the pulled bar and, when it is released past the loading height,
 * calls startRefreshing. While refreshing, all touches are ignored until onRefreshComplete
 * collapses the bars through resetLoadingLayouts. Subclasses supply the view and the edge checks,
 * and may hook onRefreshing and onReset.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下拉刷新的外壳：头部加载条、可刷新的视图、底部加载条竖排。拖动超过加载条高度后松开即进入刷新，
 * 回调监听，调用 onRefreshComplete() 后收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与加载条露出高度之比 */
	static final float FRICTION = 2.0f;

	/**
	 * Decides which edges may be pulled; the drag code asks the two helpers below about the header
	 * and footer.
	 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能下拉（从头部） */
		PULL_FROM_START,
		/** 只能上拉（从底部） */
		PULL_FROM_END,
		/** 两头都能拉 */
		BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Starts as pull-from-start only, so the footer never opens until setMode allows it.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/**
	 * Every bar that follows the proxy's text and image settings and is reset on collapse: the
	 * header and footer, plus any bar a subclass registers.
	 */
	private final List<LoadingLayout> mLoadingLayouts = new ArrayList<LoadingLayout>();
	/**
	 * Bar height in pixels that a pull must reach to trigger a refresh; 60dp, so 120px at density
	 * 2.
	 */
	private int mLoadingHeight;
	private int mTouchSlop;
	/**
	 * Y of the ACTION_DOWN that began the gesture; every drag distance is measured from it.
	 */
	private float mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * Which bar the current drag or refresh belongs to: true for the header, false for the footer.
	 */
	private boolean mPullFromStart;
	/**
	 * While true, both touch handlers return false at once until onRefreshComplete clears it.
	 */
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// createRefreshableView runs here, inside the base constructor, before any subclass field
		// initializers have run.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addLoadingLayout(mHeaderLayout);
		addLoadingLayout(mFooterLayout);
		// Both bars start at height 0, so they take no space until a drag sets a height; the
		// wrapper's weight of 1 gives it all the remaining height.
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 子类在这里造出要包起来的视图（ListView、GridView...） */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 视图已在最顶端，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 视图已在最底端，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 进入刷新时调用，fromStart 表示是下拉 */
	protected void onRefreshing(boolean fromStart) {
	}

	/** 刷新结束、加载条收起时调用 */
	protected void onReset() {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/** 登记一个加载条，使 getLoadingLayoutProxy() 的设置也作用于它 */
	protected final void addLoadingLayout(LoadingLayout layout) {
		mLoadingLayouts.add(layout);
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// Changing the mode collapses both bars, so a bar opened under the old mode does not stay
		// open.
		if (mode != mMode) {
			mMode = mode;
			resetLoadingLayouts();
		}
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Only one listener kind is kept; setting either one clears the other.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 数据加载完后调用，收起加载条 */
	public final void onRefreshComplete() {
		// Clearing the flag lets touches through again; the bars collapse to 0 and go back to
		// their pull labels.
		mRefreshing = false;
		resetLoadingLayouts();
	}

	/** 头部和底部全部加载条的文字、图片设置 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		// A new proxy on each call; each setter loops over the live list, so bars registered after
		// the proxy was made are covered too.
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : mLoadingLayouts) l.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				for (LoadingLayout l : mLoadingLayouts) l.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (LoadingLayout l : mLoadingLayouts) l.setPullLabel(pullLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				for (LoadingLayout l : mLoadingLayouts) l.setTextTypeface(tf);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (LoadingLayout l : mLoadingLayouts) l.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (LoadingLayout l : mLoadingLayouts) l.setReleaseLabel(releaseLabel);
			}
		};
	}

	/** 把头部或底部加载条的露出高度设为 height */
	protected final void setLoadingHeight(boolean header, int height) {
		View layout = header ? mHeaderLayout : mFooterLayout;
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Layout params are only reapplied when the height really changes, which skips a layout
		// pass for move events that leave the height the same.
		if (lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}

	private void resetLoadingLayouts() {
		setLoadingHeight(true, 0);
		setLoadingHeight(false, 0);
		// Bars are reset before onReset, so the subclass hook sees them already in the pull state.
		for (LoadingLayout l : mLoadingLayouts) l.reset();
		onReset();
	}

	private void startDragIfReady(float y) {
		// Positive dy means the finger moved down, which can only pull the header; negative dy can
		// only pull the footer. Movement within the touch slop either way starts nothing.
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
			mIsBeingDragged = true;
			mPullFromStart = true;
		} else if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
			mIsBeingDragged = true;
			mPullFromStart = false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled or refreshing the view never intercepts, so the child keeps every touch.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts undragged, with its origin recorded.
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfReady(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true once a drag starts takes the rest of the gesture from the child and sends
		// it to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			// Claims the gesture on down, so later moves arrive here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDragIfReady(event.getY());
				return true;
			}
			float dy = event.getY() - mInitialY;
			// The bar shows half of the finger's travel, floored at 0 so moving back past the
			// origin closes it; 200px down gives a 100px header.
			int height = (int) (Math.max(0, mPullFromStart ? dy : -dy) / FRICTION);
			setLoadingHeight(mPullFromStart, height);
			LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
			// The label switches to release once the bar reaches the loading height, the same
			// threshold that is checked on release.
			if (height >= mLoadingHeight) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				View pulled = mPullFromStart ? mHeaderLayout : mFooterLayout;
				// Only a real lift past the threshold refreshes; a cancel or a short pull
				// collapses the bars.
				if (event.getAction() == MotionEvent.ACTION_UP && pulled.getLayoutParams().height >= mLoadingHeight) {
					startRefreshing();
				} else {
					resetLoadingLayouts();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void startRefreshing() {
		// Set first so the touch handlers ignore everything until onRefreshComplete; the pulled
		// bar then snaps to exactly the loading height.
		mRefreshing = true;
		setLoadingHeight(mPullFromStart, mLoadingHeight);
		(mPullFromStart ? mHeaderLayout : mFooterLayout).refreshing();
		// The subclass hook runs before the listener, so its view changes are in place when the
		// listener starts loading.
		onRefreshing(mPullFromStart);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
