/*
 * Represents one goods line used by the cart, buy-now and order submission; it is Serializable, so
 * the whole object can be written with Java object serialization, and most fields have setters so
 * a line can be built locally.
 */
package com.zenravia.store.bean;

import java.io.Serializable;

/**
 * 购物车里的一件商品，也用于立即购买和提交订单。getMainimagePath 在相对路径前加上传目录。
 */
public class ShoppingGoodsBean implements Serializable {
	/**
	 * Cart number and stock have getters only, so a bean built through the setters leaves both
	 * null.
	 */
	private String shopCarNo;// 购物车编号
	private String equipmentNo;// 商品编号
	private String name;// 商品名称
	private String mainimagePath;// 商品主图（相对上传目录）
	private String colour;// 颜色
	private String specifications;// 规格
	/**
	 * Price and quantity are strings; a line priced "1250" fen with quantity "3" comes to 3750
	 * fen, or 37.50, only after the caller parses both.
	 */
	private String price;// 单价，单位分
	private String productNum;// 数量
	private String stock;// 库存
	private String unit;// 单位
	private String menuId;// 分类ID
	private String productsType;// New / Old
	private String shopNo;// 店铺编号
	private String shopName;// 店铺名称
	/**
	 * Both flags default to false, so a new line is neither chosen for checkout nor in delete mode
	 * until a setter changes it.
	 */
	private boolean select;// 是否选中结算，本地使用
	private boolean del;// 是否编辑（删除）状态，本地使用

	public String getShopCarNo() {
		return shopCarNo;
	}

	public String getEquipmentNo() {
		return equipmentNo;
	}

	public void setEquipmentNo(String equipmentNo) {
		this.equipmentNo = equipmentNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Adds the upload prefix on each read, so setMainimagePath must be given the relative path;
	 * passing this getter's result back in would prefix it twice.
	 */
	public String getMainimagePath() {
		return "http://203.0.113.10/upload" + mainimagePath;
	}

	public void setMainimagePath(String mainimagePath) {
		this.mainimagePath = mainimagePath;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getStock() {
		return stock;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getProductsType() {
		return productsType;
	}

	public void setProductsType(String productsType) {
		this.productsType = productsType;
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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}
}
