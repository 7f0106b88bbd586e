/*
 * Application subclass that starts xUtils when the app starts, so x.app(), used by AppCore,
 * returns this instance.
 */
package com.belriria.utils.application;

import android.app.Application;

import org.xutils.x;

/**
 * 工具库的 Application：初始化 xUtils（网络请求、图片、注入），AppCore 由此取得应用
 */
public class FdAppApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}
}
