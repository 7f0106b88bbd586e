/*
 * Serializable row for a merchant list, covering identity, contact details, ratings and sales,
 * ordering, opening times, notices and scan count. Most accessors pass values straight through.
 * The logo is the exception: it is stored as a relative path, and getLogoPath returns it as a full
 * URL under the upload base. toString prints every field in its raw stored form.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

/**
 * 商家列表
 */
public class AppShopListNewResponse implements Serializable {

	private static final long serialVersionUID = -4497226155286096538L;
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
	 * 	商家简介	String
	 */
	private String introduce;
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
	 * 	商家排序	Integer
	 */
	private Integer sort;
	/**
	 * 	商家开放时间	Long
	 */
	private Long openTime;
	/**
	 * 	商家关闭时间	Long
	 */
	private Long closeTime;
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
	/**
	 * 	扫描量	Long
	 */
	private Long scanNum;
	
	/**
	 * The scan count and the other wrapper-typed counters in this class return null when unset;
	 * there is no zero default here, unlike AppSceneListNewResponse.
	 */
	public Long getScanNum() {
		return scanNum;
	}
	public void setScanNum(Long scanNum) {
		this.scanNum = scanNum;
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
	 * Builds an absolute URL by appending the stored relative path to the fixed upload base, with
	 * no separator inserted. The stored path must therefore begin with a slash: "/logo/1.png"
	 * comes back as the base followed by "/logo/1.png". A null path gives an empty string rather
	 * than null, and an empty path gives the bare base.
	 */
	public String getLogoPath() {

		return logoPath==null?""
				: "http://203.0.113.10/upload" + logoPath;
	}
	/**
	 * Store only the relative path here. Passing back a value already returned by getLogoPath
	 * would make that getter prepend the base a second time.
	 */
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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
	/**
	 * The sales total is an Integer here but a String in AppShopHome, so copying between the two
	 * needs a conversion.
	 */
	public Integer getTotalSale() {
		return totalSale;
	}
	public void setTotalSale(Integer totalSale) {
		this.totalSale = totalSale;
	}
	
	public Integer getSort() {
		return sort;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	/**
	 * The opening and closing times are kept as Long values and returned unchanged; nothing in
	 * this class relates them to the text in buyTime.
	 */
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
	/**
	 * Prints the raw logoPath field, not the prefixed URL that getLogoPath returns.
	 */
	@Override
	public String toString() {
		return "AppShopListNewResponse [shopNo=" + shopNo + ", shopType="
				+ shopType + ", shopName=" + shopName + ", address=" + address
				+ ", telephone=" + telephone + ", logoPath=" + logoPath
				+ ", introduce=" + introduce + ", totalScore=" + totalScore
				+ ", commentNum=" + commentNum + ", totalSale=" + totalSale
				+ ", sort=" + sort + ", openTime=" + openTime + ", closeTime="
				+ closeTime + ", buyTime=" + buyTime + ", complaintPhone="
				+ complaintPhone + ", shopInstructions=" + shopInstructions
				+ ", scanNum=" + scanNum
				+ "]";
	}
	
	
}
