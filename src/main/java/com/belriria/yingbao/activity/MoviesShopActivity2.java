/*
 * Shows one cinema shop passed in through the intent: its logo, name, sales, average score, hours
 * and phone numbers, plus a list of its package menus fetched from the server. The user can call
 * the shop or its complaint line, open the shop's web detail page, search within the shop, and add
 * or remove the shop as a favourite. Each network callback stores its result in appApiResponse and
 * posts a message code to handler, and apiMessage handles those same codes: 1052 fills the menu
 * list, 1020 and 1021 report a favourite removed or added, and 1019 reloads the shared
 * Constants.COLLECTIONLIST. Favourite state comes from that shared list, matched by shop number.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.utils.manager.AppManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belriria.utils.widgets.editText.IconCenterEditText;
import com.belriria.utils.widgets.emptylayout.EmptyLayout;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppShopListNewResponse;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.holder.HomeMenuHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.widget.ImagePopupWindow;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购票-店铺信息
 */
@ContentView(R.layout.activity_movies_shop)
public class MoviesShopActivity2 extends BaseFragmentActivity{
	
	/**
	 * Views are bound by xUtils from activity_movies_shop; iv_collection shows a filled or empty
	 * heart depending on is_collection.
	 */
	@ViewInject(R.id.iv_collection)
	public ImageView iv_collection;//收藏按钮
	@ViewInject(R.id.iv_image)
	public ImageView iv_image;//店铺logo
	@ViewInject(R.id.tv_name)
	public TextView tv_name;//影院名字
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;//销量
	@ViewInject(R.id.tv_score)
	public TextView tv_score;//当前电影院评分
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;//拨打电话
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;//电话号码
	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;//影院详情按钮
	@ViewInject(R.id.et_shop_search)
	public IconCenterEditText et_shop_search;//搜索
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;//下单时间
	@ViewInject(R.id.tv_yingyeshijian)
	public TextView tv_yingyeshijian;//营业时间
	@ViewInject(R.id.toushudianhua)
	private TextView toushudianhua;//投诉电话
	
	
	
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	
	/**
	 * Backs the menu list; it holds only AppMenuListNewResponse objects, added in apiMessage case
	 * 1052 and cast back in the item view and click handlers.
	 */
	private ListViewAdapter adapter;
	
	/**
	 * One field shared by both call dialogs, so their button handlers can dismiss whichever dialog
	 * is currently showing.
	 */
	private AlertDialog alertDialog;
	
	protected AppResponse appApiResponse2;
	
	private List<Object> list;
	
	/**
	 * Read from the intent extra "object" in initView; getCollection, getList, the popup, the
	 * search and the favourite requests all dereference it, so it must be assigned first.
	 */
	private AppShopListNewResponse shop;
	
	/**
	 * Decides whether tapping iv_collection sends a delete or an add request; set by getCollection
	 * and by the 1020 and 1021 results.
	 */
	private boolean is_collection=false;
	
    /**
     * The favourite entry whose collectNo is sent on delete; only getCollection assigns it, when a
     * shop number match is found.
     */
    private Collection collection;
	
	@Override
	protected void initHead() {
		// Back hides the soft keyboard first, then closes this activity through AppManager.
		setLeftBtn(R.id.btn_left, R.drawable.left_back, "返回", new View.OnClickListener() {
			public void onClick(View v) {
				hideKeyboard();
				AppManager.getInstance().killActivity(MoviesShopActivity2.class);
			}
		});
		setSearch();
	}
	
	/**
	 * Scans the whole shared list without stopping, so if two entries carry this shop number the
	 * last one wins. It only ever sets is_collection to true, never back to false. It also hides
	 * the progress dialog that the favourite toggle shows.
	 */
	private void getCollection(){
		for (int i = 0; i < Constants.COLLECTIONLIST.size(); i++) {
			if (shop.getShopNo().equals(Constants.COLLECTIONLIST.get(i).getShopNo())) {
				is_collection = true;
				collection=Constants.COLLECTIONLIST.get(i);
			}
		}
		AppCore.getInstance_2().progressDialogHide();
	}
	
	/**
	 * xUtils routes clicks on the phone row, the details text and the heart icon here.
	 */
	@OnClick({ R.id.ll_phone,R.id.tv_show_text,R.id.iv_collection})
	public void mainChangeClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			//加入对话框，确定使用电话功能。
			final String  number = tv_phone.getText().toString();
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							// ACTION_CALL dials at once instead of opening the dialer, which is
							// why a confirmation dialog comes first; it needs the CALL_PHONE
							// permission.
							Intent intent = new Intent(Intent.ACTION_CALL,android.net.Uri.parse("tel:"+ number));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0,int arg1) {
							alertDialog.dismiss();
							// 取消
						}
					}).create();
				// Not cancelable, so only the two buttons can close the dialog.
				alertDialog.setCancelable(false);
				alertDialog.show();
			break;
		case R.id.tv_show_text:
			hideKeyboard();
			new PopupWindows2(MoviesShopActivity2.this,tv_show_text);
			break;
		case R.id.iv_collection:
			// Already a favourite: delete by collectNo, answered as 1020. Otherwise: add with type
			// shop and this shop number, answered as 1021.
			if (is_collection) {
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				// Relies on collection from getCollection. After an add, it is only refreshed once
				// the reloaded favourites list reaches getCollection through case 1019.
				params.addQueryStringParameter("collectNo", collection.getCollectNo().toString());
				ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/delete", params, new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						appApiResponse=appResponse;
						handler.sendEmptyMessage(1020);
					}
				});
			}else {
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				params.addQueryStringParameter("type", CollectType.shop.toString());
				params.addQueryStringParameter("collectTypeNo", shop.getShopNo());
				ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/add", params, new IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						appApiResponse=appResponse;
						handler.sendEmptyMessage(1021);
					}
				});
			}
			// Shown after the request is sent; getCollection hides it again when the favourites
			// list is reloaded.
			AppCore.getInstance_2().submitProgressDialogShow(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Full-screen popup with a WebView showing the shop detail page; building it also shows it, so
	 * no further call is needed.
	 */
	public class PopupWindows2 extends PopupWindow {
		
		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext,R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background together with focusable and outside-touchable lets the back
			// key and outside touches dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Both sizes are MATCH_PARENT, so showing it at the bottom of the parent's window
			// covers the whole window.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView app_title_context = (TextView) view.findViewById(R.id.app_title_context);
			app_title_context.setText("店铺详情");
			WebView webview = (WebView) view.findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {
				// Keeps every followed link inside this WebView instead of handing it to an
				// external browser.
				public boolean shouldOverrideUrlLoading(WebView view,String url) { 
					view.loadUrl(url);
					return true;
				}
			});
			
			// The detail page is chosen only by this shop's number in the query string.
			webview.loadUrl("http://203.0.113.10/yingbao//wap/shopDetail?shopNo="+shop.getShopNo());
			
			// 确定
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void initView() {
		// The caller must put an AppShopListNewResponse under key "object"; every later step reads
		// it.
		shop=(AppShopListNewResponse) getIntent().getSerializableExtra("object");
		// Runs before any network call and uses whatever favourites are already in
		// Constants.COLLECTIONLIST.
		getCollection();
		initEmptyLayout();
		
		list=new ArrayList<Object>();
		// Standard holder pattern: a new row inflates the layout and stores a HomeMenuHolder in
		// its tag, and a recycled row reuses that tag.
		adapter=new ListViewAdapter(list,new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				AppMenuListNewResponse c=(AppMenuListNewResponse) adapter.getItem(position);
				HomeMenuHolder holder=null;
				if (convertView == null) {
					holder=new HomeMenuHolder();
					convertView = LayoutInflater.from(MoviesShopActivity2.this).inflate(R.layout.listview_shop_menu_item, null);
					holder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
					holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				}else {
					holder = (HomeMenuHolder)convertView.getTag();
				}
				ImageLoaderUtils.getInstance().display(holder.iv_image, c.getLogo(), R.drawable.default_img);
				holder.tv_name.setText(c.getName());
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		// Pull-to-refresh is off, so the menu list loads once; the empty layout's error button is
		// the only retry.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The list view places a header row before the data, so click positions are offset
				// by one. For example, tapping the first menu gives position 1, which is list
				// index 0.
				AppMenuListNewResponse menu = (AppMenuListNewResponse) list.get(position-1);
				Bundle bundle=new Bundle();
				bundle.putSerializable("menu", menu);
				bundle.putSerializable("object", shop);
				// getOther() selects the screen: packetTemp02 opens single items, packetTemp01
				// opens package lists, and any other value opens nothing.
				if (menu.getOther().equals("packetTemp02")) {//进入单品套餐页面
					AppCore.getInstance_2().openActivity(MoviesSingleEquipmentsActivity.class,bundle);
				}else if (menu.getOther().equals("packetTemp01")) {//进入套餐套餐页面
					AppCore.getInstance_2().openActivity(MoviesPacketListActivity.class,bundle);
				}
			}
		});
		
		getList();
		
		ImageLoaderUtils.getInstance().display(iv_image, shop.getLogoPath(), R.drawable.default_img);
		
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ImagePopupWindow(MoviesShopActivity2.this,iv_image,shop.getLogoPath());
			}
		});
		
		tv_name.setText(shop.getShopName());
		tv_sales.setText("销量：" + shop.getTotalSale());
		
		// Average score is the total score as an int divided by the comment count, kept to one
		// decimal with half-even rounding. It defaults to 10 when there are no comments and is
		// capped at 10. Example: 47/5 gives 9.4, 28/3 gives 9.3, and 57/5 gives 11.4, shown as 10.
		BigDecimal b = new BigDecimal(shop.getTotalScore().intValue());
		
		BigDecimal s = new BigDecimal(10);
		
		if (shop.getCommentNum() != null && shop.getCommentNum().intValue() != 0) {
			s = b.divide(new BigDecimal(shop.getCommentNum().intValue()), 1,
					BigDecimal.ROUND_HALF_EVEN);
		}

		if (s.compareTo(new BigDecimal(10)) > 0) {
			s = new BigDecimal(10);
		}
		tv_score.setText("评分：" + s + "分");
		tv_phone.setText(shop.getTelephone());
		
		// Both times are formatted with the shared Constants.sdf; without an open time, 全年 (all
		// year) is shown instead.
		if (shop.getOpenTime() != null && !shop.getOpenTime().equals("")) {
			tv_yingyeshijian.setText("营业时间：" + Constants.sdf.format(shop.getOpenTime()) + "~" + Constants.sdf.format(shop.getCloseTime()));
		} else {
			tv_yingyeshijian.setText("营业时间：" + "全年");
		}

		if (shop.getBuyTime() != null && !shop.getBuyTime().equals("")) {
			tv_xiadanshijian.setText("下单时间：" + shop.getBuyTime());
		} else {
			tv_xiadanshijian.setText("下单时间：" + "全天");
		}
		
		// Sets the initial heart from getCollection's result; later changes happen in cases 1020
		// and 1021.
		iv_collection.setImageDrawable(getResources().getDrawable(is_collection ? R.drawable.icon_loveon : R.drawable.icon_love));
		
		et_shop_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
			@Override
			public void onSearchClick(View view) {
				// Closes any open SearchActivity, then opens a new one with the typed text, this
				// shop's number and an empty searchType.
				AppManager.getInstance().killActivity(SearchActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("searchContent", ((IconCenterEditText)view).getText().toString());
				bundle.putString("searchShopNo", shop.getShopNo());
				bundle.putString("searchType", "");
				AppCore.getInstance_2().openActivity(SearchActivity.class,bundle);
			}
		});
		
		// The complaint line is hidden when the shop has none; its click listener is still
		// attached below.
		if (shop.getComplaintPhone()!=null&&!"".equals(shop.getComplaintPhone())) {
			toushudianhua.setText("投诉电话："+ shop.getComplaintPhone());
		}else {
			toushudianhua.setVisibility(View.GONE);
		}
		// Captured once, so the dialog always calls the number shop held at init.
		final String  number = shop.getComplaintPhone();
		toushudianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//加入对话框，确定使用电话功能。
					alertDialog = new AlertDialog.Builder(MoviesShopActivity2.this).setMessage("\n确定要拨打投诉电话?\n").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_CALL,android.net.Uri.parse("tel:"+ number));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								alertDialog.dismiss();
								// 取消
							}
						}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
			}
		});
	}
	
	/**
	 * The empty, loading and error states overlay the inner list view. The error button clears the
	 * list, shows loading and requests the menus again.
	 */
	private void initEmptyLayout() {
		emptyLayout = new EmptyLayout(this, listview.getRefreshableView());
		emptyLayout.setEmptyMessage("暂时没有数据");
		emptyLayout.setLoadingMessage("正在拼命加载…");
		emptyLayout.setErrorMessage("哎呀！发生了一些错误");
		emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				list.clear();
				emptyLayout.showLoading();
				getList();
			}
		});
	}
	
	/**
	 * Shows the loading state only when nothing is loaded yet. It asks for menus of type
	 * packetDefType for this shop, and the answer arrives as 1052.
	 */
	private void getList(){
		listview.setVisibility(View.VISIBLE);
		if (list.size() <= 0) {
			emptyLayout.showLoading();
		}
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("menuType", "packetDefType");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/getPacketTemp", params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse=appResponse;
				handler.sendEmptyMessage(1052);
			}
		});
	}
	
	/**
	 * Each case reads appApiResponse, which the most recent request callback wrote.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// On success the shared favourites list is replaced wholesale. getCollection runs whatever
		// the status, which also hides the progress dialog.
		case 1019:
			try {
				if (appApiResponse.getStatus() == 1) {
					Constants.COLLECTIONLIST.clear();
					List<Collection> retList = (List<Collection>) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),new TypeToken<List<Collection>>(){}.getType());
					for (Collection coll : retList) {
						Constants.COLLECTIONLIST.add(coll);
					}
				}
				getCollection();
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(MoviesShopActivity2.this, getString(R.string.app_exception));
			}
			break;
		// Status 1 updates the icon and reloads favourites; status 2 means the session ended and
		// logs the user out; other statuses show the server message and still reload favourites.
		case 1020:
			try {
				if (appApiResponse.getStatus() == 1) {
					AppCommon.getInstance().toast("取消收藏成功！");
					is_collection=false;
					iv_collection.setImageBitmap(AppCore.getInstance_2().readBitMap(this,R.drawable.icon_love));
					getCollectionList();
				} else {
					if (appApiResponse.getStatus() == 2) {
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
						getCollectionList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(MoviesShopActivity2.this, getString(R.string.app_exception));
			}
			break;
		// Mirrors 1020 for an add: success sets is_collection and the filled heart, then reloads
		// favourites so getCollection can pick up the new entry.
		case 1021:
			try {
				if (appApiResponse.getStatus() == 1) {
					AppCommon.getInstance().toast("添加收藏成功！");
					is_collection=true;
					iv_collection.setImageBitmap(AppCore.getInstance_2().readBitMap(this,R.drawable.icon_loveon));
					getCollectionList();
				} else {
					if (appApiResponse.getStatus() == 2) {
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
						getCollectionList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(MoviesShopActivity2.this, getString(R.string.app_exception));
			}
			break;
		case 1052:
			try {
				AppCore.getInstance_2().progressDialogHide();
				// Menus are appended, not replaced. If the response was empty and nothing was
				// loaded before, the empty view is shown.
				if (appApiResponse.getStatus() == 1) {
					List<AppMenuListNewResponse> retList = (List<AppMenuListNewResponse>) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),
							new TypeToken<List<AppMenuListNewResponse>>(){}.getType());
					for (AppMenuListNewResponse menu : retList) {
							list.add(menu);
					}
					adapter.notifyDataSetChanged();
					if (list.size() <= 0) {
						list.clear();
						emptyLayout.showEmpty();
					}
					listview.onRefreshComplete();
				}else if (appApiResponse.getStatus()!=2) {
					if (list.size() <= 0) {
						list.clear();
						emptyLayout.showError();
					}else {
						AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}
}
