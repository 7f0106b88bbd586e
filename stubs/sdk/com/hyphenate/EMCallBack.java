// Stand-in for the Hyphenate chat SDK (see com.hyphenate.chat.EMClient): result of an asynchronous call.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
