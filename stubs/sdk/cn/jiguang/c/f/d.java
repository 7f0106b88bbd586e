// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d {
	private static final d INSTANCE = new d();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "jcore");
		t.setDaemon(true);
		return t;
	});

	public static d a() {
		return INSTANCE;
	}

	/** Runs the task on the core's worker thread. */
	public void a(Runnable task) {
		executor.execute(task);
	}
}
