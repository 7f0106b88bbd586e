/*
 * Response bean for second-hand goods messages; each entry names its author and, for a reply, the
 * person replied to, with the avatar getter adding the upload prefix.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 二手商品留言：data 为留言列表
 */
public class UsedGoodsCommentBean extends JsonBean {

	private List<UsedGoodsCommentData> data;

	public List<UsedGoodsCommentData> getData() {
		return data;
	}

	/**
	 * 一条留言。getHeadPath 加上传目录。
	 */
	public static class UsedGoodsCommentData {
		private String commentNo;// 留言人编号，回复时作为被回复人
		private String commentName;// 留言人
		private String answerName;// 被回复人，空为第一次留言
		private String headPath;// 留言人头像（相对上传目录）
		private String commentTime;// 留言时间
		private String commentText;// 留言内容

		public String getCommentNo() {
			return commentNo;
		}

		public String getCommentName() {
			return commentName;
		}

		public String getAnswerName() {
			return answerName;
		}

		/**
		 * Prefixes on each call; the stored avatar path stays relative to the upload directory and
		 * must begin with a slash.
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
	}
}
