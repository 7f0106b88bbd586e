/*
 * Immutable pair of a message type and its text, both fixed in the constructor with no setters.
 */
package com.zenravia.store.bean;

/**
 * 一条消息
 */
public class MyMessageBean {
	private String typeString;// 消息类型
	private String contentString;// 消息内容

	public String getTypeString() {
		return typeString;
	}

	public String getContentString() {
		return contentString;
	}

	public MyMessageBean(String typeString, String contentString) {
		this.typeString = typeString;
		this.contentString = contentString;
	}
}
