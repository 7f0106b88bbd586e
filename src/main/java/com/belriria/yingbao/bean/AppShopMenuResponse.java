/*
 * Serializable option in a merchant's scene menu, holding the scene code, name, deposit and a
 * selection flag. Two getters normalise their values: the flag reads a missing value as false, and
 * the deposit, stored as a string in fen, is returned as a yuan BigDecimal.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商家场景列表
 */
public class AppShopMenuResponse implements Serializable {

	private static final long serialVersionUID = -3996605617090982058L;
	/**
	 * 	场景编码	String
	 */
	private String menuId;
	/**
	 * 	场景名称	String
	 */
	private String name;
	/**
	 * 	押金金额（分）	String
	 */
	private String depositAmt;
	/**
	 * 	选中标志	Boolean
	 */
	private Boolean check_flag;
	public String getMenuId() {
		return menuId;
	}
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	/**
	 * A null flag reads as false, so an unset entry counts as not selected.
	 */
	public Boolean getCheck_flag() {
		return check_flag == null ? false : check_flag;
	}
	public void setCheck_flag(Boolean check_flag) {
		this.check_flag = check_flag;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Converts the deposit from a fen string to yuan. A null string becomes "0", which is also
	 * written back into the field, so toString then shows 0. The string is parsed as a long and
	 * divided by 100 to two decimals with half-even rounding, so "12345" gives 123.45. A
	 * non-numeric string throws NumberFormatException.
	 */
	public BigDecimal getDepositAmt() {
		depositAmt = depositAmt == null ? "0" : depositAmt;
		Long price = Long.parseLong(depositAmt);
		BigDecimal b = new BigDecimal(price == null ? 0 : price);
		return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
	}
	public void setDepositAmt(String depositAmt) {
		this.depositAmt = depositAmt;
	}
	
	@Override
	public String toString() {
		return "AppShopMenuResponse [menuId=" + menuId + ", name=" + name
				+ ", depositAmt=" + depositAmt + ", check_flag=" + check_flag
				+ "]";
	}
	
	
}
