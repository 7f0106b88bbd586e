// Stand-in for the Hyphenate chat SDK (see EMClient): options given at init.
package com.hyphenate.chat;

public class EMOptions {
	private boolean acceptInvitationAlways = true;

	/** true: a friend request makes both friends at once; false: the invited account accepts or declines it. */
	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public boolean getAcceptInvitationAlways() {
		return acceptInvitationAlways;
	}
}
