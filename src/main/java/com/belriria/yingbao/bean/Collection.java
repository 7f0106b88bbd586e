/*
 * Serializable favourites entry. A collection number and a CollectType tag identify the collected
 * object, and shop details sit alongside for display. Most accessors pass values through. The logo
 * path has two readers: getLogoPath turns the stored relative path into a full upload URL, and
 * getPreLogoPath returns it unprefixed. Both readers map null to an empty string, while toString
 * prints the raw stored path.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.CollectType;

import java.io.Serializable;

/**
 * 我的收藏
 */
public class Collection implements Serializable {

	private static final long serialVersionUID = -1414966326780355778L;
	/**
	 * 	收藏编码	String
	 */
	private String collectNo;
	/**
	 * 	收藏类型	CollectType
	 */
	private CollectType type;
	/**
	 * 	收藏类型对象编码	String
	 */
	private String collectTypeNo;
	/**
	 * 	商家编码	String
	 */
	private String shopNo;
	/**
	 * 	商家类型	String
	 */
	private String shopType;
	/**
	 * 	商家名称	String
	 */
	private String shopName;
	/**
	 * 	商家地址	String
	 */
	private String address;
	/**
	 * 	商家电话	String
	 */
	private String telephone;
	/**
	 * 	商家logo图标	String
	 */
	private String logoPath;
	/**
	 * 	商家评分	Integer
	 */
	private Integer totalScore;
	/**
	 * 	商家评论数	Integer
	 */
	private Integer commentNum;
	/**
	 * 	商家销量	Integer
	 */
	private Integer totalSale;
	/**
	 * The opening-hours, complaint-phone and instructions accessors are plain pass-throughs over
	 * the fields declared just below them.
	 */
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
	public String getComplaintPhone() {
		return complaintPhone;
	}
	public void setComplaintPhone(String complaintPhone) {
		this.complaintPhone = complaintPhone;
	}
	public String getShopInstructions() {
		return shopInstructions;
	}
	public void setShopInstructions(String shopInstructions) {
		this.shopInstructions = shopInstructions;
	}
	/**
	 * 	商家营业时间	String
	 */
	private String buyTime;
	/**
	 * 	投诉电话	String
	 */
	private String complaintPhone;
	/**
	 * 	商家须知	String
	 */
	private String shopInstructions;
	
	public String getCollectNo() {
		return collectNo;
	}
	public void setCollectNo(String collectNo) {
		this.collectNo = collectNo;
	}
	public CollectType getType() {
		return type;
	}
	public void setType(CollectType type) {
		this.type = type;
	}
	public String getCollectTypeNo() {
		return collectTypeNo;
	}
	public void setCollectTypeNo(String collectTypeNo) {
		this.collectTypeNo = collectTypeNo;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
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
	 * Appends the stored path to the fixed upload base without inserting a separator, so the
	 * stored value should start with a slash. A null path gives "" rather than null.
	 */
	public String getLogoPath() {
		return logoPath == null ? "" : "http://203.0.113.10/upload"
				+ logoPath;
	}
	/**
	 * Raw stored path, with null read as "". Use this form to hand the value to another bean's
	 * setLogoPath, because feeding it the result of getLogoPath would prefix the base twice.
	 */
	public String getPreLogoPath() {
		return logoPath == null ? "" : logoPath;
	}
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	/**
	 * These counters return null when unset; there is no zero default.
	 */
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
	
	@Override
	public String toString() {
		return "Collection [collectNo=" + collectNo + ", type=" + type
				+ ", collectTypeNo=" + collectTypeNo + ", shopNo=" + shopNo
				+ ", shopType=" + shopType + ", shopName=" + shopName
				+ ", address=" + address + ", telephone=" + telephone
				+ ", logoPath=" + logoPath + ", totalScore=" + totalScore
				+ ", commentNum=" + commentNum + ", totalSale=" + totalSale
				+ ", buyTime=" + buyTime + ", complaintPhone="
				+ complaintPhone + ", shopInstructions=" + shopInstructions
				+ "]";
	}
	
	
}
