/*
 * Response bean whose data list holds one comment each: author, time, text, comma-separated photo
 * paths and a star rating.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 新品商品评价：data 为评价列表
 */
public class GoodsConmmentBean extends JsonBean {

	private List<GoodsConmmentData> data;

	public List<GoodsConmmentData> getData() {
		return data;
	}

	/**
	 * 一条评价。getHeadPath 加上传目录。
	 */
	public static class GoodsConmmentData {
		private String commentName;// 评价人
		private String headPath;// 评价人头像（相对上传目录）
		private String commentTime;// 评价时间
		private String commentText;// 评价内容
		private String commentPhotoUrl;// 晒图，逗号分隔的相对路径
		private int appraise;// 星级，0 不显示

		public String getCommentName() {
			return commentName;
		}

		/**
		 * Builds the URL on each call by appending the stored relative path to the fixed upload
		 * URL, which has no trailing slash, so the stored path must begin with one.
		 */
		public String getHeadPath() {
			return "http://203.0.113.10/upload" + headPath;
		}

		public String getCommentTime() {
			return commentTime;
		}

		public String getCommentText() {
			return commentText;
		}

		public String getCommentPhotoUrl() {
			return commentPhotoUrl;
		}

		public int getAppraise() {
			return appraise;
		}
	}
}
