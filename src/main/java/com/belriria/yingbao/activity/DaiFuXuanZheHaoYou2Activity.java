/*
 * Lets the user pick one of their chat contacts to pay for a packet order on their behalf, then
 * sends that friend's order through the server. onCreate loads the contact names from the
 * Hyphenate server on a worker thread, asks the member API for each contact's profile, fills the
 * static MainActivity.haoyouziliao list and only then attaches haoyouAdapter to the list view.
 * Tapping a row starts a strict chain of posts: shopCar/immediately, then equipment/binding, then
 * shopCar/add, then shopCar/addarr. Each post is sent only from the success callback of the one
 * before. Every request reads its product details from the launching intent's extras.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

@ContentView(R.layout.activity_xuanzehaoyou)
public class DaiFuXuanZheHaoYou2Activity extends BaseActivity {

	@ViewInject(R.id.lv_xuanzehaoyou)
	private ListView list;

	private List<String> usernames = new ArrayList<>();

	private boolean daifu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setleftBtn();
		setTitle("选择好友");

		daifu = this.getIntent().getBooleanExtra("daifu", false);

		// Fetching contacts from the server is a blocking network call, so it runs on a separate
		// thread rather than the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The result is stored in the static MainActivity.haoyoujihe so it is shared
					// beyond this screen; if the call throws, the exception is only printed and
					// the loop below reads whatever that field already holds.
					MainActivity.haoyoujihe = EMClient.getInstance()
							.contactManager().getAllContactsFromServer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}

				// Joins the names with commas and no trailing separator, e.g. [a, b, c] gives
				// "a,b,c"; an empty contact list sends an empty mobile parameter.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
					stringBuffer.append(MainActivity.haoyoujihe.get(i));
					if (i < MainActivity.haoyoujihe.size() - 1) {
						stringBuffer.append(",");
					}
				}
				RequestParams params2 = new RequestParams(
						"http://api.example:8080/app/api/member/zlByTel");
				params2.addQueryStringParameter("token", AppMemberCommon
						.getInstance().getCurrentMember().getToken());
				params2.addQueryStringParameter("mobile",
						stringBuffer.toString());

				// The post is asynchronous; the profile list is rebuilt only inside its success
				// callback.
				x.http().post(params2, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							// Clearing first makes each successful load replace, rather than
							// append to, the shared profile list.
							MainActivity.haoyouziliao.clear();
							JSONObject jsonObject = new JSONObject(result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								AppUserZiLiao userZiLiao = new AppUserZiLiao();
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								// skip the logged-in user
								if (jsonObject2.getString("telephone").equals(
										AppSetting
												.getInstance()
												.getString(
														"login_mobileNo",
														""))) {
									continue;
								}
								// Only telephone, imageUrl and nickname are copied; getString
								// throws if any key is missing, which ends the loop through the
								// JSONException catch below.
								userZiLiao.setMoblieNo(jsonObject2
										.getString("telephone"));
								userZiLiao.setImageUrl(jsonObject2
										.getString("imageUrl"));
								userZiLiao.setNickname(jsonObject2
										.getString("nickname"));
								MainActivity.haoyouziliao.add(userZiLiao);
							}

							// The adapter is attached only after the list is filled, so getCount
							// sees the loaded entries; runOnUiThread keeps the ListView change on
							// the main thread.
							runOnUiThread(new Runnable() {
								public void run() {
									list.setAdapter(haoyouAdapter);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable arg0, boolean error) {
						// A failed load is printed and shown as a toast, and the list view keeps
						// no adapter.
						System.out.println(arg0.getMessage());
						AppCore.getInstance().toast("加载好友失败");
					}

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onFinished() {
					}
				});

			}
		}).start();

	}

	/**
	 * View holder that caches a row's three child views, so recycled rows skip findViewById.
	 */
	class HaoYouItem {
		TextView name;
		TextView shouji;
		ImageView touxiang;
	}

	/**
	 * Adapter backed directly by MainActivity.haoyouziliao with no copy of its own, so every
	 * position indexes that static list.
	 */
	private BaseAdapter haoyouAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HaoYouItem haoyou = null;
			// New rows are inflated and get their holder as the tag; recycled rows read the holder
			// back from the tag.
			if (convertView == null) {
				haoyou = new HaoYouItem();
				convertView = LayoutInflater.from(
						DaiFuXuanZheHaoYou2Activity.this).inflate(
						R.layout.item_ll_haoyou, null);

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

			final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao
					.get(position);
			haoyou.name.setText(appUserZiLiao.getNickname());

			// URLs that already contain "http" are used as given; others are treated as paths and
			// prefixed with the fixed image host, e.g. "upload/a.jpg" becomes that host followed
			// by "upload/a.jpg". The group-chat icon is the placeholder in both cases.
			if (appUserZiLiao.getImageUrl().contains("http")) {
				ImageLoaderUtils.getInstance().display2(haoyou.touxiang,
						appUserZiLiao.getImageUrl(),
						R.drawable.ic_liaotian_liebiao_qunliao);
			} else {
				ImageLoaderUtils.getInstance().display2(haoyou.touxiang,
						"http://203.0.113.10/" + appUserZiLiao.getImageUrl(),
						R.drawable.ic_liaotian_liebiao_qunliao);
			}
			haoyou.shouji.setText(appUserZiLiao.getMoblieNo());
			// A new listener is set on every bind, so a recycled row always acts for the position
			// it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading dialog is captured by every callback in the chain below, and
					// each end state dismisses it itself.
					final AlertDialog alertDialog = new AlertDialog.Builder(
							DaiFuXuanZheHaoYou2Activity.this).create();
					alertDialog.setMessage("正在加载..");
					alertDialog.show();

					AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao
							.get(position);
					// With an empty token the flow stops before any request is sent.
					if (TextUtils.isEmpty(AppMemberCommon.getInstance()
							.getCurrentMember().getToken())) {
						AppCore.getInstance().toast("请登录");
					} else {
						RequestParams params2 = new RequestParams(
								"http://api.example:8080/app/api/shopCar/immediately");
						params2.addQueryStringParameter(
								"token",
								AppMemberCommon.getInstance()
										.getCurrentMember().getToken());
						// The tapped friend is the buyer: buymobileno carries that contact's
						// number, while the token identifies the current member who pays.
						params2.addQueryStringParameter("productType",
								CollectType.packet.toString());
						params2.addQueryStringParameter("productNo",
								getIntent().getStringExtra("pkno"));
						params2.addQueryStringParameter("productNum", "1");
						params2.addQueryStringParameter("leaseTimeType",
								LeaseTimeType.days.toString());
						params2.addQueryStringParameter("dayNum", getIntent()
								.getIntExtra("days", 0) + "");
						params2.addQueryStringParameter("unit", "天");
						// menuid is sent only when the extra is exactly 636; any other value,
						// including the default 0, leaves it out.
						if (getIntent().getIntExtra("menuid", 0) == 636) {
							params2.addQueryStringParameter("menuid", "636");
						}
						// The cast truncates the double discount, e.g. 85.5 is sent as "85"; a
						// missing extra sends "100".
						params2.addQueryStringParameter("discount",
								(int) getIntent().getDoubleExtra("zekou", 100)
										+ "");
						params2.addQueryStringParameter("leaseTime",
								getIntent().getStringExtra("lest"));
						// The cart payload goes in the request body, unlike the other fields here,
						// which are query parameters.
						params2.addBodyParameter("addShopCarString", getIntent()
								.getStringExtra("addShopCarString"));
						params2.addQueryStringParameter("buymobileno",
								appUserZiLiao.getMoblieNo());
						x.http().post(params2, new CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								JSONObject obj = null;
								try {
									obj = new JSONObject(result);
								} catch (JSONException e2) {
									e2.printStackTrace();
								}
								try {
									// Status "1" means the pay-for order went through and moves on
									// to binding; any other status closes the dialog and shows the
									// server's msg.
									if (obj.getString("status").equals("1")) {
										AppCore.getInstance().toast("代付成功！");
										// Binding uses the member number rather than the token,
										// with status "0" and the packet and product extras from
										// the intent.
										RequestParams params2 = new RequestParams(
												"http://api.example:8080/app/api/equipment/binding");
										params2.addQueryStringParameter(
												"memberNo",
												AppMemberCommon.getInstance()
														.getCurrentMember()
														.getMemberNo());
										params2.addQueryStringParameter(
												"status", "0");
										params2.addQueryStringParameter("pkNo",
												getIntent().getStringExtra(
														"pkno"));
										params2.addQueryStringParameter(
												"productAll", getIntent()
														.getStringExtra(
																"productAll"));
										x.http().post(params2,
												new CommonCallback<String>() {
													@Override
													public void onSuccess(
															String arg0) {
														JSONObject object2 = null;
														System.out
																.println(arg0
																		+ "绑定结果》。。");
														try {
															object2 = new JSONObject(
																	arg0);
														} catch (JSONException e1) {
															e1.printStackTrace();
														}
														// ret starts at 1, so a reply with no integer ret
														// counts as a failed binding.
														int ret = 1;
														try {
															ret = object2
																	.getInt("ret");
														} catch (JSONException e) {
															e.printStackTrace();
														}

														if (ret == 0) {
															alertDialog.dismiss();
															// The activity finishes here, before the cart
															// requests are sent; their callbacks still use this
															// instance's intent extras and dialog.
															finish();
															// thisid is the current member's mobile number
															// followed by the millisecond clock, e.g. "M" and
															// 12345 give "M12345"; it tags the cart entry
															// created below and is reused in the follow-up
															// payload.
															final long date = System
																	.currentTimeMillis();
															final String thisid = AppMemberCommon
																	.getInstance()
																	.getCurrentMember()
																	.getMobileNo()
																	+ date + "";

															RequestParams params = new RequestParams(
																	"http://api.example:8080/app/api/shopCar/add");
															params.addQueryStringParameter(
																	"token",
																	AppMemberCommon
																			.getInstance()
																			.getCurrentMember()
																			.getToken());
															params.addQueryStringParameter(
																	"productType",
																	CollectType.packet
																			.toString());
															params.addQueryStringParameter(
																	"productNo",
																	getIntent()
																			.getStringExtra(
																					"pkno"));
															params.addQueryStringParameter(
																	"productNum",
																	"1");
															params.addQueryStringParameter(
																	"leaseTimeType",
																	LeaseTimeType.days
																			.toString());
															params.addQueryStringParameter(
																	"thisid",
																	thisid);
															if (getIntent()
																	.getIntExtra(
																			"menuid",
																			0) == 636) {
																params.addQueryStringParameter(
																		"menuid",
																		"636");
															}
															params.addQueryStringParameter(
																	"discount",
																	(int) getIntent()
																			.getDoubleExtra(
																					"zekou",
																					100)
																			+ "");
															params.addQueryStringParameter(
																	"dayNum",
																	getIntent()
																			.getIntExtra(
																					"days",
																					0)
																			+ "");
															params.addQueryStringParameter(
																	"leaseTime",
																	getIntent()
																			.getStringExtra(
																					"lest"));
															params.addQueryStringParameter(
																	"buymobileno",
																	appUserZiLiao
																			.getMoblieNo());
															// On status "1" the payload is posted to addarr; on
															// "0" the dialog closes and the server message is
															// shown; other statuses take no further action.
															ApiHttpUtils
																	.getInstance()
																	.doPost(
																			params,
																			new IOAuthCallBack() {

																				@Override
																				public void getIOAuthCallBack(
																						AppResponse message) {
																					System.out
																							.println(message
																									.getData()
																									+ message
																											.getMsg());

																					if (message
																							.getStatus()
																							.equals("1")) {

																						// fill the "null" placeholders in the cart payload with the new cart id
																						String newadd = getIntent()
																								.getStringExtra(
																										"addShopCarString")
																								.replace(
																										"null",
																										thisid);

																						// For example, with thisid "M12345" a payload
																						// {"id":null} is sent as {"id":M12345};
																						// String.replace changes every occurrence, not only
																						// the first.
																						RequestParams paramsqqqq2 = new RequestParams(
																								"http://api.example:8080/app/api/shopCar/addarr");
																						paramsqqqq2
																								.addQueryStringParameter(
																										"token",
																										AppMemberCommon
																												.getInstance()
																												.getCurrentMember()
																												.getToken());
																						paramsqqqq2
																								.addBodyParameter(
																										"addShopCarString",
																										newadd);
																						paramsqqqq2
																								.addQueryStringParameter(
																										"buymobileno",
																										appUserZiLiao
																												.getMoblieNo());
																						ApiHttpUtils
																								.getInstance()
																								.doPost(
																										paramsqqqq2,
																										new IOAuthCallBack() {

																											@Override
																											public void getIOAuthCallBack(
																													AppResponse message) {
																												System.out
																														.println(message
																																.getData()
																																+ message
																																		.getMsg());

																												if (message
																														.getStatus()
																														.equals(
																																"1")) {
																													// The isShowing check guards each dismiss, because
																													// the dialog was already dismissed when binding
																													// succeeded.
																													if (alertDialog
																															.isShowing()) {
																														alertDialog
																																.dismiss();
																													}

																												} else if (message
																														.getStatus()
																														.equals(
																																"0")) {
																													// A status "0" from addarr closes the dialog if
																													// needed and shows the server's message through
																													// openErrorTip.
																													if (alertDialog
																															.isShowing()) {
																														alertDialog
																																.dismiss();
																													}
																													AppCore
																															.getInstance()
																															.openErrorTip(
																																	DaiFuXuanZheHaoYou2Activity.this,
																																	message
																																			.getMsg());
																												}
																											}
																										});

																					} else if (message
																							.getStatus()
																							.equals(
																									"0")) {
																						if (alertDialog
																								.isShowing()) {
																							alertDialog
																									.dismiss();
																						}
																						AppCore
																								.getInstance()
																								.openErrorTip(
																										DaiFuXuanZheHaoYou2Activity.this,
																										message
																												.getMsg());
																					}
																				}
																			});
														} else {
															AppCore.getInstance()
																	.toast(
																			"绑定失败");
														}
													}

													@Override
													public void onError(
															Throwable arg0,
															boolean arg1) {
													}

													@Override
													public void onCancelled(
															CancelledException arg0) {
													}

													@Override
													public void onFinished() {
													}
												});
									} else {
										AppCore.getInstance().toast("代付失败");
										if (alertDialog.isShowing()) {
											alertDialog.dismiss();
										}
										AppCore.getInstance().openErrorTip(
												DaiFuXuanZheHaoYou2Activity.this,
												obj.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Throwable arg0, boolean arg1) {
								// A network failure of the first request toasts and closes the
								// dialog; nothing later in the chain is sent.
								AppCore.getInstance().toast("代付失败");
								if (alertDialog.isShowing()) {
									alertDialog.dismiss();
								}
							}

							@Override
							public void onCancelled(CancelledException arg0) {
							}

							@Override
							public void onFinished() {
							}
						});
					}
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply the position.
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem returns the shared profile at that position, the same object getView binds.
			return MainActivity.haoyouziliao.get(arg0);
		}

		@Override
		public int getCount() {
			// The null check makes the adapter report zero rows if the shared list was never
			// created.
			return MainActivity.haoyouziliao == null ? 0
					: MainActivity.haoyouziliao.size();
		}
	};

}
