/*
 * Two-field reply where ret is an int, unlike the String ret of AppRespondeRet.
 */
package com.belriria.yingbao.bean;

/**
 * 密保接口返回
 */
public class MiBaoResponse {

	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
