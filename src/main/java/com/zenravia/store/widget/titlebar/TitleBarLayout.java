/*
 * Provides a title bar view with a title and optional left and right action areas. Construction
 * inflates the layout and wires click handlers on both areas; callers then set the title, choose
 * what each side shows, and register callbacks. A click forwards to its listener only when one is
 * set, so taps before registration do nothing.
 */
package com.zenravia.store.widget.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;

@SuppressLint("InflateParams")
public class TitleBarLayout extends RelativeLayout {

    private LinearLayout ll_title_bar_lefe, ll_title_bar_right;
    private TextView tv_title_bar_content, tv_base_title_bar_lefe, tv_base_title_bar_right;
    private ImageView iv_base_title_bar_lefe, iv_base_title_bar_righet;
    private View rootView;
    /**
     * Read at click time rather than captured in init, so a listener set after construction still
     * receives clicks.
     */
    public OnLefeListener mOnLefeListener;
    public OnRightListener mOnRightListener;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent, so the layout root's own layout params are dropped; the
        // params below make it full width and content height.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_me_title_bar, null);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);

        ll_title_bar_lefe = (LinearLayout) rootView.findViewById(R.id.ll_title_bar_lefe);
        ll_title_bar_right = (LinearLayout) rootView.findViewById(R.id.ll_title_bar_right);
        tv_title_bar_content = (TextView) rootView.findViewById(R.id.tv_title_bar_content);
        tv_base_title_bar_lefe = (TextView) rootView.findViewById(R.id.tv_base_title_bar_lefe);
        tv_base_title_bar_right = (TextView) rootView.findViewById(R.id.tv_base_title_bar_right);
        iv_base_title_bar_lefe = (ImageView) rootView.findViewById(R.id.iv_base_title_bar_lefe);
        iv_base_title_bar_righet = (ImageView) rootView.findViewById(R.id.iv_base_title_bar_righet);

        ll_title_bar_lefe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLefeListener != null) {
                    mOnLefeListener.onLefeLinstener();
                }
            }
        });
        ll_title_bar_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightListener != null) {
                    mOnRightListener.onRightListener();
                }
            }
        });
    }

    public void setTitle(String content) {
        // Null or empty content clears the title instead of leaving the previous text.
        if (!TextUtils.isEmpty(content) && content != null) {
            tv_title_bar_content.setText(content);
        } else {
            tv_title_bar_content.setText("");
        }
    }

    /**
     * false hides the area with INVISIBLE, so it still takes its space. An image of 0 or empty
     * text leaves that child's visibility and content unchanged; e.g. setLefeShow(true, 0, "Back")
     * shows the text but the icon stays as an earlier call left it.
     */
    public void setLefeShow(boolean isTag, int image, String text) {
        if (isTag) {
            ll_title_bar_lefe.setVisibility(VISIBLE);
            if (image != 0) {
                iv_base_title_bar_lefe.setVisibility(VISIBLE);
                iv_base_title_bar_lefe.setImageResource(image);
            }
            if (!TextUtils.isEmpty(text)) {
                tv_base_title_bar_lefe.setVisibility(VISIBLE);
                tv_base_title_bar_lefe.setText(text);
            }

        } else {
            ll_title_bar_lefe.setVisibility(INVISIBLE);
        }
    }

    /**
     * Same rules as the left side: 0 or empty input leaves that child as it was, and false keeps
     * the area's space.
     */
    public void setRightShow(boolean isTag, int image, String text) {
        if (isTag) {
            ll_title_bar_right.setVisibility(VISIBLE);
            if (image != 0) {
                iv_base_title_bar_righet.setVisibility(VISIBLE);
                iv_base_title_bar_righet.setImageResource(image);
            }
            if (!TextUtils.isEmpty(text)) {
                tv_base_title_bar_right.setVisibility(VISIBLE);
                tv_base_title_bar_right.setText(text);
            }
        } else {
            ll_title_bar_right.setVisibility(INVISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the left tap do nothing.
     */
    public void setmOnLefeListener(OnLefeListener mOnLefeListener) {
        this.mOnLefeListener = mOnLefeListener;
    }

    public void setmOnRightListener(OnRightListener mOnRightListener) {
        this.mOnRightListener = mOnRightListener;
    }

    public interface OnLefeListener {
        void onLefeLinstener();
    }

    public interface OnRightListener {
        void onRightListener();
    }
}
