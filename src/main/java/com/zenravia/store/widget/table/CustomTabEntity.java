/*
 * Supplies one tab's title plus its selected and unselected icon drawables.
 */
package com.zenravia.store.widget.table;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
