/*
 * Callback telling a newly selected tab apart from one tapped again.
 */
package com.zenravia.store.widget.table;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
