/*
 * Response bean for collected goods; each item reuses every search-result goods field, including
 * the upload-prefixed main image, and adds a collection number.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 收藏的商品：data 为收藏列表
 */
public class CollectGoodsBean extends JsonBean {

	private List<CollectGoodsData> data;

	public List<CollectGoodsData> getData() {
		return data;
	}

	/**
	 * 一件收藏的商品：商品字段同搜索结果，另有收藏编号。
	 */
	public static class CollectGoodsData extends SeekGoodsBean.SeekGoodsData {
		private String collectNo;// 收藏编号

		public String getCollectNo() {
			return collectNo;
		}
	}
}
