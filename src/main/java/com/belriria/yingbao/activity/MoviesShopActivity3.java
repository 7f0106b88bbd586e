/*
 * Shows one shop passed in through the intent extra "object": logo, name, sales, average score,
 * phone, hours, a web detail page and a heart icon for favourites. initView reads the shop, checks
 * the shared Constants.COLLECTIONLIST to set is_collection and collection, fills the views and
 * requests a complaint phone number. Clicks on the phone row, the heart and two buttons go through
 * mainChangeClick. A heart click posts an add or delete request whose callback stores the reply in
 * appApiResponse and sends code 1021 or 1020, which apiMessage handles by updating is_collection
 * and the icon and refreshing the list.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.utils.manager.AppManager;
import com.belriria.utils.widgets.editText.IconCenterEditText;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.AppShopListNewResponse;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.widget.ImagePopupWindow;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.List;

/**
 * The ViewInject fields below are bound from the view ids named in their annotations within this
 * layout.
 */
@ContentView(R.layout.activity_movies_shop)
public class MoviesShopActivity3 extends BaseFragmentActivity {

	@ViewInject(R.id.iv_image)
	public ImageView iv_image;
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;
	@ViewInject(R.id.tv_score)
	public TextView tv_score;
	@ViewInject(R.id.tv_yingyeshijian)
	public TextView tv_yingyeshijian;
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;
	@ViewInject(R.id.et_shop_search)
	public IconCenterEditText et_shop_search;
	@ViewInject(R.id.iv_collection)
	public ImageView iv_collection;
	@ViewInject(R.id.toushudianhua)
	private TextView toushudianhua;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.webview)
	private WebView webview;
	/**
	 * Holds the most recent confirmation dialog so its button listeners can dismiss it; the
	 * shop-phone and complaint-phone dialogs both reuse this one field.
	 */
	private AlertDialog alertDialog;
	/**
	 * Set in initView from the intent extra; the click, search and collection code all read it.
	 */
	private AppShopListNewResponse shop;
	protected AppResponse appApiResponse2;
	/**
	 * True when this shop is in the favourites list; it decides whether a heart click deletes or
	 * adds, and which heart icon is shown.
	 */
	private boolean is_collection = false;
	/**
	 * The matching favourites entry found by getCollection; its collectNo is what the delete
	 * request sends, so it is read only when is_collection is true.
	 */
	private Collection collection;

	@OnClick({ R.id.ll_phone, R.id.iv_collection, R.id.btn_packages,
			R.id.btn_single_equipments })
	public void mainChangeClick(View v) {
		// Only the two button cases fill this bundle, passing the shop on under the key "object".
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ll_phone:
			// Read at click time, so it is the telephone value initView put into the text view.
			final String number = tv_phone.getText().toString();
			alertDialog = new AlertDialog.Builder(MoviesShopActivity3.this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							// ACTION_CALL places the call directly once the user confirms.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							alertDialog.dismiss();
						}
					}).create();
			// Not cancelable, so the user has to pick one of the two buttons to close it.
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		case R.id.iv_collection:
			// An existing favourite is removed by its collectNo; otherwise a new one of type shop
			// is added for this shop's number.
			if (is_collection) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("token", AppMemberCommon
						.getInstance().getCurrentMember().getToken());
				params.addQueryStringParameter("collectNo", collection
						.getCollectNo().toString());
				ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/delete",
						params, new IOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(
									AppResponse appResponse) {
								// The reply is stored in the inherited appApiResponse field before
								// the code is sent, because apiMessage reads the result from that
								// field rather than from the message.
								appApiResponse = appResponse;
								handler.sendEmptyMessage(1020);
							}
						});
			} else {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("token", AppMemberCommon
						.getInstance().getCurrentMember().getToken());
				params.addQueryStringParameter("type",
						CollectType.shop.toString());
				params.addQueryStringParameter("collectTypeNo",
						shop.getShopNo());
				ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/add",
						params, new IOAuthCallBack() {
							@Override
							public void getIOAuthCallBack(
									AppResponse appResponse) {
								appApiResponse = appResponse;
								handler.sendEmptyMessage(1021);
							}
						});
			}
			// Shown right after the request is sent; getCollection, which runs on a 1019 reply,
			// hides it.
			AppCore.getInstance_2().submitProgressDialogShow(this);
			break;
		case R.id.btn_packages:
			bundle.putSerializable("object", shop);
			AppCore.getInstance_2().openActivity(MoviesPacketListActivity.class,
					bundle);
			break;
		case R.id.btn_single_equipments:
			bundle.putSerializable("object", shop);
			AppCore.getInstance_2().openActivity(
					MoviesSingleEquipmentsActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initHead() {
		// The back button hides the keyboard before closing this activity through AppManager.
		setLeftBtn(R.id.btn_left, R.drawable.left_back, "返回",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard();
						AppManager.getInstance()
								.killActivity(MoviesShopActivity3.class);
					}
				});
		setSearch();
	}

	/**
	 * Scans the shared list for an entry with this shop's number and records it; the loop does not
	 * stop at a match, so with duplicates the last one wins, and with no match is_collection keeps
	 * its current value. It needs shop to be set, which is why initView calls it right after
	 * reading the extra.
	 */
	private void getCollection() {
		for (int i = 0; i < Constants.COLLECTIONLIST.size(); i++) {
			if (shop.getShopNo()
					.equals(Constants.COLLECTIONLIST.get(i).getShopNo())) {
				is_collection = true;
				collection = Constants.COLLECTIONLIST.get(i);
			}
		}
		// Closes the progress dialog opened after a heart click.
		AppCore.getInstance_2().progressDialogHide();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		// The lines below use the shop without a null check, so callers must always supply this
		// extra.
		shop = (AppShopListNewResponse) getIntent().getSerializableExtra(
				"object");
		getCollection();
		ImageLoaderUtils.getInstance().display(iv_image, shop.getLogoPath(),
				R.drawable.default_img);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ImagePopupWindow(MoviesShopActivity3.this, iv_image,
						shop.getLogoPath());
			}
		});
		tv_name.setText(shop.getShopName());
		tv_sales.setText("销量：" + shop.getTotalSale());
		// The average is the total score, with any fraction dropped by intValue, divided by the
		// comment count, rounded half-even to one decimal and capped at 10. For example 45 over 10
		// comments gives 4.5, 2 over 8 gives 0.25 which rounds to 0.2, and 123 over 10 gives 12.3
		// which is capped to 10. With a null or zero comment count the score stays at 10.
		BigDecimal score1 = new BigDecimal(shop.getTotalScore()
				.intValue());
		BigDecimal score2 = new BigDecimal(10.0);
		BigDecimal score = new BigDecimal(10.0);
		if (shop.getCommentNum() != null && shop.getCommentNum().intValue() != 0)
			score = score1.divide(new BigDecimal(shop.getCommentNum()
					.intValue()), 1, BigDecimal.ROUND_HALF_EVEN);
		if (score.compareTo(score2) > 0) {
			score = new BigDecimal(10.0);
		}
		tv_score.setText("评分：" + score + "分");
		tv_phone.setText(shop.getTelephone());
		// The formatted open-close range is shown only when an open time exists; otherwise the
		// fixed all-year text is used.
		if (shop.getOpenTime() != null && !shop.getOpenTime().equals("")) {
			tv_yingyeshijian.setText("营业时间："
					+ Constants.sdf.format(shop.getOpenTime()) + "~"
					+ Constants.sdf.format(shop.getCloseTime()));
		} else
			tv_yingyeshijian.setText("营业时间：全年");
		// Same pattern for order time: a missing or empty value falls back to the all-day text.
		if (shop.getBuyTime() != null && !shop.getBuyTime().equals("")) {
			tv_xiadanshijian.setText("下单时间：" + shop.getBuyTime());
		} else
			tv_xiadanshijian.setText("下单时间：全天");

		webview.getSettings().setJavaScriptEnabled(true);
		WebViewClient wc = new WebViewClient() {
			// keep navigation inside this WebView
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading tells the WebView the URL was handled here.
				view.loadUrl(url);
				return true;
			}
		};
		webview.setWebViewClient(wc);

		// The detail page is selected by passing the shop number as a query parameter.
		webview.loadUrl("http://203.0.113.10/yingbao//wap/shopDetail?shopNo="
				+ shop.getShopNo());
		// Reflects the result of the getCollection call made earlier in initView.
		iv_collection.setImageDrawable(getResources().getDrawable(
				is_collection ? R.drawable.icon_loveon : R.drawable.icon_love));
		et_shop_search
				.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
					@Override
					public void onSearchClick(View view) {
						// Any open SearchActivity is closed first so a fresh one opens; the search
						// is scoped to this shop through searchShopNo, with an empty searchType.
						AppManager.getInstance().killActivity(
								SearchActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("searchContent", ((IconCenterEditText) view)
								.getText().toString());
						bundle.putString("searchShopNo", shop.getShopNo());
						bundle.putString("searchType", "");
						AppCore.getInstance_2().openActivity(
								SearchActivity.class, bundle);
					}
				});

		// Requests the menu list for menu type toushudianhua and uses the first entry's name as
		// the complaint phone number.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("menuType", "toushudianhua");
		final MoviesShopActivity3 activity = this;
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list", params,
				new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse response) {
						// Status 1 fills the complaint row, 2 logs the session out, any other
						// status shows the server message; a parse error, or an empty list failing
						// at get(0), is only printed.
						try {
							if (response.getStatus() == 1) {
								AppMenuListResponse entity = ((List<AppMenuListResponse>) GsonUtils
										.getInstance().fromJson(
												response.getData().toString(),
												new TypeToken<List<AppMenuListResponse>>() {
												}.getType())).get(0);
								toushudianhua.setText("投诉电话：" + entity.getName());
								// Captured as final so the click listener below dials the number
								// from this reply.
								final String number = entity.getName();
								toushudianhua
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// Reuses the alertDialog field, so a later dialog
												// replaces the reference the shop-phone dialog set.
												alertDialog = new AlertDialog.Builder(
														MoviesShopActivity3.this)
														.setMessage(
																"\n确定要拨打投诉电话?\n")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		alertDialog
																				.dismiss();
																		Intent intent = new Intent(
																				Intent.ACTION_CALL,
																				Uri.parse("tel:"
																						+ number));
																		startActivity(intent);
																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		alertDialog
																				.dismiss();
																	}
																}).create();
												alertDialog.setCancelable(false);
												alertDialog.show();
											}
										});
							} else if (response.getStatus() == 2) {
								appSessionErrorLogout(activity);
							} else {
								AppCommon.getInstance().toast(
										response.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void apiMessage(int what) {
		// Handles the codes posted by the request callbacks, reading each reply from
		// appApiResponse; any exception while handling shows the generic app error tip.
		switch (what) {
		case 1019:
			try {
				// On success the shared favourites list is replaced with the parsed entries;
				// getCollection then rescans it whatever the status was.
				if (appApiResponse.getStatus() == 1) {
					Constants.COLLECTIONLIST.clear();
					List<Collection> retList = (List<Collection>) GsonUtils
							.getInstance()
							.fromJson(
									appApiResponse.getData().toString(),
									new TypeToken<List<Collection>>() {
									}.getType());
					for (Collection coll : retList) {
						Constants.COLLECTIONLIST.add(coll);
					}
				}
				getCollection();
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(
						MoviesShopActivity3.this,
						MoviesShopActivity3.this
								.getString(R.string.app_exception));
			}
			break;
		case 1020:
			try {
				// After a successful delete the flag and icon switch to not-favourited before the
				// list is refreshed; a status other than 1 or 2 shows the server message and still
				// refreshes.
				if (appApiResponse.getStatus() == 1) {
					AppCommon.getInstance().toast("取消收藏成功！");
					is_collection = false;
					iv_collection.setImageBitmap(AppCore.getInstance_2()
							.readBitMap(MoviesShopActivity3.this,
									R.drawable.icon_love));
					getCollectionList();
				} else if (appApiResponse.getStatus() == 2) {
					appSessionErrorLogout(MoviesShopActivity3.this);
				} else {
					AppCommon.getInstance().toast(appApiResponse.getMsg());
					getCollectionList();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(
						MoviesShopActivity3.this,
						MoviesShopActivity3.this
								.getString(R.string.app_exception));
			}
			break;
		case 1021:
			try {
				// Mirror of 1020 for an add: on success the flag becomes true and the filled heart
				// icon is shown.
				if (appApiResponse.getStatus() == 1) {
					AppCommon.getInstance().toast("添加收藏成功！");
					is_collection = true;
					iv_collection.setImageBitmap(AppCore.getInstance_2()
							.readBitMap(MoviesShopActivity3.this,
									R.drawable.icon_loveon));
					getCollectionList();
				} else if (appApiResponse.getStatus() == 2) {
					appSessionErrorLogout(MoviesShopActivity3.this);
				} else {
					AppCommon.getInstance().toast(appApiResponse.getMsg());
					getCollectionList();
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(
						MoviesShopActivity3.this,
						MoviesShopActivity3.this
								.getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}
}
