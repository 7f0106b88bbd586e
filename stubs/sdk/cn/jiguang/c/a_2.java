// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c;

public class a_2 {
	/** Flag handed along with service actions. */
	public static String f = "";
}
