/*
 * Holds one comment-category cell: its title, its count kept as a string, and a select flag, with
 * only the flag changeable after construction.
 */
package com.zenravia.store.bean;

/**
 * 评价分类（全部、好评、中评、差评）的一格
 */
public class CommetItemBean {
	private String titleString;// 评价分类名
	private String num;// 该类评价数
	private boolean select;// 是否选中

	public String getTitleString() {
		return titleString;
	}

	public String getNum() {
		return num;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public CommetItemBean(String titleString, String num, boolean select) {
		this.titleString = titleString;
		this.num = num;
		this.select = select;
	}
}
