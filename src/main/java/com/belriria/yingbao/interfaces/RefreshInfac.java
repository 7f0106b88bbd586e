/*
 * Two no-argument callbacks, one per pull direction, returning nothing.
 */
package com.belriria.yingbao.interfaces;

/**
 * 下拉刷新、上拉加载更多
 */
public interface RefreshInfac {

	void downPullRefresh();

	void upPullRefresh();
}
