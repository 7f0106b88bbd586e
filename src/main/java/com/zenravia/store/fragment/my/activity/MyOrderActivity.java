/*
 * Shows the current token's shop orders in six status tabs and lets the user pay, cancel, confirm
 * receipt, review or return an order. The chosen tab index is turned into a status code by
 * setOrderType, and getOrderList posts that code with the token to the order list endpoint. The
 * reply fills the MyOrderAD adapter or shows a placeholder message. Adapter button taps are routed
 * by the order's state string; cancel and receipt share DialogCode, which is set before the
 * confirm dialog and read again when the server answers. Payment goes through a pop-up that picks
 * Alipay, WeChat or the YiWangTong flow, and onResume reloads the list.
 */
package com.zenravia.store.fragment.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.JsonBean;
import com.zenravia.store.fragment.my.adapter.MyOrderAD;
import com.zenravia.store.fragment.my.adapter.OrderGoodsItem;
import com.zenravia.store.fragment.my.adapter.OrderItemBean;
import com.zenravia.store.tools.YinxStr;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.pop.SubmitOrderPopWindow;
import com.zenravia.store.widget.table.CommonTabLayout;
import com.zenravia.store.widget.table.CustomTabEntity;
import com.zenravia.store.widget.table.OnTabSelectListener;
import com.zenravia.store.widget.table.TabEntity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends StoreBaseActivity {
	private CommonTabLayout mCommonTabLayout;
	private LinearLayout ll_order_zhanwei, ll_store_order_activity;
	private TextView tv_all_order_state;
	/**
	 * One tab entity per title in mTitles, built in the same order, so a tab index matches a title
	 * index and a setOrderType case.
	 */
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
	private List<String> mTitles = new ArrayList<>();
	private ListView mPullToRefreshListView;
	private MyOrderAD mMyOrderAD;
	private String dataType, url;
	/**
	 * Tab index taken from the order_type extra, defaulting to 0 when the extra is absent; it sets
	 * both the first status code and the first selected tab.
	 */
	private int typeString;
	/**
	 * Created anew in weixin_pay each time a WeChat payment starts.
	 */
	private IWXAPI api;

	@Override
	protected int setLayoutResID() {
		return R.layout.activity_store_my_order;
	}

	@Override
	protected void initData() {
		typeString = getIntent().getIntExtra("order_type", 0);
		setOrderType(typeString);
		mTitles.add("全部");
		mTitles.add("待付款");
		mTitles.add("待发货");
		mTitles.add("待评价");
		mTitles.add("退换");
		mTitles.add("已完成");
		for (int i = 0; i < mTitles.size(); i++) {
			mTabEntities.add(new TabEntity(mTitles.get(i), 0, 0));
		}
		// The adapter starts with no rows; getOrderList fills it later.
		mMyOrderAD = new MyOrderAD(base);
	}

	@Override
	protected void initView() {
		mTitleBarLayout.setTitle("我的订单");
		mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");
		ll_order_zhanwei = (LinearLayout) BaseFindView(R.id.ll_order_zhanwei);
		tv_all_order_state = (TextView) BaseFindView(R.id.tv_all_order_state);
		ll_store_order_activity = (LinearLayout) BaseFindView(R.id.ll_store_order_activity);
		mCommonTabLayout = (CommonTabLayout) BaseFindView(R.id.ct_my_order);
		mCommonTabLayout.setTabData(mTabEntities);
		mCommonTabLayout.setCurrentTab(typeString);// 传值过来的
		mPullToRefreshListView = (ListView) BaseFindView(R.id.pull_my_all_order);
		mPullToRefreshListView.setAdapter(mMyOrderAD);
		// Changing tab switches the status code first, so the reload asks the server for that
		// tab's orders; reselecting the same tab does nothing.
		mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				setOrderType(position);
				getOrderList();
			}

			@Override
			public void onTabReselect(int position) {
			}
		});

		mMyOrderAD.setOnOrderBtnCallBack(new MyOrderAD.OnOrderBtnCallBack() {
			@Override
			public void OnContactSeller(int item, String type) {

			}

			@Override
			public void OnBtnLefe(int item, String state) {
				// item is the row index in the adapter's current list; on an unpaid order the left
				// button opens the payment pop-up.
				OrderGoodsItem orderItem = (OrderGoodsItem) mMyOrderAD.getList().get(item);
				switch (state) {
				case "nopay":
					// realPrice is divided by 100 as a double: "1990" gives 19.9 and is passed on
					// as the string "19.9", while "1000" becomes "10.0".
					double price = Double.parseDouble(orderItem.getRealPrice())/100;
					showPayTypePop(price+"",orderItem.getOrderNo());
					break;
				case "completePay":
					getStartIntentReturnOrder(orderItem);
					break;
				case "refundRefuse":
					tools.showToast(base, "第" + item + "数据,状态：查看原因");
					break;
				}
			}

			@Override
			public void OnBtnRight(int item, String state) {	
				OrderGoodsItem orderGoodsItem = (OrderGoodsItem) mMyOrderAD.getList().get(item);
				String orderNo=orderGoodsItem.getOrderNo();
				// complete and nopay both take the cancel path (DialogCode 0), and completePay
				// takes the receipt path (DialogCode 1); DialogCode must be set before
				// showOderDialog because both the dialog text and changeOrder's endpoint read it.
				switch (state) {
				case "complete":
					DialogCode=0;
					showOderDialog(item,orderNo);
					tools.showToast(base, "第" + item + "数据,状态：删除订单");
					break;
				case "nopay":
					DialogCode=0;
					showOderDialog(item,orderNo);
					break;
				case "refundComplete":
					tools.showToast(base, "第" + item + "数据,状态：联系卖家");
					break;
				case "completePay":
					DialogCode=1;
					showOderDialog(item,orderNo);
					tools.showToast(base, "第" + item + "数据,状态：确认收货");
					break;
				case "confirmReceipt":
					// The product list is cast to Serializable so it can go into the bundle, and
					// EvaluateActivity gets it under order_goods_list.
					List<OrderGoodsItem.OrderGoodsList> product = orderGoodsItem.getProduct();
					Bundle bundle = new Bundle();
					bundle.putSerializable("order_goods_list", (Serializable)product);
					tools.startIntentActivity(base, EvaluateActivity.class, bundle);
					break;
				case "refundRefuse":
					getStartIntentReturnOrder(orderGoodsItem);
					break;
				}
			}

			@Override
			public void OnThisItem(String type, String orderNum) {
				// Only the order number is passed to OrderDetailsActivity.
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", orderNum);
				tools.startIntentActivity(base, OrderDetailsActivity.class, bundle);
			}
		});
	}

	@Override
	protected void setOnListener() {
	}
	
	/**
	 * Opens ReturnOrderActivity with the row's order number, phone and address; name is a fixed
	 * text.
	 */
	private void getStartIntentReturnOrder(OrderGoodsItem oderItem) {
		Bundle bundle = new Bundle();
		bundle.putString("orderNo", oderItem.getOrderNo());
		bundle.putString("phone", oderItem.getTelephone());
		bundle.putString("address", oderItem.getAddress());
		bundle.putString("name", "等后台加字段");
		tools.startIntentActivity(base, ReturnOrderActivity.class, bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the list current after the screens opened from here,
		// such as review, return or an external payment, and also performs the first load.
		getOrderList();
	}

	/**
	 * Maps a tab index from 0 to 5 onto the status code the list endpoint expects; any other index
	 * leaves dataType as it was, which is null before the first valid call.
	 */
	private void setOrderType(int orderType) {
		switch (orderType) {
		case 0:
			dataType = "hadUsed";
			break;
		case 1:
			dataType = "daifk";
			break;
		case 2:
			dataType = "daish";
			break;
		case 3:
			dataType = "daipj";
			break;
		case 4:
			dataType = "thh";
			break;
		case 5:
			dataType = "wanc";
			break;
		}
	}

	/**
	 * Clearing first removes the previous tab's rows while the request is in flight; the loading
	 * dialog is dismissed on both the success and the error path.
	 */
	private void getOrderList() {
		if (mMyOrderAD != null) {
			mMyOrderAD.clear();
		}
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://api.example:8080/app/api/ScOrder/list.action";
		HttpParams params = new HttpParams();
		params.put("token", token);
		params.put("useStatus", dataType);
		System.out.println("=========useStatus:" + dataType);
		OkHttpUtils.post(url).params(params).execute(new StringCallback() {

			@Override
			public void onResponse(boolean isFromCache, String s, Request request, Response response) {
				System.out.println("===========订单列表 dataType :" + s);
				// The whole reply is parsed with Gson, and its status decides between filling the
				// list and showing the server's msg in the placeholder and a toast.
				OrderItemBean data = new Gson().fromJson(s, OrderItemBean.class);
				if (tools.isStatus(data.getStatus())) {
					OrderItemBean.OrderItemData orderItemData = data.getData();
					List<OrderGoodsItem> list = orderItemData.getList();
					// A null list and an empty list both show the same no-orders text.
					if (list != null) {
						if (list.size() > 0) {
							setShowView(true, null);
							// Each product gets its parent order's number, so a row built from a
							// product knows which order it belongs to.
							for (int i = 0; i < list.size(); i++) {
								List<OrderGoodsItem.OrderGoodsList> product=list.get(i).getProduct();
								String orderNo=list.get(i).getOrderNo();
								for (int j = 0; j < product.size(); j++) {	
									product.get(j).setOrderNo(orderNo);
								}		
							}
							mMyOrderAD.setList(list);
						} else {
							setShowView(false, "暂无该类订单信息!");
						}
					} else {
						setShowView(false, "暂无该类订单信息!");
					}
				} else {
					setShowView(false, data.getMsg());
					tools.showToast(base, data.getMsg());
				}
				showDailog.dismiss();
			}

			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				super.onError(isFromCache, call, response, e);
				setShowView(false, "连接异常!");
				showDailog.dismiss();
			}
		});
	}

	/**
	 * true shows the list and hides the placeholder; false does the reverse and writes content
	 * into the placeholder text, so content is ignored when showView is true.
	 */
	private void setShowView(boolean showView, String content) {
		if (showView) {
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			ll_order_zhanwei.setVisibility(View.GONE);
		} else {
			mPullToRefreshListView.setVisibility(View.GONE);
			ll_order_zhanwei.setVisibility(View.VISIBLE);
			tv_all_order_state.setText(content);
		}
	}

	// 取消订单或确认收货
	private void changeOrder(final int item, String orderNo) {
		String url;
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		// Cancel and receipt differ only by endpoint; both send the token and the order number.
		if (DialogCode == 0) {
		url = "http://api.example:8080/app/api/ScOrder/delete/Overdue";
		} else {
			url = "http://api.example:8080/app/api/ScOrder/receipt.action";		
		}
		HttpParams params = new HttpParams();
		params.put("token", token);
		params.put("orderNo", orderNo);
	    OkHttpUtils.post(url).params(params).execute(new StringCallback() {

			@Override
			public void onResponse(boolean isFromCache, String s, Request request, Response response) {
				JsonBean jsonBean = tools.getJsonBean(s);
				if (tools.isStatus(jsonBean.getStatus())) {
					// DialogCode is read again inside the callback, so the toast follows its value
					// when the server answers, not when the request was sent.
					if(DialogCode==0){
					tools.showToast(base, "订单已取消！");
					}else{
						tools.showToast(base, "已确认收货！");
					}
					// On success only the row at index item is removed locally; the list is not
					// reloaded.
					mMyOrderAD.removeItem(item);
				} else {
					tools.showToast(base, jsonBean.getMsg());
				}
				showDailog.dismiss();
			}
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				super.onError(isFromCache, call, response, e);
				tools.showToast(base, "连接服务器异常!");
				showDailog.dismiss();
			}
		});
	}

	// 0：取消订单，1：确认收货
	private int DialogCode = 0;

	// 去取消订单 或确认收货
	private void showOderDialog(final int item, final String orderNo) {
		String msg;
		if (DialogCode == 0) {
			msg = "是否取消订单？";
		} else {
			msg = "确认已收到商品？";
		}
		// Button 0 is 取消 and button 1 is 确定; only 确定 sends the change, so any other choice leaves
		// the order untouched.
		new AlertView(0, "提示", msg, null, null, new String[] { "取消", "确定" }, base, AlertView.Style.Alert, new OnItemClickListener() {
			public void onItemClick(Object o, int position) {// 点击事件回调
				if (position == 1) {
					changeOrder(item, orderNo);
				}
			}
		}).show();
	}

	// ===============================================付款
	private void showPayTypePop(final String price, final String tradeNo) {
		// price is the string built in OnBtnLefe; it is shown in the pop-up and reused for the
		// Alipay and YiWangTong requests.
		final SubmitOrderPopWindow pops = new SubmitOrderPopWindow(base, getWindow(), price);
		pops.showAtLocation(ll_store_order_activity, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pops.setOnPayTypeCallBack(new SubmitOrderPopWindow.OnPayTypeCallBack() {
			@Override
			public void onPayType(String payType) {
				if (YinxStr.PAY_TYPE_ZFB.equals(payType)) {
					zhifubao_pay(price, tradeNo);
				} else if (YinxStr.PAY_TYPE_WX.equals(payType)) {
					getWXpay(tradeNo);
				} else if(YinxStr.PAY_TYPE_YL.equals(payType)){
					yiwangtongPay(tradeNo,price);				
				}
				// The pop-up closes after any choice, including a type that matches none of the
				// three.
				pops.dismiss();
			}
		});
	}

	// 异步处理返回的支付结果
	Handler mHandler = new Handler() {
		// Runs on the thread that created the activity and receives the Alipay result string from
		// the pay thread as message 1; other what values are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结
				 * 果的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The reload is posted so it runs after this message is handled; if it throws,
					// AppCore's progress dialog is hidden and the error is logged.
					post(new Runnable() {
						@Override
						public void run() {
							try {
								getOrderList();
							} catch (Exception e) {
								AppCore.getInstance().progressDialogHide();
								e.printStackTrace();
							}
						}
					});
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 shows a retry tip, and every other code only hides AppCore's progress
					// dialog.
					AppCore.getInstance().openTip(base, "支付失败，请稍后重试");
				} else {
					AppCore.getInstance().progressDialogHide();
				}
				break;
			}
		};
	};

	private void zhifubao_pay(String price, String tradeNo) {
		// Builds the order string from a fixed subject and body, the price, the order number as
		// trade number and the server notify URL, then signs it.
		String orderInfo = YingbaoPay.getOrderInfo("示例商城", "示例商城", price, tradeNo, "http://api.example:8080/app/api/zhifubaopay/order/notifyCallBack");
		String sign = YingbaoPay.sign(orderInfo);
		try {
			// The signature is URL-encoded before it is quoted into payInfo; if encoding fails,
			// the raw signature is used as it is.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			AppCore.getInstance().progressDialogHide();
			e.printStackTrace();
		}
		// payInfo is the order string, then &sign="encoded signature"&, then the sign-type part
		// from YingbaoPay.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + YingbaoPay.getSignType();
		// PayTask.pay returns its result string only when the Alipay flow ends, so it runs on a
		// new thread and the result goes back through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyOrderActivity.this.base);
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

	// 微信支付
	private void getWXpay(String orderNo) {
		// Asks the server for WeChat prepay parameters for this order; the data field holds them
		// as JSON for AppWeixinPayResponse.
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://api.example:8080/app/api/ScOrder/weixinParam";
		HttpParams params = new HttpParams();
		params.put("token", token);
		params.put("orderNo", orderNo);
		 OkHttpUtils.post(url).params(params).execute(new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String s, Request request, Response response) {
				try {
					JSONObject json = new JSONObject(s);
					String status = json.optString("status");
					String msg = json.optString("msg");
					if (tools.isStatus(status)) {
						String data = json.optString("data");
						AppWeixinPayResponse fromJson = new Gson().fromJson(data, AppWeixinPayResponse.class);
						tools.showToast(base, "发起支付中，请勿关闭...");
						weixin_pay(fromJson);
					} else {
						tools.showToast(base, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showDailog.dismiss();
			}
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				super.onError(isFromCache, call, response, e);
				showDailog.dismiss();
			}
		});
	}

	private void weixin_pay(AppWeixinPayResponse winxinparams) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// The installed WeChat's supported API level must reach the minimum below, or an error tip
		// asks the user to install or upgrade it.
		int wxSdkVersion = api.getWXAppSupportAPI();
		// 微信支付所需的最低 SDK 版本
		if (wxSdkVersion < 570425345) {
			AppCore.getInstance().openErrorTip(this, "请安装或升级微信版本！");
		} else {
			PayReq req = new PayReq();
			req.appId = winxinparams.getAppid();
			req.partnerId = winxinparams.getPartnerid();
			req.prepayId = winxinparams.getPrepayid();
			req.nonceStr = winxinparams.getNoncestr();
			req.timeStamp = winxinparams.getTimestamp();
			// packageValue is the fixed value WeChat app payment expects; every other field comes
			// unchanged from the server so it matches the server's sign.
			req.packageValue = "Sign=WXPay";
			req.sign = winxinparams.getSign();
			api.sendReq(req);
		}
	}
	
	/**
	 * Sends the member number, order number and amount to the parameter endpoint and opens
	 * YiWangTongActivity with the returned data string under yiwangtong; a JSON parse failure is
	 * only logged, and the dialog still closes.
	 */
	private void yiwangtongPay(String orderNo,String price){
		final LoadingDialogProgress showDailog = tools.showDailog(base);
		String url = "http://api.example:8080/app/api/parameter";
		HttpParams params = new HttpParams();
		params.put("menberno",AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
		params.put("BillNo", orderNo);
		params.put("Amount", price);
		 OkHttpUtils.post(url).params(params).execute(new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String s, Request request, Response response) {
				try {
					JSONObject json = new JSONObject(s);
					String status = json.optString("status");
					String msg = json.optString("msg");
					if (tools.isStatus(status)) {
						String data = json.optString("data");
						Bundle bundle=new Bundle();
						bundle.putString("yiwangtong", data);
						tools.startIntentActivity(base, YiWangTongActivity.class, bundle);
					} else {
						tools.showToast(base, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showDailog.dismiss();
			}
			@Override
			public void onError(boolean isFromCache, Call call, Response response, Exception e) {
				super.onError(isFromCache, call, response, e);
				// Unlike getWXpay, a connection error here also shows a toast.
				tools.showToast(base, "连接异常，请重试！");
				showDailog.dismiss();
			}
		});
	}
}
