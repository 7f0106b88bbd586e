/*
 * Lists order categories (equipment, scene and total order), each with a Chinese label from
 * getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum OrderCategory {
	equipment("影视器材"),
	scene("拍摄场景"),
	total("总订单");

	private String chName;

	OrderCategory(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
