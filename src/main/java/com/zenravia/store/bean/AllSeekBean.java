/*
 * Holds a response with a status, a message and one data object that groups three separate lists.
 * All three lists share the SeekGoodsBean.SeekGoodsData item type, and every value is set through
 * setters.
 */
package com.zenravia.store.bean;

import java.util.List;

public class AllSeekBean {
	
	private String msg;
	private String status;
	/**
	 * Null until setData is called, so readers must check it before use.
	 */
	private AllseekBeanData data;
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing AllSeekBean. Getters
	 * return the stored list itself, so changes to it show through the bean.
	 */
	public class AllseekBeanData{
		private List<SeekGoodsBean.SeekGoodsData> newproductInList;
		private List<SeekGoodsBean.SeekGoodsData> oldproductInList;
		private List<SeekGoodsBean.SeekGoodsData> shopList;
		public List<SeekGoodsBean.SeekGoodsData> getNewproductInList() {
			return newproductInList;
		}
		public void setNewproductInList(List<SeekGoodsBean.SeekGoodsData> newproductInList) {
			this.newproductInList = newproductInList;
		}
		public List<SeekGoodsBean.SeekGoodsData> getOldproductInList() {
			return oldproductInList;
		}
		public void setOldproductInList(List<SeekGoodsBean.SeekGoodsData> oldproductInList) {
			this.oldproductInList = oldproductInList;
		}
		public List<SeekGoodsBean.SeekGoodsData> getShopList() {
			return shopList;
		}
		public void setShopList(List<SeekGoodsBean.SeekGoodsData> shopList) {
			this.shopList = shopList;
		}
	}
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public AllseekBeanData getData() {
		return data;
	}

	public void setData(AllseekBeanData data) {
		this.data = data;
	}
	
}
