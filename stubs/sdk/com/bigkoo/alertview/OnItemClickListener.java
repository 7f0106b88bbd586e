// Replacement for Android-AlertView (com.bigkoo.alertview): told which button of an AlertView was pressed.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** o is the AlertView; position counts destructive then other buttons from 0, and is -1 for cancel. */
    void onItemClick(Object o, int position);
}
