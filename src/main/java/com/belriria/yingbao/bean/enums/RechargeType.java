/*
 * Lists top-up channels (Alipay, WeChat, UnionPay, POS terminal and cash), each with a Chinese
 * label from getChName.
 */
package com.belriria.yingbao.bean.enums;

/**
 * 
 * 充值方式枚举类
 *
 */
public enum RechargeType {
	zhifubao("支付宝"),
	weixin("微信"),
	yinlian("银联"),
	posji("pos机充值"),
	xianjin("现金充值");
	
	private String chName;

	RechargeType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
