/*
 * Reads and writes typed values in one private preferences file, opened again from the application
 * context on every call.
 */
package com.belriria.yingbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belriria.yingbao.application.FdApplication;

import org.xutils.x;

/**
 * 应用设置（SharedPreferences 保存：登录状态、登录账号、城市等）
 */
public class AppSetting {

	/**
	 * Changing this name points at a new, empty file, so previously saved values are no longer
	 * found.
	 */
	private static final String PREFS_NAME = "yingbao_setting";

	private static AppSetting instance;

	public static AppSetting getInstance() {
		if (instance == null) {
			instance = new AppSetting();
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		Context context = FdApplication.getContext() != null ? FdApplication.getContext() : x.app();
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit() writes synchronously on the calling thread, so the value is on disk when the
		// method returns.
		getPrefs().edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}
}
