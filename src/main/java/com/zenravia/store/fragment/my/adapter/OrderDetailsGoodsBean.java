/*
 * Response bean for one order's details: recipient, paid amount, order time and the product list,
 * whose element type is a subclass of the order-list product.
 */
package com.zenravia.store.fragment.my.adapter;

import com.zenravia.store.bean.JsonBean;
import java.util.List;

/**
 * 订单详情：data 为订单
 */
public class OrderDetailsGoodsBean extends JsonBean {

	private OrderDetailsGoodsData data;

	public OrderDetailsGoodsData getData() {
		return data;
	}

	/**
	 * 订单详情数据。
	 */
	public static class OrderDetailsGoodsData {
		private String orderNo;// 订单编号
		private String orderState;// 订单状态
		private String shopName;// 店铺名称
		private String memberName;// 收货人
		private String telephone;// 电话
		private String address;// 地址
		private String realPrice;// 实付金额，单位分
		/**
		 * Milliseconds kept as a string, so it must be parsed to a long before formatting as a
		 * date.
		 */
		private String create_time;// 下单时间，毫秒
		/**
		 * Typed with this file's nested OrderGoodsList, which hides OrderGoodsItem.OrderGoodsList
		 * here; each element can be used as the parent type, but the list itself is not a List of
		 * the parent type.
		 */
		private List<OrderGoodsList> productList;// 订单商品

		public String getOrderNo() {
			return orderNo;
		}

		public String getOrderState() {
			return orderState;
		}

		public String getShopName() {
			return shopName;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getAddress() {
			return address;
		}

		public String getRealPrice() {
			return realPrice;
		}

		public String getCreate_time() {
			return create_time;
		}

		public List<OrderGoodsList> getProductList() {
			return productList;
		}
	}

	/**
	 * 订单详情里的一件商品，字段同订单列表里的商品。
	 */
	public static class OrderGoodsList extends OrderGoodsItem.OrderGoodsList {
	}
}
