/*
 * Lists product kinds (equipment, package and shooting scene), each with a Chinese label from
 * getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum ProductType {
	equipment("影视器材"),
	packet("套餐"),
	scene("拍摄场景");
	
	private String chName;

	ProductType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
