// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

public class a {
	public static void a() {
	}

	/** Hands an action to a registered module; none is registered here. */
	public static void a(Context context, String name, long connection, Bundle bundle, int state) {
	}
}
