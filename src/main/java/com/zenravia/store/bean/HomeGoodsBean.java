/*
 * Carries a status, a message and a list of HomeTJGoods items, all set through the constructor or
 * the setters. Each item stores its main image path as given and builds a full address only when
 * the path is read.
 */
package com.zenravia.store.bean;

import java.util.List;

public class HomeGoodsBean {
	private String status;
	private String msg;
	private List<HomeTJGoods> data;

	public HomeGoodsBean(String status, String msg, List<HomeTJGoods> data) {
		this.status = status;
		this.msg = msg;
		this.data = data;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<HomeTJGoods> getData() {
		return data;
	}
	public void setData(List<HomeTJGoods> data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so creating one needs an enclosing HomeGoodsBean instance.
	 */
	public class HomeTJGoods {

		private String equipmentNo;//商品编号
		private String mainimagePath;//商品主图
		private String myShop;//是否本店
		private String name;//商品名称
		private String productsType;//商品活动类型
		private String price;//商品价格
		private String shopName;

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getEquipmentNo() {
			return equipmentNo;
		}

		public void setEquipmentNo(String equipmentNo) {
			this.equipmentNo = equipmentNo;
		}

		public String getMainimagePath() {
			// Prepends the fixed upload base to the stored path on every read. Passing this result
			// back into setMainimagePath would prefix it twice, and a null stored path yields the
			// base followed by the text null.
			return "http://203.0.113.10/upload" +mainimagePath;
		}

		public void setMainimagePath(String mainimagePath) {
			this.mainimagePath = mainimagePath;
		}

		public String getMyShop() {
			return myShop;
		}

		public void setMyShop(String myShop) {
			this.myShop = myShop;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getProductsType() {
			return productsType;
		}

		public void setProductsType(String productsType) {
			this.productsType = productsType;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

	}

}
