// Stand-in for the ShareSDK (see ShareSDK): what a platform knows of the signed-in user; empty here, since
// no platform sign-in can complete.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
	private final Map<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}

	/** All values as a JSON object text. */
	public String exportData() {
		return new JSONObject(values).toString();
	}

	void clear() {
		values.clear();
	}
}
