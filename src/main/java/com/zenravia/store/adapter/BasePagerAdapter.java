/*
 * Serves a fixed list of fragments to a pager, one per page, with the page count taken from the
 * fragment list and each tab title read from the titles list at the same index.
 */
package com.zenravia.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 分页适配器：一页一个 Fragment，titles 按同样的顺序给出每页的标题
 */
public class BasePagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private List<Fragment> fragments;

	public BasePagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as fragments, or this throws for the later pages.
		return titles.get(position);
	}
}
