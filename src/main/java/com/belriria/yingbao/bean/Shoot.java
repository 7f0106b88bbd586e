/*
 * Models a photo or video shooting scene offered by a shop, with full-day, half-day and hourly
 * prices each stored in whole hundredths. Their getters show these prices as two-decimal
 * BigDecimal values. The image field may hold several comma-separated relative paths: getImgpath
 * turns only the first into a full URL, and getFullImgpath returns the whole stored list. The Pre
 * getters expose stored values without conversion for code that needs the hundredths.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.LeaseTimeType;

import java.math.BigDecimal;

/**
 * 商品摄影摄像场景模型
 * 
 *
 */
public class Shoot extends BaseBean {

	private static final long serialVersionUID = -3996605617090982058L;

	/**
	 * 场景编号
	 */

	private String sceneNo;

	/**
	 * 所属店铺
	 */
	private String shopNo;

	/**
	 * 摄影摄像id
	 */
	private Integer menuId;

	/**
	 * 场景名称
	 */
	private String name;

	private String telephone;
	private Long scanNum;
	
	
	
	
	
	
	public Long getScanNum() {
		return scanNum;
	}

	public void setScanNum(Long scanNum) {
		this.scanNum = scanNum;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getLeaseTime() {
		return leaseTime;
	}

	public void setLeaseTime(String leaseTime) {
		this.leaseTime = leaseTime;
	}

	public String getShopCarNo() {
		return shopCarNo;
	}

	public void setShopCarNo(String shopCarNo) {
		this.shopCarNo = shopCarNo;
	}

	public Integer getDayNum() {
		return dayNum;
	}

	public void setDayNum(Integer dayNum) {
		this.dayNum = dayNum;
	}

	/**
	 * Holds the tariff category for the scene; nothing in this class picks among price, halfPrice
	 * and hourPrice by it.
	 */
	public LeaseTimeType getLeaseTimeType() {
		return leaseTimeType;
	}

	public void setLeaseTimeType(LeaseTimeType leaseTimeType) {
		this.leaseTimeType = leaseTimeType;
	}

	/**
	 * 场景地址
	 */
	private String sceneAddress;

	/**
	 * 图片
	 */
	private String imgpath;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 全天报价
	 */
	private Long price;

	/**
	 * 半天报价
	 */
	private Long halfPrice;

	/**
	 * 小时报价
	 */
	private Long hourPrice;

	/**
	 * 押金比例(%)
	 */
	private Integer depositPercent;

	/**
	 * 销售量
	 */
	private Integer sales;

	/**
	 * 库存
	 */
	private Integer stock;

	/**
	 * 评分
	 */
	private Integer score;

	/**
	 * 评论数
	 */
	private Integer commentNum;

	/**
	 * 租用时间
	 */
	private String leaseTime;

	/**
	 * 购物车id
	 */
	private String shopCarNo;

	/**
	 * 天数
	 */
	private Integer dayNum;

	/**
	 * 摄像和摄影租金分类
	 */
	private LeaseTimeType leaseTimeType;

	public String getSceneNo() {
		return sceneNo;
	}

	public void setSceneNo(String sceneNo) {
		this.sceneNo = sceneNo;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	/**
	 * This is an Integer here, while Package keeps its menuId as a String.
	 */
	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSceneAddress() {
		return sceneAddress;
	}

	public void setSceneAddress(String sceneAddress) {
		this.sceneAddress = sceneAddress;
	}

	/**
	 * Only the first comma-separated entry is used, so a stored "/a.jpg,/b.jpg" gives the upload
	 * base followed by "/a.jpg". A path without commas is used whole.
	 */
	public String getImgpath() {
		return imgpath == null ? "" : "http://203.0.113.10/upload" + imgpath.split(",")[0];
	}
	
	/**
	 * Despite the name, this returns the stored relative list without the base prefix, with null
	 * as an empty string.
	 */
	public String getFullImgpath() {
		return imgpath == null ? "" : imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Full-day price: a stored 30000 reads as 300.00 and null as 0.00, and scale 2 makes the
	 * division exact.
	 */
	public BigDecimal getPrice() {
		BigDecimal b=new BigDecimal(price == null ? 0 : price);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
	}
	
	/**
	 * Returns the stored hundredths for the full-day price, which may be null, while
	 * getPreHalfPrice maps null to 0.
	 */
	public Long getPrePrice() {
		return price;
	}

	public void setPrice(Long price) {
		this.price = price;
	}

	/**
	 * The half-day price is converted the same way, so 15000 reads as 150.00.
	 */
	public BigDecimal getHalfPrice() {
		BigDecimal b=new BigDecimal(halfPrice == null ? 0 : halfPrice);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
	}

	/**
	 * Returns the stored hundredths as text rather than a number, so 15000 gives the string
	 * "15000" and null gives "0".
	 */
	public String getPreHalfPrice() {
		return String.valueOf(halfPrice == null ? 0 : halfPrice);
	}

	public void setHalfPrice(Long halfPrice) {
		this.halfPrice = halfPrice;
	}

	/**
	 * The hourly price is converted like the others, so 2550 reads as 25.50.
	 */
	public BigDecimal getHourPrice() {
		BigDecimal b=new BigDecimal(hourPrice == null ? 0 : hourPrice);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
	}

	public void setHourPrice(Long hourPrice) {
		this.hourPrice = hourPrice;
	}

	public Integer getDepositPercent() {
		return depositPercent;
	}

	/**
	 * Returns the deposit percentage with null as 0, while getDepositPercent returns the stored
	 * Integer.
	 */
	public int getIntDepositPercent() {
		return depositPercent == null ? 0 : depositPercent;
	}

	public void setDepositPercent(Integer depositPercent) {
		this.depositPercent = depositPercent;
	}

	public Integer getSales() {
		return sales;
	}

	public void setSales(Integer sales) {
		this.sales = sales;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * Lists the stored values, so prices stay in hundredths and imgpath is the full raw list.
	 */
	@Override
	public String toString() {
		return "Shoot [sceneNo=" + sceneNo + ", shopNo=" + shopNo + ", telephone=" + telephone + ", menuId=" + menuId + ", name=" + name
				+ ", sceneAddress=" + sceneAddress + ", imgpath=" + imgpath + ", content=" + content + ", price=" + price + ", halfPrice="
				+ halfPrice + ", hourPrice=" + hourPrice + ", depositPercent=" + depositPercent + ", sales=" + sales + ", stock=" + stock + ", score="
				+ score + ", commentNum=" + commentNum + ", leaseTime=" + leaseTime + ", shopCarNo=" + shopCarNo + ", dayNum=" + dayNum
				+ ", leaseTimeType=" + leaseTimeType + ", scanNum=" + scanNum + "]";
	}

}
