/*
 * Asks for a new account's password twice, checks it locally, then registers it together with the
 * mobile number and code received from the previous screen. The POST callback only stores the
 * response in the inherited appApiResponse field and sends message 1008 on the inherited handler.
 * apiMessage's case 1008 then reads that field, so the field must be set before the message is
 * sent. On success the returned Login becomes the current member, and the mobile, password and a
 * timestamp are saved in settings. MainActivity then opens, and this screen, the login screen and
 * the registration screen are closed. Leaving via the back key takes two presses within two
 * seconds.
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 用户注册
 */
@SuppressWarnings("unused")
@ContentView(R.layout.activity_set_password)
public class RegistSetPasswordActivity extends BaseFragmentActivity
{

	@ViewInject(R.id.logonPwd)
	private EditText logonPwd;
	@ViewInject(R.id.logonPwd2)
	private EditText logonPwd2;
	private String pwd;
	private String configPwd;

	private String phone;

	private String code;

	/**
	 * Validation stops at the first failing rule and shows one tip, checking in order: empty
	 * password, fewer than 6 characters, empty confirmation, then mismatch. For example, "abc12"
	 * fails on length before the confirmation is looked at.
	 */
	@OnClick(R.id.btn_submit)
	protected void selectOnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_submit:
				// Both inputs are trimmed, so surrounding spaces neither count toward the length
				// nor affect the comparison.
				pwd = logonPwd.getText().toString().trim();
				configPwd = logonPwd2.getText().toString().trim();
				if("".equals(pwd.trim()))
				{
					AppCore.getInstance_2().openTip(RegistSetPasswordActivity.this,"请输入密码");
				}
				else if(pwd.trim().length()<6)
				{
					AppCore.getInstance_2().openTip(RegistSetPasswordActivity.this,"密码长度至少6位");
				}
				else if("".equals(configPwd.trim()))
				{
					AppCore.getInstance_2().openTip(RegistSetPasswordActivity.this,"请输入重复密码");
				}
				else if(!pwd.equals(configPwd))
				{
					AppCore.getInstance_2().openTip(RegistSetPasswordActivity.this,"两次输入密码不一致");
				}
				else
				{
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("mobile", phone);
					// At this point configPwd equals pwd, so either value gives the same request.
					params.addQueryStringParameter("password", configPwd);
					params.addQueryStringParameter("code", code);
					params.addQueryStringParameter("registerSrc", "ANDROID");

					ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/member/regist", params, new IOAuthCallBack()
					{
						@Override
						public void getIOAuthCallBack(AppResponse appResponse)
						{
							RegistSetPasswordActivity.this.appApiResponse = appResponse;
							RegistSetPasswordActivity.this.handler.sendEmptyMessage(1008);
						}
					});
					// Shown right after the request is sent; every branch of case 1008, including
					// the catch, hides it again.
					AppCore.getInstance_2().submitProgressDialogShow(RegistSetPasswordActivity.this);
				}
				break;
		}
	}

	@Override
	protected void initHead()
	{

		setLeftBack();

		setTitle(R.string.set_password);
	}

	private void getExtraData()
	{
		// getStringExtra yields null when the extra is absent, and that null is what gets sent
		// with the request.
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
	}

	@Override
	protected void initView()
	{
		getExtraData();
	}

	@Override
	protected void apiMessage(int flag)
	{
		switch (flag)
		{
		case 1008:
			try
			{
				if (appApiResponse.getStatus() == 1)
				{
					Login login = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Login.class);
					AppMemberCommon.getInstance().setCurrentMember(login);
					AppCore.getInstance_2().getSetting().putString("login_mobileNo", phone);
					AppCore.getInstance_2().getSetting().putString("login_password", configPwd);
					// Saved as the current millisecond time written out as decimal text.
					AppCore.getInstance_2().getSetting().putString("login_last_date", System.currentTimeMillis() + "");
					AppCore.getInstance_2().progressDialogHide();
					AppCore.getInstance_2().openActivity(MainActivity.class);
					// Closes this screen and the earlier login and registration screens so back
					// cannot return to them.
					AppManager.getInstance().killActivity(this);
					AppManager.getInstance().killActivity(LoginActivity.class);
					AppManager.getInstance().killActivity(RegistActivity.class);
				}
				else
				{
					AppCore.getInstance_2().progressDialogHide();
					AppCore.getInstance_2().openTip(RegistSetPasswordActivity.this, appApiResponse.getMsg());
				}
			}
			catch (Exception e)
			{
				// Appending an empty string keeps the log call from receiving null when the
				// exception has no message.
				LogUtils.e(e.getMessage() + "");
				AppCore.getInstance_2().progressDialogHide();
				AppCore.getInstance_2().openTip(RegistSetPasswordActivity.this, getResources().getString(R.string.app_exception));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Window in milliseconds within which a second back press exits the app.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			long currentTime = System.currentTimeMillis();
			// For example, a press at 10000 ms with touchTime 0 shows the toast and records 10000.
			// A press at 11500 is only 1500 later, not over 2000, so the app exits; a gap of
			// exactly 2000 also exits.
			if ((currentTime - touchTime) > waitTime)
			{
				AppCommon.getInstance().toast("再点一次退出系统");
				touchTime = currentTime;
			}
			else
			{
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// The back event is always consumed, so the default back handling never finishes this
			// activity.
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
