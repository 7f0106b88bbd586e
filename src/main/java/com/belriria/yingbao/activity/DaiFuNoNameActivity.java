/*
 * Lets the signed-in member start a pay-for-another order for a recipient identified only by a
 * phone number. A click on btn_next validates the number and asks the server whether a member owns
 * it. It then posts either a batch equipment purchase or a single product lease, both built from
 * Intent extras. When the order succeeds, the same items are added to the cart, the originating
 * cart rows are removed by deleteFromCart, and the screen closes. One loading dialog created per
 * click is shared by all the nested callbacks, and the lookup and order failures dismiss it.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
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
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_money_to_unknow)
public class DaiFuNoNameActivity extends BaseActivity {

	/**
	 * Holds the recipient's phone number; the click handler reads and trims it on each press of
	 * btn_next.
	 */
	private EditText ed_money;
	private Button btn_next;
	private Button leftbutton, errrbutton;
	public LinearLayout loadingll;
	/**
	 * Injected by annotation and also looked up again in onCreate after setContentView, then
	 * hidden there.
	 */
	@ViewInject(R.id.tv_daifu_qian)
	private TextView tv_daifu_qian;
	private boolean daifu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the layout named in @ContentView, and every findViewById that follows resolves
		// against it, so this call must come before setleftBtn, initView and the lookup of
		// tv_daifu_qian.
		setContentView(R.layout.item_moshengr);
		setleftBtn();
		setTitle("代付");
		// initView must run before initClikc, which calls methods on btn_next and ed_money and
		// would find them still null otherwise.
		initView();
		initClikc();
		tv_daifu_qian = (TextView) findViewById(R.id.tv_daifu_qian);
		tv_daifu_qian.setVisibility(View.GONE);
	}

	@Override
	public void setleftBtn() {
		// 返回按钮
		leftbutton = (Button) findViewById(R.id.btn_left);
		// 错误重连
		errrbutton = (Button) findViewById(R.id.btn_listview_err);
		loadingll = (LinearLayout) findViewById(R.id.ll_listview_loading);

		leftbutton.setVisibility(View.VISIBLE);

		leftbutton.setText("返回");
		// The back button just closes this screen; a request already in flight is not touched
		// here.
		leftbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Runs during onCreate, when no view may have focus yet; hideKeyboard absorbs the failure
		// that causes.
		hideKeyboard();
	}

	/**
	 * 隐藏键盘
	 */
	@Override
	protected void hideKeyboard() {
		// getCurrentFocus() can return null, in which case the call throws and the empty catch
		// turns the whole method into a no-op.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

	}

	/**
	 * Attaches the whole send flow to btn_next: local checks first, then a chain of up to four
	 * requests, each started only from the previous one's success callback.
	 */
	private void initClikc() {

		// Overrides whatever label the layout gives the button.
		btn_next.setText("发起代付");
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimmed so that a number typed with surrounding spaces, such as eleven digits
				// plus a trailing space, still counts as 11 characters below.
				String edtext = ed_money.getText().toString().trim();
				
				if(TextUtils.isEmpty(edtext)){
					AppCore.getInstance().toast("请输入手机号码");
					return;
				}
				
				// The check counts characters only, so any 11-character text reaches the server
				// lookup; a number no member owns ends in the not-found toast.
				if(edtext.length() != 11){
					AppCore.getInstance().toast("请输入正确的手机号码");
					return;
				}
				
				
				// Blocks an order to the member's own number, compared with the value saved under
				// login_mobileNo.
				if(edtext.equals(AppSetting.getInstance().getString("login_mobileNo", ""))){
					AppCore.getInstance().toast("请不要给自己发起代付！");
					return;
				}

				// One dialog per click, captured by every nested callback. Failure branches
				// dismiss it after checking isShowing, while success branches end the activity
				// with finish().
				final AlertDialog al = new AlertDialog.Builder(
						DaiFuNoNameActivity.this).create();
				al.setMessage("正在加载..");
				al.show();
				
				// 先按手机号查询代付对象
				RequestParams nickNameparams = new RequestParams("http://api.example:8080/shop/api/member/nicknameByTel");
				// An existing member must own this number before any order is posted.
				nickNameparams.addQueryStringParameter("mobile", edtext);
				x.http().post(nickNameparams, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String nickName) {
						JSONObject nickjson;
						try {
							nickjson = new JSONObject(nickName);
							// The token is checked only after the lookup returns; with no token
							// the flow stops here and nothing is ordered.
							if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
								AppCore.getInstance().toast("请登录");
								if (al.isShowing()) {
									al.dismiss();
								}
								return;
							}else{
								// Needs ret "0" and a non-empty memberName. If either key is
								// missing, getString throws and the outer catch reports a lookup
								// failure instead of the not-found toast.
								if(nickjson.getString("ret").equals("0")&&!TextUtils.isEmpty(nickjson.getString("memberName"))){
									
									// The piliangdandian extra selects the batch equipment
									// purchase; otherwise a single product is ordered through the
									// endpoint named by the url extra.
									if(getIntent().getBooleanExtra("piliangdandian", false)){
										RequestParams p = new RequestParams("http://api.example:8080/shop/api/order/equipmentDirectBuyingDF");
										p.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
										double zhekou = getIntent().getDoubleExtra("zekou", 0);
										// The discount is truncated to an integer string: a zekou
										// of 8.5 becomes "8", and an absent extra gives "0".
										String string = new StringBuilder().append((int)zhekou).toString();
										p.addQueryStringParameter("discount", string);
										// Each literal "null" substring in the prepared purchase
										// string is replaced by the recipient's number before
										// sending.
										p.addQueryStringParameter("equipmentDirectBuyingString", getIntent().getStringExtra("equipmentDirectBuyingString").replace("null", edtext));
										p.addQueryStringParameter("buymobileno", edtext);
										x.http().post(p, new CommonCallback<String>() {

												@Override
												public void onCancelled(
														CancelledException arg0) {
												}

												@Override
												public void onError(Throwable arg0, boolean arg1) {
													AppCore.getInstance().toast("代付失败");
													if (al.isShowing()) {
														al.dismiss();
													}
												}

												@Override
												public void onFinished() {
												}

												@Override
												public void onSuccess(String arg0) {
													
													System.out.println(arg0);
													JSONObject optJSONObject = new JSONObject();
													try {
														optJSONObject = new JSONObject(arg0);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													// 10 is only a non-zero sentinel. If the body is not
													// JSON or lacks ret, ret keeps 10 and the response
													// is handled as a failed order.
													int ret = 10;
													try {
														ret = optJSONObject.getInt("ret");
													} catch (JSONException e) {
														e.printStackTrace();
													}
													if(ret == 0){
														AppCore.getInstance().toast("代付成功");
														 //加入购物车
														RequestParams g = new RequestParams("http://api.example:8080/shop/api/shopCar/addarr");
														g.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
														double zhekou =  getIntent().getDoubleExtra("zekou",0);
														String string2 = new StringBuilder().append((int)zhekou).toString();
														g.addQueryStringParameter("discount", string2);
														// The cart request sends the same purchase string,
														// with the same "null" replacement, as
														// addShopCarString.
														g.addQueryStringParameter("addShopCarString", getIntent().getStringExtra("equipmentDirectBuyingString").replace("null", edtext));
														g.addQueryStringParameter("buymobileno", edtext);
														x.http().post(g, new CommonCallback<String>() {

															@Override
															public void onCancelled(CancelledException arg0) {
															}

															@Override
															public void onError(Throwable arg0, boolean arg1) {
																if (al.isShowing()) {
																	al.dismiss();
																}
																// The order has already gone through at this point,
																// so a cart error still closes the screen after
																// dismissing the dialog.
																finish();
															}

															@Override
															public void onFinished() {
															}

															@Override
															public void onSuccess(
																	String arg0) {
																JSONObject jsonResult2=new JSONObject();
																try {
																	jsonResult2 = new JSONObject(arg0);
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																try {
																	// Status "0" keeps the user here with the server's
																	// message; any other status removes the original
																	// cart rows and closes the screen.
																	if (jsonResult2.getString("status").equals("0")) {//如果添加购物车失败
																		 AppCore.getInstance().openErrorTip(DaiFuNoNameActivity.this,
																				 jsonResult2.getString("msg"));
																		if (al.isShowing()) {
																			al.dismiss();
																		}
																	}else{//添加成功
																		
																		deleteFromCart();
																		finish();
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
																
															}
														});
														
														
														
													}else{
														AppCore.getInstance().toast("代付失败");
														try {
															// If the body has no msg, the error tip is skipped
															// and only the toast remains.
															AppCore.getInstance().openErrorTip(DaiFuNoNameActivity.this, optJSONObject.getString("msg"));
														} catch (JSONException e) {
															e.printStackTrace();
														}
														if (al.isShowing()) {
															al.dismiss();
														}
													}
												}
											});
									}else{
										// The endpoint path comes from the url extra, appended to
										// the shared base address.
										RequestParams params = new RequestParams("http://api.example:8080/shop/api/"
												+getIntent().getStringExtra("url"));
										params.addQueryStringParameter("token",
												AppMemberCommon.getInstance().getCurrentMember().getToken());
										if(getIntent().getBooleanExtra("isChangJing", false)){
											params.addQueryStringParameter("productType", CollectType.scene.toString());
										}else{
											params.addQueryStringParameter("productType", CollectType.packet.toString());
										}
										// menuid is forwarded only when the extra equals 636; any
										// other value, including the default 0, leaves the
										// parameter out.
										if(getIntent().getIntExtra("menuid", 0)==636){
											
											params.addQueryStringParameter("menuid","636");
										}
										params.addQueryStringParameter("productNo",
												getIntent().getStringExtra("pkno"));
										params.addQueryStringParameter("productNum", "1");
										double zhekou = getIntent().getDoubleExtra("zekou",0);
										String string = new StringBuilder().append((int)zhekou).toString();
										params.addQueryStringParameter("discount", string);
										params.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
										
										// dayNum and leaseTime are sent with leaseTimeType fixed
										// to days; a missing days extra sends "0".
										int days = getIntent().getIntExtra("days",0);
										String string2 = new StringBuilder().append(days).toString();
										params.addQueryStringParameter("dayNum", string2);
										params.addQueryStringParameter("leaseTime", getIntent().getStringExtra("lest"));
										params.addQueryStringParameter("buymobileno", edtext);
										x.http().post(params, new CommonCallback<String>() {

											@Override
											public void onCancelled(CancelledException arg0) {
											}

											@Override
											public void onError(Throwable arg0, boolean arg1) {
												// getMessage() may be null, which string
												// concatenation renders as the text null.
												AppCore.getInstance().toast("代付失败！"+arg0.getMessage());
												
												if (al.isShowing()) {
													al.dismiss();
												}
												
											}

											@Override
											public void onFinished() {
											}

											@Override
											public void onSuccess(String arg0) {
												
												System.out.println(arg0);
												JSONObject optJSONObject = new JSONObject();
												try {
													optJSONObject = new JSONObject(arg0);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												int ret = 10;
												try {
													ret = optJSONObject.getInt("ret");
												} catch (JSONException e) {
													e.printStackTrace();
												}
												if(ret == 0){
													AppCore.getInstance().toast("代付成功！");
													//加入购物车，加入购物车后离开
													RequestParams g = new RequestParams("http://api.example:8080/shop/api/shopCar/add");
													g.addQueryStringParameter("token",
															AppMemberCommon.getInstance().getCurrentMember().getToken());
													if(getIntent().getBooleanExtra("isChangJing", false)){
														g.addQueryStringParameter("productType", CollectType.scene.toString());
													}else{
														g.addQueryStringParameter("productType", CollectType.packet.toString());
													}
													if(getIntent().getIntExtra("menuid", 0)==636){
														g.addQueryStringParameter("menuid","636");
													}
													g.addQueryStringParameter("productNo",
															getIntent().getStringExtra("pkno"));
													g.addQueryStringParameter("productNum", "1");
													double zhekou =  getIntent().getDoubleExtra("zekou",0);
													String string2 = new StringBuilder().append((int)zhekou).toString();
													g.addQueryStringParameter("discount", string2);
													g.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
													// thisid is the current time in milliseconds, so it
													// differs between requests made at different
													// moments.
													g.addQueryStringParameter("thisid", new StringBuilder().append(System.currentTimeMillis()).toString());
													int days =  getIntent().getIntExtra("days",0);
													String string3 = new StringBuilder().append(days).toString();
													g.addQueryStringParameter("dayNum",string3);
													g.addQueryStringParameter("leaseTime", getIntent().getStringExtra("lest"));
													g.addQueryStringParameter("buymobileno", edtext);
													x.http().post(g, new CommonCallback<String>() {

														@Override
														public void onCancelled(
																CancelledException arg0) {
														}

														@Override
														public void onError(Throwable arg0,
																boolean arg1) {
															// Unlike the batch branch, a cart error here closes
															// the screen without dismissing the dialog first.
															finish();
														}

														@Override
														public void onFinished() {
														}

														@Override
														public void onSuccess(
																String arg0) {
															JSONObject jsonResult2=new JSONObject();
															try {
																jsonResult2 = new JSONObject(arg0);
															} catch (JSONException e) {
																e.printStackTrace();
															}
															try {
																// Status "0" shows the server message, "1" removes
																// the original cart rows, and any other status does
																// neither; every case still reaches finish() below.
																if (jsonResult2.getString("status").equals("0")) {//如果添加购物车失败
																	 AppCore.getInstance().openErrorTip(DaiFuNoNameActivity.this,
																			 jsonResult2.getString("msg"));
																} else if (jsonResult2.getString("status").equals("1")) {
																	deleteFromCart();
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
															// Runs after the status check even when the cart add
															// failed or its JSON could not be read.
															finish();
														}
													});
													
													
												}else{
													AppCore.getInstance().toast("代付失败！");
													try {
														// If msg is missing, the error tip is skipped and
														// only the toast remains.
														AppCore.getInstance().openErrorTip(DaiFuNoNameActivity.this, optJSONObject.getString("msg"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
													if (al.isShowing()) {
														al.dismiss();
													}
												}
											}
										});
									}
									
								}else{
									// Reached when ret is not "0" or memberName is empty.
									AppCore.getInstance().toast("找不到用户");
									if (al.isShowing()) {
										al.dismiss();
									}
									return;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							AppCore.getInstance().toast("查询用户失败！");
							if (al.isShowing()) {
								al.dismiss();
							}
						}
					}
					
					@Override
					public void onFinished() {
					}
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						AppCore.getInstance().toast("查询用户失败！");
						if (al.isShowing()) {
							al.dismiss();
						}
					}
					@Override
					public void onCancelled(CancelledException arg0) {
					}
				});
			}
		});
	}

	/** 从购物车进来的（带 shopCarNoString），代付发起后删除原购物车 */
	private void deleteFromCart() {
		// With no shopCarNoString extra, or an empty one, nothing is sent.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("shopCarNoString"))) {//判断是否为购物车进来的
			RequestParams g = new RequestParams("http://api.example:8080/shop/api/shopCar/deleteList");
			g.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
			// limit 10 and start 0 are sent as fixed values alongside the cart numbers.
			g.addQueryStringParameter("limit", "10");
			g.addQueryStringParameter("start", "0");
			g.addQueryStringParameter("shopCarNoString", getIntent().getStringExtra("shopCarNoString"));
			// The result is ignored, and both callers call finish() right after, so nothing waits
			// for this request.
			x.http().post(g, new CommonCallback<String>() {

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
				public void onSuccess(String arg0) {
				}
			});
		}
	}

	/**
	 * Binds the input and button that initClikc wires up; both resolve against the layout set in
	 * onCreate.
	 */
	private void initView() {
		ed_money = (EditText) findViewById(R.id.ed_money);
		btn_next = (Button) findViewById(R.id.btn_next);
		
	}

}
