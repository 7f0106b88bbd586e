/*
 * Turns each adapter item into a child view and rebuilds all children whenever the adapter reports
 * a change. The selected state of each position is kept in a SparseBooleanArray alongside each
 * view's own selected flag. Clicks go through onTagClick, which updates that state according to
 * the check mode and then calls the listeners. onMeasure and onLayout apply the same wrapping
 * rule, so the lines that are measured are the lines that get laid out. Both read child margins,
 * which is why every child carries MarginLayoutParams.
 */
package com.zenravia.store.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：adapter 的每一项是一个标签，一行放不下就换行。可设为不选、单选或多选，
 * 选中的标签 setSelected(true)，选中情况变了就把选中的位置报给 OnTagSelectListener。
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    /**
     * Kept so the layout can unregister from the old adapter when a new one is set.
     */
    private DataSetObserver mDataSetObserver;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Maps position to selected state. It is rebuilt from scratch on every reload, so a data
     * change drops any selection that OnInitSelectedPosition does not report again.
     */
    private final SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the replaced adapter from reloading this layout later.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    reloadData();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Called even for a null adapter, so the old tags are removed.
        reloadData();
    }

    /** FLOW_TAG_CHECKED_NONE、FLOW_TAG_CHECKED_SINGLE 或 FLOW_TAG_CHECKED_MULTI */
    public void setTagCheckedMode(int tagMode) {
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.mOnTagSelectListener = onTagSelectListener;
    }

    /** 取消所有选中 */
    public void clearAllOption() {
        // Only the state array and the views change here; no listener is told.
        for (int i = 0; i < getChildCount(); i++) {
            mCheckedTagArray.put(i, false);
            getChildAt(i).setSelected(false);
        }
    }

    private void reloadData() {
        // Children are always rebuilt: getView receives no convertView, so no view is reused
        // between reloads.
        removeAllViews();
        mCheckedTagArray.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View tag = mAdapter.getView(i, null, this);
            // An adapter may supply starting selections by implementing OnInitSelectedPosition;
            // otherwise every tag starts unselected.
            boolean selected = mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i);
            mCheckedTagArray.put(i, selected);
            tag.setSelected(selected);
            addView(tag);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(tag, position);
                }
            });
        }
    }

    private void onTagClick(View tag, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // The new state is read before clearAllOption wipes it. So tapping the selected tag in
            // single mode leaves nothing selected, while tapping another tag moves the selection
            // to it.
            boolean checked = !mCheckedTagArray.get(position);
            clearAllOption();
            mCheckedTagArray.put(position, checked);
            tag.setSelected(checked);
        } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            boolean checked = !mCheckedTagArray.get(position);
            mCheckedTagArray.put(position, checked);
            tag.setSelected(checked);
        }
        // The click listener is told in every mode, after the selection has already changed.
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onItemClick(this, tag, position);
        }
        // Positions are collected in ascending order, so tags 0 and 3 selected give [0, 3]. The
        // list may be empty after a deselect.
        if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mOnTagSelectListener != null) {
            List<Integer> selectedList = new ArrayList<Integer>();
            for (int i = 0; i < getChildCount(); i++) {
                if (mCheckedTagArray.get(i)) {
                    selectedList.add(i);
                }
            }
            mOnTagSelectListener.onItemSelect(this, selectedList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every tag stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured with no width counted as used by earlier tags, so a single
            // tag can be as wide as the whole layout.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line breaks only when it already holds a tag, so a tag wider than the line gets a
            // line of its own. For example, 300 px of room and tags 120, 120 and 100 wide give
            // lines of 240 and 100, a content width of 240, and a height equal to the two line
            // heights summed.
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width spec is kept as given; otherwise the widest line plus padding is
        // reported. The height is resolved against its own spec.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping test as onMeasure, with x already including the left padding, so the
        // measured lines and the laid-out lines match.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Each child is placed inside its margins at its measured size.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * These overrides give every child MarginLayoutParams, which onMeasure and onLayout cast to.
     * Because checkLayoutParams rejects other types, addView converts whatever params an adapter
     * view arrives with.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
