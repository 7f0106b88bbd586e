/*
 * Holds one static string check.
 */
package com.belriria.yingbao.jpush;

/**
 * 推送消息的工具方法
 */
public class ExampleUtil {

	/** 推送附加字段是否为空（null 或只有空白） */
	public static boolean isEmpty(String s) {
		// "  " gives true because trim leaves length 0; "a" gives false.
		return s == null || s.trim().length() == 0;
	}
}
