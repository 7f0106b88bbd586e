/*
 * Plain three-string bean with no constructor logic, so every field stays null until its setter
 * runs.
 */
package com.belriria.yingbao.bean;

/**
 * 好友资料（手机号、头像、昵称）
 */
public class AppUserZiLiao {

	private String moblieNo;
	private String imageUrl;
	private String nickname;

	public String getMoblieNo() {
		return moblieNo;
	}

	public void setMoblieNo(String moblieNo) {
		this.moblieNo = moblieNo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
