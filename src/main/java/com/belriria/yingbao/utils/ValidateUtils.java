/*
 * Input checks backed by one precompiled pattern.
 */
package com.belriria.yingbao.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为11位手机号 */
	public static boolean isMobileNO(String mobile) {
		// The trimmed input must be 11 digits, starting with 1 and then a digit from 3 to 9, so "
		// 13800000000 " passes and "12800000000" fails; null returns false.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
