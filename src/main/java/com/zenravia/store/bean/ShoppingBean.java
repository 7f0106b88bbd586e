/*
 * Groups one store's cart items under the store name, with a tag flag and a message string.
 * Serializing it succeeds only when the list and its ShoppingGoodsBean items can be serialized.
 */
package com.zenravia.store.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingBean implements Serializable {
	private boolean isTag;
	private String storeName;
	/**
	 * Neither constructor sets this field, so it stays null until setLiuyanString is called.
	 */
	private String liuyanString;
	private List<ShoppingGoodsBean> listData;

	public ShoppingBean(boolean isTag, String storeName,
			List<ShoppingGoodsBean> listData) {
		this.isTag = isTag;
		this.storeName = storeName;
		this.listData = listData;
	}

	/**
	 * Leaves isTag at its default value of false.
	 */
	public ShoppingBean(String storeName, List<ShoppingGoodsBean> listData) {
		this.storeName = storeName;
		this.listData = listData;
	}

	public String getLiuyanString() {
		return liuyanString;
	}

	public void setLiuyanString(String liuyanString) {
		this.liuyanString = liuyanString;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isTag() {
		return isTag;
	}

	public void setTag(boolean tag) {
		isTag = tag;
	}

	public List<ShoppingGoodsBean> getListData() {
		return listData;
	}

	public void setListData(List<ShoppingGoodsBean> listData) {
		this.listData = listData;
	}
	
}
