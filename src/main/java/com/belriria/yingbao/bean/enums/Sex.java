package com.belriria.yingbao.bean.enums;

/**
 * name() and valueOf() use the constant names (MALE, FEMALE); the Chinese text is for display.
 */
public enum Sex {
	MALE("男"),
	FEMALE("女");

	private String text;

	Sex(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
