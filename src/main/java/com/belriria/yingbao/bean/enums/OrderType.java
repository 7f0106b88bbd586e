/*
 * Lists how an order was placed: an immediate lease, or from the cart as a custom set, a package
 * or a scene. Each has a Chinese label.
 */
package com.belriria.yingbao.bean.enums;

public enum OrderType {
	
	equipmentDirectBuying("单点器材立即租赁"),
	directBuying("立即租赁"),
	shopCar("购物车下单"),
	shopCarEq("购物车自选套餐"),
	shopCarPa("购物车套餐"),
	shopCarSc("购物车拍摄");
	
	private String chName;

	OrderType(String chName) {
		this.chName = chName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}
}
