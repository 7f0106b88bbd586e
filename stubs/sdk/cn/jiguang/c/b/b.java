// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.b;

public class b {
	/** Network state the core last saw (0: none). */
	public static int a_4;

	/** Whether the core is connected to the push server; never here. */
	public static boolean c() {
		return false;
	}
}
