/*
 * Serializable stock entry giving a product's type, code, arrival time and stock level. The
 * accessors pass values through, except that getStock reports a missing stock as -1, while
 * toString prints the raw field.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.ProductType;

import java.io.Serializable;

public class AppStockListResponse implements Serializable {

	private static final long serialVersionUID = -5296915673961220683L;
	/**
	 * 	产品类型	ProductType
	 */
	private ProductType productType;
	/**
	 * 	产品编码	String
	 */
	private String productNo;
	/**
	 * 	到货时间	String
	 */
	private String time;
	/**
	 * 	库存	Integer
	 */
	private Integer stock;
	public ProductType getProductType() {
		return productType;
	}
	public void setProductType(ProductType productType) {
		this.productType = productType;
	}
	public String getProductNo() {
		return productNo;
	}
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Unset stock reads as -1 rather than 0, so a caller can tell an unknown stock level from an
	 * empty one.
	 */
	public Integer getStock() {
		return stock==null?-1:stock;
	}
	public void setStock(Integer stock) {
		this.stock = stock;
	}
	@Override
	public String toString() {
		return "AppStockListResponse [productType=" + productType
				+ ", productNo=" + productNo + ", time=" + time + ", stock="
				+ stock + "]";
	}
	
	
}
