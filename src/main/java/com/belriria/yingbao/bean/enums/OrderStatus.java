/*
 * Lists order states from unpaid through deposit, shipment, cancellation by member, merchant or
 * admin, refund and completion. Each state has a Chinese label from getChName.
 */
package com.belriria.yingbao.bean.enums;

public enum OrderStatus {

	nopay("未支付"),
	depositPay("定金已支付"),
	depositVerify("商家已确认"),
	completePay("已支付"),
	confirmShipment("确认出货"),
	confirmReceipt("待评价"),
	memberCancelOrder("用户取消订单"),
	merchantCancelOrder("商家取消订单"),
	adminCancelOrder("管理员取消订单"),
	refund("退款申请"),
	refundRefuse("退款拒绝"),
	refundComplete("退款完成"),
	complete("完成订单");

	private String chName;

	OrderStatus(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
