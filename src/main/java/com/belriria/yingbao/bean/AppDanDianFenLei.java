/*
 * Category of equipment items: a menu name, a selection flag and the AppDanDian items it holds.
 */
package com.belriria.yingbao.bean;

import java.util.List;

/**
 * 单点器材的分类及其器材
 */
public class AppDanDianFenLei {

	private String menuName;
	private boolean isSelected;
	/**
	 * Null until setList is called.
	 */
	private List<AppDanDian> list;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public List<AppDanDian> getList() {
		return list;
	}

	public void setList(List<AppDanDian> list) {
		this.list = list;
	}
}
