/*
 * Lets a member pick single rental items by category, price them with a day-based discount, and
 * either attach them to a packet already in the shopping cart or buy them directly. onCreate runs
 * initHead, which reads the shop, the packet and the discount from the intent, then initView,
 * which requests the item catalogue and builds the two list adapters. Request callbacks store each
 * reply in a field and send a handler message that apiMessage dispatches. The plus and minus
 * buttons on each row keep total_nums, total_prices, the local dandianlist and the category model
 * in step. Chosen items are merged into the shared FdApplication.dandianlist, bound to the packet
 * and posted to the cart, while direct buying posts the same JSON array and opens the payment
 * screen.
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
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.ApiHttpUtils.IORetCallBack;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * State here is shared by the row listeners, the request callbacks and apiMessage; total_nums and
 * total_prices change only in the plus and minus handlers, and each change also rewrites cart_num
 * and cart_price.
 */
@ContentView(R.layout.activity_tianjiadandian)
public class CarHqTianJiaDanDianActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * adapter renders list and adapter_left renders list_left; both are built once in initView and
	 * afterwards only notified.
	 */
	private ListViewAdapter adapter;
	private ListViewAdapter adapter_left;
	/**
	 * Holds the most recently built dialog so that its own button handlers can dismiss it; the
	 * reply dialog in apiMessage and the call confirmation both reuse this field.
	 */
	private AlertDialog alertDialog;
	/**
	 * Reply of the stock count request, stored by its callback and read in apiMessage case 1033.
	 */
	protected AppResponse appApiResponse2;
	/**
	 * Packet passed in as the "object" extra; when present, chosen items are bound to it and take
	 * its shopCarNo, packetNo and thisid. It stays null when that extra has another type.
	 */
	private AppPacKet appPacKet;
	/**
	 * Catalogue reply kept for apiMessage case 1053.
	 */
	private AppRespondeRet appRespondeRet1;
	/**
	 * Items chosen on this screen, one entry per product number with productnum as its count; an
	 * entry is removed when its count falls to zero.
	 */
	private List<AppTianJiaDanDian> dandianlist;
	private List<ShopCarEquipmentDTO> listqq;
	private AppMenuListNewResponse menu;
	/**
	 * Product numbers of the packet, split on commas from the productAll field of the selectPkStr
	 * reply.
	 */
	private String[] noXuan;
	/**
	 * Filled from the same "object" extra only when that extra cannot be handled as an AppPacKet.
	 */
	private AppGetPkByShopAndMenuId pack;
	/**
	 * Shop from the "shop" extra; its shop number keys the catalogue, discount and stock requests
	 * and the notes page, and its category list supplies pointId.
	 */
	private AppShopHome shop;

	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.listview_left)
	private PullToRefreshListView listview_left;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.view_2)
	private View view_2;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;

	private View view_1;

	/**
	 * Raw discount JSON from the intent; null when the caller sent none, in which case
	 * getShopZhekou asks the server. The string is forwarded unchanged to the detail screen.
	 */
	private String zhekou = "";

	private JSONObject ddDiscountAll = new JSONObject();// 单点类的折扣
	private JSONObject tcDiscountAll = new JSONObject();// 套餐的和经济的折扣
	private boolean chaZheKou = false;// 是否已查询店铺折扣
	private String jiaoyishuoming = "";
	private List<Object> list = new ArrayList<Object>();// 显示加减物品数量和价格的右边列表
	private List<Object> list_left = new ArrayList<Object>();// 显示左边菜单的列表
	private int total_nums = 0;// 购物车选择装备的总数量
	private BigDecimal total_prices = new BigDecimal(0);// 购物车订单总价格
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;// 购物车的数字
	@ViewInject(R.id.cart_price)
	private TextView cart_price;// 显示在底部的价钱
	/**
	 * Lease day count; it starts from CarMoviesPackage2Activity.date_nums and is replaced in
	 * onCreate by the number of days already stored in the shared list. Add-to-cart and buy refuse
	 * to run while it is zero or less.
	 */
	private int date_nums = CarMoviesPackage2Activity.date_nums;
	/**
	 * Index in list_left of the category shown on the right; the minus and plus handlers combine
	 * it with the row position to reach the same item inside list_left.
	 */
	private Integer selet_type = 0;// 选择那个类型
	/**
	 * While true, onDestroy clears the shared FdApplication.dandianlist; it turns false when the
	 * shared list already held entries at creation or once this screen merges into it.
	 */
	private boolean tianjia = true;

	@ViewInject(R.id.iv_tianjia_jiahao)
	private ImageView iv_tianjia_jiahao;

	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;

	/**
	 * Dates preselected in the calendar popup; rebuilt in onCreate from the shared list's
	 * lease_time and stripped of sold-out days in apiMessage case 1033.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Filled in case 1033 from stock entries at or below zero and handed to the calendar popup.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();// 没有库存的日期的集合

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	private Context context = this;

	/**
	 * Text shown by PopupWindows2, which copies it once in its constructor, so it must be assigned
	 * before each popup is created.
	 */
	private String mess = "";
	/**
	 * Discount as a percentage of the full price, where 100 means none. Example: 85 turns a price
	 * of 200 per day into 200 × 0.85 = 170.0 and labels it 85 / 10 = 8.5折.
	 */
	private double zekou = 100;
	/**
	 * Set once the "object" extra has been cast to AppPacKet, which also happens when that extra
	 * is null.
	 */
	private boolean is_xiugai = false;// 是否是修改物品的操作

	@Override
	public void onClick(View v) {
		// Both actions check the item count before the day count, so an empty selection is
		// reported before a missing date.
		switch (v.getId()) {
		case R.id.iv_rili:// 日历
			hideKeyboard();
			// Each tap builds and shows a new calendar popup anchored on et_calendar; see
			// PopupWindows for the selectable range.
			new PopupWindows(this, et_calendar);
			break;
		case R.id.ll_add_cart:// 加入购物车
			// 判断商品数量和日期是否合规
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品！");
			} else {
				if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请先选择时间！");

				} else {
					add_equipment_cart();
				}
			}
			break;

		case R.id.ll_buy_now:// 直接购买
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品！");
			} else {
				if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请选择时间！");

				} else {
					add_equipment_order();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing only while tianjia is true keeps entries that were in the shared list before
		// this screen opened and entries merged by add_equipment_cart.
		if (tianjia) {
			FdApplication.dandianlist.clear();
		}
		
	}

	/**
	 * 把单点合并到全局列表，先绑定套餐，成功后再加入购物车
	 */
	private void add_equipment_cart() {
		// Set first so that, even if the requests below fail, onDestroy keeps the entries merged
		// into the shared list.
		tianjia = false;
		// Each local item is matched by product number against the shared list and its count added
		// there; an unmatched item is added as the same object. Example: local A×2 and shared A×1
		// leave shared A×3. Because added entries are shared by reference, later plus and minus
		// taps here also change the shared entry.
		for (int i = 0; i < dandianlist.size(); i++) {
			AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
			boolean yiyang = false;
			for (int j = 0; j < FdApplication.dandianlist.size(); j++) {
				AppTianJiaDanDian appTianJiaDanDian1 = FdApplication.dandianlist
						.get(j);
				if (appTianJiaDanDian1 == appTianJiaDanDian) { // merged by a tap whose add failed
					yiyang = true;
					break;
				}
				if (appTianJiaDanDian.getProductno().equals(
						appTianJiaDanDian1.getProductno())) {
					yiyang = true;
					appTianJiaDanDian1.setProductnum(appTianJiaDanDian1
							.getProductnum() + appTianJiaDanDian.getProductnum());
				}
			}
			if (!yiyang) {
				FdApplication.dandianlist.add(appTianJiaDanDian);
			}
		}
		if (appPacKet == null) { // a packet from the list binds its single items when it is added
			finish();
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		// takePacketDates runs first so that the items carry the packet's days and dates before
		// toString is taken for productAll.
		takePacketDates();
		for (int i = 0; i < dandianlist.size(); i++) {
			stringBuilder.append(dandianlist.get(i).toString());
		}
		// Binding to the packet comes first; only a ret of 0 in this reply leads to the second
		// request that adds the items to the cart.
		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/rental/api/equipment/binding");

		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("confirmShopCar", "1");
		params.addQueryStringParameter("shopCarNo", appPacKet.getShopCarNo());

		params.addQueryStringParameter("status", "1");
		params.addQueryStringParameter("pkNo", appPacKet.getPacketNo());
		params.addQueryStringParameter("productAll", stringBuilder.toString());
		System.out.println(stringBuilder.toString() + "单点字符串");
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String string) {
				JSONObject object = null;
				System.out.println(string + "绑定结果》。。");
				try {
					object = new JSONObject(string);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// ret starts at 1, so a reply whose JSON has no ret key counts as a failure.
				int ret = 1;
				try {
					ret = object.getInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (ret == 0) {
					// 绑定成功，然后再将单点增加
					RequestParams params2 = new RequestParams(
							"http://api.rental.example:8080/rental/api/shopCar/addarr");
					// Each item gets a thisid from the clock plus a running index, so ids differ
					// even inside one millisecond: with the clock at T, three items get T, T+1 and
					// T+2. Its parentid points at the packet's thisid.
					int j = 0;
					for (int i = 0; i < dandianlist.size(); i++) {
						AppTianJiaDanDian ap = dandianlist.get(i);
						ap.setThisid(System.currentTimeMillis() + j++ + "");
						ap.setParentid(appPacKet.getThisid());
					}
					params2.addQueryStringParameter("token",
							AppMemberCommon.getInstance().getCurrentMember()
									.getToken());
					params2.addQueryStringParameter("status", "1");
					StringBuilder addShopCarStringStr = new StringBuilder();
					addShopCarStringStr.append("[");
					addShopCarStringStr
							.append(addShopCarString2(dandianlist));
					// The array is closed by cutting the trailing comma that addShopCarString2
					// leaves after the last object, so "[{a},{b}," becomes "[{a},{b}]". With no
					// object written, the cut removes the "[" itself and only "]" remains.
					String addShopCarString = new StringBuilder(
							addShopCarStringStr.toString().substring(
									0,
									addShopCarStringStr.toString().length() - 1))
							.append("]").toString();
					// The array travels in the request body while the token and status go in the
					// query string.
					params2.addBodyParameter("addShopCarString",
							addShopCarString);
					System.out.println(addShopCarString);
					ApiHttpUtils.getInstance().doPost(params2,
							new IOAuthCallBack() {

								@Override
								public void getIOAuthCallBack(
										AppResponse appApiResponse) {
									// Status "1" closes the screen, "0" shows the server's message
									// and any other value a generic toast; the entries already
									// merged into the shared list stay in every case.
									if (appApiResponse.getStatus().equals("1")) {
										AppCore.getInstance()
												.toast("修改购物车成功");
										finish();
									} else if (appApiResponse.getStatus()
											.equals("0")) {
										AppCore.getInstance().openErrorTip(CarHqTianJiaDanDianActivity.this, appApiResponse.getMsg());
									} else {
										AppCore.getInstance()
												.toast("修改购物车失败");
									}
								}
							});
				} else {
					AppCore.getInstance().toast("加入购物车失败");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				AppCore.getInstance().toast("加入购物车失败");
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
	 * 商品加入购物车
	 */
	private String addShopCarString2(List<AppTianJiaDanDian> dandianlist) {
		if (dandianlist == null) {
			return "";
		}
		// Every value, numbers included, is written as a quoted string; items with a count of zero
		// or less are left out, and each written object ends with "}," for the callers to trim.
		StringBuilder addShopCarString = new StringBuilder();
		for (AppTianJiaDanDian e : dandianlist) {
			if (e.getProductnum() > 0) {
				addShopCarString.append("{");
				addShopCarString.append("\"productType\":");
				addShopCarString.append(
						"\"").append(
						CollectType.equipment.toString())
						.append("\",");
				addShopCarString.append("\"productNo\":");
				addShopCarString
						.append("\"").append(e.getProductno()).append("\",");
				addShopCarString.append("\"thisid\":");
				addShopCarString
				.append("\"").append(e.getThisid()).append("\",");
				addShopCarString.append("\"parentid\":");
				addShopCarString
				.append("\"").append(e.getParentid()).append("\",");
				addShopCarString.append("\"discount\":");
				addShopCarString
				.append("\"").append(e.getDiscount()).append("\",");
				addShopCarString.append("\"productNum\":");
				addShopCarString.append("\"")
						.append(e.getProductnum()).append("\",");
				addShopCarString.append("\"unit\":");
				addShopCarString
						.append("\"").append(e.getUnit()).append("\",");
				addShopCarString.append("\"leaseTimeType\":");
				addShopCarString.append(
						"\"").append(
						LeaseTimeType.days.toString())
						.append("\",");
				// menuid is written as the fixed value 636 for every item.
				addShopCarString.append("\"menuid\":");
				addShopCarString.append(
						"\"").append(
						636)
						.append("\",");
				// dayNum and leaseTime come from the item, which takePacketDates fills just before
				// either caller builds this string.
				addShopCarString.append("\"dayNum\":");
				addShopCarString.append(
						"\"").append(
						e.getDaynum())
						.append("\",");
				addShopCarString.append("\"leaseTime\":");
				addShopCarString.append("\"").append(e.getLease_time()).append("\"");
				addShopCarString.append("},");
			}
		}

		return addShopCarString.toString();
	}

	/** The single items take the days and dates of the post-production packet that opened this screen. */
	private void takePacketDates() {
		for (int i = 0; i < dandianlist.size(); i++) {
			// Both values are static fields of CarMoviesPackage2Activity read at call time, so
			// every item gets the same day count and the same date text, replacing the tomorrow
			// date set by the plus button.
			dandianlist.get(i).setDaynum(CarMoviesPackage2Activity.date_nums);
			dandianlist.get(i).setLease_time(
					CarMoviesPackage2Activity.date_text);
		}
	}

	/**
	 * 直接购买商品，跳转支付页面
	 */
	private void add_equipment_order() {
		// Sends the same array as the cart path but without binding to a packet; the reply reaches
		// apiMessage as message 1026.
		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/rental/api/order/equipmentDirectBuying");

		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());

		StringBuilder addShopCarStringStr = new StringBuilder();
		addShopCarStringStr.append("[");
		takePacketDates();
		addShopCarStringStr.append(addShopCarString2(dandianlist));
		String addShopCarString = new StringBuilder(addShopCarStringStr
				.toString().substring(0,
						addShopCarStringStr.toString().length() - 1))
				.append("]").toString();
		// The array is closed with the same comma cut as in add_equipment_cart and sent in the
		// body.
		params.addBodyParameter("equipmentDirectBuyingString",
				addShopCarString);

		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appApiResponse) {
				// The reply is stored in the inherited appApiResponse field and handled through
				// the handler, where case 1026 hides the progress dialog shown below.
				CarHqTianJiaDanDianActivity.this.appApiResponse = appApiResponse;
				handler.sendEmptyMessage(1026);
			}
		});
		// Shown after the request is queued; apiMessage case 1026 hides it.
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * 直接购买的商品字符串
	 */
	private String addShopCarString(List<AppEquipmentInfoResponse> equipments) {
		// Builds one-day entries starting tomorrow for each equipment whose nums is above zero, in
		// the same comma-terminated object form as addShopCarString2; a null list gives an empty
		// string.
		if (equipments == null) {
			return "";
		}
		StringBuilder addShopCarString = new StringBuilder();
		List<AppTianJiaDanDian> tianJiaDanDians = new ArrayList<AppTianJiaDanDian>();
		for (AppEquipmentInfoResponse e : equipments) {
			if (e.getNums() > 0) {
				AppTianJiaDanDian ap = new AppTianJiaDanDian();
				addShopCarString.append("{");
				addShopCarString.append("\"productType\":");
				addShopCarString.append(
						"\"").append(
						CollectType.equipment.toString())
						.append("\",");
				addShopCarString.append("\"productNo\":");
				addShopCarString.append("\"").append(e.getEquipmentNo())
						.append("\",");
				ap.setProductname(e.getName());
				ap.setProductno(e.getEquipmentNo());
				addShopCarString.append("\"productNum\":");
				addShopCarString.append("\"").append(e.getNums())
						.append("\",");
				ap.setProductnum(e.getNums());
				addShopCarString.append("\"unit\":");
				addShopCarString
						.append("\"").append(e.getUnit()).append("\",");
				addShopCarString.append("\"leaseTimeType\":");
				addShopCarString.append(
						"\"").append(
						LeaseTimeType.days.toString())
						.append("\",");
				addShopCarString.append("\"dayNum\":");
				addShopCarString.append(
						"\"").append(
						1)
						.append("\",");
				ap.setDaynum(1);
				addShopCarString.append("\"leaseTime\":");
				Date date = new Date();
				//取明天的时间
				AppCore.calendar.setTime(date);
				AppCore.calendar.add(Calendar.DATE,1);
				date=AppCore.calendar.getTime();
				addShopCarString.append("\"").append(format.format(date)).append("\"");
				ap.setLease_time(format.format(date));
				ap.setPrice(e.getPrice().longValue());
				ap.setDiscount(zhekou+"");
				addShopCarString.append("},");
				tianJiaDanDians.add(ap);
			}
		}
		StringBuilder eapshopcar = new StringBuilder();
		for (int j = 0; j < tianJiaDanDians.size(); j++) {
			eapshopcar.append(tianJiaDanDians.get(j).toString());
		}
		return addShopCarString.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		iv_rili.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		dandianlist = new ArrayList<AppTianJiaDanDian>();
		// When the shared list already has items, the first entry's lease_time, a comma-separated
		// list of yyyy-MM-dd days, sets the day count and the preselected dates: three days give
		// 3天 and date_nums 3. tianjia turns false so onDestroy keeps that list.
		if (FdApplication.dandianlist.size() > 0) {
			tianjia=false;
			String[] tianshu=FdApplication.dandianlist.get(0).getLease_time().split(",");
			tv_days.setText(tianshu.length + "天");
			et_calendar.setText(FdApplication.dandianlist.get(0).getLease_time());
			date_nums = tianshu.length;
			for (int i = 0; i < tianshu.length; i++) {
				System.out.println(tianshu[i]);
				Date date=null;
				try {
					date = format.parse(tianshu[i]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				selectedDateList.add(date);
			}
		}
	}

	protected void initHead() {
		setleftBtn();
		// shop must be present, since setSearch here and later getNewList, getShopZhekou and the
		// popups all read its shop number.
		shop = (AppShopHome) getIntent().getSerializableExtra("shop");
		// The "object" extra is tried as an AppPacKet first; if the cast throws, or any later step
		// of the request setup throws, the catch reads the same extra as AppGetPkByShopAndMenuId
		// instead.
		try {
			appPacKet = (AppPacKet) getIntent()
					.getSerializableExtra("object");
			is_xiugai = true;
			
			// Asks for the packet's product list; a failed request or a reply without productAll
			// leaves noXuan as it was.
			RequestParams params = new RequestParams(
					"http://api.rental.example:8080/rental/api/equipment/selectPkStr");
			params.addQueryStringParameter("memberNo",
					AppMemberCommon.getInstance().getCurrentMember()
							.getMemberNo());
			params.addQueryStringParameter("pkNo", appPacKet.getPacketNo());
			params.addQueryStringParameter("status", "1");
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onError(Throwable arg0, boolean arg1) {
				}

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					JSONObject data;
					try {
						data = new JSONObject(result);
						noXuan = data.getString("productAll").split(",");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			pack = (AppGetPkByShopAndMenuId) getIntent()
					.getSerializableExtra("object");
		}
		setSearch(shop.getShopNo(), "equipment");

		// The intent discount is JSON with a comma-separated dayList of day thresholds and a
		// discountMap keyed by those same thresholds.
		zhekou = getIntent().getStringExtra("zhekou");
		try {
			if (zhekou != null) {
				System.out.println(zhekou);
				JSONObject data = new JSONObject(zhekou);
				String dayString = data.getString("dayList");
				if (!TextUtils.isEmpty(dayString)) {
					// 时间区间
					zhekouqujian = dayString.split(",");
					JSONObject keyvalue = data.getJSONObject("discountMap");
					// 解析折扣键值对
					if (!TextUtils.isEmpty(keyvalue.toString())) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i],
									keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}
					// 按租赁天数所达到的区间取折扣
					if (zhekouqujian != null) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							if (!TextUtils.isEmpty(zhekouqujian[i])) {
								if (CarMoviesPackageActivity.date_nums>=Integer
										.parseInt(zhekouqujian[i])) {
									KeyValue keyValue = zhekoulist.get(i);
									for (int j = 0; j < zhekouqujian.length; j++) {
										if (keyValue.key.equals(zhekouqujian[i])) {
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
				// Without an intent discount the shop's own discount is fetched; getShopZhekou
				// fills the thresholds but does not change zekou.
				getShopZhekou();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	protected void initView() {
		// The catalogue reply is handled in apiMessage case 1053, which notifies adapter and
		// adapter_left, so both adapters are built right after the request is sent.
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

	private void notifyRightDataSetChanged() {
		// Rows bind directly to the AppDanDian objects in list, which are the same objects held by
		// the selected category in list_left.
		adapter = new ListViewAdapter(list, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, final int position) {
				final AppDanDian singleBean = (AppDanDian) adapter
						.getItem(position);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, getH(0.086));
				PackageHolder packHolder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							CarHqTianJiaDanDianActivity.this).inflate(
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
					ImageLoaderUtils
							.getInstance()
							.display(packHolder.iv_image,
									"http://203.0.113.10/upload"
											+ singleBean.getImg(),
									R.drawable.pic_tu_three);
					packHolder.tv_name.setText(singleBean.getName());
					// 显示价格
					if (zekou == 100 || !singleBean.getDiscountstatus().equals("1")) {
						packHolder.tv_price.setText(singleBean.getPrice() + "元/天");
						packHolder.tv_zhekou.setVisibility(View.GONE);
					}else {
						double tt=zekou/100;
						BigDecimal bigDecimal=new BigDecimal(tt);
						packHolder.tv_price.setText(singleBean.getPrice().multiply(bigDecimal).doubleValue() + "元/天");
						packHolder.tv_zhekou.setVisibility(View.VISIBLE);
						packHolder.tv_zhekou.setText(zekou/10+"折");
					}
					
					packHolder.tv_digital.setText(singleBean.getNums() + "");
					// Rows with no units get the muted background and the rest the normal one; the
					// minus and plus handlers switch these colours as the count changes.
					if (singleBean.getNums() == 0 || singleBean.getNums() <= 0) {
						packHolder.rl_bg.setBackgroundColor(getResources()
								.getColor(R.color.leftlv_tv_no));
					} else {
						packHolder.rl_bg.setBackgroundColor(getResources()
								.getColor(R.color.bg_cl));
					}
					// 点击查看详情
					packHolder.iv_image
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Image, name and price taps each build this bundle with the
									// item, the shop and the raw discount JSON; only this image
									// tap also passes selectedDateList.
									Bundle bundle = new Bundle();
									bundle.putBoolean("chakan", true);
									bundle.putSerializable("object",
											(Serializable) list.get(position));
									bundle.putSerializable("object2",
											shop);
									bundle.putString("zhekou", zhekou);//传折扣
									bundle.putSerializable(
											"selectedDateList",
											(Serializable) selectedDateList);
									AppCore.getInstance().openActivity(
											MoviesSingleActivity.class, bundle);
								}
							});
					// 点击查看详情
					packHolder.tv_name.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object",
									(Serializable) list.get(position));
							bundle.putSerializable("object2",
									shop);
							bundle.putString("zhekou", zhekou);//传折扣
							AppCore.getInstance().openActivity(
									MoviesSingleActivity.class, bundle);
						}
					});
					// 点击查看详情
					packHolder.tv_price.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("chakan", true);
							bundle.putSerializable("object",
									(Serializable) list.get(position));
							bundle.putSerializable("object2",
									shop);
							bundle.putString("zhekou", zhekou);//传折扣
							AppCore.getInstance().openActivity(
									MoviesSingleActivity.class, bundle);
						}
					});

					// holder is captured so the handlers below update the row they were bound
					// with.
					final PackageHolder holder = packHolder;
					packHolder.iv_reduction
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The count is read back from the row's text rather than from
									// the model; at zero the tap changes nothing.
									int digital = Integer.parseInt(holder.tv_digital
											.getText().toString());
									if (digital != 0) {
										holder.tv_digital.setText((digital - 1)
												+ "");
										if (digital - 1 <= 0) {
											holder.rl_bg.setBackgroundColor(getResources()
													.getColor(R.color.leftlv_tv_no));
										}
										total_nums--;
										
										// 减去价格
										if (zekou == 100 || !singleBean.getDiscountstatus().equals("1")) {
											// The amount removed equals what the plus handler
											// added for the same item, since both apply the same
											// zekou and discountstatus test.
											total_prices = total_prices.subtract(singleBean.getPrice().multiply(new BigDecimal(1)));
										}else {
											double tt=zekou/100;
											BigDecimal bigDecimal=new BigDecimal(tt);
											total_prices = total_prices.subtract(singleBean.getPrice().multiply(bigDecimal).multiply(new BigDecimal(1)));
										}
										
										cart_num.setText(total_nums + "");
										//更改单点数组
										for (int i = 0; i <dandianlist.size(); i++) {
											AppTianJiaDanDian appTianJiaDanDian=dandianlist.get(i);
											if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {
												appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum()-1);
												if (appTianJiaDanDian.getProductnum()==0) {
													dandianlist.remove(appTianJiaDanDian);
												}
												break;
											}
										}
										
										cart_price.setText(df
												.format(total_prices
														.doubleValue()) + "元");
										// The cart badge and the add icon return to their empty
										// state when nothing is chosen or no days are set.
										if (total_nums <= 0 || date_nums <= 0) {
											cart_num.setVisibility(View.INVISIBLE);
											iv_tianjia_jiahao.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_n));
										}
										// 更新左边的数据源
										((AppDanDianFenLei) list_left
												.get(selet_type))
												.getList()
												.get(position)
												.jianNums();
										// The category update just before this return targets
										// list_left at selet_type and position, which holds
										// singleBean itself because the right list is filled from
										// that category in order, so a rebind reading getNums()
										// sees the change.
										return;
									}
								}
							});

					packHolder.iv_plus
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// An item priced 0 cannot be bought online: mess is set before
									// the popup reads it, and no count or price changes.
									if (singleBean.getPrice().longValue()==0) {// 价格为0的商品不支持线上购买
										mess="不支持线上购买";
										new PopupWindows2(CarHqTianJiaDanDianActivity.this, ll_buy_now);
										return;
									}
									int digital = Integer
											.parseInt(holder.tv_digital.getText()
													.toString());
									AppTianJiaDanDian appTianJiaDanDian;
									boolean yiyang=false;
									// An existing entry for this product has its count raised;
									// otherwise a new entry with count 1 is built.
									for (int i = 0; i < dandianlist.size(); i++) {
										appTianJiaDanDian=dandianlist.get(i);
										if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {
											yiyang=true;
											appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum()+1);
											break;
										}
									}
									if (!yiyang) {
										appTianJiaDanDian=new AppTianJiaDanDian();
										appTianJiaDanDian.setProductno(singleBean.getEqNo());
										appTianJiaDanDian.setProductname(singleBean.getName());
										appTianJiaDanDian.setProductnum(1);
										appTianJiaDanDian.setPrice(singleBean.getPrice().longValue());
										appTianJiaDanDian.setUnit("天");
										// The new entry's lease_time defaults to tomorrow;
										// takePacketDates replaces it before either request is
										// built.
										Date date = new Date();
										//取明天的时间
										AppCore.calendar.setTime(date);
										AppCore.calendar.add(Calendar.DATE,1);
										date=AppCore.calendar.getTime();
										appTianJiaDanDian.setLease_time(format.format(date));
										// Items with discountstatus "1" record zekou written from
										// a double, so 85 becomes "85.0"; the others record "100"
										// with status "0".
										if (singleBean.getDiscountstatus().equals("1")) {
											appTianJiaDanDian.setDiscount(zekou+"");
											appTianJiaDanDian.setDiscountstatus("1");
										}else {
											appTianJiaDanDian.setDiscount("100");
											appTianJiaDanDian.setDiscountstatus("0");
										}
										
										dandianlist.add(appTianJiaDanDian);
									}
									holder.tv_digital.setText((digital + 1) + "");
									total_nums++;
									cart_num.setText(total_nums + "");
									
									// 增加价格
									if (zekou == 100 || !singleBean.getDiscountstatus().equals("1")) {
										total_prices = total_prices.add(singleBean.getPrice().multiply(new BigDecimal(1)));
									} else {
										double tt=zekou/100;
										BigDecimal bigDecimal=new BigDecimal(tt);
										total_prices = total_prices.add(singleBean.getPrice().multiply(bigDecimal).multiply(new BigDecimal(1)));
									}
									cart_price
											.setText(df.format(total_prices
													.doubleValue()) + "元");
									cart_num.setVisibility(View.VISIBLE);
									holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_cl));
									// The add icon switches to its active image only when days
									// have been chosen.
									if (date_nums > 0 || date_nums > 0) {
										iv_tianjia_jiahao.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_h));
									}
									// 更新左边的数据源
									((AppDanDianFenLei) list_left.get(selet_type)).getList()
											.get(position).jiaNums();
								}
							});
				}
				// Row height is applied on every bind, to new and recycled views alike.
				convertView.setLayoutParams(layoutParams);
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		listview.setDividerHeight(1);
		listview.setBackgroundColor(Color.WHITE);
	}

	// 折扣区间
	private String[] zhekouqujian;

	/**
	 * 获得店铺的折扣等优惠
	 */
	private void getShopZhekou() {
		
		// The calendar stays disabled while the discount request runs; it is re-enabled here only
		// after the reply's data object parses, and case 1033 can also enable it.
		ll_calendar.setEnabled(false);
		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/rental/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0 + "======zhekou");
				chaZheKou = true;
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					JSONObject data = jsonObject.getJSONObject("data");
					// Thresholds and their discounts are read from ddDiscountAll in dayList order,
					// the same layout as the intent JSON; zekou itself is not set here.
					ddDiscountAll = data.getJSONObject("ddDiscountAll");// 单点
					tcDiscountAll = data.getJSONObject("tcDiscountAll");// 经济和套餐
					try {
						CarHqTianJiaDanDianActivity.this.zhekouqujian = ddDiscountAll
								.getString("dayList").split(",");
						JSONObject keyvalue = ddDiscountAll
								.getJSONObject("discountMap");
						// 解析折扣键值对
						for (int i = 0; i < CarHqTianJiaDanDianActivity.this.zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(
									CarHqTianJiaDanDianActivity.this.zhekouqujian[i],
									keyvalue.getString(CarHqTianJiaDanDianActivity.this.zhekouqujian[i]));
							CarHqTianJiaDanDianActivity.this.zhekoulist.add(keyValue2);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					for (int i = 0; i < zhekouqujian.length; i++) {

					}
					ll_calendar.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				AppCore.getInstance().toast("\u947e\u5cf0\u5f47\u6434\u6945\u6475\u93b6\u6a3b\u58b8\u6fb6\u8fab\u89e6");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 左边的listview显示的数据
	 */
	private void notifyLeftDataSetChanged() {
		// Selection is stored as a flag on each AppDanDianFenLei, so a notifyDataSetChanged
		// redraws the highlighted row with the selected background and white text.
		adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				final AppDanDianFenLei singleBean = (AppDanDianFenLei) adapter_left
						.getItem(position);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, getH(0.074));
				PackageHolder packHolder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							CarHqTianJiaDanDianActivity.this).inflate(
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
						packHolder.rl_bg
								.setBackgroundResource(R.color.leftlv_bg);
						packHolder.tv_name.setTextColor(getResources()
								.getColor(R.color.white));
					} else {
						packHolder.rl_bg
								.setBackgroundResource(R.color.leftlv_tv_no);
						packHolder.tv_name.setTextColor(getResources()
								.getColor(R.color.text_color));
					}

				}
				convertView.setLayoutParams(layoutParams);
				return convertView;
			}
		});
		listview_left.setAdapter(adapter_left);
		listview_left.setIsTOUP(false);
		listview.setIsTOUP(false);
		// 点击分类，刷新右边列表
		listview_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click position p maps to category p - 1 in list_left; selet_type is updated
				// before the right list is refilled so the plus and minus handlers index the new
				// category.
				final AppDanDianFenLei all = (AppDanDianFenLei) list_left
						.get(position - 1);
				selet_type = position - 1;
				for (int i = 0; i < list_left.size(); i++) {
					((AppDanDianFenLei) list_left.get(i)).setIsSelected(i == position - 1);
				}
				adapter_left.notifyDataSetChanged();
				// The right list is refilled with the category's own objects, not copies, so
				// counts changed on the right are still there when the category is opened again.
				list.clear();
				List<AppDanDian> equips = all.getList();
				if (equips != null && equips.size() > 0) {
					for (AppDanDian e : equips) {
						list.add(e);
					}
				}
				adapter.notifyDataSetChanged();
				if (list.size() <= 0) {
					list.clear();
				}
			}
		});
	}

	/**
	 * 下拉刷新等
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The task only waits one second off the main thread, and onPostExecute does
				// nothing.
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
	 * 单点类的折扣
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();

	/**
	 * 获取数据列表
	 */
	private void getNewList() {
		listview_left.setVisibility(View.VISIBLE);
		listview.setVisibility(View.VISIBLE);
		listview.setBackgroundColor(Color.WHITE);
		// The loading view and the progress dialog shown here are hidden in apiMessage case 1053.
		loadingll.setVisibility(View.VISIBLE);
		AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/rental/api/equipment/getEqAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		List<AppShopFenLei> list = shop.getList();
		// pointId carries the id of each shop category named "单点类"; if none matches, the request
		// goes without it.
		for (int i = 0; i < list.size(); i++) {
			AppShopFenLei appShopFenLei = list.get(i);

			if (appShopFenLei.getName().equals("单点类")) {
				params.addQueryStringParameter("pointId",
						appShopFenLei.getId());
			}
		}
		// doPost3 reports through IORetCallBack, whose ret field ("0" for success, "2000" leading
		// to a session logout in case 1053) replaces the status codes that doPost replies use.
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

	@Override
	protected void apiMessage(int what) {
		// Each case catches any exception and shows the generic app_exception tip, so a null or
		// malformed reply ends in that tip.
		switch (what) {
		// Handles a reply stored in appApiResponse: status "1" shows a dialog whose positive
		// button switches MainActivity to fragment 1, status "2" logs the session out, anything
		// else shows the server message in PopupWindows2 over ll_add_cart.
		case 1022:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					alertDialog = new AlertDialog.Builder(this).setMessage("\n\u9354\u72b2\u53c6\u7490\ue160\u58bf\u675e\ufe3d\u579a\u9354\u71c2\u7d1d\u95c7\ufffd\u7455\u4f78\u58a0\u5bf0\ufffd\u7490\ue160\u58bf\u675e\ufe3d\u7161\u942a\u5b2a\u60a7\u951b\u7105n").setPositiveButton("\u7ead\ue1bc\u757e", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							alertDialog.dismiss();
							MainActivity activity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
							activity.setShowFragment(1);
						}
					}).setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							alertDialog.dismiss();
						}
					}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(this);
				} else {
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
				if (appApiResponse.getStatus().equals("1")) {
					// The data payload is turned back into a string and parsed by Gson into the
					// order that PayRarnestActivity receives under "object".
					AppOrderPayResponse order = (AppOrderPayResponse) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<AppOrderPayResponse>() {
					}.getType());

					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(this);
				} else {
					mess = appApiResponse.getMsg();
					// mess is assigned before the popup is built because PopupWindows2 reads it in
					// its constructor.
					new PopupWindows2(this, ll_buy_now);
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		case 1033:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse2.getStatus().equals("1")) {
					ll_calendar.setEnabled(true);
					List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(),
							new TypeToken<List<AppStockListResponse>>() {
							}.getType());
					// The sold-out list is cleared first so only the latest reply's days remain;
					// each day with stock at or below zero is also removed from the preselected
					// days.
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						if (stock.getStock() <= 0) {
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
				// ret "0" with a data string other than null or "null" replaces both lists: the
				// first category is selected, its items fill the right list, and the transaction
				// notes popup opens.
				if (appRespondeRet1.getRet().equals("0")) {
					if (appRespondeRet1.getData() != null && !"null".equals(appRespondeRet1.getData())) {
						AppDanDianQuanBu quanBu = GsonUtils.getInstance().fromJson(appRespondeRet1.getData(), AppDanDianQuanBu.class);
						list_left.clear();
						for (AppDanDianFenLei all : quanBu.getList()) {
							list_left.add(all);
						}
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
						new PopupWindows3(this, listview);
					}
				} else if (appRespondeRet1.getRet().equals("2000")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(this);
				} else {
					// Other ret codes show the server message, empty the right list and show
					// errrbutton.
					AppCore.getInstance().openErrorTip(this, appRespondeRet1.getMsg());
					list.clear();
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

	/**
	 * Requests stock counts with the shop number sent as productNo; the reply goes to case 1033,
	 * which hides the progress dialog shown at the end here.
	 */
	private void getNoStockList() {
		RequestParams params2 = new RequestParams("http://api.rental.example:8080/rental/api/stock/count");
		params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params2.addQueryStringParameter("productType", CollectType.equipment.toString());
		params2.addQueryStringParameter("productNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost(params2, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appApiResponse) {
				appApiResponse2 = appApiResponse;
				handler.sendEmptyMessage(1033);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Full-screen calendar popup in multiple-selection mode, opened from the calendar icon.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the window on platform versions that need one for this.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			calendar = (CalendarPickerView) view
					.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			// Selection runs from tomorrow to one year from now; noStockDateList is passed to init
			// with that range and the current selectedDateList is preselected.
			Date date = new Date();// 获取当前时间
			Calendar cal = new GregorianCalendar();
			cal.setTime(date);
			cal.add(Calendar.DATE, 1);
			date = cal.getTime();
			calendar.init(date, nextYear.getTime(),noStockDateList )
					.inMode(SelectionMode.MULTIPLE)
					.withSelectedDates(selectedDateList);// 设置默认选中的日期

			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View v) {
						}
					});
		}
	}

	/**
	 * Full-screen message popup that shows mess and offers to call the number printed in tv_phone.
	 */
	public class PopupWindows2 extends PopupWindow {

		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			tv_mess.setText(mess);
			TextView tv_phone  = (TextView) view.findViewById(R.id.tv_phone);
			// The number is whatever text the layout puts in tv_phone; the call starts only after
			// the confirmation dialog's positive button, and ACTION_CALL needs the CALL_PHONE
			// permission.
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog = new AlertDialog.Builder(CarHqTianJiaDanDianActivity.this)
					.setMessage("\n是否拨打商家电话？\n")
					.setPositiveButton("是",new DialogInterface.OnClickListener() {
								public void onClick(
									DialogInterface dialog, int whichButton) {
									alertDialog.dismiss();
									Intent intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + number));
									startActivity(intent);
								}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(
										DialogInterface dialog, int whichButton) {
									alertDialog.dismiss();
								}
					}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
						@Override
						@SuppressLint("ResourceAsColor")
						public void onClick(View v) {
							dismiss();
						}
					});
		}
	}

	/**
	 * Full-screen web popup titled 交易说明 that loads the shop's explanation page.
	 */
	public class PopupWindows3 extends PopupWindow {

		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows3(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView app_title_context = (TextView) view
					.findViewById(R.id.app_title_context);
			app_title_context.setText("交易说明");
			WebView webview = (WebView) view.findViewById(R.id.webview);
			// 如果要在WebView中直接打开链接，而不是打开系统浏览器或者Android自带的浏览器，则需要我们自己实现一个WebViewClient
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 当你在网页上点链接时,也会调用这个函数 true:消耗掉这个消息，不让webkit继续处理
					// false:不处理这个消息,由webkit内核自己处理
					view.loadUrl(url);
					return true;
				}
			});
			// The page is chosen by appending the shop number as the shopNo query value.
			webview.loadUrl("http://api.rental.example:8080/rental/wap/equipmentExplain?shopNo=" + shop.getShopNo());
			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			// The title bar's back button and the confirm button both only dismiss the popup.
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
