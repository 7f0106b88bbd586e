/*
 * Wrapper holding a list of AppDanDianFenLei categories, each with its own items.
 */
package com.belriria.yingbao.bean;

import java.util.List;

/**
 * 商家全部单点器材，按分类
 */
public class AppDanDianQuanBu {

	private List<AppDanDianFenLei> list;

	public List<AppDanDianFenLei> getList() {
		return list;
	}

	public void setList(List<AppDanDianFenLei> list) {
		this.list = list;
	}
}
