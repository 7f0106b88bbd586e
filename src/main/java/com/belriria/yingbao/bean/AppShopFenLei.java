/*
 * Serializable category entry with id, name, other and url strings and no logic beyond the
 * accessors.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

/**
 * 商家主页的分类（单点类、套餐类）
 */
public class AppShopFenLei implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a String here, unlike the int menuId of AppMenuListNewResponse.
	 */
	private String id;
	private String name;
	private String other;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
