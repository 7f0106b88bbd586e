package com.zenravia.store.bean;

/**
 * 提交订单时一件商品的数据，转成 JSON 数组作为 addShopCarString 参数上传
 */
public class UpJsonBean {
	private String menuId;// 分类ID
	private String equipmentNo;// 商品编号
	private String productNum;// 数量
	private String productsType;// New / Old
	private String shopNo;// 店铺编号
	private String unit;// 单位

	public UpJsonBean(String menuId, String equipmentNo, String productNum, String productsType, String shopNo, String unit) {
		this.menuId = menuId;
		this.equipmentNo = equipmentNo;
		this.productNum = productNum;
		this.productsType = productsType;
		this.shopNo = shopNo;
		this.unit = unit;
	}
}
