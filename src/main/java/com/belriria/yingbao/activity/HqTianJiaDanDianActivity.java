/*
 * Runs a two-pane equipment picker. Categories are on the left, the selected category's items on
 * the right, and plus/minus controls keep a running count, a discounted total price and a list of
 * picked lines. onCreate calls initHead first, which reads the shop and discount data from the
 * intent or fetches the shop's discounts. It then calls initView, which requests the equipment
 * tree; the reply comes back as handler message 1053 and apiMessage fills both lists from it. "Add
 * to cart" merges the picked lines into the static FdApplication.dandianlist and closes the
 * screen. "Buy now" serializes them into a JSON array and posts an order, whose reply is handled
 * as message 1026. The tianjia flag decides whether onDestroy empties that shared static list.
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
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_tianjiadandian)
public class HqTianJiaDanDianActivity extends BaseActivity implements OnClickListener {

	/**
	 * Right-hand list showing the AppDanDian items of the category currently selected on the left;
	 * it is backed by the list field.
	 */
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	/**
	 * Left-hand list of AppDanDianFenLei categories, backed by list_left; tapping a row swaps the
	 * contents of the right-hand list.
	 */
	@ViewInject(R.id.listview_left)
	private PullToRefreshListView listview_left;
	private ListViewAdapter adapter;
	private ListViewAdapter adapter_left;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	/**
	 * Switches between ic_tianjian_h, while items are picked and days are set, and ic_tianjian_n
	 * after the count or the day count drops to zero.
	 */
	@ViewInject(R.id.iv_tianjia_jiahao)
	private ImageView iv_tianjia_jiahao;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	/**
	 * Badge showing total_nums; hidden (INVISIBLE) once the count or the day count reaches zero,
	 * shown again on the next plus.
	 */
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;

	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;

	/**
	 * Shows the number of lease days restored from the shared list in onCreate, written as the
	 * count followed by 天.
	 */
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	/**
	 * One field is reused for every dialog this screen builds. Each button listener dismisses
	 * whatever dialog the field holds at click time, so it must refer to the dialog that is
	 * showing.
	 */
	private AlertDialog alertDialog;
	private AppMenuListNewResponse menu;
	private List<ShopCarEquipmentDTO> listqq;
	/**
	 * Set only when the "object" extra cannot be handled as an AppPacKet in initHead; it is the
	 * same extra read as an AppGetPkByShopAndMenuId.
	 */
	private AppGetPkByShopAndMenuId pack;
	/**
	 * Raw discount JSON string taken from the "zhekou" intent extra. It is passed unchanged to
	 * MoviesSingleActivity, and a null value makes initHead fetch the shop's discounts instead.
	 */
	private String zhekou = "";
	/**
	 * Filled, together with tcDiscountAll, from the data object of the discountAll reply; only
	 * ddDiscountAll feeds the day thresholds and discount pairs.
	 */
	private JSONObject ddDiscountAll = new JSONObject();
	private JSONObject tcDiscountAll = new JSONObject();
	private boolean chaZheKou = false;
	private String jiaoyishuoming = "";
	/**
	 * Items shown on the right. They are the same AppDanDian objects held inside the selected
	 * category, so jiaNums/jianNums on the category's entries change what these rows display.
	 */
	private List<Object> list = new ArrayList<Object>();
	private List<Object> list_left = new ArrayList<Object>();
	private AppPacKet appPacKet;
	private AppRespondeRet appRespondeRet1;
	/**
	 * Lines picked on this screen, at most one per product number, each with its own count. An
	 * entry is removed as soon as its count reaches zero, so every remaining entry has a count of
	 * at least one.
	 */
	private List<AppTianJiaDanDian> dandianlist;

	protected AppResponse appApiResponse2;
	private AppShopHome shop;
	/**
	 * Sum of all picked counts. It rises and falls by exactly one per plus or minus tap, and both
	 * the add and buy actions refuse to run while it is zero or less.
	 */
	private int total_nums = 0;
	/**
	 * Running price total. Each plus adds one unit price and each minus subtracts one, with the
	 * current zekou applied to items whose discountstatus is "1".
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	/**
	 * Starts from the static CarMoviesPackage2Activity.date_nums. onCreate replaces it with the
	 * number of restored lease dates when the shared list already has entries, and the add and buy
	 * actions require it to be positive.
	 */
	private int date_nums = CarMoviesPackage2Activity.date_nums;
	private String[] noXuan;
	/**
	 * Index in list_left of the selected category. Plus and minus taps use it to find the
	 * category's own AppDanDian, so counts survive switching categories.
	 */
	private Integer selet_type = 0;
	/**
	 * Stays true until this screen either adopts an existing shared list in onCreate or merges
	 * into it in add_equipment_cart. While it is true, onDestroy empties
	 * FdApplication.dandianlist.
	 */
	private boolean tianjia = true;


	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Context context = this;
	/**
	 * Message text read by the PopupWindows2 constructor, so it has to be set before each such
	 * popup is created.
	 */
	private String mess = "";
	/**
	 * Percentage applied to prices of items whose discountstatus is "1"; 100 means no discount.
	 * For example, 85 multiplies prices by 0.85 and the row label shows 8.5折.
	 */
	private double zekou = 100;
	/**
	 * Day thresholds split from dayList; each string is also a key into discountMap.
	 */
	private String[] zhekouqujian;
	/**
	 * Set to true when the "object" extra casts to AppPacKet without throwing. This happens before
	 * the selectPkStr request is built.
	 */
	private boolean is_xiugai = false;
	/**
	 * Day-threshold/discount pairs, added in the same order as zhekouqujian. Index i of this list
	 * therefore matches zhekouqujian[i], which is what the lookup in initHead relies on.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rili:
			hideKeyboard();
			// The popup constructor shows itself, so no reference is kept; it closes through its
			// own focus and outside-touch settings.
			PopupWindows popup = new PopupWindows(HqTianJiaDanDianActivity.this, et_calendar);
			break;
		case R.id.ll_add_cart:
			// The item count is checked before the day count, so an empty pick always produces the
			// "add items" tip even when no days are set either.
			if (this.total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品！");
			} else if (this.date_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请先选择时间！");

			} else {

				// Merges the picked lines into the shared list and closes this screen; nothing is
				// sent to the server here.
				add_equipment_cart();
			}

			break;
		case R.id.ll_buy_now:
			if (this.total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品！");

			} else if (this.date_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请选择时间！");

			} else {
				// Posts the picked lines as a direct purchase; the reply is processed later under
				// message 1026.
				add_equipment_order();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When this screen never joined the shared list, closing it clears whatever the list
		// holds. After an add, or after adopting an existing list, the list is kept for the
		// caller.
		if(tianjia){
			FdApplication.dandianlist.clear();
		}
		
	}
	/**
	 * Merges by product number. Each local line adds its count to every shared entry with the same
	 * number, and a line with no match is appended as the same object. For example, shared A×2
	 * plus local A×1 and B×3 gives shared A×3 and B×3.
	 */
	private void add_equipment_cart(){
		// Cleared before finish() so that onDestroy leaves the merged shared list intact.
		this.tianjia = false;
		
		for(int i=0;i<dandianlist.size();i++){
			boolean yiyang =false;
			AppTianJiaDanDian appTianJiaDanDian=dandianlist.get(i);
			for(int j=0;j<FdApplication.dandianlist.size();j++){
				AppTianJiaDanDian appTianJiaDanDian2=FdApplication.dandianlist.get(j);
				if(appTianJiaDanDian.getProductno().equals(appTianJiaDanDian2.getProductno())){
					yiyang = true;
					appTianJiaDanDian2.setProductnum(appTianJiaDanDian2.getProductnum()+appTianJiaDanDian.getProductnum());
				}
			}
			if(!yiyang){
				FdApplication.dandianlist.add(appTianJiaDanDian);
			}
		}
		
		finish();

	}

	/**
	 * Builds JSON objects by string concatenation, one for each line with a positive count, each
	 * ending in "},". Every value is written as a quoted string, and every object gets
	 * leaseTimeType days, dayNum 1 and tomorrow's date as leaseTime. A null or empty list yields
	 * "".
	 */
	private String addShopCarString2(List<AppTianJiaDanDian> lis) {
		if (lis != null) {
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
					addShopCarString.append("\"").append(1).append("\",");
					addShopCarString.append("\"leaseTime\":");
					Date date = new Date();
					// The shared AppCore.calendar is reset to now before a day is added, so each
					// object gets tomorrow regardless of what earlier use left in that calendar.
					AppCore.calendar.setTime(date);
					AppCore.calendar.add(Calendar.DAY_OF_MONTH, 1);
					date = AppCore.calendar.getTime();
					addShopCarString.append("\"").append(format.format(date)).append("\"");
					addShopCarString.append("},");
				}
			}
			return addShopCarString.toString();
		} else {
			return "";
		}
	}

	private void add_equipment_order() {

		// Builds the direct-buy request: the current member's token goes in the query, and the
		// picked lines go in the equipmentDirectBuyingString body parameter.
		RequestParams requestParams = new RequestParams(
				"http://api.rental.example:8080/app/api/order/equipmentDirectBuying");
		requestParams.addQueryStringParameter("token",
				AppMemberCommon.getInstance().getCurrentMember().getToken());
		StringBuilder addShopCarStringStr = new StringBuilder();
		addShopCarStringStr.append("[");
		addShopCarStringStr.append(addShopCarString2(dandianlist));
		// Drops the trailing comma left by the last object and closes the array. For example,
		// "[{...},{...}," becomes "[{...},{...}]".
		String addShopCarString = addShopCarStringStr.toString().substring(0,
				addShopCarStringStr.toString().length() - 1)
				+ "]";
		requestParams.addBodyParameter("equipmentDirectBuyingString", addShopCarString);

		ApiHttpUtils.getInstance().doPost(requestParams, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// The reply is stored in the inherited appApiResponse field and handled on message
				// 1026; the progress dialog shown below is hidden there.
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1026);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);

	}

	/**
	 * Builds the same comma-terminated JSON fragment as addShopCarString2, from
	 * AppEquipmentInfoResponse entries with nums > 0, but without thisid, parentid or discount
	 * keys. It also fills an AppTianJiaDanDian per entry, while only the string is returned.
	 */
	private String addShopCarString(List<AppEquipmentInfoResponse> eqList) {
		if (eqList != null) {
			StringBuilder addShopCarString = new StringBuilder();
			List<AppTianJiaDanDian> listMoviesService = new ArrayList<AppTianJiaDanDian>();
			for (AppEquipmentInfoResponse e : eqList) {
				if (e.getNums() > 0) {
					AppTianJiaDanDian ap=new AppTianJiaDanDian();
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
					addShopCarString.append("\"").append(1).append("\",");
					ap.setDaynum(1);
					addShopCarString.append("\"leaseTime\":");
					Date date = new Date();
					AppCore.calendar.setTime(date);
					AppCore.calendar.add(Calendar.DAY_OF_MONTH, 1);
					date = AppCore.calendar.getTime();
					addShopCarString.append("\"").append(format.format(date)).append("\"");
					ap.setLease_time(format.format(date));
					ap.setPrice(e.getPrice().longValue());
					ap.setDiscount(zhekou+"");
					addShopCarString.append("},");
					listMoviesService.add(ap);
				}
			}
			
			StringBuilder ssssss = new StringBuilder();
			for(int i=0;i<listMoviesService.size();i++){
				ssssss.append(listMoviesService.get(i).toString());
			}
			
			return addShopCarString.toString();
		} else {
			return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initHead must come first because it sets shop, which getNewList in initView reads at
		// once.
		initHead();
		initView();
		iv_rili.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		// Created after initView. The plus/minus handlers that use it run only on taps, and this
		// screen's picks always start empty even when the shared list already has lines.
		dandianlist = new ArrayList<AppTianJiaDanDian>();

		if(FdApplication.dandianlist.size()>0){
			this.tianjia = false;
			// The first shared entry's lease_time holds the chosen dates separated by commas.
			// Three dates, for example, give date_nums 3 and a label of 3天.
			String str = FdApplication.dandianlist.get(0).getLease_time();
			String[] tianshu = str.split(",");
			tv_days.setText(tianshu.length + "天");
			et_calendar.setText(FdApplication.dandianlist.get(0).getLease_time());
			date_nums = tianshu.length;
			for (int i = 0; i < tianshu.length; i++) {
				System.out.println(tianshu[i]);
				Date date = null;
				try {
					// A date that fails to parse is still added, as null, to selectedDateList.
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
		// The shop extra is required: getShopNo is called on it without a null check here and in
		// the request builders.
		shop = (AppShopHome) getIntent().getSerializableExtra("shop");

		// The block works out what the "object" extra holds. If the cast to AppPacKet throws, or
		// getPacketNo throws on a null extra, the catch reads the same extra as
		// AppGetPkByShopAndMenuId instead.
		try {
			appPacKet = (AppPacKet) getIntent().getSerializableExtra("object");
			is_xiugai = true;

			RequestParams requestParams = new RequestParams(
					"http://api.rental.example:8080/app/api/equipment/selectPkStr");
			requestParams.addQueryStringParameter("memberNo",
					AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
			requestParams.addQueryStringParameter("pkNo", appPacKet.getPacketNo());
			requestParams.addQueryStringParameter("status", "1");
			x.http().post(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only a successful reply with a productAll string fills noXuan, split at
						// commas; JSON errors are printed and the other callbacks do nothing.
						noXuan = jsonObject.getString("productAll").split(",");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
				}
			});

		} catch (Exception e) {
			pack = (AppGetPkByShopAndMenuId) getIntent().getSerializableExtra("object");
		}
		setSearch(shop.getShopNo(), "equipment");

		zhekou = getIntent().getStringExtra("zhekou");
		try {
			if (zhekou != null) {
				System.out.println(zhekou);
				JSONObject jsonObject = new JSONObject(zhekou);
				String dayString = jsonObject.getString("dayList");
				if (!TextUtils.isEmpty(dayString)) {
					zhekouqujian = dayString.split(",");
					JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
					if (!TextUtils.isEmpty(keyvalue.toString())) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							// A threshold with no entry in discountMap makes getString throw. The
							// outer catch then ends the parsing, leaving zhekoulist partly filled
							// and zekou at 100.
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}

					if (zhekouqujian != null) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							if (!TextUtils.isEmpty(zhekouqujian[i])) {
								// The last threshold in dayList order that
								// CarMoviesPackageActivity.date_nums reaches sets zekou. With
								// dayList "3,7", map {3:90, 7:80} and 5 days, zekou becomes 90;
								// with 10 days it becomes 80.
								if (CarMoviesPackageActivity.date_nums >= Integer.parseInt(zhekouqujian[i])) {
									KeyValue keyValue = zhekoulist.get(i);
									// The inner loop tests the same key on every pass, so it
									// assigns the same value each time.
									for (int k = 0; k < zhekouqujian.length; k++) {
										if (keyValue.key.equals(zhekouqujian[i])) {
											zekou = Double.parseDouble(keyValue.getValueStrOrNull());
										}
									}
								}
							}
						}
					}
				}
			} else {
				// Without a discount extra, the shop's discount table is fetched over the network.
				getShopZhekou();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	protected void initView() {

		// The request is issued before the adapters exist. Handling message 1053 relies on adapter
		// and adapter_left having been assigned by the time the reply is dispatched.
		getNewList();
		notifyLeftDataSetChanged();

		notifyRightDataSetChanged();
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});
	}

	/**
	 * 为第二个listview放入数据
	 */
	private void notifyRightDataSetChanged() {

		// Binds one item row. It reuses the holder stored in the view's tag, shows the discounted
		// price and label when zekou differs from 100 and discountstatus is "1", and rebinds every
		// click listener for the row's position.
		adapter = new ListViewAdapter(list, new InitAdapterView() {
			@Override
			public View init(final View convertView, final Object object, final int position) {
				final AppDanDian singleBean = (AppDanDian) adapter.getItem(position);
				View view = null;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						getH(0.086));
				PackageHolder packHolder = null;
				if (convertView == null) {
					view = LayoutInflater.from(HqTianJiaDanDianActivity.this).inflate(
							R.layout.single_equipments_list_item, null);
					packHolder = new PackageHolder();
					packHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
					packHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
					packHolder.iv_reduction = (ImageView) view.findViewById(R.id.iv_reduction);
					packHolder.iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
					packHolder.tv_digital = (TextView) view.findViewById(R.id.tv_digital);
					packHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
					packHolder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
					packHolder.tv_zhekou = (TextView) view.findViewById(R.id.tv_zhekou);
					view.setTag(packHolder);
				} else {
					view = convertView;
					packHolder = (PackageHolder) view.getTag();
				}
				if (packHolder != null) {
					ImageLoaderUtils.getInstance().display(packHolder.iv_image, null, R.drawable.pic_tu_three);

					packHolder.tv_name.setText(singleBean.getName());

					// new BigDecimal(double) keeps the exact binary value of zekou/100, and
					// doubleValue then rounds the product back. With zekou 85 and a price of 200,
					// the row shows about 170.0元/天 and 8.5折.
					if (zekou != 100 && singleBean.getDiscountstatus().equals("1")) {
						double tt2 = zekou / 100;
						BigDecimal tt3 = new BigDecimal(tt2);
						packHolder.tv_price.setText(singleBean.getPrice().multiply(tt3).doubleValue() + "元/天");
						packHolder.tv_zhekou.setVisibility(View.VISIBLE);
						packHolder.tv_zhekou.setText(zekou / 10 + "折");
					} else {
						packHolder.tv_price.setText(singleBean.getPrice() + "元/天");
						packHolder.tv_zhekou.setVisibility(View.GONE);
					}
					packHolder.tv_digital.setText(singleBean.getNums() + "");
					// Rows with no picked units get the leftlv_tv_no background; picked rows get
					// bg_cl.
					if (singleBean.getNums() == 0 || singleBean.getNums() <= 0) {
						packHolder.rl_bg.setBackgroundColor(getResources().getColor(R.color.leftlv_tv_no));
					} else {
						packHolder.rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_cl));
					}
					// The image, name and price all open MoviesSingleActivity with the item, the
					// shop and the discount string; only the image also passes selectedDateList.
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
					// Final copy of the holder so the plus and minus listeners update the row they
					// were bound with.
					final PackageHolder holder = packHolder;
					// The current count is read back from the row's text, so it must always hold a
					// plain integer. At zero the tap is ignored; otherwise the row, total_nums,
					// total_prices, the matching picked line and the category's own item each lose
					// one unit.
					packHolder.iv_reduction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int digital = Integer.parseInt(holder.tv_digital.getText().toString());
							if (digital == 0) {
								return;
							} else {
								holder.tv_digital.setText((digital - 1) + "");

								if (digital - 1 <= 0) {

									holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.leftlv_tv_no));
								}

								total_nums--;

								if (zekou != 100 && singleBean.getDiscountstatus().equals("1")) {
									double tt2 = zekou / 100;
									BigDecimal tt3 = new BigDecimal(tt2);

									total_prices = total_prices.subtract(singleBean.getPrice().multiply(tt3)
											.multiply(new BigDecimal(1)));
								} else {
									total_prices = total_prices
											.subtract(singleBean.getPrice().multiply(new BigDecimal(1)));
								}

								cart_num.setText(total_nums + "");
								for (int i = 0; i < dandianlist.size(); i++) {
									AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
									// Only the first line with this product number is decremented,
									// and it is removed as soon as its count reaches zero.
									if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {
										appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum()-1);
										if(appTianJiaDanDian.getProductnum()==0){
											dandianlist.remove(appTianJiaDanDian);
											
										}
										break;
									}
								}

								cart_price.setText(df.format(total_prices.doubleValue()) + "元");

								// Hides the badge and dims the icon once nothing is picked or no
								// days are set.
								if (total_nums <= 0 || date_nums <= 0) {

									cart_num.setVisibility(View.INVISIBLE);
									iv_tianjia_jiahao.setImageDrawable(getResources().getDrawable(
											R.drawable.ic_tianjian_n));
								}
								((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position))
										.jianNums();
							}
						}
					});
					packHolder.iv_plus.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Items priced at zero cannot be bought online: the popup shows
							// 不支持线上购买 and the count stays unchanged.
							if (singleBean.getPrice().longValue() == 0L) {
								mess = "不支持线上购买";
								PopupWindows2 popup = new PopupWindows2(HqTianJiaDanDianActivity.this, ll_buy_now);
								return;
							}

							int digital = Integer.parseInt(holder.tv_digital.getText().toString());

							boolean yiyang = false;
							// Increments the existing line for this product number, or, when none
							// exists, creates one with count 1.
							for (int i = 0; i < dandianlist.size(); i++) {
								AppTianJiaDanDian appTianJiaDanDian = dandianlist.get(i);
								if (singleBean.getEqNo().equals(appTianJiaDanDian.getProductno())) {
									yiyang = true;
									appTianJiaDanDian.setProductnum(appTianJiaDanDian.getProductnum()+1);
									break;
								}
							}
							if(!yiyang){
								AppTianJiaDanDian appTianJiaDanDian = new AppTianJiaDanDian();
								appTianJiaDanDian.setProductno(singleBean.getEqNo());
								appTianJiaDanDian.setProductname(singleBean.getName());
								appTianJiaDanDian.setProductnum(1);
								// longValue drops the fractional part of the price, so 12.50 is
								// stored as 12.
								appTianJiaDanDian.setPrice(singleBean.getPrice().longValue());
								appTianJiaDanDian.setUnit("天");
								Date date = new Date();
								AppCore.calendar.setTime(date);
								AppCore.calendar.add(Calendar.DAY_OF_MONTH, 1);
								date = AppCore.calendar.getTime();
								appTianJiaDanDian.setLease_time(format.format(date));
								if(singleBean.getDiscountstatus().equals("1")){
									// The discount is stored as the text of a double, such as
									// "85.0" or "100.0". Items without discountstatus "1" always
									// get "100" and status "0".
									appTianJiaDanDian.setDiscount(zekou+"");
									appTianJiaDanDian.setDiscountstatus("1");
								}else{
									appTianJiaDanDian.setDiscount("100");
									appTianJiaDanDian.setDiscountstatus("0");
								}
								dandianlist.add(appTianJiaDanDian);
							}
							holder.tv_digital.setText((digital + 1) + "");
							total_nums++;
							cart_num.setText(total_nums + "");

							if (zekou != 100 && singleBean.getDiscountstatus().equals("1")) {
								double tt2 = zekou / 100;
								BigDecimal tt3 = new BigDecimal(tt2);

								total_prices = total_prices.add(singleBean.getPrice().multiply(tt3)
										.multiply(new BigDecimal(1)));
							} else {
								total_prices = total_prices.add(singleBean.getPrice().multiply(new BigDecimal(1)));
							}

							cart_price.setText(df.format(total_prices.doubleValue()) + "元");
							cart_num.setVisibility(View.VISIBLE);
							holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_cl));

							// The icon is highlighted only when at least one lease day is set,
							// even though items have been added.
							if (date_nums > 0 && date_nums > 0) {
								iv_tianjia_jiahao
										.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianjian_h));
							}
							((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position))
									.jiaNums();
						}

					});
				}
				view.setLayoutParams(params);

				return view;
			}
		});
		listview.setAdapter(adapter);
		listview.setDividerHeight(1);
		listview.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 查询商户折扣
	 */
	private void getShopZhekou() {
		// The calendar area stays disabled until the discount reply parses successfully. If the
		// data object or its discount objects are missing, it stays disabled.
		ll_calendar.setEnabled(false);
		RequestParams requestParams = new RequestParams(
				"http://api.rental.example:8080/app/api/equipment/discountAll");

		requestParams.addQueryStringParameter("shopNo", shop.getShopNo());

		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println(result + "======zhekou");
				chaZheKou = true;
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");
					ddDiscountAll = data.getJSONObject("ddDiscountAll");
					tcDiscountAll = data.getJSONObject("tcDiscountAll");
					try {
						// Fills the thresholds and pairs from ddDiscountAll only. zekou is not
						// recalculated in this reply, so the displayed prices keep their current
						// zekou.
						zhekouqujian = ddDiscountAll.getString("dayList").split(",");
						JSONObject keyvalue = ddDiscountAll.getJSONObject("discountMap");
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					for (int i = 0; zhekouqujian != null && i < zhekouqujian.length; i++) {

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
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}


	/**
	 * 填放第一个listview数据
	 */
	private void notifyLeftDataSetChanged() {

		adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				// Binds one category row: the selected category gets the leftlv_bg background and
				// white text, the others get leftlv_tv_no and text_color.
				final AppDanDianFenLei singleBean = (AppDanDianFenLei) adapter_left.getItem(position);
				View view = null;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
						getH(0.074));
				PackageHolder packHolder = null;
				if (convertView == null) {
					view = LayoutInflater.from(HqTianJiaDanDianActivity.this).inflate(R.layout.packet_left_list_item,
							null);
					packHolder = new PackageHolder();
					packHolder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
					packHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
					view.setTag(packHolder);
				} else {
					view = convertView;
					packHolder = (PackageHolder) view.getTag();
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
				view.setLayoutParams(params);
				return view;
			}
		});

		listview_left.setAdapter(adapter_left);
		listview_left.setIsTOUP(false);
		listview.setIsTOUP(false);

		listview_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The reported position is treated as one past the index in list_left. Reporting
				// 2, for example, selects index 1, and that index also becomes selet_type for the
				// plus/minus handlers.
				AppDanDianFenLei all = (AppDanDianFenLei) list_left.get(position - 1);
				HqTianJiaDanDianActivity.this.selet_type = position - 1;
				for (int i = 0; i < list_left.size(); i++) {
					((AppDanDianFenLei) list_left.get(i)).setIsSelected(i == position - 1);
				}
				adapter_left.notifyDataSetChanged();
				// Refills the right-hand list with the same AppDanDian objects the category holds,
				// so counts changed earlier reappear when the category is selected again.
				list.clear();
				List<AppDanDian> list2 = all.getList();
				if (list2 != null && list2.size() > 0) {
					for (AppDanDian e : list2) {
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
	 * 
	 * 获取单店分类
	 * 
	 */
	private void getNewList() {

		// Shows both lists and the inherited loading view; the loading view and the progress
		// dialog are hidden again when message 1053 arrives.
		listview_left.setVisibility(View.VISIBLE);
		listview.setVisibility(View.VISIBLE);
		listview.setBackgroundColor(Color.WHITE);
		loadingll.setVisibility(View.VISIBLE);
		AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams requestParams = new RequestParams(
				"http://api.rental.example:8080/app/api/equipment/getEqAll");

		requestParams.addQueryStringParameter("shopNo", shop.getShopNo());

		List<AppShopFenLei> list = shop.getList();
		// Adds a pointId for every shop category named 单点类. With no such category the request
		// carries only shopNo, and shop.getList() must not be null.
		for (int i = 0; i < list.size(); i++) {
			AppShopFenLei appShopFenLei = list.get(i);
			if (appShopFenLei.getName().equals("单点类")) {
				requestParams.addQueryStringParameter("pointId", appShopFenLei.getId());
			}
		}

		ApiHttpUtils.getInstance().doPost3(requestParams, new ApiHttpUtils.IORetCallBack() {
			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				// The reply is kept in appRespondeRet1 and handled on message 1053.
				appRespondeRet1 = appRespondeRet;
				handler.sendEmptyMessage(1053);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Waits one second off the main thread and then does nothing in onPostExecute.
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

	@Override
	protected void apiMessage(int id) {
		try {
			switch (id) {
			case 1022:
				AppCore.getInstance().progressDialogHide();
				// On status "1", a non-cancelable dialog opens; its positive button switches
				// MainActivity to fragment 1. Status "2" logs the session out, and any other
				// status shows the server message in PopupWindows2.
				if (appApiResponse.getStatus().equals("1")) {
					alertDialog = new AlertDialog.Builder(this).setMessage("\n\u9354\u72b2\u53c6\u7490\ue160\u58bf\u675e\ufe3d\u579a\u9354\u71c2\u7d1d\u95c7\ufffd\u7455\u4f78\u58a0\u5bf0\ufffd\u7490\ue160\u58bf\u675e\ufe3d\u7161\u942a\u5b2a\u60a7\u951b\u7105n")
					.setPositiveButton("\u7ead\ue1bc\u757e", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							((MainActivity) (AppCore.getInstance()
									.getActivityforClass(MainActivity.class)))
									.setShowFragment(1);

						}
					})
					/* 设置取消按钮显示的内容和监听 */
					.setNegativeButton("\u9359\u6828\u79f7", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();

				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
					appSessionErrorLogout(this);
				} else {
					this.mess = appApiResponse.getMsg();
					PopupWindows2 popup = new PopupWindows2(HqTianJiaDanDianActivity.this, ll_add_cart);
				}
				break;
			case 1053:
				try {
					AppCore.getInstance().loadDataProgressDialogHide();
					loadingll.setVisibility(View.GONE);
					System.out.println(appRespondeRet1.getData());
					// ret "0" with real data replaces both lists. The first category is selected
					// and its items are shown, and the explanation page opens in PopupWindows3.
					// Data that is null or the text "null" changes nothing beyond hiding the
					// loading view.
					if (appRespondeRet1.getRet().equals("0")) {
						if (appRespondeRet1.getData() == null || "null".equals(appRespondeRet1.getData())) {
						} else {

							AppDanDianQuanBu quanBu = GsonUtils.getInstance().fromJson(appRespondeRet1.getData(),
									AppDanDianQuanBu.class);

							list_left.clear();

							// quanBu.getList() is iterated without a null check; an exception here
							// ends in the app_exception tip.
							for (AppDanDianFenLei all : quanBu.getList()) {
								list_left.add(all);
							}
							if (list_left.size() > 0) {
								((AppDanDianFenLei) list_left.get(0)).setIsSelected(true);
							}
							adapter_left.notifyDataSetChanged();
							list.clear();
							if (list_left.size() > 0) {
								List<AppDanDian> list2 = ((AppDanDianFenLei) list_left.get(0)).getList();

								if (list2 != null && list2.size() > 0) {
									for (AppDanDian e : list2) {
										list.add(e);
									}
								}
							}
							adapter.notifyDataSetChanged();
							PopupWindows3 popup = new PopupWindows3(HqTianJiaDanDianActivity.this, listview);
						}
					} else if (appRespondeRet1.getRet().equals("2000")) {
						AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
						list.clear();

						errrbutton.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
				}
				break;
			case 1026:
				try {
					AppCore.getInstance().progressDialogHide();
					if (appApiResponse.getStatus().equals("1")) {
						// A successful direct buy parses the order from the data and opens
						// PayRarnestActivity with it; this screen stays open.
						AppOrderPayResponse order = (AppOrderPayResponse) GsonUtils.getInstance().fromJson(
								appApiResponse.getData().toString(),
								new TypeToken<AppOrderPayResponse>() {
								}.getType());
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("object", order);
						AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle2);
					} else if (appApiResponse.getStatus().equals("2")) {
						AppCore.getInstance().toast("\u7487\u950b\u7730\u6fb6\u8fab\u89e6");
						appSessionErrorLogout(this);
					} else {
						this.mess = appApiResponse.getMsg();
						PopupWindows2 popup = new PopupWindows2(HqTianJiaDanDianActivity.this, ll_buy_now);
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
						List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils.getInstance().fromJson(
								appApiResponse2.getData().toString(),
								new TypeToken<List<AppStockListResponse>>() {
								}.getType());
						// Every date whose stock is zero or less is removed from the selected
						// dates and added to noStockDateList. The calendar popup receives that
						// list when it is next opened.
						noStockDateList.clear();
						for (AppStockListResponse stock : retList) {
							if (stock.getStock() <= 0) {
								// Each stock time must parse as yyyy-MM-dd; a ParseException ends
								// the loop in this case's catch with the app_exception tip.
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
			}

		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	/**
	 * Requests stock counts for equipment, sending the shop number as productNo; the reply is
	 * handled on message 1033.
	 */
	private void getNoStockList() {
		RequestParams requestParams = new RequestParams("http://api.rental.example:8080/app/api/stock/count");
		requestParams.addQueryStringParameter("token",
				AppMemberCommon.getInstance().getCurrentMember().getToken());
		requestParams.addQueryStringParameter("productType", CollectType.equipment.toString());
		requestParams.addQueryStringParameter("productNo", shop.getShopNo());
		ApiHttpUtils.getInstance().doPost(requestParams, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse2 = appResponse;
				handler.sendEmptyMessage(1033);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	public class PopupWindows2 extends PopupWindow {

		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set so that setOutsideTouchable lets taps outside dismiss
			// the popup, which PopupWindow needs for that behaviour.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			tv_mess.setText(mess);
			TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog = new AlertDialog.Builder(HqTianJiaDanDianActivity.this).setMessage("\n拨打商家电话\n")
					.setPositiveButton("是", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							// ACTION_CALL dials directly and needs the CALL_PHONE permission at
							// runtime.
							Intent mIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
							startActivity(mIntent);
						}

					})
					/* 设置取消按钮显示的内容和监听 */
					.setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			});

			// 确定
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					PopupWindows2.this.dismiss();
				}
			});
		}

	}

	public class PopupWindows3 extends PopupWindow {

		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows3(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView tv_title = (TextView) view.findViewById(R.id.app_title_context);
			tv_title.setText("交易说明");
			WebView webview = (WebView) view.findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {
				// Returning true after loading the URL keeps every link inside this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

			});

			webview.loadUrl("http://api.rental.example:8080/app/wap/equipmentExplain?shopNo=" + shop.getShopNo());
			// 返回
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupWindows3.this.dismiss();
				}
			});
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupWindows3.this.dismiss();
				}
			});
		}
	}

	/**
	 * Dates chosen for the lease: restored in onCreate, pruned of out-of-stock days on message
	 * 1033, and used by the calendar popup as preselected dates.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Dates with no stock, rebuilt on each 1033 reply and passed to the calendar's init.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();

	public class PopupWindows extends PopupWindow {

		private com.squareup.timessquare.CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();
			calendar = (com.squareup.timessquare.CalendarPickerView) view.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);

			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			Date tomorrow_date = new Date();
			GregorianCalendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow_date = tomorrow_calendar.getTime();

			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);

			// 确定
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
				}
			});
		}

	}
}
