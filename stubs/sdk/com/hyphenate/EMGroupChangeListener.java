// Stand-in for the Hyphenate chat SDK (see com.hyphenate.chat.EMClient): group events of the signed-in account.
package com.hyphenate;

public interface EMGroupChangeListener {
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

	void onApplicationAccept(String groupId, String groupName, String accepter);

	void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

	void onInvitationAccepted(String groupId, String invitee, String reason);

	void onInvitationDeclined(String groupId, String invitee, String reason);

	void onUserRemoved(String groupId, String groupName);

	void onGroupDestroyed(String groupId, String groupName);

	void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);
}
