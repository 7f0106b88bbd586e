/*
 * Callback through which ApiHttpUtils.doPost delivers the converted reply.
 */
package com.belriria.utils.api.callback;

import com.belriria.utils.api.response.AppResponse;

/**
 * 接口调用的回调（主线程）
 */
public interface IOAuthCallBack {
	void getIOAuthCallBack(AppResponse appResponse);
}
