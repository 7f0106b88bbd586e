/*
 * Binds a mobile number to the signed-in member, then logs that number into the app server and the
 * EMClient chat service. The user requests an SMS code, which starts a 60-second resend countdown
 * once sent, and then submits the code. Each HTTP reply is stored in appApiResponse and a code is
 * posted to handler. apiMessage then walks the chain: validation (1007), member update (1018),
 * mobile login. After login a chat account is created if none is recorded, chat login loads groups
 * and contacts, and friend profiles are appended to MainActivity's static lists.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bangdingphone)
public class BangDingTelActivity extends BaseActivity {
	// 聊天账号的统一密码
	private static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.appPhone)
	private EditText appPhone;

	/**
	 * Locks the get-code button after a code is sent; it is started only when the send reply has
	 * status "1".
	 */
	private TimeCount time;
	private AppResponse appresponce;
	/**
	 * Re-read from the input on each click, so the steps after submit use the value in the box
	 * when the login button was pressed.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 60000 ms total with 1000 ms ticks gives about sixty one-second updates of the button
		// label.
		time = new TimeCount(60000, 1000);

		// 发送验证码
		tv_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = appPhone.getText().toString();
				// trim() is used only for the emptiness check; the untrimmed text is what gets
				// validated and sent.
				if (phone.trim().isEmpty()) {
					AppCore.getInstance().toast("请输入手机号");
				} else if (!ValidateUtils.isMobileNO(phone)) {
					AppCore.getInstance().toast("手机号格式不正确");
				} else {
					// msgSend repeats these same checks before posting.
					msgSend();
				}
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = appPhone.getText().toString();
				if (phone.trim().isEmpty()) {
					AppCore.getInstance().toast("请输入手机号");
				} else if (!ValidateUtils.isMobileNO(phone)) {
					AppCore.getInstance().toast("手机号格式不正确");
				} else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
					AppCore.getInstance().toast("请输入验证码");
				} else {
					// The code is checked on the server first; only a status "1" reply in case
					// 1007 moves on to updating the member.
					RequestParams params = new RequestParams(
							"http://api.example:8080/app/api/msg/validate");
					params.addQueryStringParameter("mobile", phone);
					params.addQueryStringParameter("code", et_code.getText()
							.toString().trim());

					ApiHttpUtils.getInstance().doPost(params,
							new ApiHttpUtils.IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(
										AppResponse appResponse) {
									// The reply is kept in the shared field for apiMessage to
									// read; code 1007 selects the validation branch there.
									appApiResponse = appResponse;
									handler.sendEmptyMessage(1007);
								}
							});
				}
			}
		});
		
	}

	/**
	 * Runs one step of the binding chain per message code. Each branch reads appApiResponse as the
	 * most recent callback left it.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1005:
			// Status "1" means success at every step; anything else shows the server's msg text.
			if (appApiResponse.getStatus().equals("1")) {
				AppCore.getInstance().toast("验证码发送成功");
				time.start();
			} else {
				AppCore.getInstance().toast(appApiResponse.getMsg());
			}
			break;
		case 1007:
			if (appApiResponse.getStatus().equals("1")) {
				// Attaches the verified number to the current member, identified by its token.
				RequestParams params = new RequestParams("http://api.example:8080/app/api/member/update");
				params.addQueryStringParameter("token", AppMemberCommon.getInstance()
						.getCurrentMember().getToken());
				params.addQueryStringParameter("mobileNo", phone);
				ApiHttpUtils.getInstance().doPost(params,
						new ApiHttpUtils.IOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(AppResponse appResponse) {
								appApiResponse = appResponse;
								handler.sendEmptyMessage(1018);
							}
						});
			} else {
				// Any validation status other than "1" is reported as a wrong code, whatever
				// message the server sent.
				AppCore.getInstance().toast("验证码错误");
				AppCore.getInstance().progressDialogHide();
			}
			break;
		// After the update succeeds, a mobile login is posted and its reply replaces the current
		// member.
		case 1018:
			if (appApiResponse.getStatus().equals("1")) {
			
				AppCore.getInstance().toast("绑定成功！");
				
				RequestParams params1 = new RequestParams(
						"http://api.example:8080/app/api/member/mobilelogin");
				params1.addQueryStringParameter("mobile", phone);
				params1.addQueryStringParameter("nickname", AppSetting.getInstance().getString("nickname", ""));
				// bindNo carries the device id from getDEVICE_ID, and registerSrc is fixed to
				// ANDROID.
				params1.addQueryStringParameter("bindNo",getDEVICE_ID());
				params1.addQueryStringParameter("registerSrc", "ANDROID");
				ApiHttpUtils.getInstance().doPost(params1,
						new ApiHttpUtils.IOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(
									AppResponse appResponse) {
								// A failed mobile login is silent: nothing is shown and the
								// current member is left unchanged.
								if(appResponse.getStatus().equals("1")){
									Login login = GsonUtils.getInstance().fromJson(
											appResponse.getData(), Login.class);
									// Must come before the chat steps below, which read the token
									// and memberNo from this new current member.
									AppMemberCommon.getInstance().setCurrentMember(login);
									// Stores the number under key login_mobileNo for later use.
									AppSetting.getInstance().putString("login_mobileNo", phone);
									// A null or empty ringletter means no chat account is recorded
									// for this member, so one is first created under the phone
									// number.
									if (login.getRingletter() == null
											|| login.getRingletter().equals("")) {
										// createAccount and the later contact fetch are blocking
										// SDK calls, so they run off the main thread.
										new Thread(new Runnable() {
	
											@Override
											public void run() {
												try {
													EMClient.getInstance().createAccount(
															phone, CHAT_PASSWORD);
												} catch (HyphenateException e) {
													// On a creation failure MainActivity is opened and
													// LoginActivity2 closed; execution then continues
													// with the ringletter registration and login below.
													AppCore.getInstance().openActivity(MainActivity.class);
													AppCore.getInstance().killActivity(LoginActivity2.class);
													e.printStackTrace();
												}
	
												RequestParams params2 = new RequestParams(
														"http://api.example:8080/app/api/member/setRingletter");
												params2.addQueryStringParameter("token",
														AppMemberCommon.getInstance()
																.getCurrentMember().getToken());
												params2.addQueryStringParameter("memberNo",
														AppMemberCommon.getInstance()
																.getCurrentMember().getMemberNo());
												// The chat user name recorded on the server is the
												// phone number, matching the account just created.
												// The reply to this request is ignored.
												params2.addQueryStringParameter("ringletter",phone);
												ApiHttpUtils.getInstance().doPost2(params2, new ApiHttpUtils.IORetCallBack() {
													@Override
													public void getIORetCallBack(AppRespondeRet responce) {
	
													}
												});
												// Login uses the same phone and password pair as
												// createAccount; its onError is empty on this path.
												EMClient.getInstance().login(
														phone,
														CHAT_PASSWORD,
														new EMCallBack() {
	
															@Override
															public void onSuccess() {
																// Loads the chat SDK's stored groups and
																// conversations into memory once login succeeds.
																EMClient.getInstance()
																		.groupManager()
																		.loadAllGroups();
																EMClient.getInstance()
																		.chatManager()
																		.loadAllConversations();
	
																// getAllContactsFromServer blocks, so a further
																// thread is started even inside the login callback.
																new Thread(
																		new Runnable() {
	
																			@Override
																			public void run() {
																				try {
																					// Overwrites the shared static contact list that
																					// MainActivity holds.
																					MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
																				} catch (HyphenateException e) {
																					e.printStackTrace();
																				}
																				// Joins contact names with commas and no trailing
																				// comma: ["a","b","c"] gives "a,b,c", and an empty
																				// list gives "".
																				StringBuffer sb = new StringBuffer();
																				for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
																					sb.append(MainActivity.haoyoujihe.get(i));
																					if (i < MainActivity.haoyoujihe.size() - 1) {
																						sb.append(",");
																					}
																				}
	
																				RequestParams params3 = new RequestParams("http://api.example:8080/app/api/member/zlByTel");
																				params3.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
	
																				// The parameter key is spelled moblie and is sent
																				// exactly as written.
																				params3.addQueryStringParameter("moblie", sb.toString());
																				x.http().post(params3, new CommonCallback<String>() {
																					@Override
																					public void onSuccess(String result) {
																						try {
																							// Each element of data must have telephone, imageUrl
																							// and nickname. A missing key throws JSONException,
																							// which ends the loop but keeps the entries already
																							// added.
																							JSONObject object = new JSONObject(result);
																							JSONArray array = object.getJSONArray("data");
																							for (int i = 0; i < array.length(); i++) {
																								AppUserZiLiao ziliao = new AppUserZiLiao();
																								JSONObject object2 = array.getJSONObject(i);
	
																								ziliao.setMoblieNo(object2.getString("telephone"));
																								ziliao.setImageUrl(object2.getString("imageUrl"));
																								ziliao.setNickname(object2.getString("nickname"));
																								// Appends without clearing, so repeated logins add
																								// the same friends to the shared list again.
																								MainActivity.haoyouziliao.add(ziliao);
																							}
																						} catch (JSONException e) {
																							e.printStackTrace();
																						}
																					}
	
																					@Override
																					public void onError(Throwable ex,boolean isOnCallback) {
																						System.out.println(ex.getMessage());
																					}
	
																					@Override
																					public void onCancelled(CancelledException cex) {
	
																					}
	
																					@Override
																					public void onFinished() {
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
									} else {// 已有环信账号，直接登录
										// An account already exists: same login and contact
										// loading as above, without creation or ringletter
										// registration. Only this path logs a login failure.
										EMClient.getInstance().login(
												phone,
												CHAT_PASSWORD,
												new EMCallBack() {
	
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
	
														new Thread(
																new Runnable() {
	
																	@Override
																	public void run() {
	
																		try {
																			MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();// 获取好友数据
																		} catch (HyphenateException e) {
																			e.printStackTrace();
																		}
																		StringBuffer sb = new StringBuffer();
																		for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
																			sb.append(MainActivity.haoyoujihe.get(i));
																			if (i < MainActivity.haoyoujihe.size() - 1) {
																				sb.append(",");
																			}
																		}
	
																		RequestParams params3 = new RequestParams("http://api.example:8080/app/api/member/zlByTel");
																		params3.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
	
																		params3.addQueryStringParameter("moblie", sb.toString());
																		x.http().post(params3,new CommonCallback<String>() {
																			@Override
																			public void onSuccess(String result) {
																				try {
																					JSONObject object = new JSONObject(result);
																					JSONArray array = object.getJSONArray("data");
																					for (int i = 0; i < array.length(); i++) {
																						AppUserZiLiao ziliao = new AppUserZiLiao();
																						JSONObject object2 = array.getJSONObject(i);
	
																						ziliao.setMoblieNo(object2.getString("telephone"));
																						ziliao.setImageUrl(object2.getString("imageUrl"));
																						ziliao.setNickname(object2.getString("nickname"));
																						MainActivity.haoyouziliao.add(ziliao);
																					}
																				} catch (JSONException e) {
																					e.printStackTrace();
																				}
																			}
	
																			@Override
																			public void onError(Throwable ex,boolean isOnCallback) {
																				System.out.println(ex.getMessage());
																			}
	
																			@Override
																			public void onCancelled(CancelledException cex) {
																			}
	
																			@Override
																			public void onFinished() {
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
														Log.d("main", "登录聊天服务器失败！");
														System.out.println("登录聊天服务器失败！");
	
													}
												});
									}
									// Runs as soon as the chat work has been started, because the
									// thread and the login callback both return before that work
									// completes.
									finish();
								}
	
							}
						});
				// Closes the screen right after posting the mobile login, without waiting for its
				// reply.
				finish();
			} else {
				// Shows both a short toast and a tip dialog carrying the server's msg.
				AppCore.getInstance().toast("绑定失败");
				AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				AppCore.getInstance().progressDialogHide();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Repeats the checks but uses openTip dialogs instead of toasts. When called from the get-code
	 * listener, the number has already passed them.
	 */
	private void msgSend() {
		phone = appPhone.getText().toString();
		if (phone.trim().isEmpty()) {
			AppCore.getInstance().openTip(this, "请输入手机号");
		} else if (!ValidateUtils.isMobileNO(phone)) {
			AppCore.getInstance().openTip(this, "手机号格式不正确");
		} else {
			RequestParams params = new RequestParams(
					"http://api.example:8080/app/api/msg/msgSend");
			params.addQueryStringParameter("mobile", phone);
			ApiHttpUtils.getInstance().doPost(params,
					new ApiHttpUtils.IOAuthCallBack() {

						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							appApiResponse = appResponse;
							// The reply is handled in apiMessage case 1005.
							handler.sendEmptyMessage(1005);
						}
					});
		}

	}

	/**
	 * Inner class, so the timer callbacks can reach tv_get_code directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Restores the label and re-enables the button, so a new code can be requested.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_code.setText("重新获取验证码");
			tv_get_code.setClickable(true);
			tv_get_code.setEnabled(true);
		}

		/**
		 * Disables the button on every tick, since case 1005 only calls start(). The first tick
		 * comes right after start(), so the button locks at once.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_code.setClickable(false);
			tv_get_code.setEnabled(false);
			// Integer division floors the seconds: 59999 ms left shows 59.
			tv_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}

}
