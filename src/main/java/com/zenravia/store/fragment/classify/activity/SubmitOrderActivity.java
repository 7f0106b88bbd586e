/*
 * Shows the order confirmation screen for cart goods passed in the intent, lets the user pick a
 * delivery address, and submits the order and starts payment. initData turns the "goods_list"
 * extra into a local price total and a list of upload items, and initView shows both and loads the
 * default address. Tapping submit checks the address fields, opens a pay-type popup, and its
 * callback posts the order. The server's trade number and total then go to an Alipay, WeChat or
 * e-card flow, with the Alipay result coming back through mHandler on the main thread.
 */
package com.zenravia.store.fragment.classify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.YiWangTongActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppWeixinPayResponse;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.zfbapi.PayResult;
import com.belriria.yingbao.zfbapi.YingbaoPay;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.ShoppingBean;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.bean.UpJsonBean;
import com.zenravia.store.fragment.classify.adapter.SubmitListAD;
import com.zenravia.store.fragment.my.activity.DefaultAddressAcitvity;
import com.zenravia.store.fragment.my.adapter.AddressBean;
import com.zenravia.store.tools.YinxStr;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.pop.SubmitOrderPopWindow;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends StoreBaseActivity implements View.OnClickListener {
	/**
	 * incluedAddress is the tappable address block; the two inner layouts swap between the
	 * empty-address prompt and the filled-in address details.
	 */
	private LinearLayout incluedAddress, ll_submit_order, ll_inluude_address_no_data, ll_inluude_address_xx;
	private ListView mCListView;
	private TextView tv_submit_order_price, userName, userPhone, userAddress;
	/**
	 * Total of the selected goods in yuan, computed locally by getAllPrice. It is only shown and
	 * passed to the pay-type popup, never used as the charged amount.
	 */
	private double allPrice;
	/**
	 * Upload items for the settlement request, serialized to JSON by Gson when a pay type is
	 * chosen.
	 */
	private List<UpJsonBean> upData = new ArrayList<UpJsonBean>();
	private RelativeLayout rl_submit_order;
	private SubmitListAD mSubmitListAD;
	/**
	 * Stays null until getAddressData finds a default address or the address picker returns one;
	 * it is sent as-is with the order.
	 */
	private String addressID;
	private IWXAPI api;
	/**
	 * Amount charged, derived from the server's totalFee after settlement. If a later response
	 * lacks totalFee, the previous value (initially 0.00) is reused.
	 */
	private double zfPrice = 0.00; // 支付总价

	@Override
	protected int setLayoutResID() {
		return R.layout.activity_submit_order;
	}

	@Override
	protected void initData() {
		// Each ShoppingBean is one group holding a list of goods; a missing extra would make the
		// loops below throw.
		List<ShoppingBean> serializableExtra = (List<ShoppingBean>) getIntent().getSerializableExtra("goods_list");
		allPrice = getAllPrice(serializableExtra);
		// 筛选购物车数据为提交订单所需的数据格式
		for (int i = 0; i < serializableExtra.size(); i++) {
			List<ShoppingGoodsBean> listData = serializableExtra.get(i).getListData();
			for (int j = 0; j < listData.size(); j++) {
				ShoppingGoodsBean data = listData.get(j);
				upData.add(
						new UpJsonBean(data.getMenuId(), data.getEquipmentNo(), data.getProductNum(), data.getProductsType(), data.getShopNo(),data.getUnit()));
			}
		}
		// initView attaches this adapter and displays allPrice, so it needs both values set here
		// first.
		mSubmitListAD = new SubmitListAD(base);
		mSubmitListAD.setList(serializableExtra);
	}

	@Override
	protected void initView() {
		mTitleBarLayout.setTitle("确认订单");
		incluedAddress = (LinearLayout) BaseFindView(R.id.include_submit_order);
		incluedAddress.setOnClickListener(this);
		rl_submit_order = (RelativeLayout) BaseFindView(R.id.rl_submit_order);
		ImageView iv_inclued_location = (ImageView) incluedAddress.findViewById(R.id.iv_inclued_location);
		iv_inclued_location.setVisibility(View.VISIBLE);
		ImageView iv_inclued_go = (ImageView) incluedAddress.findViewById(R.id.iv_inclued_go);
		iv_inclued_go.setVisibility(View.VISIBLE);
		tv_submit_order_price = (TextView) BaseFindView(R.id.tv_submit_order_price);
		// allPrice is a double concatenated directly, so 60 yuan shows as "60.0" rather than
		// "60.00".
		tv_submit_order_price.setText("合计 ¥:" + allPrice);
		userName = (TextView) incluedAddress.findViewById(R.id.tv_inclued_address_name);// 用户名
		userPhone = (TextView) incluedAddress.findViewById(R.id.tv_inclued_address_phone);// 电话
		userAddress = (TextView) incluedAddress.findViewById(R.id.tv_inclued_address);// 地址
		ll_inluude_address_no_data = (LinearLayout) incluedAddress.findViewById(R.id.ll_inluude_address_no_data);
		ll_inluude_address_xx = (LinearLayout) incluedAddress.findViewById(R.id.ll_inluude_address_xx);

		mCListView = (ListView) BaseFindView(R.id.clv_submit_order_total);
		mCListView.setAdapter(mSubmitListAD);

		ll_submit_order = (LinearLayout) BaseFindView(R.id.ll_submit_order);
		ll_submit_order.setOnClickListener(this);
		// Fills the address block in the background; until it returns, the address texts keep
		// their layout defaults.
		getAddressData();
	}

	@Override
	protected void setOnListener() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.include_submit_order:
			intent = new Intent(base, DefaultAddressAcitvity.class);
			// The "selcet" extra asks the address list to act as a picker; request code 101
			// matches the check in onActivityResult.
			intent.putExtra("selcet_address", "selcet");
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_submit_order:
			// 提交订单
			String name = userName.getText().toString();
			String phone = userPhone.getText().toString();
			String address = userAddress.getText().toString();
			// Address presence is judged from the displayed text, not from addressID, so any text
			// in all three views passes this check.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
				tools.showToast(base, "请完善收货信息！");
				return;
			}
			showPayTypePop(allPrice + "");
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出支付类型选择框
	 */
	private void showPayTypePop(String allPrice) {
		// The popup is anchored to the bottom of the root layout. Its callback serializes upData
		// at the moment the pay type is chosen, submits the order, then closes itself.
		final SubmitOrderPopWindow pops = new SubmitOrderPopWindow(base, getWindow(), allPrice);
		pops.showAtLocation(rl_submit_order, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pops.setOnPayTypeCallBack(new SubmitOrderPopWindow.OnPayTypeCallBack() {
			@Override
			public void onPayType(String payType) {
				String json = new Gson().toJson(upData);
				orderSettlement(json, payType);
				pops.dismiss();
			}
		});
	}

	/**
	 * 获取购物车选中商品的总价
	 * */
	private double getAllPrice(List<ShoppingBean> list) {
		double priceAll = 0.00;
		for (int i = 0; i < list.size(); i++) {
			List<ShoppingGoodsBean> listData = list.get(i).getListData();
			for (int j = 0; j < listData.size(); j++) {
				if (listData.get(j).isSelect()) {
					int goodsThisNum = Integer.parseInt(listData.get(j).getProductNum()); // 商品数量
					double goodsThisPrice = Double.parseDouble(listData.get(j).getPrice()) / 100;// 商品单价
					double price = goodsThisNum * goodsThisPrice;
					priceAll += price;
				}
			}
		}

		// 保留小数点后两位
		BigDecimal bd = new BigDecimal(priceAll);
		priceAll = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return priceAll;
	}

	/**
	 * 获取用户地址信息
	 */
	private void getAddressData() {
		// Shows a loading dialog; both onResponse and onError dismiss it.
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://mall.example:8080/shop/api/addMemberRess/query.action";
		// The token field comes from the base activity and identifies the user to the address
		// query.
		PostRequest postRequest = (PostRequest) OkHttpUtils.post(url).params("token", token);
		postRequest.execute(new StringCallback() {
			@Override
			public void onResponse(boolean arg0, String arg1, Request arg2, @Nullable Response arg3) {
				AddressBean bean = new Gson().fromJson(arg1, AddressBean.class);
				if (tools.isStatus(bean.getStatus())) {
					List<AddressBean.AddressData> data = bean.getData();
					// A null or empty list shows the "no address" prompt and leaves addressID
					// untouched.
					if (data == null || data.size() == 0) {
						ll_inluude_address_no_data.setVisibility(View.VISIBLE);
						ll_inluude_address_xx.setVisibility(View.GONE);
					} else {
						ll_inluude_address_no_data.setVisibility(View.GONE);
						ll_inluude_address_xx.setVisibility(View.VISIBLE);
						// Scans the whole list rather than stopping at the first match. If several
						// entries have defaults "1", the last one fills the views; if none does,
						// the detail block is shown with unchanged text and addressID stays null.
						for (int i = 0; i < data.size(); i++) {
							AddressBean.AddressData addressData = data.get(i);
							if (addressData.getDefaults().equals("1")) {
								userName.setText(addressData.getMemberName());
								userPhone.setText(addressData.getMemberPhone());
								userAddress.setText(addressData.getMemberCity());
								addressID = addressData.getId();
							}
						}
					}
				}
				showDailog.dismiss();
			}

			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(isFromCache, call, response, e);
				System.out.println("========获取收货地址失败！");
				showDailog.dismiss();
			}
		});

	}

	/**
	 * 提交订单，获取付款信息
	 * 
	 */
	private void orderSettlement(String addShopCarString, final String payType) {
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://mall.example:8080/shop/api/order/ScshopCarSettleAccounts.action";
		HttpParams params = new HttpParams();
		// Sends the serialized upload items, the chosen address id and a fixed express delivery
		// type.
		params.put("token", token);
		params.put("addShopCarString", addShopCarString);
		params.put("addressId", addressID);
		params.put("sendType", "express");

		System.out.println("===========json:" + addShopCarString);
		System.out.println("===========addressID:" + addressID);

		PostRequest postRequest = (PostRequest) OkHttpUtils.post(url).params(params);
		postRequest.execute(new StringCallback() {
			@Override
			public void onResponse(boolean arg0, String arg1, Request arg2, @Nullable Response arg3) {
				System.out.println("===========arg1:" + arg1);
				JSONObject json;
				try {
					// Any JSON error in the outer body or the nested data string lands in the
					// catch below, which shows a retry toast.
					json = new JSONObject(arg1);
					String status = json.optString("status");
					String msg = json.optString("msg");
					if (tools.isStatus(status)) {
						String data = json.optString("data");
						JSONObject jsonData = new JSONObject(data);
						String totalFee = jsonData.optString("totalFee");
						if(!TextUtils.isEmpty(totalFee)){
							// totalFee is in cents. For example, "5997" gives zfPrice 59.97.
							zfPrice = Double.parseDouble(totalFee) /100;
						}
						
						String tradeNo = jsonData.optString("tradeNo");
						// Dispatches on the pay type from the popup; a value matching none of the
						// three constants starts no payment. The amount is passed as a double
						// string, so 60 becomes "60.0".
						if (YinxStr.PAY_TYPE_ZFB.equals(payType)) {
							zhifubao_pay(zfPrice+"", tradeNo);
						} else if (YinxStr.PAY_TYPE_WX.equals(payType)) {
							getWXpay(tradeNo);
						} else if (YinxStr.PAY_TYPE_YL.equals(payType)) {
							yiwangtongPay(tradeNo,zfPrice+"");
						}
					} else {
						tools.showToast(base, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tools.showToast(base, "订单提交失败，请重试！");
				}
				// Reached after both success and handled JSON failure, so the dialog closes in
				// either case.
				showDailog.dismiss();
			}

			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(isFromCache, call, response, e);
				System.out.println("===========请求失败");
				tools.showToast(base, "连接异常，请重试！");
				showDailog.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker started from onClick with code 101 is handled; a cancelled pick leaves
		// the current address and addressID as they were.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			userName.setText(data.getStringExtra("name"));
			userPhone.setText(data.getStringExtra("phone"));
			userAddress.setText(data.getStringExtra("address"));
			addressID = data.getStringExtra("addressID");
			ll_inluude_address_no_data.setVisibility(View.GONE);
			ll_inluude_address_xx.setVisibility(View.VISIBLE);
		}
	}

	// ------------------------支付宝平台支付--------------------------//

	/**
	 * 支付宝支付
	 */
	private void zhifubao_pay(String price, String tradeNo) {
		// Builds the unsigned order string from the price, trade number and notify callback, then
		// signs it.
		String orderInfo = YingbaoPay.getOrderInfo("示例商城", "示例商城", price, tradeNo, "http://mall.example:8080/shop/api/zhifubaopay/order/notifyCallBack");
		String sign = YingbaoPay.sign(orderInfo);
		try {
			// The signature is URL-encoded before it is quoted into payInfo. If UTF-8 encoding
			// fails, the unencoded signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppCore.getInstance().progressDialogHide();
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + YingbaoPay.getSignType();
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
		// result string to mHandler as message 1.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(base);
				// 调用支付接口，获取支付结果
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

	// 处理支付宝支付结果
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				// PayResult parses the raw result string returned by PayTask.
				PayResult payResult = new PayResult((String) msg.obj);
				// 获取交易状态码
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On status 9000, a "bro_cart" broadcast with updeta=add is sent and the
					// activity finishes, both from a worker thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Intent intent = new Intent("bro_cart");
								intent.putExtra("updeta", "add");
								sendBroadcast(intent);
								finish();
							} catch (Exception e) {
								AppCore.getInstance().progressDialogHide();
								e.printStackTrace();
							}
						}
					}).start();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// Status 8000 shows the failure tip without hiding the progress dialog; every
					// other status hides it first.
					AppCore.getInstance().openTip(base, "支付失败，请稍后重试");
				} else {
					AppCore.getInstance().progressDialogHide();
					AppCore.getInstance().openTip(base, "支付失败，请稍后重试");
				}
			}
				break;
			default:
				break;
			}
		};
	};

	// --------------------------------微信支付----------------------------------//

	private void getWXpay(String orderNo) {
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://mall.example:8080/shop/api/ScOrder/weixinParam";
		HttpParams params = new HttpParams();
		params.put("token", token);
		params.put("orderNo", orderNo);
		// Asks the server for the WeChat prepay parameters of the trade number returned by
		// settlement.
		PostRequest post = OkHttpUtils.post(url);
		PostRequest postRequest = (PostRequest) post.params(params);
		postRequest.execute(new StringCallback() {
			@Override
			public void onResponse(boolean arg0, String arg1, Request arg2, @Nullable Response arg3) {
				System.out.println("===========生成微信订单 :" + arg1);
				try {
					JSONObject json = new JSONObject(arg1);
					String status = json.optString("status");
					String msg = json.optString("msg");
					if (tools.isStatus(status)) {
						String data = json.optString("data");
						// The data field is parsed into AppWeixinPayResponse, whose fields fill
						// the PayReq in weixin_pay.
						AppWeixinPayResponse fromJson = new Gson().fromJson(data, AppWeixinPayResponse.class);
						tools.showToast(base, "发起支付中，请勿关闭...");
						weixin_pay(fromJson);
					} else {
						tools.showToast(base, msg);
					}
				} catch (JSONException e) {
					// A JSON error here only prints the stack trace; no toast is shown, but the
					// dialog is still dismissed below.
					e.printStackTrace();
				}
				showDailog.dismiss();
			}

			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(isFromCache, call, response, e);
				showDailog.dismiss();
			}
		});
	}

	// WX 微信支付
	private void weixin_pay(AppWeixinPayResponse winxinparams) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 判断当前微信的版本是否支持微信支付（最低支付 SDK 版本 0x22000001）
		if (api.getWXAppSupportAPI() < 570425345) {
			AppCore.getInstance().openErrorTip(this, "请安装或升级微信版本！");
			return;
		} else {
			PayReq req = new PayReq();
			req.appId = winxinparams.getAppid();
			req.partnerId = winxinparams.getPartnerid();
			req.prepayId = winxinparams.getPrepayid();
			req.nonceStr = winxinparams.getNoncestr();
			req.timeStamp = winxinparams.getTimestamp();
			// packageValue is the fixed string "Sign=WXPay"; every other field comes from the
			// server response.
			req.packageValue = "Sign=WXPay";
			req.sign = winxinparams.getSign();
			api.sendReq(req);
			// The activity finishes right after handing the request to WeChat, so nothing here
			// receives the payment result.
			finish();
		}
	}

	// --------------------------电子卡支付----------------------------//
	/**
	 * 成功后将返回数据交给电子卡支付页面
	 */
	private void yiwangtongPay(String orderNo, String price) {
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://mall.example:8080/shop/api/parameter";
		HttpParams params = new HttpParams();
		// The e-card parameters come from the current member's number, the trade number as BillNo,
		// and the amount string built from zfPrice.
		params.put("menberno", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
		params.put("BillNo", orderNo);
		params.put("Amount", price);

		PostRequest post = OkHttpUtils.post(url);
		PostRequest postRequest = (PostRequest) post.params(params);
		postRequest.execute(new StringCallback() {
			@Override
			public void onResponse(boolean arg0, String arg1, Request arg2, @Nullable Response arg3) {
				try {
					JSONObject json = new JSONObject(arg1);
					String status = json.optString("status");
					String msg = json.optString("msg");
					if (tools.isStatus(status)) {
						String data = json.optString("data");
						Bundle bundle = new Bundle();
						// The raw data string is passed unparsed under the "yiwangtong" key to
						// YiWangTongActivity. Unlike the WeChat path, this activity stays open.
						bundle.putString("yiwangtong", data);
						tools.startIntentActivity(base, YiWangTongActivity.class, bundle);
					} else {
						tools.showToast(base, msg);
					}
				} catch (JSONException e) {
					// As with WeChat, a malformed response only prints the stack trace before the
					// dialog is dismissed.
					e.printStackTrace();
				}
				showDailog.dismiss();
			}

			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(isFromCache, call, response, e);
				tools.showToast(base, "连接异常，请重试！");
				showDailog.dismiss();
			}
		});

	}
}
