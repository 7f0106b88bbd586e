/*
 * Lets the signed-in member pick one of their chat contacts to pay an order on their behalf.
 * onCreate starts a worker thread that pulls the contact list from the Hyphenate chat server into
 * the shared MainActivity.haoyoujihe. It sends the joined contact IDs to the member lookup API,
 * refills the shared MainActivity.haoyouziliao list from the reply, and only then installs the
 * list adapter on the UI thread. Tapping a row posts a proxy-payment order that names the friend's
 * mobile as buymobileno. That order is either a batch equipment order or a single scene or packet
 * rental, depending on the intent extras. After the server accepts it, the same items are added to
 * the shopping cart, cart rows listed in shopCarNoString may be deleted, and the activity usually
 * finishes.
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
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择好友代付
 */
@ContentView(R.layout.activity_xuanzehaoyou)
public class DaiFuXuanZheHaoYouActivity extends BaseActivity {

	/**
	 * Filled by xUtils view injection and never assigned in this class; it gets an adapter only
	 * after the friend profiles have been loaded.
	 */
	@ViewInject(R.id.lv_xuanzehaoyou)
	private ListView list;
	private List<String> usernames = new ArrayList<String>();
	/**
	 * Read from the "daifu" extra in onCreate, false when the extra is absent.
	 */
	private boolean daifu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setleftBtn();
		setTitle("选择好友");
		daifu = getIntent().getBooleanExtra("daifu", false);
		// getAllContactsFromServer is a blocking network call, so the whole load runs on a plain
		// background thread rather than in onCreate itself.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Overwrites the static list shared with MainActivity. If the call throws, the
					// exception is only printed and the loop below works on whatever
					// MainActivity.haoyoujihe already held.
					MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
				} catch (HyphenateException e) {
					e.printStackTrace();
				}

				// Joins the contacts with commas and no trailing comma: contacts a, b, c become
				// "a,b,c", and an empty list gives an empty string.
				StringBuffer stringBuffer = new StringBuffer();
				for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
					stringBuffer.append(MainActivity.haoyoujihe.get(i));
					if (i < MainActivity.haoyoujihe.size() - 1) {
						stringBuffer.append(",");
					}
				}

				RequestParams params2 = new RequestParams("http://api.rental.example:8080/app/api/member/zlByTel");
				params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				// The contact IDs go out as the mobile parameter of the zlByTel lookup; each reply
				// entry supplies telephone, imageUrl and nickname.
				params2.addQueryStringParameter("mobile", stringBuffer.toString());
				x.http().post(params2, new Callback.CommonCallback<String>() {
					@Override
					public void onFinished() {
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// On failure only a toast is shown; no adapter is set, so the list stays
						// empty.
						System.out.println(ex.getMessage());
						AppCore.getInstance().toast("加载好友失败");
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onSuccess(String result) {
						try {
							// Cleared before refilling so repeated visits don't pile up entries.
							// The adapter reads this same static list for its count, its rows and
							// its clicks.
							MainActivity.haoyouziliao.clear();
							JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								AppUserZiLiao userZiLiao = new AppUserZiLiao();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// The member's own number, read from the login_mobileNo setting,
								// is skipped so they cannot pick themselves. A missing telephone,
								// imageUrl or nickname key throws JSONException, which ends the
								// loop at the catch below, and no adapter is set.
								if (!jsonObject.getString("telephone").equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
									userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
									userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
									userZiLiao.setNickname(jsonObject.getString("nickname"));
									MainActivity.haoyouziliao.add(userZiLiao);
								}
							}

							// Creating the adapter touches views, so it is posted to the UI
							// thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									list.setAdapter(new BaseAdapter() {
										@Override
										public View getView(final int position, View convertView, ViewGroup parent) {
											// Holder reuse: a row is inflated and its three views
											// cached in the tag only when no recycled view is
											// given; otherwise the cached holder is read back.
											HaoYouItem haoyou;
											if (convertView == null) {
												haoyou = new HaoYouItem();
												convertView = LayoutInflater.from(DaiFuXuanZheHaoYouActivity.this).inflate(R.layout.item_ll_haoyou, null);
												haoyou.name = (TextView) convertView.findViewById(R.id.tv_haoyou_username);
												haoyou.touxiang = (ImageView) convertView.findViewById(R.id.imv_item_haoyou);
												haoyou.shouji = (TextView) convertView.findViewById(R.id.tv_haoyou_userPhone);
												convertView.setTag(haoyou);
											} else {
												haoyou = (HaoYouItem) convertView.getTag();
											}
											// Scans the whole list for every entry whose mobile
											// equals that of the row's own entry and binds it. The
											// row's own entry always matches. If two entries share
											// a number, the later one's data is what stays shown.
											for (int i = 0; i < MainActivity.haoyouziliao.size(); i++) {
												final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(i);
												if (appUserZiLiao.getMoblieNo().equals(MainActivity.haoyouziliao.get(position).getMoblieNo())) {
													haoyou.name.setText(appUserZiLiao.getNickname());
													// 头像
													if (appUserZiLiao.getImageUrl().contains("http")) {
														ImageLoaderUtils.getInstance().display2(haoyou.touxiang, appUserZiLiao.getImageUrl(), R.drawable.ic_liaotian_liebiao_qunliao);
													} else {
														ImageLoaderUtils.getInstance().display2(haoyou.touxiang, "http://203.0.113.10/" + appUserZiLiao.getImageUrl(), R.drawable.ic_liaotian_liebiao_qunliao);
													}
													haoyou.shouji.setText(appUserZiLiao.getMoblieNo());
												}
											}

											// A fresh listener is attached on each bind so that it
											// captures the current position, because recycled
											// views move between rows.
											convertView.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// The dialog is created before the login check. Most
													// branches below that do not finish the activity
													// dismiss it explicitly.
													final AlertDialog alertDialog = new AlertDialog.Builder(DaiFuXuanZheHaoYouActivity.this).create();
													alertDialog.setMessage("正在加载..");
													alertDialog.show();
													// Read by position from the shared list at click
													// time, not at bind time.
													final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(position);

													// With no token, no request is sent and the dialog
													// is closed straight away.
													if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
														AppCore.getInstance().toast("请登录");
														alertDialog.dismiss();
													} else {
														// The piliangdandian extra selects the batch
														// equipment order. Otherwise a single scene or
														// packet rental is sent to the endpoint named by the
														// url extra.
														if (getIntent().getBooleanExtra("piliangdandian", false)) {
															RequestParams params = new RequestParams("http://api.rental.example:8080/app/api/order/equipmentDirectBuyingDF");
															params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
															// The zekou extra is truncated to an int before
															// sending: 8.5 goes out as "8", and the default 0
															// goes out as "0".
															double zhekou = getIntent().getDoubleExtra("zekou",0);// 折扣
															params.addQueryStringParameter("discount", (int) zhekou+"");
															params.addQueryStringParameter("equipmentDirectBuyingString", getIntent().getStringExtra("equipmentDirectBuyingString"));
															// buymobileno names the chosen friend as the payer.
															params.addQueryStringParameter("buymobileno", appUserZiLiao.getMoblieNo());
															x.http().post(params, new CommonCallback<String>() {

																@Override
																public void onSuccess(String result) {
																	System.out.println(result);
																	JSONObject jsonObject = null;
																	try {
																		jsonObject = new JSONObject(result);
																	} catch (JSONException e1) {
																		e1.printStackTrace();
																		AppCore.getInstance().toast("代付失败");
																		if (alertDialog.isShowing()) {
																			alertDialog.dismiss();
																		}
																		return;
																	}
																	// ret starts at 10, so a reply without a readable
																	// integer ret falls into the failure branch; only 0
																	// counts as success.
																	int ret = 10;
																	try {
																		ret = jsonObject.getInt("ret");
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																	if (ret == 0) {
																		AppCore.getInstance().toast("代付成功");
																		//向购物车添加
																		RequestParams params2 = new RequestParams("http://api.rental.example:8080/app/api/shopCar/addarr");
																		// Once the proxy order succeeds, the same items are
																		// added to the cart through addarr with the same
																		// token and discount.
																		params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																		// 折扣
																		double zhekou2 = getIntent().getDoubleExtra("zekou",
																				0);
																		params2.addQueryStringParameter("discount",
																				(int) zhekou2 + "");
																		// Each "null" substring in the order string is
																		// replaced by the friend's mobile, so an entry
																		// "x:null" becomes "x:" followed by that number.
																		params2.addQueryStringParameter("addShopCarString",
																				getIntent().getStringExtra("equipmentDirectBuyingString").replace("null", appUserZiLiao.getMoblieNo()));
																		params2.addQueryStringParameter("buymobileno",
																				appUserZiLiao.getMoblieNo());
																		x.http().post(params2, new CommonCallback<String>() {
																			@Override
																			public void onFinished() {
																			}

																			@Override
																			public void onError(Throwable ex, boolean isOnCallback) {
																				System.out.println("=="+ex.getMessage());
																				// A failed cart request still finishes the activity;
																				// the proxy order placed above is not undone.
																				finish();
																			}

																			@Override
																			public void onCancelled(CancelledException cex) {
																			}

																			@Override
																			public void onSuccess(String result) {
																				JSONObject jsonObject = null;
																				try {
																					jsonObject = new JSONObject(result);
																				} catch (JSONException e1) {
																					e1.printStackTrace();
																					finish();
																					return;
																				}
																				try {
																					// Status "0" means the cart add was rejected: the
																					// server message is shown and the dialog closed, but
																					// the activity stays open. Any other status is
																					// handled as success.
																					if (jsonObject.getString("status").equals("0")) {
																						AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYouActivity.this, jsonObject.getString("msg"));
																						if (alertDialog.isShowing()) {
																							alertDialog.dismiss();
																						}
																					} else {
																						// Cart rows named in shopCarNoString are deleted
																						// only when that extra is non-empty. The activity
																						// finishes whether the delete reports status "1" or
																						// not.
																						if (!TextUtils.isEmpty(getIntent().getStringExtra("shopCarNoString"))) {
																							RequestParams p = new RequestParams("http://api.rental.example:8080/app/api/shopCar/deleteList");
																							p.addQueryStringParameter("shopCarNoString", getIntent().getStringExtra("shopCarNoString"));
																							p.addQueryStringParameter("limit", "10");
																							p.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																							p.addQueryStringParameter("start", "0");
																							ApiHttpUtils.getInstance().doPost(p, new IOAuthCallBack() {
																								@Override
																								public void getIOAuthCallBack(AppResponse response) {
																									if (response.getStatus().equals("1")) {
																										finish();
																									} else {
																										finish();
																									}
																								}
																							});
																						} else {
																							finish();
																						}
																					}
																				} catch (JSONException e) {
																					// A missing status or msg key lands here; the dialog
																					// stays up and the activity is not finished.
																					e.printStackTrace();
																				}
																			}
																		});
																	} else {
																		// For a non-zero or missing ret, a toast appears and
																		// the server's msg is shown in an error tip. The
																		// dialog closes so another friend can be picked.
																		AppCore.getInstance().toast("代付失败");
																		try {
																			AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYouActivity.this, jsonObject.getString("msg"));
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		if (alertDialog.isShowing()) {
																			alertDialog.dismiss();
																		}
																	}
																}

																@Override
																public void onFinished() {
																}

																@Override
																public void onError(Throwable ex, boolean isOnCallback) {
																	// A network failure of the batch order toasts,
																	// closes the dialog and also finishes the activity.
																	AppCore.getInstance().toast("代付失败");
																	if (alertDialog.isShowing()) {
																		alertDialog.dismiss();
																	}
																	finish();
																}

																@Override
																public void onCancelled(CancelledException cex) {
																}
															});
														} else {
															// The path comes from the url extra appended to the
															// API base, so the caller chooses which order
															// service handles the single product.
															RequestParams params = new RequestParams("http://api.rental.example:8080/app/api/" + getIntent().getStringExtra("url"));
															System.out.println(getIntent().getStringExtra("url"));
															params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
															// isChangJing picks scene over packet as
															// productType; the cart request below repeats the
															// same choice.
															if (getIntent().getBooleanExtra("isChangJing", false)) {
																params.addQueryStringParameter("productType", CollectType.scene.toString());
															} else {
																params.addQueryStringParameter("productType", CollectType.packet.toString());
															}
															// menuid is forwarded only when it equals 636; any
															// other value, including the default 0, is left out.
															if (getIntent().getIntExtra("menuid", 0) == 636) {
																params.addQueryStringParameter("menuid", "636");
															}
															params.addQueryStringParameter("productNo", getIntent().getStringExtra("pkno"));
															params.addQueryStringParameter("productNum", "1");
															double zhekou = getIntent().getDoubleExtra("zekou",0);
															params.addQueryStringParameter("discount", (int) zhekou+ "");// 折扣
															// thisid is the current time in milliseconds, so
															// each request carries a new value.
															params.addQueryStringParameter("thisid", System.currentTimeMillis() + "");
															params.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
															// dayNum is 0 when the days extra is absent;
															// leaseTime passes the lest extra through unchanged.
															params.addQueryStringParameter("dayNum", getIntent().getIntExtra("days", 0) + "");
															params.addQueryStringParameter("leaseTime", getIntent().getStringExtra("lest"));
															params.addQueryStringParameter("buymobileno", appUserZiLiao.getMoblieNo());
															System.out.println(getIntent().getDoubleExtra("zekou",0d) + "折扣");
															System.out.println(getIntent().getIntExtra("days", 0) + "day");
															System.out.println(getIntent().getStringExtra("lest"));
															x.http().post(params, new CommonCallback<String>() {
																@Override
																public void onSuccess(String result) {
																	JSONObject jsonObject = null;
																	try {
																		jsonObject = new JSONObject(result);
																	} catch (JSONException e1) {
																		e1.printStackTrace();
																		AppCore.getInstance().toast("代付失败！");
																		if (alertDialog.isShowing()) {
																			alertDialog.dismiss();
																		}
																		return;
																	}
																	int ret = 10;
																	try {
																		ret = jsonObject.getInt("ret");
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																	if (ret == 0) {
																		AppCore.getInstance().toast("代付成功！");
																		// On success the same product goes into the cart
																		// through shopCar/add, with each order parameter
																		// rebuilt from the intent.
																		RequestParams p = new RequestParams("http://api.rental.example:8080/app/api/shopCar/add");
																		p.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																		if (getIntent().getBooleanExtra("isChangJing", false)) {
																			p.addQueryStringParameter("productType", CollectType.scene.toString());
																		} else {
																			p.addQueryStringParameter("productType", CollectType.packet.toString());
																		}
																		if (getIntent().getIntExtra("menuid", 0) == 636) {
																			p.addQueryStringParameter("menuid", "636");
																		}
																		p.addQueryStringParameter("productNo", getIntent().getStringExtra("pkno"));
																		p.addQueryStringParameter("productNum", "1");
																		double zhekou2 = getIntent().getDoubleExtra("zekou", 0);
																		p.addQueryStringParameter("discount", (int) zhekou2 + "");// 折扣
																		p.addQueryStringParameter("thisid", System.currentTimeMillis() + "");
																		p.addQueryStringParameter("leaseTimeType",LeaseTimeType.days.toString());
																		p.addQueryStringParameter("dayNum",getIntent().getIntExtra("days", 0) + "");
																		p.addQueryStringParameter("thisid",System.currentTimeMillis() + "");
																		p.addQueryStringParameter("leaseTime",getIntent().getStringExtra("lest"));
																		p.addQueryStringParameter("buymobileno",appUserZiLiao.getMoblieNo());
																		x.http().post(p, new CommonCallback<String>() {
																			@Override
																			public void onFinished() {
																			}

																			@Override
																			public void onError(Throwable ex,
																							boolean isOnCallback) {
																				// A failed cart add closes the screen; the proxy
																				// order stands.
																				finish();
																			}

																			@Override
																			public void onCancelled(CancelledException cex) {
																			}

																			@Override
																			public void onSuccess(String result) {
																				System.out.println(result);
																				JSONObject jsonObject = null;
																				try {
																					jsonObject = new JSONObject(result);
																				} catch (JSONException e1) {
																					e1.printStackTrace();
																					finish();
																					return;
																				}
																				try {
																					// Status "0" shows the server message. Status "1"
																					// may start deletion of the cart rows named in
																					// shopCarNoString. Neither keeps the screen open,
																					// because finish() below follows any reply that
																					// parses.
																					if (jsonObject.getString("status").equals("0")) {
																						AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYouActivity.this, jsonObject.getString("msg"));
																					} else if (jsonObject.getString("status").equals("1")) {
																						if (!TextUtils.isEmpty(getIntent().getStringExtra("shopCarNoString"))) {
																							RequestParams p = new RequestParams("http://api.rental.example:8080/app/api/shopCar/deleteList");
																							p.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																							p.addQueryStringParameter("limit", "10");
																							p.addQueryStringParameter("start", "0");
																							p.addQueryStringParameter("shopCarNoString", getIntent().getStringExtra("shopCarNoString"));
																							// The delete is fired without waiting for it: its
																							// result is only printed, and finish() is called
																							// right after it is queued.
																							x.http().post(p, new CommonCallback<String>() {
																								@Override
																								public void onSuccess(String result) {
																									System.out.println(result);
																								}

																								@Override
																								public void onFinished() {
																								}

																								@Override
																								public void onError(Throwable ex, boolean isOnCallback) {
																								}

																								@Override
																								public void onCancelled(CancelledException cex) {
																								}
																							});

																						}
																					}
																				} catch (JSONException e) {
																					e.printStackTrace();
																				}
																				// Reached for every reply that parses as JSON,
																				// including status "0" and a JSONException caught
																				// just above.
																				finish();
																			}
																		});
																	} else {
																		// As in the batch path, a non-zero or missing ret
																		// shows a toast and the server message, closes the
																		// dialog and keeps the activity open.
																		AppCore.getInstance().toast("代付失败！");
																		try {
																			AppCore.getInstance().openErrorTip(DaiFuXuanZheHaoYouActivity.this, jsonObject.getString("msg"));
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		if (alertDialog.isShowing()) {
																			alertDialog.dismiss();
																		}
																	}
																}

																@Override
																public void onFinished() {
																}

																@Override
																public void onError(Throwable ex, boolean isOnCallback) {
																	// A network failure here adds the exception message
																	// to the toast and dismisses the dialog. Unlike the
																	// batch path, it leaves the activity open.
																	AppCore.getInstance().toast("代付失败！" + ex.getMessage());
																	if (alertDialog.isShowing()) {
																		alertDialog.dismiss();
																	}
																}

																@Override
																public void onCancelled(CancelledException cex) {
																}
															});
														}
													}
												}
											});
											return convertView;
										}

										@Override
										public long getItemId(int position) {
											return position;
										}

										@Override
										public Object getItem(int position) {
											return MainActivity.haoyouziliao.get(position);
										}

										@Override
										public int getCount() {
											// Reports 0 while the shared list is null; otherwise
											// it reports its size, which excludes the member's own
											// number.
											return MainActivity.haoyouziliao == null ? 0 : MainActivity.haoyouziliao.size();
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
	 * Row holder kept in each row's tag, so findViewById runs only when a row is first inflated.
	 */
	class HaoYouItem {
		TextView name;
		ImageView touxiang;
		TextView shouji;
	}
}
