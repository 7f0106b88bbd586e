/*
 * Serializable merchant bean with plain accessors. The one exception is getLogoPath, which adds
 * the base in front of the stored path and turns null into an empty string.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

/**
 * 商家信息
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shopNo;
	private String shopName;
	private String address;
	private String telephone;
	private String logoPath;
	/**
	 * These are boxed Integers, so each is null until set and must be checked before unboxing for
	 * arithmetic.
	 */
	private Integer totalScore;
	private Integer commentNum;
	private Integer totalSale;
	/**
	 * openTime and closeTime are Long values; no unit or time zone is handled here.
	 */
	private Long openTime;
	private Long closeTime;
	/**
	 * buyTime is a String, unlike the numeric openTime and closeTime.
	 */
	private String buyTime;

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Prefixed with the upload base URL; null gives an empty string.
	 */
	public String getLogoPath() {
		// A stored "/logo/1.png" gives the base followed directly by "/logo/1.png". No slash is
		// inserted, so a path without a leading slash runs straight onto the base text.
		return logoPath == null ? "" : "http://203.0.113.10/upload" + logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getTotalSale() {
		return totalSale;
	}

	public void setTotalSale(Integer totalSale) {
		this.totalSale = totalSale;
	}

	public Long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(Long openTime) {
		this.openTime = openTime;
	}

	public Long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Long closeTime) {
		this.closeTime = closeTime;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
}
