/*
 * Response bean whose data list holds delivery addresses; each address is Serializable and carries
 * the server's default marker plus a separate local tag flag.
 */
package com.zenravia.store.fragment.my.adapter;

import com.zenravia.store.bean.JsonBean;
import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表：data 为地址
 */
public class AddressBean extends JsonBean {

	private List<AddressData> data;

	public List<AddressData> getData() {
		return data;
	}

	/**
	 * 一个收货地址。
	 */
	public static class AddressData implements Serializable {
		private String id;// 地址ID
		private String memberName;// 收货人
		private String memberPhone;// 电话
		private String memberCity;// 地址
		/**
		 * A string; setDefaults changes it without touching tag, so the two can disagree until
		 * both are set.
		 */
		private String defaults;// 1 为默认地址
		private boolean tag;// 是否默认，本地使用

		public String getId() {
			return id;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPhone() {
			return memberPhone;
		}

		public String getMemberCity() {
			return memberCity;
		}

		public String getDefaults() {
			return defaults;
		}

		public void setDefaults(String defaults) {
			this.defaults = defaults;
		}

		public boolean isTag() {
			return tag;
		}

		public void setTag(boolean tag) {
			this.tag = tag;
		}
	}
}
