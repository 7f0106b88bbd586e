/*
 * Static helpers that reach the running Application through AppCore for preferences, resources and
 * toasts, plus money and blank-text helpers. Money values pass between fen and yuan: fenToYuan
 * divides by 100 and hands the result to format for two decimals, while yuanToFen multiplies by
 * 100 and rounds to a whole number. Bad money input never throws; each method returns its default
 * instead.
 */
package com.belriria.yingbao.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.belriria.utils.application.AppCore;

import java.text.DecimalFormat;

/**
 * 应用公用方法
 * 
 */

public class AppCommonMethod {

	/**
	 * One shared Toast, so a new message replaces the visible one instead of queuing behind it.
	 */
	private static Toast toast;

	/**
	 * 根据sharePreference名称实例化SharedPreferences
	 * @param sharePreferenceName
	 * @return
	 */
	public static SharedPreferences getSharedPreferences(String sharePreferenceName){
		return getApp().getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取应用
	 * @return
	 */
	public static Application getApp(){
		return AppCore.getInstance_2().getApplication();
	}
	
	/**
	 * 显示toast
	 * @param resId	字符串资源Id
	 */
	public static void toast(final int resId) {
		toast(getApp().getApplicationContext().getText(resId));
	}

	/**
	 * 显示toast
	 * @param message 字符信息
	 */
	public static void toast(final CharSequence message) {
		// From Jelly Bean on, the old toast is cancelled and a new one is built; older versions
		// reuse it and only swap the text.
		if(toast == null){
			toast = Toast.makeText(getApp().getApplicationContext(), message,Toast.LENGTH_SHORT);
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				toast.cancel();
				toast = Toast.makeText(getApp().getApplicationContext(), message,Toast.LENGTH_SHORT);
			}else{
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setText(message);
			}
		}
		toast.show();
	}

	/**
	 * 处理异常
	 * @param e
	 */
	public static void handleException(Exception e) {
		e.printStackTrace();
	}

	// 把px转换为Dp
	public static int Px2Dp(float pxValue) {
		final float scale = getApp().getApplicationContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: at density 2.0, 3px gives 1.5 + 0.5 =
		// 2.0, so 2dp.
		return (int) (pxValue / scale + 0.5f);
	}

	// 把Dp转换为Px单位
	public static int Dp2Px(float dpValue) {
		final float scale = getApp().getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 *  金额分转为元(金额单位变更为元)
	 * @param money
	 * @return
	 */
	public static String fenToYuan(String money){
		String result = "0";
		try {
		      // "12345" becomes 123.45 and formats to "123.45"; input that cannot parse, or null,
		      // returns "0", not "0.00".
		      result = format(Double.valueOf(money)/100+"");
		} catch (Exception e) {
		      //异常处理
		}
		return result;
	}
	
	/**
	 * 金额保留两位有效数字
	 * @param money
	 * @return
	 */
	public static String format(String money) {
		String result = "0.00";
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			// DecimalFormat rounds with HALF_EVEN by default; unparsable or null input returns
			// "0.00".
			result = df.format(Double.valueOf(money));
		} catch (Exception e) {
		      //异常处理
		}
		return result;
	}
	
	/**
	 *  金额元转为分(金额单位变更为分)
	 * @param money
	 * @return
	 */
	public static Integer yuanToFen(double money){
		Integer result = 0;
		try {
			DecimalFormat df = new DecimalFormat("0");
		    // 12.34 gives 1234.0, formatted "1234", so 1234; a result beyond int range fails to
		    // parse and returns 0.
		    result = Integer.valueOf(df.format(Double.valueOf(money * 100)));
		} catch (Exception e) {
		      //异常处理
		}
		return result;
	}

	/**
	 * 判断是否为空 规则：null,""," ","　","null"为空
	 * @param content
	 * @return
	 */
	public static boolean isEmpty(String content) {
		if (null != content) {
			// String.trim only strips characters up to U+0020, so the loops below strip full-width
			// spaces (U+3000), trimming again after each cut.
			content = content.trim();
			while (content.startsWith("　")) {// 这里判断是不是全角空格
				content = content.substring(1, content.length()).trim();
			}
			while (content.endsWith("　")) {
				content = content.substring(0, content.length() - 1).trim();
			}
			
			return TextUtils.isEmpty(content)||"null".equals(content);
		}
		return true;
	}
	
}
