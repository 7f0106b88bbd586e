/*
 * Lists payment states (unpaid, deposit paid, in progress, cancelled and complete), each with a
 * Chinese label from getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum PayStatus {
	nopay("未支付"),
	deposit("预付定金"),//支付全部定金
	nowpay("支付中"),
	invalidpay("支付取消"),
	completepay("支付完成");

	private String chName;

	PayStatus(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
