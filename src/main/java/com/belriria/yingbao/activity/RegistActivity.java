/*
 * Runs phone-number sign-up as a chain of asynchronous requests: the get-code link sends an SMS
 * request, and submit checks the form locally, validates the SMS code, then registers. The SMS,
 * validation and registration callbacks each store their reply in the shared appApiResponse and
 * post a message code, and apiMessage dispatches on it: 1005 for the SMS reply, 1007 for the
 * validation reply (which starts registration) and 1008 for the registration reply. On success the
 * member is parsed and cached, the credentials saved and the screen closed, and a background
 * thread creates and logs into a Hyphenate chat account. A TimeCount locks the get-code link for
 * sixty seconds after each code that is sent.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ValidateUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册界面
 */
@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {

	@ViewInject(R.id.et_phone)
	private EditText et_phone;// 手机号

	@ViewInject(R.id.et_code)
	private EditText et_code;// 验证码

	@ViewInject(R.id.logonPwd)
	private EditText logonPwd;// 密码

	@ViewInject(R.id.logonPwd2)
	private EditText logonPwd2;// 确认密码

	@ViewInject(R.id.ly_agree)
	private LinearLayout ly_agree; // 同意协议布局
	
	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code; //获取验证码

	@ViewInject(R.id.btn_submit)
	private Button btn_submit; //提交按钮
	
	@ViewInject(R.id.cb_agree_term)
	private ImageView cb_agree_term ; //同意协议勾选框
	
	@ViewInject(R.id.ed_newuser_name)
	private EditText ed_newuser_name; //昵称
	
	@ViewInject(R.id.ed_newuser_email)
	private EditText ed_newuser_email; //邮箱
	
	/**
	 * Filled from the form by register and msgSend and read again later in apiMessage, so the 1007
	 * and 1008 steps send the values captured at submit time, unless msgSend reassigns phone,
	 * untrimmed, in between.
	 */
	private String phone, pwd, configPwd;

	private String code;
  
	private String email;

	/**
	 * Toggled by the agreement image; register refuses to go on while it is false, and initView
	 * picks the checkbox image from it.
	 */
	private boolean agree_flag = false;// 是否同意
	
	private long waitTime = 2000;
	private long touchTime=0;
	
	/**
	 * Created once in initView, started only when an SMS send succeeds, and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;

	/**
	 * xUtils binds this handler to the five listed view ids; an id must also have a case in the
	 * switch for a click on it to do anything.
	 */
	@Event({ R.id.tv_get_code, R.id.btn_submit,R.id.cb_agree_term,R.id.tv_register_two_web,R.id.tv_login })
	private void selectClick(View v){
		switch (v.getId()) {
			case R.id.tv_get_code: //获得验证码
				msgSend();
				break;
			case R.id.btn_submit: //注册
				register();
				break;
			case R.id.cb_agree_term: //注册协议
				// Flips the flag and swaps the image: img_gouon shows the agreed state and img_gou
				// the unagreed one.
				if(agree_flag){
					agree_flag = false;
					cb_agree_term.setImageResource(R.drawable.img_gou);
				}else{
					agree_flag = true;
					cb_agree_term.setImageResource(R.drawable.img_gouon);
				}
				break;
			case R.id.tv_register_two_web:
				dialogShow(); //服务协议
				break;
			case R.id.tv_login:
				hideKeyboard();
				// The keyboard is hidden first so it does not linger after this screen is removed
				// through AppCore.
				AppCore.getInstance().killActivity(RegistActivity.class); //关闭当前页
				break;
		}
	}

	/**
	 * Checks in this order: phone present, code present, phone format, agreement, then password
	 * present, at least six characters after trimming, confirmation present and equal. The first
	 * failure shows a message and returns before any request is sent; for example, a password of
	 * five characters such as abc12 stops at the length check.
	 */
	private void register() {
		phone=et_phone.getText().toString().trim();
		code=et_code.getText().toString().trim();
		email=ed_newuser_email.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			AppCore.getInstance().toast("请输入手机号");
			return;
		} else if (TextUtils.isEmpty(code)) {
			AppCore.getInstance().toast("请输入验证码");
			return;
		} else if(!ValidateUtils.isMobileNO(phone)){
			AppCore.getInstance().toast("手机号格式不正确");
			return;
		}else if (agree_flag == false) {
			AppCore.getInstance().toast("请同意影宝注册协议");
			return;
		}
		
		pwd = logonPwd.getText().toString().trim();
		configPwd = logonPwd2.getText().toString().trim();

		if (pwd.trim().isEmpty()) {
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
		
		//验证验证码
		RequestParams params = new RequestParams("http://api.example:8080/app/api/msg/validate");
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("code", code);
		// The callback only stores the reply and posts 1007; apiMessage decides on it and sends
		// the registration request.
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack(){
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1007);
			}
		});
		// 打开加载对话框
		AppCore.getInstance().submitProgressDialogShow(RegistActivity.this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
		// tv_get_code after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 发送短信验证码
	 */
	private void msgSend() {
		// Unlike register, the raw text is stored without trimming; only the emptiness test trims
		// it.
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
				// 1005 matches the SMS case of apiMessage, which starts the countdown on success.
				handler.sendEmptyMessage(1005);
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	protected void initHead() {
		setTitle(R.string.regist);
		setleftBtn();
	}

	/**
	 * 页面初始化
	 */
	protected void initView() {
		
		//设置当前不是第一次启动
		AppSetting.getInstance().putBoolean("isFirstStart",false);
		
		// Sixty-second countdown with one-second ticks; a tick at 45300 ms remaining shows 45
		// through integer division in onTick.
		time = new TimeCount(60000,1000);
		
		// Keeps the image in step with agree_flag, which starts false, so the screen opens
		// unchecked.
		if(agree_flag){
			cb_agree_term.setImageResource(R.drawable.img_gouon);	
		}else{
			cb_agree_term.setImageResource(R.drawable.img_gou);
		}
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1005: //验证码	
			// Status 1 marks success; any other status shows the server message and leaves the
			// link clickable.
			if (appApiResponse.getStatus().equals("1")) {			
				AppCore.getInstance().toast("验证码发送成功");
				time.start();
			} else {
				AppCore.getInstance().toast(appApiResponse.getMsg());
			}
			break;
		case 1007: //验证验证码是否正确
			// On a valid code the registration request goes out and the progress dialog stays open
			// until the 1008 reply; on an invalid code the dialog is hidden here because no
			// further request follows.
			if (appApiResponse.getStatus().equals("1")) {
				RequestParams params = new RequestParams("http://api.example:8080/app/api/member/codeRegist");
				params.addQueryStringParameter("mobile", phone);
				params.addQueryStringParameter("password", configPwd);
				// bindNo carries the value of getDEVICE_ID, and registerSrc is fixed for this
				// platform.
				params.addQueryStringParameter("bindNo", getDEVICE_ID());
				params.addQueryStringParameter("code", code);
				params.addQueryStringParameter("registerSrc", "ANDROID");
				params.addQueryStringParameter("niackname", ed_newuser_name.getText().toString().trim());
				ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack(){
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						appApiResponse = appResponse;
						handler.sendEmptyMessage(1008);
					}
				});
			} else {
				AppCore.getInstance().toast("验证码错误");
				AppCore.getInstance().progressDialogHide();
			}
			break;
		case 1008: //注册结果
			// Any exception in this block, such as a null data field or a parse failure, hides the
			// dialog and shows the generic app_exception text instead of the server reply.
			try {
				if (appApiResponse.getStatus().equals("1")) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage("注册成功！");
					alertDialog.show();
					// 获取会员数据
					Login member = GsonUtils.getInstance()
							.fromJson(appApiResponse.getData().toString(),
									Login.class);
					// 设置会员数据在公共池
					AppMemberCommon.getInstance().setCurrentMember(member);
					// 向记录管理中存入上次登录时间与帐号密码
					AppSetting.getInstance().putString(
							"login_mobileNo",
							phone);
					AppSetting.getInstance().putString(
							"login_password", configPwd);
					// The login time is stored as epoch milliseconds turned into a string.
					AppSetting.getInstance().putString(
							"login_last_date",
							System.currentTimeMillis() + "");

					// 关闭加载对话框
					AppCore.getInstance().progressDialogHide();

					// 关闭当前页
					AppCore.getInstance().killActivity(RegistActivity.class);

					// The chat account calls run off the UI thread, and messages from it are
					// posted back with runOnUiThread; an exception thrown inside this thread is
					// not caught by the surrounding try.
					new Thread(new Runnable() {
						public void run() {
								try {
									    EMClient.getInstance().createAccount(phone, "111111");
										} catch (final HyphenateException e) {
											runOnUiThread(new Runnable() {
												public void run() {
													AppCore.getInstance().toast("好友系统注册失败！");
										}
									});
									e.printStackTrace();
									// Returning skips the chat-id upload and the chat login, so a
									// failed account creation leaves the member without either.
									return;
								}
								RequestParams requestParams = new RequestParams("http://api.example:8080/app/api/member/setRingletter");
								// Token and memberNo come from the member cached just before this
								// thread started; the callback is empty, so the reply is ignored.
								requestParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
								requestParams.addQueryStringParameter("memberNo",AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
								requestParams.addQueryStringParameter("ringletter", phone);
								ApiHttpUtils.getInstance().doPost(requestParams, new ApiHttpUtils.IOAuthCallBack(){
									@Override
									public void getIOAuthCallBack(AppResponse appResponse) {
									}
								});
								
								// The login uses the same fixed password given to createAccount;
								// only errors are reported, as a toast on the UI thread.
								EMClient.getInstance().login(phone, "111111",new EMCallBack() {//回调
										@Override
										public void onSuccess() {}
											@Override
										public void onProgress(int progress, String status) {}
										@Override
										public void onError(int code, String message) {
											runOnUiThread(new Runnable() {
												public void run() {
													AppCore.getInstance().toast("好友系统登录失败！");
												}
											});
										}
									});
							}
						}).start();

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
			// Re-enables the link once the countdown ends so a new code can be requested.
			tv_get_code.setText("重新获取验证码");
			tv_get_code.setClickable(true);
			tv_get_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Locked again on every tick, so the link stays disabled for the whole count.
			tv_get_code.setClickable(false);
			tv_get_code.setEnabled(false);
			tv_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
	private void dialogShow(){
		//定义单一的Dialog，其中只有一个WebView界面
		final View webRegisterTerms = getLayoutInflater().inflate(R.layout.service_terms, null);
		final WebView mWebView = (WebView) webRegisterTerms.findViewById(R.id.webview_terms);
		// The terms page is shown with JavaScript enabled and GBK as the default text encoding.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("gbk");
		mWebView.getSettings();
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link inside this
				// dialog's WebView.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the view falls back to the bundled terms page.
				mWebView.loadUrl("file:///android_asset/service_terms.html");
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("onPageStarted", url);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("onPageFinished", url);
				super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl("file:///android_asset/service_terms.html");
		// The single button has an empty listener; AlertDialog dismisses itself when a button is
		// clicked, so the button only closes the dialog.
		final Dialog dialog =new AlertDialog.Builder(this)
				.setView(webRegisterTerms) // 自定义提示框界面
				.setTitle("影宝注册服务条款")
				.setNegativeButton("确  认",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
		dialog.show();
	}
}
