/*
 * Shows a shop's rental packages as two lists: categories on the left and the selected category's
 * packages on the right. initView reads the shop and a discount JSON from the intent, splits the
 * discount tiers and requests the category codes. Each network callback stores its reply in a
 * shared field and posts a message code, and apiMessage reads the field that matches that code.
 * Case 1053 fills the category list, builds both adapters and loads the first category. Category
 * taps are served from the rightLists cache or fetched, and the calendar popup sets the lease days
 * that the buy-now request sends.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppGetPkAllCode;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppPacketRightList;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_movies_package_list)
public class MoviesPacketList2Activity extends BaseActivity {
	@ViewInject(R.id.listview_left)
	private PullToRefreshListView listview_left;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.ll_listview_loading)
	private LinearLayout ll_listview_loading;
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	/**
	 * Adapter for the right-hand package list, created in notifyRightDataSetChanged and backed by
	 * list.
	 */
	private ListViewAdapter adapter;
	/**
	 * Adapter for the category list, created in notifyLeftDataSetChanged and backed by list_left.
	 */
	private ListViewAdapter adapter_left;
	private AppShopHome shop;
	/**
	 * Packages shown on the right; it is cleared and refilled each time the shown category
	 * changes, then the adapter is notified.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Category entries of type AppGetPkAllCode; the tap handler keeps exactly one of them marked
	 * selected.
	 */
	private List<Object> list_left = new ArrayList<Object>();
	/**
	 * Read by addShopCarString, which casts every element to Package and sends only those whose
	 * count is above zero.
	 */
	private List<Object> list1 = new ArrayList<Object>();
	private List<Object> list2 = new ArrayList<Object>();
	/**
	 * Checked for <= 0 before the cart and buy actions run; it starts at 1.
	 */
	private int total_nums = 1;
	/**
	 * Price per lease day; the calendar confirm shows it times the day count, so 120 with 3
	 * selected days displays "360元".
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	/**
	 * Number of selected lease dates. Calendar confirm resets it to 0 and then counts the picked
	 * dates, and buy-now refuses to proceed while it is 0.
	 */
	private int date_nums = 1;
	private AppMenuListNewResponse menu;
	private AppMenuListNewResponse menu2;
	/**
	 * Kept between calendar openings so that a reopened calendar preselects the earlier choice.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Passed to the calendar's init together with the selectable date range.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();
	/**
	 * Raw JSON from the intent holding "dayList" and "discountMap"; it is also forwarded unchanged
	 * to the package detail page.
	 */
	private String zhekou;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Context context = this;
	/**
	 * Message text that must be set before PopupWindows2 is constructed, because its constructor
	 * reads it.
	 */
	private String mess = "";
	private double dazekou = 100;
	/**
	 * Keys taken from the comma-separated "dayList" value.
	 */
	private String[] zhekouqujian;
	/**
	 * Per-category cache of fetched package lists, one entry appended per response, including
	 * empty or null results. Lookups take the first entry whose code matches.
	 */
	private List<AppPacketRightList> rightLists = new ArrayList<AppPacketRightList>();
	/**
	 * Day-key to discount pairs, kept in dayList order.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	/**
	 * Holds the dialog currently shown, because its button listeners dismiss it through this field
	 * rather than through the dialog argument.
	 */
	private AlertDialog alertDialog;
	/**
	 * Reply of the category-code request, stored by the callback and read in apiMessage case 1053.
	 */
	private AppRespondeRet appRespondeRet1;
	protected AppRespondeRet appRespondeRet2;

	@Event({ 2131492909, 2131492918 })
	public void mainChangeClick(View view) {
		switch (view.getId()) {
		case R.id.ll_calendar:
			hideKeyboard();
			// The popup anchors at et_calendar; the keyboard is hidden first so it does not cover
			// the calendar.
			new PopupWindows(this, et_calendar);
			break;
		case R.id.ll_add_cart:
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(context, "请添加商品。");
			} else {
				if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
				}
			}
			break;
		case R.id.ll_buy_now:
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(context, "购物车为空，请添加商品。");
			} else {
				if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
				} else {
					// Runs only when both total_nums and date_nums are above zero.
					add_package_order();
				}
			}
			break;
		}
	}

	/**
	 * Builds a JSON array by joining the item objects from list1 and then list2, and posts it with
	 * the member token. The reply is handled in apiMessage case 1022.
	 */
	private void add_package_cart() {
		RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/shopCar/addarr");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		String addShopCarString = "[";
		addShopCarString += addShopCarString(list1);
		addShopCarString += addShopCarString(list2);

		// Every item object ends with a comma, so dropping the last one keeps the array valid.
		// With no items the string is just "[" and becomes "[]".
		if (addShopCarString.endsWith(",")) {
			addShopCarString = addShopCarString.substring(0, addShopCarString.length() - 1);
		}
		addShopCarString += "]";
		params.addQueryStringParameter("addShopCarString", addShopCarString);
		// The callback stores the reply in the shared appApiResponse and posts code 1022, and
		// apiMessage reads that field for this code.
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse result) {
				appApiResponse = result;
				handler.sendEmptyMessage(1022);
			}
		});
		// Case 1022 hides this dialog.
		AppCore.getInstance().submitProgressDialogShow(MoviesPacketList2Activity.this);
	}

	/**
	 * Sends the same payload as add_package_cart but under the equipmentDirectBuyingString
	 * parameter. The reply goes through case 1026, which opens the payment page on success.
	 */
	private void add_package_order() {
		RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/equipmentDirectBuying");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		String addShopCarString = "[";
		addShopCarString += addShopCarString(list1);
		addShopCarString += addShopCarString(list2);
		if (addShopCarString.endsWith(",")) {
			addShopCarString = addShopCarString.substring(0, addShopCarString.length() - 1);
		}
		addShopCarString += "]";
		params.addQueryStringParameter("equipmentDirectBuyingString", addShopCarString);
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse result) {
				appApiResponse = result;
				handler.sendEmptyMessage(1026);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(MoviesPacketList2Activity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Returns "" for a null list. Otherwise it returns one object per item with a count above
	 * zero, each followed by a comma. A package with nums 2 while date_nums is 3 yields productNum
	 * "2" and dayNum "3", with every value written as a quoted string. leaseTime is copied from
	 * et_calendar, so it carries the comma-joined dates of the last calendar confirm.
	 */
	private String addShopCarString(List<Object> list) {
		String addShopCarString = "";
		if (list == null) {
			return addShopCarString;
		}
		for (Object object : list) {
			com.belriria.yingbao.bean.Package good = (com.belriria.yingbao.bean.Package) object;
			if (good.getNums() > 0) {
				addShopCarString += "{";
				addShopCarString += "\"productType\":";
				addShopCarString += "\"" + CollectType.packet.toString() + "\",";
				addShopCarString += "\"productNo\":";
				addShopCarString += "\"" + good.getPacketNo() + "\",";
				addShopCarString += "\"productNum\":";
				addShopCarString += "\"" + good.getNums() + "\",";
				addShopCarString += "\"leaseTimeType\":";
				addShopCarString += "\"" + LeaseTimeType.days.toString() + "\",";
				addShopCarString += "\"dayNum\":";
				addShopCarString += "\"" + date_nums + "\",";
				addShopCarString += "\"leaseTime\":";
				addShopCarString += "\"" + et_calendar.getText().toString() + "\"";
				addShopCarString += "},";
			}
		}
		return addShopCarString;
	}

	/**
	 * Uses shop, so it must run after initView has read shop from the intent.
	 */
	protected void initHead() {
		setleftBtn();
		setSearch(shop.getShopNo(), "packet");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the application-wide dandianlist, so entries placed there do not outlive this
		// page.
		com.belriria.yingbao.application.FdApplication.dandianlist.clear();
	}

	protected void initView() {

		// shop is dereferenced by initHead and getNewList without a null check, so callers must
		// supply "object".
		shop = (AppShopHome) getIntent().getSerializableExtra("object");
		zhekou = getIntent().getStringExtra("zhekou");
		initHead();
		// A JSONException ends the parsing and keeps the pairs already added; the category request
		// below still runs.
		try {
			JSONObject jsonObject = new JSONObject(zhekou);
			// 以逗号为分隔符出入dayList取到的字符串，并转换位数组
			zhekouqujian = jsonObject.getString("dayList").toString().split(",");
			// 得到discountMap获取的key-value形式
			JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
			// 遍历数组，for循环形式添加key-value
			for (int i = 0; i < zhekouqujian.length; i++) {
				// Example: dayList "3,7" with discountMap {"3":"0.9","7":"0.8"} gives the pairs
				// (3,0.9) and (7,0.8). A key missing from discountMap throws and ends the loop.
				KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
				zhekoulist.add(keyValue2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Case 1053 hides this loading dialog once the category reply arrives.
		AppCore.getInstance().loadDataProgressDialogShow(this);
		getNewList();

	}

	/**
	 * Builds a new category adapter and tap listener on every call. Case 1053 calls it after
	 * list_left is filled.
	 */
	private void notifyLeftDataSetChanged() {
		adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {
			@Override
			public View init(View v, Object object, int position) {
				AppGetPkAllCode singleBean = (AppGetPkAllCode) adapter_left.getItem(position);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						getH(0.086));
				PackageHolder packHolder = null;
				if (v == null) {
					v = LayoutInflater.from(MoviesPacketList2Activity.this).inflate(R.layout.packet_left_list_item, null);
					packHolder = new PackageHolder();
					packHolder.rl_bg = (RelativeLayout) v.findViewById(R.id.rl_bg);
					packHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
					v.setTag(packHolder);
				} else
					packHolder = (PackageHolder) v.getTag();

				if (packHolder != null) {
					// A label of "" or "0" shows only the category name. Any other value is
					// appended, so "7" gives "Name(7天折扣)".
					if ("".equals(singleBean.getOther()) || "0".equals(singleBean.getOther())) {
						packHolder.tv_name.setText(singleBean.getCategoryName());
					} else {
						packHolder.tv_name.setText(singleBean.getCategoryName() + "(" + singleBean.getOther() + "天折扣)");
					}
					// The selected row gets the highlight background and white text, and every
					// other row gets the plain colours.
					if (singleBean.getIsSelected()) {
						packHolder.rl_bg.setBackgroundResource(R.color.leftlv_bg);
						packHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
					} else {
						packHolder.rl_bg.setBackgroundResource(R.color.leftlv_tv_no);
						packHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color));
					}
				}
				v.setLayoutParams(params);
				return v;
			}
		});
		listview_left.setAdapter(adapter_left);
		listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports item i at position i+1, so position - 1 maps a tap back to its
				// index in list_left.
				final AppGetPkAllCode all = (AppGetPkAllCode) list_left.get(position - 1);
				// Marks only the tapped entry as selected, so the adapter highlights one row.
				for (int i = 0; i < list_left.size(); i++) {
					((AppGetPkAllCode) list_left.get(i)).setIsSelected((i == position - 1) ? true : false);
				}
				adapter_left.notifyDataSetChanged();
				list.clear();
				// Serves the category from the rightLists cache when its code has been fetched
				// before. An empty cached list leaves the right side cleared.
				for (int i = 0; i < rightLists.size(); i++) {
					AppPacketRightList app = rightLists.get(i);
					if (app.getCategoryCode().equals(all.getCategoryCode())) {
						List<AppGetPkByShopAndMenuId> packets = app.getList();
						if (packets == null || packets.size() <= 0) {
							adapter.notifyDataSetChanged();
							return;
						}
						list.clear();
						for (AppGetPkByShopAndMenuId packet : packets) {
							list.add(packet);

						}
						adapter.notifyDataSetChanged();
						return;
					}
				}
				// Reached only for a category code that is not cached. Error and cancel callbacks
				// do nothing, so the right list stays empty in that case.
				RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/packet/getPkByShopAndMenuId");
				params.addQueryStringParameter("shopNo", shop.getShopNo());
				params.addQueryStringParameter("categoryCode", all.getCategoryCode());
				x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {

					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String result) {
						System.out.println(result);
						AppPacketRightList appPacketRightList = new AppPacketRightList();
						appPacketRightList.setCategoryCode(all.getCategoryCode());
						JSONObject json = null;
						try {
							json = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						List<AppGetPkByShopAndMenuId> listqq = null;
						try {
							listqq = (List<AppGetPkByShopAndMenuId>) GsonUtils.getInstance().fromJson(json.getString("data"), new TypeToken<List<AppGetPkByShopAndMenuId>>() {
							}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						appPacketRightList.setList(listqq);
						// Cached even when the list is null or empty, so the next tap on this
						// category does not refetch.
						rightLists.add(appPacketRightList);
						// all is the entry captured at tap time. If another category was selected
						// before the reply arrived, the result is only cached and not shown.
						if (!all.getIsSelected()) {
							return;
						}
						if (listqq == null || listqq.size() <= 0) {
							adapter.notifyDataSetChanged();
							return;
						}
						list.clear();
						for (AppGetPkByShopAndMenuId packet : listqq) {
							list.add(packet);
						}
						adapter.notifyDataSetChanged();

					}
				});
			}
		});
	}

	private void notifyRightDataSetChanged() {

		// Each row shows the image, name and "元/条" price of one AppGetPkByShopAndMenuId from list.
		adapter = new ListViewAdapter(list, new InitAdapterView() {
			@Override
			public View init(View v, Object object, int position) {
				final AppGetPkByShopAndMenuId singleBean = (AppGetPkByShopAndMenuId) adapter.getItem(position);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						getH(0.086));
				PackageHolder packHolder = null;
				if (v == null) {
					v = LayoutInflater.from(MoviesPacketList2Activity.this).inflate(R.layout.package_list_item, null);
					packHolder = new PackageHolder();
					packHolder.iv_image = (ImageView) v.findViewById(R.id.iv_image);
					packHolder.tv_price = (TextView) v.findViewById(R.id.tv_price);
					packHolder.iv_reduction = (ImageView) v.findViewById(R.id.iv_reduction);
					packHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
					v.setTag(packHolder);
				} else
					packHolder = (PackageHolder) v.getTag();
				if (packHolder != null) {
					// The bean's image path is appended to a fixed upload base URL, and
					// pic_tu_three serves as the placeholder.
					ImageLoaderUtils.getInstance().display(packHolder.iv_image, "http://203.0.113.10/upload" + singleBean.getImg(), R.drawable.pic_tu_three);
					packHolder.tv_name.setText(singleBean.getName());
					packHolder.tv_price.setText(singleBean.getPrice() + "元/条");
				}

				v.setLayoutParams(params);
				return v;
			}
		});
		listview.setAdapter(adapter);
		listview.setBackgroundColor(Color.WHITE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Uses the same one-position offset as the category list. The package, both
				// discount strings and the shop are passed on to the detail page.
				bundle.putSerializable("object", (Serializable) list.get(position - 1));
				bundle.putString("zhekou", zhekou);
				bundle.putString("dandianzhekou", getIntent().getStringExtra("dandianzhekou"));
				bundle.putSerializable("shop", shop);
				AppCore.getInstance().openActivity(CarMoviesPackage2Activity.class, bundle);
			}
		});

	}

	/**
	 * Posts a packet-list query for menuId (limit 10, empty name and status) and reports the reply
	 * under the caller's flag, which cases 1015 and 10152 handle.
	 */
	private void getList(String menuId, final int flag) {
		listview.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/packet/list");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		params.addQueryStringParameter("name", "");
		params.addQueryStringParameter("menuId", menuId);
		params.addQueryStringParameter("status", "");
		params.addQueryStringParameter("limit", "10");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse result) {
				appApiResponse = result;
				handler.sendEmptyMessage(flag);
			}
		});

	}

	/**
	 * Requests the shop's package category codes and reports the reply through case 1053.
	 */
	private void getNewList() {

		listview_left.setVisibility(View.VISIBLE);
		listview_left.setIsTOUP(false);
		listview.setVisibility(View.VISIBLE);
		listview.setIsTOUP(false);
		RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/shop/getPkAllCode");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		List<AppShopFenLei> list = shop.getList();
		for (int i = 0; i < list.size(); i++) {
			AppShopFenLei appShopFenLei = list.get(i);
			// Adds the id of each shop category whose other value is "packetTemp01" as packetId.
			// If none match, no packetId is sent.
			if (appShopFenLei.getOther().equals("packetTemp01")) {
				params.addQueryStringParameter("packetId", appShopFenLei.getId());
			}
		}
		// doPost2 delivers an AppRespondeRet, which is stored in appRespondeRet1 rather than in
		// appApiResponse.
		ApiHttpUtils.getInstance().doPost2(params, new ApiHttpUtils.IORetCallBack() {
			@Override
			public void getIORetCallBack(AppRespondeRet result) {
				appRespondeRet1 = result;
				handler.sendEmptyMessage(1053);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {

		// Status "1" parses rows and refreshes the right adapter, "2" logs out after a session
		// error, and any other status shows the server message only when the right list has items.
		case 10152:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					JSONObject data = new JSONObject(appApiResponse.getData());
					List<com.belriria.yingbao.bean.Package> list = (List<com.belriria.yingbao.bean.Package>) GsonUtils.getInstance().fromJson(data.getJSONArray("rows").toString(),
							new TypeToken<List<com.belriria.yingbao.bean.Package>>() {
							}.getType());
					adapter.notifyDataSetChanged();
					if (this.list.size() <= 0) {
						ll_listview_loading.setVisibility(View.GONE);
						this.list.clear();
					}
					ll_listview_loading.setVisibility(View.GONE);
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
					ll_listview_loading.setVisibility(View.GONE);
				} else {
					if (this.list.size() <= 0) {
						this.list.clear();
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
					ll_listview_loading.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}

			break;

		// Same status handling as case 10152, except that the loading view is left untouched.
		case 1015:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					JSONObject data = new JSONObject(appApiResponse.getData());
					List<com.belriria.yingbao.bean.Package> list = (List<com.belriria.yingbao.bean.Package>) GsonUtils.getInstance().fromJson(data.getJSONArray("rows").toString(),
							new TypeToken<List<com.belriria.yingbao.bean.Package>>() {
							}.getType());
					adapter.notifyDataSetChanged();
					if (this.list.size() <= 0) {
						this.list.clear();
					}
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					if (this.list.size() <= 0) {
						this.list.clear();
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		case 1053:
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				// ret "0" means success. A null data value or the literal string "null" skips
				// filling the lists.
				if (appRespondeRet1.getRet().equals("0")) {
					if (appRespondeRet1.getData() != null && !"null".equals(appRespondeRet1.getData())) {
						final List<AppGetPkAllCode> retList = (List<AppGetPkAllCode>) GsonUtils.getInstance().fromJson(appRespondeRet1.getData(), new TypeToken<List<AppGetPkAllCode>>() {
						}.getType());
						list_left.clear();
						// An empty category list shows the no-data tip and stops here.
						if (retList.size() < 1) {
							AppCore.getInstance().openErrorTip(this, "没有数据！");
							return;
						}
						list_left.addAll(retList);
						// Preselects the first category, so the page opens on it and its packages
						// are fetched directly below.
						AppGetPkAllCode allCode = (AppGetPkAllCode) list_left.get(0);
						allCode.setIsSelected(true);
						// The adapters are created only here, after list_left is filled. The tap
						// handlers and the notify calls rely on adapter and adapter_left existing.
						notifyLeftDataSetChanged();
						notifyRightDataSetChanged();
						RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/packet/getPkByShopAndMenuId");
						params.addQueryStringParameter("shopNo", shop.getShopNo());
						params.addQueryStringParameter("categoryCode", retList.get(0).getCategoryCode());
						x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								System.out.println(result);
								AppPacketRightList appPacketRightList = new AppPacketRightList();
								appPacketRightList.setCategoryCode(retList.get(0).getCategoryCode());
								JSONObject json = null;
								try {
									json = new JSONObject(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								List<AppGetPkByShopAndMenuId> listqq = null;
								try {
									listqq = (List<AppGetPkByShopAndMenuId>) GsonUtils.getInstance().fromJson(json.getString("data"), new TypeToken<List<AppGetPkByShopAndMenuId>>() {
									}.getType());
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								appPacketRightList.setList(listqq);
								// Cached, so a later tap on the first category is served without a
								// request.
								rightLists.add(appPacketRightList);
								// An empty first category leaves the right list as it was.
								if (listqq == null || listqq.size() <= 0) {
									return;
								}
								list.clear();
								for (AppGetPkByShopAndMenuId packet : listqq) {
									list.add(packet);
								}
								adapter.notifyDataSetChanged();

							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {

							}

							@Override
							public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

							}

							@Override
							public void onFinished() {

							}
						});
					}
					ll_listview_loading.setVisibility(View.GONE);
				} else if (appRespondeRet1.getRet().equals("2000")) {
					AppCore.getInstance().toast("系统异常");
					ll_listview_loading.setVisibility(View.GONE);
				} else {
					if (this.list.size() <= 0) {
						this.list.clear();
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
				}
				ll_listview_loading.setVisibility(View.GONE);
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		case 1022:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// On success it offers to open the main screen on fragment 1. The dialog
					// cannot be cancelled, so only its two buttons close it.
					alertDialog = new AlertDialog.Builder(this).setMessage("\n加入购物车成功，需要前往购物车查看吗？\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							alertDialog.dismiss();
							AppCore.getInstance().openActivity(MainActivity.class);
							((MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class)).setShowFragment(1);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							alertDialog.dismiss();
						}
					}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();

				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					mess = appApiResponse.getMsg();
					// Failure text goes into mess before the popup is built, because PopupWindows2
					// reads it in its constructor.
					new PopupWindows2(this, ll_add_cart);
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		case 1026:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					Bundle bundle = new Bundle();
					// The reply's data string is passed on as earnest_money to the payment page.
					bundle.putString("earnest_money", appApiResponse.getData());
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows2(this, ll_buy_now);
				}
			} catch (Exception e) {

				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		}
	}

	/**
	 * PopupWindow日历
	 * 
	 * @param mContext
	 * @param parent
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Multi-date picker whose confirm button writes into the activity's date fields.
		 */
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// On older Android releases a non-null background is needed for the outside-touch
			// dismissal set next to work.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			// 获取当前系统时间，在当前系统时间的基础上加一天得到tomorrow_date
			Date tomorrow_date = new Date();
			// Adds one day to the current time, so the earliest selectable day is tomorrow.
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DATE, 1);
			tomorrow_date = tomorrow_calendar.getTime();

			// Dates from tomorrow to one year ahead can be chosen, several at once, and the
			// earlier choice is preselected.
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList).inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View view) {
					try {
						String date_text = "";
						// Resets the count, day label, price and date text before rebuilding them,
						// so a confirm with no dates leaves date_nums at 0.
						date_nums = 0;
						tv_days.setText("0天");
						cart_price.setText("0元");
						et_calendar.setText(date_text);
						selectedDateList.clear();
						selectedDateList.addAll(calendar.getSelectedDates());
						for (Date d : selectedDateList) {
							date_text += format.format(d) + ",";
							date_nums++;
						}
						// Drops the trailing comma, so picking two dates gives "d1,d2" and
						// date_nums 2.
						if (date_text.length() > 0) {
							et_calendar.setText(date_text.substring(0, date_text.length() - 1));
						}
						tv_days.setText(date_nums + "天");
						// The displayed price is total_prices times date_nums, built with
						// BigDecimal.
						cart_price.setText((total_prices.multiply(new BigDecimal(date_nums))) + "元");
					} catch (Exception e) {
						e.printStackTrace();
					}

					dismiss();

				}
			});
		}
	}

	/**
	 * 加入、购买Popupwindow电话
	 * 
	 * @param mContext
	 * @param parent
	 */
	public class PopupWindows2 extends PopupWindow {
		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			// Shows the mess text set by the caller and the shop's telephone number.
			tv_mess.setText(mess);
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			tv_phone.setText(shop.getTelephone());
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog = new AlertDialog.Builder(MoviesPacketList2Activity.this).setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							alertDialog.dismiss();
							// ACTION_CALL dials immediately, which Android permits only with the
							// CALL_PHONE permission. The number is the one captured when the popup
							// was built.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							alertDialog.dismiss();
						}
					}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});

			// This button only closes the popup.
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View view) {

					dismiss();

				}
			});
		}
	}

	/**
	 * 在后台等待一秒
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		/**
		 * Sleeps about one second off the UI thread. An interrupt ends the wait early, and
		 * onPostExecute does nothing.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
