/*
 * Checks the user's phone number by SMS before setting a payment password. msgSend and
 * setPayPassword both check the typed number three ways (not empty, valid format, equal to the
 * stored login number) before sending a request. Each reply is stored in appApiResponse and sent
 * to apiMessage as message 1005 (code sent) or 1007 (code checked). A successful send starts a 60
 * s TimeCount that locks the get-code button. A successful check passes phone and code to
 * PaySetPasswordActivity and closes this screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

/*
 * 支付设置-获取验证码
 */
@ContentView(R.layout.activity_pay_set_get_code)
public class PaySetGetCodeActivity extends BaseActivity {
	/**
	 * Built in initView; started only after a successful send and cancelled in onDestroy so no
	 * tick touches the view after the screen is gone.
	 */
	private TimeCount time;
	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	private String code;
	private String phone;
	/**
	 * Login number saved at sign-in; both request methods accept only a typed number equal to it.
	 */
	private String myphone;

	@Event(value = { R.id.tv_get_code, R.id.btn_submit })
	private void selectClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:// 获取验证码
			msgSend();
			break;
		case R.id.btn_submit:// 提交
			setPayPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置支付密码
	 */
	private void setPayPassword() {
		// Both fields are trimmed here; only the phone number is checked before the request.
		phone = et_phone.getText().toString().trim();
		code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			AppCore.getInstance().openTip(PaySetGetCodeActivity.this,"请输入手机号");
			return;
		} else if (!ValidateUtils.isMobileNO(phone)) {
			AppCore.getInstance().openTip(PaySetGetCodeActivity.this,"手机号格式不正确");
			return;
		} else if (!phone.equals(myphone)) {
			AppCore.getInstance().openTip(PaySetGetCodeActivity.this,"手机号不正确");
			return;
		} 
		RequestParams rParams = new RequestParams("http://203.0.113.10/app/api/msg/validate");
		rParams.addQueryStringParameter("mobile", phone);
		rParams.addQueryStringParameter("code", code);
		ApiHttpUtils.getInstance().doPost(rParams,new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1007);
			}
		});
		// The progress dialog is shown after the request is queued and is hidden in the 1007
		// branch of apiMessage.
		AppCore.getInstance().submitProgressDialogShow(PaySetGetCodeActivity.this);
	}

	/**
	 * 获取验证码
	 */
	private void msgSend() {
		// Unlike setPayPassword, the number is not trimmed: the empty check uses a trimmed copy,
		// but the format and equality checks use the raw text.
		phone = et_phone.getText().toString();
		if (phone.trim().isEmpty()) {
			AppCore.getInstance().openTip(PaySetGetCodeActivity.this,"请输入手机号");
			return;
		} else if (!ValidateUtils.isMobileNO(phone)) {
			AppCore.getInstance().openTip(PaySetGetCodeActivity.this,"手机号格式不正确");
			return;
		} else if (!phone.equals(myphone)) {
			AppCore.getInstance().openTip(PaySetGetCodeActivity.this,"手机号不正确");
			return;
		}
		RequestParams rParams = new RequestParams("http://203.0.113.10/app/api/msg/msgSend");
		rParams.addQueryStringParameter("mobile", phone);
		ApiHttpUtils.getInstance().doPost(rParams, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1005);
			}
		});
	}

	protected void initHead() {
		setTitle(R.string.pay_set_get_code);
		setleftBtn();
	}

	protected void initView() {
		myphone = AppSetting.getInstance().getString("login_mobileNo", "");
		// 60000 ms total with a 1000 ms interval, so the button stays locked for about a minute.
		time = new TimeCount(60000, 1000);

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
		case 1005:
			if ("1".equals(appApiResponse.getStatus())) {// 发送验证码
				AppCore.getInstance().openSuccessTip(PaySetGetCodeActivity.this, "验证码发送成功");
				// The countdown starts only when the server confirms the send, so a failed send
				// leaves the button usable.
				time.start();
			} else {
				AppCore.getInstance().openTip(PaySetGetCodeActivity.this,appApiResponse.getMsg());
			}
			break;
		case 1007:// 验证短信验证码
			AppCore.getInstance().progressDialogHide();
			if ("1".equals(appApiResponse.getStatus())) {
				Bundle b = new Bundle();
				b.putString("phone", phone);
				b.putString("code", code);
				// The checked phone and code go on to the password screen in a Bundle, and this
				// screen is then closed.
				AppCore.getInstance().openActivity(PaySetPasswordActivity.class,b);
				AppCore.getInstance().killActivity(PaySetGetCodeActivity.class);
			} else {
				AppCore.getInstance().openTip(PaySetGetCodeActivity.this,appApiResponse.getMsg());
			}
			break;
		}
	}

	// 验证码倒数计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_btn_grey));
			tv_get_code.setClickable(false);
			tv_get_code.setEnabled(false);
			// Whole seconds by integer division: 45300 ms remaining shows "45秒后可重新发送".
			tv_get_code.setText(new StringBuilder().append(millisUntilFinished / 1000).append("秒后可重新发送").toString());
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			// Restores the button's text, clickability and green background once the countdown
			// ends.
			tv_get_code.setText("重新获取验证码");
			tv_get_code.setClickable(true);
			tv_get_code.setEnabled(true);
			tv_get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_btn_green));
		}
	}

	/**
	 * Builds a dialog around a WebView that shows the bundled service terms.
	 */
	private void dialogShow() {
		// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
		View v = this.getLayoutInflater().inflate(R.layout.service_terms, null);
		WebView mWebView = (WebView) v.findViewById(R.id.webview_terms);
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置WebView 的支持js
		// 设置webview默认编码格式 解决中文乱码问题
		mWebView.getSettings().setDefaultTextEncodingName("gbk");
		mWebView.getSettings();
		mWebView.setWebViewClient(new WebViewClient() {
			// 在webView内加载超链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside the same WebView rather than an outside browser.
				view.loadUrl(url);
				return true;
			}

			// webview连接出错时处理的方法
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the WebView falls back to the bundled terms page.
				mWebView.loadUrl("file:///android_asset/service_terms.html");
			}

			// 加载一个网页时调用
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("onPageStarted", url);
				super.onPageStarted(view, url, favicon);
			}

			// 加载一个网页完成后调用该方法
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("onPageFinished", url);
				super.onPageFinished(view, url);
			}
		});
		// 加载Assets文件
		mWebView.loadUrl("file:///android_asset/service_terms.html");
		Dialog dialog = new AlertDialog.Builder(this).setView(v)// 自定义dialog
				.setTitle("影宝注册服务条款")
				.setNegativeButton("确  认",new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,int which) {
				        }
			    }).create();
		dialog.show();
	}

	/**
	 * Window in ms within which a second Back press closes the screen.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// First press at 10000 ms with touchTime 0: the gap of 10000 > 2000, so a toast shows
			// and touchTime becomes 10000. A second press at 11500 ms gives 1500 ≤ 2000 and
			// finishes the screen.
			if ((currentTime - touchTime) > waitTime) {
				AppCore.getInstance().toast("再点一次退出");
				touchTime = currentTime;
			} else {
				finish();
			}
			// Back is always consumed, so the default Back handling never runs for this key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
