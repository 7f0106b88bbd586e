/*
 * Collects a phone number and password, checks them locally, and posts them to the member login
 * service, handling the reply as apiMessage code 1009. On success the reply becomes the current
 * member, and the phone, password, login time and logged-in flag are written to settings. Then
 * MainActivity opens and this screen is killed. The back key uses a two-press exit within 2000 ms.
 */
package com.belriria.yingbao.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.application.AppMemberCommon;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login2)
public class Login2Activity extends BaseFragmentActivity {
	
	@ViewInject(R.id.appPhone)
	private EditText appPhone;
	@ViewInject(R.id.logonPwd)
	private EditText logonPwd;
	/**
	 * Trimmed values from the last login attempt, kept so apiMessage can save them once the reply
	 * arrives.
	 */
	private String phone;		
	private String pwd;		
	
	//双击返回退出
	private long waitTime = 2000;
	private long touchTime = 0;
	
	
	@OnClick({R.id.btn_login,R.id.tv_regist,R.id.tv_retrieve_password })
	protected void selectOnClick(View view) {
		switch (view.getId()) {
		case R.id.tv_retrieve_password://找回密码
			AppCore.getInstance_2().openActivity(RetrievePasswordActivity.class);
			break;
		case R.id.tv_regist://立即注册
			AppCore.getInstance_2().openActivity(RegistActivity.class);
			break;
		case R.id.btn_login:// 登录
			// Checks run in order: empty phone, empty password, then a password shorter than 6
			// characters. The first failure shows a tip and sends nothing, so "12345" is rejected
			// and "123456" passes.
			phone = appPhone.getText().toString().trim();
			pwd = logonPwd.getText().toString().trim();
			if (phone.trim().isEmpty()) {
				AppCore.getInstance_2().openTip(this, "请输入手机号");
				return;
			}
			if (pwd.trim().isEmpty()) {
				AppCore.getInstance_2().openTip(this, "请输入密码");
				return;
			}
			if(pwd.trim().length()<6){
				AppCore.getInstance_2().openTip(this, "密码长度不能少于6位");
				return;
			}
			RequestParams params = new RequestParams(); // 创建请求参数对象
			params.addQueryStringParameter("mobile", phone); 
			params.addQueryStringParameter("loginPwd", pwd);
			ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/member/login", params, new IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse = appResponse;
					// Code 1009 is handled in apiMessage, which reads the reply from the inherited
					// appApiResponse.
					handler.sendEmptyMessage(1009);
				}
			});  
			// The progress dialog is shown after the request is issued and hidden in both branches
			// of the 1009 case.
			AppCore.getInstance_2().loginProgressDialogShow(this);
			break;
		}
	}
	
	@Override
	protected void initHead() {
		setTitle(R.string.lgoin);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1009:
			if (appApiResponse.getStatus() == 1) {
				AppCore.getInstance_2().progressDialogHide();
				// The data is JSON, parsed into a Login bean that becomes the current member.
				Login currentMember = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Login.class);
				AppMemberCommon.getInstance().setCurrentMember(currentMember);
				AppCore.getInstance_2().getSetting().putString("login_mobileNo", phone);
				AppCore.getInstance_2().getSetting().putString("login_password", pwd); //保存密码
                // The login time is stored as milliseconds since the epoch, converted to a string.
                AppCore.getInstance_2().getSetting().putString("login_last_date", System.currentTimeMillis()+""); //保存登录时间
				AppCore.getInstance_2().getSetting().putBoolean("isLogin", true);
				AppCore.getInstance_2().openActivity(MainActivity.class);
				AppManager.getInstance().killActivity(Login2Activity.class);
			} else {
				AppCore.getInstance_2().progressDialogHide();
				// On failure the server's message appears in an error tip and the entered values
				// stay on screen.
				AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
			}
			break;
		}
	}
	
	/**
	 * 双击返回退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Two presses within 2000 ms exit the app; otherwise a toast appears and the window
			// restarts from this press.
			if ((currentTime - touchTime) > waitTime) {
				AppCommon.getInstance().toast("再点一次退出系统");
				touchTime = currentTime;
			} else {
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, paramKeyEvent);
		}
		return ret;
	}
}
