// Stand-in for the Hyphenate chat SDK (see EMClient): one account's messages with a user or in a group.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String id;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id, boolean group) {
		this.id = id;
		this.group = group;
	}

	synchronized void add(EMMessage message) {
		messages.add(message);
	}

	/** The other user's name, or the group id. */
	public String conversationId() {
		return id;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) if (m.isUnread()) count++;
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage m : messages) m.setUnread(false);
	}
}
