/*
 * Shows the signed-in member's account screen: balance and score, the exchange-rule text, and
 * badge counts for red-packet and transfer records, with entries to recharge, withdraw, the record
 * lists and a score-to-money exchange. Every request sends the current member's token, and most go
 * through ApiHttpUtils callbacks that branch on status "1" (success), "2" (session lost) or
 * anything else (toast the message). The member-info callback stores its response in
 * appApiResponse2 and posts id 1017, and apiMessage has the case that parses it into member and
 * fills the views. The exchange popup reads member, exchange and jifenbili, so it shows real
 * figures only after getMemberInfo, getExchange and the rate request have answered. A second popup
 * stores a phone number and amount in username and jine, then opens a six-digit pay-password
 * keypad that verifies the password and posts the transfer.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.config.AppResponseCode;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*************************************
 * 
* <p>
 * Title: MyAccountActivity.java
 * </p>
*
 * <p>
 * Description:账户信息
 * </p>
 *
 **********************************
 */
@ContentView(R.layout.activity_my_account)
@SuppressLint("UseValueOf")
public class MyAccountActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Injected by xUtils from the layout id; a LinearLayout despite its prefix, and clicking it
	 * opens RechargeActivity.
	 */
	@ViewInject(R.id.tv_recharge)
	private LinearLayout tv_recharge;
	@ViewInject(R.id.tv_withdrawals)
	private TextView tv_withdrawals;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_exchange)
	private TextView tv_exchange;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.ll_hongbao)
	private RelativeLayout ll_hongbao;
	@ViewInject(R.id.ll_zhuanzhang)
	private RelativeLayout ll_zhuanzhang;
	@ViewInject(R.id.ll_duihuan)
	private LinearLayout ll_duihuan;
	@ViewInject(R.id.ll_liushui)
	private LinearLayout ll_liushui;
	/**
	 * Starts as AppMemberCommon's getMember() value in onCreate and is replaced by each successful
	 * member-info parse in apiMessage; the settings button and PopupWindows both read it.
	 */
	private Member member;
	/**
	 * Same view id that setRightBtn looks up, so both refer to the settings button; onResume makes
	 * it visible again each time.
	 */
	@ViewInject(R.id.btn_right)
	private Button btn_fenxiang;

	/**
	 * Badge for unread red-packet records, filled by HongBaoLiushui with the count or hidden when
	 * the count is zero.
	 */
	@ViewInject(R.id.imv_hongbao_hongdian)
	private TextView imv_hongbao_hongdian;
	/**
	 * Badge for unread transfer records, filled by ZhuanZhangLiushui in the same way.
	 */
	@ViewInject(R.id.imv_zhuanzhang_hongdian)
	private TextView imv_zhuanzhang_hongdian;

	/**
	 * Carries the member-info response from the network callback to apiMessage; it is written
	 * before message 1017 is posted so the handler reads this response.
	 */
	private AppResponse appApiResponse2;
	/**
	 * Set in onCreate to whatever AppCore returns for MainActivity.class, cast to MainActivity.
	 */
	public MainActivity mainActivity;
	private List<AppJiaoYiXiangQing> list = new ArrayList<AppJiaoYiXiangQing>();
	private List<AppJiaoYiXiangQing> list2 = new ArrayList<AppJiaoYiXiangQing>();

	/**
	 * initView starts the exchange-rule request before member is read; the request is
	 * asynchronous, so member is already assigned by the time most responses arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		// This value backs the settings button until the first successful member-info load
		// replaces it.
		member = AppMemberCommon.getInstance().getMember();
		// All six entries share this activity's onClick, which dispatches on the view id.
		tv_recharge.setOnClickListener(this);
		tv_withdrawals.setOnClickListener(this);
		ll_duihuan.setOnClickListener(this);
		ll_hongbao.setOnClickListener(this);
		ll_zhuanzhang.setOnClickListener(this);
		ll_liushui.setOnClickListener(this);
		// The cast throws ClassCastException if AppCore returns an activity of another type for
		// this class key.
		mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(
				MainActivity.class);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.btn_back:
			// Closes this screen through AppCore's activity registry.
			AppCore.getInstance().killActivity(MyAccountActivity.class);
			break;
		case R.id.tv_recharge:// 充值
			AppCore.getInstance().openActivity(RechargeActivity.class);
			break;
		case R.id.ll_liushui:// 流水记录
			AppCore.getInstance().openActivity(LiuShuiActivity.class);
			break;
		case R.id.ll_hongbao:// 红包收发记录
			Intent intent_hongbao = new Intent(MyAccountActivity.this,
					HongBaoXiangXi.class);
			// Both record screens receive the same "hongbao" extra key with an empty value.
			intent_hongbao.putExtra("hongbao", "");
			AppCore.getInstance().openActivity(intent_hongbao);

			break;
		case R.id.ll_zhuanzhang:// 转账收发记录
			Intent intent = new Intent(MyAccountActivity.this,
					ZhuanZhangXiangqing.class);
			intent.putExtra("hongbao", "");
			AppCore.getInstance().openActivity(intent);
			break;
		case R.id.ll_duihuan:// 积分兑换
			// The exchange first fetches the current rate with a raw xUtils post, so status and
			// data are parsed here by hand; the popup is built only after the rate arrives, and a
			// failed request shows nothing beyond a printed message.
			RequestParams params_invitation = new RequestParams("http://api.service.example:8080/yingbao/api/score/rate");
			params_invitation.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());
			params_invitation.addQueryStringParameter("menuType", "");
			x.http().post(params_invitation,
					new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							System.out.println(arg0.getMessage());

						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(String arg0) {
							System.out.println(arg0);
							try {
								JSONObject root_json = new JSONObject(arg0);
								// Status "1" stores the data field as a double in jifenbili and
								// opens the popup; "0" shows the msg field as an error tip; any
								// other status does nothing. A missing status, data or msg key
								// throws JSONException, caught below, so no popup opens.
								if (root_json.getString("status").equals("1")) {

									jifenbili = Double.parseDouble(root_json
											.getString("data"));
									// The popup shows itself inside its constructor, so no
									// reference needs to be kept.
									new PopupWindows(MyAccountActivity.this,
											tv_withdrawals);
								} else if (root_json.getString("status").equals(
										"0")) {
									AppCore.getInstance().openErrorTip(
											MyAccountActivity.this,
											root_json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

			break;
		case R.id.tv_withdrawals:// 提现

			// Hides the soft keyboard before opening the withdrawal screen.
			hideKeyboard();
			AppCore.getInstance().openActivity(WithdrawalsActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the back button and title, then puts a settings icon on the right button that opens
	 * PaySetActivity with the member's mobile number, or runs the session-error logout when member
	 * is null.
	 */
	@SuppressWarnings("deprecation")
	protected void initHead() {
		setleftBtn();
		setTitle(R.string.my_account);
		setRightBtn(R.drawable.ic_wode_shezhi, "", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (member != null) {
					Bundle bl = new Bundle();
					bl.putString("phone", member.getMobileNo());
					AppCore.getInstance().openActivity(PaySetActivity.class, bl);
				} else {
					appSessionErrorLogout(MyAccountActivity.this);
				}
			}
		});
	}

	/**
	 * Finds btn_right, makes it visible, uses the drawable as its background and attaches the
	 * listener; the text argument is not applied. The deprecated getDrawable(int) and
	 * setBackgroundDrawable calls explain the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void setRightBtn(int iconSet, String text,
			android.view.View.OnClickListener click) {
		final Button btn = (Button) findViewById(R.id.btn_right);
		btn.setVisibility(View.VISIBLE);
		Drawable set = getResources().getDrawable(iconSet);
		btn.setBackgroundDrawable(set);
		btn.setOnClickListener(click);
	}

	/**
	 * Re-runs four independent requests on every resume, so balance, score, rate and badges
	 * refresh after returning from recharge, withdrawal or record screens; their callbacks may
	 * complete in any order.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		btn_fenxiang.setVisibility(View.VISIBLE);

		getMemberInfo();

		// 兑换率
		getExchange();

		HongBaoLiushui();
		ZhuanZhangLiushui();
	}

	/**
	 * Percent string from the exchange menu item; it stays "0" until getExchange succeeds, so a
	 * popup opened earlier parses 0 and computes a fee of 0.
	 */
	private String exchange = "0";

	/**
	 * 兑换率
	 */
	private void getExchange() {
		// Asks the menu list for menuType "exchange"; the first item's other field is taken as the
		// exchange percent.
		RequestParams params_invitation = new RequestParams("http://api.service.example:8080/yingbao/api/menu/list");
		params_invitation.addQueryStringParameter("token", AppMemberCommon
				.getInstance().getCurrentMember().getToken());
		params_invitation.addQueryStringParameter("menuType", "exchange");
		ApiHttpUtils.getInstance().doPost(params_invitation,
				new ApiHttpUtils.IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						try {
							// Only the first list element is used; an empty list or null data
							// throws and is caught below, leaving exchange at its previous value.
							if (appResponse.getStatus().equals("1")) {
								AppMenuListResponse tr = (AppMenuListResponse) ((List<?>) GsonUtils
										.getInstance()
										.fromJson(
												appResponse.getData()
														.toString(),
												new TypeToken<List<AppMenuListResponse>>() {
												}.getType())).get(0);
								exchange = tr.getOther();
							} else if (appResponse.getStatus().equals("2")) {// 返回错误提示，重新登录
								// Status "2" means the session is no longer valid, so the base
								// class's logout path runs instead of a toast.
								appSessionErrorLogout(MyAccountActivity.this);
							} else {
								AppCore.getInstance().toast(
										appResponse.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 红包未读提示
	 */
	public void HongBaoLiushui() {
		// Requests the count of unviewed records (chakan "0") of type "1"; ZhuanZhangLiushui sends
		// the same request with type "0".
		RequestParams requestParams = new RequestParams("http://api.service.example:8080/yingbao/api/account/selectBillNum");
		requestParams.addQueryStringParameter("token", AppMemberCommon
				.getInstance().getCurrentMember().getToken());
		requestParams.addQueryStringParameter("chakan", "0");
		requestParams.addQueryStringParameter("type", "1");
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			// Network errors are ignored, so the badge keeps whatever state it had.
			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String data) {
				System.out.println(data);
				try {
					JSONObject root_json = new JSONObject(data);
					// totalSize arrives as a string and is parsed; for example "3" shows the badge
					// with text 3, while "0" hides it. A missing key throws JSONException and
					// leaves the badge unchanged.
					int abc = Integer.parseInt(root_json.getString("totalSize"));

					if (abc > 0) {
						imv_hongbao_hongdian.setVisibility(View.VISIBLE);
						imv_hongbao_hongdian.setText(abc + "");
					} else {
						imv_hongbao_hongdian.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 转账
	 */
	public void ZhuanZhangLiushui() {
		RequestParams params_tixian = new RequestParams("http://api.service.example:8080/yingbao/api/account/selectBillNum");
		params_tixian.addQueryStringParameter("token", AppMemberCommon
				.getInstance().getCurrentMember().getToken());
		params_tixian.addQueryStringParameter("type", "0");
		params_tixian.addQueryStringParameter("chakan", "0");
		x.http().post(params_tixian, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {

				System.out.println(result);
				try {
					JSONObject root_json = new JSONObject(result);
					
					// Same count handling as the red-packet badge, applied to the transfer badge.
					int abc = Integer
							.parseInt(root_json.getString("totalSize"));

					if (abc > 0) {
						imv_zhuanzhang_hongdian.setVisibility(View.VISIBLE);
						imv_zhuanzhang_hongdian.setText(abc + "");
					} else {
						imv_zhuanzhang_hongdian.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/*
	 * 获取会员信息
	 */
	private void getMemberInfo() {
		// Only stores the response and posts message 1017; all parsing and view updates happen in
		// apiMessage.
		RequestParams rParams = new RequestParams("http://api.service.example:8080/yingbao/api/member/info");
		rParams.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(rParams,
				new ApiHttpUtils.IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						appApiResponse2 = appResponse;
						handler.sendEmptyMessage(1017);
						// Runs after the message is posted and calls getData() on the response, so
						// a null data field throws here inside the callback.
						System.out.println(appApiResponse2.getData().toString()
								+ "================================");
					}
				});
	}

	/*
	 * 加载兑换规则
	 */
	protected void initView() {
		// Loads the exchange-rule text (menuType "exchangeRule") and shows the first item's name
		// in tv_content; it runs from onCreate only, so the text is not refreshed on resume.
		RequestParams rParams = new RequestParams("http://api.service.example:8080/yingbao/api/menu/list");
		rParams.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		rParams.addQueryStringParameter("menuType", "exchangeRule");
		ApiHttpUtils.getInstance().doPost(rParams,
				new ApiHttpUtils.IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						try {
							// Same status branching and first-element parsing as getExchange; any
							// exception, including an empty list, is printed and leaves tv_content
							// unchanged.
							if (appResponse.getStatus().equals("1")) {
								AppMenuListResponse tr = (AppMenuListResponse) ((List<?>) GsonUtils
										.getInstance()
										.fromJson(
												appResponse.getData()
														.toString(),
												new TypeToken<List<AppMenuListResponse>>() {
												}.getType())).get(0);
								tv_content.setText(tr.getName());
							} else if (appResponse.getStatus().equals("2")) {// 返回错误提示，重新登录
								appSessionErrorLogout(MyAccountActivity.this);
							} else {
								AppCore.getInstance().toast(
										appResponse.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Handles id 1017: status "1" parses Member from the stored response and updates the screen
	 * and the global member; "2" warns that the account signed in elsewhere and opens the login
	 * alert; other statuses toast the server message.
	 */
	@Override
	protected void apiMessage(int msgId) {
		switch (msgId) {
		case 1017:
			try {
				if (appApiResponse2.getStatus().equals("1")) {
					// Replaces member with the server copy, which the exchange popup reads for
					// score and preScore.
					member = GsonUtils.getInstance().fromJson(
							appApiResponse2.getData().toString(), Member.class);
					// The three entries are re-enabled after every successful load.
					ll_duihuan.setEnabled(true);
					ll_hongbao.setEnabled(true);
					ll_zhuanzhang.setEnabled(true);
					// 设置会员信息到全局变量
					AppMemberCommon.getInstance().getCurrentMember()
							.setHeadPath(member.getHeadPath());
					AppMemberCommon.getInstance().getCurrentMember()
							.setMobileNo(member.getMobileNo());
					AppMemberCommon.getInstance().getCurrentMember()
							.setNickname(member.getNickname());
					AppMemberCommon.getInstance().getCurrentMember()
							.setSex(member.getSex());
					// A null balance or score throws NullPointerException, which the catch below
					// turns into a toast of its message.
					tv_balance.setText(member.getBalance().toString());
					tv_exchange.setText(member.getScore().toString());
				} else if (appApiResponse2.getStatus().equals("2")) {
					AppCore.getInstance().toast("您的账号已在别的设备登陆，请重新登陆！");
					openLoginAlert(MyAccountActivity.this);
				} else {
					AppCore.getInstance().toast(appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().toast(e.getMessage());
			}
			break;

		}
	}

	/**
	 * Full-screen exchange confirmation that shows the member's score and the money it converts
	 * to; it is shown from its constructor, and confirm submits the exchange.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_exchange, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// An empty BitmapDrawable background together with focusable and outside-touchable
			// lets back presses and outside touches dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown before its views are filled; the texts set below still appear because they
			// belong to the displayed content view.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
			Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_exchange = (TextView) view
					.findViewById(R.id.tv_exchange);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);

			tv_title.setText("");
			// This local tv_exchange belongs to the popup layout and hides the activity field of
			// the same name.
			tv_exchange.setText(member.getScore() + "");
			Integer feePercent = Integer.parseInt(exchange);
			// getPreScore is divided by 100 in whole numbers before the percent is applied,
			// dropping the remainder: preScore 1299 with percent 80 gives 1299 / 100 = 12, then 12
			// * 80 = 960.
			Long fee = member.getPreScore() / 100 * feePercent;
			BigDecimal baseFee = new BigDecimal(fee == null ? 0L : fee);
			// The fee is scaled by jifenbili percent and divided by 100 to two decimals with
			// rounding mode 6 (ROUND_HALF_EVEN): fee 960 with jifenbili 50 gives 960 * 0.5 = 480,
			// then 480 / 100 = 4.80.
			tv_price.setText(baseFee.multiply(
					new BigDecimal(jifenbili / 100))
					.divide(new BigDecimal(100), 2, 6) + "");

			bt_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dismiss();
				}
			});

			bt_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Submits the member's full preScore, not the computed fee, as the score to
					// convert.
					RequestParams requestParams = new RequestParams("http://api.service.example:8080/yingbao/api/score/score2money");
					requestParams.addQueryStringParameter("token",
							AppMemberCommon.getInstance().getCurrentMember()
									.getToken());
					requestParams.addQueryStringParameter("score", member
							.getPreScore() + "");
					ApiHttpUtils.getInstance().doPost(requestParams,
							new ApiHttpUtils.IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(
										AppResponse appResponse) {
									// Success opens ExchangeSuccessActivity; status "2" toasts
									// only when a current member exists and the isLogin setting is
									// true; other statuses toast the server message.
									if (appResponse.getStatus().equals("1")) {
										AppCore.getInstance().openActivity(
												ExchangeSuccessActivity.class);
									} else if (appResponse.getStatus().equals(
											"2")) {
										if (AppMemberCommon.getInstance()
												.getCurrentMember() != null
												&& AppSetting
														.getInstance()
														.getBoolean("isLogin",
																false)) {
											AppCore.getInstance()
													.toast("");
										}
									} else {
										AppCore.getInstance().toast(
												appResponse.getMsg());
									}
								}
							});
					// Dismisses as soon as the request is sent, without waiting for the response.
					dismiss();
				}
			});
		}
	}

	
	
	
	/**
	 * Rate from the score/rate request, stored just before PopupWindows is built and used as a
	 * percent in its price.
	 */
	private double jifenbili;
	/**
	 * Transfer amount text copied from PopupWindows2; inner classes refer to it as
	 * MyAccountActivity.this.jine because a local EditText and a constructor parameter share the
	 * name.
	 */
	private String jine;

	/**
	 * Target mobile number from PopupWindows2, sent as mobileNo by the transfer request.
	 */
	private String username;

	/**
	 * Transfer form for a target phone number and an amount; confirm checks both, stores them in
	 * the activity fields and opens the pay-password keypad.
	 */
	public class PopupWindows2 extends PopupWindow {
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_exchange2, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
			Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);

			final EditText editText = (EditText) view
					.findViewById(R.id.ed_zhuanzhang);
			final EditText jine = (EditText) view.findViewById(R.id.ed_jine);

			bt_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel also copies both inputs into the activity fields before dismissing.
					username = editText.getText().toString().trim();
					MyAccountActivity.this.jine = jine.getText().toString()
							.trim();
					dismiss();
				}
			});

			bt_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty phone number after trimming only toasts and keeps the form open;
					// the amount gets the same check next.
					if (editText.getText().toString().trim().equals("")
							|| editText.getText().toString().trim() == null) {
						AppCore.getInstance().toast("请输入手机号码");
					} else if (jine.getText().toString().trim().equals("")
							|| jine.getText().toString().trim() == null) {
						AppCore.getInstance().toast("");
					} else {
						username = editText.getText().toString().trim();
						MyAccountActivity.this.jine = jine.getText().toString().trim();
						TextView dd  =new TextView(MyAccountActivity.this);
						dd.setText(jine.getText().toString().trim());
						// The keypad popup is anchored on the amount field and receives the
						// trimmed amount text, which it shows and sends as the money value.
						new CheckPayPwdWindows(MyAccountActivity.this,
								jine,jine.getText().toString().trim());
						dismiss();
					}

				}

			});

		}
	}

	/**
	 * 支付密码确认popwindow
	 *
	 */
	public class CheckPayPwdWindows extends PopupWindow {
		/**
		 * Six-digit pay-password keypad: grid key clicks fill six boxes in order, and filling the
		 * sixth box verifies the password and then posts the transfer.
		 */
		GridView gridView;
		ArrayList<Map<String, String>> valueList;
		/**
		 * Index of the last filled box, from -1 (none filled) to 5 (all six filled).
		 */
		int currentIndex = -1;

		/**
		 * The six password boxes in entry order; the watcher joins their texts into strPassword in
		 * this order.
		 */
		TextView[] tvList;
		String strPassword;

		public CheckPayPwdWindows(Context mContext, View parent,
				final String jine) {
			View view = View.inflate(mContext, R.layout.view_check_pay_pwd,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			final TextView tv_pass1 = (TextView) view
					.findViewById(R.id.tv_pass1);
			final TextView tv_pass2 = (TextView) view
					.findViewById(R.id.tv_pass2);
			final TextView tv_pass3 = (TextView) view
					.findViewById(R.id.tv_pass3);
			final TextView tv_pass4 = (TextView) view
					.findViewById(R.id.tv_pass4);
			final TextView tv_pass5 = (TextView) view
					.findViewById(R.id.tv_pass5);
			final TextView tv_pass6 = (TextView) view
					.findViewById(R.id.tv_pass6);
			gridView = (GridView) view.findViewById(R.id.gv_keybord);

			valueList = new ArrayList<Map<String, String>>();
			tvList = new TextView[6];
			tvList[0] = tv_pass1;
			tvList[1] = tv_pass2;
			tvList[2] = tv_pass3;
			tvList[3] = tv_pass4;
			tvList[4] = tv_pass5;
			tvList[5] = tv_pass6;

			// Builds the key labels and attaches the adapter; adapter is an instance field
			// initializer, so it already exists when the constructor body calls setView.
			setView();

			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			TextView tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
			TextView tv_forget_pwd = (TextView) view
					.findViewById(R.id.tv_forget_pwd);
			tv_price2.setText(jine);
			// The forget-password link is hidden, so its dismiss listener never fires while
			// hidden.
			tv_forget_pwd.setVisibility(View.GONE);
			tv_forget_pwd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}

			});

			iv_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Watches only the sixth box; typing the last digit gives it length 1 and triggers
			// submission, while backspace clearing it gives length 0 and returns early.
			tvList[5].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() != 1) {
						return;
					}

					// Rebuilt from scratch on each submission so earlier attempts leave nothing
					// behind.
					strPassword = "";
					for (int i = 0; i < 6; i++) {
						strPassword += tvList[i].getText().toString().trim();
					}

					RequestParams params = new RequestParams("");
					params.addQueryStringParameter("token", AppMemberCommon
							.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("", strPassword);
					ApiHttpUtils.getInstance().doPost(params,
							new ApiHttpUtils.IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(
										AppResponse appResponse) {
									// Hides AppCore's progress dialog as soon as the verification
									// response arrives.
									AppCore.getInstance().progressDialogHide();

									// Verification success posts the transfer with mobileNo =
									// username, money = the amount passed to this popup, status
									// "0" and an empty remark, then dismisses without waiting for
									// the transfer result.
									if (appResponse.getStatus().equals("1")) {
										RequestParams requestZhuanz = new RequestParams(
												"https://api.example:8080/app/api//account/transferAccounts");
										requestZhuanz
												.addQueryStringParameter(
														"token",
														AppMemberCommon
																.getInstance()
																.getCurrentMember()
																.getToken());
										requestZhuanz
												.addQueryStringParameter(
														"mobileNo",
														username);
										requestZhuanz
												.addQueryStringParameter(
														"money",
														jine);
										requestZhuanz
												.addQueryStringParameter(
														"",
														strPassword);
										requestZhuanz
												.addQueryStringParameter(
														"status",
														"0");
										requestZhuanz
												.addQueryStringParameter(
														"remark",
														"");
										x.http().post(requestZhuanz,
												new Callback.CommonCallback<String>() {

													@Override
													public void onCancelled(
															CancelledException arg0) {

													}

													@Override
													public void onError(
															Throwable arg0,
															boolean arg1) {
														// Transfer network errors are reported only as a
														// toast of the exception message.
														AppCore.getInstance()
																.toast(""
																		+ arg0.getMessage());
													}

													@Override
													public void onFinished() {

													}

													@Override
													public void onSuccess(
															String arg0) {
														try {

															JSONObject js = new JSONObject(
																	arg0);
															// Branches on the integer status read from the
															// transfer response, each case showing its own
															// toast; malformed JSON is printed instead.
															int status = js
																	.getInt("");
															if (status == 0) {
																AppCore.getInstance()
																		.toast("");
															} else if (status == 1001) {
																AppCore.getInstance()
																		.toast("");
															} else if (status == 1000) {
																AppCore.getInstance()
																		.toast("");
															} else {
																AppCore.getInstance()
																		.toast("");
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});

										// Closes the keypad right after the transfer request is
										// sent.
										dismiss();
									} else if (appResponse.getStatus().equals(
											AppResponseCode.FAIL)) {
										//抖动效果
										Animation shake = AnimationUtils.loadAnimation(MyAccountActivity.this,
							                    R.anim.shake);
										// A failed password shakes all six boxes but does not
										// clear them, so currentIndex stays 5 and new digits are
										// ignored until the user backspaces.
										tv_pass1.startAnimation(shake);
										tv_pass2.startAnimation(shake);
										tv_pass3.startAnimation(shake);
										tv_pass4.startAnimation(shake);
										tv_pass5.startAnimation(shake);
										tv_pass6.startAnimation(shake);
										AppCore.getInstance().toast("");
									} else if (appResponse.getStatus().equals(
											"2")) {// 返回错误提示，重新登录
										appSessionErrorLogout(MyAccountActivity.this);
									} else {
										AppCore.getInstance().toast(
												appResponse.getMsg());
									}
								}
							});
				}
			});
		}

		/**
		 * Fills valueList with twelve entries for i = 1..12, so positions 0–8 hold "1"–"9",
		 * position 10 holds "0", and positions 9 and 11 hold the entries for i == 10 and i == 12.
		 */
		private void setView() {
			for (int i = 1; i < 13; i++) {
				Map<String, String> map = new HashMap<String, String>();
				if (i < 10) {
					map.put("name", String.valueOf(i));
				} else if (i == 10) {
					map.put("name", "");
				} else if (i == 11) {
					map.put("name", String.valueOf(0));
				} else if (i == 12) {
					map.put("name", "");
				}
				valueList.add(map);
			}
			gridView.setAdapter(adapter);

			// 点击事件
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0–8 and 10 are digit keys, and position 9 does nothing. The digit
					// goes into the box after currentIndex: at -1 it fills the first box and
					// currentIndex becomes 0; at 5 all boxes are full and the press is ignored.
					if (position < 11 && position != 9) { // 点击0~9按钮
						if (currentIndex >= -1 && currentIndex < 5) {
							tvList[++currentIndex].setText(valueList.get(
									position).get("name"));
						}
					} else {
						// Position 11 is backspace: it clears the box at currentIndex and then
						// decrements, so at 2 the third box is cleared and currentIndex becomes 1;
						// at -1 nothing happens.
						if (position == 11) { // 点击退格键
							if (currentIndex - 1 >= -1) {
								tvList[currentIndex--].setText("");
							}
						}
					}
				}
			});
		}

		/**
		 * Renders the twelve keys from valueList, reusing rows through ViewHolder tags; position
		 * 11 shows the delete icon, position 9 keeps the layout's default background, and every
		 * other key gets the selector background.
		 */
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = View.inflate(MyAccountActivity.this,
							R.layout.item_gride, null);
					holder = new ViewHolder();
					holder.btnKey = (TextView) convertView
							.findViewById(R.id.btn_keys);
					holder.btnDel = (ImageView) convertView
							.findViewById(R.id.btn_del);
					holder.llBg = (RelativeLayout) convertView
							.findViewById(R.id.ll_bg);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.btnKey.setText(valueList.get(position).get("name"));
				if (position != 9) {
					if (position == 11) {
						holder.btnDel.setVisibility(View.VISIBLE);
					} else {
						holder.llBg.setBackgroundResource(R.drawable.selector_gride);
					}
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return valueList.get(position);
			}

			@Override
			public int getCount() {
				return valueList.size();
			}
		};

		/**
		 * Caches one grid cell's label, delete icon and background container, so recycled cells
		 * skip findViewById.
		 */
		public final class ViewHolder {
			public TextView btnKey;
			public ImageView btnDel;
			private RelativeLayout llBg;
		}
	}
}
