// Stand-in for the Hyphenate EaseUI kit: how a chat user is shown (name, nickname, avatar URL).
package com.hyphenate.easeui.domain;

public class EaseUser {
	private final String username;
	private String nickname;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The nickname, or the user name when none is set. */
	public String getNickname() {
		return nickname == null || nickname.isEmpty() ? username : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
