/*
 * Sets up third-party SDKs when the app process starts and keeps process-wide static state such as
 * the application context, a shared list and the screen size used by getW/getH. onCreate
 * initialises xUtils and ShareSDK in every process, then looks up the current process name. It
 * returns early unless that name equals the package name, so the Hyphenate chat client, EaseUI and
 * JPush are initialised only in the main process.
 */
package com.belriria.yingbao.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.x;

public class FdApplication extends Application {
	/**
	 * Assigned at the start of onCreate; getContext returns null before that.
	 */
	private static Context context = null;
	public static int WeiXinType=0;
	public static List<AppTianJiaDanDian> dandianlist = new ArrayList<AppTianJiaDanDian>();
	//手机屏宽高
	public static int phoneW;
	/**
	 * Both stay 0 until assigned, in which case getW and getH return 0 for any scale.
	 */
	public static int phoneH;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any SDK init so the later init calls and getContext can use it.
		context = this;
		x.Ext.init(this);
		// 获取当前进程名
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		ShareSDK.initSDK(this);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回

		if (processAppName == null
				|| !processAppName.equalsIgnoreCase(context.getPackageName())) {
			// Reached for a secondary process, or when no running process matched this pid.
			Log.e("qingqingkouqin", "enter the service process!");
			return;
		}
		EMOptions options = new EMOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);
		// 初始化
		EMClient.getInstance().init(this, options);
		// 在做打包混淆时，关闭debug模式，避免消耗不必要的资源
		EMClient.getInstance().setDebugMode(false);
		EaseUI.getInstance().init(context, options);
		// ShareSDK is initialised a second time here, in the main process only.
		ShareSDK.initSDK(this);
		JPushInterface.setDebugMode(false); // 关闭日志
		JPushInterface.init(context); // 初始化 JPush

	}

	// 获取processName
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		// Scans the running processes for the one with this pid; processName stays null if none
		// matches.
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					processName = info.processName;
					break;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public static Context getContext() {
		return context;
	}

}
