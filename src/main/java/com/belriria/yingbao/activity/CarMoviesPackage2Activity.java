/*
 * Shows one rental packet, lets the user pick lease dates with day-count discount tiers and attach
 * add-on items, then adds the packet to the cart, updates an existing cart line, buys it at once
 * or starts a pay-for-other purchase. The packet arrives either as `pack` for a fresh selection or
 * as `shopAppPacKet` for a line already in the cart, and nearly every method branches on which one
 * is null; `is_new` separately chooses between adding and updating. onCreate sets a default
 * one-day lease starting tomorrow, initView reads the extras and starts the shop, packet, discount
 * and stock requests, and initHead wires the add-on list, whose rows come from the global
 * FdApplication.dandianlist. ApiHttpUtils replies are parked in fields and routed through the base
 * handler to apiMessage by code (1022, 1026, 1033), while xUtils callbacks act in place. The
 * calendar popup writes the static date_text, date_nums, zekou and zekou2, which the request
 * builders and addDanDian read afterwards.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.Cart;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.MyListView;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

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
 * The static fields below are class-wide, so any other instance of this screen, or any other class
 * reading them, sees the values left by the last calendar confirmation; onCreate resets date_nums
 * and date_text but not zekou or zekou2, which keep their last values until the calendar popup
 * resets them.
 */
@ContentView(R.layout.activity_movies_package)
public class CarMoviesPackage2Activity extends BaseActivity implements
		OnClickListener {


	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;

	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;

	@ViewInject(R.id.cart_price)
	private TextView cart_price;

	@ViewInject(R.id.tv_stock)
	private TextView tv_stock;

	@ViewInject(R.id.tv_sold)
	private TextView tv_sold;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@ViewInject(R.id.ll1)
	private FrameLayout ll1;

	@ViewInject(R.id.tv1)
	private TextView tv_add_cart;

	@ViewInject(R.id.ll2)
	private LinearLayout ll2;

	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;

	@ViewInject(R.id.ll_rili)
	private LinearLayout ll_rili;

	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	// 按钮组

	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;

	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;

	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;

	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;

	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	@ViewInject(R.id.tv_earnest)
	private TextView tv_earnest;

	@ViewInject(R.id.view_1)
	private View view_1;

	@ViewInject(R.id.view_2)
	private View view_2;

	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;

	@ViewInject(R.id.iv_image)
	private ImageView iv_image;

	@ViewInject(R.id.iv_image2)
	private ImageView iv_image2;

	@ViewInject(R.id.tv_days)
	private TextView tv_days;

	@ViewInject(R.id.ll_dandandan)
	private LinearLayout ll_dandandan;

	// 套餐已添加的单点列表 listview
	@ViewInject(R.id.lv_tianjiadandian)
	private MyListView lv_tianjiadandian;
	/**
	 * Adapter for lv_tianjiadandian, created in initHead; it counts and reads
	 * FdApplication.dandianlist rather than `list`, so the delete handler removes the same
	 * position from both to keep the rows and the cart lines lined up.
	 */
	private BaseAdapter baseAdapter;

	// 以下由外部其他页面传参数注入
	private AppPacKet shopAppPacKet;
	/**
	 * Shop from the "shop" extra; when it is absent, initView fetches it and stores it only if the
	 * reply's ret is "0", so code that reads it before that reply arrives may see null.
	 */
	private AppShopHome shop;
	/**
	 * Cart equipment lines belonging to the edited packet, taken from the "dandianjihe" extra and
	 * replaced on each onResume by the cart lines whose parentid matches the packet's thisid; null
	 * for a fresh packet, and read by index in parallel with the global add-on list.
	 */
	private List<ShopCarEquipmentDTO> list;

	@ViewInject(R.id.webview)
	private WebView webview;

	@ViewInject(R.id.movies_single_zhanwei)
	private ImageView movies_single_zhanwei;

	@ViewInject(R.id.tv_company)
	private TextView tv_company;

	@ViewInject(R.id.need_other)
	private CheckBox need_other;

	@ViewInject(R.id.tv_look_other)
	private TextView tv_look_other;

	@ViewInject(R.id.tv_score)
	private TextView tv_score;

	@ViewInject(R.id.sc_tianjiadandian)
	private ScrollView sc_tianjiadandian;

	/**
	 * Set to true as soon as the discount reply arrives, before it is parsed; the calendar button
	 * refuses to open until then.
	 */
	private boolean is_zhekou = false;

	private String zhekou;

	/**
	 * Cart equipment lines that carry a parentid, cleared and refilled from each cart list reply
	 * in onResume.
	 */
	private List<ShopCarEquipmentDTO> dandian = new ArrayList<ShopCarEquipmentDTO>();

	/**
	 * Two fixed decimals with an optional integer part: 640.0 formats as "640.00" and 0.5 as
	 * ".50".
	 */
	private DecimalFormat df = new DecimalFormat("#.00");

	// 单点折扣对象
	private JSONObject ddDiscountAll = new JSONObject();
	/**
	 * Discount objects from getShopZhekou: tcDiscountAll drives the packet tiers, and
	 * ddDiscountAll drives the add-on tiers and is passed as text to the add-on picker; both start
	 * as empty objects, so toString() works before the reply arrives.
	 */
	private JSONObject tcDiscountAll = new JSONObject();

	/**
	 * Selected lease dates as yyyy-MM-dd strings joined by commas, in the order the calendar
	 * returns them; every cart and purchase request sends this as leaseTime.
	 */
	public static String date_text;
	/**
	 * Packet discount as a percentage, where 100 means full price; a tier of 80 prices a
	 * 100-per-day packet at 80, and requests send the value cast to int, so 87.5 goes out as 87.
	 */
	public static double zekou = 100;
	/**
	 * Add-on discount percentage picked from the add-on tiers in the calendar popup and copied
	 * onto each add-on whose own discountstatus is "1".
	 */
	public static double zekou2 = 100;
	/**
	 * Number of selected lease days; it becomes zero when the calendar is confirmed with nothing
	 * chosen, and the pay-for-other paths reject zero.
	 */
	public static int date_nums = 1;

	/**
	 * One dialog slot shared by the phone prompt, the cart-success prompt and PopupWindows2's
	 * phone prompt; each button listener dismisses whatever dialog the field holds at the moment
	 * it is pressed.
	 */
	private AlertDialog alertDialog;

	// 是跳转的首次添加套餐，还是修改购物车
	private boolean is_new = true;

	// 库存是否已查询完成
	private boolean KUCUNing = false;

	/**
	 * Text of the array builder from bangding2's update branch, kept so the success callback can
	 * pass it to the payment screen as "shopCarNoStrings".
	 */
	private String addShopCarJson;

	// 折扣区间list
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	/**
	 * zhekoulist holds (day threshold, percent) pairs for the packet and zhekoulist2 holds them
	 * for add-ons; both are appended in the same order as their split arrays, so index j of a list
	 * matches index j of its array.
	 */
	private List<KeyValue> zhekoulist2 = new ArrayList<KeyValue>();

	/**
	 * Add-on day thresholds split from ddDiscountAll's dayList; "3,7" becomes {"3","7"}. It stays
	 * null until the discount reply is parsed, and the calendar popup checks for null before using
	 * it.
	 */
	private String[] zhekouqujian2;

	/**
	 * Packet day thresholds split from tcDiscountAll's dayList; while this is null the calendar
	 * skips packet tiering and zekou stays at 100.
	 */
	private String[] zhekouqujian;

	// 已选日期与无库存不可选日期
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Dates the stock reply reports as having no stock, rebuilt on each reply and passed to the
	 * calendar's init together with its date range.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();
	private boolean isDaifu = false;

	/**
	 * Parses and formats lease dates at day precision, so parsed dates fall on local midnight; the
	 * selected dates and the stock dates are compared as Date objects produced through this
	 * format.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	// 购物车列表
	private AppResponse appcar;

	/**
	 * Reply read by the 10531 branch of apiMessage.
	 */
	private AppRespondeRet appRespondeRet1;
	/**
	 * Stock-count reply, stored by getNoStockList's callback and read in the 1033 branch of
	 * apiMessage.
	 */
	private AppResponse appApiResponse2;
	/**
	 * Packet from the "object" extra, used whenever shopAppPacKet is null.
	 */
	private AppGetPkByShopAndMenuId pack;
	/**
	 * Text for the next PopupWindows2; its constructor copies this field, so it must be set before
	 * the popup is built.
	 */
	private String mess = "";

	/**
	 * Reply to the last cart add, cart update or purchase request; apiMessage reads it in branch
	 * 1022 or 1026, depending on which code the callback posted.
	 */
	private AppResponse addShopResponse;
	/**
	 * Progress dialog opened by getNoStockList and dismissed only by apiMessage's 1033 branch.
	 */
	private AlertDialog stockalreg;
	/**
	 * Day count parsed from the "other" extra; it stays 0 when the extra is absent or empty.
	 */
	private Integer dates = 0;
	private String other;

	/**
	 * False when no shop was passed in; set to true by the shop-home reply.
	 */
	private boolean is_shop = true;
	/**
	 * Packet details from getPacketByNo; when shopAppPacKet is null, the cart, buy and calendar
	 * handlers read its price, deposit percent, discount status and stock, so those taps depend on
	 * that reply having arrived.
	 */
	private AppPacKet appPacKet;

	// 拼字符串
	private String addShopCarString(List<AppTianJiaDanDian> lis) {
		// Builds the inside of a JSON array, one object per add-on whose productnum is above zero,
		// with every value quoted as a string; callers add the brackets. Items with zero or
		// negative count are skipped, so a list with none left, like a null list, yields "" and
		// the caller sends "[]". The discount sent is the packet's zekou, not the item's own, and
		// dayNum and leaseTime come from the static date fields.
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			// Counts only the emitted objects and is added to the current time to form thisid, so
			// three items built in the same millisecond T get T+1, T+2 and T+3 and stay distinct.
			int i = 1;
			for (AppTianJiaDanDian e : lis) {
				if (e.getProductnum() > 0) {
					// A comma goes before every object except the first, giving "{...},{...}" with
					// no trailing separator.
					if (!addShopCarString.toString().equals(""))
						addShopCarString.append(",");
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\""
							+ CollectType.equipment.toString() + "\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"" + e.getProductno() + "\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"" + e.getProductnum() + "\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"" + zekou + "\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"" + "天" + "\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\""
							+ LeaseTimeType.days.toString() + "\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"" + (System.currentTimeMillis()+i)
							+ "\",");
					addShopCarString.append("\"parentid\":");
					// parentid must already be set on the item; bangding sets it to the packet's
					// thisid just before calling this builder.
					addShopCarString.append("\"" + e.getParentid() + "\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"" + date_nums + "\",");
					addShopCarString.append("\"menuid\":");
					// Every object carries the same fixed menuid that the cart and purchase
					// requests also send as a parameter.
					addShopCarString.append("\"" + "636"
							+ "\",");
					 addShopCarString.append("\"leaseTime\":");
					 addShopCarString.append("\"" + date_text + "\"");
					addShopCarString.append("}");
					i++;
				}
			}

			return addShopCarString.toString();
		} else {
			return "";
		}
	}

	private String addShopCarStringDF(List<AppTianJiaDanDian> lis) {
		// Same layout as addShopCarString, for the pay-for-other screen: each object keeps the
		// item's own discount and thisid instead of the packet's values, and parentid is the
		// literal text "null". Skipping, separators and the empty result work as in
		// addShopCarString.
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			int i = 1;
			for (AppTianJiaDanDian e : lis) {
				if (e.getProductnum() > 0) {
					if (!addShopCarString.toString().equals(""))
						addShopCarString.append(",");
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\""
							+ CollectType.equipment.toString() + "\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"" + e.getProductno() + "\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"" + e.getProductnum() + "\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"" + e.getDiscount() + "\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"" + "天" + "\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\""
							+ LeaseTimeType.days.toString() + "\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"" + e.getThisid() + "\",");
					addShopCarString.append("\"parentid\":");
					addShopCarString.append("\"" + "null" + "\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"" + date_nums + "\",");
					addShopCarString.append("\"menuid\":");
					addShopCarString.append("\"" + "636"
							+ "\",");
					 addShopCarString.append("\"leaseTime\":");
					 addShopCarString.append("\"" + date_text + "\"");
					addShopCarString.append("}");
					i++;
				}
			}

			return addShopCarString.toString();
		} else {
			return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		date_nums = 1; // a newly opened packet starts from the default day and date; initView reads a cart line's own
		// 首次进入赋予默认租赁时间
		Date date = new Date();
		// The default lease is the single day after today, matching date_nums = 1;
		// AppCore.calendar is a static Calendar, so this also moves its time for every other
		// reader.
		AppCore.calendar.setTime(date);
		AppCore.calendar.add(Calendar.DATE, 1);
		date = AppCore.calendar.getTime();
		date_text = format.format(date);
		// initView must run before initHead and the click wiring, because it fills pack and
		// shopAppPacKet, which initHead reads for the search bar and the add-on picker.
		initView();
		initHead();
		ll_rili.setVisibility(View.GONE);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);
		// Pay-for-other button: it validates the packet and dates, then opens one of two pay
		// screens with the lease data as extras; no request is sent from here.
		ll_buy_daifu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a fresh packet is checked: a price whose whole part is 0 (0.5 gives
				// longValue 0) or a discountstatus of "0" blocks online purchase and shows the
				// message popup instead.
				if (shopAppPacKet == null) {
					if (pack.getPrice().longValue() == 0
							|| pack.getDiscountstatus().equals("0")) {
						mess = "该套餐不支持线上购买";
						new PopupWindows2(CarMoviesPackage2Activity.this,
								ll_buy_now);
						return;
					}
				}
				// Zero days occurs after the calendar was confirmed with no date selected.
				if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(
							CarMoviesPackage2Activity.this, "请选择租赁日期");
					return;
				}
				// 如果单点购物车已经勾选
				if (FdApplication.dandianlist.size() > 0) {
					StringBuilder addShopCarStringStr = new StringBuilder();
					addShopCarStringStr
							.append("["
									+ addShopCarStringDF(FdApplication.dandianlist));
					// The substring spans the whole text, so this step only closes the array:
					// "[{..},{..}" becomes "[{..},{..}]".
					String addShopCarString = addShopCarStringStr.toString()
							.substring(
									0,
									addShopCarStringStr.toString().length())
							+ "]";
					Intent intent = new Intent(
							CarMoviesPackage2Activity.this,
							DaiFu3Activity.class);
					intent.putExtra("days", date_nums);
					intent.putExtra("lest", date_text);
					intent.putExtra("zekou", zekou);
					intent.putExtra("menuid", 636);
					intent.putExtra("pkno", shopAppPacKet == null ? pack.getPkNo() : shopAppPacKet.getPacketNo());
					intent.putExtra("addShopCarString", addShopCarString);
					StringBuilder stringBuilder = new StringBuilder();
					StringBuilder stringBuilderDDno = new StringBuilder();
					StringBuilder stringBuildershop = new StringBuilder();
					for (int i = 0; i < FdApplication.dandianlist.size(); i++) {
						stringBuilder.append(FdApplication.dandianlist.get(i)
								.toString());
					}
					
					// list is null for a fresh packet, which leaves ddNo and the cart-number text
					// empty; otherwise two lines give ddNo A,B and cart numbers "c1","c2", each in
					// quotes.
					for (int i = 0; list != null && i < list.size(); i++) {
						if (i == 0) {
							stringBuilderDDno.append(list.get(i).getProductNo());
							stringBuildershop.append("\"");
							stringBuildershop.append(list.get(i)
									.getShopCarNo());
							stringBuildershop.append("\"");
						} else {
							stringBuilderDDno
									.append(","
											+ list.get(i).getProductNo());
							stringBuildershop.append(",");
							stringBuildershop.append("\"");
							stringBuildershop.append(list.get(i)
									.getShopCarNo());
							stringBuildershop.append("\"");
						}
					}

					intent.putExtra("ddNo", stringBuilderDDno.toString());
					// The edited packet's own cart number is appended, quoted, after the add-on
					// cart numbers.
					if (shopAppPacKet != null) {
						stringBuildershop.append(",");
						stringBuildershop.append("\"");
						stringBuildershop.append(shopAppPacKet.getShopCarNo());
						stringBuildershop.append("\"");
					}
					intent.putExtra("shopCarNoString",
							stringBuildershop.toString());
					intent.putExtra("productAll",
							stringBuilder.toString());
					AppCore.getInstance().openActivity(intent);
				} else {

					// Without add-ons, DaiFuActivity gets the lease data and the request path it
					// should call; the quoted cart number is added only when a cart line is being
					// edited.
					Intent intent = new Intent(
							CarMoviesPackage2Activity.this,
							DaiFuActivity.class);
					intent.putExtra("days", date_nums);
					intent.putExtra("lest", date_text);
					intent.putExtra("menuid", 636);
					intent.putExtra("zekou", zekou);
					intent.putExtra("url", "order/directBuyingDF");
					if (shopAppPacKet == null) {
						intent.putExtra("pkno", pack.getPkNo());
					} else {
						intent.putExtra("pkno", shopAppPacKet.getPacketNo());
						intent.putExtra("shopCarNoString", "\""
								+ shopAppPacKet.getShopCarNo() + "\"");
					}
					AppCore.getInstance().openActivity(intent);
				}
			}
		});

		// This runs after initView, so the white text here replaces the green that initView sets
		// for an existing lease.
		need_other.setText("添加其他");
		need_other.setTextColor(Color.WHITE);
		need_other
				.setBackground(getResources().getDrawable(
						R.drawable.shape_tianjiashebei));

		tv_look_other.setOnClickListener(this);

	}

	/**
	 * Reads the launch extras, fills the header labels, and starts the shop, packet, discount and
	 * stock requests plus the detail page load. Either pack or shopAppPacKet must be present;
	 * without both, the first dereference throws into the outer catch, which only hides the
	 * loading dialog and leaves the rest of the setup undone. The second try handles the "other"
	 * extra on its own, so a failure there cannot skip the first block.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		try {
			// isSearch 1 hides the link back to other packets.
			Integer isSearch = getIntent().getIntExtra("isSearch", 0);
			if (isSearch == 1) {
				tv_look_other.setVisibility(View.GONE);
			}
			pack = (AppGetPkByShopAndMenuId) getIntent().getSerializableExtra(
					"object");
			shop = (AppShopHome) getIntent().getSerializableExtra("shop");

			shopAppPacKet = (AppPacKet) getIntent().getSerializableExtra(
					"shoppack");
			// Without a shop extra, the shop is fetched asynchronously by the packet's shop
			// number, taken from pack when it is present.
			if (shop == null) {
				is_shop = false;
				RequestParams requestParams = new RequestParams(
						"http://rental.example:8080/rental/api/shop/shopHome");
				if (pack != null) {
					requestParams.addQueryStringParameter("shopNo",
							pack.getShopNo());
				} else {
					requestParams.addQueryStringParameter("shopNo",
							shopAppPacKet.getShopNo());
				}
				x.http().post(requestParams,
						new CommonCallback<String>() {

							@Override
							public void onSuccess(String result) {

								AppRespondeRet appResponse1 = new AppRespondeRet();
								try {
									// data is read as an object before ret is checked, so a reply
									// whose data is not an object falls into the catch and leaves
									// shop null; only ret "0" stores the shop.
									JSONObject jsonObject = new JSONObject(
											result);
									appResponse1.setRet(jsonObject
											.getString("ret"));
									appResponse1.setData(jsonObject
											.getJSONObject("data").toString());
									if (appResponse1.getRet().equals("1000")) {
										appResponse1.setMsg(jsonObject
												.getString("msg"));
									} else if (appResponse1.getRet()
											.equals("0")) {
										is_shop = true;
										shop = GsonUtils.getInstance()
												.fromJson(
														appResponse1.getData(),
														AppShopHome.class);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFinished() {

							}

							@Override
							public void onError(Throwable arg0, boolean arg1) {
							}

							@Override
							public void onCancelled(
									org.xutils.common.Callback.CancelledException arg0) {
							}
						});
			}
			// Editing a cart line: the add-on cart lines come from the "dandianjihe" extra.
			if (shopAppPacKet != null) {
				list = (List<ShopCarEquipmentDTO>) getIntent()
						.getSerializableExtra("dandianjihe");
				// A stored lease time marks a cart line that already has dates; it switches the
				// screen to update mode (is_new false) and restores the line's day count and
				// total.
				if (shopAppPacKet.getLeaseTime() != null
						&& !shopAppPacKet.getLeaseTime().equals("")) {
					tv_add_cart.setText("修改购物车");
					need_other.setTextColor(Color.GREEN);
					date_nums = shopAppPacKet.getDayNum();
					tv_days.setText(date_nums + "天");
					is_new = false;
					// The total is price × days × discount/100; price 200, 3 days and discount
					// "80" give 480.0元.
					cart_price.setText(shopAppPacKet
							.getPrice()
							.multiply(
									new BigDecimal(shopAppPacKet.getDayNum())
											.multiply(new BigDecimal(Double
													.parseDouble(shopAppPacKet
															.getDiscount()) / 100)))
							.doubleValue() + "元");

					// Restores the enabled look of the three action buttons, which an empty date
					// selection greys out.
					if (date_nums > 0) {
						imv_shopcar.setImageDrawable(getResources()
								.getDrawable(R.drawable.ic_gouwuche));
						imv_daifu.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_dai));
						imv_zulin.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_zu));
						ll_add_cart.setBackgroundColor(getResources().getColor(
								R.color.text_cheng));
						ll_buy_daifu.setBackgroundColor(getResources().getColor(
								R.color.yingguanglv));
						ll_buy_now.setBackgroundColor(getResources().getColor(
								R.color.text_cheng));
						view_1.setVisibility(View.GONE);
						view_2.setVisibility(View.GONE);
						tv_days.setTextColor(getResources().getColor(
								R.color.text_color2));

						// Only dates strictly after now go back into the calendar selection; a
						// stored date for today parses to midnight, which is before now, so it is
						// dropped there, while the text field and date_text keep the whole stored
						// string.
						String[] riqi = shopAppPacKet.getLeaseTime().split(",");
						StringBuffer stringBuffer = new StringBuffer();
						// 循环添加日期
						Date date = new Date();
						for (int i = 0; i < riqi.length; i++) {
							Date date2 = format.parse(riqi[i]);
							if (date2.compareTo(date) > 0) {
								selectedDateList.add(format.parse(riqi[i]));
								stringBuffer.append(riqi[i]);
								stringBuffer.append(",");
							}
						}
						et_calendar.setText(shopAppPacKet.getLeaseTime());
						date_text = shopAppPacKet.getLeaseTime();
					}
				}
				tv_name.setText(shopAppPacKet.getPacketName());
				// Per-day price with the line's discount: 200 at "80" shows 160.0元/天.
				tv_price.setText(shopAppPacKet
						.getPrice()
						.multiply(
								new BigDecimal(Double
										.parseDouble(shopAppPacKet
												.getDiscount()) / 100))
						.doubleValue()
						+ "元/天");
				// The deposit per day is price × depositPercent / 100, kept to two places with
				// rounding mode 4 (half up): 199 at 30 gives 59.70.
				tv_earnest.setText("（定金："
						+ shopAppPacKet
								.getPrice()
								.multiply(
										new BigDecimal(shopAppPacKet
												.getDepositPercent()))
								.divide(new BigDecimal(100), 2, 4) + "元/天）");

			} else {
				// A fresh packet's details load asynchronously; until they arrive, the label shows
				// pack's undiscounted price.
				getPacketByNo();
				tv_name.setText(pack.getName());
				tv_price.setText(pack.getPrice() + "元/天");
			}

			// Both lookups start at once; the calendar button stays locked until their replies set
			// is_zhekou and KUCUNing.
			getShopZhekou();
			getNoStockList();
			ImageLoaderUtils.getInstance().display(iv_image,
					"http://203.0.113.10/upload"+(shopAppPacKet == null ? pack.getImg() : shopAppPacKet.getImg()),
					R.drawable.pic_tu_five);

			// The detail page needs JavaScript; links load inside the same WebView, and the
			// placeholder image gives way to it once a page finishes.
			webview.getSettings().setJavaScriptEnabled(true);

			webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					webview.setVisibility(View.VISIBLE);
					movies_single_zhanwei.setVisibility(View.GONE);
					super.onPageFinished(view, url);
				}

			});
			if (shopAppPacKet == null) {
				webview.loadUrl("http://rental.example:8080/rental/"
						+ "wap/packetDetail?packetNo=" + pack.getPkNo());
			} else {
				webview.loadUrl("http://rental.example:8080/rental/"
						+ "wap/packetDetail?packetNo="
						+ shopAppPacKet.getPacketNo());
			}

		} catch (Exception e) {
			AppCore.getInstance().loadDataProgressDialogHide();
			e.printStackTrace();
		}
		try {
			// other carries a day count as text; a non-number throws into this catch and leaves
			// dates at 0.
			other = getIntent().getStringExtra("other");
			if (other != null && !other.equals("")) {
				dates = Integer.parseInt(other);
			}
			// This step reads the name from shopAppPacKet, so it needs a cart-line packet.
			if (dates > 0) {
				et_calendar.setHint("请选择套餐开始租赁时间");
				tv_name.setText(shopAppPacKet.getPacketName() + "(" + dates
						+ "天折扣");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buy-now path used when add-ons are chosen. For a fresh packet it first sends the binding
	 * request and, only on ret 0, asks for an immediate purchase with the add-on array in the
	 * body; that reply reaches apiMessage as 1026. For an edited cart line it instead settles the
	 * packet together with its add-on cart lines and opens the payment screen directly from the
	 * reply.
	 */
	private void bangding2() {
		if (shopAppPacKet == null) {

			StringBuilder stringBuilder = new StringBuilder();
			// productAll is the add-ons' toString() texts run together with no separator.
			for (int i = 0; i < FdApplication.dandianlist.size(); i++) {
				stringBuilder.append(FdApplication.dandianlist.get(i)
						.toString());
			}
			RequestParams params = new RequestParams(
					"http://rental.example:8080/rental/api/equipment/binding");
			params.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("pkNo", pack.getPkNo());
			params.addQueryStringParameter("productAll", stringBuilder.toString());

			System.out.println("memberNo="
					+ AppMemberCommon.getInstance().getCurrentMember()
							.getMemberNo());
			System.out.println("productAll=" + stringBuilder.toString());
			x.http().post(params,
					new org.xutils.common.Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							System.out.println(result);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Starts at a non-zero sentinel, so a reply without a readable ret is
							// treated as a failure.
							int ret = 10;
							try {
								ret = jsonObject.getInt("ret");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (ret == 0) {

								RequestParams params = new RequestParams(
										"http://rental.example:8080/rental/api/shopCar/immediately");

								params.addQueryStringParameter(
										"token",
										AppMemberCommon.getInstance()
												.getCurrentMember().getToken());
								params.addQueryStringParameter("productType",
										CollectType.packet.toString());
								params.addQueryStringParameter("productNo",
										pack.getPkNo());
								// The packet itself goes as one unit, and the discount is zekou
								// truncated to an int.
								params.addQueryStringParameter("productNum", "1");
								params.addQueryStringParameter("leaseTimeType",
										LeaseTimeType.days.toString());
								params.addQueryStringParameter("dayNum", date_nums + "");
								params.addQueryStringParameter("unit", "天");
								params.addQueryStringParameter("discount", ""
										+ (int) zekou);
								params.addQueryStringParameter(
										"leaseTime", date_text);
								params.addQueryStringParameter("menuid",
										"636");

								// The add-on array from addShopCarString travels in the body, not
								// in the query.
								StringBuilder addShopCarStringStr = new StringBuilder();
								addShopCarStringStr.append("["
										+ addShopCarString(FdApplication.dandianlist));
								String addShopCarString = addShopCarStringStr
										.toString().substring(
												0,
												addShopCarStringStr.toString()
														.length())
										+ "]";
								params.addBodyParameter("addShopCarString",
										addShopCarString);

								ApiHttpUtils.getInstance().doPost(params,
										new IOAuthCallBack() {

											@Override
											public void getIOAuthCallBack(
													AppResponse appResponse) {
												addShopResponse = appResponse;
												handler.sendEmptyMessage(1026);

											}
										});
								// The progress dialog opens after the request is queued;
								// apiMessage's 1026 branch hides it.
								AppCore.getInstance().submitProgressDialogShow(
										CarMoviesPackage2Activity.this);
							} else {
								AppCore.getInstance().toast("请求失败");
							}
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							AppCore.getInstance().toast("请求失败");
						}

						@Override
						public void onCancelled(
								org.xutils.common.Callback.CancelledException arg0) {
						}
					});
		} else {
			// Update branch: the packet's cart line and each add-on line from list are settled in
			// one request.
			RequestParams params = new RequestParams(
					"http://rental.example:8080/rental/api/order/shopCarSettleAccounts");

			params.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());

			String packetNos = "";
			String shopCarNoStrings = "";
			StringBuilder addShopCarString = new StringBuilder();
			addShopCarString.append("[");

			// packetNos holds the packet's quoted cart number, so it is never empty and the packet
			// flag below is always "Y".
			packetNos = packetNos + "\"" + shopAppPacKet.getShopCarNo() + "\"";
			shopCarNoStrings = shopCarNoStrings + "\""
					+ shopAppPacKet.getShopCarNo() + "\"";
			// Each object ends with "}," and is built from list as stored in the cart, keeping the
			// line's own thisid, discount, day count and lease time rather than the values on
			// screen.
			for (int i = 0; i < list.size(); i++) {
				ShopCarEquipmentDTO shopCarEquipmentDTO = list.get(i);
				addShopCarString.append("{");
				addShopCarString.append("\"productType\":");
				addShopCarString.append("\"" + CollectType.equipment.toString()
						+ "\",");
				addShopCarString.append("\"productNo\":");
				addShopCarString.append("\""
						+ shopCarEquipmentDTO.getProductNo() + "\",");
				addShopCarString.append("\"thisid\":");
				addShopCarString.append("\"" + shopCarEquipmentDTO.getThisid()
						+ "\",");
				addShopCarString.append("\"parentid\":");
				addShopCarString.append("\"" + "" + "\",");
				addShopCarString.append("\"productNum\":");
				addShopCarString.append("\""
						+ shopCarEquipmentDTO.getProductNum() + "\",");
				addShopCarString.append("\"discount\":");
				addShopCarString.append("\""
						+ shopCarEquipmentDTO.getDiscount() + "\",");
				addShopCarString.append("\"unit\":");
				addShopCarString.append("\"" + "天" + "\",");
				addShopCarString.append("\"leaseTimeType\":");
				addShopCarString.append("\""
						+ LeaseTimeType.days.toString() + "\",");
				addShopCarString.append("\"dayNum\":");
				addShopCarString.append("\""
						+ shopCarEquipmentDTO.getDayNum() + "\",");
				addShopCarString.append("\"leaseTime\":");
				addShopCarString.append("\""
						+ shopCarEquipmentDTO.getLeaseTime() + "\"");
				addShopCarString.append("},");
				if (shopCarNoStrings.equals("")) {
					shopCarNoStrings = shopCarNoStrings + "\""
							+ shopCarEquipmentDTO.getShopCarNo() + "\"";
				} else {
					shopCarNoStrings = shopCarNoStrings + ",\""
							+ shopCarEquipmentDTO.getShopCarNo() + "\"";
				}
			}
			StringBuilder stringBuilder2 = new StringBuilder();
			// The trailing comma is cut off, so "[{a}," becomes "[{a}]"; with no lines the builder
			// holds only "[" and gets "]" appended, giving "[]".
			if (addShopCarString.toString().length() > 1) {

				stringBuilder2.append(addShopCarString.subSequence(0,
						addShopCarString.length() - 1));
				stringBuilder2.append("]");
				params.addBodyParameter("addShopCarString",
						stringBuilder2.toString());
			} else {
				addShopCarString.append("]");
				params.addBodyParameter("addShopCarString",
						addShopCarString.toString());
			}
			// Keeps the builder text for the payment screen, which the success callback reads.
			addShopCarJson = addShopCarString.toString();
			if (packetNos.length() > 0) {
				params.addQueryStringParameter("packet", "Y");
				if (shopCarNoStrings.equals("")) {
					shopCarNoStrings = shopCarNoStrings + packetNos;
				} else {
					shopCarNoStrings = shopCarNoStrings + "," + packetNos;
				}
			} else {
				params.addQueryStringParameter("packet", "N");
			}
			params.addQueryStringParameter("scene", "N");
			params.addQueryStringParameter("packetNo", packetNos);

			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					AppResponse appResponse = new AppResponse();
					JSONObject jsonObject = null;
					System.out.println(result);
					try {
						jsonObject = new JSONObject(result);
						appResponse.setMsg(jsonObject.getString("msg"));
						appResponse.setStatus(jsonObject.getString("status"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Status "1" means data holds the order; it is read as an object, or as plain
					// text when it is not one.
					if (appResponse.getStatus().equals("1")) {
						try {
							JSONObject obj = jsonObject.getJSONObject("data");
							if (obj != null) {
								appResponse.setData(obj.toString());
							}
						} catch (Exception e) {
							try {
								appResponse.setData(jsonObject
										.getString("data"));
							} catch (Exception e1) {
								appResponse.setData(null);
							}

						}
					}
					// The order is parsed from data and handed to PayRarnestActivity together with
					// the saved array text.
					Bundle bundle = new Bundle();
					AppOrderPayResponse order = (AppOrderPayResponse) GsonUtils
							.getInstance().fromJson(
									appResponse.getData().toString(),
									new TypeToken<AppOrderPayResponse>() {
									}.getType());
					bundle.putSerializable("object", order);
					bundle.putString("shopCarNoStrings", addShopCarJson);
					AppCore.getInstance().openActivity(PayRarnestActivity.class,
							bundle);
				

				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
				}

				@Override
				public void onCancelled(CancelledException cex) {
				}

			});

		}

	}

	/**
	 * Add-to-cart or update path used when add-ons are chosen, run as a chain of three requests in
	 * which each waits for the one before. First the binding request is sent; on ret 0 the packet
	 * line is added (is_new) or updated; on status "1" every add-on gets the packet's thisid as
	 * its parentid and the add-on array is posted in one batch, after which the screen closes.
	 */
	private void bangding() {
		System.out.println("开始绑定！");

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < FdApplication.dandianlist.size(); i++) {
			stringBuilder.append(FdApplication.dandianlist.get(i).toString());
		}

		RequestParams params = new RequestParams(
				"http://rental.example:8080/rental/api/equipment/binding");
		params.addQueryStringParameter("memberNo", AppMemberCommon
				.getInstance().getCurrentMember().getMemberNo());
		// An update also sends confirmShopCar with the existing cart number and uses the cart
		// line's packet number.
		if (!is_new) {
			params.addQueryStringParameter("confirmShopCar", "1");
			params.addQueryStringParameter("shopCarNo",
					shopAppPacKet.getShopCarNo());
			params.addQueryStringParameter("pkNo", shopAppPacKet.getPacketNo());
		} else {
			params.addQueryStringParameter("pkNo", pack.getPkNo());
		}
		params.addQueryStringParameter("productAll", stringBuilder.toString());
		System.out.println(stringBuilder.toString() + "单点字符串");

		x.http().post(params,
				new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject = null;
						System.out.println(result + "绑定结果》。。");
						try {
							jsonObject = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sentinel 1 makes an unreadable reply count as failure.
						int ret = 1;
						try {
							ret = jsonObject.getInt("ret");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (ret == 0) {
							// A fresh line gets a new time-based thisid, while an update keeps the
							// line's own, so the add-ons below link to the right parent.
							final String thisid = is_new ? System.currentTimeMillis() + "" : shopAppPacKet.getThisid();
							RequestParams params = new RequestParams(
									"http://rental.example:8080/rental/api/"
											+ (is_new ? "shopCar/add"
													: "shopCar/update"));
							params.addQueryStringParameter(
									"token",
									AppMemberCommon.getInstance()
											.getCurrentMember().getToken());
							params.addQueryStringParameter("productType",
									CollectType.packet.toString());
							params.addQueryStringParameter("productNo",
									is_new ? pack.getPkNo() : shopAppPacKet.getPacketNo());
							params.addQueryStringParameter("productNum", "1");
							params.addQueryStringParameter("leaseTimeType",
									LeaseTimeType.days.toString());
							params.addQueryStringParameter("thisid", thisid);
							params.addQueryStringParameter("discount", ""
									+ (int) zekou);
							params.addQueryStringParameter("menuid",
									"636");
							if (!is_new) {
								params.addQueryStringParameter("shopCarNo",
										shopAppPacKet.getShopCarNo());
							}
							System.out.println((int) zekou + "折扣");

							params.addQueryStringParameter("dayNum", date_nums + "");
							params.addQueryStringParameter("leaseTime", date_text);

							ApiHttpUtils.getInstance().doPost(params,
									new IOAuthCallBack() {
										@Override
										public void getIOAuthCallBack(
												AppResponse appResponse) {

											if (appResponse.getStatus().equals(
													"1")) {
												RequestParams paramsqqqq2 = new RequestParams(
														"http://rental.example:8080/rental/api/shopCar/addarr");
												int j = 0;
												// parentid must be set before addShopCarString
												// builds the array, because the builder reads it
												// from each item; a "status" parameter is added once
												// per add-on.
												for (int i = 0; i < FdApplication.dandianlist
														.size(); i++) {
													AppTianJiaDanDian appTianJiaDanDian = FdApplication.dandianlist
															.get(i);
													appTianJiaDanDian
															.setThisid((System.currentTimeMillis()+j)+"");
													appTianJiaDanDian
															.setParentid(thisid);
													paramsqqqq2
															.addQueryStringParameter(
																	"status",
																	"1");
													j++;
												}

												paramsqqqq2
														.addQueryStringParameter(
																"token",
																AppMemberCommon
																		.getInstance()
																		.getCurrentMember()
																		.getToken());
												StringBuilder addShopCarStringStr = new StringBuilder();
												addShopCarStringStr
														.append("["
																+ addShopCarString(FdApplication.dandianlist));
												String addShopCarString = addShopCarStringStr
														.toString()
														.substring(
																0,
																addShopCarStringStr
																		.toString()
																		.length())
														+ "]";
												paramsqqqq2
														.addBodyParameter(
																"addShopCarString",
																addShopCarString);
												System.out
														.println(addShopCarString);
												ApiHttpUtils.getInstance().doPost(
														paramsqqqq2,
														new IOAuthCallBack() {

															@Override
															public void getIOAuthCallBack(
																	AppResponse appResponse) {
																if (appResponse
																		.getStatus()
																		.equals("1")) {
																	// On success the toast is shown and this activity is
																	// closed.
																	AppCore.getInstance()
																			.toast("修改购物车成功！");
																	AppCore.getInstance()
																			.killActivity(
																					CarMoviesPackage2Activity.class);
																} else if (appResponse
																		.getStatus()
																		.equals("0")) {
																	AppCore.getInstance()
																			.openErrorTip(
																					CarMoviesPackage2Activity.this,
																					appResponse.getMsg());
																}
															}
														});

											} else if (appResponse.getStatus()
													.equals("0")) {
												AppCore.getInstance()
														.openErrorTip(
																CarMoviesPackage2Activity.this,
																appResponse.getMsg());
											}
										}
									});

						} else {
							AppCore.getInstance().toast("修改购物车失败");
						}
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						AppCore.getInstance().toast("加入购物车失败");
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException arg0) {
					}
				});
	}

	/**
	 * Fetches the shop's discount tiers once and turns each of the two discount objects into a
	 * threshold array plus a parallel list of (threshold, percent) pairs. For dayList "3,7" and
	 * discountMap {"3":"90","7":"80"}, zhekouqujian becomes {"3","7"} and zhekoulist becomes
	 * [(3,90),(7,80)]. Each part has its own catch, so a broken packet map still lets the add-on
	 * tiers load; the lists are only appended to, never cleared.
	 */
	private void getShopZhekou() {

		RequestParams params = new RequestParams(
				"http://rental.example:8080/rental/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", shopAppPacKet == null ? pack
				.getShopNo() : shopAppPacKet.getShopNo());

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					System.out.println(result);
					// Set before parsing, so the calendar unlocks even when the data below cannot
					// be read, in which case the tier arrays stay null.
					is_zhekou = true;
					JSONObject jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");
					ddDiscountAll = data.getJSONObject("ddDiscountAll");
					tcDiscountAll = data.getJSONObject("tcDiscountAll");

					try {
						String dayString = tcDiscountAll
								.getString("dayList");

						// An empty dayList leaves the array null, which the calendar treats as
						// having no tiers.
						if (!TextUtils.isEmpty(dayString)) {
							zhekouqujian = dayString.split(",");
							JSONObject keyvalue = tcDiscountAll
									.getJSONObject("discountMap");
							if (!TextUtils.isEmpty(keyvalue.toString())) {

								// Every threshold needs a key in discountMap; a missing key throws
								// and ends the loop with a partial list.
								for (int i = 0; i < zhekouqujian.length; i++) {
									KeyValue keyValue2 = new KeyValue(
											zhekouqujian[i],
											keyvalue.getString(zhekouqujian[i]));
									zhekoulist.add(keyValue2);
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						String dayString = ddDiscountAll
								.getString("dayList");

						if (!TextUtils.isEmpty(dayString)) {
							zhekouqujian2 = dayString.split(",");
							JSONObject keyvalue = ddDiscountAll
									.getJSONObject("discountMap");
							if (!TextUtils.isEmpty(keyvalue.toString())) {

								for (int i = 0; i < zhekouqujian2.length; i++) {
									KeyValue keyValue2 = new KeyValue(
											zhekouqujian2[i],
											keyvalue.getString(zhekouqujian2[i]));
									zhekoulist2.add(keyValue2);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The global add-on list holds this screen's selection; clearing it on exit keeps the next
		// packet page from inheriting these add-ons.
		FdApplication.dandianlist.clear();
	}

	/**
	 * Result code 300 with a non-empty "username" extra starts a pay-for-other purchase for the
	 * packet, after the same price and date checks the pay-for-other button makes. The buyer's
	 * mobile number comes from ZhuanZhangActivity.mobile, not from the returned extra, and the
	 * outcome is only shown as a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		if (resultCode == 300) {
			String dataString = data.getStringExtra("username");
			if (dataString == null || dataString.equals("")) {
				return;
			}
			if (shopAppPacKet == null) {
				if (pack.getPrice().longValue() == 0
						|| pack.getDiscountstatus().equals("0")) {
					mess = "该套餐不支持线上购买";
					new PopupWindows2(CarMoviesPackage2Activity.this,
							ll_buy_now);
					return;
				}
			}
			if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(
						CarMoviesPackage2Activity.this, "请选择租赁日期");
				return;
			}
			RequestParams params = new RequestParams(
					"http://rental.example:8080/rental/api/order/directBuyingDF");
			params.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("productType",
					CollectType.packet.toString());
			if (shopAppPacKet == null) {
				params.addQueryStringParameter("productNo", pack.getPkNo());
			} else {
				params.addQueryStringParameter("productNo",
						shopAppPacKet.getPacketNo());
			}
			params.addQueryStringParameter("productNum", "1");
			params.addQueryStringParameter("leaseTimeType",
					LeaseTimeType.days.toString());
			params.addQueryStringParameter("dayNum", date_nums + "");
			params.addQueryStringParameter("leaseTime", date_text);
			params.addQueryStringParameter("buymobileno", ZhuanZhangActivity.mobile);
			System.out.println("代付账户="
					+ data.getStringExtra("username"));
			x.http().post(params,
					new org.xutils.common.Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							System.out.println(result);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(result);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Sentinel 10 counts an unreadable reply as failure.
							int ret = 10;
							try {
								ret = jsonObject.getInt("ret");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (ret == 0) {
								AppCore.getInstance().toast("代付成功！");
							} else {
								AppCore.getInstance().toast("代付失败！");
							}
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							AppCore.getInstance().toast("代付失败！"+arg0.getMessage());
						}

						@Override
						public void onCancelled(
								org.xutils.common.Callback.CancelledException arg0) {
						}
					});
		}
	}

	/**
	 * Sets up the title bar and the add-on section; it must follow initView because it reads pack
	 * or shopAppPacKet.
	 */
	protected void initHead() {
		setleftBtn();
		setSearch(shopAppPacKet == null ? pack.getShopNo() : shopAppPacKet.getShopNo(), "packet");
		// Opens the add-on picker with the current packet, the shop, the current add-on cart lines
		// and the add-on discount tiers as JSON text.
		need_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarMoviesPackage2Activity.this,
						CarHqTianJiaDanDianActivity.class);
				if (shopAppPacKet != null) {
					intent.putExtra("object", shopAppPacKet);
				} else {
					intent.putExtra("object", pack);
				}
				intent.putExtra("shop", shop);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("zhekou", ddDiscountAll.toString());
				AppCore.getInstance().openActivity(intent);
			}
		});
		// Rows mirror FdApplication.dandianlist by position, and each row reuses a TianJiaDanDian
		// holder stored as the view's tag.
		baseAdapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				TianJiaDanDian tianJiaDanDian;
				if (convertView == null) {
					tianJiaDanDian = new TianJiaDanDian();
					convertView = LayoutInflater.from(
							CarMoviesPackage2Activity.this).inflate(
							R.layout.item_tianjiadandian, null);
					tianJiaDanDian.name = (TextView) convertView
							.findViewById(R.id.tv_tianjiadandian_name);
					tianJiaDanDian.shuliang = (TextView) convertView
							.findViewById(R.id.tv_tianjiadandian_shuliang);
					tianJiaDanDian.danjia = (TextView) convertView
							.findViewById(R.id.tv_tianjiadandian_danjia);
					tianJiaDanDian.jine = (TextView) convertView
							.findViewById(R.id.tv_tianjiadandian_jine);
					tianJiaDanDian.zhekoujia = (TextView) convertView
							.findViewById(R.id.tv_tianjiadandian_zhekou);
					tianJiaDanDian.btn_shanchu = (Button) convertView
							.findViewById(R.id.btn_tianjiadandian_shanchu);
					convertView.setTag(tianJiaDanDian);
				} else {

					tianJiaDanDian = (TianJiaDanDian) convertView.getTag();
				}

				// Each add-on's toString() is split on "&" into number, name, days, count, unit
				// price and discount percent, in that order; at least six fields are needed, and
				// count and unit price must be whole numbers.
				String[] tianjiadandian = FdApplication.dandianlist
						.get(position).toString().split("&");
				String s = tianjiadandian[0];// 编号
				String mingcheng = tianjiadandian[1];// 名称
				String tianshu = tianjiadandian[2];// 天数
				String jianshu = tianjiadandian[3];// 件数
				String danjia = tianjiadandian[4];;// 单价
				String s1 = tianjiadandian[5];
				tianJiaDanDian.name.setText(mingcheng);
				tianJiaDanDian.shuliang.setText(jianshu);
				int er = Integer.parseInt(tianjiadandian[3]);
				int si = Integer.parseInt(tianjiadandian[4]);
				tianJiaDanDian.danjia.setText(danjia);
				new TextView(CarMoviesPackage2Activity.this);
				// The amount is count × price × discount × days / 100 in int arithmetic, so 2 × 50
				// × 80 × 3 / 100 = 240; the discounted unit price is price × discount / 100, so 33
				// at 85 shows 28 after truncation, and a discount of 87.5 is cut to 87 first.
				int wu = (int) (Double.parseDouble(tianjiadandian[5]));
				tianJiaDanDian.jine.setText((er * si * wu
						* Integer.parseInt(tianshu) / 100)
						+ "");
				tianJiaDanDian.zhekoujia.setText((si * wu / 100) + "");

				// Deleting an add-on sends the unbundling request, then removes the item locally,
				// recomputes the total and deletes its cart line; the handler reads shopAppPacKet
				// and list, which are set only when a cart line is being edited.
				tianJiaDanDian.btn_shanchu
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								final AlertDialog alertDialog = new AlertDialog.Builder(
										CarMoviesPackage2Activity.this)
										.create();
								alertDialog.setMessage("正在删除。。");
								alertDialog.show();
								// position was captured when the row was drawn, and list and
								// dandianlist are expected to hold the same item at that index.
								final ShopCarEquipmentDTO shopCarEquipmentDTO = list
										.get(position);
								RequestParams requestParams = new RequestParams(
										"http://rental.example:8080/rental/api/equipment/unbundling");

								requestParams.addQueryStringParameter(
										"ddNo",
										shopCarEquipmentDTO.getProductNo());
								requestParams.addQueryStringParameter(
										"memberNo",
										AppMemberCommon.getInstance()
												.getCurrentMember()
												.getMemberNo());
								requestParams.addQueryStringParameter(
										"pkNo",
										shopAppPacKet
												.getPacketNo());
								requestParams.addQueryStringParameter(
										"status","1");
								x.http().post(requestParams,
										new CommonCallback<String>() {

											@Override
											public void onSuccess(String result) {

												try {
													JSONObject jsonObject = new JSONObject(
															result);

													if (jsonObject.getString(
															"ret").equals("0")) {
														// Both lists drop the same index, so the rows and
														// the cart lines stay aligned.
														list.remove(position);
														FdApplication.dandianlist
																.remove(position);
														baseAdapter
																.notifyDataSetChanged();
														// 套餐价格加上单点价格

														BigDecimal taocanzongjia = shopAppPacKet
																.getPrice()
																.multiply(
																		new BigDecimal(
																				date_nums)
																				.multiply(new BigDecimal(
																						zekou / 100)));
														// The total restarts from price × days × zekou/100
														// and adds each remaining add-on with the same
														// formula as the row amount.
														for (int i = 0; i < FdApplication.dandianlist
																.size(); i++) {
															String[] tianjiadandian = FdApplication.dandianlist
																	.get(i)
																	.toString()
																	.split("&");
															String s2 = tianjiadandian[0];// 编号
															String s3 = tianjiadandian[1];// 名称
															String s4 = tianjiadandian[2];// 天数
															String s5 = tianjiadandian[3];// 件数
															String s6 = tianjiadandian[4];;// 单价
															String s7 = tianjiadandian[5];

															int er = Integer
																	.parseInt(tianjiadandian[3]);
															int si = Integer
																	.parseInt(tianjiadandian[4]);
														
															int wu = (int) (Double
																	.parseDouble(tianjiadandian[5]));
															taocanzongjia = taocanzongjia
																	.add(new BigDecimal(
																			er
																					* si
																					* wu
																					* Integer
																							.parseInt(tianjiadandian[2]) / 100));
														}
														cart_price
																.setText(taocanzongjia
																		.doubleValue()
																		+ "元");
														// The add-on's cart line is then removed by its
														// quoted cart number.
														RequestParams requestParams = new RequestParams(
																"http://rental.example:8080/rental/api/shopCar/deleteList");
														requestParams
																.addQueryStringParameter(
																		"shopCarNoString",
																		"\""
																				+ shopCarEquipmentDTO
																						.getShopCarNo()
																				+ "\"");
														System.out
																.println("删除的列表里单点购物车编号"
																		+ shopCarEquipmentDTO
																				.getShopCarNo());
														requestParams
																.addQueryStringParameter(
																		"limit",
																		"10");
														requestParams
																.addQueryStringParameter(
																		"token",
																		AppMemberCommon
																				.getInstance()
																				.getCurrentMember()
																				.getToken());
														requestParams
																.addQueryStringParameter(
																		"start",
																		0
																				+ "");
														ApiHttpUtils
																.getInstance()
																.doPost(
																		requestParams,
																		new IOAuthCallBack() {

																			@Override
																			public void getIOAuthCallBack(
																					AppResponse appResponse

																			) {
																				if (appResponse
																						.getStatus()
																						.equals("1")) {
																					System.out
																							.println(appResponse
																									.getStatus()
																									+ " "
																									+ appResponse.getMsg());
																					AppCore.getInstance()
																							.toast("删除成功！");
																					// onResume recomputes the total and, in update mode,
																					// refetches the cart so list matches the server
																					// again; the dialog stays open if this step does not
																					// succeed.
																					onResume();
																					alertDialog.dismiss();

																				}
																			}
																		});
													} else {
														AppCore.getInstance()
																.toast("删除失败");
														alertDialog.dismiss();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFinished() {

											}

											@Override
											public void onError(
													Throwable throwable,
													boolean arg1) {
												System.out.println(throwable
														.getMessage());
												alertDialog.dismiss();
											}

											@Override
											public void onCancelled(
													CancelledException arg0) {

											}

										});
							}
						});

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return FdApplication.dandianlist.get(position);
			}

			@Override
			public int getCount() {
				return FdApplication.dandianlist.size();
			}
		};
		lv_tianjiadandian.setAdapter(baseAdapter);
		// Sets a fixed height from the rows present at this call, so the list shows in full inside
		// its enclosing scroll view.
		setListViewHeightBasedOnChildren(lv_tianjiadandian);
	}

	/**
	 * Sizes a ListView to the sum of its row heights plus its dividers, so it needs no scrolling
	 * of its own: three 60px rows with 1px dividers give 60×3 + 1×2 = 182px. Rows are measured
	 * with measure(0,0), that is, unconstrained. With no rows the result is 0 minus one divider
	 * height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Handles replies that callbacks park in fields and post to the handler by code: 10531 packet
	 * details, 1022 cart add or update, 1026 purchase order, 1105 pay-for-other, 1033 stock dates.
	 * Any exception inside, such as an unexpected null reply field, ends in a generic error tip,
	 * and status "2" is treated as an ended session that logs the user out.
	 */
	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
			case 10531:
				if (appRespondeRet1.getRet().equals("0")) {

					appPacKet = GsonUtils.getInstance().fromJson(
							appRespondeRet1.getData(), AppPacKet.class);
					tv_name.setText(appPacKet.getPacketName());
					tv_price.setText(appPacKet.getPrice() + "元/天");
					tv_earnest.setText("（定金："
							+ appPacKet
									.getPrice()
									.multiply(
											new BigDecimal(appPacKet
													.getDepositPercent()))
									.divide(new BigDecimal(100), 2, 4) + "元/天）");
					tv_sold.setText(appPacKet.getSales() + "");
					tv_stock.setText(appPacKet.getStock() + "");

				} else if (appRespondeRet1.getRet().equals("2000")) {
					AppCore.getInstance().toast("系统异常");
				}
				break;
			case 1022:
				AppCore.getInstance().progressDialogHide();

				// Status "1" asks whether to go to the cart; the dialog cannot be cancelled, so
				// one of its buttons must be pressed.
				if (addShopResponse.getStatus().equals("1")) {

					alertDialog = new AlertDialog.Builder(this)
							.setMessage(
									"\n"
											+ (is_new ? "加入" : "修改")
											+ "购物车成功，需要前往购物车查看吗？\n")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Switches MainActivity, looked up among the open
											// activities, to fragment 1.
											alertDialog.dismiss();
											((MainActivity) AppCore
													.getInstance()
													.getActivityforClass(
															MainActivity.class))
													.setShowFragment(1);
										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int whichButton) {
											alertDialog.dismiss();
										}
									}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();

				} else if (addShopResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					// Any other status shows the server's message in the popup, anchored to the
					// add-to-cart button.
					mess = addShopResponse.getMsg();
					new PopupWindows2(CarMoviesPackage2Activity.this,
							ll_add_cart);
				}
				break;

			case 1026:
				AppCore.getInstance().progressDialogHide();

				if (addShopResponse.getStatus().equals("1")) {
					// The order in data is handed to the payment screen.
					AppOrderPayResponse order = (AppOrderPayResponse) GsonUtils
							.getInstance().fromJson(
									addShopResponse.getData().toString(),
									new TypeToken<AppOrderPayResponse>() {
									}.getType());

					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(PayRarnestActivity.class,
							bundle);
				} else if (addShopResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					mess = addShopResponse.getMsg();
					new PopupWindows2(CarMoviesPackage2Activity.this,
							ll_buy_now);
				}

				break;

			case 1105:
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("代付成功！");
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("代付失败！");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(
							CarMoviesPackage2Activity.this,
							appApiResponse.getMsg());
				}

				break;
			case 1033:
				stockalreg.dismiss();
				if (appApiResponse2.getStatus().equals("1")) {
					List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils
							.getInstance()
							.fromJson(
									appApiResponse2.getData().toString(),
									new TypeToken<List<AppStockListResponse>>() {
									}.getType());
					// The no-stock list is rebuilt from each reply, and any selected date equal to
					// a no-stock date is removed from the selection; only this branch unlocks the
					// calendar, by setting KUCUNing.
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						// 数量
						if (stock.getStock() <= 0) {
							// 判断是否有，有就移除
							if (selectedDateList.contains(format.parse(stock
									.getTime()))) {
								selectedDateList.remove(format.parse(stock
										.getTime()));
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
					KUCUNing = true;
				} else if (appApiResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(
							CarMoviesPackage2Activity.this,
							appApiResponse2.getMsg());
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(this,
					getString(R.string.app_exception));
		}
	}

	/**
	 * Recomputes the lease total shown in cart_price: packet price × days × discount/100, plus
	 * each add-on's count × price × discount × days / 100 in int arithmetic. A 100/day packet over
	 * 2 days at 90 gives 180, and one full-price add-on at 50/day for 2 days adds 100, showing
	 * 280.0元. Fresh packets use pack and zekou; an edited line with add-ons uses its stored
	 * discount, and without add-ons it uses zekou.
	 */
	private void addDanDian() {

		if (is_new) {
			BigDecimal taocanzongjia;
			if (FdApplication.dandianlist.size() > 0) {
				ll_dandandan.setVisibility(View.VISIBLE);

				StringBuilder stringBuilder = new StringBuilder();
				StringBuilder stringBuilder2 = new StringBuilder();
				for (int i = 0; i < selectedDateList.size(); i++) {

					stringBuilder2
							.append(format.format(selectedDateList.get(i)));
					if (i < selectedDateList.size() - 1) {
						stringBuilder2.append(",");
					}
				}

				taocanzongjia = pack.getPrice().multiply(
						new BigDecimal(date_nums)
								.multiply(new BigDecimal(zekou / 100)));
				for (int i = 0; i < FdApplication.dandianlist.size(); i++) {
					AppTianJiaDanDian appTianJiaDanDian = FdApplication.dandianlist
							.get(i);
					// Each add-on takes the current day count and dates before its price fields
					// are read.
					appTianJiaDanDian.setDaynum(date_nums);
					appTianJiaDanDian.setLease_time(date_text);
					stringBuilder.append(appTianJiaDanDian.toString());
					String[] tianjiadandian = FdApplication.dandianlist.get(i)
							.toString().split("&");
					String s = tianjiadandian[0];// 编号
					String s1 = tianjiadandian[1];// 名称
					String s2 = tianjiadandian[2];// 天数
					String s3 = tianjiadandian[3];// 件数
					String s4 = tianjiadandian[4];// 单价
					String s5 = tianjiadandian[5];

					int er = Integer.parseInt(tianjiadandian[3]);
					int si = Integer.parseInt(tianjiadandian[4]);
					int wu = (int) (Double.parseDouble(tianjiadandian[5]));
					// Integer division per add-on truncates: 1 × 33 × 85 × 1 / 100 adds 28, not
					// 28.05.
					taocanzongjia = taocanzongjia.add(new BigDecimal(er * si * wu
							* Integer.parseInt(tianjiadandian[2]) / 100));
					System.out.println("当前总价" + taocanzongjia);
					if (i < FdApplication.dandianlist.size() - 1) {
						stringBuilder.append(",");
					}
					System.out.println(taocanzongjia + "当前总价");
				}

			} else {
				taocanzongjia = pack.getPrice().multiply(
						new BigDecimal(date_nums)
								.multiply(new BigDecimal(zekou / 100)));
				ll_dandandan.setVisibility(View.GONE);

			}

			cart_price.setText(taocanzongjia.doubleValue() + "元");
		} else {
			BigDecimal taocanzongjia;

			if (FdApplication.dandianlist.size() > 0) {
				ll_dandandan.setVisibility(View.VISIBLE);
				// With add-ons, an edited line keeps its stored discount rather than the one the
				// calendar picked.
				taocanzongjia = shopAppPacKet.getPrice().multiply(
						new BigDecimal(date_nums).multiply(new BigDecimal(Double
								.parseDouble(shopAppPacKet.getDiscount()) / 100)));
				// 套餐价格加上单点价格
				for (int i = 0; i < FdApplication.dandianlist.size(); i++) {
					StringBuilder stringBuilder = new StringBuilder();
					StringBuilder stringBuilder2 = new StringBuilder();
					AppTianJiaDanDian appTianJiaDanDian = FdApplication.dandianlist
							.get(i);
					appTianJiaDanDian.setDaynum(date_nums);
					appTianJiaDanDian.setLease_time(date_text);
					stringBuilder.append(appTianJiaDanDian.toString());
					String[] tianjiadandian = FdApplication.dandianlist.get(i)
							.toString().split("&");
					String s = tianjiadandian[0];// 编号
					String s1 = tianjiadandian[1];// 名称
					String s2 = tianjiadandian[2];// 天数
					String s3 = tianjiadandian[3];// 件数
					String s4 = tianjiadandian[4];// 单价
					String s5 = tianjiadandian[5];

					int er = Integer.parseInt(tianjiadandian[3]);
					int si = Integer.parseInt(tianjiadandian[4]);
					int wu = (int) (Double.parseDouble(tianjiadandian[5]));
					taocanzongjia = taocanzongjia.add(new BigDecimal(er * si * wu
							* Integer.parseInt(tianjiadandian[2]) / 100));
					System.out.println(taocanzongjia + "当前总价");
				}
			} else {
				taocanzongjia = shopAppPacKet.getPrice().multiply(
						new BigDecimal(date_nums)
								.multiply(new BigDecimal(zekou / 100)));
				ll_dandandan.setVisibility(View.GONE);
			}
			cart_price.setText(taocanzongjia.doubleValue() + "元");
		}

		// Refreshes the add-on rows after the days and dates were written onto them.
		baseAdapter.notifyDataSetChanged();
	}

	/**
	 * Recomputes the total every time the screen comes back, for example from the add-on picker.
	 * In update mode it also reloads the cart and rebuilds list from the equipment lines whose
	 * parentid equals the packet's thisid, so deletes and updates use the server's current cart
	 * numbers. The action buttons are painted as enabled on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		addDanDian();

		if (!is_new) {
			final AlertDialog alertDialog = new AlertDialog.Builder(
					CarMoviesPackage2Activity.this).create();
			alertDialog.setMessage("正在更新订单信息...");
			alertDialog.show();
			RequestParams params = new RequestParams(
					"http://rental.example:8080/rental/api/shopCar/list");
			params.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());
			ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					// Dismissed before parsing, so a failing parse never leaves the dialog on
					// screen.
					alertDialog.dismiss();
					appcar = appResponse;
					Cart cart = (Cart) GsonUtils.getInstance()
							.fromJson(
									appcar.getData().toString(),
									new TypeToken<Cart>() {
									}.getType());

					// 单点
					List<ShopCarEquipmentDTO> ddd;

					// 购物车的dandian，为了获取parentid

					dandian.clear();
					ddd = cart.getEquipmentList();
					// Only lines with a parentid are add-ons attached to some packet.
					if (ddd != null && ddd.size() > 0) {
						for (int i = 0; i < ddd.size(); i++) {
							if (!TextUtils.isEmpty(ddd.get(i).getParentid())) {
								dandian.add(ddd.get(i));
							}
						}
					}
					List<ShopCarEquipmentDTO> list = new ArrayList<ShopCarEquipmentDTO>();
					for (int i = 0; i < dandian.size(); i++) {

						// 我的选择的dandian 跟 订单的dandian 中的parentid相等

						if (shopAppPacKet.getThisid().equals(
								dandian.get(i).getParentid())) {
							// Lines attached to another packet are left out, so list holds only
							// this packet's add-ons.
							list.add(dandian.get(i));
							AppTianJiaDanDian appTianJiaDanDian = new AppTianJiaDanDian();
							appTianJiaDanDian.setDaynum(dandian.get(i)
									.getDayNum());
							appTianJiaDanDian.setDiscount(dandian.get(i)
									.getDiscount());
							appTianJiaDanDian.setLease_time(dandian.get(i)
									.getLeaseTime());
							appTianJiaDanDian.setParentid(dandian.get(i)
									.getParentid());
							appTianJiaDanDian.setPrice(dandian.get(i)
									.getPrice().longValue());
							appTianJiaDanDian.setProductname(dandian.get(i)
									.getName());
							appTianJiaDanDian.setProductno(dandian.get(i)
									.getProductNo());
							appTianJiaDanDian.setProductnum(dandian.get(i)
									.getProductNum());
							appTianJiaDanDian.setThisid(dandian.get(i)
									.getThisid());
							appTianJiaDanDian.setUnit(dandian.get(i).getUnit());

						}

						System.out.println();
					}

					// The field is replaced only when the reply arrives, so handlers that run
					// earlier still see the previous list.
					CarMoviesPackage2Activity.this.list = list;
				}
			});
		}

		imv_shopcar.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_gouwuche));
		imv_daifu.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_dai));
		imv_zulin.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_zu));
		ll_add_cart.setBackgroundColor(getResources().getColor(
				R.color.text_cheng));
		ll_buy_daifu.setBackgroundColor(getResources().getColor(
				R.color.yingguanglv));
		ll_buy_now.setBackgroundColor(getResources().getColor(
				R.color.text_cheng));
		view_1.setVisibility(View.GONE);
		view_2.setVisibility(View.GONE);

	}

	/**
	 * Loads the packet's details into appPacKet and refreshes the name, price, deposit, sales,
	 * stock and image. The deposit is price × (depositPercent/100.0) rounded half up to two
	 * places, so 199 at "30" gives 59.70; depositPercent must be an integer string here.
	 */
	private void getPacketByNo() {

		RequestParams params = new RequestParams(
				"http://rental.example:8080/rental/api/packet/getPacketByNo");
		params.addQueryStringParameter("shopNo", shopAppPacKet == null ? pack
				.getShopNo() : shopAppPacKet.getShopNo());
		params.addQueryStringParameter("packetNo", shopAppPacKet == null ? pack
				.getPkNo() : shopAppPacKet.getPacketNo());

		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// appPacKet stays null until this succeeds, and the buy, cart and calendar
					// taps read it for a fresh packet.
					appPacKet = GsonUtils.getInstance().fromJson(
							jsonObject.getString("data"), AppPacKet.class);
					tv_name.setText(appPacKet.getPacketName());
					tv_price.setText(appPacKet.getPrice() + "元/天");
					tv_earnest.setText("（定金："
							+ appPacKet
									.getPrice()
									.multiply(
											new BigDecimal(
													Integer.parseInt(appPacKet
															.getDepositPercent()) / 100.0)).setScale(2, 4)
							+ "元/天）");
					tv_sold.setText(appPacKet.getSales() + "");
					tv_stock.setText(appPacKet.getStock() + "");
					ImageLoaderUtils.getInstance().display(iv_image,
							"http://rental.example:8080" + appPacKet.getImagePath(),
							R.drawable.pic_tu_three);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onCancelled(CancelledException arg0) {

			}

		});

	}

	/**
	 * Shows a blocking progress dialog and requests the packet's stock by date; the reply is
	 * handled in apiMessage's 1033 branch, which closes the dialog.
	 */
	private void getNoStockList() {
		stockalreg = new AlertDialog.Builder(CarMoviesPackage2Activity.this)
				.create();
		stockalreg.setMessage("正在查询库存。。。");
		stockalreg.show();
		RequestParams params = new RequestParams(
				"http://rental.example:8080/rental/api/stock/count");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("productType",
				CollectType.packet.toString());
		params.addQueryStringParameter("productNo",
				shopAppPacKet == null ? pack.getPkNo()
						: shopAppPacKet.getPacketNo());
		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse2 = appResponse;
				handler.sendEmptyMessage(1033);
			}
		});
	}

	/**
	 * Routes taps by view id: cart and buy need the login flag and a bound mobile number, and the
	 * calendar needs both the stock and the discount replies.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1105:
			AppCore.getInstance().loadDataProgressDialogHide();
			if (appApiResponse.getStatus().equals("1")) {
				AppCore.getInstance().toast("代付成功！");
			} else if (appApiResponse.getStatus().equals("2")) {
				AppCore.getInstance().toast("代付失败！");
				appSessionErrorLogout(this);
			} else {
				AppCore.getInstance().openErrorTip(
						CarMoviesPackage2Activity.this,
						appApiResponse.getMsg());
			}
			break;
		case R.id.tv_look_other:
			AppCore.getInstance().killActivity(CarMoviesPackage2Activity.class);
			break;
		case R.id.ll_add_cart:
			if (AppSetting.getInstance().getBoolean(
					"isLogin", false)) {
				// Without a mobile number the user is offered the number-binding screen, and
				// nothing is added.
				if (TextUtils.isEmpty(AppMemberCommon.getInstance()
						.getCurrentMember().getMobileNo())) {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							CarMoviesPackage2Activity.this).create();
					alertDialog.setMessage("是否前往绑定手机号码？");
					alertDialog.setButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							});
					alertDialog.setButton2("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									AppCore.getInstance().openActivity(
											BangDingTelActivity.class);
								}
							});
					alertDialog.show();
					return;
				}
				// For a fresh packet, a price whose whole part is 0 or a deposit percent of "0"
				// stops the add; this check reads appPacKet, so the packet details must have
				// loaded.
				if (shopAppPacKet == null) {
					if (appPacKet.getPrice().longValue() == 0
							|| appPacKet.getDepositPercent().equals("0")) {
						mess = "该套餐不支持线上购买";
						new PopupWindows2(CarMoviesPackage2Activity.this,
								ll_buy_now);
						return;
					}
				}
				// Fresh packet: with add-ons the work goes through bangding; otherwise a single
				// add with a new time-based thisid is sent, and its reply reaches apiMessage as
				// 1022.
				if (is_new) {
					if (FdApplication.dandianlist.size() > 0) {
						bangding();
						return;
					}
					RequestParams paramsadd = new RequestParams(
							"http://rental.example:8080/rental/api/shopCar/add");
					paramsadd.addQueryStringParameter("token", AppMemberCommon
							.getInstance().getCurrentMember().getToken());
					paramsadd.addQueryStringParameter("productType",
							CollectType.packet.toString());
					paramsadd.addQueryStringParameter("productNo",
							shopAppPacKet == null ? pack.getPkNo()
									: shopAppPacKet.getPacketNo());
					paramsadd.addQueryStringParameter("discount", "" + (int) zekou);
					paramsadd.addQueryStringParameter("thisid", System.currentTimeMillis()+"");
					paramsadd.addQueryStringParameter("productNum", "1");
					paramsadd.addQueryStringParameter("menuid",
							"636");
					paramsadd.addQueryStringParameter("leaseTimeType",
							LeaseTimeType.days.toString());
					paramsadd.addQueryStringParameter("dayNum", date_nums + "");
					if (!is_new) {
						paramsadd.addQueryStringParameter("shopCarNo",
								shopAppPacKet.getShopCarNo());
					}
					paramsadd.addQueryStringParameter("leaseTime", date_text);
					ApiHttpUtils.getInstance().doPost(paramsadd,
							new IOAuthCallBack() {

								@Override
								public void getIOAuthCallBack(
										AppResponse appResponse) {
									addShopResponse = appResponse;
									handler.sendEmptyMessage(1022);
								}
							});
					AppCore.getInstance().submitProgressDialogShow(
							CarMoviesPackage2Activity.this);
				} else {
					// Update with add-ons: the line's old add-on cart lines, joined by commas, are
					// deleted first, and only on status "1" does bangding bind and add them again.
					if (FdApplication.dandianlist.size() > 0) {

						RequestParams params = new RequestParams(
								"http://rental.example:8080/rental/api/shopCar/deleteEquipment");
						params.addQueryStringParameter("token", AppMemberCommon
								.getInstance().getCurrentMember().getToken());
						StringBuilder stringBuilder = new StringBuilder();

						for (int i = 0; i < list.size(); i++) {
							if (stringBuilder.length() == 0) {
								stringBuilder.append(list.get(i).getShopCarNo());
							} else {
								stringBuilder.append(",");
								stringBuilder.append(list.get(i).getShopCarNo());
							}
						}
						params.addQueryStringParameter("shopCarNo",
								stringBuilder.toString());
						x.http().post(params,
								new org.xutils.common.Callback.CommonCallback<String>() {

									@Override
									public void onSuccess(String result) {
										System.out.println(result
												+ "删除单点成功？？");
										AppResponse appResponse = new AppResponse();
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											appResponse.setMsg(jsonObject
													.getString("msg"));
											appResponse.setStatus(jsonObject
													.getString("status"));

											if (appResponse.getStatus().equals(
													"1")) {
												bangding();

											} else if (appResponse.getStatus()
													.equals("2")) {
												// Status "2" is treated as the account being signed
												// in elsewhere, and a login popup is shown.
												AppCore.getInstance()
														.toast("您的账户已在别的手机登录！");
												new ToLoginPup(
														CarMoviesPackage2Activity.this,
														ll_buy_now);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onFinished() {
									}

									@Override
									public void onError(Throwable arg0,
											boolean arg1) {
										AppCore.getInstance().toast("修改购物车失败");
									}

									@Override
									public void onCancelled(
											org.xutils.common.Callback.CancelledException arg0) {
									}
								});

					} else {
						// Update without add-ons changes the packet line in place, found by its
						// cart number.
						RequestParams paramsadd = new RequestParams(
								"http://rental.example:8080/rental/api/shopCar/update");
						paramsadd.addQueryStringParameter("token",
								AppMemberCommon.getInstance()
										.getCurrentMember().getToken());
						paramsadd.addQueryStringParameter("productType",
								CollectType.packet.toString());
						paramsadd.addQueryStringParameter("productNo",
								shopAppPacKet.getPacketNo());
						paramsadd.addQueryStringParameter("discount", ""
								+ (int) zekou);
						paramsadd.addQueryStringParameter("thisid", System.currentTimeMillis()+"");
						paramsadd.addQueryStringParameter("productNum", "1");
						paramsadd.addQueryStringParameter("menuid",
								"636");
						paramsadd.addQueryStringParameter("leaseTimeType",
								LeaseTimeType.days.toString());
						paramsadd.addQueryStringParameter("dayNum", date_nums
								+ "");
						paramsadd.addQueryStringParameter("shopCarNo",
								shopAppPacKet.getShopCarNo());
						paramsadd.addQueryStringParameter("leaseTime", date_text);
						ApiHttpUtils.getInstance().doPost(paramsadd,
								new IOAuthCallBack() {

									@Override
									public void getIOAuthCallBack(
											AppResponse appResponse) {
										addShopResponse = appResponse;
										handler.sendEmptyMessage(1022);
									}
								});
						AppCore.getInstance().submitProgressDialogShow(
								CarMoviesPackage2Activity.this);
					}

				}
				return;
			} else {
				AppCore.getInstance().toast("请登陆！");
				return;
			}

		case R.id.ll_buy_now:
			if (AppSetting.getInstance().getBoolean(
					"isLogin", false)) {
				if (TextUtils.isEmpty(AppMemberCommon.getInstance()
						.getCurrentMember().getMobileNo())) {
					final AlertDialog alertDialog = new AlertDialog.Builder(
							CarMoviesPackage2Activity.this).create();
					alertDialog.setMessage("是否前往绑定手机号码？");
					alertDialog.setButton("否",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							});
					alertDialog.setButton2("是",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									AppCore.getInstance().openActivity(
											BangDingTelActivity.class);
								}
							});
					alertDialog.show();
					return;
				}
				if (shopAppPacKet == null) {
					if (appPacKet.getPrice().longValue() == 0
							|| appPacKet.getDepositPercent().equals("0")) {
						mess = "该套餐不支持线上购买";
						new PopupWindows2(CarMoviesPackage2Activity.this,
								ll_buy_now);
						return;
					}
				}
				// With add-ons the tap goes to bangding2; otherwise a direct purchase is sent, and
				// its reply reaches apiMessage as 1026.
				if (FdApplication.dandianlist.size() > 0) {
					bangding2();
					return;
				}
				RequestParams params2 = new RequestParams(
						"http://rental.example:8080/rental/api/order/directBuying");
				params2.addQueryStringParameter("token", AppMemberCommon
						.getInstance().getCurrentMember().getToken());
				params2.addQueryStringParameter("productType",
						CollectType.packet.toString());
				params2.addQueryStringParameter("productNo",
						shopAppPacKet == null ? pack.getPkNo()
								: shopAppPacKet.getPacketNo());
				params2.addQueryStringParameter("productNum", "1");
				params2.addQueryStringParameter("discount", "" + (int) zekou);
				params2.addQueryStringParameter("leaseTimeType",
						LeaseTimeType.days.toString());
				params2.addQueryStringParameter("dayNum", date_nums + "");
				params2.addQueryStringParameter("leaseTime", date_text);
				params2.addQueryStringParameter("menuid", "636");
				ApiHttpUtils.getInstance().doPost(params2, new IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						addShopResponse = appResponse;
						handler.sendEmptyMessage(1026);
					}
				});
				AppCore.getInstance().submitProgressDialogShow(
						CarMoviesPackage2Activity.this);
			} else {
				AppCore.getInstance().toast("请登陆！");
			}
			break;
		case R.id.ll_calendar:
			hideKeyboard();
			// The calendar needs the no-stock dates and the tiers, so it stays closed until both
			// replies are in.
			if (!KUCUNing) {
				AppCore.getInstance().toast("正在查询库存！");
				return;
			}
			if (!is_zhekou) {
				AppCore.getInstance().toast("正在查询折扣！");
				return;
			}
			if (shopAppPacKet == null) {
				if (appPacKet.getPrice().longValue() == 0
						|| appPacKet.getDiscountstatus().equals("0")) {
					mess = "该套餐不支持线上购买";
					new PopupWindows2(CarMoviesPackage2Activity.this,
							ll_buy_now);
					return;
				}
				// Stock is compared as the text "0".
				if (appPacKet.getStock().equals("0")) {
					AppCore.getInstance().openErrorTip(
							CarMoviesPackage2Activity.this, "该套餐已售罄");
					return;
				}
			}

			new PopupWindows(CarMoviesPackage2Activity.this, et_calendar);
			break;
		case R.id.ll_phone:

			// The number is taken from the visible phone label; ACTION_CALL dials at once and
			// needs the CALL_PHONE permission.
			final String number = tv_phone.getText().toString();
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									alertDialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + number));
									startActivity(intent);
								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									alertDialog.dismiss();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Full-screen date picker covering tomorrow through one year ahead, with multiple selection,
	 * the current selection preselected and the no-stock dates passed to init. Confirming rebuilds
	 * the lease dates, picks the packet and add-on discounts from the day-count tiers, updates the
	 * prices and button states, and recomputes the total through addDanDian.
	 */
	public class PopupWindows extends PopupWindow {

		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);

			// The popup is shown before its views are set up, and the calendar is filled right
			// after.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			calendar = (CalendarPickerView) view
					.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);

			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);

			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			// The earliest selectable date is tomorrow, matching the default lease set in
			// onCreate.
			Date tomorrow_date = new Date();
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DATE, 1);
			tomorrow_date = tomorrow_calendar.getTime();

			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(selectedDateList);
			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							try {
								// Everything is reset first, so confirming with no dates leaves
								// date_text empty, date_nums at 0 and zekou at 100.
								date_text = "";
								date_nums = 0;
								tv_days.setText(0+"天");
								zekou = 100.0;
								et_calendar.setText(date_text);
								selectedDateList.clear();
								selectedDateList.addAll(calendar
										.getSelectedDates());
								int days = selectedDateList.size();

								// Dates are joined in the picker's order, so two picks give
								// "yyyy-MM-dd,yyyy-MM-dd", and date_nums counts them.
								for (Date d : selectedDateList) {
									if (date_text.equals("")) {
										date_text = date_text
												+ format.format(d);
									} else {
										date_text = date_text + ","
												+ format.format(d);
									}
									date_nums++;

									et_calendar
											.setText(date_text.substring(0, date_text.length()));
								}

								if (days > 0) {
									need_other
											.setTextColor(Color.GREEN);
								} else {
									need_other
											.setTextColor(Color.GRAY);
								}

								if (selectedDateList.size() > 0) {
									imv_shopcar
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_gouwuche));
									imv_daifu
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_dai));
									imv_zulin
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_zu));

									ll_add_cart
											.setBackgroundColor(getResources()
													.getColor(
															R.color.text_cheng));
									ll_buy_daifu
											.setBackgroundColor(getResources()
													.getColor(
															R.color.yingguanglv));
									ll_buy_now
											.setBackgroundColor(getResources()
													.getColor(
															R.color.text_cheng));
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.GONE);

									// 按套餐折扣区间计算折扣
									if (zhekouqujian!=null) {

										// Every threshold not above the day count applies in turn,
										// so the last match in dayList order wins: with "3,7" at
										// 90 and 80, 8 days gives 80 and 5 days gives 90, while
										// the order "7,3" would make 8 days end at 90.
										// zhekoulist.get(j) relies on the list matching the array
										// index.
										for (int j = 0; j < zhekouqujian.length; j++) {
											// 判断折扣区间
											if (!TextUtils.isEmpty(zhekouqujian[j])) {
												if (days >= Integer.parseInt(zhekouqujian[j])) {
													KeyValue keyValue = zhekoulist.get(j);
													for (int k = 0; k < zhekouqujian.length; k++) {
														if (keyValue.key
																.equals(zhekouqujian[j])) {
															zekou = Double
																	.parseDouble(keyValue
																			.getValueStrOrNull());
															double tt = zekou / 100;
															BigDecimal decimal = new BigDecimal(
																	tt);
															// The labels change here only when the packet allows
															// discounts (discountstatus "1"), but zekou is set
															// either way.
															if (shopAppPacKet == null) {
																if (appPacKet
																		.getDiscountstatus()
																		.equals("1")) {
																	tv_price.setText(decimal
																			.multiply(
																					appPacKet
																							.getPrice())
																			.doubleValue()
																			+ "元/天");
																	cart_price
																			.setText(appPacKet
																					.getPrice()
																					.multiply(
																							new BigDecimal(
																									date_nums)
																									.multiply(new BigDecimal(
																											zekou / 100)))
																					.doubleValue()
																					+ "元");
																	tv_days.setText(date_nums
																			+ "天");
																}
															} else {
																if (shopAppPacKet
																		.getDiscountstatus()
																		.equals("1")) {
																	tv_price.setText(decimal
																			.multiply(
																					shopAppPacKet
																							.getPrice())
																			.doubleValue()
																			+ "");
																	cart_price
																			.setText(shopAppPacKet
																					.getPrice()
																					.multiply(
																							new BigDecimal(
																									date_nums)
																									.multiply(new BigDecimal(
																											zekou / 100)))
																					.doubleValue()
																					+ "元");
																	tv_days.setText(date_nums
																			+ "天");
																}
															}

															System.out
																	.println("当前折扣="
																			+ zekou);
														}
													}
												}
											}

										}
									}

									// 按当前折扣计算单价
									double tt = zekou / 100;
									// This label uses zekou whatever the discountstatus, so a 100
									// price at 80 shows 80.0.
									BigDecimal decimal = new BigDecimal(
											tt);
									if (shopAppPacKet == null) {
										tv_price.setText(decimal
												.multiply(
														appPacKet
																.getPrice())
												.doubleValue()
												+ "");
									} else {
										tv_price.setText(decimal
												.multiply(
														shopAppPacKet
																.getPrice())
												.doubleValue()
												+ "");
									}

									imv_shopcar
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_gouwuche));
									imv_daifu
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_dai));
									imv_zulin
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_zu));
									ll_add_cart
											.setBackgroundColor(getResources()
													.getColor(
															R.color.text_cheng));
									ll_buy_daifu
											.setBackgroundColor(getResources()
													.getColor(
															R.color.yingguanglv));
									ll_buy_now
											.setBackgroundColor(getResources()
													.getColor(
															R.color.text_cheng));
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.GONE);
								} else {
									// An empty selection restores full price and greys out the
									// three action buttons.
									zekou = 100;
									double tt = zekou / 100;
									BigDecimal decimal = new BigDecimal(
											tt);
									if (shopAppPacKet == null) {
										tv_price.setText(decimal
												.multiply(
														appPacKet
																.getPrice())
												.doubleValue()
												+ "");
									} else {
										tv_price.setText(decimal
												.multiply(
														shopAppPacKet
																.getPrice())
												.doubleValue()
												+ "");
									}
									imv_shopcar
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_gouwuche_n));
									imv_daifu
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_dai_n));
									imv_zulin
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.ic_zu_n));
									ll_add_cart
											.setBackgroundColor(getResources()
													.getColor(
															R.color.bg_color));
									ll_buy_daifu
											.setBackgroundColor(getResources()
													.getColor(
															R.color.bg_color));
									ll_buy_now
											.setBackgroundColor(getResources()
													.getColor(
															R.color.bg_color));
									view_1.setVisibility(View.VISIBLE);
									view_2.setVisibility(View.VISIBLE);
								}
								// 总价的折扣
								
								tv_days.setText(date_nums + "天");
								// With discounts allowed, the total is formatted with df, so 100 ×
								// 8 × 0.8 shows "640.00元"; otherwise it is price × days without
								// discount. addDanDian below then rewrites cart_price with its own
								// total.
								if (shopAppPacKet == null) {
									if (appPacKet.getDiscountstatus().equals(
											"1")) {
										String jiage = df.format(appPacKet
												.getPrice()
												.multiply(
														new BigDecimal(
																date_nums)
																.multiply(new BigDecimal(
																		zekou / 100)))
												.doubleValue());
										cart_price.setText(jiage + "元");
									} else {
										cart_price.setText(appPacKet
												.getPrice().multiply(
														new BigDecimal(
																date_nums))
												+ "元");
									}
								} else {
									if (shopAppPacKet.getDiscountstatus()
											.equals("1")) {
										String jiage = df
												.format(shopAppPacKet
														.getPrice()
														.multiply(
																new BigDecimal(
																		date_nums)
																		.multiply(new BigDecimal(
																				zekou / 100)))
														.doubleValue());
										cart_price.setText(jiage + "元");
									} else {
										cart_price.setText(shopAppPacKet
												.getPrice().multiply(
														new BigDecimal(
																date_nums))
												+ "元");
									}
								}
								// 按单点折扣区间计算单点折扣
								zekou2 = 100;
								// The add-on tier is chosen the same way, with the last matching
								// threshold winning, starting again from 100 on each confirmation.
								if (zhekouqujian2 != null) {
									for (int j = 0; j < zhekouqujian2.length; j++) {

										// 判断折扣区间
										if (!TextUtils
												.isEmpty(zhekouqujian2[j])) {
											if (days >= Integer
													.parseInt(zhekouqujian2[j])) {
												KeyValue keyValue = zhekoulist2
														.get(j);
												for (int k = 0; k < zhekouqujian2.length; k++) {
													if (keyValue.key
															.equals(zhekouqujian2[j])) {
														zekou2 = Double
																.parseDouble(keyValue
																		.getValueStrOrNull());

													}
												}
											}
										}
									}
								}

								// Each add-on takes the new dates and day count, and takes zekou2
								// only if its own discountstatus is "1", otherwise "100".
								for (int j = 0; j < FdApplication.dandianlist
										.size(); j++) {
									AppTianJiaDanDian appTianJiaDanDian = FdApplication.dandianlist
											.get(j);
									appTianJiaDanDian.setLease_time(date_text);

									if (appTianJiaDanDian
											.getDiscountstatus().equals("1")) {
										appTianJiaDanDian
												.setDiscount(zekou2 + "");
									} else {
										appTianJiaDanDian
												.setDiscount("100");
									}
									appTianJiaDanDian
											.setDaynum(selectedDateList.size());
								}
								baseAdapter.notifyDataSetChanged();

								addDanDian();

							} catch (Exception e) {
								// A parse or null error skips the remaining steps, but the popup
								// is still dismissed below.
								e.printStackTrace();
							}

							dismiss();
						}
					});
		}

	}

	// 单点列表项的控件缓存
	class TianJiaDanDian {
		public TextView name;
		public TextView shuliang;
		public TextView danjia;
		public TextView jine;
		public TextView zhekoujia;
		public Button btn_shanchu;
	}

	/**
	 * Full-screen message popup that shows mess, with a merchant phone line and a close button;
	 * the number is read from the popup layout's own tv_phone, not from the activity's field.
	 */
	public class PopupWindows2 extends PopupWindow {

		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);

			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			tv_mess.setText(mess);
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the call prompt in the shared alertDialog field so its buttons can
					// dismiss it.
					alertDialog = new AlertDialog.Builder(
							CarMoviesPackage2Activity.this)
							.setMessage("\n确定要拨打商家电话?\n")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											alertDialog.dismiss();
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ number));
											startActivity(intent);
										}

									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											alertDialog.dismiss();
										}
									}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();

				}
			});

			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onClick(View v) {

							dismiss();
						}

					});

		}

	}



}
