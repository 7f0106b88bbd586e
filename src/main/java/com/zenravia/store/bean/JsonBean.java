/*
 * Base for the response beans here, holding only the shared status and message strings.
 */
package com.zenravia.store.bean;

/**
 * 接口返回的公共部分：status 为 "1" 表示成功，msg 为提示信息
 */
public class JsonBean {
	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
