// Stand-in for the ShareSDK (see ShareSDK): a third-party platform (QQ, WeChat). No platform app or
// server is reachable here, so a sign-in (showUser) ends in onError.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Forgets the signed-in user. */
	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/** Asks the platform for the user (signing in first); fails here. */
	public void showUser(String account) {
		if (listener != null)
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in is not available on this device"));
	}
}
