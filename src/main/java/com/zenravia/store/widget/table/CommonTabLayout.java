/*
 * Reads the icon placement and the two title colours from XML attributes once, in the constructor.
 * setTabData then builds one equal-width child per entry. It keeps each tab's title, icon and
 * badge views in three parallel lists indexed by position. updateTabStyles walks those lists to
 * recolour titles and swap icons whenever the data or the current tab changes. The current index
 * starts at 0, so the first tab is styled as selected as soon as data arrives.
 */
package com.zenravia.store.widget.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;

import java.util.ArrayList;

/**
 * 等分的一排标签页：每页一个标题、可选的图标和右上角的数字角标。点别的页回调 onTabSelect，
 * 点当前页回调 onTabReselect；选中页的标题变色、图标换成选中图标。
 */
public class CommonTabLayout extends LinearLayout {

    /**
     * 0 stacks the icon above the title; any other value puts the icon to the right of the title.
     */
    private final int mIconGravity;
    private final int mTextSelectColor;
    private final int mTextUnselectColor;
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<CustomTabEntity>();
    private final ArrayList<TextView> mTitles = new ArrayList<TextView>();
    private final ArrayList<ImageView> mIcons = new ArrayList<ImageView>();
    private final ArrayList<TextView> mMsgs = new ArrayList<TextView>();
    /**
     * Not range-checked: an index that matches no tab leaves every tab unselected.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        mIconGravity = a.getInt(R.styleable.CommonTabLayout_tl_iconGravity, 0);
        // These defaults apply when the attribute is missing from the XML.
        mTextSelectColor = a.getColor(R.styleable.CommonTabLayout_tl_textSelectColor, 0xffff9900);
        mTextUnselectColor = a.getColor(R.styleable.CommonTabLayout_tl_textUnselectColor, 0xff666666);
        // The TypedArray must be recycled after reading.
        a.recycle();
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys = tabEntitys;
        // Replaces any earlier tabs. The three view lists are cleared along with the children, so
        // their indexes stay aligned with the new entries.
        removeAllViews();
        mTitles.clear();
        mIcons.clear();
        mMsgs.clear();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mTabEntitys.size(); i++) {
            final int position = i;
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(mIconGravity == 0 ? VERTICAL : HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            TextView title = new TextView(getContext());
            title.setText(mTabEntitys.get(i).getTabTitle());
            title.setTextSize(14);
            title.setGravity(Gravity.CENTER);
            if (mIconGravity == 0) {
                content.addView(icon);
                content.addView(title);
            } else {
                content.addView(title);
                content.addView(icon);
            }
            TextView msg = new TextView(getContext());
            msg.setTextColor(Color.WHITE);
            msg.setTextSize(10);
            msg.setGravity(Gravity.CENTER);
            msg.setMinWidth((int) (16 * dp));
            msg.setPadding((int) (3 * dp), 0, (int) (3 * dp), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xffff3333);
            badge.setCornerRadius(8 * dp);
            msg.setBackgroundDrawable(badge);
            msg.setVisibility(GONE);

            // The badge shares a wrap-content inner frame with the title block, so it sits on that
            // block's top-right corner rather than the tab's corner.
            FrameLayout inner = new FrameLayout(getContext());
            int pad = (int) (8 * dp);
            content.setPadding(pad, pad / 2, pad, pad / 2);
            inner.addView(content);
            inner.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    (int) (16 * dp), Gravity.TOP | Gravity.RIGHT));
            FrameLayout tab = new FrameLayout(getContext());
            tab.addView(inner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on another tab selects and restyles it before telling the listener. A
                    // tap on the current tab only reports a reselect and changes nothing.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally, so four tabs each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitles.add(title);
            mIcons.add(icon);
            mMsgs.add(msg);
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Also works before setTabData: the index is kept and applied when the tabs are built. The
     * listener is not called from here.
     */
    public void setCurrentTab(int currentTab) {
        this.mCurrentTab = currentTab;
        updateTabStyles();
    }

    /**
     * Like showMsg, throws IndexOutOfBoundsException for a position that has no tab.
     */
    public ImageView getIconView(int tab) {
        return mIcons.get(tab);
    }

    /** 在第 position 页右上角显示数字 num，num 不大于 0 时不显示 */
    public void showMsg(int position, int num) {
        TextView msg = mMsgs.get(position);
        // Large counts are capped in the text, so 150 shows as 99+. The text is still set even
        // when the badge ends up hidden.
        msg.setText(num > 99 ? "99+" : String.valueOf(num));
        msg.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            mTitles.get(i).setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            int iconId = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            ImageView icon = mIcons.get(i);
            // An id of 0 means the entry has no icon for this state. The image view is then hidden
            // rather than left showing the previous picture.
            if (iconId != 0) {
                icon.setImageResource(iconId);
                icon.setVisibility(VISIBLE);
            } else {
                icon.setVisibility(GONE);
            }
        }
    }
}
