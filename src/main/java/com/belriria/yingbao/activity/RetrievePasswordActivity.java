/*
 * Resets a forgotten password by phone through the same SMS flow as sign-up: get-code sends an SMS
 * request, and submit checks the form locally, validates the code, then sends the new password.
 * The SMS, validation and reset callbacks store their reply in the shared appApiResponse and post
 * 1006, 1007 or 1008, which apiMessage handles in turn. On success the new credentials are saved,
 * MainActivity is opened, and the login and sign-up screens are closed. A TimeCount locks the
 * get-code link for sixty seconds after a code is sent.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.ValidateUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_retrive_password)
public class RetrievePasswordActivity extends BaseActivity {

	@ViewInject(R.id.et_phone)
	private EditText et_phone;// 手机号

	@ViewInject(R.id.et_code)
	private EditText et_code;// 验证码

	@ViewInject(R.id.logonPwd)
	private EditText logonPwd;// 密码

	@ViewInject(R.id.logonPwd2)
	private EditText logonPwd2;// 确认密码
	
	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code; //获取验证码

	@ViewInject(R.id.btn_submit)
	private Button btn_submit; //提交按钮
	
	/**
	 * Captured at submit time and read again when the 1007 reply arrives; msgSend may reassign
	 * phone, untrimmed, in between.
	 */
	private String phone, code , pwd;
	
	private String  configPwd;
	
	private long waitTime = 2000;
	private long touchTime=0;
	
	/**
	 * Built in initView, started only after a successful send, and cancelled in onDestroy.
	 */
	private TimeCount time;

	@Event({ R.id.tv_get_code, R.id.btn_submit})
	private void selectClick(View v){
		switch (v.getId()) {
		case R.id.tv_get_code: //获得验证码
			msgSend();
			break;
		case R.id.btn_submit: //找回密码
			retrievePassword();
			break;
		}
	}
	
	
	/**
	 * The first failing check wins: phone present, phone format, code present, password present,
	 * at least six characters, confirmation present and equal. The format check comes before the
	 * code check here, unlike sign-up, so a malformed number is reported even when the code is
	 * empty.
	 */
	private void retrievePassword() {
		phone=et_phone.getText().toString().trim();
		code=et_code.getText().toString().trim();
		pwd =logonPwd.getText().toString().trim();
		configPwd=logonPwd2.getText().toString().trim();
		
        if (TextUtils.isEmpty(phone)) {
      	  AppCore.getInstance().openTip(this, "请输入手机号");
			return;
		}else if (!ValidateUtils.isMobileNO(phone)) {
      	  AppCore.getInstance().openTip(this, "手机号格式不正确");
			return;
		}else if (TextUtils.isEmpty(code)) {
      	  	AppCore.getInstance().openTip(this, "请输入验证码！");
			return;
		}else if (pwd.trim().isEmpty()) {
		  AppCore.getInstance().openTip(this, "请输入密码");
		  return;
		} else if (pwd.trim().length() < 6) {
		  AppCore.getInstance().openTip(this, "密码长度至少6位");
		  return;
		} else if (configPwd.trim().isEmpty()) {
		  AppCore.getInstance().openTip(this, "请输入重复密码");
		  return;
		} else if (!pwd.equals(configPwd)) {
		  AppCore.getInstance().openTip(this, "两次输入密码不一致");
		  return;
		} 
		
//验证验证码是否正确
		RequestParams params = new RequestParams("http://api.example:8080/app/api/msg/validate");
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("code", code);
		// The reply is only stored and posted as 1007; apiMessage decides whether to send the
		// reset.
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack(){
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1007);
			}
		});
		// 打开加载对话框
		AppCore.getInstance().submitProgressDialogShow(RetrievePasswordActivity.this);
	}
	
	private void msgSend() {
		phone = et_phone.getText().toString();
		if (phone.trim().isEmpty()) {
			AppCore.getInstance().openTip(this, "请输入手机号");
			return;
		} else if (!ValidateUtils.isMobileNO(phone)) {
			AppCore.getInstance().openTip(this, "手机号格式不正确");
			return;
		}
		RequestParams params = new RequestParams("http://api.example:8080/app/api/msg/msgSend");
		params.addQueryStringParameter("mobile", phone);
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack(){
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				// This screen uses 1006 for the SMS reply, matched by the first case of
				// apiMessage.
				handler.sendEmptyMessage(1006);
			}
		});
	}
	protected void initHead() {
		setTitle("找回密码");
		setleftBtn();
	}
	protected void initView() {
		// Sixty seconds with one-second ticks; with 30500 ms left the label shows 30.
		time = new TimeCount(60000,1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}
	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1006: //验证码	
			// Status 1 means success, and only then does the countdown start.
			if (appApiResponse.getStatus().equals("1")) {			
				AppCore.getInstance().openSuccessTip(this, "验证码发送成功");
				time.start();
			} else {
				AppCore.getInstance().openTip(this,appApiResponse.getMsg());
			}
			break;
		case 1007: //验证验证码是否正确
			// On success the progress dialog stays up until the 1008 reply; on failure it is
			// hidden here and the server message is shown.
			if (appApiResponse.getStatus().equals("1")) {
				RequestParams params = new RequestParams("http://api.example:8080/app/api/member/retrievePwd");//找回密码
				params.addQueryStringParameter("mobile", phone);
				// The confirmation value is sent, which retrievePassword has already checked to
				// equal pwd.
				params.addQueryStringParameter("password", configPwd);
				params.addQueryStringParameter("code", code);
				ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack(){
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						appApiResponse = appResponse;
						handler.sendEmptyMessage(1008);
					}
				});
			} else {
				AppCore.getInstance().progressDialogHide();
				AppCore.getInstance().openTip(this,appApiResponse.getMsg());
			}
			break;
		case 1008: //修改密码结果
			// Exceptions here, such as a null status, hide the dialog and show the generic
			// app_exception text.
			try {
				if (appApiResponse.getStatus().equals("1")) {
					// 提示
					AppCore.getInstance().toast("修改密码成功！");
					AppCore.getInstance().progressDialogHide();
					// 向记录管理中存入上次登录时间与帐号密码
					AppSetting.getInstance().putString("login_mobileNo", phone);
					// Saving under the same keys that sign-up uses replaces any previously stored
					// phone, password and login time.
					AppSetting.getInstance().putString("login_password", configPwd);
					AppSetting.getInstance().putString("login_last_date", System.currentTimeMillis() + "");
					// 关闭加载对话框
					AppCore.getInstance().progressDialogHide();
					
					//进入主界面
					AppCore.getInstance().openActivity(MainActivity.class);
					// 关闭登录页和注册页
					AppCore.getInstance().killActivity(LoginActivity.class);
					AppCore.getInstance().killActivity(RegistActivity.class);
				} else {
					AppCore.getInstance().progressDialogHide();
					AppCore.getInstance().openTip(this, appApiResponse.getMsg());
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());
				// 关闭加载对话框
				AppCore.getInstance().progressDialogHide();
				// 页面提示
				AppCore.getInstance().openTip(this, getResources().getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		@SuppressLint("NewApi")
		public void onFinish() {// 计时完毕是调用
			// Restores the link when the count ends so another code can be requested.
			tv_get_code.setText("重新获取验证码");
			tv_get_code.setClickable(true);
			tv_get_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Locked again on every tick; with 12400 ms left the label shows 12.
			tv_get_code.setClickable(false);
			tv_get_code.setEnabled(false);
			tv_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
}
