/*
 * Answers, for each tag position, whether that position is selected.
 */
package com.zenravia.store.widget.flowtag;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int positon);
}
