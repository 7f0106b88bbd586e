/*
 * Shows one shop's performer listing: a paged two-column grid of YanYuan entries, a side list of
 * sub-menu categories, the shop's header details, a filter drawer and a favorite toggle. Each
 * network call is posted through ApiHttpUtils. Its callback stores the AppResponse in a field and
 * sends a message code to handler, and apiMessage handles that code: 1016 for a grid page, 1019
 * for the collection list, 1020 for removing a favorite, 1021 for adding one and 1051 for the
 * categories. The grid request combines menuId, the drawer's filter fields from addTiaojian and
 * list.size() as the page offset. The favorite state is read from the shared
 * Constants.COLLECTIONLIST, and the screen reloads that list after each add or remove.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.belriria.yingbao.bean.YanYuan;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.holder.ShootLeaseCategoryHolder;
import com.belriria.yingbao.holder.ShootLeaseListHolder;
import com.belriria.yingbao.interfaces.GridListViewInfac;
import com.belriria.yingbao.interfaces.InitAdapterView;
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

@ContentView(R.layout.activity_shop_yanyuan)
public class YanYuanShopActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.gridview)
	private PullToRefreshListView gridview;
	@ViewInject(R.id.drawerlayout)
	private DrawerLayout drawerlayout;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.ll_taocandandian)
	private LinearLayout ll_taocandandiao;
	@ViewInject(R.id.tv_wancheng)
	private TextView tv_wancheng;
	@ViewInject(R.id.ed_yanyuan_shengao1)
	private EditText ed_yanyuan_shengao1;
	@ViewInject(R.id.ed_yanyuan_shengao2)
	private EditText ed_yanyuan_shengao2;
	@ViewInject(R.id.ed_yanyuan_nianling1)
	private EditText ed_yanyuan_nianling1;
	@ViewInject(R.id.ed_yanyuan_nianling2)
	private EditText ed_yanyuan_nianling2;
	@ViewInject(R.id.ed_yanyuan_tizhong1)
	private EditText ed_yanyuan_tizhong1;
	@ViewInject(R.id.ed_yanyuan_tizhong2)
	private EditText ed_yanyuan_tizhong2;
	@ViewInject(R.id.ed_yanyuan_xiongwei1)
	private EditText ed_yanyuan_xiongwei1;
	@ViewInject(R.id.ed_yanyuan_xiongwei2)
	private EditText ed_yanyuan_xiongwei2;
	@ViewInject(R.id.ed_yanyuan_yaowei1)
	private EditText ed_yanyuan_yaowei1;
	@ViewInject(R.id.ed_yanyuan_yaowei2)
	private EditText ed_yanyuan_yaowei2;
	@ViewInject(R.id.ed_yanyuan_tunwei1)
	private EditText ed_yanyuan_tunwei1;
	@ViewInject(R.id.ed_yanyuan_tunwei2)
	private EditText ed_yanyuan_tunwei2;
	@ViewInject(R.id.ed_yanyuan_xiema1)
	private EditText ed_yanyuan_xiema1;
	@ViewInject(R.id.ed_yanyuan_xiema2)
	private EditText ed_yanyuan_xiema2;
	@ViewInject(R.id.tv_chongzhi)
	private TextView tv_chongzhi;
	@ViewInject(R.id.toushudianhua)
	private TextView toushudianhua;
	@ViewInject(R.id.ll_yanyuan_shaixuan)
	private LinearLayout ll_yanyuan_shaixuan;
	@ViewInject(R.id.ll_yanyuan_zhiye)
	private LinearLayout ll_yanyuan_zhiye;
	@ViewInject(R.id.rg_yanyuan_sex)
	private RadioGroup rd_yanyuan_sex;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.listview2)
	private PullToRefreshListView listview2;
	@ViewInject(R.id.iv_image)
	public ImageView iv_image;
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	@ViewInject(R.id.iv_map)
	private TextView mapview;
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;
	@ViewInject(R.id.et_shop_search)
	public EditText et_shop_search;
	@ViewInject(R.id.iv_movieshop_search)
	private ImageView iv_movieshop_search;
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;
	@ViewInject(R.id.tv_score)
	public TextView tv_score;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.iv_collection)
	private ImageView iv_collection;
	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;

	/**
	 * Grid adapter over list; its callback receives up to two items per row as object and object2.
	 */
	private GridListViewAdapter adapter;
	/**
	 * Holds YanYuan entries from every page fetched so far; its size is the next request's start
	 * offset.
	 */
	private List<Object> list;// 所有的数据
	private ListViewAdapter adapter2;
	/**
	 * Holds the AppSceneListNewResponse categories shown in listview2, appended by case 1051.
	 */
	private List<Object> list2;
	/**
	 * Menu passed in the intent under "menu"; it may be null, in which case getNewList falls back
	 * to the shop's own menu id.
	 */
	private AppMenuListNewResponse menu;
	/**
	 * Menu id sent with every grid request; tapping a category in listview2 replaces it.
	 */
	private String menuId;
	/**
	 * Size of list just before the latest grid request, used after the response to scroll to the
	 * first newly added row.
	 */
	private int coun;
	/**
	 * Shop read from the "yanyuan" intent extra in initView; most requests and header fields read
	 * from it.
	 */
	private YanYuan shop;
	/**
	 * Entry from COLLECTIONLIST whose shopNo matches this shop; its collectNo is what the delete
	 * request sends.
	 */
	private Collection collection;
	/**
	 * Whether the shop is currently a favorite; it picks the heart icon and chooses between the
	 * add and delete requests in onClick.
	 */
	private boolean is_collection = false;
	private AlertDialog alertDialog;
	/**
	 * Response of the collection-list request, read by case 1019.
	 */
	protected AppResponse appApiResponse2;
	/**
	 * Response of the category request, read by case 1051.
	 */
	private AppResponse appApiResponse3;

	/**
	 * Empties all fourteen min/max filter fields; the sex radio choice is left unchanged, and the
	 * grid is not reloaded until the user taps the finish button.
	 */
	public void chongzhi() {
		this.ed_yanyuan_nianling1.setText("");
		this.ed_yanyuan_nianling2.setText("");
		this.ed_yanyuan_shengao1.setText("");
		this.ed_yanyuan_shengao2.setText("");
		this.ed_yanyuan_tizhong1.setText("");
		this.ed_yanyuan_tizhong2.setText("");
		this.ed_yanyuan_xiongwei1.setText("");
		this.ed_yanyuan_xiongwei2.setText("");
		this.ed_yanyuan_yaowei1.setText("");
		this.ed_yanyuan_yaowei2.setText("");
		this.ed_yanyuan_tunwei1.setText("");
		this.ed_yanyuan_tunwei2.setText("");
		this.ed_yanyuan_xiema1.setText("");
		this.ed_yanyuan_xiema2.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView runs before the collection list is fetched, because getCollectionList and the
		// later getCollection both use views and the shop that initView sets up.
		super.onCreate(savedInstanceState);
		initView();
		getCollectionList();
		menuId=getIntent().getStringExtra("menuId");
		this.tv_chongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chongzhi();
			}
		});

		this.tv_wancheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Restarts paging with the drawer's current filters: clearing list makes the next
				// request start at offset 0.
				gridview.setVisibility(View.VISIBLE);
				list.clear();
				adapter.notifyDataSetChanged();
				getList();

			}
		});
	}

	protected void toSearch() {
		// Runs only when the trimmed search text is non-empty; the untrimmed text is what gets
		// passed on.
		if (!et_shop_search.getText().toString().trim().equals("") && et_shop_search.getText().toString().trim() != null) {
			Bundle bundle = new Bundle();
			bundle.putString("searchContent", et_shop_search.getText().toString());
			// Restricts the search to this shop by its shopNo, with an empty searchType.
			bundle.putString("searchShopNo", shop.getShopNo());
			bundle.putString("searchType", "");
			AppCore.getInstance().openActivity(SearchActivity.class, bundle);
		}
	}

	/**
	 * Scans the whole shared collection list for this shop's shopNo. A match sets is_collection
	 * and keeps the entry so a later delete has its collectNo, and with several matches the last
	 * one is kept. No match leaves is_collection as it was.
	 */
	private void getCollection() {
		for (int i = 0; i < Constants.COLLECTIONLIST.size(); i++) {
			if (shop.getShopNo().equals(Constants.COLLECTIONLIST.get(i).getShopNo())) {
				is_collection = true;
				collection = Constants.COLLECTIONLIST.get(i);
			}
		}
		// Re-enables the heart that getCollectionList disabled, so it can't be tapped while the
		// collection list is loading.
		iv_collection.setEnabled(true);
		iv_collection.setImageDrawable(getResources().getDrawable(
				is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
	}

	/**
	 * Reports one view of this shop; the callback is empty, so the result is ignored and failures
	 * are silent.
	 */
	private void addScanNum() {
		RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/main/addScanNum");
		params.addQueryStringParameter("productType", "shop");
		params.addQueryStringParameter("productNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {

			}
		});
	}

	/**
	 * Requests the next page of up to 10 performers. With 20 already loaded, start is "20" and
	 * coun becomes 20, so after the response case 1016 selects row 20, the first new row.
	 */
	private void getList() {
		gridview.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/scene/list");
		// The city comes from the CITYNAME setting, or an empty string when it is not set.
		params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		params.addQueryStringParameter("name", "");
		params.addQueryStringParameter("menuId", menuId);
		params.addQueryStringParameter("status", "");
		params.addQueryStringParameter("start", list.size() + "");
		// addTiaojian must run before the request is sent so the sex and measurement ranges go
		// with it.
		params=addTiaojian(params);
		coun = list.size();
		params.addQueryStringParameter("limit", "10");
		// Needs a current member, because the token is read without a null check.
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1016);
			}
		});
	}

	private void initView() {
		setleftBtn();
		list = new ArrayList<Object>();
		list2 = new ArrayList<Object>();

		/**
		 * 下面listview的数据填充
		 */
		adapter2 = new ListViewAdapter(list2, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, int position) {
				final AppSceneListNewResponse category = (AppSceneListNewResponse) adapter2.getItem(position);
				// Every category row gets full width and a height of getH(0.12).
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						getH(0.12));
				ShootLeaseCategoryHolder categoryHolder = null;
				// Inflates and caches the row's views only for a new row; a recycled convertView
				// reuses the holder stored in its tag.
				if (convertView == null) {
					categoryHolder = new ShootLeaseCategoryHolder();
					convertView = LayoutInflater.from(YanYuanShopActivity.this).inflate(
							R.layout.shoot_lease_category_list_item, null);
					categoryHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					categoryHolder.tv_total_nums = (TextView) convertView.findViewById(R.id.tv_total_nums);
					categoryHolder.tv_sales_nums = (TextView) convertView.findViewById(R.id.tv_sales_nums);
					convertView.setTag(categoryHolder);
					convertView.setLayoutParams(param);
				} else {
					categoryHolder = (ShootLeaseCategoryHolder) convertView.getTag();
				}

				categoryHolder.tv_name.setText(category.getName());
				categoryHolder.tv_name.setTextSize(20f);
				categoryHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color));
				categoryHolder.tv_total_nums.setText(category.getCount() + "件");
				categoryHolder.tv_total_nums.setTextColor(getResources().getColor(R.color.shop_name_textcolor));
				// The count and view-number texts are filled but hidden, so only the category name
				// shows.
				categoryHolder.tv_total_nums.setVisibility(View.GONE);
				categoryHolder.tv_sales_nums.setText("游览量"+category.getScanNum());
				categoryHolder.tv_sales_nums.setVisibility(View.GONE);
				categoryHolder.tv_sales_nums.setTextColor(getResources().getColor(R.color.shop_name_textcolor));
				return convertView;
			}
		});
		listview2.setAdapter(adapter2);
		listview2.setIsTOUP(false);
		// The top padding is the negative of the divider height; both use getH(0.016).
		listview2.setPadding(0, -getH(0.016), 0, 0);
		listview2.setDividerHeight(getH(0.016));
		listview2.setBackgroundColor(Color.WHITE);
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one maps the clicked list position to the list2 index, so position 1
				// reads list2.get(0). The new menuId then reloads the grid from offset 0.
				menuId = ((AppSceneListNewResponse) list2.get(position - 1)).getMenuId() + "";
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
			}
		});

		mapview.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		// shop must be set here before getCollection, getList and the header code below
		// dereference it.
		shop = (YanYuan) getIntent().getSerializableExtra("yanyuan");

		menu = (AppMenuListNewResponse) getIntent().getSerializableExtra("menu");
		// Runs against whatever COLLECTIONLIST already holds, so the heart shows a state right
		// away; case 1019 repeats it once the fresh list arrives.
		getCollection();
		ll_yanyuan_shaixuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The filter drawer opens from the right edge and the category list from the left.
				drawerlayout.openDrawer(Gravity.RIGHT);
			}
		});
		ll_yanyuan_zhiye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerlayout.openDrawer(Gravity.LEFT);
			}
		});

		adapter = new GridListViewAdapter(list, new GridListViewInfac() {

			@Override
			public View init(View convertView, final Object object, final Object object2, int position) {
				ShootLeaseListHolder shootLeaseListHolder = null;
				if (convertView == null) {
					shootLeaseListHolder = new ShootLeaseListHolder();
					convertView = LayoutInflater.from(YanYuanShopActivity.this).inflate(R.layout.layout_girdview_item,
							null);
					shootLeaseListHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
					shootLeaseListHolder.textView1 = (TextView) convertView.findViewById(R.id.textView_ItemText);
					shootLeaseListHolder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.gird_item_ll1);
					shootLeaseListHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView_ItemImage2);
					shootLeaseListHolder.textView2 = (TextView) convertView.findViewById(R.id.textView_ItemText2);
					shootLeaseListHolder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.gird_item_ll2);
					convertView.findViewById(R.id.view_fengexian);
					convertView.setTag(shootLeaseListHolder);
				} else {
					shootLeaseListHolder = (ShootLeaseListHolder) convertView.getTag();
				}
				// Each row cell is cast to YanYuan, so list must only contain YanYuan entries.
				YanYuan movie = (YanYuan) object;
				shootLeaseListHolder.textView1.setText(movie.getName());
				ImageLoaderUtils.getInstance().display(shootLeaseListHolder.imageView1, movie.getImgpath(),
						R.drawable.ic_main_paishe);
				shootLeaseListHolder.linearLayout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Passes on this activity's own "menu_id" extra along with the tapped
						// performer and the menu.
						bundle.putString("menu_id", getIntent().getStringExtra("menu_id"));
						bundle.putSerializable("object", (Serializable) object);
						bundle.putSerializable("menu", menu);
						// Calls killActivity on YanYuanActivity before openActivity, so a detail
						// screen already open is closed first.
						AppCore.getInstance().killActivity(YanYuanActivity.class);
						AppCore.getInstance().openActivity(YanYuanActivity.class, bundle);

					}
				});
				// A null second item hides the right-hand cell and clears its listener, because a
				// recycled row may still carry the previous item's listener.
				if (object2 == null) {
					shootLeaseListHolder.imageView2.setVisibility(View.GONE);
					shootLeaseListHolder.textView2.setVisibility(View.GONE);
					shootLeaseListHolder.linearLayout2.setOnClickListener(null);
				} else {
					shootLeaseListHolder.imageView2.setVisibility(View.VISIBLE);
					shootLeaseListHolder.textView2.setVisibility(View.VISIBLE);
					YanYuan movie2 = (YanYuan) object2;
					shootLeaseListHolder.textView2.setText(movie2.getName());
					ImageLoaderUtils.getInstance().display(shootLeaseListHolder.imageView2, movie2.getImgpath(),
							R.drawable.ic_main_paishe);
					shootLeaseListHolder.linearLayout2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("menu_id", getIntent().getStringExtra("menu_id"));
							bundle.putSerializable("object", (Serializable) object2);
							bundle.putSerializable("menu", menu);
							AppCore.getInstance().killActivity(YanYuanActivity.class);
							AppCore.getInstance().openActivity(YanYuanActivity.class, bundle);

						}
					});
				}
				return convertView;
			}
		});
		gridview.setAdapter(adapter);
		// Pulling up appends the next page at offset list.size(). Pulling down clears list and
		// reloads from offset 0.
		gridview.setmRefreshInfac(new RefreshInfac() {

			@Override
			public void upPullRefresh() {
				getList();
			}

			@Override
			public void downPullRefresh() {
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
			}
		});

		// Both lists load in parallel: the grid replies as 1016 and the categories as 1051.
		getList();
		getNewList();

		// The header image shows the pic_biao drawable with no URL; a tap opens the shop's image
		// from getImgpath in ImagePopupWindow2.
		ImageLoaderUtils.getInstance().display(iv_image, null, R.drawable.pic_biao);
		iv_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(YanYuanShopActivity.this, iv_image, shop.getImgpath());
			}
		});

		tv_name.setText(shop.getName());
		iv_movieshop_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toSearch();
			}
		});
		tv_sales.setText(shop.getSales() + "份");
		// The score is sales divided by the comment count, rounded to one decimal with half-even
		// rounding and capped at 10. For example, 37 sales and 5 comments give 7.4, while 45 and 4
		// give 11.2, which is capped to 10. A null or zero comment count keeps the default of 10.
		BigDecimal b = new BigDecimal(shop.getSales());
		BigDecimal s = new BigDecimal(10);
		if (shop.getCommentNum() != null && shop.getCommentNum() != 0) {
			 s =b.divide(new BigDecimal(shop.getCommentNum()),1, BigDecimal.ROUND_HALF_EVEN);
		}
		if (s.compareTo(new BigDecimal(10)) > 0) {
			s = new BigDecimal(10);
		}
		tv_score.setText(s.toString());

		tv_phone.setText(shop.getTelephone());

		iv_collection.setImageDrawable(getResources().getDrawable(
				is_collection ? R.drawable.ic_main_xin_h : R.drawable.ic_main_xin_n));
		et_shop_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				toSearch();
				// Returning false lets the default IME action handling continue after the search
				// starts.
				return false;
			}
		});

		// Sent once per creation of the screen.
		addScanNum();
	}

	// 接受数据
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1016:
			try {
				AppCore.getInstance().progressDialogHide();
				// Pull indicators are reset before the status check so they stop on success,
				// failure or exception alike.
				gridview.hideHeaderView();
				gridview.hideFootView();
				gridview.setSelected(true);
				gridview.setSelection(coun);
				// Status "1" means success. Status "2" is ignored here, while in cases 1020 and
				// 1021 it logs the user out. Any other status shows the server message.
				if (appApiResponse.getStatus().equals("1")) {
					JSONObject jsonObject = new JSONObject(appApiResponse.getData());
					// The page's performers are in the "rows" array of the data JSON.
					List<YanYuan> retList = GsonUtils.getInstance().fromJson(jsonObject.getString("rows").toString(),
							new TypeToken<List<YanYuan>>() {
							}.getType());

					if (retList.size() > 0) {
						for (YanYuan object : retList) {
							list.add(object);
						}
						adapter.notifyDataSetChanged();
					} else if (retList.size() <= 0) {
						AppCore.getInstance().toast("没有更多了。。。");
					}

					// A page shorter than the limit of 10 is taken as the last one, and
					// setNopull(true) is called; a full page re-enables it.
					if (retList.size() < 10) {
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
				AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, getString(R.string.app_exception));
			}
			break;
		case 1019:
			try {
				AppCore.getInstance().progressDialogHide();
				// The shared list is replaced only on success; getCollection still runs either
				// way, so the heart is re-enabled even if the request fails.
				if (appApiResponse2.getStatus().equals("1")) {
					Constants.COLLECTIONLIST.clear();
					List<Collection> retList = GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(),
							new TypeToken<List<Collection>>() {
							}.getType());

					for (Collection coll : retList) {
						Constants.COLLECTIONLIST.add(coll);
					}

				}
				getCollection();
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, getString(R.string.app_exception));
			}
			break;
		case 1020:
			try {
				AppCore.getInstance().progressDialogHide();
				// appApiResponse is written by the grid, add and delete callbacks alike, and each
				// case reads whichever response was stored last.
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("取消收藏成功！");
					is_collection = false;
					iv_collection.setImageBitmap(AppCore.getInstance().readBitMap(YanYuanShopActivity.this,
							R.drawable.ic_main_xin_n));
					// Reloads the collection list so COLLECTIONLIST and the collection field match
					// the server after removal.
					getCollectionList();
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(YanYuanShopActivity.this);
				} else
					AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, appApiResponse.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, getString(R.string.app_exception));
			}
			break;

		case 1021:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("添加收藏成功！");
					is_collection = true;
					iv_collection.setImageBitmap(AppCore.getInstance().readBitMap(YanYuanShopActivity.this,
							R.drawable.ic_main_xin_h));
					// The reload brings back the new entry's collectNo, which a later delete
					// needs.
					getCollectionList();
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(YanYuanShopActivity.this);
				} else
					AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, appApiResponse.getMsg());
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, getString(R.string.app_exception));
			}
			break;
		case 1051:
			try {
				if (appApiResponse3.getStatus().equals("1")) {
					List<AppSceneListNewResponse> retList = GsonUtils.getInstance().fromJson(
							appApiResponse3.getData(), new TypeToken<List<AppSceneListNewResponse>>() {
							}.getType());
					// Categories are appended without clearing list2 first, and getNewList is
					// called only once, from initView.
					for (AppSceneListNewResponse cate : retList) {
						list2.add(cate);
					}
					adapter2.notifyDataSetChanged();
					if (list2.size() <= 0) {
						list2.clear();
					}
				} else if (appApiResponse3.getStatus().equals("2")) {
				} else {
					if (list2.size() <= 0) {

						list2.clear();
					} else {
						AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, appApiResponse3.getMsg());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(YanYuanShopActivity.this, getString(R.string.app_exception));
			}
			break;
		}
	}

	/**
	 * Disables the heart until case 1019 calls getCollection, so no add or delete can start while
	 * the list is loading.
	 */
	private void getCollectionList() {
		iv_collection.setEnabled(false);
		RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/collect/list");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse2 = appResponse;
				handler.sendEmptyMessage(1019);
			}
		});
	}

	private void getNewList() {
		listview2.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/scene/getNodeTwoMenuList");
		params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
		// The menu id is concatenated with an empty string so a numeric or null id is sent as
		// text.
		params.addQueryStringParameter("menuId", (menu == null ? shop.getMenuId() : menu.getMenuId()) + ""); // a performer opened from search has no menu
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse3 = appResponse;
				handler.sendEmptyMessage(1051);
			}
		});
	}
	/**
	 * Adds the drawer's filters to the request. Sex is "0" only when rb_0 is checked; otherwise it
	 * is "1", including when nothing is checked. Each measurement sends the first field as the Pr
	 * bound and the second as the Br bound, trimmed, and empty fields are sent as empty strings.
	 */
	public RequestParams addTiaojian(RequestParams requestParams) {
		if (rd_yanyuan_sex.getCheckedRadioButtonId()==R.id.rb_0) {
			requestParams.addQueryStringParameter("sex", "0");
		}else{
			requestParams.addQueryStringParameter("sex", "1");
		}
		requestParams.addQueryStringParameter("sheightPr", ed_yanyuan_shengao1.getText().toString().trim());
		requestParams.addQueryStringParameter("sheightBr", ed_yanyuan_shengao2.getText().toString().trim());
		requestParams.addQueryStringParameter("agePr", ed_yanyuan_nianling1.getText().toString().trim());
		requestParams.addQueryStringParameter("ageBr", ed_yanyuan_nianling2.getText().toString().trim());
		requestParams.addQueryStringParameter("sweightPr", ed_yanyuan_tizhong1.getText().toString().trim());
		requestParams.addQueryStringParameter("sweightBr", ed_yanyuan_tizhong2.getText().toString().trim());
		requestParams.addQueryStringParameter("shoesizePr", ed_yanyuan_xiema1.getText().toString().trim());
		requestParams.addQueryStringParameter("shoesizeBr", ed_yanyuan_xiema2.getText().toString().trim());
		requestParams.addQueryStringParameter("xdimensionalPr", ed_yanyuan_xiongwei1.getText().toString().trim());
		requestParams.addQueryStringParameter("xdimensionalBr", ed_yanyuan_xiongwei2.getText().toString().trim());
		requestParams.addQueryStringParameter("ydimensionalPr", ed_yanyuan_yaowei1.getText().toString().trim());
		requestParams.addQueryStringParameter("ydimensionalBr", ed_yanyuan_yaowei2.getText().toString().trim());
		requestParams.addQueryStringParameter("ddimensionalPr", ed_yanyuan_tunwei1.getText().toString().trim());
		requestParams.addQueryStringParameter("ddimensionalBr", ed_yanyuan_tunwei2.getText().toString().trim());
		return requestParams;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_phone:
			// The number dialed is the text shown in tv_phone, which initView fills from the
			// shop's telephone.
			final String number = tv_phone.getText().toString();
            if (!number.equals("")&&number!=null) {
                alertDialog = new AlertDialog.Builder(this).
                        setMessage("\n确定要拨打商家电话?\n").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                // Uses the CALL action, which dials directly and needs the
                                // CALL_PHONE permission, unlike the DIAL action.
                                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
                                startActivity(intent);
                            }
                        }).
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                alertDialog.dismiss();
                            }
                        }).
                        create();
                // The dialog is not cancelable, so only its two buttons close it.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
            break;

		case R.id.iv_collection:
			if (is_collection) {
				// Removal needs the matched collection entry with a non-empty collectNo; without
				// one, the tap does nothing.
				if (collection != null && collection.getCollectNo() != null
						&& !collection.getCollectNo().toString().equals("")) {
					// The user must have a current member and the isLogin setting true; otherwise
					// the ToLoginPup login prompt is shown instead of a request.
					if (AppMemberCommon.getInstance().getCurrentMember() == null
							|| !AppSetting.getInstance().getBoolean("isLogin", false)) {
						new ToLoginPup(YanYuanShopActivity.this, tv_show_text);

					} else {
						RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/collect/delete");
						params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember()
								.getToken());
						params.addQueryStringParameter("collectNo", collection.getCollectNo().toString());
						AppCore.getInstance().submitProgressDialogShow(YanYuanShopActivity.this);
						ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

							@Override
							public void getIOAuthCallBack(AppResponse appResponse) {
								appApiResponse = appResponse;
								handler.sendEmptyMessage(1020);
							}
						});
					}
				}
			} else {
				if (AppMemberCommon.getInstance().getCurrentMember() == null
						|| !AppSetting.getInstance().getBoolean("isLogin", false)) {
					new ToLoginPup(YanYuanShopActivity.this, tv_show_text);
				} else {
					RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/collect/add");
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember()
							.getToken());
					// A favorite is stored with the shop collect type and this shop's shopNo; case
					// 1021 then handles the reply.
					params.addQueryStringParameter("type", CollectType.shop.toString());
					params.addQueryStringParameter("collectTypeNo", shop.getShopNo());
					AppCore.getInstance().submitProgressDialogShow(YanYuanShopActivity.this);
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							appApiResponse = appResponse;
							handler.sendEmptyMessage(1021);
						}
					});
				}
			}
			break;

		case R.id.iv_map:
			Bundle bundle = new Bundle();
			// Passes the shop's scene address under the key "addess" to BaiduMapActivity.
			bundle.putString("addess", shop.getSceneAddress());
			AppCore.getInstance().openActivity(BaiduMapActivity.class, bundle);
			break;
		}

	}
}
