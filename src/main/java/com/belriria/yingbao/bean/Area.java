/*
 * One-field city holder; AreaInfo extends it without adding anything.
 */
package com.belriria.yingbao.bean;

/**
 * 城市
 */
public class Area {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
