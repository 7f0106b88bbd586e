/*
 * Response bean for one second-hand goods detail; unlike the new-goods detail, it prefixes the
 * main image and the video path itself but leaves the comma-separated detail images raw.
 */
package com.zenravia.store.bean;

/**
 * 二手商品详情：data 为商品
 */
public class UsedGoodsDetailsBean extends JsonBean {

	private UsedGoodsDetailsData data;

	public UsedGoodsDetailsData getData() {
		return data;
	}

	/**
	 * 二手商品详情。getMainimagePath、getImagepicture 加上传目录；imgpath1 为原值，调用方自己加。
	 */
	public static class UsedGoodsDetailsData {
		private String equipmentNo;// 商品编号
		private String name;// 商品名称
		private String price;// 价格，单位分
		private String unit;// 单位
		private String content;// 商品描述
		private String mainimagePath;// 发布人头像（相对上传目录）
		/**
		 * Returned raw by getImgpath1; callers split on commas and prefix each piece, while the
		 * other two paths are prefixed here.
		 */
		private String imgpath1;// 详情图，逗号分隔的相对路径
		private String imagepicture;// 视频（相对上传目录）
		private String menuId;// 分类ID
		private String productsType;// New / Old
		private String shopNo;// 店铺编号
		private String shopName;// 店铺名称
		/**
		 * A long in milliseconds, so it can go straight into a Date or formatter without the
		 * parsing the string timestamps elsewhere need.
		 */
		private long createTime;// 发布时间，毫秒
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

		public String getContent() {
			return content;
		}

		public String getMainimagePath() {
			return "http://203.0.113.10/upload" + mainimagePath;
		}

		public String getImgpath1() {
			return imgpath1;
		}

		public String getImagepicture() {
			return "http://203.0.113.10/upload" + imagepicture;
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

		public long getCreateTime() {
			return createTime;
		}

		public String getCollect() {
			return collect;
		}
	}
}
