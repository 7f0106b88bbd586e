// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
	private static volatile boolean initialized;

	/** Marks the core as started; true when it is. */
	public static boolean init(Context context, boolean fromPush) {
		initialized = context != null || initialized;
		return initialized;
	}
}
