/*
 * Shows one shop's page: the shop passed in the intent, a web view of its detail page, and order
 * buttons built from the server's shop home data. onCreate reads the shop from the intent, then
 * starts separate requests for shop home data, discounts, a view-count bump and the user's
 * collection list. Their callbacks store the response in a field and post a message code to the
 * handler, and apiMessage routes each code to the branch that updates the screen. The shared
 * collection list in Constants decides whether the heart icon shows the shop as collected and
 * whether a tap adds or deletes a collection. The discount JSON and the shop home object are kept
 * in fields and handed to the ordering screens when a button is tapped.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppNewList;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and the ViewInject fields below are bound by xUtils view injection from these
 * annotations, not by setContentView and findViewById calls.
 */
@ContentView(R.layout.activity_movies_shop)
public class MoviesShop2Activity extends BaseActivity implements android.view.View.OnClickListener {
	@ViewInject(R.id.iv_image)
	public ImageView iv_image;//商家图片
	@ViewInject(R.id.tv_name)
	public TextView tv_name;//商家名称
	@ViewInject(R.id.tv_score)
	public TextView tv_score;//商家评分
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;//商家销量
	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;
	/**
	 * Set true by getCollection on a match or by a successful collection list response; the
	 * collect button sends requests only while this is true.
	 */
	private boolean is_collection=false;
	@ViewInject(R.id.iv_collection)
	private ImageView iv_collection;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone ;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_map)
	private TextView mapview;
	@ViewInject(R.id.et_shop_search)
	public EditText et_shop_search;
	@ViewInject(R.id.iv_movieshop_search)
	private ImageView iv_movieshop_search;
	@ViewInject(R.id.ll_taocandandian)
	private LinearLayout ll_taocandandiao;
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;//下单时间
	/**
	 * Starts as an empty object so setXiangqing and the map button can read it before the shop
	 * home response arrives; the 1052 branch replaces it with the parsed data.
	 */
	private AppShopHome appshophome=new AppShopHome();
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.toushudianhua)
	private TextView toushudianhua;//投诉电话
	/**
	 * Read from the "object" intent extra in initView; every request uses its shop number, so it
	 * must be set before any of them runs.
	 */
	private AppNewList shop;//商家信息
	private Collection collection;
	/**
	 * Both discount objects start empty, so until the discount request succeeds the ordering
	 * screens receive "{}" as their discount string.
	 */
	private JSONObject ddDiscountAll=new JSONObject();//单点折扣
	private JSONObject tcDiscountAll=new JSONObject();//套餐折扣
	@ViewInject(R.id.rl_bg)
	private RelativeLayout rl_bg;//背景图片

	protected void initHead() {
		setleftBtn();//初始化左侧按钮
		setSearch();
	}
	
	/**
	 * Scans the shared collection list for this shop's number. collection is reset to null first,
	 * so it ends up holding the last matching entry, or null if none matches.
	 */
	private void getCollection() {
		collection=null;
		for(int i=0;i<Constants.COLLECTIONLIST.size();i++) {
			
			if(shop.getShopNo().equals(Constants.COLLECTIONLIST.get(i).getShopNo())) {
				is_collection=true;
				collection=Constants.COLLECTIONLIST.get(i);
				System.out.println("collection存在");
			}
		}
		// Re-enables the heart, which getCollectionList disables while its request is in flight.
		iv_collection.setEnabled(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mapview.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		
		// Must run before getCollection, getList and the other calls below, since they all read
		// shop.
		shop=(AppNewList) getIntent().getSerializableExtra("object");//获取商家信息
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(MoviesShop2Activity.this, iv_image,shop.getLogoPath());
			}
		});
		
		// The three calls below only start asynchronous work or read local state; their results
		// arrive later through callbacks and the handler.
		getCollection();//获取是否是收藏内容
		getList();//获取商家值
		
		getShopZhekou();//获取折扣
		
		// appshophome is still the empty object at this point; setXiangqing reloads the logo from
		// another host once the 1052 branch has the real data.
		ImageLoaderUtils.getInstance().display(iv_image, "http://server.example:8080"+appshophome.getLogoPath(), R.drawable.pic_biao);
		tv_name.setText(shop.getShopName());
		tv_sales.setText(shop.getTotalSale()+"份");
		
		webview.getSettings().setJavaScriptEnabled(true);
		// Returning true after loading the URL keeps every tapped link inside this WebView instead
		// of handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl("http://server.example:8080/yingbao/wap/shopDetail?shopNo="+shop.getShopNo());
		
		// First guess from the local list only; the 1019 branch sets the icon again from the
		// refreshed list.
		iv_collection.setImageDrawable(getResources().getDrawable(is_collection?R.drawable.ic_main_xin_h:R.drawable.ic_main_xin_n));
		
		et_shop_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				toSearch();
				// Returning false leaves the editor's default handling of the action in place
				// after the search starts.
				return false;
			}
		});
		setXiangqing();//设置电话、下单时间、图片、投诉电话以及背景图片
		
		// The response to this request is ignored; it only records a view of the shop.
		addScanNum();//添加点击量
		
	}
	
	/**
	 * Fetches the single-item and package discounts for this shop and keeps them as raw JSON for
	 * the ordering screens.
	 */
	private void getShopZhekou() {
		RequestParams params = new RequestParams("http://server.example:8080/yingbao/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				AppCore.getInstance().toast("获取店铺折扣失败");
			}

			@Override
			public void onFinished() {}

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0+"======zhekou");
				try {
					JSONObject result=new JSONObject(arg0);
					JSONObject data=result.getJSONObject("data");
					// A missing data, ddDiscountAll or tcDiscountAll key throws JSONException,
					// which is only printed, leaving whatever the fields held before.
					ddDiscountAll=data.getJSONObject("ddDiscountAll");
					tcDiscountAll=data.getJSONObject("tcDiscountAll");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Called once from initView with the empty shop home and again from the 1052 branch with
	 * parsed data, so every view it touches is overwritten on the second call.
	 */
	public void setXiangqing() {
		tv_phone.setText(appshophome.getTelephone());//电话
		// A null or empty buy time falls back to the all-day label.
		if(appshophome.getBuyTime()!=null && !appshophome.getBuyTime().equals("")) {
			tv_xiadanshijian.setText(appshophome.getBuyTime());//下单时间
		}else {
			tv_xiadanshijian.setText("全天");
		}
		ImageLoaderUtils.getInstance().display(iv_image, "http://203.0.113.10/upload"+appshophome.getLogoPath(), R.drawable.pic_biao);
		// The complaint line is hidden unless the number has non-blank text; the number is
		// captured in a final local for the click listener.
		if(appshophome.getComplainPhone()!=null && !"".equals(appshophome.getComplainPhone().trim())) {
			toushudianhua.setVisibility(View.VISIBLE);
			toushudianhua.setText("投诉电话："+appshophome.getComplainPhone());//投诉电话
			final String number=appshophome.getComplainPhone();
			toushudianhua.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is stored in the alertDialog field so its button listeners can
					// dismiss it.
					alertDialog = new AlertDialog.Builder(MoviesShop2Activity.this).setMessage("\n确定要拨打投诉电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									alertDialog.dismiss();
									Intent intent = new Intent("android.intent.action.CALL",
											Uri.parse("tel:" + number));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();

								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});
		}else {
			toushudianhua.setVisibility(View.GONE);
		}
		ImageOptions imageOptions = new ImageOptions.Builder()
		.setFailureDrawableId(R.drawable.pic_banner_one)
		.setUseMemCache(true)
		.build();
		// Loads the background with no target view; only the onSuccess callback applies it, and on
		// error the failure drawable in the options is not shown anywhere.
		x.image().bind(null, "http://203.0.113.10"+appshophome.getBjUrl(),imageOptions,new org.xutils.common.Callback.CommonCallback<Drawable>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
				LogUtil.e("下载取消");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				LogUtil.e("下载出错，"+arg0.getMessage());
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(Drawable arg0) {
				rl_bg.setBackground(arg0);
			}
		});
	}
	
	/**
	 * Starts a search scoped to this shop only when the trimmed text is non-empty; the untrimmed
	 * text is what gets passed on.
	 */
	protected void toSearch() {
		if(et_shop_search.getText().toString().trim().equals("")||et_shop_search.getText().toString().trim()==null) {
		}else {//搜索
			Bundle bundle =new Bundle();
			bundle.putString("searchContent", et_shop_search.getText().toString());
			bundle.putString("searchShopNo", shop.getShopNo());
			// An empty search type is passed along with the shop number to SearchActivity.
			bundle.putString("searchType", "");
			AppCore.getInstance().openActivity(SearchActivity.class,bundle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initHead and initView must run first, since getCollectionList uses iv_collection and its
		// response handler calls getCollection, which reads shop.
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		
		getCollectionList();//获取收藏列表
		System.out.println("后期==================");
	}
	
	private AppMenuListNewResponse menu2;

	/**
	 * Holds the add-collection response for the 1021 branch; appApiResponse3 holds the delete
	 * response for 1020.
	 */
	protected AppResponse appApiResponse2;
	private AppResponse appApiResponse3;
	/**
	 * The current call-confirmation dialog, kept in a field so its own button listeners can
	 * dismiss it.
	 */
	private AlertDialog alertDialog;
	private List<Object> list;
	
	private void addScanNum(){//增加点击率
		RequestParams params = new RequestParams("http://server.example:8080/yingbao/api/main/addScanNum");
		params.addQueryStringParameter("productType", "shop");
		params.addQueryStringParameter("productNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse response) {

			}
		});
	}
	
	/**
	 * Reloads the user's collection list; the response is handled in the 1019 branch, which
	 * re-enables the heart through getCollection.
	 */
	private void getCollectionList() {
		iv_collection.setEnabled(false);//获取完成前无法点击
		RequestParams params = new RequestParams("http://server.example:8080/yingbao/api/collect/list");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
	     ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1019);
			}
		});
	}
	
	private AppRespondeRet appresponderet1;

	/**
	 * Fetches the shop home data through the ret-style callback; the 1052 branch parses it and
	 * builds the order buttons.
	 */
	private void getList() {//获取商家信息
		RequestParams params = new RequestParams("http://server.example:8080/yingbao/api/shop/shopHome");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost3(params,new ApiHttpUtils.IORetCallBack() {
			@Override
			public void getIORetCallBack(AppRespondeRet response2) {
				appresponderet1 = response2;
				handler.sendEmptyMessage(1052);
				
			}
		});
	}
	/**
	 * Runs each branch after the matching request callback has stored its response and posted the
	 * code; any exception in a branch is caught and shown as the generic app error tip.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1019:
			try {
				//获取收藏列表
				AppCore.getInstance().progressDialogHide();
				// Status "1" rebuilds the shared list from the response data; any other status
				// keeps the old list and still rechecks it below.
				if (appApiResponse.getStatus().equals("1")) {
					is_collection=true;
					Constants.COLLECTIONLIST.clear();
					List<Collection> strings = GsonUtils
							.getInstance()
							.fromJson(
									appApiResponse.getData().toString(),
									new TypeToken<List<Collection>>() {
									}.getType());
					for (Collection str : strings) {
						Constants.COLLECTIONLIST.add(str);
					}
				}
				// The icon follows collection, not is_collection, so it shows filled only when
				// this shop's number was found in the list.
				getCollection();//获取是否是收藏内容
				iv_collection.setImageDrawable(getResources().getDrawable(collection!=null?R.drawable.ic_main_xin_h:R.drawable.ic_main_xin_n));
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		case 1020:

			try {
				AppCore.getInstance().progressDialogHide();
				// For add and delete, status "1" is success, "2" is treated as an expired session
				// and logs out, and any other status shows the server message.
				if (appApiResponse3.getStatus().equals("1")) {
					AppCore.getInstance().toast("取消收藏成功！");	
					iv_collection.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_main_xin_n));
					// Reloading the list refreshes collection, so the next tap on the heart
					// chooses add or delete correctly.
					getCollectionList();//取消收藏后 更新收藏列表
					} else if (appApiResponse3.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse3.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		case 1021:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse2.getStatus().equals("1")) {
					AppCore.getInstance().toast("添加收藏成功！");
					iv_collection.setImageDrawable(getResources().
							getDrawable(R.drawable.ic_main_xin_h));
					getCollectionList();//添加收藏后 更新收藏列表
				} else if (appApiResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
			
			
		case 1052:
			try {
				// For shop home data, ret "0" is success and "2000" means an expired session; any
				// other ret shows the server message.
				if (appresponderet1.getRet().equals("0")) {
					appshophome= GsonUtils.getInstance().fromJson(appresponderet1.getData(), AppShopHome.class);
					// One inflated item per button type: llLayout for single items and llLayout2
					// for packages; each is added only when a matching entry appears.
					RelativeLayout llLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_shop_menu_item, null);
					RelativeLayout llLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_shop_menu_item, null);
					ImageView iv_image2 = (ImageView) llLayout2.findViewById(R.id.iv_image);
					TextView tv_name2 = (TextView) llLayout2.findViewById(R.id.tv_name);
					// Width 0 with weight 1 makes the buttons share the row equally; the divider
					// is 3 pixels wide at full height.
					LinearLayout.LayoutParams params_two = new LinearLayout.LayoutParams(0,
							 LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
					LinearLayout.LayoutParams params_fengexian = new LinearLayout.LayoutParams(3,LinearLayout.LayoutParams.MATCH_PARENT);
					ImageView iv_image = (ImageView) llLayout.findViewById(R.id.iv_image);
					TextView tv_name = (TextView) llLayout.findViewById(R.id.tv_name);
					setXiangqing();//设置电话、下单时间、图片、投诉电话以及背景图片
					List<AppShopFenLei> pngs = appshophome.getList();
					for(int i=0;i<pngs.size();i++){
						AppShopFenLei namePng = pngs.get(i);
						// An entry's "other" value picks its button: "packetTemp02" fills the
						// single-item button and "packetTemp01" the package button; other values
						// add nothing.
						if(namePng.getOther().equals("packetTemp02")){//单点
							ImageLoaderUtils.getInstance().display2(iv_image, "http://203.0.113.10/upload"+namePng.getUrl(),R.drawable.ic_dan);
							tv_name.setText(namePng.getName());
							llLayout.setLayoutParams(params_two);//设置下面单点按钮位置
							llLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppMenuListNewResponse menu = (AppMenuListNewResponse) getIntent().getSerializableExtra("menu");
									// Ordering needs both a current member and the saved isLogin
									// flag; otherwise a login popup opens, anchored on tv_sales.
									if (AppMemberCommon.getInstance().getCurrentMember() != null&& AppSetting.getInstance().getBoolean("isLogin", false)) {
										// A logged-in member without a mobile number is asked to
										// bind one instead of going on to order; both dialog
										// choices also kill LoginActivity2.
										if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
											final AlertDialog alertDialog2 = new AlertDialog.Builder(MoviesShop2Activity.this).create();
											alertDialog2.setMessage("是否前往绑定手机号码？");
											alertDialog2.setButton("否", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int arg1) {
													alertDialog2.dismiss();
													AppCore.getInstance().killActivity(LoginActivity2.class);
												}
											});

											alertDialog2.setButton2("是", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int arg1) {
													alertDialog2.dismiss();
													AppCore.getInstance().openActivity(BangDingTelActivity.class);
													AppCore.getInstance().killActivity(LoginActivity2.class);
												}
											});
											alertDialog2.show();
										}else{
											// The single-item screen gets the shop home object and
											// only the single-item discounts.
											Bundle bundle = new Bundle();//需要携带商户信息
											bundle.putSerializable("object", appshophome);
											bundle.putString("zhekou", ddDiscountAll.toString());
											AppCore.getInstance().openActivity(MoviesSingleEquipments2Activity.class,bundle);
										}	
									} else {
										new ToLoginPup(MoviesShop2Activity.this, tv_sales);
									}
								}
							});
							ll_taocandandiao.addView(llLayout);
						}else if(namePng.getOther().equals("packetTemp01")){//套餐
							ImageLoaderUtils.getInstance().display2(iv_image2, "http://203.0.113.10/upload"+namePng.getUrl(),R.drawable.ic_tao);
							tv_name2.setText(namePng.getName());
							llLayout2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppMenuListNewResponse menu = (AppMenuListNewResponse) getIntent().getSerializableExtra("menu");
									if (AppMemberCommon.getInstance().getCurrentMember() != null&& AppSetting.getInstance().getBoolean("isLogin", false)) {
										if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
											final AlertDialog alertDialog = new AlertDialog.Builder(MoviesShop2Activity.this).create();
											alertDialog.setMessage("是否前往绑定手机号码？");
											alertDialog.setButton("否", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int arg1) {
													alertDialog.dismiss();
													AppCore.getInstance().killActivity(LoginActivity2.class);
												}
											});

											alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int arg1) {
													alertDialog.dismiss();
													AppCore.getInstance().openActivity(BangDingTelActivity.class);
													AppCore.getInstance().killActivity(LoginActivity2.class);
												}
											});
											alertDialog.show();
										}else{
											Bundle bundle = new Bundle();//需要携带商户信息
											bundle.putSerializable("object", appshophome);
											// The package screen gets both the package discounts
											// and the single-item discounts.
											bundle.putString("zhekou", tcDiscountAll.toString());
											bundle.putString("dandianzhekou", ddDiscountAll.toString());
											AppCore.getInstance().openActivity(MoviesPacketList2Activity.class,bundle);
										}	
									} else {
										new ToLoginPup(MoviesShop2Activity.this, tv_sales);
									}

								}});
							llLayout2.setLayoutParams(params_two);//设置下面套餐按钮位置
							ll_taocandandiao.addView(llLayout2);
						}
						// A divider goes after the first entry only when there are at least two
						// entries, e.g. two entries give button, divider, button.
						if(i==0 && pngs.size()>1){
							View fengexian = new View(this);
							fengexian.setBackgroundColor(getResources().getColor(R.color.bg_color));//设置分割线颜色
							fengexian.setLayoutParams(params_fengexian);
							ll_taocandandiao.addView(fengexian);
						}
					}
				} else if (appresponderet1.getRet().equals("2000")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appresponderet1.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 点击事件
	 * 
	 * **/
	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
		case R.id.ll_phone:
			// The number is whatever setXiangqing last put in tv_phone; an empty number leaves
			// without a dialog.
			final String number = tv_phone.getText().toString();
			if (number.equals("") || number == null||(number.length()<=0)) {
				break;
			}
			alertDialog = new AlertDialog.Builder(MoviesShop2Activity.this).setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							alertDialog.dismiss();
							Intent intent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();

						}
					}).create();
			// Not cancelable, so the user must pick a button to close it; confirming starts a call
			// to the number.
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		case R.id.iv_collection:
			// Taps do nothing until is_collection is true; then a null collection means the shop
			// isn't in the list, so it is added, otherwise the matched entry is deleted by its
			// collect number.
			if(is_collection) {//存在
				if(collection==null) {//添加
					RequestParams params = new RequestParams("http://server.example:8080/yingbao/api/collect/add");
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("type", CollectType.shop.toString());
					params.addQueryStringParameter("collectTypeNo", shop.getShopNo());
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							appApiResponse2 = appResponse;
							handler.sendEmptyMessage(1021);
						}
					});
				}else {//取消收藏
					RequestParams params = new RequestParams("http://server.example:8080/yingbao/api/collect/delete");
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("collectNo", collection.getCollectNo().toString());
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							appApiResponse3 = appResponse;
							handler.sendEmptyMessage(1020);
						}
					});
				}
				// The progress dialog is hidden in the 1020 or 1021 branch when the response
				// arrives.
				AppCore.getInstance().submitProgressDialogShow(this);
			}
			break;
		case R.id.iv_map:
			bundle = new Bundle();
			// The map screen receives only the shop home address, under the key "addess"; before
			// the 1052 branch runs, this is read from the empty shop home object.
			bundle.putString("addess", appshophome.getAddress());
			AppCore.getInstance().openActivity(BaiduMapActivity.class, bundle);
			break;

		default:
			break;
		}
	}
	
	private ListViewAdapter adapter;

}
