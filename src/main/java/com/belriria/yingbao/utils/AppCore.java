/*
 * Keeps a static stack of Activities and builds navigation, dialogs and toasts on top of it.
 * addActivity pushes entries and finishActivity removes them; currentActivity picks the topmost
 * one that is not finishing. openActivity starts screens from that Activity, or from an
 * application context when none is left. The two progress dialog fields are tracked separately,
 * and openAlert hides both before it shows anything.
 */
package com.belriria.yingbao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.belriria.yingbao.application.FdApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

import org.xutils.x;

/**
 * 应用核心工具：Activity 栈管理、页面跳转、提示框、进度框、toast
 */
public class AppCore {

	/** 日期推算共用的日历 */
	public static Calendar calendar = Calendar.getInstance();

	private static AppCore instance;
	/**
	 * Static, so every AppCore instance shares it and it outlives any one Activity. Entries leave
	 * only through addActivity's cleanup or through finishActivity.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private ProgressDialog progressDialog;
	private ProgressDialog loadDataDialog;
	private Toast toast;

	public static AppCore getInstance() {
		if (instance == null) {
			instance = new AppCore();
		}
		return instance;
	}

	// ////////////////////////////// Activity 栈 //////////////////////////////

	public void addActivity(Activity activity) {
		// 已结束的不再留在栈里
		for (Activity old : new ArrayList<Activity>(activityStack)) {
			// Walks a copy so that removing from activityStack doesn't break the loop. Entries
			// that are finishing or already destroyed are dropped before the new one is pushed.
			if (old.isFinishing() || old.isDestroyed()) {
				activityStack.remove(old);
			}
		}
		activityStack.add(activity);
	}

	/** 栈顶（当前）Activity */
	public Activity currentActivity() {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			// Skips finishing entries: with stack [A, B] and B finishing, A is returned.
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		// Reached only when every entry is finishing. The top one is returned anyway, or null if
		// the stack is empty.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public Activity getActivityforClass(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Uses an exact class comparison, so an instance of a subclass of cls does not match.
			// The topmost match wins.
			if (activityStack.get(i).getClass().equals(cls)) {
				return activityStack.get(i);
			}
		}
		return null;
	}

	/** 结束指定的Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removed before finish() so the stack drops it even when it was already finishing,
			// and finish() is not called a second time.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束指定类名的所有Activity */
	public void killActivity(Class<?> cls) {
		// Iterates a copy because finishActivity removes from activityStack during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// The loop ends because each finishActivity call removes the element it was given,
			// shrinking the stack by one.
			finishActivity(activityStack.lastElement());
		}
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		progressDialogHide();
		loadDataProgressDialogHide();
		finishAllActivity();
	}

	// ////////////////////////////// 跳转 //////////////////////////////

	private Context getContext() {
		Activity activity = currentActivity();
		if (activity != null) {
			return activity;
		}
		return FdApplication.getContext() != null ? FdApplication.getContext() : x.app();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(getContext(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		openActivity(intent);
	}

	public void openActivity(Intent intent) {
		Context context = getContext();
		if (!(context instanceof Activity)) {
			// A non-Activity context has no task of its own, so Android requires this flag to
			// start an Activity from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ////////////////////////////// 提示 //////////////////////////////

	public void toast(String message) {
		Context context = FdApplication.getContext() != null ? FdApplication.getContext() : x.app();
		if (toast != null) {
			// Cancels the previous toast so that quick successive calls replace the message
			// instead of queueing behind it.
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 在UI线程上toast（子线程调用） */
	public void runOnUIToast(Activity activity, final String message) {
		// Posts to the Activity's UI thread because a Toast must be created on a thread with a
		// Looper.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(message);
			}
		});
	}

	private void openAlert(Context context, String title, String message) {
		progressDialogHide();
		loadDataProgressDialogHide();
		// A finishing Activity cannot host a new dialog, so the message falls back to a toast.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			toast(message);
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public void openErrorTip(Context context, String message) {
		openAlert(context, "错误", message);
	}

	public void openTip(Context context, String message) {
		openAlert(context, "提示", message);
	}

	public void openSuccessTip(Context context, String message) {
		openAlert(context, "成功", message);
	}

	// ////////////////////////////// 进度框 //////////////////////////////

	private ProgressDialog showProgress(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public void submitProgressDialogShow(Context context) {
		// Dismisses any earlier submit, update or delete dialog first. All three share
		// progressDialog, and an older one would otherwise stay on screen untracked.
		progressDialogHide();
		progressDialog = showProgress(context, "正在提交...");
	}

	public void updateProgressDialogShow(Context context) {
		progressDialogHide();
		progressDialog = showProgress(context, "正在更新...");
	}

	public void loadDeleteProgressDialogShow(Context context) {
		progressDialogHide();
		progressDialog = showProgress(context, "正在删除...");
	}

	public void progressDialogHide() {
		if (progressDialog != null) {
			// dismiss can throw when the Activity is already gone; the error is ignored and the
			// field is still cleared.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	public void loadDataProgressDialogShow(Context context) {
		loadDataProgressDialogShow(context, "正在加载...");
	}

	public void loadDataProgressDialogShow(Context context, String message) {
		loadDataProgressDialogHide();
		// Kept separate from progressDialog, so a load dialog and a submit dialog can be on screen
		// at the same time.
		loadDataDialog = showProgress(context, message);
	}

	public void loadDataProgressDialogHide() {
		if (loadDataDialog != null) {
			try {
				loadDataDialog.dismiss();
			} catch (Exception e) {
			}
			loadDataDialog = null;
		}
	}

	// ////////////////////////////// 图片 //////////////////////////////

	/** 以最省内存的方式读取本地资源的图片 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Uses two bytes per pixel instead of four, so a 100×100 image takes 20,000 bytes rather
		// than 40,000.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (Exception e) {
		}
		// decodeStream returns null when the resource is not a bitmap image, such as an XML
		// drawable.
		if (bitmap == null) {// xml 图形资源：画到位图上
			Drawable drawable = context.getResources().getDrawable(resId);
			// Clamped to at least 1 because a drawable with no intrinsic size reports -1, and
			// createBitmap rejects sizes that are not positive.
			int w = Math.max(drawable.getIntrinsicWidth(), 1);
			int h = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
