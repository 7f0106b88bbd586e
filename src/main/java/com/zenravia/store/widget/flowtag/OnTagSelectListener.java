/*
 * Receives the layout and the list of currently selected positions.
 */
package com.zenravia.store.widget.flowtag;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
