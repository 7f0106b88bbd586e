/*
 * Order line bean whose only logic is getProductImg, which turns the stored path list into one
 * display address.
 */
package com.belriria.yingbao.bean;

/**
 * 订单中的商品
 */
public class OrderProducts {

	private String productName;
	private String productImg;
	/**
	 * A boxed Integer, so an unset count is null and unboxing it throws.
	 */
	private Integer productNum;
	private String leaseTime;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * First of the comma-separated paths, prefixed with the upload base URL; null gives "".
	 */
	public String getProductImg() {
		// For "/a.jpg,/b.jpg", split keeps "/a.jpg" and the base is added in front with no
		// separator. A value without a comma is used whole.
		return productImg == null ? "" : "http://203.0.113.10/upload" + productImg.split(",")[0];
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public Integer getProductNum() {
		return productNum;
	}

	public void setProductNum(Integer productNum) {
		this.productNum = productNum;
	}

	public String getLeaseTime() {
		return leaseTime;
	}

	public void setLeaseTime(String leaseTime) {
		this.leaseTime = leaseTime;
	}
}
