/*
 * Lets the user pick single rental equipment items, grouped by category, either to add to a
 * package being assembled or to order directly. On creation it requests the shop's categories and
 * items, a per-day discount schedule unless one arrives in the intent, and, when editing an
 * existing package, the item numbers already in it; each reply is stored in a field and handled by
 * code in apiMessage. Plus and minus taps on an item keep the local selection dandianlist, the
 * running count and the running price in step, and the plus path first asks the server for stock
 * over the chosen dates. Adding to the package merges dandianlist into the application-wide
 * FdApplication.dandianlist by product number, while direct purchase serialises dandianlist into a
 * JSON array and posts it. Day counts and date text are read from static fields of
 * CarMoviesPackageActivity, so that screen must set them before this one is used.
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
import android.view.ViewGroup;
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
import com.belriria.yingbao.bean.AppAllPacketResponse;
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
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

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
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen whose views are injected from the annotated layout; the fields below hold the selection
 * state shared by the two list adapters, the popups and the network callbacks.
 */
@ContentView(R.layout.activity_tianjiadandian)
public class TianJiaDanDianActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;// 加入套餐
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;// 立即购买
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	private AppShopHome shop;
	private AppGetPkByShopAndMenuId pack;
	/**
	 * Raw discount JSON passed in the intent under "zhekou", holding dayList and discountMap, and
	 * forwarded unchanged to the item detail screen; when it is null, initHead fetches the shop's
	 * discounts instead.
	 */
	private String zhekou = "";
	private JSONObject ddDiscountAll = new JSONObject();
	private JSONObject tcDiscountAll = new JSONObject();
	/**
	 * Set once the shop discount request has succeeded.
	 */
	private boolean chaZheKou = false;
	private String jiaoyishuoming = "";
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;// 标记数量
	@ViewInject(R.id.cart_price)
	private TextView cart_price;// 标记钱数

	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;

	@ViewInject(R.id.iv_tianjia_jiahao)
	private ImageView iv_tianjia_jiahao;

	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;

	private List<ShopCarEquipmentDTO> listqq;
	/**
	 * While still true at onDestroy, the shared FdApplication.dandianlist is cleared; it is turned
	 * off once items are merged into the package, or when the screen opens with a shared selection
	 * already present, so that selection survives.
	 */
	private boolean tianjia = true;
	@ViewInject(R.id.listview_left)
	private PullToRefreshListView listview_left;// listview
	private ListViewAdapter adapter_left;// 适配器

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;// listview
	private ListViewAdapter adapter;// 适配器
	private AppMenuListNewResponse menu;
	private String mess = "";
	/**
	 * Items of the highlighted category shown on the right; the entries are the same AppDanDian
	 * objects held by that category in list_left, so a count change made through either reference
	 * is seen by both.
	 */
	private List<Object> list = new ArrayList<Object>();// 装适配器的数组
	/**
	 * Categories (AppDanDianFenLei) shown on the left, each carrying its own item list and
	 * selected flag.
	 */
	private List<Object> list_left = new ArrayList<Object>();// 装适配器的数组
	/**
	 * Running count and price of the selection; the price is the sum of daily price, discount
	 * factor and package day count over every added unit.
	 */
	private int total_nums = 0;// 总数量
	private BigDecimal total_prices = new BigDecimal(0);// 总价格
	/**
	 * Starts from the package screen's day count, and onCreate replaces it with the number of
	 * dates stored on an existing shared selection; it gates the add and buy buttons, while the
	 * price arithmetic reads CarMoviesPackageActivity.date_nums directly.
	 */
	private int date_nums = CarMoviesPackageActivity.date_nums;// 租赁天数
	/**
	 * Index into list_left of the highlighted category; it starts at 0, matching the first
	 * category being selected after the list loads.
	 */
	private Integer selet_type = 0;
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	// calendar
	private AlertDialog alertDialog;
	/**
	 * Dates preselected in the calendar; onCreate fills them from the stored lease time, and stock
	 * results remove sold-out days.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Sold-out dates from the stock reply, handed to the calendar when it opens.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Context context = this;
	/**
	 * Discount as a percentage of the full price, where 100 means no discount; for example 80
	 * shows prices at 0.8 times and the label 8.0折.
	 */
	private double zekou = 100;
	/**
	 * Day thresholds split from the comma-separated dayList, e.g. "3,7" gives thresholds 3 and 7.
	 */
	private String[] zhekouqujian;
	private AppPacKet appPacKet;
	/**
	 * True once the intent's object has been read as an AppPacKet, i.e. an existing package is
	 * being edited.
	 */
	private boolean is_xiugai = false;
	/**
	 * Filled from the comma-separated productAll string of the server reply; plus taps on any of
	 * these numbers are refused.
	 */
	private String[] noXuan;// 不可选中的器材编号
	protected AppResponse appApiResponse2;
	/**
	 * Each product number appears here at most once, because plus taps increment an existing entry
	 * and minus taps remove an entry when its count reaches 0.
	 */
	private List<AppTianJiaDanDian> dandianlist;// 用于存放选中的器材详情列表
	private AppRespondeRet appRespondeRet1;
	/**
	 * Threshold-to-percent pairs built in the same order as zhekouqujian, so index i in one
	 * matches index i in the other.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	@ViewInject(R.id.tv1)
	private TextView tv1;
	
	/**
	 * The calendar icon opens the date popup; add-to-package and buy-now both need at least one
	 * selected item and a positive day count, checked in that order, so the missing-item message
	 * wins when both are missing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rili:// 日历
			// The keyboard is hidden first so it does not cover the full-screen calendar popup.
			hideKeyboard();
			new PopupWindows(TianJiaDanDianActivity.this, et_calendar);
			break;
		case R.id.ll_add_cart:// 加入套餐
					if (total_nums > 0) {
						if (date_nums > 0) {
							add_equipment_cart();
						} else {
							AppCore.getInstance().openErrorTip(
									TianJiaDanDianActivity.this,
									"请先选择时间！");
						}
					} else {
						AppCore.getInstance().openErrorTip(
								TianJiaDanDianActivity.this, "请添加商品！");
					}

			break;
		case R.id.ll_buy_now:// 立即购买
			
			if (total_nums > 0) {
					if (date_nums > 0) {
						add_equipment_order();
					} else {
						AppCore.getInstance().openErrorTip(
								TianJiaDanDianActivity.this, "请选择时间！");
					}
			} else {
				AppCore.getInstance().openErrorTip(
						TianJiaDanDianActivity.this, "请添加商品！");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Merges the local selection into the shared package list, matching by product number and
	 * summing counts, so adding 2 of an item already present with 1 leaves one shared entry with
	 * 3. Every local entry also takes the current date text from CarMoviesPackageActivity as its
	 * lease time.
	 */
	private void add_equipment_cart() {

		// Cleared so onDestroy keeps the shared list that was just filled.
		tianjia = false;
		if (is_xiugai) {
			
			// In edit mode the screen stays open, so this can run more than once; the identity
			// check stops an entry that an earlier call appended to the shared list from being
			// added onto its own count.
			for (int i = 0; i < dandianlist.size(); i++) {
				boolean yiyang = false;
				AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
				appTianJiaDanDian.setLease_time(CarMoviesPackageActivity.date_text);
				for (int j = 0; j < FdApplication.dandianlist.size(); j++) {//判断是否已加已选中的商品中
					AppTianJiaDanDian appTianJiaDanDian2 = FdApplication.dandianlist
							.get(j);
					if (appTianJiaDanDian2 == appTianJiaDanDian) { // merged by an earlier tap
						yiyang = true;
						break;
					}
					// A matching shared entry gains the local count and both entries take the
					// current date text, so a changed day selection reaches items added earlier.
					if(appTianJiaDanDian.getProductno().equals(appTianJiaDanDian2.getProductno())){//器材已加入
						yiyang = true;
						appTianJiaDanDian2.setProductnum(appTianJiaDanDian2.getProductnum() + appTianJiaDanDian.getProductnum());
						//更改租赁时间，根据修改的天数
						appTianJiaDanDian2.setLease_time(CarMoviesPackageActivity.date_text);
						appTianJiaDanDian.setLease_time(appTianJiaDanDian2.getLease_time());
					}else{//器材未加入
						//修改租赁时间
						appTianJiaDanDian.setLease_time(CarMoviesPackageActivity.date_text);
					}
				}
				// Unmatched entries are appended as the same object, so later changes through
				// dandianlist also show in the shared list.
				if(!yiyang){
					FdApplication.dandianlist.add(appTianJiaDanDian);
				}
			}
		} else {
			
			for (int i = 0; i < dandianlist.size(); i++) {
				boolean yiyang = false;
				AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
				appTianJiaDanDian.setLease_time(CarMoviesPackageActivity.date_text);
				for (int j = 0; j < FdApplication.dandianlist.size(); j++) {//判断是否已加已选中的商品中
					AppTianJiaDanDian appTianJiaDanDian2 = FdApplication.dandianlist
							.get(j);
					// For a new package the screen closes right after this, so each local entry is
					// merged only once and no identity check is needed.
					if(appTianJiaDanDian.getProductno().equals(appTianJiaDanDian2.getProductno())){//器材已加入
						yiyang = true;
						appTianJiaDanDian2.setProductnum(appTianJiaDanDian2.getProductnum() + appTianJiaDanDian.getProductnum());
					}
				}
				if(!yiyang){
					FdApplication.dandianlist.add(appTianJiaDanDian);
				}
			}

		}
		// Only a new package closes the screen here; in edit mode it stays open for further
		// changes.
		if(!is_xiugai){
			finish();
		}
		
	}
	/**
	 * Discards the shared selection unless tianjia was turned off, so leaving without adding
	 * anything does not keep a half-built list.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tianjia){
			FdApplication.dandianlist.clear();
		}
	}
	/**
	 * Serialises each entry with a positive count as a JSON object followed by a comma, writing
	 * every value as a quoted string; entries with count 0 are skipped and a null list gives an
	 * empty string. dayNum comes from date_nums and leaseTime from the package screen's date text.
	 */
	private String addShopCarString2(List<AppTianJiaDanDian> lis) {
		if (lis != null) {
			StringBuilder sb = new StringBuilder();

			for (AppTianJiaDanDian e : lis) {
				if (e.getProductnum() > 0) {
					sb.append("{");
					sb.append("\"productType\":").append("\"")
							.append(CollectType.equipment.toString())
							.append("\",");
					sb.append("\"productNo\":").append("\"")
							.append(e.getProductno()).append("\",");
					sb.append("\"thisid\":").append("\"")
					.append(e.getThisid()).append("\",");
					sb.append("\"parentid\":").append("\"")
					.append(e.getParentid()).append("\",");
					sb.append("\"discount\":").append("\"")
							.append(e.getDiscount()).append("\",");
					sb.append("\"productNum\":").append("\"")
							.append(e.getProductnum()).append("\",");
					sb.append("\"unit\":").append("\"").append(e.getUnit())
							.append("\",");
					sb.append("\"leaseTimeType\":").append("\"")
							.append(LeaseTimeType.days.toString())
							.append("\",");
					sb.append("\"dayNum\":").append("\"").append(date_nums)
							.append("\",");
					sb.append("\"leaseTime\":").append("\"")
							.append(CarMoviesPackageActivity.date_text)
							.append("\"");
					sb.append("},");
				}
			}

			return sb.toString();
		}
		return "";
	}

	// 直接下单
	private void add_equipment_order() {

		// Posts the member token with the whole selection as one form field; the reply is stored
		// in appApiResponse, and the 1026 branch of apiMessage opens the payment screen on
		// success.
		RequestParams params = new RequestParams(
				"http://rental.example:8080/app/api/order/equipmentDirectBuying");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		StringBuilder sb2 = new StringBuilder();
		sb2.append("[");
		sb2.append(addShopCarString2(dandianlist));
		// Removing the last character drops the trailing comma before the closing bracket, so two
		// entries become [{...},{...}]; the click handler only gets here when total_nums is above
		// zero.
		String s = new StringBuilder(sb2.toString().substring(0, sb2.toString().length()-1)).append("]").toString();
		params.addBodyParameter("equipmentDirectBuyingString", s);
		ApiHttpUtils.getInstance().doPost(params,
				new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse response) {
						appApiResponse = (AppResponse) response;
						handler.sendEmptyMessage(1026);
					}
				});
		// The progress dialog shown here is hidden by the 1026 branch once the reply arrives.
		AppCore.getInstance().submitProgressDialogShow(this);
	}
	
	
	

	/**
	 * Builds the same comma-terminated JSON entries from equipment info records with a positive
	 * count, taking leaseTime from the calendar text field instead of the package screen, and the
	 * discount from the raw zhekou string.
	 */
	private String addShopCarString(List<AppEquipmentInfoResponse> lis) {
		if (lis != null) {
			StringBuilder sb = new StringBuilder();
			List<AppTianJiaDanDian> alist = new ArrayList<AppTianJiaDanDian>();
			for (AppEquipmentInfoResponse e : lis) {
				if (e.getNums().intValue() > 0) {
					AppTianJiaDanDian ap = new AppTianJiaDanDian();
					sb.append("{");
					sb.append("\"productType\":").append("\"")
							.append(CollectType.equipment.toString())
							.append("\",");
					sb.append("\"productNo\":").append("\"")

							.append(e.getEquipmentNo()).append("\",");
					ap.setProductname(e.getName());
					ap.setProductno(e.getEquipmentNo());
					sb.append("\"productNum\":").append("\"")
							.append(e.getNums()).append("\",");
					ap.setProductnum(e.getNums());
					sb.append("\"unit\":").append("\"").append(e.getUnit())
							.append("\",");
					sb.append("\"leaseTimeType\":").append("\"")
							.append(LeaseTimeType.days.toString())
							.append("\",");
					sb.append("\"dayNum\":").append("\"").append(date_nums)
							.append("\",");
					ap.setDaynum(date_nums);
					sb.append("\"leaseTime\":").append("\"")
							.append(et_calendar.getText().toString())
							.append("\"");
					ap.setLease_time(et_calendar.getText().toString());
					ap.setPrice(e.getPrice().longValue());
					ap.setDiscount(new StringBuilder(String.valueOf(zhekou)).toString());

					sb.append("},");
					alist.add(ap);
				}
			}
			StringBuilder aa = new StringBuilder();
			for (int i = 0; i < alist.size(); i++) {
				aa.append(alist.get(i).toString());
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * initHead must run before initView because the list request in initView needs the shop read
	 * from the intent. When a shared selection already exists, its first entry's lease time, a
	 * comma-separated list of yyyy-MM-dd dates, sets the day label, date_nums and the calendar
	 * preselection: three dates give 3天 and date_nums 3.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();

		iv_rili.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		dandianlist = new ArrayList<AppTianJiaDanDian>();
		tv1.setText("加入套餐");
		if (FdApplication.dandianlist.size() > 0) {
			// The existing selection belongs to a package in progress, so it must not be cleared
			// when this screen closes.
			tianjia = false;
			
			String[] tianshu = FdApplication.dandianlist.get(0).getLease_time().split(",");
			tv_days.setText(new StringBuilder(String.valueOf(tianshu.length))
					.toString() + "天");// 设置日期天数
			et_calendar.setText(FdApplication.dandianlist.get(0).getLease_time());// 显示时间
			date_nums = tianshu.length;// 租赁天数
			for (int i = 0; i < tianshu.length; i++) {
				// A date that fails to parse is still added, as null.
				Date date = null;
				try {
					date = format.parse(tianshu[i]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				selectedDateList.add(date);
			}
		}
	}

	/**
	 * Reads the shop and package object from the intent, decides whether an existing package is
	 * being edited, and sets up the discount percentage.
	 */
	protected void initHead() {
		setleftBtn();

		shop = (AppShopHome) getIntent().getSerializableExtra("shop");
		// A successful cast to AppPacKet marks edit mode and requests the product numbers already
		// in that package; when the extra is an AppGetPkByShopAndMenuId the cast throws and the
		// catch stores it in pack instead.
		try {// 修改
			appPacKet = (AppPacKet) getIntent().getSerializableExtra("object");
			is_xiugai = true;
			RequestParams params3 = new RequestParams(
					"http://rental.example:8080/app/api/equipment/selectPkStr");// 单点
			params3.addQueryStringParameter("memberNo",AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
			params3.addQueryStringParameter("pkNo", appPacKet.getPacketNo());
			params3.addQueryStringParameter("status","1");
			// Errors and cancellation are ignored, which leaves noXuan null so no product is
			// refused.
			x.http().post(params3, new org.xutils.common.Callback.CommonCallback<String>() {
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
				public void onSuccess(String arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						// productAll is a comma-separated list of equipment numbers; it becomes
						// noXuan.
						String string = jsonObject.getString("productAll");
						noXuan = string.split(",");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			pack = (AppGetPkByShopAndMenuId) getIntent().getSerializableExtra(
					"object");

		}
		setSearch(shop.getShopNo(), "equipment");
		zhekou = getIntent().getStringExtra("zhekou");
		try {
			// With discount JSON from the intent, every threshold in dayList that the package day
			// count reaches sets zekou from discountMap, so the last reached threshold in list
			// order wins: dayList "3,7" with 90 and 80 gives zekou 90 for 5 days, 80 for 10 days,
			// and leaves 100 for 2 days.
			if (zhekou != null) {
				System.out.println(zhekou);
				JSONObject jsonObject = new JSONObject(zhekou);
				String dayString = jsonObject.getString("dayList");
				if (!TextUtils.isEmpty(dayString)) {
					zhekouqujian = dayString.split(",");
					JSONObject keyvalue = jsonObject
							.getJSONObject("discountMap");
					// A JSONObject's text is at least "{}", so this test passes for any map that
					// was present, and a threshold missing from the map throws and ends the setup.
					if (!TextUtils.isEmpty(keyvalue.toString())) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i],
									keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}
					if (zhekouqujian != null) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							if (!TextUtils.isEmpty(zhekouqujian[i])) {
								if (CarMoviesPackageActivity.date_nums >= Integer
										.parseInt(zhekouqujian[i])) {
									// Index i of zhekoulist is the pair for threshold i because
									// both were filled in the same order.
									KeyValue keyValue = zhekoulist.get(i);
									for (int j = 0; j < zhekouqujian.length; j++) {
										if (keyValue.key
												.equals(zhekouqujian[i])) {
											zekou = Double.parseDouble(keyValue
													.getValueStrOrNull());
										}
									}
								}
							}
						}
					}
				}
			} else {
				// Without intent discounts, the shop's discount table is fetched and zekou keeps
				// its default of 100.
				getShopZhekou();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the item request and builds both adapters over lists that stay empty until the 1053
	 * branch of apiMessage fills them.
	 */
	protected void initView() {
		getNewList();

		notifyLeftDataSetChanged();
		notifyRightDataSetChanged();

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Builds the right-hand adapter over list. Each row shows an item's image, name, discounted or
	 * full daily price and the count held on the item, and wires detail navigation plus the minus
	 * and plus buttons that update dandianlist, total_nums and total_prices.
	 */
	private void notifyRightDataSetChanged() {
		// 适配器
		adapter = new ListViewAdapter(list, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, final int position) {

				final AppDanDian singleBean = (AppDanDian) adapter
						.getItem(position);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, getH(0.086));
				final PackageHolder packHolder;

				// Rows are recycled: a new view gets a holder stored as its tag, a reused view
				// returns that holder, so every listener is re-bound for the row's current item.
				if (convertView == null) {
					convertView = LayoutInflater.from(
							TianJiaDanDianActivity.this).inflate(
							R.layout.single_equipments_list_item, null);

					packHolder = new PackageHolder();
					packHolder.iv_image = (ImageView) convertView
							.findViewById(R.id.iv_image);
					packHolder.tv_price = (TextView) convertView
							.findViewById(R.id.tv_price);
					packHolder.iv_reduction = (ImageView) convertView
							.findViewById(R.id.iv_reduction);
					packHolder.iv_plus = (ImageView) convertView
							.findViewById(R.id.iv_plus);
					packHolder.tv_digital = (TextView) convertView
							.findViewById(R.id.tv_digital);
					packHolder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					packHolder.rl_bg = (RelativeLayout) convertView
							.findViewById(R.id.rl_bg);
					packHolder.tv_zhekou = (TextView) convertView
							.findViewById(R.id.tv_zhekou);
					convertView.setTag(packHolder);

				} else {
					packHolder = (PackageHolder) convertView.getTag();
				}
				if (packHolder != null) {
					ImageLoaderUtils.getInstance().display(
							packHolder.iv_image,
							"http://203.0.113.10/upload" + singleBean.getImg(),
							R.drawable.pic_tu_three);
					packHolder.tv_name.setText(singleBean.getName());
					// The discount applies only when zekou is not 100 and the item's
					// discountstatus is "1": a 50元 item at zekou 80 shows 40.0元/天 with the label
					// 8.0折.
					if (zekou != 100 && singleBean.getDiscountstatus().equals("1")) {
						double tt = zekou/100.0;
						BigDecimal bigDecimal = new BigDecimal(tt);
						packHolder.tv_price.setText(""
								+ singleBean.getPrice().multiply(bigDecimal)
										.doubleValue() + "元/天");
						packHolder.tv_zhekou.setVisibility(View.VISIBLE);
						packHolder.tv_zhekou.setText(zekou / 10 + "折");
					} else {
						packHolder.tv_price.setText(singleBean.getPrice()
								+ "元/天");
						packHolder.tv_zhekou.setVisibility(View.GONE);
					}
					packHolder.tv_digital.setText(new StringBuilder(String
							.valueOf(singleBean.getNums())).toString());// 数量

					// Image, name and price taps all open the item detail screen in view mode with
					// the item, shop and discount JSON; only the image tap also passes the
					// selected dates.
					packHolder.iv_image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object", (Serializable) list
									.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							bundle.putSerializable("selectedDateList",
									(Serializable) selectedDateList);
							AppCore.getInstance().openActivity(
									MoviesSingleActivity.class, bundle);
						}
					});
					packHolder.tv_name.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object", (Serializable) list
									.get(position));
							bundle.putSerializable("object2", shop);

							bundle.putString("zhekou", zhekou);
							AppCore.getInstance().openActivity(
									MoviesSingleActivity.class, bundle);
						}
					});
					packHolder.tv_price.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object", (Serializable) list
									.get(position));
							bundle.putSerializable("object2", shop);

							bundle.putString("zhekou", zhekou);
							AppCore.getInstance().openActivity(
									MoviesSingleActivity.class, bundle);
						}
					});

					packHolder.iv_reduction.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The count is read back from the row's label, so that label must hold
							// a plain integer; at zero a tap changes nothing.
							int digital = Integer.parseInt(packHolder.tv_digital
									.getText().toString());// 获取当前数量
							if (digital != 0) {

								packHolder.tv_digital
										.setText(new StringBuilder(String
												.valueOf(--digital)).toString());
								if (digital <= 0) {
									packHolder.rl_bg.setBackgroundColor(getResources()
											.getColor(R.color.leftlv_tv_no));
								}

								// The amount removed mirrors the plus path: daily price, times the
								// discount factor when it applies, times the package day count, so
								// 50 at zekou 80 over 3 days subtracts about 120.
								total_nums--;
								if (zekou != 100 && singleBean.getDiscountstatus().equals("1")) {
									double tt = zekou/100.0;
									BigDecimal bigDecimal = new BigDecimal(tt);
									total_prices = total_prices
											.subtract(singleBean.getPrice().multiply(bigDecimal)
													.multiply(
															new BigDecimal(
																	CarMoviesPackageActivity.date_nums)));// 租赁天数
								} else {
									total_prices = total_prices
											.subtract(singleBean.getPrice().multiply(
													new BigDecimal(
															CarMoviesPackageActivity.date_nums)));// 租赁天数
								}
							
								cart_num.setText(total_nums + "");
								// Only the first entry with a matching product number is
								// decremented, and it is removed once its count reaches 0.
								for (int i = 0; i < dandianlist.size(); i++) {
									AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
									if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {//商品匹配
									appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum() - 1);
										if(appTianJiaDanDian.getProductnum() == 0){
											dandianlist.remove(appTianJiaDanDian);
										}
										break;
									}
								}
								cart_price.setText(df.format(total_prices
										.doubleValue()) + "元");
								// The count badge is hidden and the add icon reset when nothing is
								// left or no days are chosen; afterwards the item inside the
								// highlighted category has its count lowered so a rebuilt row
								// shows the new value.
								if (total_nums <= 0 || date_nums <= 0) {
									cart_num.setVisibility(View.INVISIBLE);
									iv_tianjia_jiahao.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_n));
								}
								
								((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type))
										.getList().get(position)).jianNums();
								
							}
						}
					});
					// The asynchronous stock callback below needs a final reference to this row's
					// holder.
					final PackageHolder holder = packHolder;
					packHolder.iv_plus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// A zero price marks an item that cannot be bought online; the message
							// popup explains this and nothing is added.
							if (singleBean.getPrice().longValue() == 0L) {
								mess = "不支持线上购买";
								new PopupWindows2(
										TianJiaDanDianActivity.this,
										ll_buy_now);
							} else {
								final int digital = Integer
										.parseInt(holder.tv_digital.getText()
												.toString());// 获取当前数量
								// Adding needs package dates first; the stock check and the price
								// both use the day count and date text of
								// CarMoviesPackageActivity.
								if (CarMoviesPackageActivity.date_nums < 1) {
									AppCore.getInstance()
											.openErrorTip(
													TianJiaDanDianActivity.this,
													"请先选择套餐时间");
								} else {
									// While an existing package is being edited, products it
									// already holds are refused.
									if (noXuan != null) {
										for (int i = 0; i < noXuan.length; i++) {
											if (singleBean.getEqNo().equals(noXuan[i])) {
												AppCore.getInstance().toast("已填加过！");
												return;
											}
										}
									}
									// 判断库存
									RequestParams params = new RequestParams(
											"http://rental.example:8080/app/api/stock/countForOne");
									
									// Asks whether there is stock for one more unit over the
									// chosen dates; productNum is the item's current count plus
									// one, so with 2 already chosen it asks for 3.
									params.addQueryStringParameter(
											"equipmentNo",
											singleBean.getEqNo());
									params.addQueryStringParameter(
											"times",
											CarMoviesPackageActivity.date_text);
									params.addQueryStringParameter(
											"productNum",
											new StringBuilder(String.valueOf(singleBean.getNums() + 1)).toString());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {

												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													// An empty message means stock is available; any
													// text is shown as the error and the selection stays
													// unchanged.
													if (TextUtils.isEmpty(response
															.getMsg())) {
														// An existing entry for the product gains one unit;
														// otherwise a new entry with count 1, unit 天 and the
														// daily price is added.
														boolean yiyang = false;
														AppTianJiaDanDian appTianJiaDanDian = null;
														for (int i = 0; i < dandianlist.size(); i++) {
															appTianJiaDanDian = dandianlist.get(i);
															if(singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())){//器材已加入
																yiyang = true;
																appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum() + 1);
																break;
															}
														}
														if(!yiyang){
															appTianJiaDanDian = new AppTianJiaDanDian();
															appTianJiaDanDian.setProductno(singleBean.getEqNo());
															appTianJiaDanDian.setProductname(singleBean.getName());
															appTianJiaDanDian.setProductnum(1);
															appTianJiaDanDian.setPrice(singleBean.getPrice().longValue());
															appTianJiaDanDian.setUnit("天");
															// Discountable items record the current zekou as
															// their discount and others record 100 with status
															// 0; addShopCarString2 later sends this value.
															if (singleBean.getDiscountstatus().equals("1")) {
																appTianJiaDanDian.setDiscount(new StringBuilder(String.valueOf(zekou)).toString());
																appTianJiaDanDian.setDiscountstatus("1");
															}else{
																appTianJiaDanDian.setDiscount("100");
																appTianJiaDanDian.setDiscountstatus("0");
															}
															dandianlist.add(appTianJiaDanDian);
														}
														// The label is raised from its own text, since the
														// item's own count is only raised at the end of this
														// callback.
														holder.tv_digital.setText(new StringBuilder(String
																.valueOf(Integer.parseInt(holder.tv_digital.getText().toString()) + 1)).toString());
														total_nums++;// 记录总数量
														cart_num.setText(total_nums + "");
														// For example a 50元 item over 3 days adds about 120
														// at zekou 80, or 150 without a discount.
														if (zekou != 100 && singleBean.getDiscountstatus().equals("1")) {
															double tt = zekou/100.0;
															BigDecimal bigDecimal = new BigDecimal(tt);
															total_prices = total_prices
																	.add(singleBean
																			.getPrice()
																			.multiply(bigDecimal)
																			.multiply(
																					new BigDecimal(
																							CarMoviesPackageActivity.date_nums)));// 租赁天数
														} else {
															total_prices = total_prices
																	.add(singleBean
																			.getPrice()
																			.multiply(
																					new BigDecimal(
																							CarMoviesPackageActivity.date_nums)));// 租赁天数
														}
														cart_price
																.setText(df.format(total_prices
																		.doubleValue())
																		+ "元");

														cart_num.setVisibility(View.VISIBLE);
														if (date_nums > 0 && date_nums > 0) {
															iv_tianjia_jiahao.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_h));
														}
														
														((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type))
																.getList().get(position)).jiaNums();
														
													} else {
														AppCore.getInstance()
																.openErrorTip(
																		TianJiaDanDianActivity.this,
																		response.getMsg());
													}
												}
											});

								}
							}
						}
					});

				}

				// Row height comes from the params built above, so recycled rows keep the same
				// size.
				convertView.setLayoutParams(params);

				return convertView;
			}

		});

		listview.setAdapter(adapter);
		listview.setDividerHeight(1);
		listview.setBackgroundColor(Color.WHITE);
	}

	// 获取商家的各个折扣
	private void getShopZhekou() {
		// The calendar row stays disabled until the shop discounts arrive, and is re-enabled only
		// when the reply parses.
		ll_calendar.setEnabled(false);
		RequestParams params = new RequestParams(
				"http://rental.example:8080/app/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				AppCore.getInstance().toast("\u947e\u5cf0\u5f47\u6434\u6945\u6475\u93b6\u6a3b\u58b8\u6fb6\u8fab\u89e6");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0 + "======zhekou");
				chaZheKou = true;
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					jsonObject = jsonObject.getJSONObject("data");
					// The reply's data holds two tables: single-item discounts in ddDiscountAll,
					// which are applied here, and package discounts in tcDiscountAll.
					ddDiscountAll = jsonObject.getJSONObject("ddDiscountAll");

					tcDiscountAll = jsonObject.getJSONObject("tcDiscountAll");
					try {
						// dayList thresholds become zhekouqujian, each paired with its discountMap
						// value in zhekoulist; a missing key throws and leaves the list partly
						// filled, but the calendar is still re-enabled.
						String str = ddDiscountAll.getString("dayList");

						zhekouqujian = str.split(",");
						JSONObject keyvalue = ddDiscountAll
								.getJSONObject("discountMap");
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue = new KeyValue(zhekouqujian[i],
									keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (zhekouqujian != null) {
						for (int i = 0; i < zhekouqujian.length; i++) {
						}
					}

					ll_calendar.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Builds the category adapter over list_left, drawing the category flagged selected in
	 * highlight colours and the rest in the plain colours.
	 */
	private void notifyLeftDataSetChanged() {

		// 适配器
		adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, final int position) {

				final AppDanDianFenLei singleBean = (AppDanDianFenLei) adapter_left
						.getItem(position);

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, getH(0.074));
				PackageHolder packHolder;

				if (convertView == null) {
					convertView = LayoutInflater.from(
							TianJiaDanDianActivity.this).inflate(
							R.layout.packet_left_list_item, null);

					packHolder = new PackageHolder();
					packHolder.rl_bg = (RelativeLayout) convertView
							.findViewById(R.id.rl_bg);
					packHolder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					convertView.setTag(packHolder);
				} else {
					packHolder = (PackageHolder) convertView.getTag();
				}
				if (packHolder != null) {

					packHolder.tv_name.setText(singleBean.getMenuName());
					if (singleBean.getIsSelected()) {
						packHolder.rl_bg.setBackgroundResource(R.color.leftlv_bg);
						packHolder.tv_name.setTextColor(getResources().getColor(
								R.color.white));
					} else {
						packHolder.rl_bg
								.setBackgroundResource(R.color.leftlv_tv_no);
						packHolder.tv_name.setTextColor(getResources().getColor(
								R.color.text_color));
					}

				}

				convertView.setLayoutParams(params);

				return convertView;
			}

		});
		listview_left.setAdapter(adapter_left);//
		listview_left.setIsTOUP(false);
		listview.setIsTOUP(false);

		// 点击事件
		listview_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one higher than the list_left index, position 1 being the
				// first category, so position - 1 serves for both the lookup and selet_type.
				AppDanDianFenLei all = (AppDanDianFenLei) list_left
						.get(position - 1);
				selet_type = position - 1;
				// Exactly one category ends up flagged selected, then the right list is refilled
				// with that category's items, sharing the same objects.
				for (int i = 0; i < list_left.size(); i++) {
					((AppDanDianFenLei) list_left.get(i))
							.setIsSelected(i == position - 1 ? true : false);
				}
				adapter_left.notifyDataSetChanged();
				// 获取此分类下的列表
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
	 * Shows both lists and a loading indicator, then requests every item of the shop; the reply is
	 * stored in appRespondeRet1 and handled by the 1053 branch of apiMessage.
	 */
	private void getNewList() {
		listview_left.setVisibility(View.VISIBLE);
		listview.setVisibility(View.VISIBLE);
		listview.setBackgroundColor(Color.WHITE);
		loadingll.setVisibility(View.VISIBLE);
		AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams params = new RequestParams(
				"http://rental.example:8080/app/api/equipment/getEqAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		List<AppShopFenLei> list = shop.getList();
		// Each shop category named 单点类 adds its id as pointId; if none matches, the request goes
		// out without one.
		for (int i = 0; i < list.size(); i++) {
			AppShopFenLei appShopFenLei = list.get(i);
			if (appShopFenLei.getName().equals("单点类")) {//获取单点类的id
				params.addQueryStringParameter("pointId", appShopFenLei.getId());
			}
		}
		ApiHttpUtils.getInstance().doPost3(params,
				new ApiHttpUtils.IORetCallBack() {

					@Override
					public void getIORetCallBack(AppRespondeRet response) {
						appRespondeRet1 = (AppRespondeRet) response;
						handler.sendEmptyMessage(1053);
					}
				});
	}

	// 选择日期弹出框
	public class PopupWindows extends PopupWindow {

		/**
		 * Full-screen popup holding a multiple-selection calendar, opened from the bottom of the
		 * given view.
		 */
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			calendar = (CalendarPickerView) view
					.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			final Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			final Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			// Selection starts at tomorrow, so today cannot be chosen.
			Date tomorrow_date = new Date();
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);

			tomorrow_calendar.add(Calendar.DATE, 1);
			tomorrow_date = tomorrow_calendar.getTime();

			// The range runs from tomorrow to one year ahead, noStockDateList is passed along with
			// it, and the days in selectedDateList start out selected.
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList) // 传入时间和不可选时间
					.inMode(SelectionMode.MULTIPLE).withSelectedDates(
							selectedDateList);// 默认选择

			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View v) {
						}
					});
		}
	}

	// 弹出信息框
	public class PopupWindows2 extends PopupWindow {
		/**
		 * Message popup showing the current text of mess, so mess must be set before it is built.
		 */
		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			tv_mess.setText(mess);
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			// The phone number is whatever the layout already shows in tv_phone, read once when
			// the popup is built.
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the number asks for confirmation in a dialog that cannot be
					// cancelled by back or outside taps; the positive button places the call with
					// ACTION_CALL, which needs the call-phone permission.
					alertDialog = new AlertDialog.Builder(
							TianJiaDanDianActivity.this)
							.setMessage("\n\u7ead\ue1bc\u757e\u7455\u4f79\u5ae7\u93b5\u64b3\u6662\u7039\u5241\u6578\u7487\ufffd?\n")
							.setPositiveButton("\u7ead\ue1bc\u757e",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											// 直接拨打该号码
											Intent dialIntent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ number));
											startActivity(dialIntent);
										}
									})
							.setNegativeButton("\u9359\u6828\u79f7",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
										}
									}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});

			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View v) {
							dismiss();
						}
					});
		}
	}

	// 弹出说明开始
	public class PopupWindows3 extends PopupWindow {
		/**
		 * Popup showing the shop's equipment explanation page in a WebView with JavaScript on; the
		 * client loads tapped links inside the same WebView instead of handing them to another
		 * app.
		 */
		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows3(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView app_title_context = (TextView) view
					.findViewById(R.id.app_title_context);
			app_title_context.setText("\u6d5c\u3086\u69d7\u7487\u5b58\u69d1");
			WebView webview = (WebView) view.findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			webview.loadUrl("http://rental.example:8080/app/wap/equipmentExplain?shopNo="+shop.getShopNo());

			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
			// The confirm button and the title bar's left button both just close the popup.
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	// 弹出说明结束

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Handles network results by message code, reading the response that the matching callback
	 * stored in a field; any exception, including a failed date parse or cast, ends in the generic
	 * error tip.
	 */
	@Override
	protected void apiMessage(int arg) {
		try {
			switch (arg) {
			case 1022:
				AppCore.getInstance().progressDialogHide();
				// Status "1" is success, "2" an expired session that logs out, and anything else
				// shows the server message in the message popup.
				if (appApiResponse.getStatus().equals("1")) {
					alertDialog = new AlertDialog.Builder(
							TianJiaDanDianActivity.this)
							.setMessage("\n\u9354\u72b2\u53c6\u7490\ue160\u58bf\u675e\ufe3d\u579a\u9354\u71c2\u7d1d\u95c7\ufffd\u7455\u4f78\u58a0\u5bf0\ufffd\u7490\ue160\u58bf\u675e\ufe3d\u7161\u942a\u5b2a\u60a7\u951b\u7105n")
							.setPositiveButton("\u7ead\ue1bc\u757e",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											// The positive button switches MainActivity to its
											// fragment at index 1.
											MainActivity main = (MainActivity) AppCore
													.getInstance().getActivityforClass(
															MainActivity.class);
											main.setShowFragment(1);
										}
									})
							.setNegativeButton("\u9359\u6828\u79f7",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
										}
									}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(TianJiaDanDianActivity.this);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows2(TianJiaDanDianActivity.this, ll_add_cart);
				}
				break;
			case 1026:
				AppCore.getInstance().progressDialogHide();

				// On success the data is parsed into the payment response and handed to the
				// payment screen.
				if (appApiResponse.getStatus().equals("1")) {
					AppOrderPayResponse response = (AppOrderPayResponse) GsonUtils
							.getInstance().fromJson(
									appApiResponse.getData().toString(),
									new TypeToken<AppOrderPayResponse>() {
									}.getType());

					Bundle bundle = new Bundle();
					bundle.putSerializable("object", response);
					AppCore.getInstance().openActivity(
							PayRarnestActivity.class, bundle);

				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(TianJiaDanDianActivity.this);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows2(TianJiaDanDianActivity.this, ll_buy_now);
				}
				break;

			case 1033:
				AppCore.getInstance().progressDialogHide();
				// The calendar row is enabled only after a successful stock reply.
				if (appApiResponse2.getStatus().equals("1")) {
					ll_calendar.setEnabled(true);
					List<AppStockListResponse> retList = null;
					retList = (List<AppStockListResponse>) GsonUtils
							.getInstance().fromJson(
									appApiResponse2.getData().toString(),
									new TypeToken<List<AppStockListResponse>>() {
									}.getType());
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						// Days with stock of 0 or less are dropped from the current selection and
						// kept in noStockDateList for the next calendar popup.
						if (stock.getStock().intValue() <= 0) {// 库存为0不可预选择

							Date date = format.parse(stock.getTime());
							if (selectedDateList.contains(date)) {
								selectedDateList.remove(date);
							}
							noStockDateList.add(format.parse(stock.getTime())); // 设为灰色
						}
					}
				} else if (appApiResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(TianJiaDanDianActivity.this);
				} else {
					AppCore.getInstance().openErrorTip(
							TianJiaDanDianActivity.this,
							appApiResponse2.getMsg());
				}
				break;
			case 1053:
				AppCore.getInstance().loadDataProgressDialogHide();
				loadingll.setVisibility(View.GONE);
				System.out.println(appRespondeRet1.getData());
				// Here ret "0" is success and "2000" an expired session; other codes show the
				// message, clear the item list and reveal the retry button.
				if (appRespondeRet1.getRet().equals("0")) {

					// A null data value or the text "null" leaves both lists unchanged.
					if (appRespondeRet1.getData() != null
							&& !"null".equals(appRespondeRet1.getData())) {
						AppDanDianQuanBu appDanDianQuanBu = GsonUtils
								.getInstance().fromJson(
										appRespondeRet1.getData(),
										AppDanDianQuanBu.class);
						list_left.clear();
						for (AppDanDianFenLei e : appDanDianQuanBu.getList()) {
							list_left.add(e);
						}

						// The first category is selected and its items shown, which matches
						// selet_type starting at 0.
						if (list_left.size() > 0) {
							((AppDanDianFenLei) list_left.get(0))
									.setIsSelected(true);
						}
						adapter_left.notifyDataSetChanged();
						list.clear();
						if (list_left.size() > 0) {
							List<AppDanDian> equips = ((AppDanDianFenLei) list_left
									.get(0)).getList();
							if (equips != null && equips.size() > 0) {
								for (AppDanDian e : equips) {
									list.add(e);
								}
							}
						}

						adapter.notifyDataSetChanged();

						// The explanation popup appears each time the item list loads.
						new PopupWindows3(TianJiaDanDianActivity.this, listview);
					}

				} else if (appRespondeRet1.getRet().equals("2000")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(TianJiaDanDianActivity.this);
				} else {
					AppCore.getInstance().openErrorTip(
							TianJiaDanDianActivity.this,
							appRespondeRet1.getMsg());
					list.clear();
					errrbutton.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(TianJiaDanDianActivity.this,
					getString(R.string.app_exception));
		} finally {
		}

	}

	/**
	 * Background task that waits one second and does nothing when it finishes.
	 */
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
	 * Requests stock counts for the shop's equipment with the member token; the reply is stored in
	 * appApiResponse2 and handled by the 1033 branch, which fills noStockDateList.
	 */
	private void getNoStockList() {
		RequestParams params = new RequestParams(
				"http://rental.example:8080/app/api/stock/count");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("productType",
				CollectType.equipment.toString());
		params.addQueryStringParameter("productNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost(params,
				new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse response) {
						appApiResponse2 = (AppResponse) response;
						handler.sendEmptyMessage(1033);
					}
				});
		// The progress dialog is hidden by the 1033 branch when the reply arrives.
		AppCore.getInstance().submitProgressDialogShow(this);
	}

}
