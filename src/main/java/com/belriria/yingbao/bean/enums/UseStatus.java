/*
 * Lists usage states (unused, used, refund requested and refund complete), each with a Chinese
 * label from getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum UseStatus {
	
	notUsed("未使用"),
	hadUsed("已使用"),
	refund("申请退款订单"),
	refundComplete("退款完成");
	
	private String chName;
	
	UseStatus(String chName){
		this.chName=chName;
	}
	public String getChName() {
		return chName;
	}
	public void setChName(String chName) {
		this.chName = chName;
	}

}
