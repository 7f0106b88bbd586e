/*
 * Holds the process-wide login state and shows the app's confirm dialogs. A single lazily created
 * instance keeps the Login record, which starts empty rather than null, and the Member details,
 * which stay null until setMember is called. Every dialog here is non-cancelable, so only its
 * confirm button closes it. toLogin dismisses its own dialog, opens LoginActivity through AppCore
 * and then hides AppCore's progress dialog. The other two helpers hand the confirm click to the
 * caller's listener.
 */
package com.belriria.yingbao.application;

import android.content.Context;

import com.belriria.utils.application.AppCore;
import com.belriria.utils.dialog.SweetAlertDialog;
import com.belriria.yingbao.activity.LoginActivity;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Member;

/**
 * 用户登录信息管理工具类
 * 
 */
public class AppMemberCommon {

	private static AppMemberCommon appCommon;

	/**
	 * Starts as a new, empty Login, so callers get an object rather than null until
	 * setCurrentMember replaces it.
	 */
	private Login currentMember = new Login();

	/** 当前用户的详细资料（member/info 接口） */
	private Member member;

	/**
	 * Created on first call; every later call returns the same instance and its state.
	 */
	public static AppMemberCommon getInstance() {
		if (appCommon == null) {
			appCommon = new AppMemberCommon();
		}
		return appCommon;
	}

	/**
	 * 获取当前用户登录信息
	 * 
	 * @return
	 */
	public Login getCurrentMember() {
		return currentMember;
	}

	/**
	 * 设置当前用户对象
	 * @param currentMember
	 */
	public void setCurrentMember(Login currentMember) {
		this.currentMember = currentMember;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	/**
	 * 跳转登录
	 * @param context
	 * @param tipMsg 提示信息
	 */
	public void toLogin(Context context, String tipMsg) {
		// The dialog type code is passed straight to SweetAlertDialog.
		SweetAlertDialog progressDialog = new SweetAlertDialog(context, 3);
		// Back or outside taps cannot close the prompt, so the user can only leave through the
		// confirm path that opens login.
		progressDialog.setCancelable(false);
		progressDialog.setTitleText(tipMsg)
				.setConfirmText("确认")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// 隐藏提示
						sweetAlertDialog.dismiss();
						// Login opens before the progress dialog is hidden; any exception from
						// hiding it is swallowed so the navigation still stands.
						AppCore.getInstance_2().openActivity(LoginActivity.class);
						try{
							AppCore.getInstance_2().progressDialogHide();
						}catch (Exception e) {
						}
					}
				}).show();
	}

	/**
	 * 验证弹窗
	 * @param context
	 * @param title
	 * @param alertType
	 * @param onSweetClickListener
	 */
	public void openTipByType(Context context, String title, int alertType, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		// alertType goes unchanged to SweetAlertDialog; with the cancel button hidden, the
		// caller's listener must dismiss the dialog.
		SweetAlertDialog progressDialog = new SweetAlertDialog(context, alertType);
		progressDialog.setCancelable(false);
		progressDialog.setTitleText(title)
		.setConfirmText("确定")
		.showCancelButton(false)
		.setConfirmClickListener(onSweetClickListener)
		.show();
	}
	
	/**
	 * 成功弹窗
	 * @param context
	 * @param title
	 * @param onSweetClickListener
	 */
	public void openSuccessTip(Context context, String title, SweetAlertDialog.OnSweetClickListener onSweetClickListener){
		
		// Same dialog as openTipByType, but with the type code fixed.
		SweetAlertDialog progressDialog = new SweetAlertDialog(context, 2);
		progressDialog.setCancelable(false);
		progressDialog.setTitleText(title)
		.setConfirmText("确定")
		.showCancelButton(false)
		.setConfirmClickListener(onSweetClickListener)
		.show();
	}

}
