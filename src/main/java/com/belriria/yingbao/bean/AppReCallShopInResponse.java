/*
 * Three strings returned after a merchant application: text for the merchant to read, the login
 * page location and the account name to sign in with.
 */
package com.belriria.yingbao.bean;

/**
 * 商家入驻结果：后台登录信息
 */
public class AppReCallShopInResponse {

	private String instructions;
	private String loginUrl;
	private String loginName;

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
