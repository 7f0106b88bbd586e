/*
 * Reports a chosen tab position together with a price flag and an all flag.
 */
package com.zenravia.store.widget.pop;

public interface SeekSelectCallBack {
    void OnCurrentTab(int position, boolean isPrice, boolean all);
}
