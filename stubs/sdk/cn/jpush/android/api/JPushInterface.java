// Stand-in for the JPush (JiGuang) push SDK: no push server is reached. It records the alias and tags the
// app sets for this device and answers the callback. A "pushed" custom message reaches the app as the
// broadcast its receiver handles: action "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION" with the extras
// "message" and "extras" (see com.belriria.yingbao.broadcast.MessageReceiver); a test sends that broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final int ERROR_NOT_INITIALIZED = 6001;
	private static boolean debugMode;
	private static boolean initialized;
	private static String alias;
	private static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
		if (debugMode) Log.d("JPush", "init " + context.getPackageName());
	}

	/** Sets this device's alias and tags; the callback gets 0 once init has run. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		int code = initialized ? 0 : ERROR_NOT_INITIALIZED;
		if (code == 0) {
			JPushInterface.alias = alias;
			JPushInterface.tags = tags;
		}
		if (debugMode) Log.d("JPush", "alias " + alias + " tags " + tags + " -> " + code);
		if (callback != null) callback.gotResult(code, alias, tags);
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
