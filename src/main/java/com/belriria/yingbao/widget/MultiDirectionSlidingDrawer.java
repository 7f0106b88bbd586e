/*
 * ViewGroup with two children found by id, a handle and a content panel, placed in a column or a
 * row depending on direction. Open and closed states are one translation applied equally to both
 * views: 0 when open, closedShift() when closed. onMeasure gives the content the space left after
 * the handle and mTopOffset; onLayout places both views and reapplies the shift unless an
 * animation is running. moveTo records the new state and then either jumps or animates the
 * translation.
 */
package com.belriria.yingbao.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belriria.yingbao.R;

/**
 * 可从四个方向拉出的抽屉：子视图 handle（把手）和 content（内容），由 direction 决定内容从哪边出来。
 * 关上时只露出把手，点把手或调用 animateOpen()/animateClose() 滑开、收起。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * Direction values: RTL makes the content slide out from the right, BTT from the bottom, LTR
	 * from the left and TTB from the top.
	 */
	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;
	private static final int ANIMATION_DURATION = 300;

	private final int mHandleId;
	private final int mContentId;
	/**
	 * True for BTT and TTB. Any direction value outside 0 to 3 is neither vertical nor inverted,
	 * so it behaves like RTL.
	 */
	private final boolean mVertical;
	/** 内容从上边或左边出来 */
	private final boolean mInvert;
	/**
	 * Space before the handle in the non-inverted layouts. It is also subtracted from the content
	 * size, so in the inverted layouts it ends up past the handle.
	 */
	private final int mTopOffset;
	/**
	 * Added to the closed shift, pushing both views that much further beyond the content's own
	 * size.
	 */
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;
	private View mHandle;
	private View mContent;
	/**
	 * Set at the start of moveTo, so isOpened reports the target state while an animation is still
	 * running.
	 */
	private boolean mExpanded;
	private ValueAnimator mAnimator;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		// Defaults to BTT when the attribute is absent.
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mVertical = direction == ORIENTATION_BTT || direction == ORIENTATION_TTB;
		mInvert = direction == ORIENTATION_TTB || direction == ORIENTATION_LTR;
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		// Both ids are required; without them the view cannot be built.
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up here because they exist only after inflation; measure and layout
		// rely on both being non-null.
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle and content attributes must refer to children");
		}
		mHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With single tap disabled, handle clicks do nothing and only animateOpen or
				// animateClose change the state.
				if (!mAllowSingleTap) {
					return;
				}
				if (mExpanded) {
					// With animateOnClick off, a click jumps straight to the other state.
					if (mAnimateOnClick) animateClose(); else moveTo(false, false);
				} else {
					if (mAnimateOnClick) animateOpen(); else moveTo(true, false);
				}
			}
		});
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void animateOpen() {
		moveTo(true, true);
	}

	public void animateClose() {
		moveTo(false, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// The handle is measured with the parent's own specs.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			// Example: a height of 800, a handle of 60 and a top offset of 40 give content exactly
			// 700 tall, at full width; too little space clamps the height to 0.
			int height = Math.max(0, heightSize - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		} else {
			int width = Math.max(0, widthSize - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
		}
		// Takes the spec sizes as they are, whatever the spec mode.
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int hw = mHandle.getMeasuredWidth(), hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth(), ch = mContent.getMeasuredHeight();
		if (mVertical) {
			// Non-inverted: the handle sits at mTopOffset and the content follows right after it,
			// so offset 40 and a handle of 60 put the content at 100. Inverted: the content starts
			// at 0 and the handle follows at ch.
			int handleTop = mInvert ? ch : mTopOffset;
			int contentTop = mInvert ? 0 : mTopOffset + hh;
			// The handle is centered across the drawer's width.
			int handleLeft = (r - l - hw) / 2;
			mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
			mContent.layout(0, contentTop, cw, contentTop + ch);
		} else {
			int handleLeft = mInvert ? cw : mTopOffset;
			int contentLeft = mInvert ? 0 : mTopOffset + hw;
			int handleTop = (b - t - hh) / 2;
			mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
			mContent.layout(contentLeft, 0, contentLeft + cw, ch);
		}
		// Reapplied after every layout so the closed shift follows the new content size; it is
		// skipped while animating so the motion does not snap.
		if (mAnimator == null || !mAnimator.isRunning()) {
			setShift(mExpanded ? 0 : closedShift());
		}
	}

	/** 关上时把手和内容沿拉出方向移开的距离：正好把内容移出视图 */
	private float closedShift() {
		int size = mVertical ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth();
		// Example: content 700 tall with a bottom offset of 20 gives 720 for BTT, moving both
		// views down out of an 800-tall drawer; TTB gives -720.
		return mInvert ? -(size + mBottomOffset) : size + mBottomOffset;
	}

	private float getShift() {
		// The handle's translation stands for the current shift, because setShift always moves
		// both views together.
		return mVertical ? mHandle.getTranslationY() : mHandle.getTranslationX();
	}

	private void setShift(float shift) {
		if (mVertical) {
			mHandle.setTranslationY(shift);
			mContent.setTranslationY(shift);
		} else {
			mHandle.setTranslationX(shift);
			mContent.setTranslationX(shift);
		}
	}

	private void moveTo(boolean open, boolean animate) {
		mExpanded = open;
		// Cancelling leaves the views where the old animation stopped, and the new one starts from
		// there through getShift, so reversing mid-way continues smoothly.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// 0 puts both views back at their laid-out, open positions.
		float target = open ? 0 : closedShift();
		if (!animate) {
			setShift(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(getShift(), target);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				setShift((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}
}
