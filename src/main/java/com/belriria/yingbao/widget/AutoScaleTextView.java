/*
 * Single-line text view that shrinks its font to fit its width. The size from the layout is kept
 * as the preferred size. On each text change or width change, refitText measures the text with a
 * copy of the view's paint and steps down one pixel at a time. It stops once the text fits the
 * width minus padding or the size reaches minTextSize.
 */
package com.belriria.yingbao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.belriria.yingbao.R;

/**
 * 单行文字放不下时缩小字号（最小 minTextSize），放得下时用布局里给的字号。
 */
public class AutoScaleTextView extends TextView {

	private final Paint textPaint = new Paint();
	private float preferredTextSize;
	private float minTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
		// The default is 10 pixels; getDimension returns pixels, and this default is not scaled by
		// density.
		this.minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10f);
		a.recycle();
		// Read after super has applied the layout's text size; later setTextSize calls do not
		// change it, so every refit starts again from this size.
		this.preferredTextSize = this.getTextSize();
	}

	private void refitText(String text, int textWidth) {
		// Skips the fit before the first layout (width 0) or when no preferred size is known.
		if (textWidth <= 0 || text == null || preferredTextSize == 0) {
			return;
		}
		int targetWidth = textWidth - getPaddingLeft() - getPaddingRight();
		float size = preferredTextSize;
		// Measures with a copy so that trial sizes never touch the paint the view draws with,
		// while keeping the same typeface.
		textPaint.set(getPaint());
		textPaint.setTextSize(size);
		// Example: with a preferred size of 40, a target of 200 and text 250 wide at 40, sizes 39,
		// 38 and so on are tried until the text fits. Math.max keeps the size from going below
		// minTextSize.
		while (size > minTextSize && textPaint.measureText(text) > targetWidth) {
			size = Math.max(minTextSize, size - 1);
			textPaint.setTextSize(size);
		}
		// Pixel units, because both preferred and minimum sizes are pixel values.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// getWidth is 0 before the first layout, so this call does nothing then; onSizeChanged
		// does the first fit.
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change triggers a refit; a height-only change keeps the current size.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
