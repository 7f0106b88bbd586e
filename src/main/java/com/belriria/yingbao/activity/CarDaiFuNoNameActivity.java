/*
 * Starts a pay-on-behalf request for a phone number the user types in. The button first checks for
 * an 11-character input and posts it to a nickname lookup. Only when that lookup returns ret "0"
 * and a non-empty memberName does it go on. It then refuses the user's own login number and a
 * missing token, and posts the token, the cart extra and the target number to the todaifu
 * endpoint. Status "1" toasts success and finishes the screen, and status "0" shows the server's
 * msg in an error tip. The two requests are nested, so the second one is only sent from the first
 * one's success callback.
 */
package com.belriria.yingbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_money_to_unknow)
public class CarDaiFuNoNameActivity extends BaseActivity {

	/**
	 * Bound with findViewById in setleftBtn, not by injection.
	 */
	private Button leftbutton;
	private Button errrbutton;
	public LinearLayout loadingll;

	private EditText ed_money;
	private Button btn_next;

	@ViewInject(R.id.tv_daifu_qian)
	private TextView tv_daifu_qian;
	
	private boolean daifu=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the annotated layout. setleftBtn, initView and the lookup below all run after
		// this call, so their findViewById calls search this layout.
		setContentView(R.layout.item_moshengr);
		setleftBtn();
		setTitle("代付");

		initView();
		initClikc();
		// Looked up again from the layout set above and hidden, so the view from that layout is
		// the one that ends up GONE.
		tv_daifu_qian = (TextView) findViewById(R.id.tv_daifu_qian);
		tv_daifu_qian.setVisibility(View.GONE);
	}

	/**
	 * Binds the back button and the list loading/error views, and makes back visible with a
	 * listener that finishes the screen. It then tries to close the keyboard.
	 */
	@Override
	public void setleftBtn() {
		leftbutton = (Button) findViewById(R.id.btn_left);
		errrbutton = (Button) findViewById(R.id.btn_listview_err);
		loadingll = (LinearLayout) findViewById(R.id.ll_listview_loading);
		leftbutton.setVisibility(View.VISIBLE);
		leftbutton.setText("返回");
		leftbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hideKeyboard();
	}

	@Override
	protected void hideKeyboard() {
		try {
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// swallowed, so the call does nothing in that case.
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs initView to have set btn_next and ed_money first; onCreate calls them in that order.
	 */
	private void initClikc() {
		btn_next.setText("发起代付");
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text of ed_money is used as the target phone number. After trimming, only
				// the length is checked, so "12345678901" passes and a 10-character entry is
				// rejected.
				final String edtext = ed_money.getText().toString().trim();
				if (TextUtils.isEmpty(edtext)) {
					AppCore.getInstance().toast("请输入手机号码");
					return;
				} else if (edtext.length() != 11) {
					AppCore.getInstance().toast("请输入正确的手机号码");
					return;
				}

				RequestParams requestParams1 = new RequestParams("http://api.example:8080/app/api/member/nicknameByTel");
				requestParams1.addQueryStringParameter("mobile", edtext);
				x.http().post(requestParams1, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Both "ret" and "memberName" must be present. A missing key throws
							// JSONException, which lands in the catch below and only prints a
							// stack trace.
							if (jsonObject.getString("ret").equals("0")&& !TextUtils.isEmpty(jsonObject.getString("memberName"))) {
								// 若查到用户则走下面的代码
								if (TextUtils.isEmpty(edtext)) {
									AppCore.getInstance().toast("请输入手机号码");
								} else if (edtext.length() != 11) {
									AppCore.getInstance().toast("请输入正确的手机号码");
								} else if (edtext.equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
									AppCore.getInstance().toast("请不要给自己发起代付！");
								} else {
									// 登陆检测
									if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
										AppCore.getInstance().toast("请登录");
										return;
									}

									RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/todaifu");
									// 当前登录用户的令牌
									params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
									// 商品
									params.addQueryStringParameter("shopCarList",getIntent().getStringExtra("shopCarList").replace("\"", ""));
									// 给谁发起代付的手机号码
									params.addQueryStringParameter("buymobileno", edtext);

									x.http().post(params, new Callback.CommonCallback<String>() {
										@Override
										public void onSuccess(String result) {
											JSONObject jsonObject = null;
											try {
												jsonObject = new JSONObject(result);
											} catch (JSONException e1) {
												e1.printStackTrace();
												AppCore.getInstance().toast("代付失败");
												return;
											}
											try {
												// Only "1" and "0" are handled; any other status
												// shows no message and leaves the screen open.
												if (jsonObject.getString("status").equals("1")) {
													AppCore.getInstance().toast("代付成功！");
													finish();

												} else if (jsonObject.getString("status").equals("0")) {
													AppCore.getInstance().openErrorTip(CarDaiFuNoNameActivity.this, jsonObject.getString("msg"));
													AppCore.getInstance().toast("代付失败");
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onError(Throwable ex, boolean isOnCallback) {
											AppCore.getInstance().toast("代付失败");
										}

										@Override
										public void onCancelled(Callback.CancelledException cex) {
										}

										@Override
										public void onFinished() {
										}
									});
								}
							}else {
								AppCore.getInstance().toast("找不到用户");
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						AppCore.getInstance().toast("查询用户失败！");

					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {

					}


					@Override
					public void onFinished() {

					}
				});

			}
		});
	}

	/**
	 * Builds comma-separated JSON-style objects, one per item whose productnum is above zero.
	 * Every value is written as a quoted string, and the type, unit and lease-time type are fixed.
	 * The result has no surrounding brackets, and a null list gives "".
	 */
	private String addShopCarString(List<AppTianJiaDanDian> lis) {
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			int i = 1;
			for (AppTianJiaDanDian e : lis) {
				if (e.getProductnum() > 0) {
					// Checking the builder for emptiness puts a comma only before the second and
					// later objects.
					if (!addShopCarString.toString().equals("")) {
						addShopCarString.append(",");
					}
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");

					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getProductno()).append("\",");

					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getProductnum()).append("\",");

					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(e.getDiscount()).append("\",");

					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append("天").append("\",");

					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");

					addShopCarString.append("\"thisid\":");
					// i counts only the items that are included. At time 1000, the first two
					// included items get thisid 1001 and 1002, unless the clock moves between
					// appends.
					addShopCarString.append("\"").append(System.currentTimeMillis() + i).append("\",");

					addShopCarString.append("\"parentid\":");
					addShopCarString.append("\"").append(e.getParentid()).append("\",");

					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(e.getDaynum()).append("\",");

					addShopCarString.append("\"leaseTime\":");
					addShopCarString.append("\"").append(e.getLease_time()).append("\"");

					addShopCarString.append("}");
					i++;
				}
			}
			return addShopCarString.toString();
		}
		return "";
	}

	private void initView() {
		ed_money = (EditText) findViewById(R.id.ed_money);
		btn_next = (Button) findViewById(R.id.btn_next);
	}
}
