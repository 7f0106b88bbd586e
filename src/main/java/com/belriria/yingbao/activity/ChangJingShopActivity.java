/*
 * Shows one shop's detail page from the Shop passed in the Intent: name, sales, average score,
 * phone and ordering hours, plus a paged, pull-to-refresh grid of the shop's scenes and a
 * favourite toggle. Every network call runs through ApiHttpUtils. Its callback stores the response
 * in a field and posts a message code on the inherited handler, and apiMessage switches on those
 * same codes to update the UI. The favourite state depends on the shared Constants.COLLECTIONLIST.
 * That list is reloaded after every add or delete, and getCollection then rescans it to set
 * is_collection and the icon.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.GridListViewAdapter;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppSceneListNewResponse;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.bean.Shoot;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.holder.ShootLeaseListHolder;
import com.belriria.yingbao.interfaces.GridListViewInfac;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_changjingshop)
public class ChangJingShopActivity extends BaseActivity implements OnClickListener {
	
	@ViewInject(R.id.gridview)
	private PullToRefreshListView gridview;
	
	@ViewInject(R.id.listview)
	private ListView listview;
	
	@ViewInject(R.id.listview2)
	private PullToRefreshListView listview2;
	
	@ViewInject(R.id.toushudianhua)
	private TextView toushudianhua;
	
	@ViewInject(R.id.iv_map)
	private TextView mapview;
	
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	
	@ViewInject(R.id.iv_collection)
	private ImageView iv_collection;
	
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;
	
	@ViewInject(R.id.tv_score)
	public TextView tv_score;
	
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;
	
	@ViewInject(R.id.iv_image)
	public ImageView iv_image;
	
	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;

	private AlertDialog alertDialog;
	private Shop shop;
	private AppMenuListNewResponse menu;
	
	private ListViewAdapter adapter2;
	private List<Object> list2;
	/**
	 * Response slot shared by the add (1021) and delete (1020) favourite requests; only one of
	 * them is read per message, so it is overwritten on each request.
	 */
	protected AppResponse appApiResponse2;
	/**
	 * Holds the favourites-list response until the 1019 branch parses it.
	 */
	protected AppResponse appApiResponselist;
	/**
	 * True when this shop appears in Constants.COLLECTIONLIST; it picks the filled or empty heart
	 * icon and decides whether a tap deletes or adds.
	 */
	private boolean is_collection = false;
	/**
	 * The matching favourite record, kept so its collectNo can be sent to the delete endpoint.
	 */
	private Collection collection;

	/**
	 * initView must run first because it reads the Shop that getCollectionList's later rescan
	 * compares against.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setSearch();
		getCollectionList();
	}

	/**
	 * Fetches the member's favourites so the heart icon reflects the server. The result arrives
	 * through message 1019.
	 */
	private void getCollectionList() {
		// The heart stays disabled until the list has loaded, so it can't be tapped while
		// is_collection may still be stale; each path below re-enables it.
		iv_collection.setEnabled(false);
		if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
			AppCore.getInstance().toast("请登录");
			iv_collection.setEnabled(true);
		} else {
				RequestParams params = new RequestParams("http://api.host.example:8080/app/api/collect/list");
				params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		
				ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse response) {
						appApiResponselist = response;
						handler.sendEmptyMessage(1019);
					}
				});
		}
	}

	/**
	 * Linear scan of the shared favourites list by shop number; if several entries match, the last
	 * one wins. It only ever sets the flag to true; the 1020 branch clears it before reloading.
	 */
	private void getCollection() {
		for (int i = 0; i < Constants.COLLECTIONLIST.size(); i++) {
			if(shop.getShopNo().equals(Constants.COLLECTIONLIST.get(i).getShopNo())){
				is_collection=true;
				collection = Constants.COLLECTIONLIST.get(i);
			}
		}
		iv_collection.setImageDrawable(getResources().getDrawable(is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
		iv_collection.setEnabled(true);
	}

	/**
	 * Reports a view of this shop; the response is ignored.
	 */
	private void addScanNum() {
		RequestParams params = new RequestParams("http://api.host.example:8080/app/api/main/addScanNum");
		params.addQueryStringParameter("productType", "shop");
		params.addQueryStringParameter("productNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			
			@Override
			public void getIOAuthCallBack(AppResponse response) {
			}
		});
	} 
	
	/**
	 * Adapter over list; each row callback receives two items, and the second may be null.
	 */
	private GridListViewAdapter adapter;

	/**
	 * 场景列表
	 */
	private void getList() {
		
		gridview.setVisibility(View.VISIBLE);
		
		// Requests the next page of scenes for this shop and city; the response is handled under
		// message 1016.
		RequestParams params = new RequestParams("http://api.host.example:8080/app/api/scene/list");
		params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		params.addQueryStringParameter("name", "");
		params.addQueryStringParameter("menuId", menuId);
		params.addQueryStringParameter("status", "");
		// Offset paging: start is the number of items already held, so with 20 loaded the request
		// asks for items 20 to 29.
		params.addQueryStringParameter("start", String.valueOf(list.size()));
		// Remembers the old size so the 1016 branch can scroll to the first newly added item.
		coun = list.size();
		params.addQueryStringParameter("limit", "10");
		
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse response) {
				appApiResponse = response;
				handler.sendEmptyMessage(1016);
			}
		});
		
	}

	/**
	 * Accumulated scene items across pages; cleared only by pull-down refresh.
	 */
	private List<Object> list;
	private String menuId;
	/**
	 * List size before the latest page request, used as the scroll target once the page arrives.
	 */
	private int coun;
	
	/**
	 * Wires the click listeners, reads the Shop, builds the grid and starts the first page load,
	 * then fills the header fields from the Shop.
	 */
	private void initView() {
		setleftBtn();
		list = new ArrayList<Object>();
		
		mapview.setOnClickListener(this);
		
		iv_collection.setOnClickListener(this);
		
		ll_phone.setOnClickListener(this);
		
		// Every later step dereferences shop, so the Intent must carry a Shop under this key.
		shop = (Shop) getIntent().getSerializableExtra("yanyuan");
		
		// Sets the icon from whatever favourites are already cached, before the fresh list from
		// getCollectionList arrives.
		getCollection();
		adapter = new GridListViewAdapter(list, new GridListViewInfac() {
			@Override
			public View init(View convertView, final Object object, final Object object2, int position) {
				ShootLeaseListHolder holder;
				if (convertView == null) {
					holder = new ShootLeaseListHolder();
					convertView=LayoutInflater.from(ChangJingShopActivity.this).inflate(R.layout.layout_girdview_item, null);
					holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
					holder.textView1 = (TextView) convertView.findViewById(R.id.textView_ItemText);
					holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.gird_item_ll1);
					holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView_ItemImage2);
					holder.textView2 = (TextView) convertView.findViewById(R.id.textView_ItemText2);
					holder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.gird_item_ll2);
					convertView.findViewById(R.id.view_fengexian);
					convertView.setTag(holder);
				} else {
					holder = (ShootLeaseListHolder) convertView.getTag();
				}
				
				Shoot shoot = (Shoot) object ;
				holder.textView1.setText(shoot.getName());
				ImageLoaderUtils.getInstance().display(holder.imageView1, shoot.getImgpath(), R.drawable.ic_main_paishe);
				holder.linearLayout1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The target screen gets this activity's own menu_id extra plus the tapped
						// Shoot.
						bundle.putString("menu_id", getIntent().getStringExtra("menu_id"));
						bundle.putSerializable("object", (Serializable)object);
						// 一个跳转==只能打开一个
						AppCore.getInstance().killActivity(ShootShopActivity.class);
						AppCore.getInstance().openActivity(ShootShopActivity.class,bundle);
					}
				});
				// A null second item means the row is the odd last one, so its right-hand image
				// and text are hidden.
				if (object2 == null) {
					holder.imageView2.setVisibility(View.GONE);
					holder.textView2.setVisibility(View.GONE);
				} else {
					Shoot shoot2 = (Shoot) object2 ;
					holder.textView2.setText(shoot2.getName());
					ImageLoaderUtils.getInstance().display(holder.imageView2, shoot2.getImgpath(), R.drawable.ic_main_paishe);
					holder.linearLayout2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("menu_id", getIntent().getStringExtra("menu_id"));
							bundle.putSerializable("object", (Serializable)object2);
							AppCore.getInstance().killActivity(ShootShopActivity.class);
							AppCore.getInstance().openActivity(ShootShopActivity.class,bundle);
						}
					});
				}
				return convertView;
			}
			
		});
		gridview.setAdapter(adapter);
		// Pull-up appends the next page at the current offset. Pull-down empties the list first,
		// so the request starts at offset 0.
		gridview.setmRefreshInfac(new RefreshInfac() {
			@Override
			public void upPullRefresh() {
				getList();
			}

			@Override
			public void downPullRefresh() {
				list.clear();
				getList();
			}
		});
		getList();
		
		// Passed a null path with the pic_biao fallback; the real logo is shown only in the popup
		// opened on tap.
		ImageLoaderUtils.getInstance().display(iv_image, null, R.drawable.pic_biao);
		iv_image.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(ChangJingShopActivity.this, iv_image, shop.getLogoPath());
				
			}
		});
		tv_name.setText(shop.getShopName());
		tv_sales.setText(shop.getTotalSale() + "份");
		// The average score is total score divided by comment count, to one decimal with half-even
		// rounding. With no comments it stays at 10.
		BigDecimal b = new BigDecimal(shop.getTotalScore().intValue());
		BigDecimal s = new BigDecimal(10.0);
		if(shop.getCommentNum() == null || shop.getCommentNum().intValue() == 0){
			
		}else{
			// Example: total 47 over 5 comments gives 9.4; total 95 over 9 gives 10.6, which the
			// next check caps to 10.
			s = b.divide(new BigDecimal(shop.getCommentNum().intValue()), 1, BigDecimal.ROUND_HALF_EVEN);
		}
		if(s.compareTo(new BigDecimal(10.0)) > 0) s = new BigDecimal(10.0);
		tv_score.setText(s.toString());
		tv_phone.setText(shop.getTelephone());
		// A null or empty buy time falls back to the all-day label.
		if(!(shop.getBuyTime() == null || shop.getBuyTime().equals(""))){
			tv_xiadanshijian.setText(shop.getBuyTime());
		} else {
			tv_xiadanshijian.setText("全天");
		}
		iv_collection.setImageDrawable(getResources().getDrawable(is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
		
		// Counted once per screen creation, not per refresh.
		addScanNum();
	}

	/**
	 * Runs each response handler for the codes posted by the network callbacks. Status "1" means
	 * success and "2" means an expired session.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1020:
			try {
				AppCore.getInstance().progressDialogHide();
				// The progress dialog shown before the request is hidden before the status is
				// checked, so it closes on every outcome.
				if (appApiResponse2.getStatus().equals("1")) {
					AppCore.getInstance().toast("取消收藏成功！");
					is_collection = false;
					iv_collection.setImageBitmap(AppCore.getInstance().readBitMap(this, is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
					// Reloading the favourites list refreshes the cached collection record, so a
					// later delete uses the current collectNo.
					getCollectionList();
				} else if(appApiResponse2.getStatus().equals("2")){
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
			}
			break;

		case 1021:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse2.getStatus().equals("1")) {
					AppCore.getInstance().toast("添加收藏成功！");
					is_collection = true;
					iv_collection.setImageBitmap(AppCore.getInstance().readBitMap(this, is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
					getCollectionList();
				} else if(appApiResponse2.getStatus().equals("2")){
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
			}
			break;

		case 1019:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponselist.getStatus().equals("1")) {
					// On success the shared list is replaced wholesale. On failure it keeps its
					// old contents, but getCollection still runs below so the heart is re-enabled.
					Constants.COLLECTIONLIST.clear();
					List<Collection> retList = GsonUtils.getInstance().fromJson(appApiResponselist.getData().toString(),
							new TypeToken<List<Collection>>() {
							}.getType());
					for (Collection coll : retList) {
						Constants.COLLECTIONLIST.add(coll);
					}
				} 
				getCollection();
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
			}
			break;
			
		case 1016:
			try {
				AppCore.getInstance().progressDialogHide();

				// The header and footer loading views are hidden and the grid scrolls back to the
				// old size before parsing, so this happens even when parsing throws.
				gridview.hideHeaderView();
				gridview.hideFootView();
				gridview.setSelected(true);
				gridview.setSelection(coun);
				
				if (appApiResponse.getStatus().equals("1")) {
					// The data field is a JSON object whose rows array holds the page of Shoot
					// items.
					JSONObject jsonObject = new JSONObject(appApiResponse.getData());
					List<Shoot> retList = GsonUtils.getInstance().fromJson(jsonObject.getString("rows"),
							new TypeToken<List<Shoot>>() {
							}.getType());
					if (retList.size() > 0) {
						for (Shoot net : retList) {
							list.add(net);
						}
						adapter.notifyDataSetChanged();
					}

					if (retList.size() <= 0) {
						AppCore.getInstance().toast("没有更多了。。。");
					}

					// Fewer than 10 items in total means the first page was short, so further
					// pulls are disabled. For example, a first page of 7 sets setNopull(true).
					if (list.size() < 10) {
						gridview.setNopull(true);
					} else {
						gridview.setNopull(false);
					}
					
				} else if (appApiResponse.getStatus().equals("2")) {
				} else {
					AppCore.getInstance().toast("网络异常" + appApiResponse.getMsg());
				}

			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
			}
			break;
			
		case 1051:
			try {
				if (appApiResponse.getStatus().equals("1")) {
					List<AppSceneListNewResponse> retList = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),
							new TypeToken<List<AppSceneListNewResponse>>() {
					}.getType());
					for (AppSceneListNewResponse cate : retList) {
						list2.add(cate);
					}
					adapter2.notifyDataSetChanged();
					
					if (list2.size() <= 0) {
						list2.clear();
					}
					
				} else if (appApiResponse.getStatus().equals("2")) {
					
				} else {
					if (list2.size() <= 0) {
						list2.clear();
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));

			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map:
			// The address is passed under the key addess, which the map screen must read with that
			// exact spelling.
			Bundle bundle = new Bundle();
			bundle.putString("addess", shop.getAddress());
			AppCore.getInstance().openActivity(BaiduMapActivity.class,bundle);
			break;
		case R.id.ll_phone:
			final String number = tv_phone.getText().toString();
			// Calls only after confirmation, dialling the text shown in the phone field.
			if (!number.equals("") && number!=null) {
				
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								
								alertDialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}
						}).create();

				// The dialog can't be dismissed by Back or an outside tap; only its two buttons
				// close it.
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
			break;
		case R.id.iv_collection:{
			//收藏店铺
			if (is_collection) {
				// Delete needs the record's collectNo. If that is missing, the tap does nothing.
				if (!(collection == null || collection.getCollectNo() == null || collection.getCollectNo().toString().equals(""))) {
					// Login requires both a current member and the isLogin setting; otherwise the
					// login popup is shown.
					if (AppMemberCommon.getInstance().getCurrentMember() == null || !AppSetting.getInstance().getBoolean("isLogin", false)) {
						new ToLoginPup(this, this.tv_show_text);
					} else {
						RequestParams params = new RequestParams("http://api.host.example:8080/app/api/collect/delete");
						params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
						params.addQueryStringParameter("collectNo", collection.getCollectNo().toString());
						AppCore.getInstance().submitProgressDialogShow(this);
						ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

							@Override
							public void getIOAuthCallBack(AppResponse response) {
								appApiResponse2 = response;
								handler.sendEmptyMessage(1020);
							}
						});
					}
				}
			} else {
				if (AppMemberCommon.getInstance().getCurrentMember() == null || !AppSetting.getInstance().getBoolean("isLogin", false)) {
					new ToLoginPup(this, this.tv_show_text);
				} else {
					// Adds the shop as a favourite of type shop, keyed by its shop number; the
					// result is handled under 1021.
					RequestParams params = new RequestParams("http://api.host.example:8080/app/api/collect/add");
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
	
					params.addQueryStringParameter("type", CollectType.shop.toString());
					params.addQueryStringParameter("collectTypeNo",shop.getShopNo());
					// Hidden again at the start of the 1021 handler.
					AppCore.getInstance().submitProgressDialogShow(this);
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
	
						@Override
						public void getIOAuthCallBack(AppResponse response) {
							appApiResponse2 = response;
							handler.sendEmptyMessage(1021);
						}
					});
				}
			}
			
			break;}
		}
	}

	protected void toSearch() {
	}
}
