/*
 * Lists member kinds (ordinary, merchant and paying members), each with a Chinese label from
 * getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum MemberType {
	common("普通用户"),
	merchant("商家用户"),
	pay("付费会员");
	
	private String chName;

	MemberType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
