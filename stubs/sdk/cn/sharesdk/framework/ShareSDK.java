// Stand-in for the ShareSDK (Mob) sign-in and share SDK: gives the QQ and WeChat platforms, which cannot
// sign in here (no platform app or server); events are not reported anywhere.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	public static void initSDK(Context context) {
	}

	/** The platform of that name (QQ.NAME, Wechat.NAME), or null for one this build does not hold. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (QQ.NAME.equals(name)) p = new QQ();
			else if (Wechat.NAME.equals(name)) p = new Wechat();
			else return null;
			platforms.put(name, p);
		}
		return p;
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}
