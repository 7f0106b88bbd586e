/*
 * Member data returned at login: token, memberNo, mobileNo, nickname, headPath, a Sex value and
 * the alais, ringletter and chaEx strings, each with a plain getter and setter.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.Sex;

/**
 * 登录返回的会员信息，登录后保存在 AppMemberCommon 中
 */
public class Login {

	/**
	 * Held as given; nothing here checks its format or expiry.
	 */
	private String token;
	private String memberNo;
	private String mobileNo;
	private String nickname;
	private String headPath;
	/**
	 * Typed as the Sex enum, so only MALE, FEMALE or null can be stored. getText() on the value
	 * gives the display label.
	 */
	private Sex sex;
	private String alais;
	private String ringletter;
	private String chaEx;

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

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public String getAlais() {
		return alais;
	}

	public void setAlais(String alais) {
		this.alais = alais;
	}

	public String getRingletter() {
		return ringletter;
	}

	public void setRingletter(String ringletter) {
		this.ringletter = ringletter;
	}

	public String getChaEx() {
		return chaEx;
	}

	public void setChaEx(String chaEx) {
		this.chaEx = chaEx;
	}
}
