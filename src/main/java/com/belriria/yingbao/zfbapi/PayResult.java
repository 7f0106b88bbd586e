/*
 * Parses a payment result string of semicolon-separated key={value} parts into three fields read
 * through getters; on empty input all three stay null.
 */
package com.belriria.yingbao.zfbapi;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 resultStatus={..};result={..};memo={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// The resultStatus test must come before the result test, because a resultStatus part also
		// starts with result and would otherwise land in the wrong field.
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix) + prefix.length();
		// The value runs to the last closing brace, so for memo={ok} the prefix memo={ gives start
		// 6, end 8 and the value ok.
		int end = content.lastIndexOf("}");
		return end < start ? "" : content.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/** 9000 成功，8000 处理中，其它失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
