// Stand-in for the Hyphenate EaseUI kit: holds the app's user profile provider that the chat screen asks.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private static final EaseUI INSTANCE = new EaseUI();
	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return INSTANCE;
	}

	public boolean init(Context context, EMOptions options) {
		EMClient.getInstance().init(context, options);
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}
}
