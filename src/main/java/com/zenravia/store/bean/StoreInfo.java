/*
 * Response bean for one shop's detail page; the logo and background getters add the upload prefix,
 * while the introduction, collection state and own-shop marker come back as raw strings.
 */
package com.zenravia.store.bean;

/**
 * 店铺详情：data 为店铺信息
 */
public class StoreInfo extends JsonBean {

	private StoreInfoData data;

	public StoreInfoData getData() {
		return data;
	}

	/**
	 * 店铺信息。图片的 getter 在相对路径前加上传目录。
	 */
	public static class StoreInfoData {
		private String shopName;// 店铺名称
		private String logoPath;// 店铺logo（相对上传目录）
		private String bjurl;// 店铺背景图（相对上传目录）
		private String address;// 地址
		private String telephone;// 电话
		private String shopintroduce;// 店铺介绍（html）
		/**
		 * Both markers are strings, so callers compare them with equals against "0" and "Y" rather
		 * than parsing.
		 */
		private String collect;// 0 未收藏，其余已收藏
		private String myShop;// Y 自营店铺

		public String getShopName() {
			return shopName;
		}

		public String getLogoPath() {
			return "http://203.0.113.10/upload" + logoPath;
		}

		/**
		 * Same per-call prefixing as getLogoPath, so the stored value stays relative.
		 */
		public String getBjurl() {
			return "http://203.0.113.10/upload" + bjurl;
		}

		public String getAddress() {
			return address;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getShopintroduce() {
			return shopintroduce;
		}

		public String getCollect() {
			return collect;
		}

		public String getMyShop() {
			return myShop;
		}
	}
}
