/*
 * Lets the user pick a friend who will pay for a rental package, using the package details passed
 * in through the launching Intent's extras. onCreate runs a worker thread that fetches the chat
 * contact list and posts the joined contacts to a profile lookup. The reply fills the static list
 * MainActivity.haoyouziliao, which the list adapter reads directly. Tapping a row starts a chain
 * of nested HTTP calls in which each step runs only if the previous one reports success: add to
 * cart immediately, unbundle, delete the old cart entries, rebind, add the package to the cart,
 * then add its single items to the cart.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 代付套餐的选择好友
 */
@ContentView(R.layout.activity_xuanzehaoyou)
public class DaiFuXuanZheHaoYou3Activity extends BaseActivity {
	@ViewInject(R.id.lv_xuanzehaoyou) private ListView list;
	private List<String> usernames = new ArrayList<>();
	private boolean daifu = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setleftBtn();
		setTitle("选择好友");
		// Defaults to false when the launching Intent carries no "daifu" extra.
		daifu = getIntent().getBooleanExtra("daifu",false);
		// 在子线程中获取好友列表
		new Thread(new Runnable() {
			public void run() {
				try {
					// getAllContactsFromServer blocks on the network, which is why it runs on this
					// worker thread; its result is written to a static field on MainActivity, so
					// other screens share the same list.
					MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// Joins the contacts with commas and no trailing separator, e.g. contacts a, b, c
				// become "a,b,c", because the comma is added only when i is below size - 1.
				StringBuffer stringBuffer = new StringBuffer();
				for(int  i=0;i<MainActivity.haoyoujihe.size();i++){
					stringBuffer.append(MainActivity.haoyoujihe.get(i));
					if(i < MainActivity.haoyoujihe.size() -1){
						stringBuffer.append(",");
					}
				}
				// Sends the joined list as the "mobile" parameter with the member token, so one
				// request resolves every contact's profile.
				RequestParams params2 = new RequestParams("http://api.example:8080/app/api/member/zlByTel");
				params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				params2.addQueryStringParameter("mobile", stringBuffer.toString());
				x.http().post(params2, new CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						// A failed lookup leaves the list without an adapter and only shows a
						// toast.
						System.out.println(arg0.getMessage());
						AppCore.getInstance().toast("加载好友失败");
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String arg0) {
						try {
							// Clearing first stops repeated visits from adding the same friends
							// again, since the list is static and outlives this activity.
							MainActivity.haoyouziliao.clear();
							JSONObject json = new JSONObject(arg0);
							JSONArray jsonarray = json.getJSONArray("data");
							for (int i = 0; i < jsonarray.length(); i++) {
								AppUserZiLiao userZiLiao = new AppUserZiLiao();
								JSONObject jsonOb = jsonarray.getJSONObject(i);
								// Skips the entry whose telephone matches the stored login number
								// (empty string if none was saved), so the user never appears as
								// their own payer.
								if (!jsonOb.getString("telephone")
										.equals(AppSetting.getInstance()
												.getString("login_mobileNo", ""))) {
									userZiLiao.setMoblieNo(jsonOb
											.getString("telephone"));
									userZiLiao.setImageUrl(jsonOb
											.getString("imageUrl"));
									userZiLiao.setNickname(jsonOb
											.getString("nickname"));
									MainActivity.haoyouziliao.add(userZiLiao);

								}
							}
							// ListView changes must happen on the UI thread, so the adapter is
							// posted there whatever thread delivers this callback.
							runOnUiThread(new Runnable() {
								public void run() {
									// The adapter copies nothing; every count, item and row is
									// read from MainActivity.haoyouziliao when the list asks for
									// it.
									list.setAdapter(new BaseAdapter() {
										@Override
										public View getView(int position,
												View convertView, ViewGroup parent) {
											HaoYouItem haoyou = null;
											// Standard holder reuse: a new row is inflated and its
											// views are looked up once, then cached in the tag so
											// recycled rows skip findViewById.
											if (convertView == null) {
												haoyou = new HaoYouItem();
												convertView = LayoutInflater
														.from(DaiFuXuanZheHaoYou3Activity.this)
														.inflate(R.layout.item_ll_haoyou,
																null);
												haoyou.name = (TextView) convertView
														.findViewById(R.id.tv_haoyou_username);
												haoyou.touxiang = (ImageView) convertView
														.findViewById(R.id.imv_item_haoyou);
												haoyou.shouji = (TextView) convertView
														.findViewById(R.id.tv_haoyou_userPhone);
												convertView.setTag(haoyou);
											} else {
												haoyou = (HaoYouItem) convertView.getTag();
											}
											// Declared final so the click listener and the whole
											// request chain below can send this friend's number as
											// the buyer.
											final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao
													.get(position);
											haoyou.name.setText(appUserZiLiao.getNickname());
											// Image paths that already contain "http" are used as
											// they are; any other path is joined onto a fixed
											// server base before loading, with a placeholder
											// drawable shown meanwhile.
											if (appUserZiLiao.getImageUrl().contains("http")) {
												ImageLoaderUtils.getInstance().display2(haoyou.touxiang, appUserZiLiao.getImageUrl(), R.drawable.ic_liaotian_liebiao_qunliao);
											}else{
												ImageLoaderUtils.getInstance().display2(haoyou.touxiang, "http://203.0.113.10/" + appUserZiLiao.getImageUrl(), R.drawable.ic_liaotian_liebiao_qunliao);
											}
											haoyou.shouji.setText(appUserZiLiao.getMoblieNo());
											// A fresh listener is attached on every bind, so a
											// recycled row always acts on the friend at its
											// current position.
											convertView.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
													// The loading dialog opens before the login check,
													// and each failure branch below closes it only when
													// it is still showing.
													final AlertDialog alertDialog = new AlertDialog.Builder(DaiFuXuanZheHaoYou3Activity.this).create();
													alertDialog.setMessage("正在加载..");
													alertDialog.show();
													// An empty token means no logged-in member, and the
													// chain stops before any request is built.
													if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
														AppCore.getInstance().toast("请登录");
													} else {
														//先尝试 直接增加 一个购物车
														RequestParams params2 = new RequestParams("http://api.example:8080/app/api/shopCar/immediately");
														// The request carries the package number ("pkno"), a
														// quantity of 1, day-based lease values from the
														// "days" and "lest" extras, and the cart JSON from
														// "addShopCarString" as a body parameter.
														params2.addQueryStringParameter("token", AppMemberCommon.getInstance()
																.getCurrentMember().getToken());
														params2.addQueryStringParameter("productType", CollectType.packet.toString());
														params2.addQueryStringParameter("productNo", 
																getIntent().getStringExtra("pkno"));//商品编号
														//购买数量
														params2.addQueryStringParameter("productNum", "1");
														// 租期类型
														params2.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
														// 租期
														params2.addQueryStringParameter("dayNum", ""+getIntent().getIntExtra("days", 0));
														// 租期单位
														params2.addQueryStringParameter("unit", "天");
														// The menuid parameter is added only when the
														// Intent's "menuid" extra equals 636; otherwise it
														// is left out.
														if (getIntent().getIntExtra("menuid", 0) == 636) {
															params2.addQueryStringParameter("menuid", "636");
														}
														//每种商品折扣
														params2.addQueryStringParameter("discount", ""+(int)getIntent().getDoubleExtra("zekou", 100));
														//租期
														params2.addQueryStringParameter("leaseTime", 
																getIntent().getStringExtra("lest"));
														//购物车json串
														params2.addBodyParameter("addShopCarString", getIntent()
																.getStringExtra("addShopCarString"));
														// 设置购买人电话
														params2.addQueryStringParameter("buymobileno", appUserZiLiao.getMoblieNo());
														// The "zekou" discount defaults to 100 and is cut to
														// an int, so 85.9 is sent as "85". Sending this
														// request starts the chain; a success reply
														// ("status" equal to "1") moves on to unbundling.
														x.http().post(params2, new CommonCallback<String>() {

															@Override
															public void onCancelled(CancelledException arg0) {
																
															}

															@Override
															public void onError(Throwable arg0, boolean arg1) {
																// A network failure at this first step shows a toast
																// and closes the loading dialog.
																AppCore.getInstance().toast("代付失败");
																if (alertDialog.isShowing()) {
																	alertDialog.dismiss();
																}
															}

															@Override
															public void onFinished() {
																
															}

															@Override
															public void onSuccess(String arg0) {
																// json stays null if the reply is not valid JSON,
																// and the following read then throws before any
																// later step runs.
																JSONObject json = null;
																try {
																	json = new JSONObject(arg0);
																} catch (JSONException e1) {
																	e1.printStackTrace();
																}
																try {
																	// A "status" other than "1" shows the server's "msg"
																	// in an error tip and a failure toast instead of
																	// going on.
																	if(json.getString("status").equals("1")){
																		AppCore.getInstance().toast("代付成功！");
																		//更新板卡状态
																		RequestParams params = new RequestParams("http://api.example:8080/app/api/equipment/unbundling");
																		// Unbundling is keyed by the order number ("ddNo"),
																		// the current member number and the package number,
																		// with status fixed at "1".
																		params.addQueryStringParameter("ddNo", 
																				getIntent().getStringExtra("ddNo"));
																		params.addQueryStringParameter("memberNo", AppMemberCommon
																				.getInstance()
																				.getCurrentMember().getMemberNo());
																		params.addQueryStringParameter("pkNo", getIntent()
																				.getStringExtra("pkno"));
																		params.addQueryStringParameter("status", "1");
																		// This reply is judged by "ret" rather than
																		// "status": only "0" continues the chain.
																		x.http().post(params, new CommonCallback<String>() {

																			@Override
																			public void onCancelled(CancelledException arg0) {
																				
																			}

																			@Override
																			public void onError(Throwable arg0, boolean arg1) {
																				// A network failure here just closes the dialog,
																				// with no toast.
																				if (alertDialog.isShowing()) {
																					alertDialog.dismiss();
																				}
																			}

																			@Override
																			public void onFinished() {
																				
																			}

																			@Override
																			public void onSuccess(String arg0) {
																				try {
																					JSONObject json = new JSONObject(arg0);
																					// Any "ret" other than "0" ends the chain silently
																					// and leaves the dialog open.
																					if(json.getString("ret").equals("0")){
																						//代付结束，删除购物车
																						//把添加到线上购物车的套餐删除 shopCarNoString 删除购物车
																						RequestParams params2 = new RequestParams("http://api.example:8080/app/api/shopCar/deleteList");
																						// Deletes the cart entries listed in the
																						// "shopCarNoString" extra, paged with start 0 and
																						// limit 10.
																						params2.addQueryStringParameter("shopCarNoString", getIntent().getStringExtra("shopCarNoString"));
																						params2.addQueryStringParameter("limit", "10");
																						params2.addQueryStringParameter("token", 
																								AppMemberCommon.getInstance().getCurrentMember().getToken());
																						params2.addQueryStringParameter("start", "0");
																						// ApiHttpUtils hands its callback a parsed
																						// AppResponse, so success is read through
																						// getStatus() instead of raw JSON.
																						ApiHttpUtils.getInstance().doPost(params2, new IOAuthCallBack() {

																							@Override
																							public void getIOAuthCallBack(
																									AppResponse appResponse) {
																								// Only status "1" moves on to rebinding; status "0"
																								// closes the dialog, and any other status does
																								// nothing.
																								if (appResponse.getStatus().equals(
																										"1")) {
																									// 更新绑定状态
																									RequestParams params = new RequestParams("http://api.example:8080/app/api/equipment/binding");
																									// Rebinding sends status "0" with the package number
																									// and the "productAll" extra.
																									params.addQueryStringParameter("token", AppMemberCommon.getInstance()
																											.getCurrentMember().getToken());
																									params.addQueryStringParameter("status", "0");
																									params.addQueryStringParameter("pkNo", getIntent().getStringExtra("pkno"));
																									params.addQueryStringParameter("productAll", getIntent().getStringExtra("productAll"));
																									// Uses xUtils directly again, so the reply is raw
																									// text read through "ret".
																									x.http().post(params, new CommonCallback<String>() {

																										@Override
																										public void onCancelled(
																												CancelledException arg0) {
																											
																										}

																										@Override
																										public void onError(
																												Throwable arg0,
																												boolean arg1) {
																											// A failed rebind logs the message and shows the
																											// add-to-cart failure toast, but leaves the dialog
																											// open.
																											System.out.println(arg0.getMessage()+"绑定失败");
																											AppCore.getInstance().toast("加入购物车失败");
																										}

																										@Override
																										public void onFinished() {
																											
																										}

																										@Override
																										public void onSuccess(
																												String arg0) {
																											JSONObject json = null;
																											System.out.println(arg0+"绑定结果》。。");
																											try {
																												json = new JSONObject(arg0);
																											} catch (JSONException e) {
																												e.printStackTrace();
																											}
																											// ret starts at 1 so that an unparsable reply, or
																											// one with no "ret", takes the failure branch below.
																											int ret = 1;
																											try {
																												ret = json.getInt("ret");
																											} catch (JSONException e) {
																												e.printStackTrace();
																											}
																											// Success finishes this screen right away, and the
																											// rest of the chain keeps running in callbacks that
																											// still refer to it.
																											if(ret == 0){	
																												//代付成功，关掉当前页面
																												DaiFuXuanZheHaoYou3Activity.this.finish();
																												//加入购物车
																												long date =System.currentTimeMillis();
																												// The token is checked again because the member may
																												// have changed during the earlier asynchronous
																												// steps.
																												if (TextUtils.isEmpty(AppMemberCommon
																														.getInstance().getCurrentMember()
																														.getToken())) {
																													AppCore.getInstance().toast("请登录");
																												} else {
																													// Builds a temporary id from the member's mobile
																													// number and the current millisecond time, e.g.
																													// "123" and 456 give "123456", so both later cart
																													// calls can share one key.
																													String thisid = AppMemberCommon.getInstance()
																															.getCurrentMember().getMobileNo()+date;
																													// Adds the package itself to the cart with the same
																													// package, lease, discount and buyer values as the
																													// first request, plus the temporary id.
																													RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/add");
																													params.addQueryStringParameter("token", AppMemberCommon
																															.getInstance().getCurrentMember().getToken());
																													params.addQueryStringParameter("productType", CollectType.packet.toString());
																													params.addQueryStringParameter("productNo", 
																															getIntent().getStringExtra("pkno"));//商品编号
																													//购买数量
																													params.addQueryStringParameter("productNum", "1");
																													// 租期类型
																													params.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
																													// 设置临时id
																													params.addQueryStringParameter("thisid", thisid);
																													// The same 636 check as in the first request, so
																													// both cart calls send menuid the same way.
																													if (getIntent().getIntExtra("menuid", 0) == 636) {
																														params.addQueryStringParameter("menuid", "636");
																													}
																													//每种商品折扣
																													params.addQueryStringParameter("discount", ""+(int)getIntent().getDoubleExtra("zekou", 100));
																													// dayNum falls back to "0" when the Intent has no
																													// "days" extra.
																													params.addQueryStringParameter("dayNum", ""+getIntent().getIntExtra("days", 0));
																													//租期
																													params.addQueryStringParameter("leaseTime", 
																															getIntent().getStringExtra("lest"));
																													// 设置购买人电话
																													params.addQueryStringParameter("buymobileno", appUserZiLiao.getMoblieNo());
																													// Status "1" goes on to add the single items; status
																													// "0" closes the dialog and shows the server
																													// message.
																													ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

																														@Override
																														public void getIOAuthCallBack(AppResponse appResponse) {
																															if (appResponse.getStatus().equals("1")) {
																																System.out.println("套餐加入购物车成功");
																																System.out.println(getIntent().getStringExtra("addShopCarString"));
																																String newadd;
																																// Every literal "null" in the cart JSON is replaced
																																// by the temporary id, e.g. {"pid":null} becomes
																																// {"pid":123456}, linking each single item to the
																																// package entry just added.
																																newadd = getIntent().getStringExtra("addShopCarString").replace("null", thisid);
																																if (TextUtils.isEmpty(AppMemberCommon
																																		.getInstance().getCurrentMember()
																																		.getToken())) {
																																	AppCore.getInstance().toast("请登录");
																																} else {
																																	// Posts the rewritten cart JSON in the body, with
																																	// the token and the friend's number in the query.
																																	RequestParams paramsqqqq2 = new RequestParams(
																																			"http://api.example:8080/app/api/shopCar/addarr");
																																	paramsqqqq2.addQueryStringParameter("token", AppMemberCommon
																																			.getInstance().getCurrentMember().getToken());
																																	paramsqqqq2.addBodyParameter("addShopCarString", newadd);
																																	// 设置购买人电话
																																	paramsqqqq2.addQueryStringParameter("buymobileno", appUserZiLiao.getMoblieNo());
																																	// On status "1" the package list screen is closed
																																	// through AppCore, and the chain ends.
																																	ApiHttpUtils.getInstance().doPost(paramsqqqq2, new IOAuthCallBack() {
																																		@Override
																																		public void getIOAuthCallBack(AppResponse appResponse) {
																																			if (appResponse.getStatus().equals("1")) {
																																				System.out.println("单点加入购物车成功");
																																				//关闭套餐列表页面
																																				AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
																																			} else if (appResponse.getStatus().equals("0")) {
																																				// Status "0" shows the server's message in an error
																																				// tip, using this activity as its context.
																																				AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYou3Activity.this, appResponse.getMsg());
																																			}
																																		}
																																	});
																																}
																															} else if (appResponse.getStatus().equals("0")) {
																																// The dialog is closed before the error tip so the
																																// tip is not hidden behind the loading message.
																																if (alertDialog.isShowing()) {
																																	alertDialog.dismiss();
																																}
																																AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYou3Activity.this, appResponse.getMsg());
																															}
																														}
																													});
																												}
																											}else{
																												// Reached when the rebind reply's ret is anything
																												// but 0, including when it could not be parsed.
																												if (alertDialog.isShowing()) {
																													alertDialog.dismiss();
																												}
																												AppCore.getInstance().toast("加入购物车失败");
																											}
																										}
																										
																									});
																								} else if (appResponse.getStatus().equals(
																										"0") && alertDialog.isShowing()) {
																									// Runs only when the status is exactly "0" and the
																									// dialog is still showing.
																									alertDialog.dismiss();
																								}
																							}
																						});
																					}
																				} catch (JSONException e) {
																					e.printStackTrace();
																				}
																			}
																		});
																	} else {
																		// Reads "msg" from the same reply; if that key is
																		// missing, the catch below skips both the tip and
																		// the toast.
																		AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYou3Activity.this,
																				json.getString("msg"));
																		AppCore.getInstance().toast("代付失败");
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});
													}
												}
											});
											// The same row view is returned whether it was just
											// inflated or recycled.
											return convertView;
										}

										@Override
										public long getItemId(int position) {
											// Positions double as ids, since the friend entries
											// have no numeric key of their own.
											return position;
										}

										@Override
										public Object getItem(int position) {
											// Returns the AppUserZiLiao at that position in the
											// shared static list.
											return MainActivity.haoyouziliao.get(position);
										}

										@Override
										public int getCount() {
											// Reports 0 when the shared list is null, so the
											// ListView draws an empty list.
											return MainActivity.haoyouziliao == null ? 0 : MainActivity.haoyouziliao
													.size();
										}
									});
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}
	
	 /**
	  * Holds one row's views (name, avatar, phone) in the row's tag, so getView fills a recycled
	  * row without finding its views again.
	  */
	 class HaoYouItem {
		 TextView name;
		 ImageView touxiang;
		 TextView shouji;
	 }
}
