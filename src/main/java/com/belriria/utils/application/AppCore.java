/*
 * Front for the library side of the app. Navigation, tips, the submit and load-data dialogs and
 * bitmap reading are passed to the app's own AppCore singleton, the Application comes from xUtils,
 * and settings come from AppSetting. Only the login progress dialog is owned here.
 * loginProgressDialogShow replaces any earlier one, and progressDialogHide closes it together with
 * the app core's two dialogs.
 */
package com.belriria.utils.application;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belriria.yingbao.utils.AppSetting;

import org.xutils.x;

/**
 * 工具库的核心入口：应用、设置、页面跳转、提示框和进度框。
 * 跳转、提示和进度框交给应用的 com.belriria.yingbao.utils.AppCore（同一个 Activity 栈、同一个进度框）。
 */
public class AppCore {

	private static AppCore instance;
	/**
	 * Login dialog now on screen, or null. It is set only by loginProgressDialogShow and cleared
	 * by hideLoginDialog.
	 */
	private ProgressDialog loginDialog;

	public static AppCore getInstance_2() {
		if (instance == null) {
			instance = new AppCore();
		}
		return instance;
	}

	private com.belriria.yingbao.utils.AppCore core() {
		return com.belriria.yingbao.utils.AppCore.getInstance();
	}

	/** 当前应用（x.Ext.init 时登记的 Application） */
	public Application getApplication() {
		return x.app();
	}

	/** 应用设置（登录状态、账号、城市等） */
	public AppSetting getSetting() {
		return AppSetting.getInstance();
	}

	public void openActivity(Class<?> cls) {
		core().openActivity(cls);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		core().openActivity(cls, bundle);
	}

	public void openErrorTip(Context context, String message) {
		core().openErrorTip(context, message);
	}

	public void openTip(Context context, String message) {
		core().openTip(context, message);
	}

	public void submitProgressDialogShow(Context context) {
		core().submitProgressDialogShow(context);
	}

	public void loadDataProgressDialogShow(Context context) {
		core().loadDataProgressDialogShow(context);
	}

	public void loginProgressDialogShow(Context context) {
		// The previous dialog is dismissed first, so repeated calls don't stack dialogs and leave
		// the old one unreachable.
		hideLoginDialog();
		loginDialog = new ProgressDialog(context);
		loginDialog.setMessage("正在登录...");
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}

	/** 关闭所有进度框 */
	public void progressDialogHide() {
		hideLoginDialog();
		core().progressDialogHide();
		core().loadDataProgressDialogHide();
	}

	private void hideLoginDialog() {
		if (loginDialog != null) {
			// dismiss can throw if the dialog's window is already gone. The error is ignored and
			// the field is cleared anyway.
			try {
				loginDialog.dismiss();
			} catch (Exception e) {
			}
			loginDialog = null;
		}
	}

	/** 以最省内存的方式读取本地资源的图片 */
	public Bitmap readBitMap(Context context, int resId) {
		return core().readBitMap(context, resId);
	}
}
