// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

/** A service action queued by i: mode 1 handles it in-process, mode 0 hands it to the push service. */
public class j implements Runnable {
	private final i helper;
	private final Context context;
	private final String action;
	private final Bundle bundle;
	private final int mode;

	public j(i helper, Context context, String action, Bundle bundle, int mode) {
		this.helper = helper;
		this.context = context;
		this.action = action;
		this.bundle = bundle;
		this.mode = mode;
	}

	@Override
	public void run() {
		if (mode == 1) {
			i.access$3200(helper, action, bundle == null ? new Bundle() : bundle);
		} else {
			i.access$3400(helper, context, action, bundle);
		}
	}
}
