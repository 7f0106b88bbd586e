/*
 * Singleton of app-wide helpers, used mostly by the store module. It builds share content carrying
 * the member's invitation code, reads screen size and a private preference flag, and maps the
 * logged-in member to the store's UserInfoPB. It also parses the JSON envelope and wraps toasts,
 * dialogs, activity starts and the cart broadcast. The methods do not depend on each other; beyond
 * the lazily created instance, the only state they read is the member held by AppMemberCommon.
 */
package com.belriria.yingbao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.bean.UserInfoPB;
import com.belriria.yingbao.config.YBstring;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.zenravia.store.bean.JsonBean;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.PhotoviewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 全局工具：分享、屏幕尺寸、商城模块的用户信息/提示/跳转/对话框
 */
public class GlobalTools {

	/** 商城购物车刷新的广播 */
	public static final String BRO_CART = "bro_cart";

	private static GlobalTools instance;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static GlobalTools getInstance() {
		if (instance == null) {
			instance = new GlobalTools();
		}
		return instance;
	}

	/** 一键分享：应用介绍和当前用户的邀请码 */
	public OnekeyShare showShare() {
		// Uses the application context, so no activity is needed to build the share content; the
		// returned object is not shown here.
		Context context = FdApplication.getContext();
		Member member = AppMemberCommon.getInstance().getMember();
		// A missing member or a missing code leaves the text ending in an empty invitation code.
		String code = member == null || member.getInvitationCode() == null ? "" : member.getInvitationCode();
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(context.getString(R.string.app_name));
		oks.setText(context.getString(R.string.app_name) + "：影视器材、拍摄、演员、场景租赁。邀请码：" + code);
		oks.setUrl(YBstring.IP);
		return oks;
	}

	public int getPhoneWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public int getPhoneHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public SharedPreferences getSpInstance(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 商城类型：true 新品，false 二手（StoreSelectActivity 保存） */
	public boolean getStoreType(Context context) {
		// Defaults to true (new goods) when the flag has never been saved.
		return getSpInstance(context, "store_type").getBoolean("store_type_boolean", true);
	}

	/** 商城模块的用户信息：取自当前登录用户 */
	public UserInfoPB getUserInfoPB(Context context) {
		// The current member is used without a null check, so a member must be logged in before
		// this is called.
		Login login = AppMemberCommon.getInstance().getCurrentMember();
		UserInfoPB userInfoPB = new UserInfoPB();
		userInfoPB.setToken(login.getToken());
		userInfoPB.setMemberNo(login.getMemberNo());
		// Falls back to the mobile number when the nickname is null or empty.
		userInfoPB.setName(TextUtils.isEmpty(login.getNickname()) ? login.getMobileNo() : login.getNickname());
		String headPath = login.getHeadPath();
		// A relative path gets the user image base prepended, so "a/b.jpg" becomes
		// YBstring.UserImage + "a/b.jpg". Paths starting with "http" (including "https") pass
		// unchanged, and so do null or empty paths.
		if (!TextUtils.isEmpty(headPath) && !headPath.startsWith("http")) {
			headPath = YBstring.UserImage + headPath;
		}
		userInfoPB.setHeadPath(headPath);
		return userInfoPB;
	}

	public JsonBean getJsonBean(String json) {
		// Builds a new Gson on each call rather than using GsonUtils.
		return new Gson().fromJson(json, JsonBean.class);
	}

	/** 接口状态是否成功 */
	public boolean isStatus(String status) {
		// Comparing from the literal means a null status returns false instead of throwing.
		return "1".equals(status);
	}

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 加载中对话框，调用方在请求结束时 dismiss */
	public LoadingDialogProgress showDailog(Context context) {
		// The dialog is already showing when returned; the caller keeps the reference so it can
		// dismiss it.
		LoadingDialogProgress dialog = new LoadingDialogProgress(context);
		dialog.show();
		return dialog;
	}

	/** 提示框：others 为按钮文字，点击回调按钮序号；调用方 show() */
	public AlertView showDialog(int style, String title, String msg, String cancel, String[] others,
			Context context, OnItemClickListener listener) {
		// The null argument means no destructive buttons; the view is returned unshown.
		return new AlertView(style, title, msg, cancel, null, others, context, AlertView.Style.Alert, listener);
	}

	public void startIntentActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/** 大图浏览 */
	public void startIntentPhotoview(Context context, ArrayList<String> urlList, int current, boolean isTag) {
		Intent intent = new Intent(context, PhotoviewActivity.class);
		intent.putStringArrayListExtra("urllist", urlList);
		intent.putExtra("current", current);
		intent.putExtra("isTag", isTag);
		context.startActivity(intent);
	}

	/** 通知商城购物车刷新数量 */
	public void sendBroadcastShopping(Context context) {
		Intent intent = new Intent(BRO_CART);
		// Receivers registered for BRO_CART get the extra "updeta" with the value "addNum".
		intent.putExtra("updeta", "addNum");
		context.sendBroadcast(intent);
	}

	public boolean deleteFile(String path) {
		File file = new File(path);
		// isFile is checked first, so a directory or a missing path returns false without any
		// delete attempt; true means the file existed and was removed.
		return file.isFile() && file.delete();
	}
}
