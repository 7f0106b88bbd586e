// Stand-in for the JPush SDK's JCore internals, only what cn/jiguang/c/d/i.java names; no push connection exists here.
package cn.jiguang.service;

public class Protocol {
	/** Sends a packet on a connection; there is none here, so nothing is sent (-1). */
	public static int SendData(long connection, byte[] data, int timeout) {
		return -1;
	}
}
