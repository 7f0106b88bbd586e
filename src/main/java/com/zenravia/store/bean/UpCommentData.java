package com.zenravia.store.bean;

/**
 * 提交评价时一件商品的数据，转成 JSON 数组作为 data 参数上传
 */
public class UpCommentData {
	private String productNo;// 商品编号
	private String content;// 评价内容
	private String orderNo;// 订单编号
	private int score;// 评分
	private String imgPah;// 晒图路径

	public UpCommentData(String productNo, String content, String orderNo, int score, String imgPah) {
		this.productNo = productNo;
		this.content = content;
		this.orderNo = orderNo;
		this.score = score;
		this.imgPah = imgPah;
	}
}
