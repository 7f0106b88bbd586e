/*
 * ViewPager carousel set up by start(). start stores the urls or local ids, builds one dot per
 * page and installs an adapter that creates one ImageView per position, plus a page listener. Each
 * page selection runs showCurrent, which updates the dots and caption and queues mSwitcher on the
 * main handler. Auto-advance therefore chains: the switcher changes page, onPageSelected fires,
 * and the next switch is queued. Attaching to a window starts the timer and detaching stops it.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 图片轮播：按网址（没有网址时用本地图片）一页一张图，每隔 switchTime 毫秒翻到下一页，
 * 下面的圆点和可选的文字跟着当前页变，点图片回调当前页的序号。
 */
public class MyPagerGalleryView extends ViewPager {

	public interface MyOnItemClickListener {
		public void onItemClick(int curIndex);
	}

	/**
	 * When non-empty, the urls take precedence over mImageIds as the page source.
	 */
	private String[] mUris;
	private int[] mImageIds;
	private int mSwitchTime;
	private LinearLayout mOvalLayout;
	private int mFocusedId;
	private int mNormalId;
	private TextView mAdgallerytxt;
	private String[] mTxtViewpager;
	private boolean mIsLoop;
	private MyOnItemClickListener mMyOnItemClickListener;
	private final Handler mHandler = new Handler();
	/**
	 * At the last page with looping on, the switcher wraps to 0. Without looping, next equals
	 * count, so no page is set and no new switch is queued, ending the chain.
	 */
	private final Runnable mSwitcher = new Runnable() {
		public void run() {
			int count = getCount();
			int next = getCurrentItem() + 1;
			if (next >= count && mIsLoop) {
				next = 0;
			}
			// This guard also keeps an empty carousel from changing pages.
			if (next < count) {
				setCurrentItem(next);
			}
		}
	};

	public MyPagerGalleryView(Context context) {
		super(context);
	}

	public MyPagerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		this.mMyOnItemClickListener = listener;
	}

	/**
	 * Same as the full form, with looping turned on.
	 */
	public void start(Context context, String[] mris, int[] imageId, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager) {
		start(context, mris, imageId, switchTime, ovalLayout, focusedId, normalId, adgallerytxt, txtViewpager, true);
	}

	/**
	 * @param isLoop 翻到最后一页后是否回到第一页接着轮播
	 */
	public void start(final Context context, String[] mris, int[] imageId, int switchTime, LinearLayout ovalLayout,
			int focusedId, int normalId, TextView adgallerytxt, String[] txtViewpager, boolean isLoop) {
		// Every call replaces all settings and rebuilds the dots and the adapter.
		mUris = mris;
		mImageIds = imageId;
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mFocusedId = focusedId;
		mNormalId = normalId;
		mAdgallerytxt = adgallerytxt;
		mTxtViewpager = txtViewpager;
		mIsLoop = isLoop;

		if (mOvalLayout != null) {
			mOvalLayout.removeAllViews();
			// Padding of 4dp on each side, so neighbouring dots sit 8dp apart.
			int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
			// getCount already reads the new fields, so there is one dot per page; the dots get
			// their images in showCurrent.
			for (int i = 0; i < getCount(); i++) {
				ImageView dot = new ImageView(context);
				dot.setPadding(pad, 0, pad, 0);
				mOvalLayout.addView(dot);
			}
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Delegates to the outer count, so the adapter follows whichever source start()
				// stored.
				return MyPagerGalleryView.this.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(context);
				// FIT_XY stretches the image to the page and ignores its aspect ratio.
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				if (hasUris()) {
					// 网络图片加载好之前和失败时显示第一张本地图片
					int defaultId = mImageIds != null && mImageIds.length > 0 ? mImageIds[0] : 0;
					Glide.with(context).load(mUris[position]).placeholder(defaultId).error(defaultId).into(iv);
				} else {
					// With no urls, getCount comes from mImageIds, so each position here indexes a
					// valid local id.
					iv.setImageResource(mImageIds[position]);
				}
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mMyOnItemClickListener != null) {
							// position is captured for each page, so the listener receives that
							// page's index.
							mMyOnItemClickListener.onItemClick(position);
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCurrent(position);
			}
		});
		// The first page is marked and the timer started directly, since setting the adapter does
		// not report page 0 as selected.
		showCurrent(0);
	}

	private boolean hasUris() {
		return mUris != null && mUris.length > 0;
	}

	private int getCount() {
		return hasUris() ? mUris.length : (mImageIds == null ? 0 : mImageIds.length);
	}

	private void showCurrent(int position) {
		if (mOvalLayout != null) {
			// The focused image goes to the dot at position and the normal image to all the
			// others.
			for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
				((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? mFocusedId : mNormalId);
			}
		}
		// The caption changes only when txtViewpager has an entry for this page; otherwise the
		// previous text stays.
		if (mAdgallerytxt != null && mTxtViewpager != null && position < mTxtViewpager.length) {
			mAdgallerytxt.setText(mTxtViewpager[position]);
		}
		scheduleSwitch();
	}

	private void scheduleSwitch() {
		// Removing first means at most one switch is ever queued, and a manual swipe restarts the
		// full delay.
		mHandler.removeCallbacks(mSwitcher);
		// A switch needs a window, more than one page and a positive time. For example, 4 pages at
		// 3000 ms advance 0, 1, 2, 3 and then 0 every 3 s.
		if (getWindowToken() != null && getCount() > 1 && mSwitchTime > 0) {
			mHandler.postDelayed(mSwitcher, mSwitchTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the timer on attach, because start() called before attachment could not queue a
		// switch.
		scheduleSwitch();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes a queued switch so it does not run while the view is detached.
		mHandler.removeCallbacks(mSwitcher);
		super.onDetachedFromWindow();
	}
}
