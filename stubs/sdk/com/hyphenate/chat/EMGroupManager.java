// Stand-in for the Hyphenate chat SDK (see EMClient): groups of the shared store. Invited members join at once
// and hear of it through EMGroupChangeListener.onAutoAcceptInvitationFromGroup.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	public enum EMGroupStyle {
		EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite, EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
	}

	public static class EMGroupOptions {
		public int maxUsers = 200;
		public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
	}

	private final EMClient client;
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private int lastId;
	final Notices<EMGroupChangeListener> notices = new Notices<EMGroupChangeListener>();

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		notices.add(listener);
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		notices.remove(listener);
	}

	/** Groups live in memory; nothing to load. */
	public void loadAllGroups() {
	}

	/** A group owned by the signed-in account with the named accounts as members. */
	public EMGroup createGroup(String groupName, String desc, String[] allMembers, final String reason, EMGroupOptions option)
			throws HyphenateException {
		final String me = client.requireUser();
		if (groupName == null || groupName.trim().isEmpty()) throw new HyphenateException(EMClient.ERROR_GENERAL, "group name is empty");
		EMGroup group;
		synchronized (EMClient.STORE) {
			// Group ids here are "group" plus this manager's own counter (group1, group2 and so
			// on), not ids handed out by the Hyphenate server as in the SDK.
			group = new EMGroup("group" + (++lastId), groupName, desc == null ? "" : desc, me);
			group.addMember(me);
			if (allMembers != null)
				for (String m : allMembers)
					if (m != null && client.accountExists(m.trim())) group.addMember(m.trim());
			if (option != null && group.getMembers().size() > option.maxUsers)
				throw new HyphenateException(EMClient.ERROR_GENERAL, "more than " + option.maxUsers + " members");
			groups.put(group.getGroupId(), group);
		}
		final String id = group.getGroupId();
		for (String m : group.getMembers())
			if (!m.equals(me)) notices.post(m, l -> l.onAutoAcceptInvitationFromGroup(id, me, reason));
		return group;
	}

	/** Groups the signed-in account belongs to (empty when none is signed in). */
	public List<EMGroup> getAllGroups() {
		String me = client.getCurrentUser();
		List<EMGroup> mine = new ArrayList<EMGroup>();
		synchronized (EMClient.STORE) {
			if (me != null) for (EMGroup g : groups.values()) if (g.getMembers().contains(me)) mine.add(g);
		}
		return mine;
	}

	public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
		client.requireUser();
		// Reads the in-process store just as getAllGroups does; the SDK's call fetches the joined
		// groups from the server instead.
		return getAllGroups();
	}

	/** The signed-in member leaves; the owner cannot. */
	public void leaveGroup(String groupId) throws HyphenateException {
		String me = client.requireUser();
		synchronized (EMClient.STORE) {
			EMGroup g = groups.get(groupId);
			if (g == null) throw new HyphenateException(EMClient.ERROR_GROUP_NOT_FOUND, "no group " + groupId);
			if (me.equals(g.getOwner())) throw new HyphenateException(EMClient.ERROR_GENERAL, "the owner cannot leave the group");
			if (!g.removeMember(me)) throw new HyphenateException(EMClient.ERROR_GENERAL, "not a member of " + groupId);
		}
	}

	public EMGroup getGroup(String groupId) {
		synchronized (EMClient.STORE) {
			return groups.get(groupId);
		}
	}
}
