/*
 * A fixed value object read by CommonTabLayout. The title is read once when the tabs are built,
 * and one of the two icon ids is read on every restyle. All three values are set only in the
 * constructor.
 */
package com.zenravia.store.widget.table;

/**
 * 一个标签页：标题和选中、未选中时的图标（0 表示没有图标）。
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
