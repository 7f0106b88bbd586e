/*
 * Response bean with a single field, depositNo, naming the deposit order the server created.
 */
package com.belriria.yingbao.bean;

/**
 * 商家入驻保证金下单返回
 */
public class AppInitDepositResponse {

	private String depositNo;

	public String getDepositNo() {
		return depositNo;
	}

	public void setDepositNo(String depositNo) {
		this.depositNo = depositNo;
	}
}
