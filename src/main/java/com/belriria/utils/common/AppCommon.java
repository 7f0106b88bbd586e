/*
 * Singleton whose toast passes the message straight to the app's AppCore, so both use one toast.
 */
package com.belriria.utils.common;

import com.belriria.yingbao.utils.AppCore;

/**
 * 公用方法：提示信息（与应用共用一个 toast，新提示替换正在显示的）
 */
public class AppCommon {

	private static AppCommon instance;

	public static AppCommon getInstance() {
		if (instance == null) {
			instance = new AppCommon();
		}
		return instance;
	}

	public void toast(String message) {
		AppCore.getInstance().toast(message);
	}
}
