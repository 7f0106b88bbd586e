/*
 * Four-string bean with the same token, memberNo and headPath as Login, but a single name field in
 * place of nickname and the rest of the login data.
 */
package com.belriria.yingbao.bean;

/**
 * 商城模块使用的当前用户信息
 */
public class UserInfoPB {

	private String token;
	private String memberNo;
	private String name;
	private String headPath;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
}
