// Stand-in for the Hyphenate chat SDK (see EMClient): friends and friend requests of the shared store.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private final EMClient client;
	private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	/** invited account -> (inviting account -> reason) */
	private final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();
	final Notices<EMContactListener> notices = new Notices<EMContactListener>();

	EMContactManager(EMClient client) {
		this.client = client;
	}

	public void setContactListener(EMContactListener listener) {
		notices.set(listener);
	}

	public void removeContactListener(EMContactListener listener) {
		notices.remove(listener);
	}

	/** The signed-in account's friends. */
	public List<String> getAllContactsFromServer() throws HyphenateException {
		String me = client.requireUser();
		// The list comes from the in-process store shared in this JVM; the SDK's
		// getAllContactsFromServer asks the Hyphenate server instead and blocks until it answers.
		synchronized (EMClient.STORE) {
			return new ArrayList<String>(of(friends, me));
		}
	}

	/** Sends a friend request; with EMOptions.setAcceptInvitationAlways(true) both become friends at once. */
	public void addContact(final String username, final String reason) throws HyphenateException {
		final String me = client.requireUser();
		if (!client.accountExists(username)) throw new HyphenateException(EMClient.ERROR_USER_NOT_FOUND, "user not found");
		if (username.equals(me)) throw new HyphenateException(EMClient.ERROR_GENERAL, "cannot add yourself");
		if (client.getOptions().getAcceptInvitationAlways()) {
			befriend(me, username);
			return;
		}
		synchronized (EMClient.STORE) {
			if (of(friends, me).contains(username)) return;
			Map<String, String> mine = requests.get(username);
			if (mine == null) requests.put(username, mine = new LinkedHashMap<String, String>());
			mine.put(me, reason);
		}
		notices.post(username, l -> l.onContactInvited(me, reason));
	}

	/** The signed-in account accepts the request that username sent it. */
	public void acceptInvitation(String username) throws HyphenateException {
		String me = client.requireUser();
		takeRequest(me, username);
		befriend(username, me);
	}

	/** The signed-in account declines the request that username sent it. */
	public void declineInvitation(String username) throws HyphenateException {
		final String me = client.requireUser();
		takeRequest(me, username);
		notices.post(username, l -> l.onContactRefused(me));
	}

	public void deleteContact(String username) throws HyphenateException {
		final String me = client.requireUser();
		synchronized (EMClient.STORE) {
			if (!of(friends, me).remove(username)) throw new HyphenateException(EMClient.ERROR_USER_NOT_FOUND, username + " is not a friend");
			of(friends, username).remove(me);
		}
		notices.post(username, l -> l.onContactDeleted(me));
	}

	private void takeRequest(String me, String from) throws HyphenateException {
		synchronized (EMClient.STORE) {
			Map<String, String> mine = requests.get(me);
			if (mine == null || !mine.containsKey(from)) throw new HyphenateException(EMClient.ERROR_GENERAL, "no request from " + from);
			mine.remove(from);
		}
	}

	private void befriend(final String inviter, final String invitee) {
		synchronized (EMClient.STORE) {
			of(friends, inviter).add(invitee);
			of(friends, invitee).add(inviter);
		}
		notices.post(inviter, l -> l.onContactAgreed(invitee));
		notices.post(inviter, l -> l.onContactAdded(invitee));
		notices.post(invitee, l -> l.onContactAdded(inviter));
	}

	private static Set<String> of(Map<String, Set<String>> map, String account) {
		Set<String> set = map.get(account);
		if (set == null) map.put(account, set = new LinkedHashSet<String>());
		return set;
	}
}
