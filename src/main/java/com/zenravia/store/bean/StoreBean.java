/*
 * Response bean whose data list holds collected shops: collection and shop numbers, name, total
 * sales and a logo path.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 收藏的店铺：data 为店铺列表
 */
public class StoreBean extends JsonBean {

	private List<CollectStoreData> data;

	public List<CollectStoreData> getData() {
		return data;
	}

	/**
	 * 一家收藏的店铺。getLogoPath 在相对路径前加上传目录。
	 */
	public static class CollectStoreData {
		private String collectNo;// 收藏编号
		private String shopNo;// 店铺编号
		private String shopName;// 店铺名称
		private String logoPath;// 店铺logo（相对上传目录）
		private String totalSale;// 总销量

		public String getCollectNo() {
			return collectNo;
		}

		public String getShopNo() {
			return shopNo;
		}

		public String getShopName() {
			return shopName;
		}

		/**
		 * Appends the stored relative logo path to the fixed upload URL on every call; that URL
		 * has no trailing slash, so the stored value should begin with one.
		 */
		public String getLogoPath() {
			return "http://203.0.113.10/upload" + logoPath;
		}

		public String getTotalSale() {
			return totalSale;
		}
	}
}
