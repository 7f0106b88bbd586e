/*
 * Response bean for one new-goods detail; price, specification, shop and collection state arrive
 * as strings, and every image or video path is returned exactly as stored, so callers add the
 * upload directory themselves.
 */
package com.zenravia.store.bean;

/**
 * 新品商品详情：data 为商品
 */
public class GoodsDetailsBean extends JsonBean {

	private GoodsDetailsData data;

	public GoodsDetailsData getData() {
		return data;
	}

	/**
	 * 商品详情。路径都是相对上传目录的原值，调用方自己加上传目录。
	 */
	public static class GoodsDetailsData {
		private String equipmentNo;// 商品编号
		private String name;// 商品名称
		/**
		 * Raw string in fen, so "1999" stands for 19.99; any conversion to a number is left to the
		 * caller.
		 */
		private String price;// 价格，单位分
		private String unit;// 单位
		private String colour;// 颜色
		private String specifications;// 规格
		private String content;// 商品描述
		private String mainimagePath;// 主图（相对路径）
		/**
		 * One string holding several relative paths; callers split it on commas and prefix each
		 * piece before loading.
		 */
		private String imgpath;// 轮播图，逗号分隔的相对路径
		private String imgpath1;// 详情图，逗号分隔的相对路径
		private String imagepicture;// 视频（相对路径）
		private String menuId;// 分类ID
		private String productsType;// New / Old
		private String shopNo;// 店铺编号
		private String shopName;// 店铺名称
		private String telephone;// 客服电话
		/**
		 * Compared as a string, so the check must be against "0" rather than a number.
		 */
		private String collect;// 0 未收藏，其余已收藏

		public String getEquipmentNo() {
			return equipmentNo;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getUnit() {
			return unit;
		}

		public String getColour() {
			return colour;
		}

		public String getSpecifications() {
			return specifications;
		}

		public String getContent() {
			return content;
		}

		public String getMainimagePath() {
			return mainimagePath;
		}

		public String getImgpath() {
			return imgpath;
		}

		public String getImgpath1() {
			return imgpath1;
		}

		public String getImagepicture() {
			return imagepicture;
		}

		public String getMenuId() {
			return menuId;
		}

		public String getProductsType() {
			return productsType;
		}

		public String getShopNo() {
			return shopNo;
		}

		public String getShopName() {
			return shopName;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getCollect() {
			return collect;
		}
	}
}
