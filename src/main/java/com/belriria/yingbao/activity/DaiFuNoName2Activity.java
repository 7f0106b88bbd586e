/*
 * Lets the user start a payment on someone else's behalf for a package, naming that payer by an
 * 11-character mobile number typed into the form. One button click drives a chain of xUtils HTTP
 * posts, each started from the previous one's success callback: look the number up, place an
 * immediate order naming that buyer, bind equipment, add the package to the cart under a generated
 * id, then submit the accompanying item list. Each request takes its product data from the
 * launching Intent's extras and the logged-in member's token. Results show only as toasts or error
 * tips.
 */
package com.belriria.yingbao.activity;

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
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//不是本人代付
@ContentView(R.layout.activity_money_to_unknow)
public class DaiFuNoName2Activity extends BaseActivity {
	/**
	 * btn_next and ed_money are assigned in initView and must exist before initClikc wires the
	 * click handler.
	 */
	private Button btn_next;
	private Button leftbutton ,errrbutton;
	/**
	 * setleftBtn assigns this and the error button, but this class never reads either afterwards.
	 */
	public LinearLayout loadingll;
	private EditText ed_money;
	/**
	 * Although annotated for injection, the field is also looked up by hand in onCreate and then
	 * hidden, so the label never shows on this screen.
	 */
	@ViewInject(R.id.tv_daifu_qian)
	private TextView tv_daifu_qian;
	private boolean daifu = false;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the content view, so every findViewById after it searches this layout.
		setContentView(R.layout.item_moshengr);
		setleftBtn();
		setTitle("代付");
		
			// initView has to run first, because initClikc calls methods on btn_next and ed_money,
			// which stay null until initView assigns them.
			initView();
		
			initClikc();
		tv_daifu_qian = (TextView) findViewById(R.id.tv_daifu_qian);
		tv_daifu_qian.setVisibility(View.GONE);
	}
	/**
	 * Finds the back, error and loading views in the current layout and turns the left button into
	 * a visible back button that closes the activity, then tries to hide the keyboard.
	 */
	@Override
	public void setleftBtn(){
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
	protected void hideKeyboard () {
		// getCurrentFocus() returns null when no view has focus, which makes the call throw; the
		// empty catch swallows that and any other failure, so hiding the keyboard is best effort.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	private void initClikc () {
		btn_next.setText("发起代付");
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The input is trimmed and held in a final variable so every nested callback below
				// can send it as buymobileno.
				final String edtext = ed_money.getText().toString().trim();
				if (TextUtils.isEmpty(edtext)) {
					AppCore.getInstance().toast("请输入手机号码");
					return;
				}
				// Only the length is checked, so any 11-character text, for example "1380000000a",
				// goes on to the lookup.
				if (edtext.length() != 11) {
					AppCore.getInstance().toast("请输入正确的手机号码");
					return;
				}
				RequestParams rpp=new RequestParams("http://api.rental.example:8080/app/api/member/nicknameByTel");
				rpp.addQueryStringParameter("mobile", edtext);
				// This is step one, the lookup; everything after it runs only from this request's
				// success callback.
				x.http().post(rpp, new CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// ret is compared as a string, and a response missing ret or
							// memberName throws JSONException, which lands in the catch below and
							// shows the query-failed toast.
							if(jsonObject.getString("ret").equals("0") && !TextUtils.isEmpty(jsonObject.getString("memberName"))){
								
								// This blocks paying for oneself by matching the stored login
								// number; the default "" never equals an 11-character input.
								if (edtext.equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
									AppCore.getInstance().toast("请不要给自己发起代付！");
									return;
								}
								if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
									AppCore.getInstance().toast("请登录");
									return;
								}
								// Step two places the immediate order, naming the looked-up number
								// as buyer and carrying the package details from the Intent
								// extras.
								RequestParams rp = new RequestParams("http://api.rental.example:8080/app/api/shopCar/immediately");
								rp.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
								rp.addQueryStringParameter("productType", CollectType.packet.toString());
								rp.addQueryStringParameter("productNo", getIntent().getStringExtra("pkno"));
								rp.addQueryStringParameter("productNum", "1");
								rp.addQueryStringParameter("leaseTimeType",LeaseTimeType.days.toString());
								// A missing days extra sends "0".
								rp.addQueryStringParameter("dayNum", getIntent().getIntExtra("days", 0)+"");
								rp.addQueryStringParameter("unit","天");
								// menuid is forwarded only when it is exactly 636; for any other
								// value the parameter is left out.
								if(getIntent().getIntExtra("menuid", 0) == 636){
									rp.addQueryStringParameter("menuid", "636");
								}
								// The discount extra is a double that defaults to 100 and is
								// truncated, so 85.9 becomes "85".
								rp.addQueryStringParameter("discount", (int)getIntent().getDoubleExtra("zekou", 100)+"");
								rp.addQueryStringParameter("leaseTime", getIntent().getStringExtra("lest"));
								// The item list goes in the request body rather than the query
								// string; the same extra is reused in step five after its "null"
								// markers are replaced.
								rp.addBodyParameter("addShopCarString", getIntent().getStringExtra("addShopCarString"));
									
								System.out.println(getIntent().getStringExtra("addShopCarString"));
								
								rp.addQueryStringParameter("buymobileno", edtext);
								x.http().post(rp, new CommonCallback<String>() {
									
									@Override
									public void onSuccess(String result) {
										JSONObject jsonObject = null;
										try {
											jsonObject = new JSONObject(result);
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										try {
											// Status "1" means the order went through, and "0"
											// shows the server message plus a failure toast; any
											// other status does nothing.
											if(jsonObject.getString("status").equals("1")){
												AppCore.getInstance().toast("代付成功！");
												// Step three binds equipment for the current member
												// with status 0, using the package number and the
												// productAll extra.
												RequestParams aa = new RequestParams("http://api.rental.example:8080/app/api/equipment/binding");
												aa.addQueryStringParameter("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
												aa.addQueryStringParameter("status", "0");
												aa.addQueryStringParameter("pkNo", getIntent().getStringExtra("pkno"));
												aa.addQueryStringParameter("productAll", getIntent().getStringExtra("productAll"));
												x.http().post(aa, new CommonCallback<String>() {
													
													@Override
													public void onSuccess(String result) {
														JSONObject jsonObject = null;
														try {
															jsonObject = new JSONObject(result);
														} catch (JSONException e1) {
															e1.printStackTrace();
														}
														// ret starts as 1, so a response without ret counts
														// as failure and goes to the error tip.
														int ret = 1;
														try {
															ret = jsonObject.getInt("ret");
														} catch (JSONException e) {
															e.printStackTrace();
														}
														if(ret == 0){
															// finish() only asks the activity to close; this
															// callback keeps running and still sends the cart
															// requests below.
															finish();
															 long date = System.currentTimeMillis();
															
																if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
																	AppCore.getInstance().toast("请登录");
																	return;
																}
																// This is string concatenation, not addition: a
																// mobile of "13800000000" and a time of 1234 give
																// "138000000001234". The same id is written into the
																// item list in step five.
																final String thisid = AppMemberCommon.getInstance().getCurrentMember().getMobileNo()+date;
																// Step four adds the package itself to the cart
																// under thisid, with the same order details as step
																// two.
																RequestParams rp = new RequestParams("http://api.rental.example:8080/app/api/shopCar/add");
																rp.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																rp.addQueryStringParameter("productType", CollectType.packet.toString());
																rp.addQueryStringParameter("productNo", getIntent().getStringExtra("pkno"));
																rp.addQueryStringParameter("productNum", "1");
																rp.addQueryStringParameter("leaseTimeType",LeaseTimeType.days.toString());
																rp.addQueryStringParameter("thisid",thisid);
																if(getIntent().getIntExtra("menuid", 0) == 636){
																	rp.addQueryStringParameter("menuid", "636");
																}
																rp.addQueryStringParameter("discount", (int)getIntent().getDoubleExtra("zekou", 100)+"");
																rp.addQueryStringParameter("dayNum", getIntent().getIntExtra("days", 0)+"");
																rp.addQueryStringParameter("leaseTime", getIntent().getStringExtra("lest"));
																rp.addQueryStringParameter("buymobileno", edtext);
																ApiHttpUtils.getInstance().doPost(rp,new IOAuthCallBack() {
																	@Override
																	public void getIOAuthCallBack (AppResponse appResponse) {
																		if (appResponse.getStatus().equals("1")) {
																			// Every occurrence of the text null is replaced, so
																			// a field built from a null value, such as
																			// "parentid":"null", becomes the new thisid.
																			String newadd = getIntent().getStringExtra("addShopCarString").replace("null", thisid);
																			if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
																				AppCore.getInstance().toast("请登录");
																			}else{
																				// Step five submits the edited item list in the
																				// body; success is silent, and only status "0" shows
																				// an error.
																				RequestParams rppp = new RequestParams("http://api.rental.example:8080/app/api/shopCar/addarr");
																				rppp.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																				rppp.addBodyParameter("addShopCarString", newadd);
																				rppp.addQueryStringParameter("buymobileno", edtext);
																				ApiHttpUtils.getInstance().doPost(rppp,new IOAuthCallBack() {
																					@Override
																					public void getIOAuthCallBack (AppResponse appResponse) {
																						if (appResponse.getStatus().equals("1")) {									
																						} else if (appResponse.getStatus().equals("0")) {
																							AppCore.getInstance().openErrorTip(DaiFuNoName2Activity.this,
																									appResponse.getMsg());		
																						}
																					}
																					});
																			}
																		} else if (appResponse.getStatus().equals("0")) {
																			AppCore.getInstance().openErrorTip(DaiFuNoName2Activity.this,
																					appResponse.getMsg());
																		}
																		
																	}
																});
														}else{
															try {
																AppCore.getInstance().openErrorTip(DaiFuNoName2Activity.this, jsonObject.getString("msg"));
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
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
											}else{
												if(jsonObject.getString("status").equals("0")){
													AppCore.getInstance().openErrorTip(DaiFuNoName2Activity.this, jsonObject.getString("msg"));
													AppCore.getInstance().toast("代付失败");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onFinished() {
										
									}
									
									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										// This fires when the order request fails at the network
										// or server; the error hooks of the binding request stay
										// empty.
										AppCore.getInstance().toast("代付失败");
										
									}
									
									@Override
									public void onCancelled(CancelledException cex) {
										
									}
								});
								
							}else{//没有查到人
								AppCore.getInstance().toast("找不到用户");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							AppCore.getInstance().toast("查询用户失败！");
						}
					}
					
					
					@Override
					public void onFinished() {
						
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// This fires when the lookup could not reach the server or got an error
						// response.
						AppCore.getInstance().toast("查询用户失败！");
					}
					
					@Override
					public void onCancelled(CancelledException cex) {
						
					}
				});
			}
		});
	}
	/**
	 * Serialises items with a positive productnum into comma-joined JSON objects with no
	 * surrounding brackets, each value quoted as a string; a null list, or one with no positive
	 * count, yields "". Every object gets the equipment type and daily lease terms regardless of
	 * the item.
	 */
	private String addShopCarString(List<AppTianJiaDanDian> lis){
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			int i = 1;//编号最后一位
			for (AppTianJiaDanDian e : lis) {
				if(e.getProductnum() > 0){
					// The builder is empty only before the first kept item, so commas land only
					// between objects.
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
					addShopCarString.append("\"").append("天").append("\",");//按天
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");//按天
					addShopCarString.append("\"thisid\":");
					// Each kept item gets the current time plus its 1-based position among kept
					// items; for example, items with counts 2, 0 and 3 get offsets 1 and 2.
					addShopCarString.append("\"").append((System.currentTimeMillis()+i)).append("\",");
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
	/**
	 * Looks up the input field and the submit button that the click handler relies on.
	 */
	private void initView() {
		ed_money = (EditText) findViewById(R.id.ed_money);
		btn_next = (Button) findViewById(R.id.btn_next);
		
	}
}
