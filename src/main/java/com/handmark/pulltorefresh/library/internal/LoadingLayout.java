/*
 * Shows one loading bar as an image or a small spinner beside a main label and an optional smaller
 * sub label. The drag code moves it through the pull, release and refreshing states by swapping
 * the main label, and reset returns it to the pull state. Whether the spinner is visible doubles
 * as the refreshing flag that the setters use to decide what to update at once.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * 下拉/上拉时显示的加载条：图片或进度圈，加一行提示文字和一行可选的更新时间。
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel = "正在加载...";

	public LoadingLayout(Context context, boolean fromStart) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		// fromStart only picks the default pull and release texts for a top or a bottom bar.
		mPullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = fromStart ? "松开刷新" : "松开加载更多";

		mImage = new ImageView(context);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setTextSize(12);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(mImage);
		addView(mProgress);
		addView(texts);
		// Runs reset so a new bar starts in the pull state with the spinner hidden.
		reset();
	}

	public final void pullToRefresh() {
		mLabel.setText(mPullLabel);
	}

	public final void releaseToRefresh() {
		mLabel.setText(mReleaseLabel);
	}

	public final void refreshing() {
		mLabel.setText(mRefreshingLabel);
		// Image and spinner share the slot beside the labels, so the image is hidden while the
		// spinner shows.
		mImage.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
	}

	public final void reset() {
		mLabel.setText(mPullLabel);
		mProgress.setVisibility(GONE);
		// The image and sub label show only when they have content; an empty sub label takes no
		// space.
		mImage.setVisibility(mImage.getDrawable() == null ? GONE : VISIBLE);
		mSubLabel.setVisibility(mSubLabel.getText().length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// A null or empty label hides the sub label, so the main label sits alone.
		mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		// While refreshing, the new drawable is stored but stays hidden until reset.
		if (mProgress.getVisibility() != VISIBLE) {
			mImage.setVisibility(drawable == null ? GONE : VISIBLE);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// Outside refreshing the new text shows at once; while refreshing it waits until reset.
		if (mProgress.getVisibility() != VISIBLE) {
			mLabel.setText(pullLabel);
		}
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		// The new text shows at once only while refreshing; otherwise it waits for the next
		// refreshing call.
		if (mProgress.getVisibility() == VISIBLE) {
			mLabel.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// Only stored; it shows on the next releaseToRefresh.
		mReleaseLabel = releaseLabel;
	}
}
