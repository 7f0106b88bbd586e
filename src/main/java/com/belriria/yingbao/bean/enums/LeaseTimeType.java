/*
 * Lists lease-duration units (days, half days and hours), each with a Chinese label from
 * getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum LeaseTimeType {
	days("天"),
	halfDay("半天"),
	hours("小时");
	
	private String chName;

	LeaseTimeType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
