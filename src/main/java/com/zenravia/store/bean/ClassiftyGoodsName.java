/*
 * Response bean whose data list holds goods categories, each with its id and name plus a select
 * flag that local code changes through setSelect.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 商品分类名称列表：data 为分类
 */
public class ClassiftyGoodsName extends JsonBean {

	private List<ClassiftyGoodsData> data;

	public List<ClassiftyGoodsData> getData() {
		return data;
	}

	/**
	 * 一个分类。
	 */
	public static class ClassiftyGoodsData {
		private String menuId;// 分类ID
		private String menuName;// 分类名称
		private boolean select;// 是否选中，本地使用

		public String getMenuId() {
			return menuId;
		}

		public String getMenuName() {
			return menuName;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
