/*
 * Shows a deposit payment screen for an order passed in through the intent, loads the member's
 * balance, and lets the user pay the deposit by account balance, Alipay or WeChat. Pressing pay
 * opens a confirmation dialog and then a server check of the order number, and the selected
 * pay_type decides which payment branch runs. Most network callbacks store their response in the
 * inherited appApiResponse and post a code to the inherited handler, which lands in apiMessage.
 * Balance payment passes through a six-digit password popup first. Alipay results come back
 * through mHandler and WeChat results through static fields read in onResume. Each successful path
 * ends in paySuccess.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppWeixinPayResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.bean.enums.PayType;
import com.belriria.yingbao.config.AppResponseCode;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.zfbapi.PayResult;
import com.belriria.yingbao.zfbapi.YingbaoPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * onCreate uses the injected views right after super.onCreate, so they must already be bound by
 * the time that call returns.
 */
@ContentView(R.layout.activity_pay_rarnest)
public class PayRarnestActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;

	// 下单
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;
	/**
	 * Holds the confirmation dialog so that both of its button listeners can dismiss the same
	 * instance.
	 */
	private AlertDialog alertDialog;

	// 支付方式
	private int pay_type = 1; // 支付方式 1:余额 2 支付宝 3 微信

	// 单选支付方式
	@ViewInject(R.id.radiogroup_1)
	private CheckBox radiogroup_1;
	@ViewInject(R.id.radiogroup_2)
	private CheckBox radiogroup_2;
	@ViewInject(R.id.radiogroup_3)
	private CheckBox radiogroup_3;

	@ViewInject(R.id.rl_1)
	private RelativeLayout rl_1;
	@ViewInject(R.id.rl_2)
	private RelativeLayout rl_2;
	@ViewInject(R.id.rl_3)
	private RelativeLayout rl_3;

	/**
	 * Stays null until the member-info response succeeds; the pay button is enabled only at that
	 * point, so the balance comparison in onClick always has a member to read.
	 */
	private Member member;
	/**
	 * The order read from the intent; its trade number keys the check, payment and status
	 * requests.
	 */
	private AppOrderPayResponse order;
	/**
	 * Cart entry numbers sent to the cart delete request after a successful payment and passed on
	 * to the success screen.
	 */
	private String shopCarNoStrings;
	/**
	 * Only forwarded to the success screen, with null turned into an empty string.
	 */
	private String delete_cart_optional;

	private IWXAPI api;
	/**
	 * Set just before the WeChat request is sent, so that onResume can tell that the return to
	 * this screen should be treated as a WeChat result.
	 */
	private boolean begin_weixin_pay = false;
	private Context context = this;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// The payment only starts from the positive button. The order is checked on the server
			// first, and only status "1" goes on to the payment branch.
			alertDialog = new AlertDialog.Builder(this).setMessage("\n是否仔细阅读交易说明，是否继续付款\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
					MobclickAgent.onEvent(context, "buy");
					// A status of "0" shows the server message. Any other status falls through
					// both branches and does nothing.
					final RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/check");
					params.addQueryStringParameter("orderno", order.getTradeNo());
					System.out.println(order.getTradeNo());
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							if (appResponse.getStatus().equals("1")) {// 成功
								switch (pay_type) {
								case 1:// 余额支付
									// Pays by balance only when the deposit is not greater than
									// the balance. For example, a deposit of 50 with a balance of
									// 30 shows the tip, while 30 against 30 goes on to the
									// password check.
									if (order.getDeposit().compareTo(member.getBalance()) == 1) {
										AppCore.getInstance().openTip(PayRarnestActivity.this, "账户余额不足");
									} else {
										checkPayPassword();
									}
									break;
								case 2: // 支付宝
									// The Alipay path shows its own progress dialog here. It is
									// hidden when the Alipay result arrives, or later by the
									// status check.
									AppCore.getInstance().submitProgressDialogShow(context);
									zhifubao_pay();
									break;
								case 3: // 微信
									get_weixin_params();
									break;
								}
							} else if (appResponse.getStatus().equals("0")) {
								AppCore.getInstance().openErrorTip(PayRarnestActivity.this, appResponse.getMsg());
							}
						}
					});
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					alertDialog.dismiss();
				}
			}).create();
			// Not cancelable, so only the two buttons can close the dialog.
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		case R.id.rl_1:
			// A row click sets pay_type and swaps the button drawables but leaves the checked
			// states alone. The checkbox listeners set pay_type from the checked state instead, so
			// whichever of the two ran last decides the method.
			pay_type = 1;
			radiogroup_1.setButtonDrawable(R.drawable.ic_gouwuche_zhifu_xuanze);
			radiogroup_2.setButtonDrawable(R.drawable.fangkuai);
			radiogroup_3.setButtonDrawable(R.drawable.fangkuai);
			break;
		case R.id.rl_2:
			pay_type = 2;
			radiogroup_2.setButtonDrawable(R.drawable.ic_gouwuche_zhifu_xuanze);
			radiogroup_1.setButtonDrawable(R.drawable.fangkuai);
			radiogroup_3.setButtonDrawable(R.drawable.fangkuai);
			break;
		case R.id.rl_3:
			pay_type = 3;
			radiogroup_3.setButtonDrawable(R.drawable.ic_gouwuche_zhifu_xuanze);
			radiogroup_2.setButtonDrawable(R.drawable.fangkuai);
			radiogroup_1.setButtonDrawable(R.drawable.fangkuai);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays disabled until the member info has loaded (case 1017), because the balance branch
		// needs member.
		btn_pay.setEnabled(false);
		btn_pay.setOnClickListener(this);
		radiogroup_1 = (CheckBox) findViewById(R.id.radiogroup_1);
		radiogroup_2 = (CheckBox) findViewById(R.id.radiogroup_2);
		radiogroup_3 = (CheckBox) findViewById(R.id.radiogroup_3);

		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		initHead();
		initView();
		FdApplication.WeiXinType = 2;
	}

	// 钱包余额支付
	private void yue_pay() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/yuepayDeposit");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		// The order number is sent with "dj" in front of it; for example, trade number A1 is sent
		// as "djA1".
		params.addQueryStringParameter("orderNo", "dj" + order.getTradeNo());
		System.out.println(order.getTradeNo() + "===========================");
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1039);
			}
		});
		// Shown after the request has been posted; it is hidden in apiMessage case 1039.
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	private void zhifubao_pay() {
		// Builds the Alipay order string from the same text for subject and body, the deposit as
		// the amount, the trade number and a server notify callback. The signature is then
		// URL-encoded and appended together with the sign type.
		String orderInfo = YingbaoPay.getOrderInfo("影宝定金在线支付" + order.getTradeNo() + "订单", "影宝定金在线支付" + order.getTradeNo() + "订单", order.getDeposit().toString(), order.getTradeNo(), "http://api.example:8080/yingbao/api/zhifubaopay/order/notifyCallBack");
		String sign = YingbaoPay.sign(orderInfo);
		try {
			// If encoding fails, the progress dialog is hidden but the method still goes on with
			// the unencoded signature.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppCore.getInstance().progressDialogHide();
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + YingbaoPay.getSignType();
		// PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread and
		// posts the raw result string to mHandler as what 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayRarnestActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Asks the server for the final deposit status, sending the payment method name that matches
	 * pay_type. The response comes back as code 1036. It is called after an Alipay "9000" result
	 * and after a WeChat result with error code 0.
	 */
	private void checkPayStatus() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/payDepositDetail");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("orderNo", order.getTradeNo());
		switch (pay_type) {
		case 1:
			params.addQueryStringParameter("payType", PayType.yu_e.toString());
			break;
		case 2:
			params.addQueryStringParameter("payType", PayType.zhifubao.toString());
			break;
		case 3:
			params.addQueryStringParameter("payType", PayType.weixin.toString());
			break;
		}
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1036);
			}
		});
		AppCore.getInstance().updateProgressDialogShow(this);
	}

	/**
	 * Sends the cart delete request without waiting for it; a failure only shows a toast. It then
	 * opens the success screen with the amounts and closes this activity.
	 */
	private void paySuccess() {
		// 删除购物车
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/shopCar/deleteList");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("start", "0");
		params.addQueryStringParameter("shopCarNoString", shopCarNoStrings);
		params.addQueryStringParameter("limit", "10");
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				AppCore.getInstance().toast("修改购物车失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
			}
		});
		// 对于这里支付完就跳转
		Bundle bundle = new Bundle();
		bundle.putString("earnest_money", order.getDeposit().toString());
		bundle.putString("total_price", order.getTotalFee().toString());
		// Null cart values are sent as empty strings, so the success screen always receives a
		// string.
		bundle.putString("shopCarNoStrings", shopCarNoStrings == null ? "" : shopCarNoStrings);
		bundle.putString("delete_cart_optional", delete_cart_optional == null ? "" : delete_cart_optional);
		AppCore.getInstance().openActivity(PayRarnestSuccessActivity.class, bundle);
		AppCore.getInstance().killActivity(PayRarnestActivity.class);
	}

	protected void initHead() {
		setleftBtn();
		setTitle(getResources().getString(R.string.pay_rarnest));
	}

	/**
	 * Only what 1, the Alipay result posted by zhifubao_pay, is handled here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Parses the raw string returned by PayTask.pay to get the result status.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 再次查询支付的最终结果
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								checkPayStatus();
							} catch (Exception e) {
								AppCore.getInstance().progressDialogHide();
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					// Status "8000" shows a retry tip. Any other status other than "9000" only
					// hides the progress dialog.
					if (TextUtils.equals(resultStatus, "8000")) {
						AppCore.getInstance().openTip(PayRarnestActivity.this, "支付失败，请稍后重试");
					} else {
						// 支付失败
						AppCore.getInstance().progressDialogHide();
					}
				}
				break;
			}
		}
	};

	/**
	 * getStringExtra returns null when an extra is absent, so both cart fields can end up null;
	 * paySuccess handles that.
	 */
	protected void initView() {
		try {
			shopCarNoStrings = this.getIntent().getStringExtra("shopCarNoStrings");

		} catch (Exception e) {
			shopCarNoStrings = "";
			e.printStackTrace();
		}
		try {
			delete_cart_optional = this.getIntent().getStringExtra("delete_cart_optional");
		} catch (Exception e) {
			delete_cart_optional = "";
			e.printStackTrace();
		}
		// Expects the order as a Serializable under the "object" extra; the price shown comes from
		// its deposit.
		order = (AppOrderPayResponse) this.getIntent().getExtras().getSerializable("object");
		tv_price.setText("" + order.getDeposit());
		// Makes the three checkboxes behave as a single choice. Checking one sets pay_type and
		// unchecks the others; unchecking never changes pay_type. For example, checking the second
		// box while the first is checked sets pay_type to 2, and the first box's listener then
		// receives false and does nothing.
		radiogroup_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if (checked) {
					pay_type = 1;
					radiogroup_2.setChecked(false);
					radiogroup_3.setChecked(false);
				}
			}
		});
		radiogroup_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if (checked) {
					pay_type = 2;
					radiogroup_1.setChecked(false);
					radiogroup_3.setChecked(false);
				}
			}
		});
		radiogroup_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				if (checked) {
					pay_type = 3;
					radiogroup_1.setChecked(false);
					radiogroup_2.setChecked(false);
				}
			}
		});
		// Loads the member last; its response enables the pay button.
		getMemberInfo();
	}

	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
			// 个人信息
			case 1017:
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// Parses the member, shows the balance, enables paying and copies the profile
					// fields into the cached current member.
					member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
					tv_balance.setText("（账户余额：¥" + member.getBalance().toString() + "）");
					btn_pay.setEnabled(true);
					AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
					AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
					AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
					AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
				break;
			// 查询支付结果
			case 1036:
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					paySuccess();
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openTip(PayRarnestActivity.this, "支付失败，请稍后重试");
				}
				break;
			// 余额支付定金
			case 1039:
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					paySuccess();
				} else {
					if (appApiResponse.getStatus().equals("2")) {
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance().toast(appApiResponse.getMsg());
					}
				}
				break;
			// WeChat parameters: on success the progress dialog stays up until onResume handles
			// the return from WeChat. It is hidden here only when the status is neither "1" nor
			// "2".
			case 1043:
				if (appApiResponse.getStatus().equals("1")) {
					AppWeixinPayResponse winxinparams = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), AppWeixinPayResponse.class);
					weixin_pay(winxinparams);
				} else {
					if (appApiResponse.getStatus().equals("2")) {
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance().progressDialogHide();
						AppCore.getInstance().toast(appApiResponse.getMsg());
					}
				}
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	// 微信参数获取
	private void get_weixin_params() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/weixinParam");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("orderNo", order.getTradeNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1043);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Sends the payment request to WeChat using the server-provided parameters. If the installed
	 * WeChat reports a supported API level below the required threshold, only an
	 * install-or-upgrade tip is shown.
	 */
	private void weixin_pay(AppWeixinPayResponse winxinparams) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 微信版本需支持支付
		if (api.getWXAppSupportAPI() < 570425345) {
			AppCore.getInstance().openErrorTip(context, "请安装或升级微信版本！");
		} else {
			PayReq req = new PayReq();
			req.appId = winxinparams.getAppid();
			req.partnerId = winxinparams.getPartnerid();
			req.prepayId = winxinparams.getPrepayid();
			req.nonceStr = winxinparams.getNoncestr();
			req.timeStamp = winxinparams.getTimestamp();
			// The package field is fixed to this value; the other fields come from the server.
			req.packageValue = "Sign=WXPay";
			req.sign = winxinparams.getSign();
			// Set before sendReq so that the next onResume, after returning from WeChat, reads the
			// result.
			begin_weixin_pay = true;
			api.sendReq(req);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (begin_weixin_pay) {
			AppCore.getInstance().progressDialogHide();
			begin_weixin_pay = false;
			if (Constants.WEIXINERRCODE == 0) {
				checkPayStatus();
			} else {
				if (Constants.WEIXINMESS != null && !"".equals(Constants.WEIXINMESS)) {
					AppCore.getInstance().openErrorTip(this, Constants.WEIXINMESS);
				}
			}
			Constants.WEIXINMESS = "";
			Constants.WEIXINERRCODE = 999;
		}
	}

	// 获取个人信息
	private void getMemberInfo() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/member/info");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1017);
			}
		});
		AppCore.getInstance().updateProgressDialogShow(this);
	}

	/**
	 * Asks whether a pay password is set. Data "Y" opens the password popup anchored to
	 * tv_balance; otherwise a dialog offers to open the password setup screen. This callback
	 * handles the response directly instead of going through the handler.
	 */
	protected void checkPayPassword() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/account/isSetAccountPwd");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				try {
					if (appResponse.getStatus().equals("1")) {
						if ("Y".equals(appResponse.getData())) {
							// 设置了支付密码
							hideKeyboard();
							new CheckPayPwdWindows(PayRarnestActivity.this, tv_balance);
						} else {
							final AlertDialog alertDialog = new AlertDialog.Builder(PayRarnestActivity.this).create();
							alertDialog.setMessage("您还未设置支付密码，前往设置？");
							alertDialog.setButton2("是", new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(PayRarnestActivity.this, YanZhengMiBaoActivity.class);
									// Opens the setup screen with the "flag" extra set to false.
									intent.putExtra("flag", false);
									AppCore.getInstance().openActivity(intent);
								}
							});
							alertDialog.setButton("否", new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
								}
							});
							alertDialog.show();
						}
					} else if (appResponse.getStatus().equals("2")) {
						appSessionErrorLogout(PayRarnestActivity.this);
					} else {
						AppCore.getInstance().toast(appResponse.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 密码弹出框 下方弹出
	 */
	public class CheckPayPwdWindows extends PopupWindow {

		GridView gridView;

		String strPassword;
		ArrayList<Map<String, String>> valueList;
		TextView[] tvList;
		/**
		 * Ranges from -1, meaning no cell is filled, to 5, meaning all six are filled.
		 */
		int currentIndex = -1;// 用于记录当前输入密码格位置

		public CheckPayPwdWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_check_pay_pwd, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			final TextView tv_pass1 = (TextView) view.findViewById(R.id.tv_pass1);
			final TextView tv_pass2 = (TextView) view.findViewById(R.id.tv_pass2);
			final TextView tv_pass3 = (TextView) view.findViewById(R.id.tv_pass3);
			final TextView tv_pass4 = (TextView) view.findViewById(R.id.tv_pass4);
			final TextView tv_pass5 = (TextView) view.findViewById(R.id.tv_pass5);
			final TextView tv_pass6 = (TextView) view.findViewById(R.id.tv_pass6);

			gridView = (GridView) view.findViewById(R.id.gv_keybord);
			valueList = new ArrayList<Map<String, String>>();
			tvList = new TextView[6];
			tvList[0] = tv_pass1;
			tvList[1] = tv_pass2;
			tvList[2] = tv_pass3;
			tvList[3] = tv_pass4;
			tvList[4] = tv_pass5;
			tvList[5] = tv_pass6;

			setView();

			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			TextView tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
			TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
			tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The forget-password link only closes the popup.
					dismiss();
				}
			});
			tv_price2.setText("￥" + order.getDeposit().toString());
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Only the sixth cell is watched. When it receives a digit, all six cells are joined
			// and checked on the server. Clearing it with backspace gives length 0, so no request
			// is sent.
			tvList[5].addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() == 1) {
						// 获取密码
						strPassword = "";
						for (int i = 0; i < 6; i++) {
							strPassword += tvList[i].getText().toString().trim();
						}
						RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/account/checkAccountPwd");
						params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken()); // 登录成功后返回的token
						params.addQueryStringParameter("pwd", strPassword);
						ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(AppResponse appResponse) {
								AppCore.getInstance().progressDialogHide();
								if (appResponse.getStatus().equals("1")) {
									// A correct password closes the popup and starts the balance
									// charge.
									dismiss();
									yue_pay();
								} else if (appResponse.getStatus().equals(AppResponseCode.FAIL)) {
									// 增加抖动
									Animation shake = AnimationUtils.loadAnimation(PayRarnestActivity.this, R.anim.shake);
									tv_pass1.startAnimation(shake);
									tv_pass2.startAnimation(shake);
									tv_pass3.startAnimation(shake);
									tv_pass4.startAnimation(shake);
									tv_pass5.startAnimation(shake);
									tv_pass6.startAnimation(shake);
									AppCore.getInstance().toast("支付密码错误");
									dismiss();
								} else if (appResponse.getStatus().equals("2")) {
									appSessionErrorLogout(PayRarnestActivity.this);
									dismiss();
								} else {
									AppCore.getInstance().toast(appResponse.getMsg());
									dismiss();
								}
							}
						});
					}
				}
			});

		}

		/**
		 * Builds the twelve keys. Positions 0 to 8 hold digits 1 to 9, position 9 is blank,
		 * position 10 holds "0" and position 11 is blank (backspace). For example, i = 11 is added
		 * at position 10 with the name "0".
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
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Digits fill the next cell only while fewer than six are filled. The index is
					// incremented before writing, so from -1 a tap on "7" fills cell 0.
					if (position < 11 && position != 9) { // 点击0~9按钮
						if (currentIndex >= -1 && currentIndex < 5) {
							tvList[++currentIndex].setText(valueList.get(position).get("name")); // 设置当前格的内容
						}
					} else {
						// Backspace clears the current cell and then steps back. At -1 the check
						// (-2 >= -1) fails, so nothing happens.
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
		 * 自定义适配器
		 * 
		 */
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return valueList.size();
			}

			@Override
			public Object getItem(int position) {
				return valueList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_gride, null);
					viewHolder = new ViewHolder();
					viewHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
					viewHolder.btnDel = (ImageView) convertView.findViewById(R.id.btn_del);
					viewHolder.llBg = (RelativeLayout) convertView.findViewById(R.id.ll_bg);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.btnKey.setText(valueList.get(position).get("name"));
				// Position 9 gets neither a background nor an icon, so it is an inert blank key.
				// Position 11 shows the delete icon, and all other keys get the press selector
				// background.
				if (position != 9) {
					if (position == 11) {
						viewHolder.btnDel.setVisibility(View.VISIBLE);
					} else {
						viewHolder.llBg.setBackgroundResource(R.drawable.selector_gride);
					}
				}

				return convertView;
			}
		};

		/**
		 * Caches the key views in each cell's tag so that recycled cells skip repeated lookups.
		 */
		public final class ViewHolder {
			public TextView btnKey;
			public ImageView btnDel;
			private RelativeLayout llBg;
		}

	}
}
