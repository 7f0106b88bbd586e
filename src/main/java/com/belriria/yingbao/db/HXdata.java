/*
 * Read-only holder: all three values are fixed in the constructor and there are no setters.
 */
package com.belriria.yingbao.db;

/**
 * 环信好友的本地资料：环信账号、昵称、头像地址
 */
public class HXdata {

	private String accout;
	private String nick;
	private String headImg;

	public HXdata(String accout, String nick, String headImg) {
		this.accout = accout;
		this.nick = nick;
		this.headImg = headImg;
	}

	public String getAccout() {
		return accout;
	}

	public String getNick() {
		return nick;
	}

	public String getHeadImg() {
		return headImg;
	}
}
