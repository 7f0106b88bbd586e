/*
 * Singleton that passes each activity-stack operation to the app's AppCore. The operations are
 * adding an activity, finishing a given activity or class, finishing the current activity, and
 * exiting.
 */
package com.belriria.utils.manager;

import android.app.Activity;
import android.content.Context;

import com.belriria.yingbao.utils.AppCore;

/**
 * Activity 管理：加入、结束指定的 Activity、结束栈顶 Activity、退出应用。
 * 用的是应用 com.belriria.yingbao.utils.AppCore 的同一个 Activity 栈。
 */
public class AppManager {

	private static AppManager instance;

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity到栈 */
	public void addActivity(Activity activity) {
		AppCore.getInstance().addActivity(activity);
	}

	/** 结束栈顶（当前）Activity */
	public void killTopActivity() {
		// The current activity is read from AppCore at call time and then passed to
		// finishActivity.
		AppCore.getInstance().finishActivity(AppCore.getInstance().currentActivity());
	}

	/** 结束指定的Activity */
	public void killActivity(Activity activity) {
		AppCore.getInstance().finishActivity(activity);
	}

	/** 结束指定类名的Activity */
	public void killActivity(Class<?> cls) {
		AppCore.getInstance().killActivity(cls);
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		AppCore.getInstance().AppExit(context);
	}
}
