/*
 * Sets a new password at the end of the account recovery flow, sending it with the phone number
 * and code taken from the launching Intent. Submit checks the two fields, posts the request and
 * shows a progress dialog. The callback posts code 1010, which apiMessage handles by hiding the
 * dialog and then showing either the server message or a success dialog. Two back presses within
 * two seconds exit the app.
 */
package com.belriria.yingbao.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.utils.dialog.SweetAlertDialog;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置 找回密码
 * 
 */
@ContentView(R.layout.activity_set_password)
public class RetrieveSetPasswordActivity extends BaseFragmentActivity {
	/** 两次输入密码 */
	private String pwd, configPwd, phone, code;
	@ViewInject(R.id.logonPwd)
	private EditText logonPwd;// 密码
	@ViewInject(R.id.logonPwd2)
	private EditText logonPwd2;// 密码
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the exit hint; because it starts at 0, the first
	 * press always falls outside the window.
	 */
	private long touchTime = 0;// 再次双击返回退出程序

	// 提交事件
	@OnClick(R.id.btn_submit)
	protected void selectOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit: {
			// The checks stop at the first failure, in this order: empty, under 6 characters,
			// empty confirmation, then mismatch. Both values are trimmed first, so spaces at
			// either end never count toward the length.
			pwd = logonPwd.getText().toString().trim();
			configPwd = logonPwd2.getText().toString().trim();
			if (pwd.trim().isEmpty()) {

				AppCore.getInstance_2().openTip(this, "请输入密码");
				return;
			}
			if (pwd.trim().length() < 6) {

				AppCore.getInstance_2().openTip(this, "密码长度至少6位");
				return;
			}
			if (configPwd.trim().isEmpty()) {

				AppCore.getInstance_2().openTip(this, "请输入重复密码");
				return;
			}
			if (!pwd.equals(configPwd)) {

				AppCore.getInstance_2().openTip(this, "两次输入密码不一致");
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", phone);
			params.addQueryStringParameter("code", code);
			// configPwd is the same as pwd once the mismatch check above has passed.
			params.addQueryStringParameter("password", configPwd);
			ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/member/retrievePwd",
					params, new IOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse = appResponse;
					handler.sendEmptyMessage(1010);
				}
			});
			AppCore.getInstance_2().submitProgressDialogShow(this);
			break;
		}
		}
	}

	// 获取上一页面传过来的参数
	private void getExtraData() {
		// Read once from initView and sent unchanged with the new password.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
	}

	@Override
	protected void initHead() {
		setLeftBack();
		setTitle(R.string.set_password);
	}

	@Override
	protected void initView() {
		getExtraData();
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// 提交操作
		case 1010:
			AppCore.getInstance_2().progressDialogHide();
			if (appApiResponse.getStatus() == 1) {
				// 设置成功
				AppMemberCommon.getInstance().openTipByType(this,
						"密码修改成功,可以进行登录了", 2,
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Runs when the success dialog is tapped: it opens the login
								// screen, then closes this screen and the earlier recovery screen
								// by class.
								AppCore.getInstance_2().openActivity(
										LoginActivity.class);
								//关闭所有修改相关的activtiy
								AppManager.getInstance().killActivity(
										RetrieveSetPasswordActivity.this);
								AppManager.getInstance().killActivity(
										RetrievePasswordActivity.class);
							}
						});
			} else {
				AppCore.getInstance_2().openTip(this, appApiResponse.getMsg());
			}
			break;
		}
	}

	// 双击返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// A first press, or one more than 2000 ms after the last hint, shows the hint and
			// restarts the window. Presses at t and t+1500 ms exit; presses at t and t+2500 ms
			// show the hint twice.
			if ((currentTime - touchTime) > waitTime) {
				AppCommon.getInstance().toast("再点一次退出系统");
				touchTime = currentTime;
			} else {
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// Consuming the back key means the default finish never runs for it; all other keys go
			// to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
