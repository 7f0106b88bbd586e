package com.belriria.utils.api.response;

/**
 * 接口应答：status 为数字（1 成功，2 登录失效，其它为错误），data 为 JSON 文本，msg 为提示信息
 */
public class AppResponse {
	/**
	 * 状态码
	 */
	private int status;
	/**
	 * 数据
	 */
	private String data;
	/**
	 * 错误信息
	 */
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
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
