/*
 * Lists order states with Chinese labels read through getName. It has the same constants as
 * OrderStatus, but its confirmReceipt label differs and its field is name rather than chName.
 */
package com.belriria.yingbao.bean.enums;

/**
 * 订单状态
 */
public enum DingDanZhuangTai {

	nopay("未支付"),
	depositPay("定金已支付"),
	depositVerify("商家已确认"),
	completePay("已支付"),
	confirmShipment("确认出货"),
	confirmReceipt("确认收货"),
	memberCancelOrder("用户取消订单"),
	merchantCancelOrder("商家取消订单"),
	adminCancelOrder("管理员取消订单"),
	refund("退款申请"),
	refundRefuse("退款拒绝"),
	refundComplete("退款完成"),
	complete("完成订单");

	private String name;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	DingDanZhuangTai(String name){
		this.name=name;
	}
}
