/*
 * Handles sign-in in two ways: by phone number with an SMS code, and through QQ or WeChat via
 * ShareSDK. Taps in onClick start the SMS send or the code check. Each network reply is stored in
 * appApiResponse and posted as a numbered message, which the matching case in apiMessage picks up,
 * so a good code check (1007) leads to the mobile login request (1009). A successful login saves
 * the member to AppMemberCommon and AppSetting, signs into Hyphenate chat (creating the chat
 * account first when the member has no ringletter value) and sets a JPush alias. ShareSDK
 * callbacks are passed through UIHandler to handleMessage, where a success starts
 * startSanfangLogin with the profile fields collected in onComplete.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ValidateUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login2)
public class LoginActivity2 extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	/**
	 * Every ShareSDK callback in this class uses this same what value, so handleMessage tells the
	 * outcomes apart by arg1 instead.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	@ViewInject(R.id.iv_qq)
	private ImageView iv_qq;
	@ViewInject(R.id.iv_weixin)
	private ImageView iv_weixin;
	/**
	 * Holds whichever platform, QQ or WeChat, was started most recently; each start overwrites it.
	 */
	private Platform pfm;
	/**
	 * nicknamk, imgurl and userid are written in onComplete before the message is posted, and read
	 * by handleMessage case 1 when it calls startSanfangLogin.
	 */
	private String nicknamk;
	private String imgurl;
	private String userid;
	/**
	 * Nickname read at the login tap and reused later by the 1007 request and the 1009 settings
	 * write.
	 */
	private String nichengaa;
	/**
	 * Written by both msgSend (untrimmed) and the login tap (trimmed), so the later message steps
	 * use whichever value was written last.
	 */
	private String phone;

	private String pwd;
	@ViewInject(R.id.appPhone)
	private EditText appPhone;
	@ViewInject(R.id.logonPwd)
	private EditText logonPwd;
	@ViewInject(R.id.tv_retrieve_password)
	private TextView tv_retrieve_password;
	@ViewInject(R.id.tv_regist)
	private TextView tv_regist;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code;
	@ViewInject(R.id.ed_nicheng)
	private EditText ed_nicheng;
	@ViewInject(R.id.et_code)
	private EditText et_code;

	/**
	 * Set to true once an SMS send reports success.
	 */
	private boolean isCode = false;
	private long waitTime = 2000;
	private long touchTime = 0;

	@Override
	public void onClick(View view) {
		// The SMS-code view, the login button, retrieve-password and register all route here; QQ
		// and WeChat icons have their own listeners in initView.
		switch (view.getId()) {
		case R.id.tv_get_code:
			msgSend();
			break;
		case R.id.btn_login:
			// Only emptiness is checked on this path; the mobile format check runs in msgSend.
			phone = appPhone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			nichengaa = ed_nicheng.getText().toString().trim();
			// Checks run in order: phone, then code, then nickname. The first empty one shows a
			// tip and no request is sent.
			if (phone.trim().isEmpty()) {
				AppCore.getInstance().openTip(this, "请输入手机号");
			} else if (TextUtils.isEmpty(code)) {
				AppCore.getInstance().openTip(this, "请输入验证码");
			} else if (TextUtils.isEmpty(nichengaa)) {
				AppCore.getInstance().openTip(this, "请设置昵称");
			} else {
				// The code is validated on the server first; the actual login request is only sent
				// from apiMessage case 1007 once this reply has status "1".
				RequestParams params = new RequestParams(
						"http://api.example:8080/app/api/msg/validate");
				params.addQueryStringParameter("mobile", phone);
				params.addQueryStringParameter("code", code);
				ApiHttpUtils.getInstance().doPost(params,
						new ApiHttpUtils.IOAuthCallBack() {

							@Override
							public void getIOAuthCallBack(
									AppResponse appResponse) {
								// Stores the reply in the shared field and posts 1007, so the
								// result is handled by the matching case in apiMessage.
								appApiResponse = appResponse;
								handler.sendEmptyMessage(1007);

							}
						});
				// The progress dialog shown here is hidden in case 1007 on failure or in case
				// 1009.
				AppCore.getInstance().loadDataProgressDialogShow(
						LoginActivity2.this);
			}
			break;
		case R.id.tv_retrieve_password:
			AppCore.getInstance().openActivity(RetrievePasswordActivity.class);
			break;
		case R.id.tv_regist:
			AppCore.getInstance().openActivity(RegistActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	/**
	 * Sets the screen title and the left header button.
	 */
	protected void initHead() {
		setTitle("登录");
		setleftBtn();
	}

	/**
	 * Countdown for the resend control: each tick keeps it disabled and shows the remaining
	 * seconds, and onFinish enables it again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_get_code.setClickable(false);
			tv_get_code.setEnabled(false);
			// Integer division drops the fraction, so a tick at 59,999 ms shows 59 and one at 999
			// ms shows 0.
			tv_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}

		@SuppressLint("NewApi")
		@Override
		public void onFinish() {
			// Resets the text and makes the control tappable again so a new code can be requested.
			tv_get_code.setText("重新获取验证码");
			tv_get_code.setClickable(true);
			tv_get_code.setEnabled(true);
		}
	}

	/**
	 * Validates the typed number, then asks the server to send an SMS code. The reply goes to
	 * apiMessage case 1006, which starts the 60-second countdown on success.
	 */
	private void msgSend() {
		// Not trimmed here, unlike the login tap; the empty check below uses a trimmed copy, but
		// isMobileNO and the request receive the raw text.
		phone = appPhone.getText().toString();

		if (phone.trim().isEmpty()) {
			AppCore.getInstance().openTip(this, "请输入手机号");
		} else if (!ValidateUtils.isMobileNO(phone)) {
			AppCore.getInstance().openTip(this, "手机号格式不正确");
		} else {
			RequestParams params = new RequestParams(
					"http://api.example:8080/app/api/msg/msgSend");
			params.addQueryStringParameter("mobile", phone);
			// The device id goes along with the number as bindNo, as it does in the mobile login
			// request.
			params.addQueryStringParameter("bindNo", getDEVICE_ID());
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse = appResponse;
					// Posts 1006, which the matching case in apiMessage handles.
					handler.sendEmptyMessage(1006);
				}
			});
		}
	}

	/**
	 * Wires the click listeners and adds a phone watcher that fills in the nickname for a number
	 * the server already knows.
	 */
	protected void initView() {
		btn_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		tv_retrieve_password.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		// Only afterTextChanged does any work; the other two callbacks are empty.
		appPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A disabled nickname field means it was filled from the server lookup below, so
				// any edit to the number clears and unlocks it before a new lookup.
				if (!ed_nicheng.isEnabled()) { // 换了号码，不再沿用上一个号码的昵称
					ed_nicheng.setText("");
					ed_nicheng.setEnabled(true);
				}
				// The lookup fires only when the trimmed text is exactly 11 characters long.
				// Typing the 11th digit triggers it, a 12th does not, and deleting back to 11
				// triggers it again.
				if (appPhone.getText().toString().trim().length() == 11) {
					RequestParams params = new RequestParams(
							"http://api.example:8080/app/api/member/nicknameByTel");
					params.addQueryStringParameter("mobile", appPhone.getText()
							.toString().trim());
					// Uses xUtils directly instead of ApiHttpUtils, so the raw string body is
					// parsed by hand in onSuccess.
					x.http().post(params, new Callback.CommonCallback<String>() {

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							AppCore.getInstance().toast("查询用户信息失败！");
						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(String datas) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(datas);
								// getString throws JSONException when memberName is absent, which
								// the catch below swallows; an empty name leaves the field
								// editable.
								if (jsonObject.getString("memberName").equals(
										"")
										|| jsonObject.getString("memberName") == null) {
									System.out.println(datas);
								} else {
									// Locks the field so the server-side nickname is what gets
									// sent at login.
									ed_nicheng.setText(jsonObject
											.getString("memberName"));
									ed_nicheng.setEnabled(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				}

			}
		});
		
		// Both icons start a ShareSDK user request whose outcome comes back through onComplete,
		// onError or onCancel.
		iv_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startQQLogin();
				
			}
		});
		iv_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startWeiXinLogin();
				
			}
		});
		
		
	}

	/**
	 * Each case reads appApiResponse, which the callback that posted this message has just
	 * written.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1006:
			// Status "1" is treated as success by every check in this class.
			if (appApiResponse.getStatus().equals("1")) {
				AppCore.getInstance().toast("短信发送成功！");
				// 60,000 ms with 1,000 ms ticks gives about a minute before another code can be
				// requested.
				TimeCount time = new TimeCount(60000, 1000);
				time.start();// 开始计算时间
				isCode = true;
			} else {
				AppCore.getInstance().openTip(this, appApiResponse.getMsg());
			}
			break;
		case 1007:// 调用登录
			// On a failed code check this hides the dialog, shows the server message and stops
			// before any login request.
			if (!appApiResponse.getStatus().equals("1")) {
				AppCore.getInstance().loadDataProgressDialogHide();
				AppCore.getInstance().openTip(this, appApiResponse.getMsg());
				break;
			}
			// The login request sends the phone, nickname, device id and a fixed ANDROID
			// registration source; the reply is handled under 1009.
			RequestParams params = new RequestParams(
					"http://api.example:8080/app/api/member/mobilelogin");
			params.addQueryStringParameter("mobile", phone);
			System.out.println(phone);
			params.addQueryStringParameter("nickname", nichengaa);
			params.addQueryStringParameter("bindNo", getDEVICE_ID());
			params.addQueryStringParameter("registerSrc", "ANDROID");
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse = appResponse;
					handler.sendEmptyMessage(1009);
				}
			});
			break;

		// Handles the login reply: on success it saves session data, signs into chat and sets the
		// push alias; otherwise it hides the dialog and shows the error.
		case 1009:
			if (appApiResponse.getStatus().equals("1")) {
				AppCore.getInstance().toast("登录成功！");
				AppCore.getInstance().loadDataProgressDialogHide();
				AppSetting.getInstance().putBoolean("isLogin", true);
				// The response data is parsed into Login and stored as the current member; the
				// token and memberNo used by later requests are read from it.
				Login currentMember = GsonUtils.getInstance().fromJson(
						appApiResponse.getData().toString(), Login.class);
				AppMemberCommon.getInstance()
						.setCurrentMember(currentMember);
				AppSetting.getInstance().putString("login_mobileNo", phone);
				AppSetting.getInstance().putString("login_password", pwd);
				AppSetting.getInstance().putString("nickname", nichengaa);
				// The login time is stored as a millisecond string.
				AppSetting.getInstance().putString("login_last_date",
						System.currentTimeMillis() + "");
				// A non-empty ringletter means the member already has a chat account, so chat
				// login runs directly. Otherwise a background thread creates the account, records
				// it on the server and then logs in.
				if (currentMember.getRingletter() != null
						&& !currentMember.getRingletter().equals("")) {
					// The phone number is the chat user name, with the same fixed password that
					// the account creation below uses.
					EMClient.getInstance().login(phone, "111111",
							new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									// After login, groups and conversations are loaded from the
									// chat client.
									EMClient.getInstance().groupManager()
											.loadAllGroups();
									EMClient.getInstance().chatManager()
											.loadAllConversations();
									Log.d("main", "登录聊天服务器成功！");
									System.out.println("登录聊天服务器成功！");
									// getAllContactsFromServer declares HyphenateException and
									// fetches from the server, so it runs on its own thread.
									new Thread(new Runnable() {
										public void run() {
											try {
												MainActivity.haoyoujihe = EMClient
														.getInstance()
														.contactManager()
														.getAllContactsFromServer();
											} catch (HyphenateException e) {
												e.printStackTrace();
											}
											// Joins the contact ids with commas and no trailing
											// comma, e.g. three ids a, b, c become "a,b,c".
											StringBuffer sBuffer = new StringBuffer();
											for (int i = 0; i < MainActivity.haoyoujihe
													.size(); i++) {
												sBuffer.append(MainActivity.haoyoujihe
														.get(i));
												if (i < MainActivity.haoyoujihe
														.size() - 1) {
													sBuffer.append(",");
												}
											}
											RequestParams params = new RequestParams(
													"http://api.example:8080/app/api/member/zlByTel");
											params.addQueryStringParameter(
													"token",
													AppMemberCommon
															.getInstance()
															.getCurrentMember()
															.getToken());
											// The joined list is sent under the key moblie
											// together with the member token.
											params.addQueryStringParameter(
													"moblie",
													sBuffer.toString());
											x.http()
													.post(params,
															new Callback.CommonCallback<String>() {

																@Override
																public void onCancelled(
																		Callback.CancelledException cex) {

																}

																@Override
																public void onError(
																		Throwable ex,
																		boolean isOnCallback) {
																	System.out
																			.println(ex
																					.getMessage());

																}

																@Override
																public void onFinished() {

																}

																@Override
																public void onSuccess(
																		String datas) {
																	try {
																		JSONObject jsonxObject = new JSONObject(
																				datas);
																		JSONArray jsonArray = jsonxObject
																				.getJSONArray("data");
																		// Each entry in data becomes an AppUserZiLiao
																		// appended to MainActivity.haoyouziliao; nothing
																		// here clears earlier entries.
																		for (int i = 0; i < jsonArray
																				.length(); i++) {
																			AppUserZiLiao appUserZiLiao = new AppUserZiLiao();
																			JSONObject jsonObject = jsonArray
																					.getJSONObject(i);
																			appUserZiLiao
																					.setMoblieNo(jsonObject
																							.getString("telephone"));
																			appUserZiLiao
																					.setImageUrl(jsonObject
																							.getString("imageUrl"));
																			appUserZiLiao
																					.setNickname(jsonObject
																							.getString("nickname"));
																			MainActivity.haoyouziliao
																					.add(appUserZiLiao);
																		}
																		System.out
																				.println(jsonArray
																						.length()
																						+ "==============");
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}

																}
															});
										}
									}).start();
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {
									Log.d("main", "登录聊天服务器失败！");
									System.out.println("登录聊天服务器失败！");
								}
							});

					// Closes the login screen right after starting the chat login, without waiting
					// for its callback.
					AppCore.getInstance().killActivity(LoginActivity2.class);
				} else {
					// 环信注册
					new Thread(new Runnable() {// 创建线程
						public void run() {
							try {
								// Per the existing comment this call is synchronous, which is why
								// it runs on this thread.
								EMClient.getInstance().createAccount(phone,
										"111111");// 同步方法
							} catch (HyphenateException e) {
								AppCore.getInstance().openActivity(
										MainActivity.class);
								AppCore.getInstance().killActivity(
										LoginActivity2.class);
								e.printStackTrace();
							}
							// Records the phone number as the member's ringletter on the server;
							// the reply callback does nothing.
							RequestParams params = new RequestParams(
									"http://api.example:8080/app/api/member/setRingletter");
							params.addQueryStringParameter(
									"token",
									AppMemberCommon.getInstance()
											.getCurrentMember().getToken());
							params.addQueryStringParameter(
									"memberNo",
									AppMemberCommon.getInstance()
											.getCurrentMember().getMemberNo());
							params.addQueryStringParameter("ringletter", phone);
							ApiHttpUtils.getInstance().doPost2(params,
									new ApiHttpUtils.IORetCallBack() {

										@Override
										public void getIORetCallBack(
												AppRespondeRet appRespondeRet) {

										}
									});
							// Logs in to chat the same way as the branch above, and the success
							// path loads the same contact details.
							EMClient.getInstance().login(phone, "111111",
									new EMCallBack() {// 回调
										@Override
										public void onSuccess() {
											EMClient.getInstance()
													.groupManager()
													.loadAllGroups();
											EMClient.getInstance()
													.chatManager()
													.loadAllConversations();
											Log.d("main", "登录聊天服务器成功！");
											System.out.println("登录聊天服务器成功！");
											new Thread(new Runnable() {
												public void run() {
													try {
														MainActivity.haoyoujihe = EMClient
																.getInstance()
																.contactManager()
																.getAllContactsFromServer();
													} catch (HyphenateException e) {
														e.printStackTrace();
													}
													StringBuffer sBuffer = new StringBuffer();
													for (int i = 0; i < MainActivity.haoyoujihe
															.size(); i++) {
														sBuffer.append(MainActivity.haoyoujihe
																.get(i));
														if (i < MainActivity.haoyoujihe
																.size() - 1) {
															sBuffer.append(",");
														}
													}
													RequestParams params = new RequestParams(
															"http://api.example:8080/app/api/member/zlByTel");
													params.addQueryStringParameter(
															"token",
															AppMemberCommon
																	.getInstance()
																	.getCurrentMember()
																	.getToken());
													params.addQueryStringParameter(
															"moblie",
															sBuffer.toString());
													x.http()
															.post(params,
																	new Callback.CommonCallback<String>() {

																		@Override
																		public void onCancelled(
																				Callback.CancelledException cex) {

																		}

																		@Override
																		public void onError(
																				Throwable ex,
																				boolean isOnCallback) {
																			System.out
																					.println(ex
																							.getMessage());

																		}

																		@Override
																		public void onFinished() {

																		}

																		@Override
																		public void onSuccess(
																				String datas) {
																			try {
																				JSONObject jsonxObject = new JSONObject(
																						datas);
																				JSONArray jsonArray = jsonxObject
																						.getJSONArray("data");
																				for (int i = 0; i < jsonArray
																						.length(); i++) {
																					AppUserZiLiao appUserZiLiao = new AppUserZiLiao();
																					JSONObject jsonObject = jsonArray
																							.getJSONObject(i);
																					appUserZiLiao
																							.setMoblieNo(jsonObject
																									.getString("telephone"));
																					appUserZiLiao
																							.setImageUrl(jsonObject
																									.getString("imageUrl"));
																					appUserZiLiao
																							.setNickname(jsonObject
																									.getString("nickname"));
																					MainActivity.haoyouziliao
																							.add(appUserZiLiao);
																				}
																				System.out
																						.println(jsonArray
																								.length()
																								+ "==============");
																			} catch (JSONException e) {
																				e.printStackTrace();
																			}

																		}
																	});
												}
											}).start();
										}

										@Override
										public void onProgress(int progress,
												String status) {

										}

										@Override
										public void onError(int code,
												String message) {
										}
									});
						}
					}).start();
					// Closes the login screen while the registration thread is still running.
					AppCore.getInstance()
							.killActivity(LoginActivity2.class);
				}

				
				/**
				 * 极光标记
				 */
				JPushInterface.setAliasAndTags(getApplicationContext(),currentMember.getAlais(), null,
						mAliasCallback);
			} else {
				// The login failed, so the dialog is hidden and the server message is shown as an
				// error.
				AppCore.getInstance().loadDataProgressDialogHide();
				AppCore.getInstance().openErrorTip(
						LoginActivity2.this,
						appApiResponse.getMsg());
			}
			break;
		default:
			break;

		}
	}
	
	/**
	 * qq登录
	 */
	private void startQQLogin() {
		// showUser(null) asks the chosen platform for the current user's profile; the result is
		// delivered to this activity's PlatformActionListener methods.
		pfm = ShareSDK.getPlatform(QQ.NAME);
		pfm.setPlatformActionListener(this);
		pfm.showUser(null);
	}


	/**
	 * 微信登录
	 * 
	 */
	private void startWeiXinLogin() {
		// Same flow as QQ, with WeChat selected as the platform.
		pfm = ShareSDK.getPlatform(Wechat.NAME);
		pfm.setPlatformActionListener(this);
		pfm.showUser(null);
	}
	/**
	 * arg1 3 marks a cancel for handleMessage; the platform travels in obj.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		
	}
	/**
	 * arg1 1 marks success. The profile fields are captured before the message is sent so
	 * handleMessage can read them.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		if (platform.getName().equals(QQ.NAME)) {
			nicknamk=platform.getDb().getUserName();
			imgurl=platform.getDb().getUserIcon();
			userid=platform.getDb().getUserId();
		}
		if (platform.getName().equals(Wechat.NAME)) {
			nicknamk=platform.getDb().getUserName();
			imgurl=platform.getDb().getUserIcon();
			// For WeChat the user id is the unionid from the exported platform data; optString
			// yields an empty string when it is missing.
			String weixinJson = platform.getDb().exportData();
			try {
				JSONObject jsonObject = new JSONObject(weixinJson);//将此字符串转换成JSONObject对象  
			    userid=jsonObject.optString("unionid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * arg1 2 marks an error; here obj carries the Throwable, not the platform.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}
	//第三方登陆
	/**
	 * 
	 * @param imagUrl
	 * @param nickname
	 * @param sfstatus
	 */
	private void startSanfangLogin(final String imagUrl,final String nickname,final String sfstatus) {
		// Sends the third-party profile to the server from a new thread. The third argument
		// receives userid from onComplete, that is the QQ user id or the WeChat unionid.
		System.out.println("---"+imagUrl);
		System.out.println("---"+nickname);
		System.out.println("---"+sfstatus);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestParams requestParams = new RequestParams(
						"http://api.example:8080/app/api/member/sfloginforYd");
				requestParams.addQueryStringParameter("head_path", imagUrl);
				requestParams.addQueryStringParameter("nickname", nickname);
				requestParams.addQueryStringParameter("sfstatus", sfstatus);
				x.http().post(requestParams, new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException cex) {// 取消网络请求的下调函数
						System.out.println("---cancle----");
					
						}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {// 请求错误监听事件
						System.out.println(ex.getMessage());
						System.out.println("---onError----"+ex.getMessage());
					}

					@Override
					public void onFinished() {
						System.out.println("---onFinished----");
					}
					@Override
					public void onSuccess(String datas) {// 请求成功监听事件
							
						System.out.println("----"+datas);
						try {
							JSONObject obj = new JSONObject(datas);
							String ret = obj.getString("status");
							// Only status "1" counts as success; any other value shows a failure
							// toast.
							if(!TextUtils.isEmpty(ret)&& ret.equals("1")){
								
								// optString returns an empty string when data is absent, and that
								// case only logs.
								String data = obj.optString("data");
								// The login flag and nickname are saved before data is checked, so
								// they are set even when data is empty.
								AppSetting.getInstance().putBoolean("isLogin", true);
								AppSetting.getInstance().putString("nickname", nickname);
								if(TextUtils.isEmpty(data)&& data.equals("")){
									System.out.println("------你已登陆请勿重负登陆---");
								}else{
									System.out.println("--第三登陆的data---"+data);
									Login currentMember = GsonUtils.getInstance().fromJson(data, Login.class);
									AppMemberCommon.getInstance().setCurrentMember(currentMember);
									// A member without a mobile number is asked whether to bind
									// one. Yes opens BangDingTelActivity, and both answers close
									// this screen; a member with a number simply finishes.
									if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
										//未绑定电话号码
										final AlertDialog alertDialog=new AlertDialog.Builder(LoginActivity2.this).create();
									    alertDialog.setMessage("是否前往绑定手机号码？");
									    alertDialog.setButton("否",new DialogInterface.OnClickListener() {
									        @Override
									        public void onClick(DialogInterface dialog, int which) {
									            alertDialog.dismiss();
									            AppCore.getInstance().killActivity(LoginActivity2.class);
									        }
									    });
									    alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
									        @Override
									        public void onClick(DialogInterface dialog, int which) {
									            alertDialog.dismiss();
									            AppCore.getInstance().openActivity(BangDingTelActivity.class);
									            AppCore.getInstance().killActivity(LoginActivity2.class);
									        }
									    });
									    alertDialog.show();
									}else{
										finish();
									}
									//被极光标记
									JPushInterface.setAliasAndTags(getApplicationContext(),currentMember.getAlais(), null,
											mAliasCallback);
								}
							}else {
								AppCore.getInstance().toast("登陆失败");
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					
				});
				
			}
		}).start();
		
	}

	/**
	 * Switches on arg1, set by the three ShareSDK callbacks: 1 success, 2 error, 3 cancel. It
	 * always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			// Uses the profile fields that onComplete stored before posting this message.
			startSanfangLogin(imgurl, nicknamk, userid);
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
			
			break;
		case 2:
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
	/**
	 * Shared by both login paths when setting the JPush alias. It only logs the result: 0 is
	 * success, 6002 is logged as a timeout with a retry hint, and any other code is logged with
	 * its number.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.d("----", "极光推送设置别名成功！");
				System.out.println(logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.d("----", "极光推送设置别名失败！！	建议重试！！");
				System.out.println(logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				System.out.println(logs);
				Log.d("----", "极光推送设置别名！" + logs);
			}
		}
	};

}
