/*
 * Carries one shopping-cart entry for a shooting scene together with that scene's listing details,
 * as a serializable bean read and written through getters and setters. Most accessors pass fields
 * through unchanged. Several getters turn stored values into display values: prices kept as whole
 * numbers of hundredths come back as BigDecimal amounts in yuan, the comma-separated image list is
 * cut to one prefixed URL, and null checked or depositPercent values are replaced by defaults. Raw
 * variants such as getLongPrice and getFullImgpath return the stored data without that conversion.
 */
package com.belriria.yingbao.bean.dto;

import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.bean.enums.ProductType;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShopCarSceneDTO implements Serializable {
	
	/**
	 * A fixed value lets earlier serialized instances still deserialize after compatible changes
	 * to the fields.
	 */
	private static final long serialVersionUID = -1136259025344401430L;

	private String shopCarNo;//购物车编号
	private String memberNo;//用户编号
	private ProductType productType;//类型 equipment:影视器材  packet:套餐
	private String productNo;
	private Integer productNum;
	private LeaseTimeType leaseTimeType;
	private String leaseTime;
	private Integer dayNum;
	private String sceneNo;//场景编号
	private String shopNo;//商家编号
	private Integer menuId;
	private String name;
	private String sceneAddress;//场景地址
	private String imgpath;//场景图片
	private String content;//场景特点
	/**
	 * Held as an integer in hundredths: getPrice divides it by 100, and getLongPrice returns it as
	 * stored.
	 */
	private Long price;//平时价格  换算成元
	private Long halfPrice;//半天价格
	private Long hourPrice;//1小时价格
	private Integer depositPercent;//场景首付定金百分比
	private Integer sales;//销量
	private Integer stock;//库存
	private Integer score;
	private Integer commentNum;
	private Boolean checked;
	private String telephone;
	private Long scanNum; //浏览数量
	private String daifuno;
	private String daifuname;
	
	public String getDaifuno() {
		return daifuno;
	}
	public void setDaifuno(String daifuno) {
		this.daifuno = daifuno;
	}
	public String getDaifuname() {
		return daifuname;
	}
	public void setDaifuname(String daifuname) {
		this.daifuname = daifuname;
	}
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
	/**
	 * Reports an unset flag as false, so callers can unbox the result without a null check.
	 */
	public Boolean getChecked() {
		if (this.checked==null) {
			return false;
		}
		return checked;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	public String getShopCarNo() {
		return shopCarNo;
	}
	public void setShopCarNo(String shopCarNo) {
		this.shopCarNo = shopCarNo;
	}
	public String getMemberNo() {
		return memberNo;
	}
	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}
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
	public Integer getProductNum() {
		return productNum;
	}
	public void setProductNum(Integer productNum) {
		this.productNum = productNum;
	}
	public LeaseTimeType getLeaseTimeType() {
		return leaseTimeType;
	}
	public void setLeaseTimeType(LeaseTimeType leaseTimeType) {
		this.leaseTimeType = leaseTimeType;
	}
	public String getLeaseTime() {
		return leaseTime;
	}
	public void setLeaseTime(String leaseTime) {
		this.leaseTime = leaseTime;
	}
	public Integer getDayNum() {
		return dayNum;
	}
	public void setDayNum(Integer dayNum) {
		this.dayNum = dayNum;
	}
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
	 * Keeps only the first comma-separated entry and prefixes the fixed upload base. For example,
	 * "/a.jpg,/b.jpg" yields the base followed by "/a.jpg". Null gives an empty string, while a
	 * stored empty string yields the bare base.
	 */
	public String getImgpath() {
		return imgpath==null?"":"http://203.0.113.10/upload"+imgpath.split(",")[0];
	}
	
	/**
	 * Returns the whole stored list, unsplit and unprefixed, with null turned into an empty
	 * string.
	 */
	public String getFullImgpath() {
		return imgpath==null?"":imgpath;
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
	 * Divides the stored hundredths by 100 at scale 2 using rounding mode 6 (half-even). For
	 * example, 12345 becomes 123.45 and null becomes 0.00. A whole number divided by 100 at scale
	 * 2 is always exact, so the rounding mode never alters a result.
	 */
	public BigDecimal getPrice() {
		return new BigDecimal(this.price==null?0L:this.price).divide(new BigDecimal("100"),2,6);
	}
	/**
	 * Returns the stored value with null read as 0, for arithmetic done in hundredths.
	 */
	public Long getLongPrice() {
		return this.price==null?0L:this.price;
	}
	public void setPrice(Long price) {
		this.price = price;
	}
	/**
	 * Applies the same conversion as getPrice to the half-day price, so 5050 gives 50.50.
	 */
	public BigDecimal getHalfPrice() {
		return new BigDecimal(this.halfPrice==null?0L:this.halfPrice).divide(new BigDecimal("100"),2,6);
	}
	public Long getLongHalfPrice() {
		return this.halfPrice==null?0L:this.halfPrice;
	}
	public void setHalfPrice(Long halfPrice) {
		this.halfPrice = halfPrice;
	}
	/**
	 * Applies the same conversion to the hourly price, with null giving 0.00.
	 */
	public BigDecimal getHourPrice() {
		return new BigDecimal(this.hourPrice==null?0L:this.hourPrice).divide(new BigDecimal("100"),2,6);
	}
	public Long getLongHourPrice() {
		return this.hourPrice==null?0L:this.hourPrice;
	}
	public void setHourPrice(Long hourPrice) {
		this.hourPrice = hourPrice;
	}
	/**
	 * Reads null as 100, so an unset value counts as a 100 percent deposit.
	 */
	public Integer getDepositPercent() {
		return depositPercent==null?100:depositPercent;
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
	 * Prints raw stored values, so prices appear in hundredths and imgpath appears as the
	 * unprefixed list.
	 */
	@Override
	public String toString() {
		return "ShopCarSceneDTO [shopCarNo=" + shopCarNo + ", memberNo=" + memberNo + ", productType=" + productType
				+ ", productNo=" + productNo + ", productNum=" + productNum + ", leaseTimeType=" + leaseTimeType
				+ ", leaseTime=" + leaseTime + ", dayNum=" + dayNum + ", sceneNo=" + sceneNo + ", shopNo=" + shopNo
				+ ", menuId=" + menuId + ", name=" + name + ", sceneAddress=" + sceneAddress + ", imgpath=" + imgpath
				+ ", content=" + content + ", price=" + price + ", halfPrice=" + halfPrice + ", hourPrice=" + hourPrice
				+ ", depositPercent=" + depositPercent + ", sales=" + sales + ", stock=" + stock + ", score=" + score
				+ ", commentNum=" + commentNum + ", checked=" + checked + ", telephone=" + telephone + ", scanNum="
				+ scanNum + "]";
	}
	
	
}
