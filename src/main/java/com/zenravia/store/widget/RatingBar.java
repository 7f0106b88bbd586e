/*
 * The constructor builds five star ImageViews, and every star is drawn from a vector path, so no
 * image resources are needed. setStar is the one place that decides which stars are filled.
 * Callers use it, and so do the star click handlers, which act only while a listener is set.
 */
package com.zenravia.store.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条：亮着的星数就是分数；设了监听者时，点第 n 颗星打 n 分并通知它。
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    private static final int STAR_COUNT = 5;
    private static final int STAR_FILL = 0xffffb400;
    private static final int STAR_EMPTY = 0xffdddddd;

    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star slot is 18 dp tall and a quarter wider, with an eighth of the height as
        // padding on each side. At density 2 that gives a 45 by 36 px slot with 4 px side padding,
        // leaving 37 by 36 px for the star.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(size / 8, 0, size / 8, 0);
            // The score is fixed per star when its handler is created, so the third star always
            // reports 3.
            final int score = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 没有监听者时只做展示，点了不变
                    if (onRatingChangeListener != null) {
                        setStar(score);
                        onRatingChangeListener.onRatingChange(score);
                    }
                }
            });
            addView(star, new LayoutParams(size + size / 4, size));
        }
        // All stars start empty, so every image is set before any rating arrives.
        setStar(0);
    }

    /**
     * Passing null turns the bar back into a display-only bar.
     */
    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /** 亮 starCount 颗星（四舍五入到整颗） */
    public void setStar(float starCount) {
        // The value is clamped to 0..5 and then rounded half up. So 3.5 lights 4 stars, 2.4 lights
        // 2, 7 lights 5 and -1 lights none.
        int lit = Math.round(Math.max(0, Math.min(STAR_COUNT, starCount)));
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(star(i < lit ? STAR_FILL : STAR_EMPTY));
        }
    }

    /**
     * Traces ten points around a centre in 36 degree steps, starting at the top and alternating an
     * outer radius of 50 with an inner radius of 20 in a 100-unit box. With the centre at y 52,
     * the top tip is at y 2 and the two lowest tips are near y 92.
     */
    private static ShapeDrawable star(int color) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? 50 : 20;
            float x = (float) (50 + r * Math.cos(angle));
            float y = (float) (52 + r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        // PathShape scales the 100 by 100 path to whatever bounds the drawable is given, so the
        // same star fits any ImageView size.
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(100); // ImageView draws no drawable of unknown size; it scales this one to fit
        drawable.setIntrinsicHeight(100);
        return drawable;
    }
}
