// Stand-in for the Hyphenate (Easemob) chat SDK: an in-process store of accounts, friends and friend
// requests, conversations, messages and groups, shared by every EMClient user in this JVM, so that two
// members signed in one after the other (or a test acting for one of them) can befriend and message each
// other. Notices for an account reach the registered listeners once that account is the signed-in one.
// The service already holds the chat accounts of the stand-in backend's seeded members that have a ringletter
// (stubs/server/seed.json, read at start when present), with the password the app signs its members in with.
package com.hyphenate.chat;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class EMClient {
	static final int ERROR_GENERAL = 1, ERROR_NOT_LOGGED_IN = 201, ERROR_INVALID_PASSWORD = 202,
			ERROR_USER_EXISTS = 203, ERROR_USER_NOT_FOUND = 204, ERROR_INVALID_NAME = 205, ERROR_GROUP_NOT_FOUND = 600;
	/** Lock of the shared store (accounts here, friends, conversations and groups in the managers). */
	static final Object STORE = new Object();
	private static final String SEED = "stubs/server/seed.json", SEEDED_PASSWORD = "111111";
	private static final EMClient INSTANCE = new EMClient();

	private final Map<String, String> passwords = new HashMap<String, String>();
	private volatile String currentUser;
	private EMOptions options = new EMOptions();
	private boolean debugMode;
	private final EMContactManager contactManager = new EMContactManager(this);
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager(this);

	private EMClient() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
			for (JsonElement e : JsonParser.parseString(seed).getAsJsonObject().getAsJsonArray("members")) {
				JsonElement ringletter = e.getAsJsonObject().get("ringletter");
				if (ringletter != null && !ringletter.getAsString().isEmpty()) passwords.put(ringletter.getAsString(), SEEDED_PASSWORD);
			}
		} catch (IOException e) {
			// no seed: the service starts with no accounts
		}
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public void init(Context context, EMOptions options) {
		if (options != null) this.options = options;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public EMOptions getOptions() {
		return options;
	}

	/** Registers an account; throws if the name is taken or name/password is empty. */
	public void createAccount(String username, String password) throws HyphenateException {
		if (username == null || username.trim().isEmpty() || password == null || password.isEmpty())
			throw new HyphenateException(ERROR_INVALID_NAME, "username or password is empty");
		synchronized (STORE) {
			if (passwords.containsKey(username)) throw new HyphenateException(ERROR_USER_EXISTS, "user already exists");
			passwords.put(username, password);
		}
	}

	/** Signs the account in (replacing any signed-in one) if the password matches; held notices follow. */
	public void login(String username, String password, EMCallBack callback) {
		String known;
		synchronized (STORE) {
			known = username == null ? null : passwords.get(username);
		}
		if (known == null) {
			if (callback != null) callback.onError(ERROR_USER_NOT_FOUND, "user not found");
			return;
		}
		if (!known.equals(password)) {
			if (callback != null) callback.onError(ERROR_INVALID_PASSWORD, "invalid password");
			return;
		}
		currentUser = username;
		if (debugMode) android.util.Log.d("EMClient", "login " + username);
		if (callback != null) callback.onSuccess();
		contactManager.notices.flush();
		chatManager.notices.flush();
		groupManager.notices.flush();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		if (callback != null) callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	boolean accountExists(String username) {
		synchronized (STORE) {
			return passwords.containsKey(username);
		}
	}

	String requireUser() throws HyphenateException {
		String me = currentUser;
		if (me == null) throw new HyphenateException(ERROR_NOT_LOGGED_IN, "not logged in");
		return me;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
