// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.c.e.a.a;

public class b {
	/** Frames a packet for sending; here the bytes go as they are. */
	public static byte[] a(byte[] data, int version) {
		return data == null ? new byte[0] : data.clone();
	}
}
