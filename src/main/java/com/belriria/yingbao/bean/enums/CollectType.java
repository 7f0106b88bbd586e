/*
 * Lists the kinds of item that can be collected, each with a Chinese display label returned by
 * getChName.
 */
package com.belriria.yingbao.bean.enums;

/**
 * 
 * 收藏类型枚举类
 *
 */
public enum CollectType {
	shop("商家"),
	packet("套餐"),
	scene("拍摄场景"),
	equipment("器材");
	
	private String chName;

	CollectType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
