/*
 * ret, msg and data are all Strings. ApiHttpUtils turns any non-string JSON value into text before
 * filling them, and sets ret to "1000" when a call fails.
 */
package com.belriria.yingbao.bean;

/**
 * ret/msg/data 形式的接口返回；data 为原样的 JSON 文本
 */
public class AppRespondeRet {

	private String ret;
	private String msg;
	private String data;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
