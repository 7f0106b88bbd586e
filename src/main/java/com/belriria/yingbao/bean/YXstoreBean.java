/*
 * Wraps a message, a status and a list of store entries. Each entry holds an image path, shop
 * name, shop number, total sales and a myShop value as strings, all set through the constructors
 * or setters.
 */
package com.belriria.yingbao.bean;

import java.util.List;

public class YXstoreBean {

	private String msg,status;
	
	private List<YXstoreData> data;
	
	public YXstoreBean(String msg, String status, List<YXstoreData> data) {
		super();
		this.msg = msg;
		this.status = status;
		this.data = data;
	}

	public List<YXstoreData> getData() {
		return data;
	}

	public void setData(List<YXstoreData> data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Non-static inner class, so each entry needs an enclosing YXstoreBean instance and is created
	 * as bean.new YXstoreData(...).
	 */
	public class YXstoreData{
		
		private String imagePath,myShop,shopName,shopNo,totalSale;

		public String getImagePath() {
			// The prefix is added on each read, so setImagePath and the constructor take the bare
			// path: "/s.jpg" reads back ending in "/upload/s.jpg".
			return "http://203.0.113.10/upload"+imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getMyShop() {
			return myShop;
		}

		public void setMyShop(String myShop) {
			this.myShop = myShop;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getShopNo() {
			return shopNo;
		}

		public void setShopNo(String shopNo) {
			this.shopNo = shopNo;
		}

		public String getTotalSale() {
			return totalSale;
		}

		public void setTotalSale(String totalSale) {
			this.totalSale = totalSale;
		}

		public YXstoreData(String imagePath, String myShop, String shopName,
				String shopNo, String totalSale) {
			super();
			this.imagePath = imagePath;
			this.myShop = myShop;
			this.shopName = shopName;
			this.shopNo = shopNo;
			this.totalSale = totalSale;
		}
		
		
	}
}
