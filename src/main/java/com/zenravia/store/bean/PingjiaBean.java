/*
 * Holds one product's review state on the review page: identifiers and display fields are fixed at
 * construction, while content, score and the uploaded photo path can be updated as the user edits.
 */
package com.zenravia.store.bean;

import java.util.List;

/**
 * 评价页里一件商品的评价内容
 */
public class PingjiaBean {
	private String productNo;// 商品编号
	private String content;// 评价内容
	private String orderNo;// 订单编号
	private int score;// 评分
	private String imgPah;// 已上传晒图的路径，依次拼接
	private String goodsName;// 商品名称
	private String goodsImage;// 商品图片地址
	/**
	 * Stored by reference in the constructor, so later additions or removals the caller makes to
	 * that list are seen through getListImag.
	 */
	private List<String> listImag;// 本地晒图文件路径

	public String getProductNo() {
		return productNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getImgPah() {
		return imgPah;
	}

	public void setImgPah(String imgPah) {
		this.imgPah = imgPah;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public List<String> getListImag() {
		return listImag;
	}

	public PingjiaBean(String productNo, String content, String orderNo, int score, String imgPah, String goodsName, String goodsImage, List<String> listImag) {
		this.productNo = productNo;
		this.content = content;
		this.orderNo = orderNo;
		this.score = score;
		this.imgPah = imgPah;
		this.goodsName = goodsName;
		this.goodsImage = goodsImage;
		this.listImag = listImag;
	}
}
