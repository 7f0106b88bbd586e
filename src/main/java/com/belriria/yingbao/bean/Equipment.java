/*
 * Merchant device entity extending BaseBean. Several getters derive values instead of returning
 * fields. The price, stored in fen, can be read as yuan, as raw fen, or as null-safe fen. The
 * image path can be read as a full upload URL or as its first comma-separated entry. nums and
 * depositPercent have zero-defaulting readers.
 */
package com.belriria.yingbao.bean;

import java.math.BigDecimal;

/**
 * 商家设备实体类
 */
public class Equipment extends BaseBean {

	private static final long serialVersionUID = -3996605617090982058L;
	/**
	 * 	设备编码	String
	 */
	private String equipmentNo;
	/**
	 * 	商家编码	String
	 */
	private String shopNo;
	/**
	 * 	设备分类编码	Integer
	 */
	private Integer menuId;
	/**
	 * 	设备名称	String
	 */
	private String name;
	/**
	 * 	设备图片展示	String
	 */
	private String imgpath;
	/**
	 * 	设备简述	String
	 */
	private String content;
	/**
	 * 	设备价格（分）	Long
	 */
	private Long price;
	/**
	 * 	押金比例	Integer
	 */
	private Integer depositPercent;
	
	private String discountstatus;
	
	public String getDiscountstatus() {
		return discountstatus;
	}
	public void setDiscountstatus(String discountstatus) {
		this.discountstatus = discountstatus;
	}
	private Integer nums;
	/**
	 * Unlike the other null-to-zero readers, this one writes 0 back into the field, so toString
	 * shows nums=0 after the first call.
	 */
	public Integer getNums() {
		if (this.nums == null) {
			this.nums = 0;
		}
		return nums;
	}
	public void setNums(Integer nums) {
		this.nums = nums;
	}
	/**
	 * 	单位	String
	 */
	private String unit;
	/**
	 * 	销量	Integer
	 */
	private Integer sales;
	/**
	 * 	库存	Integer
	 */
	private Integer stock;
	/**
	 * 	评分	Integer
	 */
	private Integer score;
	/**
	 * 	评论数	Integer
	 */
	private Integer commentNum;
	public String getEquipmentNo() {
		return equipmentNo;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setEquipmentNo(String equipmentNo) {
		this.equipmentNo = equipmentNo;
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
	/**
	 * Prefixes the whole stored string with the upload base, commas included, so "/a.png,/b.png"
	 * becomes one URL ending in ",/b.png". A null path gives "".
	 */
	public String getImgpath() {
		return imgpath==null?""
				: "http://203.0.113.10/upload"+imgpath;
	}
	/**
	 * Returns the unprefixed text before the first comma, or the whole string when there is no
	 * comma; "/a.png,/b.png" gives "/a.png" and null gives "". A string made only of commas splits
	 * into an empty array and throws ArrayIndexOutOfBoundsException.
	 */
	public String getPreImgpath() {
		return imgpath==null?""
				: imgpath.split(",")[0];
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
	 * Converts fen to yuan. Null is treated as 0, and the value is divided by 100 to two decimals
	 * with half-even rounding, so 1999 gives 19.99.
	 */
	public BigDecimal getPrice() {
		BigDecimal b = new BigDecimal(price == null ? 0 : price);
		return b.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN);
	}
	/**
	 * Raw fen with null read as 0, for arithmetic that needs a non-null Long.
	 */
	public Long getLongPrice() {
		return price==null?0:price;
	}
	public void setPrice(Long price) {
		this.price = price;
	}
	/**
	 * Raw fen exactly as stored, which may be null.
	 */
	public Long getPrePrice() {
		return price;
	}
	public Integer getDepositPercent() {
		return depositPercent;
	}
	public void setDepositPercent(Integer depositPercent) {
		this.depositPercent = depositPercent;
	}
	/**
	 * Primitive form of the deposit percentage, with null read as 0.
	 */
	public int getIntDepositPercent() {
		return depositPercent==null?0:depositPercent;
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
	 * Prints raw stored values: the price in fen and the unprefixed image path.
	 */
	@Override
	public String toString() {
		return "Equipment [equipmentNo=" + equipmentNo + ", shopNo=" + shopNo
				+ ", menuId=" + menuId + ", name=" + name + ", imgpath="
				+ imgpath + ", content=" + content + ", price=" + price
				+ ", depositPercent=" + depositPercent + ", unit=" + unit
				+ ", sales=" + sales + ", stock=" + stock + ", score=" + score
				+ ", commentNum=" + commentNum + ", nums=" + nums + "]";
	}
	
	
}
