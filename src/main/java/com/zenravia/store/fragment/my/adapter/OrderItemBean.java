/*
 * Response bean whose data wraps the order list one level down, so callers read
 * getData().getList().
 */
package com.zenravia.store.fragment.my.adapter;

import com.zenravia.store.bean.JsonBean;
import java.util.List;

/**
 * 订单列表：data.list 为订单
 */
public class OrderItemBean extends JsonBean {

	private OrderItemData data;

	public OrderItemData getData() {
		return data;
	}

	/**
	 * 订单列表数据。
	 */
	public static class OrderItemData {
		private List<OrderGoodsItem> list;// 订单

		public List<OrderGoodsItem> getList() {
			return list;
		}
	}
}
