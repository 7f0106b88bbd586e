/*
 * Serializable row for a merchant scene list. Its getters return the stored values, except that
 * the device count and sales getters turn a missing value into zero. toString prints every field
 * except the image path, and it prints the raw nulls, not the zero defaults.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

/**
 * 商家场景列表
 */
public class AppSceneListNewResponse implements Serializable {

	private static final long serialVersionUID = -4497226155286096538L;
	/**
	 * 场景图片
	 */
	private String imagepath;
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public Long getScanNum() {
		return scanNum;
	}
	public void setScanNum(Long scanNum) {
		this.scanNum = scanNum;
	}
	/**
	 * 扫描量
	 */
	private Long scanNum;
	/**
	 * 排序
	 */
	private String sort;
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	/**
	 * 	场景编码	Long
	 */
	private Long menuId;
	/**
	 * 	场景名称	String
	 */
	private String name;
	/**
	 * 	设备数量	Integer
	 */
	private Integer count;
	/**
	 * 	销量	Integer
	 */
	private Integer sales;
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * A null count reads as 0, so callers can add or compare counts without a null check; the
	 * field itself stays null.
	 */
	public Integer getCount() {
		return count==null?0:count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	/**
	 * Uses the same null-to-zero rule as getCount, so unset sales read as 0 rather than null.
	 */
	public Integer getSales() {
		return sales==null?0:sales;
	}
	public void setSales(Integer sales) {
		this.sales = sales;
	}
	@Override
	public String toString() {
		return "AppSceneListNewResponse [menuId=" + menuId + ", name=" + name + ", sort="+sort+", count=" + count + ", sales="
				+ sales + ", scanNum="+scanNum+"]";
	}
	
	
}
