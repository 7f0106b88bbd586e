/*
 * Three-string bean; AppMenuListNewResponse repeats these same fields and adds an id, a number and
 * a logo.
 */
package com.belriria.yingbao.bean;

/**
 * 菜单/配置项（name 为取值，shopNo、other 为附加值）
 */
public class AppMenuListResponse {

	private String name;
	private String shopNo;
	private String other;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
