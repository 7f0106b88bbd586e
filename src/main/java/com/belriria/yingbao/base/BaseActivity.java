/*
 * Abstract base for the app's activities: onCreate hides the title bar, registers the activity
 * with AppCore, injects xUtils views and wires the header's right button to a share flow. It also
 * offers header helpers (title, back button, search bar), a shop-info call whose result reaches
 * subclasses through the handler and apiMessage, re-login when a session has expired, Umeng page
 * tracking, and sizes taken as fractions of the screen.
 */
package com.belriria.yingbao.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.BangDingTelActivity;
import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.activity.SearchActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GlobalTools;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.widget.ToLoginPup;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BaseActivity extends Activity {

	/**
	 * Formats to two decimals, e.g. 3.456 becomes "3.46".
	 */
	public DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * errrbutton and loadingll are assigned only in setleftBtn and stay null until it runs.
	 */
	public Button errrbutton;
	public Button leftbutton;
	public TextView app_title_context;
	public LinearLayout loadingll;
	public int lastItem;

	public AlertDialog callLogoutDialog;

	/**
	 * Filled by the getShopData callback just before message 1029 is sent, so apiMessage(1029) can
	 * read it.
	 */
	protected AppResponse appApiResponse;
	/**
	 * Sends every message's what code to apiMessage, which subclasses override to handle API
	 * results.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			apiMessage(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before any content view is set, so it comes before the
		// inject call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// 添加到统一管理类
		AppCore.getInstance().addActivity(this);

		x.view().inject(this);
		// The lookup in fenxiang works only after inject has set the layout; a layout without
		// btn_right gets no share handler.
		fenxiang(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(AppSetting.getInstance().getBoolean("isLogin", false))) {
					AppCore.getInstance().toast("请登陆！");
					return;
				} else if (TextUtils.isEmpty(AppMemberCommon.getInstance()
						.getCurrentMember().getMobileNo())) {
					AppCore.getInstance().toast("请绑定手机！");
					AppCore.getInstance().openActivity(
							BangDingTelActivity.class);
				} else {
					RequestParams params = new RequestParams(
							"http://api.shop-app.example:8080/app/api/member/info");
					params.addQueryStringParameter("token",AppMemberCommon.getInstance()
							.getCurrentMember().getToken());
					// 调用接口
					ApiHttpUtils.getInstance().doPost(params,
							new ApiHttpUtils.IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(
										AppResponse appResponse) {
									// Status "1" stores the refreshed member and opens the share
									// dialog, "0" shows the server message, and any other status
									// does nothing.
									if (appResponse.getStatus().equals("1")) {
										Member member = GsonUtils.getInstance()
												.fromJson(appResponse.getData(),
														Member.class);
										AppMemberCommon.getInstance().setMember(member);
									
										GlobalTools.getInstance().showShare()
												.show(BaseActivity.this);
									} else if (appResponse.getStatus()
											.equals("0")) {// 接口调用错误
										AppCore.getInstance().openErrorTip(
												BaseActivity.this,
												appResponse.getMsg());
									}
								}
							});
				}
			}
		});
	}

	public void fenxiang(View.OnClickListener route) {
		Button btn = (Button) findViewById(R.id.btn_right);
		if (btn != null) {
			btn.setOnClickListener(route);
		}
	}

	public boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Shows the search bar in place of the title. Both the icon and the keyboard action close any
	 * open SearchActivity and then open a new one with the text, but only the icon trims it.
	 */
	public void setSearch() {
		RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.VISIBLE);
		app_title_context = (TextView) findViewById(R.id.app_title_context);
		app_title_context.setVisibility(View.GONE);
		final EditText et_search = (EditText) findViewById(R.id.et_search);
		ImageView imv_header_search = (ImageView) findViewById(R.id.imv_header_search);
		imv_header_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					AppCore.getInstance().killActivity(SearchActivity.class);
					Bundle bundle_search = new Bundle();
					bundle_search.putString("searchContent", et_search.getText()
							.toString().trim());
					AppCore.getInstance().openActivity(SearchActivity.class,
							bundle_search);
			}
		});
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
							// 关掉上一个实例。
							AppCore.getInstance().killActivity(
									SearchActivity.class);
							Bundle bundle_search = new Bundle();
							bundle_search.putString("searchContent", v.getText()
									.toString());
							// 启动新的搜索
							AppCore.getInstance().openActivity(
									SearchActivity.class, bundle_search);
						// Returning false lets the editor go on with its own handling of the
						// action, which fires for any action id.
						return false;
					}
				});
	}

	/**
	 * Variant for searching inside one shop: it passes shopNo and searchType as well, leaves the
	 * title visible and sets no icon listener.
	 */
	public void setSearch(final String shopNo, final String searchType) {
		RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.VISIBLE);
		final EditText et_search = (EditText) findViewById(R.id.et_search);
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
							// 关掉上一个实例。
							AppCore.getInstance().killActivity(
									SearchActivity.class);
							Bundle bundle_search = new Bundle();
							bundle_search.putString("searchContent", v.getText()
									.toString());
							bundle_search.putString("searchShopNo", shopNo);
							bundle_search.putString("searchType", searchType);
							AppCore.getInstance().openActivity(
									SearchActivity.class, bundle_search);
						return false;
					}
				});
	}

	@Override
	public void setTitle(CharSequence title) {
		// Also caches the header TextView that openLoginAlert uses as its anchor; the layout must
		// contain app_title_context.
		app_title_context = (TextView) findViewById(R.id.app_title_context);
		app_title_context.setText(title);
		super.setTitle(title);
	}

	public void setleftBtn() {
		// 返回btn
		leftbutton = (Button) findViewById(R.id.btn_left);
		errrbutton = (Button) findViewById(R.id.btn_listview_err);
		loadingll = (LinearLayout) findViewById(R.id.ll_listview_loading);
		leftbutton.setVisibility(View.VISIBLE);
		leftbutton.setText("返回");
		leftbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// ////////////////////////////////////工具方法///////////////////////////////////////////

	protected void apiMessage(int what) {

	}

	/**
	 * 接口商品详细方法
	 */

	protected void getShopData(String shopNo) {
		RequestParams params = new RequestParams(
				"http://api.shop-app.example:8080/app/api/shop/info");
		params.addQueryStringParameter("shopNo", shopNo);
		// 调用接口
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				// The callback only stores the response and posts 1029, so apiMessage handles the
				// result on the handler's thread.
				handler.sendEmptyMessage(1029);
			}
		});

	}

	/**
	 * umeng 统计
	 */

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end use the same simple class name, so Umeng pairs each onResume
		// with its onPause.
		hideKeyboard();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		// With no focused view getCurrentFocus returns null, the exception is swallowed, and
		// nothing is hidden.
		try {
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * 获得device_id
	 */
	protected String getDEVICE_ID() {
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String DEVICE_ID = null;
		try {
			DEVICE_ID = TelephonyMgr.getDeviceId();
		} catch (SecurityException e) { // Android 10 起普通应用拿不到设备号
		}
		// A null or empty device id is replaced with a fixed string, so the login request always
		// sends a bindNo.
		if (DEVICE_ID == null || DEVICE_ID.equals("")) {
			DEVICE_ID = "123456789";
		}
		return DEVICE_ID;
	}

	/**
	 * 接口session失效，退出
	 */
	public void appSessionErrorLogout(final Context context) {
		AppCore.getInstance().progressDialogHide();
		// Without a saved mobile number the login popup is shown; otherwise the saved credentials
		// are sent again to log in quietly.
		String login_mobile = AppSetting.getInstance().getString(
				"login_mobileNo", null);
		String login_pwd = AppSetting.getInstance().getString("login_password",
				null);
		if (login_mobile == null) {
			openLoginAlert(context);
		} else {
			// 请求接口
			RequestParams params = new RequestParams(
					"http://api.shop-app.example:8080/app/api/member/mobilelogin");
			params.addQueryStringParameter("mobile", login_mobile);
			params.addQueryStringParameter("password", login_pwd);
			params.addQueryStringParameter("bindNo", getDEVICE_ID());
			// 调用接口
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					// Status "1" replaces the current member with the parsed Login, and a parse
					// failure falls back to the login popup.
					if (appResponse.getStatus().equals("1")) {
						try {
							GsonUtils gson = GsonUtils.getInstance();
							Login curmember = gson.fromJson(appResponse.getData()
									.toString(), Login.class);
							AppMemberCommon.getInstance().setCurrentMember(curmember);
						} catch (Exception e) {
							openLoginAlert(BaseActivity.this);
						}

					} else if (appResponse.getMsg() != null
							&& "01".equals(appResponse.getMsg())) {
						AppCore.getInstance().toast("您的帐号已在别的手机登录，请重新登录！");
						AppSetting.getInstance()
								.putBoolean(
										"isLogin",
										false);
						AppMemberCommon.getInstance()
								.setCurrentMember(new Login());
						AppSetting.getInstance().putString("login_mobileNo",
								null);
						AppSetting.getInstance().putString("login_password",
								null);
						AppSetting.getInstance().putString("login_last_date",
								null);
						AppCore.getInstance().openActivity(LoginActivity2.class);
					} else {
						
						openLoginAlert(BaseActivity.this);
					}
				}
			});
		}

	}

	protected void openLoginAlert(Context context) {
		// The context argument goes unused; the popup is tied to this activity and anchored on
		// app_title_context, which only setTitle or setSearch() assign.
		ToLoginPup toLoginPup = new ToLoginPup(BaseActivity.this,
				app_title_context);
	}

	public int getW( double scale){
		  // The result is truncated toward zero: phoneW 1080 and scale 0.333 give 359.64, so 359.
		  return (int)(FdApplication.phoneW * scale);
	}
	public int getH( double scale){
		  return (int)(FdApplication.phoneH * scale);
	}
}
