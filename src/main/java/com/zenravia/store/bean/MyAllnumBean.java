/*
 * Adds a data part to JsonBean that holds six per-user counts: orders in three states, return or
 * exchange orders, collected items and collected shops. Each count is set and read through plain
 * setters and getters.
 */
package com.zenravia.store.bean;

public class MyAllnumBean extends JsonBean {

	/**
	 * Null until setData runs, so callers must check it before reading counts.
	 */
	private MyAllNumData data;

	/**
	 * This is a non-static inner class, so it needs an enclosing MyAllnumBean. Every count is kept
	 * as a String, so callers must parse it before doing arithmetic, and any count is null if
	 * never set.
	 */
	public class MyAllNumData {
		private String dfOrderNum;// 待付款总数
		private String dpOderNum;// 待评价总数
		private String dsOrderNum;// 待收货总数
		private String productCollectNum;// 宝贝收藏总数
		private String shopCollectNum;// 店铺收藏总数
		private String thhOderNum;// 退换货总数

		public String getDfOrderNum() {
			return dfOrderNum;
		}

		public void setDfOrderNum(String dfOrderNum) {
			this.dfOrderNum = dfOrderNum;
		}

		public String getDpOderNum() {
			return dpOderNum;
		}

		public void setDpOderNum(String dpOderNum) {
			this.dpOderNum = dpOderNum;
		}

		public String getDsOrderNum() {
			return dsOrderNum;
		}

		public void setDsOrderNum(String dsOrderNum) {
			this.dsOrderNum = dsOrderNum;
		}

		public String getProductCollectNum() {
			return productCollectNum;
		}

		public void setProductCollectNum(String productCollectNum) {
			this.productCollectNum = productCollectNum;
		}

		public String getShopCollectNum() {
			return shopCollectNum;
		}

		public void setShopCollectNum(String shopCollectNum) {
			this.shopCollectNum = shopCollectNum;
		}

		public String getThhOderNum() {
			return thhOderNum;
		}

		public void setThhOderNum(String thhOderNum) {
			this.thhOderNum = thhOderNum;
		}

	}

	public MyAllNumData getData() {
		return data;
	}

	public void setData(MyAllNumData data) {
		this.data = data;
	}

}
