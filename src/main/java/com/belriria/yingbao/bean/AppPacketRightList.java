/*
 * Serializable carrier pairing a category code with a list of AppGetPkByShopAndMenuId entries; the
 * accessors store and return both values as given, with no defaults.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.util.List;

public class AppPacketRightList implements Serializable {

	private static final long serialVersionUID = 7981070354377110097L;

	/**
	 * 设备分类编码	
	 */
	private String categoryCode;
	/**
	 * 	产品列表
	 */
	List<AppGetPkByShopAndMenuId> list;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	/**
	 * Returns the stored list reference itself, so a caller that changes the list changes this
	 * object's contents.
	 */
	public List<AppGetPkByShopAndMenuId> getList() {
		return list;
	}

	public void setList(List<AppGetPkByShopAndMenuId> list) {
		this.list = list;
	}
}
