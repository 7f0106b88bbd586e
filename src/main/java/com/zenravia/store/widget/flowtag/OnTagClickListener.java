/*
 * Called with the layout, clicked view and position on a tag click.
 */
package com.zenravia.store.widget.flowtag;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
