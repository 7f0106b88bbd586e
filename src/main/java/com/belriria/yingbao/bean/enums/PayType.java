/*
 * Lists payment methods (balance, WeChat Pay, Alipay and offline), each with a Chinese label from
 * getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum PayType {
	yu_e("余额支付"),
	weixin("微信支付"),
	zhifubao("支付宝支付"),
	xianxia("线下支付");
	
	private String chName;

	PayType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
