// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.b;

import java.util.concurrent.atomic.AtomicLong;

public class g {
	/** Handle of the push connection; 0 while there is none (always here). */
	public static final AtomicLong a_4 = new AtomicLong();
}
