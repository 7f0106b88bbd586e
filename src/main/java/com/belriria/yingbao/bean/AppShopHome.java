/*
 * Serializable snapshot of a merchant's home page: shop identity, contact and complaint numbers,
 * opening hours, introduction, image paths, point and packet links with their ids, and a list of
 * AppShopFenLei entries. Every accessor passes its value through unchanged. Unlike
 * AppShopListNewResponse, getLogoPath adds no upload prefix here, and there is no toString
 * override.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家主页的商家信息
 */
public class AppShopHome implements Serializable {

	private static final long serialVersionUID = 774511891377606184L;
	
	private String address;
	private String bjUrl;
	private String logoPath;
	private String shopNo;
	private String shopName;
	private String telephone;
	/**
	 * The sales total is held as a String here, while AppShopListNewResponse holds it as an
	 * Integer, so values moved between the two need converting.
	 */
	private String totalSale;
	private String buyTime;
	private String introduce;
	/**
	 * The property is complainPhone, while AppShopListNewResponse and Collection use
	 * complaintPhone; copying between these beans by property name has to map this field
	 * explicitly.
	 */
	private String complainPhone;
	private String pointUrl;
	private String pointId;
	private String packetUrl;
	private String packetId;
	
    /**
     * Held by reference: it stays null until setList is called, and getList hands back the same
     * list instance the caller set.
     */
    private List<AppShopFenLei> list;

	public List<AppShopFenLei> getList() {
		return list;
	}

	public void setList(List<AppShopFenLei> list) {
		this.list = list;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBjUrl() {
		return bjUrl;
	}

	public void setBjUrl(String bjUrl) {
		this.bjUrl = bjUrl;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTotalSale() {
		return totalSale;
	}

	public void setTotalSale(String totalSale) {
		this.totalSale = totalSale;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getComplainPhone() {
		return complainPhone;
	}

	public void setComplainPhone(String complainPhone) {
		this.complainPhone = complainPhone;
	}

	public String getPointUrl() {
		return pointUrl;
	}

	public void setPointUrl(String pointUrl) {
		this.pointUrl = pointUrl;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPacketUrl() {
		return packetUrl;
	}

	public void setPacketUrl(String packetUrl) {
		this.packetUrl = packetUrl;
	}

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}
}
