/*
 * Shows a paged list of shops for the menu passed in the intent extra "object" and the saved city,
 * ten shops per request. getList posts the request, and its callback stores the response and runs
 * apiMessage(1050) through handler. That branch appends the parsed shops to list and refreshes
 * adapter, which binds each row through ShopHolder. Pulling down clears list and reloads page 1;
 * pulling up asks for the next page. Tapping a row opens one of two shop screens, chosen by the
 * menu id.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppNewList;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.holder.ShopHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_movies_lease)
@SuppressLint("NewApi")
public class MoviesLeaseActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.ll_listview_loading)
	private LinearLayout loadingllLayout;
	@ViewInject(R.id.btn_listview_err)
	private Button mButton;
	private ListViewAdapter adapter;
	private List<Object> list = new ArrayList<Object>();
	private int dangqianyeshu = 1;
	private boolean tianjiadandian = false;
	private AppRespondeRet appRespondeRettt = new AppRespondeRet();
	private AppMenuListNewResponse menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// menu must be read before initView, because getList reads menu.getMenuId() for its query;
		// if the extra is missing this is null and that call throws.
		menu = (AppMenuListNewResponse)getIntent().getSerializableExtra("object");
		initView();
		setleftBtn();
		setSearch();
	}

	protected void initHead() {

	}

	// 初始化页面
	protected void initView() {
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingllLayout.setVisibility(View.VISIBLE);
				getList();
			}
		});
		mButton.setClickable(true);
		// Starts loading page 1; loadingllLayout stays visible until a 1050 result hides it.
		getList();
		adapter = new ListViewAdapter(list, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				ShopHolder shopHolder = null;
				// Every item in list is an AppNewList, because the 1013 and 1050 branches are the
				// only code that adds to it, so this cast holds.
				AppNewList shop = (AppNewList) adapter.getItem(position);
				if (convertView == null) {
					shopHolder = new ShopHolder();
					convertView = LayoutInflater.from(MoviesLeaseActivity.this).inflate(R.layout.shop_list_item, null);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getH(0.12));
					
					shopHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
					shopHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

					shopHolder.tv_sales = (TextView) convertView.findViewById(R.id.tv_sales);
					shopHolder.tv_scan = (TextView) convertView.findViewById(R.id.tv_scan);
					shopHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

					// The holder is stored as the tag so that a recycled view, in the else branch,
					// reuses its looked-up views without calling findViewById again.
					convertView.setTag(shopHolder);
					convertView.setLayoutParams(params);

					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParam.setMargins(0, getH(0.014), 0, 0);

					LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.ll_shop_xinxi);
					llLayout.setLayoutParams(layoutParam);
				} else {
					shopHolder = (ShopHolder) convertView.getTag();
				}
				shopHolder.tv_name.setText(shop.getShopName());
				   // Image size and margins are set again on every bind, for new and recycled rows
				   // alike.
				   LinearLayout.LayoutParams layoutParamiv_image = new LinearLayout.LayoutParams(getW(0.09), getH(0.09));
				   layoutParamiv_image.setMargins(30, 0, 38, 0);
				   shopHolder.iv_image.setLayoutParams(layoutParamiv_image);
				   shopHolder.iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				   // The logo URL is the upload prefix followed by getLogoPath(); pic_biao is
				   // passed as the default drawable.
				   ImageLoaderUtils.getInstance().display(shopHolder.iv_image,"http://203.0.113.10/upload"+shop.getLogoPath() , R.drawable.pic_biao);
				shopHolder.tv_sales.setText(shop.getTotalSale() + "");
				
				
				BigDecimal double1 = new  BigDecimal(shop.getTotalSale());
				BigDecimal double2 = new BigDecimal(10.0);
				
				// The score text comes from the constant double2, not from the shop: new
				// BigDecimal(10.0) prints as "10", so every row reads 评分：10分.
				shopHolder.tv_score.setText("评分："+double2+"分");
				shopHolder.tv_scan.setText(shop.getScanNum()+"");
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		listview.setHeaderDividersEnabled(false);
		listview.setDividerHeight(10);
		listview.setPadding(0, -20, 0, 0);
		listview.setHeaderDividersEnabled(true);
		// Each callback waits 1000 ms on a new Handler before running, so the pull animation stays
		// on screen for at least that long.
		listview.setmRefreshInfac(new RefreshInfac() {
			@Override
			public void upPullRefresh() {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						System.out.println("上拉加载更多");
						// The page number is raised before getList so the request asks for the
						// next page, and its rows are appended after the current ones.
						dangqianyeshu++;
						getList();
						listview.hideFootView();

					}
				}, 1000);
			}

			@Override
			public void downPullRefresh() {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The rows are cleared and dangqianyeshu is reset to 1 before the request,
						// so the reloaded first page does not repeat rows that are already shown.
						list.clear();
						adapter.notifyDataSetChanged();
						dangqianyeshu = 1;
						getList();

					}
				}, 1000);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// Position 0 is treated as the header row, so position 1 opens list.get(0).
				b.putSerializable("object", (Serializable) list.get(position - 1));
				b.putSerializable("menu", menu);
				System.out.println();
				
				// Menu id 636 opens MoviesShop2Activity and any other id opens MoviesShopActivity;
				// both receive the shop as "object" and the menu as "menu".
				if(menu.getMenuId()==636){
					AppCore.getInstance().openActivity(
							MoviesShop2Activity.class, b);
				}else{
					System.out.println(menu.getMenuId());
					AppCore.getInstance().openActivity(MoviesShopActivity.class,b);
				}
				
			}
		});

	}

	// 得到商铺列表
	private void getList() {
		listview.setVisibility(View.VISIBLE);
		// Query parameters are the saved CITYNAME (empty if unset), the menu id, the current page
		// and a page size of 10.
		RequestParams rq = new RequestParams("http://api.example:8080/yingbao/api/shop/newList");
		rq.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
		rq.addQueryStringParameter("menuId",menu.getMenuId()+"");
		rq.addQueryStringParameter("pageNumber", dangqianyeshu + "");
		rq.addQueryStringParameter("entityNumber", "10");
		ApiHttpUtils.getInstance().doPost2(rq, new ApiHttpUtils.IORetCallBack() {
			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				// Each response is stored in the field just before its own 1050 branch runs on the
				// handler's thread, so one response cannot replace another before it is handled.
				final AppRespondeRet ret = appRespondeRet;
				handler.post(new Runnable() {
					@Override
					public void run() {
						appRespondeRettt = ret;
						apiMessage(1050);
					}
				});
			}
		});
	}
	/**
	 * Sends 1050 without storing its response, so the 1050 branch reads whatever appRespondeRettt
	 * already holds.
	 */
	private void getNewList() {
		listview.setVisibility(View.VISIBLE);
		RequestParams rq = new RequestParams("http://api.example:8080/yingbao/api/menu/getNodeOneMenuList");
		rq.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
		rq.addQueryStringParameter("menuId",menu.getMenuId()+"");
		ApiHttpUtils.getInstance().doPost2(rq, new ApiHttpUtils.IORetCallBack() {
			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				handler.sendEmptyMessage(1050);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 1013 reads the inherited appApiResponse, where status "1" means success and the data wraps a
	 * "rows" array. 1050 reads appRespondeRettt, where ret "0" means success and the data is the
	 * array itself.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1013:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					JSONObject list_data = new JSONObject(appApiResponse.getData());
					List<AppNewList> retList = (List<AppNewList>) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(), new TypeToken<List<AppNewList>>() {
					}.getType());
					// An empty page only shows a toast; rows already loaded stay.
					if (retList.size() <= 0) {
						AppCore.getInstance().toast("没有更多了");
					}
					for (AppNewList shop : retList) {
						list.add(shop);
					}
					adapter.notifyDataSetChanged();
					if (list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						mButton.setVisibility(View.GONE);
						loadingllLayout.setVisibility(View.GONE);
					} else {
						list.clear();
						mButton.setVisibility(View.VISIBLE);

					}
				} else if (appApiResponse.getStatus().equals("2")) {

				} else {

					// A failure with no rows shows the retry button; a failure with rows keeps
					// them and shows the server message instead.
					if (list.size() <= 0) {
						list.clear();
						loadingllLayout.setVisibility(View.GONE);
						mButton.setVisibility(View.VISIBLE);
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
				}
			} catch (Exception e) {
				// Any parse or lookup exception falls back to showing the retry button.
				mButton.setVisibility(View.VISIBLE);
			}
			break;
		case 1050:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appRespondeRettt.getRet().equals("0")) {
					List<AppNewList> retList = (List<AppNewList>) GsonUtils.getInstance().fromJson(appRespondeRettt.getData(), new TypeToken<List<AppNewList>>() {
					}.getType());
					// An empty page, for example after the last page is passed, shows a toast and
					// keeps the rows already loaded.
					if (retList.size() <1) {
						AppCore.getInstance().toast("没有商铺数据了..");
						
					}
					for (AppNewList shop : retList) {
						list.add(shop);
					}
					adapter.notifyDataSetChanged();
					if (list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						// hideHeaderView ends the pull-down header in the success and
						// generic-failure paths; the "2000" path and the catch block leave it as
						// it is.
						listview.hideHeaderView();
						mButton.setVisibility(View.GONE);
						loadingllLayout.setVisibility(View.GONE);
					} else {
						list.clear();
						listview.hideHeaderView();
						loadingllLayout.setVisibility(View.GONE);
						AppCore.getInstance().toast("获取商铺列表失败");
					}
				} else if (appRespondeRettt.getRet().equals("2000")) {
					AppCore.getInstance().toast("系统异常");
				} else {
					// Any other ret value shows the retry button when nothing is loaded, and
					// otherwise keeps the rows and shows a network toast.
					if (list.size() <= 0) {
						list.clear();
						listview.hideHeaderView();
						loadingllLayout.setVisibility(View.GONE);
						mButton.setVisibility(View.VISIBLE);
					} else {
						listview.hideHeaderView();
						AppCore.getInstance().toast("网络异常");
					}
				}
			} catch (Exception e) {
				mButton.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

}
