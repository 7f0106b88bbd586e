/*
 * Response bean whose data list holds goods summaries for listing screens; the main image getter
 * adds the upload prefix, while every other field is returned as received.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 商品列表（分类、搜索、同类推荐、优选）：data 为商品列表
 */
public class SeekGoodsBean extends JsonBean {

	private List<SeekGoodsData> data;

	public List<SeekGoodsData> getData() {
		return data;
	}

	/**
	 * 一件商品。getMainimagePath 在相对路径前加上传目录。
	 */
	public static class SeekGoodsData {
		private String equipmentNo;// 商品编号
		private String mainimagePath;// 商品主图（相对上传目录）
		private String name;// 商品名称
		private String price;// 价格，单位分
		private String sales;// 销量
		private String scanNum;// 浏览量
		private String shopName;// 店铺名称
		/**
		 * Defaults to false until a screen calls setTagForm.
		 */
		private boolean tagForm;// 是否显示“来自”店铺，本地使用

		public String getEquipmentNo() {
			return equipmentNo;
		}

		/**
		 * Prefixes on every call rather than storing the result, so the field keeps the server's
		 * relative path.
		 */
		public String getMainimagePath() {
			return "http://203.0.113.10/upload" + mainimagePath;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getSales() {
			return sales;
		}

		public String getScanNum() {
			return scanNum;
		}

		public String getShopName() {
			return shopName;
		}

		public boolean isTagForm() {
			return tagForm;
		}

		public void setTagForm(boolean tagForm) {
			this.tagForm = tagForm;
		}
	}
}
