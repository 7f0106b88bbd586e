/*
 * Lets the user pick single rental items to add to a packet already in the shopping cart, then
 * saves them to the server. Startup reads the shop and packet from the intent, requests the shop's
 * items grouped by category, and takes day-based discount tiers from an intent extra or from the
 * server. The left list picks a category and the right list shows its items. Plus and minus
 * buttons check stock, then update the pending selection list, the unit count and the running
 * price. Add-to-cart posts the selection to the packet, merges it into the app-wide
 * FdApplication.dandianlist, and then posts cart rows. Network results for the catalogue and stock
 * come back as handler codes that apiMessage dispatches.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belriria.yingbao.bean.AppDanDian;
import com.belriria.yingbao.bean.AppDanDianFenLei;
import com.belriria.yingbao.bean.AppDanDianQuanBu;
import com.belriria.yingbao.bean.AppEquipmentInfoResponse;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.ApiHttpUtils.IORetCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 
 * 购物车-添加单点
 * */
@ContentView(R.layout.activity_tianjiadandian)
public class CarTianJiaDanDianActivity extends BaseActivity implements OnClickListener {
	/**
	 * Right-hand adapter over list, which holds the AppDanDian items of the selected category;
	 * notifyRightDataSetChanged builds it.
	 */
	private ListViewAdapter adapter;
	/**
	 * Left-hand adapter over list_left, which holds the AppDanDianFenLei categories.
	 */
	private ListViewAdapter adapter_left;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.listview_left)
	private PullToRefreshListView listview_left;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	private View view_1;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	// 购物车
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	/**
	 * Packet read from the "object" extra; its shop car number, packet number and thisid go into
	 * both cart requests. If that extra is not an AppPacKet, it stays null and pack is filled
	 * instead.
	 */
	private AppPacKet appPacKet;
	// 租期
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.iv_tianjia_jiahao)
	private ImageView iv_tianjia_jiahao;

	// 添加购物车时单点tostring的集合
	private List<AppTianJiaDanDian> dandianlist;
	private List<ShopCarEquipmentDTO> listqq;
	// 电点的折扣集合
	private String zhekou = "";
	/**
	 * Both objects are replaced from the server response in getShopZhekou; only ddDiscountAll
	 * feeds the day thresholds here.
	 */
	private JSONObject ddDiscountAll = new JSONObject();
	// 套点的折扣集合
	private JSONObject tcDiscountAll = new JSONObject();
	// 是否查了折扣
	private boolean chaZheKou = false;
	// 折扣的天数区间数组
	private String[] zhekouqujian;
	private String jiaoyishuoming = "";
	/**
	 * Product numbers already in this packet, split from the productAll field of the selectPkStr
	 * response; the plus button refuses these.
	 */
	private String[] noXuan;
	private List<Object> list = new ArrayList<Object>();
	private List<Object> list_left = new ArrayList<Object>();
	/**
	 * Units picked on this screen; a value of zero or less blocks add-to-cart and buy-now.
	 */
	private int total_nums = 0;
	/**
	 * Sum, over each picked unit, of price times discount fraction times rental days; plus adds
	 * one unit's share and minus removes it.
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	/**
	 * Starts from the static day count of the package screen; onCreate replaces it with the number
	 * of stored lease dates. Price math reads the static field, while this copy only gates the
	 * badge and icon.
	 */
	private int date_nums = CarMoviesPackageActivity.date_nums;
	/**
	 * Category index that plus and minus use to update the count stored in the category's own item
	 * list.
	 */
	private Integer selet_type = 0; // 记录当前左侧Menu选中项
	/**
	 * Catalogue response saved by the network callback and read when handler code 1053 is handled.
	 */
	private AppRespondeRet appRespondeRet1;
	/**
	 * Dates pre-selected in the calendar, seeded in onCreate; case 1033 removes days that have no
	 * stock.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Days reported without stock; case 1033 rebuilds it and the calendar popup receives it.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private AppShopHome shop;
	private AlertDialog alertDialog;
	private Context context = this;
	private String mess = "";
	private AppMenuListNewResponse menu;
	/**
	 * Discount as a percentage, where 100 means none; for example 85 shows prices at 0.85 times
	 * list and the label "8.5折".
	 */
	private double zekou = 100d;
	/**
	 * Set only when the "object" extra cast to AppPacKet succeeds.
	 */
	private boolean is_xiugai = false;
	/**
	 * Stock response from getNoStockList, consumed by handler code 1033.
	 */
	protected AppResponse appApiResponse2;
	/**
	 * Pairs of day threshold and discount percentage, in the same order as zhekouqujian.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	/**
	 * Read from the "object" extra only when the AppPacKet path throws.
	 */
	private AppGetPkByShopAndMenuId pack;

	/**
	 * Routes clicks from the calendar icon, the add-to-cart area and the buy-now area.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rili:
			hideKeyboard();
			// Opens the full-screen multi-date calendar anchored at et_calendar.
			new PopupWindows(this, et_calendar);
			break;
		case R.id.ll_add_cart:
			// With nothing picked, an error tip is shown and no request is made.
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品！");
				return;
			}
			// This concatenation is only printed; add_equipment_cart rebuilds it after stamping
			// the day fields.
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < dandianlist.size(); i++) {
				stringBuilder.append(dandianlist.get(i).toString());
			}
			System.out.println(stringBuilder.toString());
			add_equipment_cart();
			break;
		case R.id.ll_buy_now:
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品！");
				return;
			} else if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请选择时间！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 加入购物车
	 */
	private void add_equipment_cart() {

		// Runs two requests in order: the first binds the picks to the packet, and only a ret of 0
		// from it leads to the merge and the cart post.
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < dandianlist.size(); i++) {
			// Each pick takes the day count and date text from the static fields of the package
			// screen, so productAll and the later cart rows share one rental period.
			dandianlist.get(i).setDaynum(CarMoviesPackageActivity.date_nums);
			dandianlist.get(i).setLease_time(CarMoviesPackageActivity.date_text);
		}
		for (int i = 0; i < dandianlist.size(); i++) {
			stringBuilder.append(dandianlist.get(i).toString());
		}
		// Token, cart number and packet number go as query parameters, and productAll is the plain
		// concatenation of each pick's toString.
		RequestParams requestParams = new RequestParams(
				"http://shop.example:8080/app/api/equipment/binding");
		requestParams.addQueryStringParameter("token",
				AppMemberCommon.getInstance().getCurrentMember().getToken());
		requestParams.addQueryStringParameter("confirmShopCar", "1");
		requestParams.addQueryStringParameter("shopCarNo", appPacKet.getShopCarNo());
		requestParams.addQueryStringParameter("status", "1");
		requestParams.addQueryStringParameter("pkNo", appPacKet.getPacketNo());
		requestParams.addQueryStringParameter("productAll", stringBuilder.toString());
		System.out.println(stringBuilder.toString() + "单点字符串");
		x.http().post(requestParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				AppCore.getInstance().toast("加入购物车失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0 + "绑定结果》。。");
				JSONObject jsonObject = null;
				try {
					// An unparseable body counts as a failure: toast and stop.
					jsonObject = new JSONObject(arg0);
				} catch (JSONException e) {

					e.printStackTrace();
					AppCore.getInstance().toast("加入购物车失败");
					return;
				}
				// Defaults to 1 so that a body without "ret" also falls into the failure branch.
				int ret = 1;
				try {
					ret = jsonObject.getInt("ret");
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// On success each pick merges into FdApplication.dandianlist by product number.
				// For example, a global A×2 with pending A×1 and B×1 becomes A×3 plus a new B×1.
				if (ret == 0) {
					for (int i = 0; i < dandianlist.size(); i++) {
						boolean yiyang = false;
						AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
						// Both branches stamp the pick's lease text and days, so a match only
						// changes the global count; with an empty global list the loop body does
						// not run and the stamp from earlier stays.
						for (int j = 0; j < FdApplication.dandianlist.size(); j++) {
							AppTianJiaDanDian appTianJiaDanDian2 = FdApplication.dandianlist.get(j);
							if (appTianJiaDanDian.getProductno().equals(appTianJiaDanDian2.getProductno())) {
								yiyang = true;
								appTianJiaDanDian2.setProductnum(appTianJiaDanDian2.getProductnum() + appTianJiaDanDian.getProductnum());
								appTianJiaDanDian.setLease_time(CarMoviesPackageActivity.date_text);
								appTianJiaDanDian.setDaynum(CarMoviesPackageActivity.date_nums);
							} else {
								appTianJiaDanDian.setLease_time(CarMoviesPackageActivity.date_text);
								appTianJiaDanDian.setDaynum(CarMoviesPackageActivity.date_nums);
							}
						}
						// On no match the pending object itself is appended, so the global list
						// holds the same instance that receives thisid and parentid below.
						if (!yiyang) {
							FdApplication.dandianlist.add(appTianJiaDanDian);
						}
					}
					// 加入套餐成功需要去修改购物车
					RequestParams requestParams2 = new RequestParams(
							"http://shop.example:8080/app/api/shopCar/addarr");
					// Adding kmm gives each pick in the batch a distinct id: read time plus 0,
					// plus 1, and so on, which rises by at least one per pick.
					long kmm = 0;
					for (int i = 0; i < dandianlist.size(); i++) {
						AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
						appTianJiaDanDian.setThisid(
								new StringBuilder(String.valueOf(System.currentTimeMillis() + kmm++)).toString());
						// parentid ties each cart row to the packet's thisid.
						appTianJiaDanDian.setParentid(appPacKet.getThisid());
					}
					requestParams2.addQueryStringParameter("token",
							AppMemberCommon.getInstance().getCurrentMember().getToken());
					requestParams2.addQueryStringParameter("status", "1");
					StringBuilder addShopCarStringStr = new StringBuilder();
					// addShopCarString2 leaves a comma after each object; dropping the last
					// character and closing the bracket turns "[{a},{b}," into "[{a},{b}]".
					addShopCarStringStr.append("[").append(addShopCarString2(dandianlist));
					String addShopCarString = new StringBuilder(
							addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length() - 1))
									.append("]").toString();
					// The array goes as a body parameter, while token and status stay in the
					// query.
					requestParams2.addBodyParameter("addShopCarString", addShopCarString);
					System.out.println(addShopCarString);
					ApiHttpUtils.getInstance().doPost(requestParams2, new IOAuthCallBack() {

						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							// Status "1" closes the screen after a toast, "0" shows the server
							// message, and any other status shows a generic failure toast.
							if (appResponse.getStatus().equals("1")) {
								AppCore.getInstance().toast("修改购物车成功");
								finish();
							} else if (appResponse.getStatus().equals("0")) {
								AppCore.getInstance().openErrorTip(CarTianJiaDanDianActivity.this, appResponse.getMsg());
							} else {
								AppCore.getInstance().toast("修改购物车失败");
							}
						}
					});

				} else {
					AppCore.getInstance().toast("加入购物车失败");
				}

			}
		});

	}

	/**
	 * Builds cart JSON objects by hand from picks. Entries with a count of zero or less are
	 * skipped, and every value is written as a quoted string. A null list gives "". Each object
	 * ends with "}," so the caller must trim the last comma.
	 */
	private String addShopCarString2(List<AppTianJiaDanDian> lis) {
		if (lis == null) {
			return "";
		} else {
			StringBuilder addShopCarString = new StringBuilder();
			for (AppTianJiaDanDian e : lis) {
				if (e.getProductnum() > 0) {
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getProductno()).append("\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"").append(e.getThisid()).append("\",");
					addShopCarString.append("\"parentid\":");
					addShopCarString.append("\"").append(e.getParentid()).append("\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(e.getDiscount()).append("\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getProductnum()).append("\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append(e.getUnit()).append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(e.getDaynum()).append("\",");
					addShopCarString.append("\"leaseTime\":");
					addShopCarString.append("\"").append(e.getLease_time()).append("\",");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
					addShopCarString.append("},");
				}
			}
			return addShopCarString.toString();
		}

	}

	/**
	 * Builds cart JSON from AppEquipmentInfoResponse items with a positive count, using this
	 * screen's date_nums and calendar text. It also fills a parallel AppTianJiaDanDian list and
	 * concatenates it; only the JSON string is returned.
	 */
	private String addShopCarString(List<AppEquipmentInfoResponse> lis) {
		if (lis == null) {
			return "";
		} else {
			StringBuilder addShopCarString = new StringBuilder();
			List<AppTianJiaDanDian> tianJiaDanDians = new ArrayList<>();
			for (AppEquipmentInfoResponse e : lis) {
				if (e.getNums() > 0) {
					AppTianJiaDanDian ap = new AppTianJiaDanDian();
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEquipmentNo()).append("\",");
					ap.setProductname(e.getName());
					ap.setProductno(e.getEquipmentNo());
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getNums()).append("\",");
					ap.setProductnum(e.getNums());
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append(e.getUnit()).append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(date_nums).append("\",");
					ap.setDaynum(date_nums);
					addShopCarString.append("\"leaseTime\":");
					addShopCarString.append("\"").append(et_calendar.getText().toString()).append("\"");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
					ap.setLease_time(et_calendar.getText().toString());
					// longValue drops the fraction, so a price of 12.8 is stored as 12.
					ap.setPrice(e.getPrice().longValue());
					ap.setDiscount(new StringBuilder(String.valueOf(zhekou)).toString());
					addShopCarString.append("},");
					tianJiaDanDians.add(ap);
				}
			}
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < tianJiaDanDians.size(); i++) {
				stringBuilder.append(tianJiaDanDians.get(i).toString());
			}
			return addShopCarString.toString();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHead must run before initView: it sets shop, and getNewList reads shop's number and
		// categories.
		initHead();
		initView();
		iv_rili.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		// Points tv_1 at the title view tv1 and sets its text.
		tv_1 = (TextView) findViewById(R.id.tv1);
		tv_1.setText("加入套餐");
		// Each screen starts with an empty pending list; earlier picks live only in
		// FdApplication.dandianlist.
		dandianlist = new ArrayList<AppTianJiaDanDian>();
		// When the global cart already has picks, the first pick's lease_time sets the day label,
		// calendar text and pre-selected dates; three comma-separated dates give "3天" and
		// date_nums 3.
		if (FdApplication.dandianlist.size() > 0) {
			String[] tianshu = FdApplication.dandianlist.get(0).getLease_time().split(",");
			tv_days.setText(tianshu.length + "天");
			et_calendar.setText(FdApplication.dandianlist.get(0).getLease_time());
			date_nums = tianshu.length;
			for (int i = 0; i < tianshu.length; i++) {
				System.out.println(tianshu[i]);
				Date date = null;
				try {
					date = format.parse(tianshu[i]);
				} catch (ParseException e) {

					e.printStackTrace();
					// A date that fails to parse is left out of the selection but still counted in
					// tianshu.length.
					continue;
				}
				selectedDateList.add(date);
			}
		}
	}

	protected void initHead() {
		setleftBtn();

		shop = (AppShopHome) getIntent().getSerializableExtra("shop");
		try {
			// A wrong type throws ClassCastException, and a null extra throws on getPacketNo; both
			// land in the catch that reads pack, and is_xiugai stays false.
			appPacKet = (AppPacKet) getIntent().getSerializableExtra("object");
			is_xiugai = true;
			// Asks for the product numbers already in this packet; noXuan is set only when the
			// answer arrives, so until then the plus button checks nothing.
			RequestParams requestParams = new RequestParams(
					"http://shop.example:8080/app/api/equipment/selectPkStr");
			requestParams.addQueryStringParameter("memberNo",
					AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
			requestParams.addQueryStringParameter("pkNo", appPacKet.getPacketNo());
			requestParams.addQueryStringParameter("status", "1");
			x.http().post(requestParams, new CommonCallback<String>() {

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
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						noXuan = jsonObject.getString("productAll").split(",");
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			pack = (AppGetPkByShopAndMenuId) getIntent().getSerializableExtra("object");
		}
		setSearch(shop.getShopNo(),"equipment");
		zhekou = getIntent().getStringExtra("zhekou");
		// The extra is expected as {"dayList":"3,7","discountMap":{"3":"90","7":"80"}}, with one
		// map key per listed threshold.
		try {
			if (zhekou != null) {
				System.out.println(zhekou);
				JSONObject jsonObject = new JSONObject(zhekou);
				String dayString = jsonObject.getString("dayList");
				// An empty day list returns early, which leaves zekou at 100 (no discount).
				if (TextUtils.isEmpty(dayString)) {
					return;
				}
				zhekouqujian = dayString.split(",");
				JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
				if (!TextUtils.isEmpty(keyvalue.toString())) {
					for (int i = 0; i < zhekouqujian.length; i++) {
						KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
						zhekoulist.add(keyValue2);
					}
				}
				if (zhekouqujian == null) {
					return;
				}
				// Every threshold at or below the static day count overwrites zekou, so with
				// ascending thresholds the largest one reached wins: with "3,7", 5 days gives 90
				// and 8 days gives 80.
				for (int i = 0; i < zhekouqujian.length; i++) {
					if (!TextUtils.isEmpty(zhekouqujian[i])) {
						if (CarMoviesPackageActivity.date_nums >= Integer.parseInt(zhekouqujian[i])) {
							KeyValue keyValue = zhekoulist.get(i);
							for (int j = 0; j < zhekouqujian.length; j++) {
								if (keyValue.key.equals(zhekouqujian[i])) {
									zekou = Double.parseDouble(keyValue.getValueStrOrNull());
								}
							}
						}
					}
				}
			} else {
				// With no extra, the tiers come from the server, which also locks the calendar row
				// until they arrive.
				getShopZhekou();
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	protected void initView() {
		// The request runs first and both adapters start over empty lists; case 1053 fills them
		// and notifies.
		getNewList();

		notifyLeftDataSetChanged();
		notifyRightDataSetChanged();

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Creates the right adapter, whose rows show one item with its discounted daily price, its
	 * count and plus and minus buttons. Counts come from the bean, so they survive scrolling and
	 * category switches.
	 */
	private void notifyRightDataSetChanged() {
		adapter = new ListViewAdapter(list, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, final int position) {

				final AppDanDian singleBean = (AppDanDian) adapter.getItem(position);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						getH(0.086));
				final PackageHolder packHolder;
				// Holder pattern: inflate once and keep the found views in the tag for recycled
				// rows.
				if (convertView == null) {
					convertView = LayoutInflater.from(CarTianJiaDanDianActivity.this)
							.inflate(R.layout.single_equipments_list_item, null);
					packHolder = new PackageHolder();
					packHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
					packHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					packHolder.iv_reduction = (ImageView) convertView.findViewById(R.id.iv_reduction);
					packHolder.iv_plus = (ImageView) convertView.findViewById(R.id.iv_plus);
					packHolder.tv_digital = (TextView) convertView.findViewById(R.id.tv_digital);
					packHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					packHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
					packHolder.tv_zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
					convertView.setTag(packHolder);
				} else {
					packHolder = (PackageHolder) convertView.getTag();
				}
				if (packHolder != null) {
					ImageLoaderUtils.getInstance().display(packHolder.iv_image, "http://203.0.113.10/upload"+singleBean.getImg(),
							R.drawable.pic_tu_three);
					packHolder.tv_name.setText(singleBean.getName());
					// A discount applies only when zekou is not 100 and the item's discountstatus
					// is "1"; price 50 with zekou 80 shows "40.0元/天" and "8.0折".
					if (zekou != 100) {
						if (singleBean.getDiscountstatus().equals("1")) {
							double tt = zekou / 100;
							BigDecimal bigDecimal = new BigDecimal(tt);
							packHolder.tv_price
									.setText(new StringBuilder(String.valueOf((singleBean.getPrice().multiply(bigDecimal)).doubleValue()))
											.append("元/天").toString());
							packHolder.tv_zhekou.setVisibility(View.VISIBLE);
							packHolder.tv_zhekou.setText(new StringBuilder(String.valueOf(zekou / 10)).append("折").toString());
						} else {
							packHolder.tv_price.setText(singleBean.getPrice() + "元/天");
							packHolder.tv_zhekou.setVisibility(View.GONE);
						}
					} else {
						packHolder.tv_price.setText(singleBean.getPrice() + "元/天");
						packHolder.tv_zhekou.setVisibility(View.GONE);
					}
					packHolder.tv_digital.setText(new StringBuilder(String.valueOf(singleBean.getNums())).toString());

					// Image, name and price all open the detail screen in view-only mode
					// ("chakan"); only the image tap also passes the selected dates.
					packHolder.iv_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object", (Serializable) list.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							bundle.putSerializable("selectedDateList", (Serializable) selectedDateList);
							AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
						}
					});
					packHolder.tv_name.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object", (Serializable) list.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
						}
					});
					packHolder.tv_price.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object", (Serializable) list.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
						}
					});
					packHolder.iv_reduction.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The current count is read back from the row text; at zero the tap
							// does nothing.
							int digital = Integer.parseInt(packHolder.tv_digital.getText().toString());
							if (digital != 0) {
								packHolder.tv_digital.setText((digital - 1) + "");
								// The row turns gray when its count reaches zero.
								if (digital - 1 <= 0) {
									packHolder.rl_bg
											.setBackgroundColor(getResources().getColor(R.color.leftlv_tv_no));
								}

								// Takes away one unit's share, matching the plus path: price 50,
								// zekou 80 and 3 days subtract 120.
								total_nums--;
								if (zekou != 100) {
									if (singleBean.getDiscountstatus().equals("1")) {
										double tt = zekou / 100;
										BigDecimal bigDecimal = new BigDecimal(tt);
										total_prices = total_prices.subtract(singleBean.getPrice()
												.multiply(bigDecimal).multiply(new BigDecimal(CarMoviesPackageActivity.date_nums)));
									} else {
										total_prices = total_prices
												.subtract(singleBean.getPrice().multiply(new BigDecimal(CarMoviesPackageActivity.date_nums)));
									}
								} else {
									total_prices = total_prices
											.subtract(singleBean.getPrice().multiply(new BigDecimal(CarMoviesPackageActivity.date_nums)));
								}
								cart_num.setText(String.valueOf(total_nums));
								// Decrements the matching pick and removes it at zero, so the
								// pending list holds no zero-count entries.
								for (int i = 0; i < dandianlist.size(); i++) {
									AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
									if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {
										appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum() - 1);
										if (appTianJiaDanDian.getProductnum() == 0) {
											dandianlist.remove(appTianJiaDanDian);
										}
										break;
									}
								}
								cart_price.setText(new StringBuilder(String.valueOf(df.format(total_prices.doubleValue()))).append("元")
										.toString());
								// The badge hides and the plus icon resets when nothing is picked
								// or no days are set.
								if (total_nums <= 0 || date_nums <= 0) {
									cart_num.setVisibility(View.INVISIBLE);
									iv_tianjia_jiahao.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_n));
								}

								((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position)).jianNums();
							}
						}
					});

					packHolder.iv_plus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// A price whose whole part is zero counts as not bookable online; 0.5
							// gives longValue 0 and opens the message popup.
							if (singleBean.getPrice().longValue() == 0) {
								mess = "不支持线上购买";
								new PopupWindows2(CarTianJiaDanDianActivity.this, ll_buy_now);
								return;
							}
							// 校验
							if (noXuan != null) {

								for (int i = 0; i < noXuan.length; i++) {
									if (singleBean.getEqNo().equals(noXuan[i])) {
										AppCore.getInstance().toast("已填加过！");
										return;
									}
								}

							}
							// 可以添加
							final int digital = Integer.parseInt(packHolder.tv_digital.getText().toString());
							// Asks whether the stock covers one more unit than the current count
							// over the chosen dates.
							RequestParams requestParams = new RequestParams(
									"http://shop.example:8080/app/api/stock/countForOne");
							requestParams.addQueryStringParameter("equipmentNo", singleBean.getEqNo());
							requestParams.addQueryStringParameter("times", CarMoviesPackageActivity.date_text);
							requestParams.addQueryStringParameter("productNum",
									(singleBean.getNums() + 1) + "");
							ApiHttpUtils.getInstance().doPost(requestParams, new IOAuthCallBack() {

								@Override
								public void getIOAuthCallBack(AppResponse appResponse) {
									// An empty message means the stock suffices. All counting
									// happens in this callback, so the row updates only after the
									// server replies; a non-empty message is shown and nothing
									// changes.
									if (TextUtils.isEmpty(appResponse.getMsg())) {
										// Increments the existing pick for this product, or
										// creates one with count 1 and unit "天".
										boolean yiyang = false;
										AppTianJiaDanDian appTianJiaDanDian;
										for (int i = 0; i < dandianlist.size(); i++) {
											appTianJiaDanDian = dandianlist.get(i);
											if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {
												yiyang = true;
												appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum() + 1);
												break;
											}
										}
										if (!yiyang) {
											appTianJiaDanDian = new AppTianJiaDanDian();
											appTianJiaDanDian.setProductno(singleBean.getEqNo());
											appTianJiaDanDian.setProductname(singleBean.getName());
											appTianJiaDanDian.setProductnum(1);
											appTianJiaDanDian.setPrice(singleBean.getPrice().longValue());
											appTianJiaDanDian.setUnit("天");
											if (singleBean.getDiscountstatus().equals("1")) {
												// String.valueOf on a double writes 80 as "80.0";
												// undiscounted items carry "100" and status "0".
												appTianJiaDanDian.setDiscount(new StringBuilder(String.valueOf(zekou)).toString());
												appTianJiaDanDian.setDiscountstatus("1");
											} else {
												appTianJiaDanDian.setDiscount("100");
												appTianJiaDanDian.setDiscountstatus("0");
											}
											dandianlist.add(appTianJiaDanDian);
										}

										// The count is read again from the text here, not from the
										// earlier digital snapshot.
										packHolder.tv_digital.setText((Integer.parseInt(packHolder.tv_digital.getText().toString()) + 1) + "");
										total_nums++;
										cart_num.setText(String.valueOf(total_nums));
										// Adds one unit's price times discount fraction times the
										// static day count.
										if (zekou != 100) {
											if (singleBean.getDiscountstatus().equals("1")) {
												double tt = zekou / 100;
												BigDecimal bigDecimal = new BigDecimal(tt);
												total_prices = total_prices.add(singleBean.getPrice().multiply(bigDecimal)
														.multiply(new BigDecimal(CarMoviesPackageActivity.date_nums)));
											} else {
												total_prices = total_prices
														.add(singleBean.getPrice().multiply(new BigDecimal(CarMoviesPackageActivity.date_nums)));
											}
										} else {
											total_prices = total_prices
													.add(singleBean.getPrice().multiply(new BigDecimal(CarMoviesPackageActivity.date_nums)));
										}
										cart_price.setText(new StringBuilder(String.valueOf(df.format(total_prices.doubleValue())))
												.append("元").toString());
										cart_num.setVisibility(View.VISIBLE);
										// The plus icon is highlighted only when this screen's day
										// count is positive.
										if (date_nums > 0) {
											if (date_nums > 0) {
												iv_tianjia_jiahao
														.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_h));
											}
										}

										((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position)).jiaNums();
									} else {
										AppCore.getInstance().openErrorTip(CarTianJiaDanDianActivity.this,
												appResponse.getMsg());
									}
								}

							});
						}
					});
				}
				convertView.setLayoutParams(layoutParams);
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		listview.setDividerHeight(1);
		listview.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Locks the calendar row, fetches the shop's discount tiers, sets zekou and redraws the rows.
	 * The calendar unlocks only after a successful parse.
	 */
	private void getShopZhekou() {
		ll_calendar.setEnabled(false);
		RequestParams params = new RequestParams(
				"http://shop.example:8080/app/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				AppCore.getInstance().toast("获取店铺折扣失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0 + "======zhekou");
				// Records that the discount query returned, before any parsing.
				chaZheKou = true;
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject data = jsonObject.getJSONObject("data");
					ddDiscountAll = data.getJSONObject("ddDiscountAll");
					tcDiscountAll = data.getJSONObject("tcDiscountAll");

					try {
						zhekouqujian = ddDiscountAll.getString("dayList").split(",");
						JSONObject keyvalue = ddDiscountAll.getJSONObject("discountMap");

						// Keeps zhekoulist in the same order as the thresholds, so index i pairs
						// them.
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
					// Same rule as initHead: the last threshold at or below the static day count
					// decides zekou.
					for (int i = 0; i < zhekouqujian.length; i++) {
						if (!TextUtils.isEmpty(zhekouqujian[i])
								&& CarMoviesPackageActivity.date_nums >= Integer.parseInt(zhekouqujian[i])) {
							zekou = Double.parseDouble(zhekoulist.get(i).getValueStrOrNull());
						}
					}
					// Redraws the rows so prices and labels use the new zekou.
					adapter.notifyDataSetChanged();
					ll_calendar.setEnabled(true);
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});
	}

	// 左边listview的数据适配器
	private void notifyLeftDataSetChanged() {
		// Creates the category adapter; the selected category gets the highlight background and
		// white text.
		adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, int position) {
				final AppDanDianFenLei singleBean = (AppDanDianFenLei) adapter_left.getItem(position);

				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						getH(0.074));
				final PackageHolder packHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(CarTianJiaDanDianActivity.this).inflate(R.layout.packet_left_list_item,
							null);
					packHolder = new PackageHolder();
					packHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
					packHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(packHolder);
				} else {
					packHolder = (PackageHolder) convertView.getTag();
				}
				if (packHolder != null) {
					packHolder.tv_name.setText(singleBean.getMenuName());
					if (singleBean.getIsSelected()) {
						packHolder.rl_bg.setBackgroundResource(R.color.leftlv_bg);
						packHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
					} else {
						packHolder.rl_bg.setBackgroundResource(R.color.leftlv_tv_no);
						packHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color));
					}
				}
				convertView.setLayoutParams(layoutParams);
				return convertView;
			}
		});

		listview_left.setAdapter(adapter_left);

		listview_left.setIsTOUP(false);
		listview.setIsTOUP(false);

		listview_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Row positions run one ahead of list_left indices here, so tapping position 1
				// picks the first category.
				AppDanDianFenLei all = (AppDanDianFenLei) list_left.get(position - 1);
				selet_type = position - 1;
				// Marks only the tapped category as selected, so one row keeps the highlight.
				for (int i = 0; i < list_left.size(); i++) // 只选中点击项
					((AppDanDianFenLei) list_left.get(i)).setIsSelected(i == position - 1);

				adapter_left.notifyDataSetChanged();
				// Refills the shared list in place; the right adapter holds that list, so a notify
				// is enough.
				list.clear();
				List<AppDanDian> equips = all.getList();
				if (equips != null && equips.size() > 0) {
					for (AppDanDian e : equips) {
						list.add(e);
					}
				}
				adapter.notifyDataSetChanged();
				if (list.size() > 0) {
				} else {
					list.clear();
				}
			}
		});
	}

	/**
	 * Shows the loading state and requests every item for the shop. The result is stored and
	 * passed to the handler as code 1053, and apiMessage updates the lists from it.
	 */
	private void getNewList() {
		listview_left.setVisibility(View.VISIBLE);
		listview.setVisibility(View.VISIBLE);
		listview.setBackgroundColor(Color.WHITE);
		loadingll.setVisibility(View.VISIBLE);
		AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams params = new RequestParams("http://shop.example:8080/app/api/equipment/getEqAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		List<AppShopFenLei> list = shop.getList();
		// Adds pointId from the shop category named "单点类"; with no such category, no pointId is
		// sent.
		for (int i = 0; i < list.size(); i++) {
			AppShopFenLei appShopFenLei = list.get(i);
			if (appShopFenLei.getName().equals("单点类")) {
				params.addQueryStringParameter("pointId", appShopFenLei.getId());
			}
		}
		ApiHttpUtils.getInstance().doPost3(params, new IORetCallBack() {

			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				appRespondeRet1 = appRespondeRet;
				handler.sendEmptyMessage(1053);
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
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

	/**
	 * Full-screen calendar popup with multiple selection, pre-filled with selectedDateList and
	 * also given noStockDateList.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_calendar, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is needed so that focus and outside touches can dismiss the
			// popup.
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
			// Tomorrow is the first selectable day and one year from now is the last.
			Date tomorrow_date = new Date();
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow_date = tomorrow_calendar.getTime();
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);

			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Full-screen popup that shows mess, which is read once at construction, so callers must set
	 * mess before creating it.
	 */
	public class PopupWindows2 extends PopupWindow {

		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			tv_mess.setText(mess);
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			// The number to dial is whatever text the layout puts in tv_phone.
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for confirmation before ACTION_CALL, which needs the call-phone
					// permission.
					alertDialog = new AlertDialog.Builder(CarTianJiaDanDianActivity.this).setMessage("\n是否拨打商家电话\n")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
									startActivity(intent);
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1022:
			try {
				AppCore.getInstance().progressDialogHide();
				// Status "1" opens a dialog whose positive button switches MainActivity to
				// fragment 1.
				if (appApiResponse.getStatus().equals("1")) {
					alertDialog = new AlertDialog.Builder(this).setMessage("\n\u9354\u72b2\u53c6\u7490\ue160\u58bf\u675e\ufe3d\u579a\u9354\u71c2\u7d1d\u95c7\ufffd\u7455\u4f78\u58a0\u5bf0\ufffd\u7490\ue160\u58bf\u675e\ufe3d\u7161\u942a\u5b2a\u60a7\u951b\u7105n")
							.setPositiveButton("\u7ead\ue1bc\u757e", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
									MainActivity mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
									mainActivity.setShowFragment(1);
								}
							}).setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(this);
				} else {
					// Any other status shows the server message in the popup anchored at the
					// add-to-cart area.
					mess = appApiResponse.getMsg();
					new PopupWindows2(this, ll_add_cart);
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		case 1026:
			try {
				AppCore.getInstance().progressDialogHide();
				// On success the data is parsed into an order pay response and handed to the pay
				// screen.
				if (appApiResponse.getStatus().equals("1")) {
					AppOrderPayResponse appOrderPayResponse = (AppOrderPayResponse) GsonUtils.getInstance().fromJson(
							appApiResponse.getData().toString(), new TypeToken<AppOrderPayResponse>() {
							}.getType());
					Bundle bundle = new Bundle();

					bundle.putSerializable("object", appOrderPayResponse);
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("您的账号已在其他设备登陆");
					appSessionErrorLogout(this);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows2(this, ll_buy_now);
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		case 1033:
			try {
				AppCore.getInstance().progressDialogHide();
				// Days with stock at or below zero are dropped from the selection and listed as
				// having no stock; the calendar row unlocks.
				if (appApiResponse2.getStatus().equals("1")) {
					ll_calendar.setEnabled(true);
					List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils.getInstance().fromJson(
							appApiResponse2.getData().toString(), new TypeToken<List<AppStockListResponse>>() {
							}.getType());
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						if (stock.getStock().intValue() <= 0) {
							// A time that fails to parse throws to the outer catch, which stops
							// the loop partway and shows the error tip.
							if (selectedDateList.contains(format.parse(stock.getTime()))) {
								selectedDateList.remove(format.parse(stock.getTime()));
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
				} else if (appApiResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		case 1053:
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				loadingll.setVisibility(View.GONE);
				System.out.println(appRespondeRet1.getData());
				// ret "0" means success; null data or the text "null" returns with only the
				// loading state hidden.
				if (appRespondeRet1.getRet().equals("0")) {
					if (appRespondeRet1.getData() == null||"null".equals(appRespondeRet1.getData())) {
						return;
					}
					AppDanDianQuanBu quanBu = GsonUtils.getInstance().fromJson(appRespondeRet1.getData(),
							AppDanDianQuanBu.class);
					list_left.clear();
					for (AppDanDianFenLei all : quanBu.getList()) {
						list_left.add(all);
					}
					// The first category starts selected and fills the right list, matching the
					// default selet_type of 0.
					if (list_left.size() > 0) {
						((AppDanDianFenLei) list_left.get(0)).setIsSelected(true);
					}
					adapter_left.notifyDataSetChanged();
					list.clear();
					if (list_left.size() > 0) {
						List<AppDanDian> equips = ((AppDanDianFenLei) list_left.get(0)).getList();
						if (equips != null && equips.size() > 0) {
							for (AppDanDian e : equips) {
								list.add(e);
							}
						}
					}
					adapter.notifyDataSetChanged();
					// After a successful load the shop's transaction notes open over the list.
					new PopupWindows3(CarTianJiaDanDianActivity.this, listview);
				} else if (appRespondeRet1.getRet().equals("2000")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(context);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					list.clear();
					// On other codes the right list is cleared and the error button is shown.
					errrbutton.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}

	// 获取库存
	private void getNoStockList() {
		// Requires a token. The request sends the shop number as productNo, and the result arrives
		// as handler code 1033, which also hides the progress dialog shown after dispatch.
		if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
			AppCore.getInstance().toast("请登录");
		} else {
			RequestParams params2 = new RequestParams("http://shop.example:8080/app/api/stock/count");
			params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			params2.addQueryStringParameter("productType", CollectType.equipment.toString());
			params2.addQueryStringParameter("productNo", shop.getShopNo());
			ApiHttpUtils.getInstance().doPost(params2, new IOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse2 = appResponse;
					handler.sendEmptyMessage(1033);
				}
			});

			AppCore.getInstance().submitProgressDialogShow(this);
		}
	}

	/**
	 * Full-screen popup that loads the shop's transaction notes page in a WebView; either button
	 * dismisses it.
	 */
	public class PopupWindows3 extends PopupWindow {

		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows3(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_webview, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView app_title_context = (TextView) view.findViewById(R.id.app_title_context);
			app_title_context.setText("交易说明");
			WebView webview = (WebView) view.findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			// Links open inside this WebView rather than in an outside browser.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			// The shop number is appended as the shopNo query parameter.
			webview.loadUrl("http://shop.example:8080/app/wap/equipmentExplain?shopNo=" + shop.getShopNo());

			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

}
