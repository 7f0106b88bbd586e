/*
 * Holds a response's status code, data and error message, all kept as strings; the getters and
 * setters pass values through unchanged, and no field has a default.
 */
package com.belriria.yingbao.bean;

public class AppResponse {
	/**
	 * 状态码
	 */
	private String status;
	/**
	 * 数据
	 */
	private String data;
	/**
	 * 错误信息
	 */
	private String msg;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
