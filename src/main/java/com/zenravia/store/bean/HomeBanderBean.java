/*
 * Response bean whose data list holds banner images, each a relative path that the getter returns
 * without any prefix.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 首页轮播图：data 为图片列表
 */
public class HomeBanderBean extends JsonBean {

	private List<BanderData> data;

	public List<BanderData> getData() {
		return data;
	}

	/**
	 * 一张轮播图。
	 */
	public static class BanderData {
		private String imagePath;// 图片相对路径，调用方加上传目录

		public String getImagePath() {
			return imagePath;
		}
	}
}
