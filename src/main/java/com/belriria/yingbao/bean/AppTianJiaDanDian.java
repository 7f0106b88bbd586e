/*
 * Holds one order line item: ids, product number and name, unit, day and product counts, price,
 * discount, lease time and discount status. toString flattens part of it into an
 * ampersand-separated record ending in a semicolon. Such records can be concatenated into one
 * string.
 */
package com.belriria.yingbao.bean;

public class AppTianJiaDanDian {
	private String parentid;
	private String thisid;
	private String productno;
	private String productname;
	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * The two counts are primitive ints, so they default to 0 and never read as null, unlike
	 * price, which may be null.
	 */
	private int productnum;
	private int daynum;
	private Long price;
	private String discount;
	private String lease_time;
	private String discountstatus;

	public String getDiscountstatus() {
		return discountstatus;
	}

	public void setDiscountstatus(String discountstatus) {
		this.discountstatus = discountstatus;
	}

	public String getThisid() {
		return thisid;
	}

	public void setThisid(String thisid) {
		this.thisid = thisid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getProductno() {
		return productno;
	}

	public void setProductno(String productno) {
		this.productno = productno;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public int getDaynum() {
		return daynum;
	}

	public void setDaynum(int daynum) {
		this.daynum = daynum;
	}

	public int getProductnum() {
		return productnum;
	}

	public void setProductnum(int productnum) {
		this.productnum = productnum;
	}

	public Long getPrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getLease_time() {
		return lease_time;
	}

	public void setLease_time(String lease_time) {
		this.lease_time = lease_time;
	}

	// productno&productname&daynum&productnum&price&discount&lease_time
	@Override
	public String toString() {
		// Joins seven fields with '&' in a fixed order and ends the record with ';'. The ids, unit
		// and discount status are left out, and a null field prints as the text null. Values must
		// not contain '&' or ';', or the record boundaries blur. Example: P1, Tent, 3 days, 2
		// items, price 500, discount 0.9, lease 7 gives "P1&Tent&3&2&500&0.9&7;".
		String s = getProductno() + "&" + getProductname() + "&" + getDaynum()
				+ "&" + getProductnum() + "&" + getPrice() + "&" + getDiscount()
				+ "&" + getLease_time() + ";";
		return s;

	}
}
