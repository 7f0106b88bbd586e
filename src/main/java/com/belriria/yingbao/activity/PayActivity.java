/*
 * Collects the outstanding amount on an order, which is its real price minus its deposit, through
 * one of three channels: account balance, Alipay or WeChat. initView first fetches the member
 * record, and the pay button stays disabled until that fetch succeeds, so the balance check always
 * has a member to read. Each network callback stores its reply in appApiResponse and posts a
 * numeric code to handler, and apiMessage switches on those same codes (1017, 1040, 1043, 1036).
 * Balance payment goes through a confirmation dialog, a password check and the six-digit keypad
 * popup before yue_pay runs. Alipay returns through mHandler, and WeChat returns through onResume;
 * both then ask the server for the order's payment status.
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
import com.belriria.yingbao.bean.AppOrderListResponse;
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

/**
 * 支付
 * 
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.radiogroup_1)
	private CheckBox radiogroup_1;

	@ViewInject(R.id.radiogroup_2)
	private CheckBox radiogroup_2;

	@ViewInject(R.id.radiogroup_3)
	private CheckBox radiogroup_3;

	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;

	@ViewInject(R.id.btn_pay)
	private Button btn_pay;

	@ViewInject(R.id.rl_1)
	private RelativeLayout rl_1;

	@ViewInject(R.id.rl_2)
	private RelativeLayout rl_2;

	@ViewInject(R.id.rl_3)
	private RelativeLayout rl_3;

	private AppOrderListResponse order;

	/**
	 * Selected channel, shared by the click handlers, checkPayStatus and paySuccess; 1 is balance,
	 * 2 is Alipay, 3 is WeChat.
	 */
	private int pay_type = 1;// 1 默认余额 2 支付宝 3 微信

	private AlertDialog alertDialog;

	/**
	 * Set just before the WeChat request is sent and cleared in onResume, so only the first resume
	 * after a WeChat hand-off reads the shared WeChat result.
	 */
	private boolean begin_weixin_pay = false;

	private Member member;

	private IWXAPI api;

	private Context context = this;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// Only the balance channel asks for confirmation first; Alipay and WeChat start at
			// once.
			switch (pay_type) {
			case 1:
				alertDialog = new AlertDialog.Builder(this)
						.setMessage("\n是否仔细阅读交易说明，是否继续付款\n")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										alertDialog.dismiss();// 隐藏对话框
										MobclickAgent.onEvent(PayActivity.this,
												"buy");
										switch (pay_type) {
										case 1:
											// BigDecimal.compareTo returns 1 only when the deposit
											// is greater than the balance, e.g. deposit 100
											// against balance 80 gives 1 and shows the shortfall
											// tip. member is non-null here because btn_pay is
											// enabled only after the 1017 reply has set it.
											if (order.getDeposit().compareTo(
													member.getBalance()) == 1) {
												AppCore.getInstance()
														.openTip(
																PayActivity.this,
																"账户余额不足");
											} else {
												checkPayPassword();
											}
											break;
										case 2:
											AppCore.getInstance()
													.submitProgressDialogShow(
															context);
											zhifubao_pay();
											break;
										case 3:
											get_weixin_params();
											break;

										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										alertDialog.dismiss();// 隐藏对话框
									}
								}).create();
				alertDialog.setCancelable(false);
				alertDialog.show();

				break;
			case 2:
				AppCore.getInstance().submitProgressDialogShow(this);
				zhifubao_pay();
				break;

			case 3:
				get_weixin_params();
				break;
			}
			break;

		// The three row clicks keep the check icons mutually exclusive by hand: the chosen box
		// gets the selected drawable and the other two get the plain square.
		case R.id.rl_1:
			pay_type = 1;
			radiogroup_1
					.setButtonDrawable(R.drawable.ic_gouwuche_zhifu_xuanze);
			radiogroup_2.setButtonDrawable(R.drawable.fangkuai);
			radiogroup_3.setButtonDrawable(R.drawable.fangkuai);
			break;


		case R.id.rl_2:
			pay_type = 2;
			radiogroup_2
					.setButtonDrawable(R.drawable.ic_gouwuche_zhifu_xuanze);
			radiogroup_1.setButtonDrawable(R.drawable.fangkuai);
			radiogroup_3.setButtonDrawable(R.drawable.fangkuai);
			break;

		case R.id.rl_3:
			pay_type = 3;
			radiogroup_3
					.setButtonDrawable(R.drawable.ic_gouwuche_zhifu_xuanze);
			radiogroup_2.setButtonDrawable(R.drawable.fangkuai);
			radiogroup_1.setButtonDrawable(R.drawable.fangkuai);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		FdApplication.WeiXinType = 3;
	}

	protected void initHead() {
		setleftBtn();
		setTitle(R.string.pay);
	}

	protected void initView() {
		getMemberInfo();
		// The order arrives as a Serializable extra under "object". It must be present, because
		// the price line below dereferences it at once.
		order = (AppOrderListResponse) getIntent().getSerializableExtra(
				"object");
		// Shows the amount still owed, e.g. real price 500 and deposit 100 display 400.
		tv_price.setText(order.getRealPrice().subtract(order.getDeposit())
				.toString());
		// Checking one box records its channel and unchecks the other two. Unchecking never
		// changes pay_type, so the last checked box wins.
		radiogroup_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pay_type = 1;
					radiogroup_2.setChecked(false);
					radiogroup_3.setChecked(false);
				}
			}
		});
		radiogroup_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pay_type = 2;
					radiogroup_1.setChecked(false);
					radiogroup_3.setChecked(false);
				}
			}
		});
		radiogroup_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pay_type = 3;
					radiogroup_1.setChecked(false);
					radiogroup_2.setChecked(false);
				}
			}
		});
		// Kept disabled until the member fetch (code 1017) succeeds and re-enables it.
		btn_pay.setEnabled(false);
		btn_pay.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// Reply to yue_pay. Status "1" opens the success screen, "2" means the session has expired
		// and logs out, and anything else shows the server message.
		case 1040:// 余额支付
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {// 成功
					paySuccess();

				} else if (appApiResponse.getStatus().equals("2")) {// session过期 登录
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		// Reply to getMemberInfo. On success it parses the member, shows its balance and copies
		// head path, mobile, nickname and sex into the cached current member before enabling
		// payment.
		case 1017:// 会员信息
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {// 成功
					member = GsonUtils.getInstance().fromJson(
							appApiResponse.getData().toString(), Member.class);
					tv_balance.setText("（账户余额：¥"
							+ member.getBalance().toString() + "）");
					AppMemberCommon.getInstance().getCurrentMember()
							.setHeadPath(member.getHeadPath());
					AppMemberCommon.getInstance().getCurrentMember()
							.setMobileNo(member.getMobileNo());
					AppMemberCommon.getInstance().getCurrentMember()
							.setNickname(member.getNickname());
					AppMemberCommon.getInstance().getCurrentMember()
							.setSex(member.getSex());
					btn_pay.setEnabled(true);
				} else if (appApiResponse.getStatus().equals("2")) {// session过期 登录
					AppCore.getInstance().toast("请求失败！");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		// Reply to get_weixin_params. On success the progress dialog is left showing; onResume
		// hides it once the user comes back from WeChat.
		case 1043:// 微信支付参数
			try {

				if (appApiResponse.getStatus().equals("1")) {// 成功
					AppWeixinPayResponse winxinparams = GsonUtils.getInstance()
							.fromJson(appApiResponse.getData().toString(),
									AppWeixinPayResponse.class);
					weixin_pay(winxinparams);

				} else if (appApiResponse.getStatus().equals("2")) {// session过期 登录
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().progressDialogHide();
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		// Reply to checkPayStatus, which is shared by the Alipay and WeChat paths.
		case 1036:// 支付状态
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {// 成功
					paySuccess();
				} else if (appApiResponse.getStatus().equals("2")) {// session过期 登录
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openTip(this, "支付失败，请稍后重试");
				}
			} catch (Exception e) {
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		}
	}

	/**
	 * Asks the server to pay the order from the account balance. It runs only after the keypad
	 * password has been accepted, and its reply comes back as code 1040.
	 */
	private void yue_pay() {
		RequestParams params = new RequestParams(
				"http://api.service.example:8080/yingbao/api/order/yuepayBalancePayment");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("orderNo", order.getOrderNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1040);
			}
		});
		// The progress dialog is shown after the request is queued; the 1040 branch hides it.
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Opens the success screen with the channel and the full real price (not the remaining
	 * amount), then closes this activity.
	 */
	private void paySuccess() {
		Bundle bundle = new Bundle();
		bundle.putInt("payType", pay_type);
		bundle.putString("payMoney", order.getRealPrice() + "");
		AppCore.getInstance().openActivity(PaySuccessActivity.class, bundle);
		AppCore.getInstance().killActivity(PayActivity.class);

	}

	/**
	 * Builds the Alipay order string from a subject, a body, the remaining amount, the order
	 * number and a notify address, then signs it locally.
	 */
	private void zhifubao_pay() {
		String orderInfo = YingbaoPay.getOrderInfo("影宝在线尾款支付"
				+ order.getOrderNo() + "订单", "影宝在线尾款支付"
				+ order.getOrderNo() + "订单", order.getRealPrice()
				.subtract(order.getDeposit()).toString(), order.getOrderNo(),
				"http://api.service.example:8080/yingbao/api/zhifubaopay/order/notifyCallBack");
		String sign = YingbaoPay.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppCore.getInstance().progressDialogHide();
			e.printStackTrace();
		}
		// Final pay string: the order fields, then &sign="<encoded signature>", then the sign-type
		// pair from YingbaoPay.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ YingbaoPay.getSignType();
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
		// raw result string to mHandler as message 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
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
	 * Receives the Alipay result on the main thread and decides whether to confirm it with the
	 * server.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();

				// "9000" is the status this code treats as paid; only then is the server asked to
				// confirm, on a separate thread.
				if (TextUtils.equals(resultStatus, "9000")) {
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

					// "8000" shows a retry tip. Every other status, such as a user cancel, just
					// hides the progress dialog without a message.
					if (TextUtils.equals(resultStatus, "8000")) {
						AppCore.getInstance().openTip(PayActivity.this,
								"支付失败，请稍后重试");
					} else {
						AppCore.getInstance().progressDialogHide();
					}
				}

				break;

			default:
				break;
			}

		};
	};

	/**
	 * Asks the server for the order's payment state, tagging the request with the PayType name for
	 * the current pay_type. The reply arrives as code 1036.
	 */
	private void checkPayStatus() {
		RequestParams params = new RequestParams(
				"http://api.service.example:8080/yingbao/api/order/payDepositDetail");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("orderNo", order.getOrderNo());
		switch (pay_type) {
		case 1:
			params.addQueryStringParameter("payType", PayType.yu_e.toString());
			break;
		case 2:
			params.addQueryStringParameter("payType", PayType.zhifubao
					.toString());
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

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only on the first resume after weixin_pay sent a request. The WeChat result values
		// are read from the shared Constants fields.
		if (begin_weixin_pay) {
			AppCore.getInstance().progressDialogHide();
			begin_weixin_pay = false;
			// An error code of 0 counts as success and leads to server confirmation. Any other
			// code shows the stored message only when it is non-empty.
			if (Constants.WEIXINERRCODE == 0) {
				checkPayStatus();
			} else {
				if (Constants.WEIXINMESS != null
						&& !"".equals(Constants.WEIXINMESS)) {
					AppCore.getInstance()
							.openErrorTip(this, Constants.WEIXINMESS);
				}
			}
			// Resets the shared result to an empty message and code 999, so a stale success cannot
			// trigger another status check later.
			Constants.WEIXINMESS = "";
			Constants.WEIXINERRCODE = 999;
		}
	}

	/**
	 * Loads the member profile; the 1017 branch consumes the reply.
	 */
	private void getMemberInfo() {
		RequestParams params = new RequestParams(
				"http://api.service.example:8080/yingbao/api/member/info");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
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
	 * Fetches the server-signed WeChat pay parameters for this order; the 1043 branch consumes
	 * them.
	 */
	private void get_weixin_params() {
		RequestParams params = new RequestParams(
				"http://api.service.example:8080/yingbao/api/order/weixinParam");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("orderNo",
				order.getOrderNo());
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
	 * Sends the server-supplied parameters to WeChat when the installed app reports a supported
	 * API level at or above the threshold. Otherwise it only shows an install or upgrade tip.
	 */
	private void weixin_pay(AppWeixinPayResponse winxinparams) {
		api = WXAPIFactory.createWXAPI(this,
				"WEIXIN_APP_ID_PLACEHOLDER");
		// 微信版本过低时不支持支付
		if (api.getWXAppSupportAPI() < 570425345) {
			AppCore.getInstance().openErrorTip(this, "请安装或升级微信版本！");
		} else {
			PayReq req = new PayReq();
			req.appId = winxinparams.getAppid();
			req.partnerId = winxinparams.getPartnerid();
			req.prepayId = winxinparams.getPrepayid();
			req.nonceStr = winxinparams.getNoncestr();
			req.timeStamp = winxinparams.getTimestamp();
			// Fixed package value that the WeChat SDK expects for app payments.
			req.packageValue = "Sign=WXPay";
			req.sign = winxinparams.getSign();
			// The flag is raised before sendReq so the resume that follows the WeChat screen is
			// recognised.
			begin_weixin_pay = true;
			api.sendReq(req);
		}
	}

	/**
	 * 检验是否 设置了支付密码
	 */
	protected void checkPayPassword() {
		// Data "Y" means a payment password exists and opens the keypad popup. Any other data
		// offers to go set one up; status "2" logs out because the session has expired.
		RequestParams params = new RequestParams(
				"http://api.service.example:8080/yingbao/api/account/isSetAccountPwd");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				try {
					if (appResponse.getStatus().equals("1")) {
						if ("Y".equals(appResponse.getData())) {
							hideKeyboard();
							new CheckPayPwdWindows(PayActivity.this, tv_balance);
						} else {
							final AlertDialog alertDialog = new AlertDialog.Builder(
									PayActivity.this).create();
							alertDialog.setMessage("您还未设置支付密码，前往设置？");
							alertDialog.setButton2("是",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													PayActivity.this,
													YanZhengMiBaoActivity.class);
											intent.putExtra("flag", false);
											AppCore.getInstance().openActivity(
													intent);
										}
									});
							alertDialog.setButton("否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog.dismiss();
										}
									});
							alertDialog.show();
						}
					} else if (appResponse.getStatus().equals("2")) {
						appSessionErrorLogout(PayActivity.this);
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
	 * Full-screen popup with six one-digit boxes and a 3×4 keypad grid. Filling the sixth box
	 * sends the password to the server, and acceptance starts the balance payment.
	 */
	public class CheckPayPwdWindows extends PopupWindow {
		String strPassword;
		TextView tvList[];
		GridView gridView;
		/**
		 * Index of the last filled digit box: -1 when empty, 5 when all six are filled.
		 */
		int currentIndex = -1;
		ArrayList<Map<String, String>> valueList;
		/**
		 * Adapter over valueList's twelve keys. Position 9 is a blank cell, 10 is "0" and 11 is
		 * the delete key.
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
					convertView = View.inflate(context, R.layout.item_gride,
							null);
					viewHolder = new ViewHolder();
					viewHolder.btnKey = (TextView) convertView
							.findViewById(R.id.btn_keys);
					viewHolder.btnDel = (ImageView) convertView
							.findViewById(R.id.btn_del);
					viewHolder.llBg = (RelativeLayout) convertView
							.findViewById(R.id.ll_bg);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.btnKey.setText(valueList.get(position).get("name"));
				// Blank cell 9 gets no pressed-state background. Cell 11 shows the delete icon
				// instead of that background.
				if (position != 9) {

					if (position != 11) {
						viewHolder.llBg
								.setBackgroundResource(R.drawable.selector_gride);
					} else {
						viewHolder.btnDel.setVisibility(View.VISIBLE);
					}
				}

				return convertView;
			}
		};

		public CheckPayPwdWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_check_pay_pwd,
					null);
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in);
			view.startAnimation(animation);
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A non-null background lets this focusable popup react to outside touches.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown at the bottom of the balance label's window as soon as it is built; views are
			// looked up afterwards from the same inflated layout.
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
			setView();
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			TextView tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
			TextView tv_forget_pwd = (TextView) view
					.findViewById(R.id.tv_forget_pwd);
			tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					AppCore.getInstance().openActivity(
							PaySetGetCodeActivity.class);
				}
			});
			// Repeats the remaining amount, real price minus deposit, above the keypad.
			tv_price2.setText("￥"
					+ order.getRealPrice().subtract(order.getDeposit())
							.toString());
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// 第六位输入后校验支付密码
			tvList[5].addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Fires when the sixth box receives a digit; clearing it by delete gives
					// length 0 and is ignored. The six trimmed box texts are joined, e.g.
					// 1,2,3,4,5,6 gives "123456".
					if (s.toString().length() == 1) {
						strPassword = "";
						for (int i = 0; i < 6; i++) {
							strPassword += tvList[i].getText().toString()
									.trim();
						}
						RequestParams params = new RequestParams(
								"http://api.service.example:8080/yingbao/api/account/checkAccountPwd");
						params.addQueryStringParameter("token",
								AppMemberCommon.getInstance()
										.getCurrentMember().getToken());
						params.addQueryStringParameter("pwd", strPassword);
						ApiHttpUtils.getInstance().doPost(params,
								new ApiHttpUtils.IOAuthCallBack() {

									@Override
									public void getIOAuthCallBack(
											AppResponse appResponse) {
										AppCore.getInstance()
												.progressDialogHide();
										// Acceptance closes the popup and starts the balance
										// payment. Any rejection, an expired session or another
										// error also closes it, so the user has to reopen it from
										// the pay button.
										if (appResponse
												.getStatus()
												.equals("1")) {
											dismiss();
											yue_pay();
										} else if (appResponse.getStatus()
												.equals(AppResponseCode.FAIL)) {
											// On a wrong password every digit box shakes and a
											// toast appears before the popup closes.
											Animation shake = AnimationUtils
													.loadAnimation(
															PayActivity.this,
															R.anim.shake);
											tv_pass1.startAnimation(shake);
											tv_pass2.startAnimation(shake);
											tv_pass3.startAnimation(shake);
											tv_pass4.startAnimation(shake);
											tv_pass5.startAnimation(shake);
											tv_pass6.startAnimation(shake);
											AppCore.getInstance().toast(
													"支付密码错误");
											dismiss();
										} else if (appResponse.getStatus()
												.equals("2")) {
											appSessionErrorLogout(PayActivity.this);
											dismiss();
										} else {
											AppCore.getInstance().toast(
													appResponse.getMsg());
											dismiss();
										}
									}
								});
					}
				}
			});
		}

		/**
		 * Fills valueList for grid positions 0–11: digits 1–9, a blank, "0", then a blank used as
		 * the delete key, and wires the keypad taps.
		 */
		private void setView() {
			for (int i = 1; i < 13; i++) {
				Map<String, String> map = new HashMap<String, String>();

				if (i < 10)
					map.put("name", String.valueOf(i));
				else if (i == 10)
					map.put("name", "");
				else if (i == 11)
					map.put("name", String.valueOf(0));
				else if (i == 12)
					map.put("name", "");
				valueList.add(map);
			}
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Digit keys are positions 0–8 and 10. A tap pre-increments currentIndex and
					// writes the digit, e.g. from -1 it fills box 0; once index 5 is reached,
					// further digits are ignored.
					if (position < 11 && position != 9) {
						if (currentIndex >= -1 && currentIndex < 5) {
							tvList[++currentIndex].setText(valueList.get(
									position).get("name"));
						}
					} else {
						// Delete clears the box at currentIndex and then steps back; at -1 the
						// guard fails and nothing happens.
						if (position == 11) {
							if (currentIndex - 1 >= -1) {
								tvList[currentIndex--].setText("");
							}
						}
					}
				}
			});
		}

		/**
		 * Caches the cell's key label, background layout and delete icon so recycled grid views
		 * skip findViewById.
		 */
		public final class ViewHolder {
			public TextView btnKey;
			private RelativeLayout llBg;
			public ImageView btnDel;
		}

	}
}
