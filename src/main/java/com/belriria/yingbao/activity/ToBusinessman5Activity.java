/*
 * Activity that takes the merchant's move-in deposit, paid from the account balance (pay_type 1),
 * through the Alipay SDK (2) or through the WeChat SDK (3), using the amount, deposit number,
 * phone, login name and password passed in its Intent. Each network callback stores its response
 * in the inherited appApiResponse field and posts a code to the inherited handler, and apiMessage
 * then acts on that code on the main thread. Every payment path ends in checkPayStatus, code 1036.
 * That leads to saveAccount (code 1049) when a login name and password were supplied, then to
 * paySuccess, which closes steps one to five and opens step six. A WeChat payment result is read
 * back in onResume from static fields on Constants.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppWeixinPayResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.bean.enums.PayType;
import com.belriria.yingbao.config.AppResponseCode;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.zfbapi.PayResult;
import com.belriria.yingbao.zfbapi.YingbaoPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:支付入驻保证金
 */
@ContentView(R.layout.activity_to_businessman5)
public class ToBusinessman5Activity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.btn_pay)
	private Button btn_pay;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.rl_1)
	private RelativeLayout rl_1;
	@ViewInject(R.id.rl_2)
	private RelativeLayout rl_2;
	@ViewInject(R.id.rl_3)
	private RelativeLayout rl_3;
	/**
	 * These check boxes act as a radio group: each row click swaps their button drawables so that
	 * only the chosen method shows the tick.
	 */
	@ViewInject(R.id.radiogroup_1)
	private CheckBox radiogroup_1;
	@ViewInject(R.id.radiogroup_2)
	private CheckBox radiogroup_2;
	@ViewInject(R.id.radiogroup_3)
	private CheckBox radiogroup_3;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;

	/**
	 * Filled from Intent extras in initView, and total_price must parse as a BigDecimal. An empty
	 * name or password skips saveAccount after a confirmed payment.
	 */
	private String total_price,depositNo,phone,name,password;
	private Member member;
	private AlertDialog alertDialog;
	/**
	 * Payment method code: 1 balance, 2 Alipay, 3 WeChat. It stays 2 until a row is tapped, and
	 * checkPayStatus maps it to a PayType.
	 */
	private int pay_type = 2;
	private IWXAPI api;
	/**
	 * Set just before the WeChat request is sent, so that onResume only reads the WeChat result
	 * when the user comes back from that app.
	 */
	private boolean begin_weixin_pay = false;
	private Context context =this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setleftBtn();
		setTitle("支付入驻押金");
		btn_pay.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		// Looks the check boxes up again by the same ids that were already injected into these
		// fields.
		radiogroup_1 = (CheckBox) findViewById(R.id.radiogroup_1);
		radiogroup_2 = (CheckBox) findViewById(R.id.radiogroup_2);
		radiogroup_3 = (CheckBox) findViewById(R.id.radiogroup_3);
		// initHead calls setTitle again with a string resource, so that text replaces the literal
		// title set above.
		initHead();
		// Must run before any payment, because every path reads total_price and depositNo from the
		// fields it fills.
		initView();
		getMemberInfo();
	}

	// 获取用户基本信息
	private void getMemberInfo() {
		// The pay button stays disabled while the member info request is in flight.
		btn_pay.setEnabled(false);
		RequestParams params = new RequestParams("http://api.example:8080/app/api/member/info");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// Re-enabled on any response, including a failed one. member then stays null, and
				// the balance path requests the info again instead of paying.
				btn_pay.setEnabled(true);
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1017);
			}
		});
		AppCore.getInstance().updateProgressDialogShow(this);// 进度条
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// A fresh confirmation dialog is built on each click. Only the positive button starts
			// the method chosen by pay_type.
			this.alertDialog = new AlertDialog.Builder(this).setMessage("\n确认支付押金？\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					alertDialog.dismiss();
					switch (pay_type) {
					case 1:
						if (member == null) {
							getMemberInfo();
						} else if (new BigDecimal(total_price).compareTo(member.getBalance()) == 1) {// 余额不足
							AppCore.getInstance().openTip(ToBusinessman5Activity.this, "账户余额不足");
						} else {
							checkPayPassword();
						}
						break;
					case 2:
						// The progress dialog is shown here because zhifubao_pay does not show one
						// itself; get_weixin_params shows its own.
						AppCore.getInstance().submitProgressDialogShow(context);// 进度条
						zhifubao_pay();
						break;
					case 3:
						get_weixin_params();
						
						break;
					default:
						break;
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					alertDialog.dismiss();
				}
			}).create();
			// Not cancelable, so only the two buttons close the dialog.
			this.alertDialog.setCancelable(false);
			this.alertDialog.show();
			break;
		case R.id.rl_1:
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
		default:
			break;
		}
	}

	/** 支付密码验证 */
	protected void checkPayPassword() {
		// Asks the server whether a payment password is set. Data "Y" opens the password keypad
		// popup anchored to tv_balance. Any other data offers to open YanZhengMiBaoActivity with
		// flag false. Status "2" logs the session out, and other statuses toast the message.
		// Exceptions are printed and go no further.
		RequestParams params = new RequestParams("http://api.example:8080/app/api/account/isSetAccountPwd");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				try {
					if (appResponse.getStatus().equals("1")) {
						if ("Y".equals(appResponse.getData())) {
							hideKeyboard();
							new CheckPayPwdWindows(ToBusinessman5Activity.this,tv_balance);
						}else{
							final AlertDialog alertDialog= new AlertDialog.Builder(ToBusinessman5Activity.this).create();
							alertDialog.setMessage("您还未设置支付密码，前往设置？");
							alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									Intent intent1 = new Intent(ToBusinessman5Activity.this,YanZhengMiBaoActivity.class);
									intent1.putExtra("flag", false);
									AppCore.getInstance().openActivity(intent1);
								}
							});
							alertDialog.setButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									alertDialog.dismiss();
								}
							});
							alertDialog.show();
						}
					} else if (appResponse.getStatus().equals("2")) {
						appSessionErrorLogout(ToBusinessman5Activity.this);
					} else {
						AppCore.getInstance().toast(appResponse.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**支付宝支付*/
	private void zhifubao_pay() {
		// The order subject and body both carry depositNo. total_price is the amount, and the
		// notify URL tells the server about the deposit payment.
		String orderInfo = YingbaoPay.getOrderInfo("示例定金商家入驻支付押金"+depositNo+"订单", "示例定金商家入驻支付押金"+depositNo+"订单", total_price,
				depositNo, "http://api.example:8080/app/api/zhifubaopay/deposit/notifyCallBack");
		String sign = YingbaoPay.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppCore.getInstance().progressDialogHide();
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ YingbaoPay.getSignType();

		// PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. The raw
		// result string goes back to the main thread through mHandler with what = 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ToBusinessman5Activity.this);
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

	/**处理支付宝返回信息*/
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {	
								System.out.println("支付成功！！！！");
								checkPayStatus();
							} catch (Exception e) {
								AppCore.getInstance().progressDialogHide();
								e.printStackTrace();
							}
						}
					}).start();
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						AppCore.getInstance().progressDialogHide();
						AppCore.getInstance().openTip(ToBusinessman5Activity.this,"支付失败，请稍后重试");
					} else {
						AppCore.getInstance().progressDialogHide();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	// 检查支付状态，等待支付结果
	private void checkPayStatus() {
		// Shared by all three payment methods. It sends depositNo, the phone and the payType
		// matching pay_type, and posts code 1036 for apiMessage.
		RequestParams params = new RequestParams("http://api.example:8080/app/api/deposit/payContrast");
		params.addQueryStringParameter("depositNo", depositNo);
		params.addQueryStringParameter("mobileNo", phone);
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
		default:
			break;
		}
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1036);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	// 支付成功处理
	private void paySuccess() {
		// Stores the phone under "ruzhuphone" before leaving the flow.
		AppSetting.getInstance().putString("ruzhuphone", phone);

		Bundle bundle = new Bundle();
		bundle.putString("total_price", total_price);
		// Closes steps one to five, this activity included, so that back from step six does not
		// return into the payment flow.
		AppCore.getInstance().killActivity(ToBusinessman1Activity.class);
		AppCore.getInstance().killActivity(ToBusinessman2Activity.class);
		AppCore.getInstance().killActivity(ToBusinessman3Activity.class);
		AppCore.getInstance().killActivity(ToBusinessman4Activity.class);
		AppCore.getInstance().killActivity(ToBusinessman5Activity.class);
		AppCore.getInstance().openActivity(ToBusinessman6Activity.class, bundle);
	}

	protected void initHead() {
		setleftBtn();
		setTitle(R.string.to_business_5);
	}

	protected void initView() {
		total_price = getIntent().getStringExtra("total_price");
		depositNo =  getIntent().getStringExtra("depositNo");
		phone =  getIntent().getStringExtra("phone");
		name =  getIntent().getStringExtra("name");
		password =  getIntent().getStringExtra("password");
		
		// new BigDecimal keeps the scale of the extra: "88" shows as ￥88元 and "88.50" as ￥88.50元.
		// A null or non-numeric extra throws here during onCreate.
		tv_price.setText("￥" + new BigDecimal(total_price) + "元");
	}

	// 保存登录用户密码
	private void saveAccount() {
		// Sends the phone, login name and password collected in earlier steps. The result arrives
		// as code 1049, and only status "1" continues to paySuccess.
		RequestParams params = new RequestParams("http://api.example:8080/app/api/member/saveLoginNameAndPwd");
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("loginName", name);
		params.addQueryStringParameter("password", password);
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1049);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
			case 1017:// 用户个人信息
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// Caches the member for the balance check in onClick and copies profile fields
					// onto the current member held by AppMemberCommon.
					member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
					tv_balance.setText("（账户余额：¥"+member.getBalance().toString()+"）");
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
			case 1036:// 检查支付状态
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// With an empty name or password there is no account to save, so the flow goes
					// straight to step six; otherwise saveAccount runs first.
					if(name.equals("")||password.equals("")){
						paySuccess();
					}else{
						saveAccount();
					}
				} else {
					AppCore.getInstance().openTip(ToBusinessman5Activity.this, "支付失败，请稍后重试");
				}
				break;
			case 1039:// 提交信息，支付成功
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					paySuccess();
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
				break;
			// On success the progress dialog stays up because the WeChat app is launched next. It
			// is hidden in onResume when the user returns.
			case 1043:// 请求微信支付 取得预支付交易
				if (appApiResponse.getStatus().equals("1")) {
					AppWeixinPayResponse winxinparams = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), AppWeixinPayResponse.class);
					weixin_pay(winxinparams);
				} else {
					AppCore.getInstance().progressDialogHide();
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
				break;
			case 1049:// 保存用户密码
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					paySuccess();
				}  else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}
	/**请求微信支付 取得预支付交易*/
	private void get_weixin_params(){
		RequestParams params = new RequestParams("http://api.example:8080/app/api/recharge/weixinParam2Deposit");
		params.addQueryStringParameter("mobileNo",  phone);
		params.addQueryStringParameter("depositNo",  depositNo);
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1043);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}
	private void weixin_pay(AppWeixinPayResponse winxinparams){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		
		// When the installed client reports a support level below this constant, the user gets an
		// install or upgrade tip instead of a payment request.
		if (api.getWXAppSupportAPI() < 570425345) {
			AppCore.getInstance().progressDialogHide();
			AppCore.getInstance().openErrorTip(ToBusinessman5Activity.this, "请安装或升级微信版本！");
		}else {
			// Every PayReq field except packageValue comes from the server's prepay response.
			// packageValue is the fixed "Sign=WXPay" the WeChat SDK expects for app payments.
			PayReq req = new PayReq();
			req.appId = winxinparams.getAppid();
			req.partnerId = winxinparams.getPartnerid();
			req.prepayId = winxinparams.getPrepayid();
			req.nonceStr = winxinparams.getNoncestr();
			req.timeStamp = winxinparams.getTimestamp();
			req.packageValue = "Sign=WXPay";
			req.sign = winxinparams.getSign();
			begin_weixin_pay = true;
			api.sendReq(req);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(begin_weixin_pay){
			AppCore.getInstance().progressDialogHide();
			begin_weixin_pay = false;
			if(Constants.WEIXINERRCODE == 0){
				checkPayStatus();
			}else{
				if(Constants.WEIXINMESS != null && !"".equals(Constants.WEIXINMESS)){
					AppCore.getInstance().openErrorTip(ToBusinessman5Activity.this,Constants.WEIXINMESS);
				}
				
			}
			Constants.WEIXINMESS = "";
			Constants.WEIXINERRCODE = 999;
		}
	}
	/**
	 * 支付密码弹出框
	 */
	public class CheckPayPwdWindows extends PopupWindow {
		TextView[] tvList;
		GridView gridView; // 用于显示键盘
		/**
		 * Index of the last filled box, from -1 when empty up to 5 when all six are filled.
		 */
		int currentIndex = -1; // 用于记录当前的位置
		ArrayList<Map<String, String>> valueList;
		String strPassword;

		/** 构造弹出框 */
		public CheckPayPwdWindows(Context mContext, View parent) {
			final View view = View.inflate(mContext, R.layout.view_check_pay_pwd,null);
			Animation in = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
			view.startAnimation(in);

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set, which PopupWindow needs on older platform versions
			// before outside touches or back will dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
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
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price2);
			TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
			tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Shows the raw total_price string, which does not go through BigDecimal as on the
			// main screen.
			tv_price.setText("￥" + total_price);	
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Only the sixth box is watched. A length of 1 means a digit was just typed into it,
			// while clearing it by delete gives length 0 and sends nothing. For example, keys 1 2
			// 3 4 5 6 give strPassword "123456".
			tvList[5].addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}

				@Override
				public void afterTextChanged(Editable text) {
					if (text.toString().length() == 1) {
						strPassword = "";
						for (int i = 0; i < 6; i++) {
							strPassword += tvList[i].getText().toString().trim();
						}
						RequestParams params = new RequestParams("http://api.example:8080/app/api/account/checkAccountPwd");
						params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
						params.addQueryStringParameter("pwd", strPassword);
						ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(AppResponse appResponse) {
									AppCore.getInstance().progressDialogHide();
									if (appResponse.getStatus().equals("1")) {
										dismiss();
										checkPayStatus();
									} else if (appResponse.getStatus().equals(AppResponseCode.FAIL)) {
										Animation shake = AnimationUtils.loadAnimation(ToBusinessman5Activity.this, R.anim.shake);
										tv_pass1.startAnimation(shake);
										tv_pass2.startAnimation(shake);
										tv_pass3.startAnimation(shake);
										tv_pass4.startAnimation(shake);
										tv_pass5.startAnimation(shake);
										tv_pass6.startAnimation(shake);
										AppCore.getInstance().toast("支付密码错误");
										dismiss();
									} else if (appResponse.getStatus().equals("2")) {
										appSessionErrorLogout(ToBusinessman5Activity.this);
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

		// 初始化键盘
		private void setView() {
			// i runs 1 to 12 and fills grid positions 0 to 11. Positions 0–8 hold "1"–"9", 9 is
			// blank, 10 holds "0", and 11 is blank and shows the delete icon.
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
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// 点击数字键时向后填入一位，点击删除键时清除最后一位
					if (position < 11 && position != 9) {
						// Entry only happens while currentIndex is below 5, so the pre-increment
						// never goes past the sixth box.
						if (currentIndex >= -1 && currentIndex < 5) {// 判断输入位置————要小心数组越界
							tvList[++currentIndex].setText(valueList.get(position).get("name"));
						}
					} else {
						if (position == 11) {
							// Runs only when at least one box is filled. For example, with three
							// digits currentIndex is 2: box 2 is cleared and currentIndex becomes
							// 1.
							if (currentIndex - 1 >= -1) {// 判断是否删除完毕——-要小心数组越界
								tvList[currentIndex--].setText("");
							}
						}
					}
				}
			});
		}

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
				// Reuses the holder stored in the recycled view's tag, so the child views are only
				// looked up once per inflated view.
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
				// The blank key at position 9 gets no styling, the delete key at 11 shows its
				// icon, and every other key gets the pressed-state background.
				if (position == 9) {
				} else if (position == 11) {
					viewHolder.btnDel.setVisibility(View.VISIBLE);
				} else {
					viewHolder.llBg.setBackgroundResource(R.drawable.selector_gride);
				}
				return convertView;
			}
		};

		/**
		 * Holds the key label, delete icon and background of one grid cell, stored as the cell
		 * view's tag.
		 */
		public final class ViewHolder {
			public TextView btnKey;
			public ImageView btnDel;
			private RelativeLayout llBg;
		}
	}
}
