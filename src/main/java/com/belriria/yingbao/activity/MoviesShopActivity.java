/*
 * Shows one shop's detail screen, built from the shop object passed in the starting intent.
 * Several network requests run in parallel: the shop home data (tiles and details), discount
 * tables, the member's collection list and a view-count ping. Each callback stores its response in
 * a field and posts a message code, and apiMessage switches on those same codes to update the
 * views. The favourite button is driven by the shared Constants.COLLECTIONLIST, which is reloaded
 * after every add or delete so the icon and the stored collection stay in step with the server.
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
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.ApiHttpUtils.IORetCallBack;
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
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by the xUtils ContentView annotation, and the ViewInject fields are filled
 * from it, so they are usable only after super.onCreate has run.
 */
@ContentView(R.layout.activity_movies_shop)
public class MoviesShopActivity extends BaseActivity implements OnClickListener {
	/**
	 * Gate for the favourite button: onClick ignores taps until this is true. It is set by a
	 * successful collection-list response or by a shop match in getCollection, and it is never
	 * reset to false here.
	 */
	private boolean is_collection = false;
	/**
	 * The member's collection entry for this shop, or null if the shop is not collected. Its
	 * presence decides whether a tap adds or deletes the entry.
	 */
	private Collection collection;
	@ViewInject(R.id.iv_image)
	public ImageView iv_image;
	@ViewInject(R.id.iv_collection)
	private ImageView iv_collection;
	@ViewInject(R.id.rl_bg)
	private RelativeLayout rl_bg;
	@ViewInject(R.id.iv_map)
	private TextView mapview;
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	@ViewInject(R.id.tv_score)
	public TextView tv_score;
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;
	@ViewInject(R.id.ll_taocandandian)
	private LinearLayout ll_taocandandiao;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.toushudianhua)
	private TextView toushudianhua;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;
	/**
	 * Shared by the merchant-call dialog and the complaint-call dialog. Each button listener
	 * dismisses whichever dialog was created last.
	 */
	private AlertDialog alertDialog;
	@ViewInject(R.id.iv_movieshop_search)
	private ImageView iv_movieshop_search;
	@ViewInject(R.id.et_shop_search)
	public EditText et_shop_search;
	/**
	 * Holds the response to the delete-collection request, read by apiMessage case 1020.
	 */
	private AppResponse appApiResponse3;
	/**
	 * Holds the response to the add-collection request, read by apiMessage case 1021.
	 */
	protected AppResponse appApiResponse2;
	private List<Object> list;

	private AppMenuListNewResponse menu2;
	private AppNewList shop;
	/**
	 * Holds the shop home response, read by apiMessage case 1052.
	 */
	private AppRespondeRet appresponderet1;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;

	/**
	 * Single-item discount table. It starts as an empty object, so until getShopZhekou succeeds,
	 * its toString passed to the next screen is "{}".
	 */
	private JSONObject ddDiscountAll = new JSONObject();

	/**
	 * Package discount table. It is filled by the same response as ddDiscountAll.
	 */
	private JSONObject tcDiscountAll = new JSONObject();

	private ListViewAdapter adapter;

	protected void initHead() {
		setleftBtn();
		setSearch();
	}

	/**
	 * Scans the whole shared list and keeps the last entry whose shopNo equals this shop's, so a
	 * duplicate entry overrides an earlier one. It then chooses the filled or empty heart icon
	 * from that match and re-enables the button that getCollectionList disabled.
	 */
	private void getCollection() {
		this.collection = null;
		for (int i = 0; i < Constants.COLLECTIONLIST.size(); i++) {
			if (shop.getShopNo().equals(Constants.COLLECTIONLIST.get(i).getShopNo())) {
				is_collection = true;
				collection = Constants.COLLECTIONLIST.get(i);
				System.out.println("collection存在");
			}
		}
		iv_collection.setImageDrawable(
				getResources().getDrawable(collection != null ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
		iv_collection.setEnabled(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		mapview.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		ll_phone.setOnClickListener(this);

		// Every request and click below reads shop, so it must be set before getCollection,
		// getList, getShopZhekou and addScanNum run.
		shop = (AppNewList) getIntent().getSerializableExtra("object");
		iv_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(MoviesShopActivity.this, iv_image, shop.getLogoPath());
			}
		});

		getCollection();
		getList();
		getShopZhekou();

		tv_name.setText(shop.getShopName());
		tv_sales.setText(shop.getTotalSale() + "份");

		// Loads the shop detail page by shopNo. The client reloads every followed link inside this
		// WebView, so navigation never leaves the screen.
		webview.getSettings().setJavaScriptEnabled(true);// 支持javascript
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webview.loadUrl("http://shop-api.example:8080/app/wap/shopDetail?shopNo=" + shop.getShopNo());

		// This icon is chosen from is_collection, whereas getCollection chose it from collection.
		// At this point both reflect the same scan of the shared list.
		iv_collection.setImageDrawable(
				getResources().getDrawable(is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));

		// Any editor action, not only the search key, triggers toSearch. Returning false lets the
		// default action handling continue.
		et_shop_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				toSearch();
				return false;
			}
		});
		addScanNum();
	}
	/**
	 * Fetches both discount tables for this shop. If the JSON has no data, ddDiscountAll or
	 * tcDiscountAll, the exception is printed and the fields keep their earlier values. The tiles
	 * read these fields at click time, so a reply that arrives after the tiles exist is still
	 * used.
	 */
	private void getShopZhekou() {
		RequestParams params = new RequestParams("http://shop-api.example:8080/app/api/equipment/discountAll");

		params.addQueryStringParameter("shopNo",shop.getShopNo());

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println(result+"======zhekou");
				try {
					JSONObject json = new JSONObject(result);

					JSONObject data = json.getJSONObject("data");
					ddDiscountAll = data.getJSONObject("ddDiscountAll");
					tcDiscountAll = data.getJSONObject("tcDiscountAll");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				AppCore.getInstance().toast("获取店铺折扣失败");
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Fills the header from appshophome, so it must run after case 1052 has parsed the response. A
	 * null or empty buyTime shows the all-day label instead. A blank complaint phone hides that
	 * row; otherwise tapping it asks for confirmation before calling.
	 */
	@SuppressLint("NewApi")
	public void setXiangqing() {
		tv_phone.setText(appshophome.getTelephone());
		if (appshophome.getBuyTime() == null || appshophome.getBuyTime().equals("")) {
			tv_xiadanshijian.setText("全天");
		} else {
			tv_xiadanshijian.setText(appshophome.getBuyTime());
		}
		ImageLoaderUtils.getInstance().display(iv_image, "http://203.0.113.7/upload" + appshophome.getLogoPath(),
				R.drawable.pic_biao);
		if (appshophome.getComplainPhone() == null || "".equals(appshophome.getComplainPhone().trim())) {
			toushudianhua.setVisibility(View.GONE);
		} else {
			toushudianhua.setText("投诉电话：" + appshophome.getComplainPhone());
			final String number = appshophome.getComplainPhone();
			toushudianhua.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					alertDialog = new AlertDialog.Builder(MoviesShopActivity.this)

							.setMessage("\n确定要拨打投诉电话?\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									alertDialog.dismiss();
									// ACTION_CALL places the call directly rather than opening the
									// dialer.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();

				}
			});
		}
		ImageOptions options = new ImageOptions.Builder().setFailureDrawableId(R.drawable.pic_banner_one)
				.setUseMemCache(true).build();
		// The image is bound with no target view, so the drawable is applied only through
		// onSuccess as the background of rl_bg. A failed load is logged, and the failure drawable
		// set in the options is not shown on rl_bg.
		x.image().bind(null, "http://203.0.113.7/upload" + appshophome.getBjUrl(), options,
				new Callback.CommonCallback<Drawable>() {

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(Drawable drawable) {
						rl_bg.setBackground(drawable);

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						LogUtil.e("下载出错，" + arg0.getMessage());
					}

					@Override
					public void onCancelled(CancelledException arg0) {
						LogUtil.e("下载取消");
					}

					@Override
					public void onFinished() {

					}

				});
	}

	/**
	 * Runs only when the trimmed text is non-empty. The untrimmed text is passed on, scoped to
	 * this shop, with an empty search type.
	 */
	protected void toSearch() {
		if (!et_shop_search.getText().toString().trim().equals("") && et_shop_search.getText().toString().trim() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("searchContent", et_shop_search.getText().toString());
			bundle.putString("searchShopNo", shop.getShopNo());
			bundle.putString("searchType", "");
			AppCore.getInstance().openActivity(SearchActivity.class, bundle);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must precede getCollectionList, because it assigns shop, which getCollection
		// needs when the list response arrives.
		initHead();
		initView();
		getCollectionList();
	}

	/**
	 * Reports a view of this shop. The response is ignored.
	 */
	private void addScanNum() {
		RequestParams params = new RequestParams("http://shop-api.example:8080/app/api/main/addScanNum");

		params.addQueryStringParameter("productType", "shop");

		params.addQueryStringParameter("productNo", shop.getShopNo());

		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {

			}
		});
	}

	/**
	 * Disables the favourite button until case 1019 runs getCollection, which blocks double taps
	 * while the list is in flight. It reads the current member's token, so a member must be
	 * present.
	 */
	private void getCollectionList() {
		iv_collection.setEnabled(false);
		RequestParams params = new RequestParams("http://shop-api.example:8080/app/api/collect/list");

		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());

		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1019);
			}
		});
	}

	/**
	 * Requests the shop home data. The ret-style response is handled by case 1052.
	 */
	private void getList() {
		RequestParams params = new RequestParams("http://shop-api.example:8080/app/api/shop/shopHome");

		params.addQueryStringParameter("shopNo", shop.getShopNo());

		ApiHttpUtils.getInstance().doPost3(params, new IORetCallBack() {

			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				appresponderet1 = appRespondeRet;
				handler.sendEmptyMessage(1052);
			}
		});
	}

	/**
	 * Starts as an empty object so the map click and setXiangqing calls do not hit null before
	 * case 1052 replaces it.
	 */
	private AppShopHome appshophome = new AppShopHome();

	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
				// Replaces the shared list only when status is "1"; otherwise the old contents
				// stay. getCollection then runs in either case, which re-enables the button.
				case 1019:
					AppCore.getInstance().progressDialogHide();
					if (appApiResponse.getStatus().equals("1")) {
						is_collection = true;
						Constants.COLLECTIONLIST.clear();
						List<Collection> collectionList = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<List<Collection>>() {
						}.getType());
						for (Collection coll : collectionList) {
							Constants.COLLECTIONLIST.add(coll);
						}
					}
					getCollection();
					break;
				// Result of deleting the collection. Success shows the empty heart and reloads the
				// list, so collection becomes null again. Status "2" is treated as an expired
				// session, and anything else shows the server message.
				case 1020:
					AppCore.getInstance().progressDialogHide();
					if (appApiResponse3.getStatus().equals("1")) {
						AppCore.getInstance().toast("取消收藏成功！");
						iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_xin_n));
						getCollectionList();
					} else {
						if (appApiResponse3.getStatus().equals("2")) {
							appSessionErrorLogout(this);
						} else {
							AppCore.getInstance().openErrorTip(MoviesShopActivity.this, appApiResponse3.getMsg());
						}
					}
					break;
				// Result of adding the collection. It is handled like case 1020, but success shows
				// the filled heart.
				case 1021:
					AppCore.getInstance().progressDialogHide();
					if (appApiResponse2.getStatus().equals("1")) {
						AppCore.getInstance().toast("添加收藏成功！");
						iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_xin_h));
						getCollectionList();
					} else {
						if (appApiResponse2.getStatus().equals("2")) {
							appSessionErrorLogout(this);
						} else {
							AppCore.getInstance().openErrorTip(MoviesShopActivity.this, appApiResponse2.getMsg());
						}
					}
					break;
				// Any ret other than "0" is a failure and returns before parsing. "2000" logs the
				// session out. Otherwise an error tip shows when the list field is null or
				// non-empty, and an empty list is just cleared.
				case 1052:
					try {
						if (!appresponderet1.getRet().equals("0")) {
							if (appresponderet1.getRet().equals("2000")) {
								appSessionErrorLogout(this);
							} else {
								if (list == null || list.size() > 0) {
									AppCore.getInstance().openErrorTip(MoviesShopActivity.this,
											appresponderet1.getMsg());
								} else {
									list.clear();
								}
							}
							return;
						}

						appshophome = GsonUtils.getInstance().fromJson(appresponderet1.getData(),
								AppShopHome.class);


						// Exactly one tile view is inflated per kind: single items (llLayout) and
						// packages (llLayout2). Each entry of the matching kind fills that tile.
						RelativeLayout llLayout = (RelativeLayout) LayoutInflater.from(this)
								.inflate(R.layout.listview_shop_menu_item, null);
						RelativeLayout llLayout2 = (RelativeLayout) LayoutInflater.from(this)
								.inflate(R.layout.listview_shop_menu_item, null);

						ImageView imageView2 = (ImageView) llLayout2.findViewById(R.id.iv_image);
						TextView textView2 = (TextView) llLayout2.findViewById(R.id.tv_name);

						// lp uses width 0 with weight 1, so the tiles share the row width equally.
						// lp2 is a fixed 3-pixel-wide, full-height divider.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
								LinearLayout.LayoutParams.MATCH_PARENT, 1);

						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(3,
								LinearLayout.LayoutParams.MATCH_PARENT);

						ImageView imageView = (ImageView) llLayout
								.findViewById(R.id.iv_image);
						TextView textView = (TextView) llLayout.findViewById(R.id.tv_name);

						setXiangqing();
						// This local list shadows the field of the same name checked above.
						List<AppShopFenLei> list = appshophome.getList();
						for (int i = 0; i < list.size(); i++) {
							final AppShopFenLei shopfenlei = list.get(i);
							// A "packetTemp02" entry becomes the single-item tile. Tapping it
							// opens the single-item screen with the shop data and only the
							// single-item discounts.
							if (shopfenlei.getOther().equals("packetTemp02")) {
								ImageLoaderUtils.getInstance().display2(imageView,
										"http://203.0.113.7/upload" + shopfenlei.getUrl(), R.drawable.ic_dan);
								textView.setText(shopfenlei.getName());
								llLayout.setLayoutParams(lp);
								llLayout.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										AppMenuListNewResponse menu22 = (AppMenuListNewResponse) getIntent()
												.getSerializableExtra("menu");
										// A missing member or a false isLogin flag shows the login
										// popup anchored on tv_sales. A logged-in member with no
										// mobile number is asked to bind one first.
										if (AppMemberCommon.getInstance().getCurrentMember() == null
												|| !AppSetting.getInstance().getBoolean("isLogin", false)) {
											new ToLoginPup(MoviesShopActivity.this, tv_sales);
										} else {
											if (TextUtils.isEmpty(
													AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
												final AlertDialog alertDialog = new AlertDialog.Builder(
														MoviesShopActivity.this).create();
												alertDialog.setMessage("是否前往绑定手机号码？");
												alertDialog.setButton("否",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(final DialogInterface dialog,
																				 int which) {
																alertDialog.dismiss();
																AppCore.getInstance()
																		.killActivity(LoginActivity2.class);
															}
														});
												alertDialog.setButton2("是",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																alertDialog.dismiss();
																AppCore.getInstance()
																		.openActivity(BangDingTelActivity.class);
																AppCore.getInstance()
																		.killActivity(LoginActivity2.class);
															}
														});
												alertDialog.show();
											} else {
												Bundle bundle = new Bundle();
												bundle.putSerializable("object", appshophome);
												bundle.putString("zhekou", ddDiscountAll.toString());
												AppCore.getInstance().openActivity(MoviesSingleEquipmentsActivity.class,
														bundle);
											}
										}
									}
								});
								ll_taocandandiao.addView(llLayout);
							} else if (shopfenlei.getOther().equals("packetTemp01")) {
								ImageLoaderUtils.getInstance().display2(imageView2,
										"http://203.0.113.7/upload" + shopfenlei.getUrl(), R.drawable.ic_tao);
								textView2.setText(shopfenlei.getName());
								llLayout2.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										AppMenuListNewResponse menu22 = (AppMenuListNewResponse) getIntent()
												.getSerializableExtra("menu");
										if (AppMemberCommon.getInstance().getCurrentMember() == null
												|| !AppSetting.getInstance().getBoolean("isLogin", false)) {
											new ToLoginPup(MoviesShopActivity.this, tv_sales);
										} else {
											if (TextUtils.isEmpty(
													AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
												final AlertDialog alertDialog = new AlertDialog.Builder(
														MoviesShopActivity.this).create();
												alertDialog.setMessage("是否前往绑定手机号码？");
												alertDialog.setButton("否",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(final DialogInterface dialog,
																				 int which) {
																alertDialog.dismiss();
																AppCore.getInstance()
																		.killActivity(LoginActivity2.class);
															}
														});
												alertDialog.setButton2("是",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																alertDialog.dismiss();
																AppCore.getInstance()
																		.openActivity(BangDingTelActivity.class);
																AppCore.getInstance()
																		.killActivity(LoginActivity2.class);
															}
														});
												alertDialog.show();
											} else {
												Bundle bundle = new Bundle();
												bundle.putSerializable("object", appshophome);
												bundle.putString("zhekou", tcDiscountAll.toString());
												bundle.putString("dandianzhekou", ddDiscountAll.toString());
												AppCore.getInstance().openActivity(MoviesPacketListActivity.class,
														bundle);
											}
										}
									}
								});
								llLayout2.setLayoutParams(lp);
								ll_taocandandiao.addView(llLayout2);
							}
							// divider between the first and second entry
							if (i == 0 && list.size() > 1) {
								View v = new View(this);
								v.setBackgroundColor(getResources().getColor(R.color.bg_color));
								v.setLayoutParams(lp2);
								ll_taocandandiao.addView(v);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						AppCore.getInstance().openErrorTip(MoviesShopActivity.this, getString(R.string.app_exception));
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();

			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_collection:
				// Taps do nothing until is_collection is true. A null collection sends an add
				// request of type shop for this shopNo; otherwise the entry is deleted by its
				// collectNo.
				if (is_collection) {
					if (collection == null) {
						RequestParams params = new RequestParams("http://shop-api.example:8080/app/api/collect/add");

						params.addQueryStringParameter("token",
								AppMemberCommon.getInstance().getCurrentMember().getToken());

						params.addQueryStringParameter("type", CollectType.shop.toString());

						params.addQueryStringParameter("collectTypeNo", shop.getShopNo());

						ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

							@Override
							public void getIOAuthCallBack(AppResponse appResponse) {
								appApiResponse2 = appResponse;
								handler.sendEmptyMessage(1021);
							}
						});
					} else {
						RequestParams params = new RequestParams("http://shop-api.example:8080/app/api/collect/delete");

						params.addQueryStringParameter("token",
								AppMemberCommon.getInstance().getCurrentMember().getToken());

						params.addQueryStringParameter("collectNo", collection.getCollectNo().toString());

						ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

							@Override
							public void getIOAuthCallBack(AppResponse appResponse) {
								appApiResponse3 = appResponse;
								handler.sendEmptyMessage(1020);
							}
						});
					}
					// The progress dialog shows after the request is sent, and case 1020 or 1021
					// hides it.
					AppCore.getInstance().submitProgressDialogShow(this);
				}
				break;
			case R.id.iv_map:
				Bundle bundle1 = new Bundle();
				// Passes the address under the key "addess". Before case 1052 has parsed a
				// response, this is the empty AppShopHome's address.
				bundle1.putString("addess", appshophome.getAddress());
				AppCore.getInstance().openActivity(BaiduMapActivity.class, bundle1);
				break;
			case R.id.ll_phone:
				// Uses the phone text that setXiangqing wrote. An empty value does nothing;
				// otherwise a non-cancellable confirmation dialog runs before the direct call.
				final String number1 = tv_phone.getText().toString();
				if (number1.equals("") || number1 == null || number1.length() <= 0) {
				} else {
					alertDialog = new AlertDialog.Builder(this)

							.setMessage("\n确定要拨打商家电话?\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									alertDialog.dismiss();
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number1));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
				break;
			default:
				break;
		}
	}
}
