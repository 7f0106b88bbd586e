// Stand-in for the Hyphenate chat SDK (see EMClient): a group of the shared store.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String description;
	private final String owner;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	/** Members, the owner first. */
	public List<String> getMembers() {
		synchronized (members) {
			return new ArrayList<String>(members);
		}
	}

	boolean addMember(String username) {
		synchronized (members) {
			return !members.contains(username) && members.add(username);
		}
	}

	boolean removeMember(String username) {
		synchronized (members) {
			return members.remove(username);
		}
	}

	@Override
	public String toString() {
		return groupName;
	}
}
