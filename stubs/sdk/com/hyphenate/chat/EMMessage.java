// Stand-in for the Hyphenate chat SDK (see EMClient): a text message.
package com.hyphenate.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	/**
	 * There is no ChatRoom type here, unlike the SDK's ChatType.
	 */
	public enum ChatType { Chat, GroupChat }

	/**
	 * There is no INPROGRESS state here, unlike the SDK's Status.
	 */
	public enum Status { CREATE, SUCCESS, FAIL }

	private static final AtomicLong IDS = new AtomicLong();
	private final String msgId;
	private String from;
	private String to;
	private final String text;
	private ChatType chatType = ChatType.Chat;
	private long msgTime = System.currentTimeMillis();
	private boolean unread;
	private Status status = Status.CREATE;

	private EMMessage(String msgId, String from, String to, String text) {
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/** A text message from the signed-in account to a user (or, after setChatType(GroupChat), a group id). */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage("msg" + IDS.incrementAndGet(), EMClient.getInstance().getCurrentUser(), username, content);
	}

	/** The receiver's copy, unread. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(msgId, from, to, text);
		copy.chatType = chatType;
		copy.msgTime = msgTime;
		copy.unread = true;
		copy.status = Status.SUCCESS;
		return copy;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getText() {
		return text;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public Status status() {
		return status;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return from + " -> " + to + ": " + text;
	}
}
