// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.d;

import android.content.Context;

public class f {
	private static final f INSTANCE = new f();

	public static f a() {
		return INSTANCE;
	}

	/** Would watch for the network to return; nothing to reconnect to here. */
	public void a(Context context) {
	}
}
