// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.b;

import android.content.Context;
import android.os.Bundle;

public class e {
	private static final e INSTANCE = new e();
	private Context context;

	public static e a() {
		return INSTANCE;
	}

	public void a(Context context) {
		if (context != null) this.context = context.getApplicationContext();
	}

	/** Would open the push connection; there is no server to reach. */
	public void f() {
	}

	public void a(Bundle bundle) {
	}

	public void b(Bundle bundle) {
	}

	/** Connection state handed to listeners: 0, not connected. */
	public int b() {
		return 0;
	}

	public void a(String name, Bundle bundle, String flag) {
	}

	public void a(String name, Bundle bundle) {
	}

	public static void a(byte[] data, String name, int param) {
	}
}
