/*
 * One order from the order list: state, shipping and payment strings plus its products; each
 * product returns its image with the upload prefix and can have its order number set by the
 * caller.
 */
package com.zenravia.store.fragment.my.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表里的一个订单
 */
public class OrderGoodsItem {
	private String orderNo;// 订单编号
	private String orderState;// 订单状态：nopay、completePay、confirmReceipt、refund、refundRefuse、refundComplete、complete
	private String sendType;// 配送方式
	private String shopName;// 店铺名称
	/**
	 * Amount in fen as a string, so "1050" stands for 10.50.
	 */
	private String realPrice;// 实付金额，单位分
	private String telephone;// 收货电话
	private String address;// 收货地址
	/**
	 * Only the product class is Serializable; the enclosing order is not, so only single products
	 * can be serialized on their own.
	 */
	private List<OrderGoodsList> product;// 订单商品

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getSendType() {
		return sendType;
	}

	public String getShopName() {
		return shopName;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public List<OrderGoodsList> getProduct() {
		return product;
	}

	/**
	 * 订单里的一件商品。getProductImg 在相对路径前加上传目录。
	 */
	public static class OrderGoodsList implements Serializable {
		private String productNo;// 商品编号
		private String productName;// 商品名称
		private String productImg;// 商品图片（相对上传目录）
		private String productNum;// 数量
		private String originalPrice;// 单价，单位分
		private String orderNo;// 所属订单编号

		public String getProductNo() {
			return productNo;
		}

		public String getProductName() {
			return productName;
		}

		/**
		 * Appends the stored relative path to the fixed upload URL on every call, so the field
		 * itself stays relative.
		 */
		public String getProductImg() {
			return "http://203.0.113.10/upload" + productImg;
		}

		public String getProductNum() {
			return productNum;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public String getOrderNo() {
			return orderNo;
		}

		/**
		 * The only setter here, letting a caller write the owning order's number onto a product.
		 */
		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}
	}
}
