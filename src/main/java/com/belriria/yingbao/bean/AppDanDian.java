/*
 * Serializable equipment item. Its price is kept as a Long, and an int nums is changed by jiaNums
 * and jianNums.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 单点器材
 */
public class AppDanDian implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eqNo;
	private String shopNo;
	private String name;
	private String img;
	/**
	 * Raw value as received. getPrice converts it, while setPrice stores it unchanged.
	 */
	private Long price;
	private String unit;
	private String discount;
	private String discountstatus;
	private Integer stock;
	/**
	 * Starts at 0 and changes by exactly one on each jiaNums or jianNums call.
	 */
	private int nums;

	public String getEqNo() {
		return eqNo;
	}

	public void setEqNo(String eqNo) {
		this.eqNo = eqNo;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Price is stored in cents and returned in yuan at two decimals; null counts as 0.
	 */
	public BigDecimal getPrice() {
		BigDecimal b = new BigDecimal(price == null ? 0 : price);
		// Example: 1999 becomes 19.99 and 5 becomes 0.05. Dividing a whole number by 100 is exact
		// at two places, so HALF_EVEN never changes a digit.
		return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountstatus() {
		return discountstatus;
	}

	public void setDiscountstatus(String discountstatus) {
		this.discountstatus = discountstatus;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	/** Adds one to the chosen count. */
	public void jiaNums() {
		nums++;
	}

	/** Takes one from the chosen count. */
	public void jianNums() {
		nums--;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
}
