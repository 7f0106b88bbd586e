// Stand-in for the Hyphenate chat SDK (see EMClient): conversations of the shared store and message delivery.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private final EMClient client;
	/** account -> (user name or group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	final Notices<EMMessageListener> notices = new Notices<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void addMessageListener(EMMessageListener listener) {
		notices.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		notices.remove(listener);
	}

	/** Conversations live in memory; nothing to load. */
	public void loadAllConversations() {
	}

	/** The signed-in account's conversations (empty when none is signed in). */
	public Map<String, EMConversation> getAllConversations() {
		String me = client.getCurrentUser();
		synchronized (EMClient.STORE) {
			Map<String, EMConversation> mine = me == null ? null : conversations.get(me);
			return mine == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<String, EMConversation>(mine);
		}
	}

	/** The signed-in account's conversation with a user or group, or null if there is none. */
	public EMConversation getConversation(String id) {
		String me = client.getCurrentUser();
		synchronized (EMClient.STORE) {
			Map<String, EMConversation> mine = me == null ? null : conversations.get(me);
			return mine == null ? null : mine.get(id);
		}
	}

	/**
	 * Delivers a message from its sender (the signed-in account unless setFrom says otherwise) to the
	 * receiving user or to every other member of the group; status() tells SUCCESS or FAIL.
	 */
	public void sendMessage(EMMessage message) {
		String from = message.getFrom();
		String to = message.getTo();
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		Iterable<String> receivers;
		if (from == null || to == null || !client.accountExists(from)) {
			message.setStatus(EMMessage.Status.FAIL);
			return;
		}
		if (group) {
			EMGroup g = client.groupManager().getGroup(to);
			if (g == null || !g.getMembers().contains(from)) {
				message.setStatus(EMMessage.Status.FAIL);
				return;
			}
			receivers = g.getMembers();
		} else {
			if (!client.accountExists(to)) {
				message.setStatus(EMMessage.Status.FAIL);
				return;
			}
			receivers = Collections.singletonList(to);
		}
		message.setUnread(false);
		message.setStatus(EMMessage.Status.SUCCESS);
		conversation(from, to, group).add(message);
		for (String receiver : receivers) {
			if (receiver.equals(from)) continue;
			final EMMessage copy = message.receivedCopy();
			conversation(receiver, group ? to : from, group).add(copy);
			notices.post(receiver, l -> l.onMessageReceived(Collections.singletonList(copy)));
		}
	}

	private EMConversation conversation(String account, String id, boolean group) {
		synchronized (EMClient.STORE) {
			Map<String, EMConversation> mine = conversations.get(account);
			if (mine == null) conversations.put(account, mine = new LinkedHashMap<String, EMConversation>());
			EMConversation c = mine.get(id);
			if (c == null) mine.put(id, c = new EMConversation(id, group));
			return c;
		}
	}
}
