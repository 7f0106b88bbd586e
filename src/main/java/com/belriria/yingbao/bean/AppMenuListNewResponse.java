/*
 * Serializable bean for one menu entry: a numeric menuId plus menuNo, name, logo, other and shopNo
 * strings. Its name, other and shopNo fields match those of AppMenuListResponse.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

/**
 * 首页菜单
 */
public class AppMenuListNewResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive int, so it reads as 0, not null, when it was never set.
	 */
	private int menuId;
	private String menuNo;
	private String name;
	private String logo;
	private String other;
	private String shopNo;

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public String getMenuNo() {
		return menuNo;
	}

	public void setMenuNo(String menuNo) {
		this.menuNo = menuNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
}
