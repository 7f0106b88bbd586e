/*
 * Lets a member pick quantities of rental equipment from one shop, grouped by category, and send
 * them to the cart, to direct purchase or to the DaiFuActivity flow. onCreate reads the shop and a
 * day-count tier table from the intent, then getNewList fetches the shop's equipment; apiMessage
 * case 1053 fills list_left with categories and list with the first category's items, shown by two
 * adapters side by side. Plus and minus buttons on each row change the row's count, the item's
 * nums in list_left and the running totals total_nums and total_prices, with zekou as the
 * percentage applied to eligible prices. The calendar popup sets zekou from the tier table by how
 * many dates were picked and recomputes the total. Checkout builds JSON arrays by hand from items
 * with a positive count across all categories; each request callback stores its reply in a field
 * and posts a message code that has a matching case in apiMessage.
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
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView.LayoutParams;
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
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppDanDian;
import com.belriria.yingbao.bean.AppDanDianFenLei;
import com.belriria.yingbao.bean.AppDanDianQuanBu;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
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

@ContentView(R.layout.activity_movies_single_equipments)
public class MoviesSingleEquipments2Activity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.listview_left)
	private PullToRefreshListView listview_left;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.ll_listview_loading)
	private LinearLayout ll_listview_loading;
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.rl_rili)
	private RelativeLayout rl_rili;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	
	private ListViewAdapter adapter_left;
	/**
	 * Becomes true once apiMessage case 1033 has applied a stock list.
	 */
	private boolean KUCUNing = false;
	/**
	 * Percentage applied to the price of items whose discountstatus is "1"; 100 means full price.
	 * Example: 80 turns a price of 50 into 50 × 0.8 = 40. Reset to 100 on each calendar confirm,
	 * then set again from the tier table.
	 */
	private double zekou = 100;
	private ListViewAdapter adapter;
	private String jiaoyishuoming = "";
	/**
	 * Items shown in the right list, filled as a copy of the selected category's items, so a row
	 * position also indexes that category's item list.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Categories returned by the equipment request, each holding its AppDanDian items; the item
	 * counts live here and every checkout string is built from it.
	 */
	private List<Object> list_left = new ArrayList<Object>();
	private String date_text;
	/**
	 * Sum of units picked across all rows, changed by the plus and minus buttons; the purchase
	 * actions require it to be above zero.
	 */
	private int total_nums = 0;
	/**
	 * Running price of the picked units at the current zekou, adjusted per click and rebuilt by
	 * recountTotalPrices after a calendar confirm.
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	private final int date_nums = 1;
	/**
	 * Index in list_left of the selected category, used by the row buttons to find the AppDanDian
	 * whose nums they change.
	 */
	private Integer selet_type = 0;
	private AppShopHome shop = new AppShopHome();
	/**
	 * Dates chosen in the calendar popup; preselected when the popup reopens and passed on when
	 * the row image opens MoviesSingle2Activity.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Dates whose stock was zero or less in the last stock reply; handed to the calendar's init
	 * together with the date range.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private AlertDialog alertDialog;
	private Context context = this;
	/**
	 * Text for PopupWindows2; it must be set before that popup is created, because its constructor
	 * reads it once.
	 */
	private String mess = "";
	/**
	 * Pairs of a day-count threshold and its percentage, in the same order as zhekouqujian, parsed
	 * from the intent's JSON.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	private String zhekou;
	/**
	 * Day-count thresholds split from dayList, e.g. "3,7" gives {"3","7"}; stays null when the
	 * intent carries no tier JSON.
	 */
	private String[] zhekouqujian;
	private AppMenuListNewResponse menu;
	private AppPacKet appPacKet;
	protected AppResponse appApiResponse2;
	
	/**
	 * Handles the calendar row, add to cart and buy now; both purchase actions first require the
	 * current member to have a mobile number, then a total count above zero.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_calendar:
			hideKeyboard();
			new PopupWindows(this, et_calendar);
			break;
		case R.id.ll_add_cart:
			// A member without a mobile number gets a yes/no dialog instead; only the second
			// button opens BangDingTelActivity, and either way the click ends here.
			if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("请先绑定手机，是否前往");
				alertDialog.setButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2("是", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						AppCore.getInstance().openActivity(BangDingTelActivity.class);
					}
					
				});
				alertDialog.show();
				return;
			}
			
			// total_nums counts every unit picked in any category, so this blocks an empty cart.
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请先选择商品数量");
				return;
			}
			add_equipment_cart();
			break;
		case R.id.ll_buy_now:
			if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("请先绑定手机，是否前往？");
				alertDialog.setButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2("是", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						AppCore.getInstance().openActivity(BangDingTelActivity.class);
					}
					
				});
				alertDialog.show();
				return;
			}else{
				// Same checks as the cart path, ending in the direct purchase request.
				if (total_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请先选择商品数量！");
					return;
				}
				add_equipment_order();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts every item with a positive count to the cart endpoint as one JSON array; the callback
	 * stores the reply in appApiResponse and posts 1022, whose case in apiMessage hides the
	 * progress dialog and reports the outcome.
	 */
	private void add_equipment_cart() {
		RequestParams params = new RequestParams("http://app.example:8080/yingbao/api/shopCar/addarr");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		StringBuilder addShopCarStringStr = new StringBuilder();
		addShopCarStringStr.append("[");
		// Before serialising, each item of the category gets its discount set to zekou as text,
		// e.g. "80.0".
		for (int i = 0; i < list_left.size(); i++) {
			for (int j = 0; j < ((AppDanDianFenLei) list_left.get(i)).getList().size(); j++) {
				((AppDanDian) ((AppDanDianFenLei) list_left.get(i)).getList().get(j)).setDiscount(zekou + "");
			}
			String part = addShopCarString(((AppDanDianFenLei) list_left.get(i)).getList());
			// A comma goes between fragments only when this fragment is non-empty and something
			// beyond the opening bracket is already present. Example: categories yielding "{a}",
			// "" and "{c}" give "[{a},{c}]".
			if (part.length() > 0 && addShopCarStringStr.length() > 1) {
				addShopCarStringStr.append(",");
			}
			addShopCarStringStr.append(part);
		}
		String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
		addShopCarString = addShopCarString + "]";
		params.addBodyParameter("addShopCarString", addShopCarString);

		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1022);
			}
		});
		// The progress dialog is shown after the request is dispatched; case 1022 hides it.
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Builds the same array as add_equipment_cart and sends it to the direct purchase endpoint
	 * with zekou also passed as a discount query parameter; the reply is handled by case 1026,
	 * which opens PayRarnestActivity with the parsed order on status "1".
	 */
	private void add_equipment_order() {
		RequestParams params = new RequestParams("http://app.example:8080/yingbao/api/order/equipmentDirectBuying");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		StringBuilder addShopCarStringStr = new StringBuilder();
		addShopCarStringStr.append("[");
		for (int i = 0; i < list_left.size(); i++) {
			for (int j = 0; j < ((AppDanDianFenLei) list_left.get(i)).getList().size(); j++) {
				((AppDanDian) ((AppDanDianFenLei) list_left.get(i)).getList().get(j)).setDiscount(zekou + "");
			}
			String part = addShopCarString(((AppDanDianFenLei) list_left.get(i)).getList());
			if (part.length() > 0 && addShopCarStringStr.length() > 1) {
				addShopCarStringStr.append(",");
			}
			addShopCarStringStr.append(part);
		}
		String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
		addShopCarString = addShopCarString + "]";
		//添加了折扣
		params.addQueryStringParameter("discount", zekou + "");
		params.addBodyParameter("equipmentDirectBuyingString", addShopCarString);
		System.out.println(addShopCarString);
		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1026);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}


	/**
	 * Serialises the items of one category with nums above zero as comma-joined JSON objects
	 * without brackets, so callers can wrap fragments from several categories in one array. Every
	 * value, numbers included, is written as a quoted string. Returns "" for a null list or when
	 * no item has a positive count.
	 */
	private String addShopCarString(List<AppDanDian> lis) {
		if (lis != null) {
			// productNo:商品编号,
			// productNum:数量
			StringBuilder addShopCarString = new StringBuilder();
			int i = 1;
			for (AppDanDian e : lis) {
				if (e.getNums() > 0) {
					// The builder is empty only before the first object, so commas fall between
					// objects and never before the first.
					if (!addShopCarString.toString().equals("")) {
						addShopCarString.append(",");
					}
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEqNo()).append("\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getNums()).append("\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(zekou).append("\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append("天").append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"thisid\":");
					// The counter i starts at 1 and rises with each emitted object, so objects
					// built within the same millisecond still get different thisid values.
					addShopCarString.append("\"").append(System.currentTimeMillis() + i).append("\",");

					addShopCarString.append("\"menuid\":");
					addShopCarString.append("\"").append(636).append("\",");

					addShopCarString.append("\"dayNum\":");
					// Each entry covers a single lease day.
					addShopCarString.append("\"").append(1).append("\",");
					addShopCarString.append("\"leaseTime\":");
					// leaseTime is tomorrow: the shared AppCore.calendar is set to now, moved one
					// day ahead and formatted as year-month-day.
					Date date = new Date();
					AppCore.calendar.setTime(date);
					AppCore.calendar.add(Calendar.DAY_OF_MONTH, 1);
					date = AppCore.calendar.getTime();
					addShopCarString.append("\"").append(format.format(date)).append("\",");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
					addShopCarString.append("}");
					i++;
				}
			}
			System.out.println(addShopCarString.toString());
			return addShopCarString.toString();
		} else {
			return "";
		}
	}

	/**
	 * initHead must run before initView, because getNewList inside initView reads shop, which
	 * initHead takes from the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		rl_rili.setVisibility(View.GONE);
		iv_rili.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
	}

	/**
	 * Reads the shop and the tier JSON from the intent, parses the tiers into zhekouqujian and
	 * zhekoulist, and wires the DaiFu button.
	 */
	protected void initHead() {
		setleftBtn();
		shop = (AppShopHome) getIntent().getSerializableExtra("object");
		zhekou = getIntent().getStringExtra("zhekou");
		ll_calendar.setOnClickListener(this);
		//处理折扣数据
		try {
			if (zhekou!=null) {
				JSONObject jsonObject = new JSONObject(zhekou);
				String dayString = jsonObject.getString("dayList");
				if (!TextUtils.isEmpty(dayString)) {
					zhekouqujian = dayString.split(",");
					JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
					if (!TextUtils.isEmpty(keyvalue.toString())) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							// Each threshold string is looked up as a key of discountMap; a
							// missing key throws JSONException, which ends parsing and keeps the
							// pairs added so far.
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		setSearch(shop.getShopNo(), "equipment");
		ll_buy_daifu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same mobile-number check as in onClick.
				if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
					final AlertDialog alertDialog = new AlertDialog.Builder(MoviesSingleEquipments2Activity.this).create();
					alertDialog.setMessage("请先绑定手机，是否前往");
					alertDialog.setButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.setButton2("是", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							AppCore.getInstance().openActivity(BangDingTelActivity.class);
						}
						
					});
					alertDialog.show();
					return;
				}
				
			
				// Builds the array with addShopCarStringDaiFu, joined by the same comma rule, and
				// hands it to DaiFuActivity with a day count of 1, today's date as "lest", zekou
				// and the endpoint path, rather than posting it here.
				if (total_nums > 0) {
					StringBuilder addShopCarStringStr = new StringBuilder();
					addShopCarStringStr.append("[");
					for (int i = 0; i < list_left.size(); i++) {
						String part = addShopCarStringDaiFu(((AppDanDianFenLei) list_left.get(i)).getList());
						addShopCarStringStr.append(part.equals("") || addShopCarStringStr.length() == 1 ? "" : ",").append(part);
					}
					String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
					addShopCarString = addShopCarString + "]";
					Intent intent = new Intent(MoviesSingleEquipments2Activity.this, DaiFuActivity.class);
					intent.putExtra("days", 1);
					intent.putExtra("lest", format.format(new Date()));
					intent.putExtra("zekou", zekou);
					intent.putExtra("piliangdandian", true);
					intent.putExtra("url", "order/equipmentDirectBuyingDF");
					intent.putExtra("equipmentDirectBuyingString",addShopCarString);
					AppCore.getInstance().openActivity(intent);
				} else {
					AppCore.getInstance().openErrorTip(MoviesSingleEquipments2Activity.this, "请先选择商品数量");
				}
			}
		});
	}

	/**
	 * Starts the equipment request, then creates both adapters over the still empty lists; case
	 * 1053 fills the lists later and notifies the adapters.
	 */
	protected void initView() {
		getNewList();
		notifyLeftDataSetChanged();
		notifyRightDataSetChanged();
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Reads list at position - 1, the same offset the left list's click handler
				// applies to its positions.
				bundle.putSerializable("object", (Serializable) list.get(position - 1));
				bundle.putSerializable("object2", shop);
				AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
			}
		});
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
	 * Builds the right adapter: each row shows an item's image, name, price at the current zekou
	 * and count, with plus and minus buttons that keep the row text, the item's nums in list_left
	 * and the bottom totals in step.
	 */
	private void notifyRightDataSetChanged() {
		adapter = new ListViewAdapter(list, new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, final int position) {
				final AppDanDian singleBean = ((AppDanDian) adapter.getItem(position));
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getH(0.086));
				PackageHolder packHolder = null;
				// Rows are recycled: a new row stores its PackageHolder as the view tag, and a
				// reused row reads it back.
				if (convertView == null) {
					convertView = LayoutInflater.from(MoviesSingleEquipments2Activity.this).inflate(R.layout.single_equipments_list_item, null);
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
					ImageLoaderUtils.getInstance().display(packHolder.iv_image, "http://203.0.113.10/upload" + singleBean.getImg(),
							R.drawable.pic_tu_three);
					packHolder.tv_name.setText(singleBean.getName());
					// A reduced price shows only when zekou differs from 100 and the item's
					// discountstatus is "1". Example: zekou 80 and price 50 show 40.0, and the
					// label shows 8.0 (80 / 10) before 折.
					if(zekou != 100 &&singleBean.getDiscountstatus().equals("1")){//可打折并且设备已经设置折扣
						double tt = zekou / 100;
						BigDecimal a = new BigDecimal(tt);
						packHolder.tv_price.setText((singleBean.getPrice().multiply(a)).doubleValue() + "元/" + singleBean.getUnit());
						packHolder.tv_zhekou.setVisibility(View.VISIBLE);
						packHolder.tv_zhekou.setText(zekou/10+"折");
					}else{
						packHolder.tv_price.setText(singleBean.getPrice() + "元/" + singleBean.getUnit());
						packHolder.tv_zhekou.setVisibility(View.GONE);
					}
					packHolder.tv_digital.setText(singleBean.getNums() + "");
					// Image, name and price each open MoviesSingle2Activity for this item with the
					// shop and tier JSON; only the image also passes selectedDateList.
					packHolder.iv_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", (Serializable) list.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							bundle.putSerializable("selectedDateList", (Serializable) selectedDateList);
							AppCore.getInstance().openActivity(MoviesSingle2Activity.class, bundle);
						}
					});
					packHolder.tv_name.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", (Serializable) list.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							AppCore.getInstance().openActivity(MoviesSingle2Activity.class, bundle);
						}
					});
					packHolder.tv_price.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", (Serializable) list.get(position));
							bundle.putSerializable("object2", shop);
							bundle.putString("zhekou", zhekou);
							AppCore.getInstance().openActivity(MoviesSingle2Activity.class, bundle);
						}
					});
					// Final copy of the holder so the listeners below can read and write this
					// row's count text.
					final PackageHolder holder = packHolder;
					packHolder.iv_reduction.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The count is read from the row text, not the model, and nothing
							// happens when it is already zero.
							int digital = Integer.parseInt(holder.tv_digital.getText().toString());
							if (digital != 0) {
								holder.tv_digital.setText((digital - 1) + "");
								if (digital - 1 <= 0) {
									holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.leftlv_tv_no));
								}
								total_nums--;
								// Removes one unit's price using the same discount rule as the row
								// display.
								if(zekou != 100 &&singleBean.getDiscountstatus().equals("1")){ //可折扣并且已经有折扣
									double tt = zekou / 100;
									BigDecimal a = new BigDecimal(tt);
									total_prices = total_prices.subtract(singleBean.getPrice().multiply(a));
								}else{//没折扣
									total_prices = total_prices.subtract(singleBean.getPrice());
								}
								cart_num.setText(total_nums + "");
								cart_price.setText((total_prices.multiply(new BigDecimal(1))).doubleValue() + "元/天");
								if (total_nums <= 0) {
									cart_num.setVisibility(View.INVISIBLE);
								}
								((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position)).jianNums();
								// When the last unit is removed, the bottom buttons return to
								// their inactive icons and background and the divider views
								// reappear.
								if (total_nums == 0) {
									imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche_n));
									imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
									imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
									ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
									ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
									ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
									view_1.setVisibility(View.VISIBLE);
									view_2.setVisibility(View.VISIBLE);
								}
								if (position == 0) {
									adapter.notifyDataSetChanged();
								}
							}
						}
					});
					packHolder.iv_plus.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// An item priced at zero cannot be bought online; mess is set first so
							// PopupWindows2 shows that text.
							if (singleBean.getPrice().longValue() == 0) {
								mess = "不支持线上购买！";
								new PopupWindows2(MoviesSingleEquipments2Activity.this,ll_buy_now);
							} else {
								final int digital = Integer.parseInt(holder.tv_digital.getText().toString());
								// Asks the stock endpoint whether nums + 1 units of this item are
								// available tomorrow; a reply with an empty msg counts as success,
								// and only then is the unit added.
								RequestParams requestParams = new RequestParams("http://app.example:8080/yingbao/api/stock/countForOne");
								requestParams.addQueryStringParameter("equipmentNo", singleBean.getEqNo());
								Date date = new Date();
								AppCore.calendar.setTime(date);
								AppCore.calendar.add(Calendar.DAY_OF_MONTH, 1);
								date = AppCore.calendar.getTime();
								requestParams.addQueryStringParameter("times", format.format(date));
								requestParams.addQueryStringParameter("productNum", (singleBean.getNums() + 1) + "");
								ApiHttpUtils.getInstance().doPost(requestParams, new IOAuthCallBack() {
									@Override
									public void getIOAuthCallBack(AppResponse appResponse) {
										if (TextUtils.isEmpty(appResponse.getMsg())) {
											// The count is read again from the row text when the
											// reply arrives and raised by one.
											holder.tv_digital.setText((Integer.parseInt(holder.tv_digital.getText().toString()) + 1) + "");
											// Adds the unit to the totals and, through jiaNums on
											// the item at selet_type and position in list_left, to
											// the model; the index lines up because list mirrors
											// the selected category.
											total_nums++;
											cart_num.setText(total_nums + "");
											if(zekou != 100 &&singleBean.getDiscountstatus().equals("1")){
												double tt = zekou / 100;
												BigDecimal a = new BigDecimal(tt);
												total_prices = total_prices.add(singleBean.getPrice().multiply(a));
											}else{
												total_prices = total_prices.add(singleBean.getPrice());
											}
											cart_price.setText((total_prices.multiply(new BigDecimal(1))).doubleValue() + "元");
											cart_num.setVisibility(View.VISIBLE);
											((AppDanDian) ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position)).jiaNums();
											if (position == 0) {
												adapter.notifyDataSetChanged();
											}
											// With any unit picked, the bottom buttons take their
											// active icons and colours and the dividers are
											// hidden.
											imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
											imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
											imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
											ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
											ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
											ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
											view_1.setVisibility(View.GONE);
											view_2.setVisibility(View.GONE);
										} else {
											// Otherwise the server's msg is shown and nothing else
											// changes.
											AppCore.getInstance().openErrorTip(MoviesSingleEquipments2Activity.this, appResponse.getMsg());
										}
									}
								});
							}
						}
					});
				}
				// Every row gets the same height, computed by getH(0.086).
				convertView.setLayoutParams(layoutParams);
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		listview.setDividerHeight(1);
		listview.setBackgroundColor(Color.WHITE); // 白色背景
	}

	/**
	 * Builds the category list: each row shows the menu name, highlighted when selected; tapping a
	 * row selects that category and copies its items into list.
	 */
	private void notifyLeftDataSetChanged() {
		adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				AppDanDianFenLei singleBean = ((AppDanDianFenLei) adapter_left.getItem(position));
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getH(0.086));
				PackageHolder packHolder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(MoviesSingleEquipments2Activity.this).inflate(R.layout.packet_left_list_item, null);
					packHolder = new PackageHolder();
					packHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
					packHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(packHolder);
				} else {
					packHolder = (PackageHolder) convertView.getTag();
				}
				if (packHolder != null) {
					packHolder.tv_name.setText(singleBean.getMenuName());
					if (singleBean.getIsSelected() == true) {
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 is the category index in list_left; it becomes selet_type and the
				// only category marked selected.
				AppDanDianFenLei all = ((AppDanDianFenLei) list_left.get(position - 1));
				selet_type = position - 1;
				for (int i = 0; i < list_left.size(); i++) {
					((AppDanDianFenLei) list_left.get(i)).setIsSelected(i == position - 1);
				}
				adapter_left.notifyDataSetChanged();
				// list is cleared and refilled with this category's items; a null or empty item
				// list leaves the right side empty.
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
	 * Full-screen calendar popup for choosing several lease dates from tomorrow up to one year
	 * ahead. Confirming stores the dates, styles the bottom bar, sets zekou from the tier table by
	 * how many dates were picked and recomputes the total price.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			final Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);

			final Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			Date tomorrow_date = new Date();
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DAY_OF_MONTH, 1);
			tomorrow_date = tomorrow_calendar.getTime();
			// MULTIPLE mode allows several dates, and the previous selectedDateList is shown as
			// already chosen.
			calendar.init(tomorrow_date, nextYear.getTime(),noStockDateList).inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					try {
						// Each confirm starts from zekou 100 and reset labels, so the tier is
						// chosen afresh from the new selection.
						date_text = "";
						zekou = 100;
						tv_days.setText("0天");
						cart_price.setText("0元");
						selectedDateList.clear();
						selectedDateList.addAll(calendar.getSelectedDates());
						// Joins the chosen dates as year-month-day values separated by commas for
						// et_calendar.
						for (Date d : selectedDateList) {
							if (TextUtils.isEmpty(date_text)) {
								date_text += format.format(d);
							} else {
								date_text += ("," + format.format(d));
							}
						}
						int days = selectedDateList.size();
						if ( selectedDateList.size() > 0) {
							if (date_text.length() > 0) {
								et_calendar.setText(date_text.substring(0, date_text.length()));
							}
							tv_days.setText(1 + "天");
							cart_price.setText((total_prices.multiply(new BigDecimal(1))) + "元");	
							et_calendar.setBackgroundResource(R.drawable.edit_frame);
							tv_days.setTextColor(getResources().getColor(R.color.text_color2));
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							view_1.setVisibility(View.GONE);
							view_2.setVisibility(View.GONE);
							
							// Walks every threshold in order; each one the date count reaches sets
							// zekou to its percentage, so with ascending thresholds the highest
							// one reached wins. Example: 3→90 and 7→80 with 7 dates give 90 then
							// 80; with 2 dates zekou stays 100.
							if(null!=zhekouqujian){
								//获取折扣
								for (int i = 0; i < zhekouqujian.length; i++) {
									if(!TextUtils.isEmpty(zhekouqujian[i]) && days >= Integer.parseInt(zhekouqujian[i])){
										KeyValue keyValue = zhekoulist.get(i);
										for (int k = 0;k<zhekouqujian.length; k++){
											if(keyValue.key.equals(zhekouqujian[i])){
												zekou =  Double.parseDouble(keyValue.getValueStrOrNull());
												double tt = zekou / 100;
												BigDecimal a = new BigDecimal(tt);
												 // Refreshes the rows so they show prices at the new
												 // zekou.
												 adapter.notifyDataSetChanged();
										     }
										}
									}
								}
							}else{
								// Without tiers zekou stays 100, so rows keep full prices; only
								// the bar styling and a refresh happen.
								double tt = zekou / 100;
								BigDecimal a = new BigDecimal(tt);
								imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
								imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
								imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
								ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
								ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
								ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
								view_1.setVisibility(View.GONE);
								view_2.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
							
							
						} else {
							// No dates chosen: full prices and the inactive bottom bar.
							zekou = 100;
							tv_days.setText(1 + "天");
							cart_price.setText((total_prices.multiply(new BigDecimal(1))) + "元");	
							adapter.notifyDataSetChanged();
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_dibu_gouwuche_n));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
							view_1.setVisibility(View.VISIBLE);
							view_2.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}
						// The running total is rebuilt from every item's nums at the new zekou,
						// since amounts added earlier used the previous one.
						recountTotalPrices();
						cart_price.setText((total_prices.multiply(new BigDecimal(1))).doubleValue() + "元");
					} catch (Exception e) {
						// Any exception is printed; the popup is dismissed in every case.
						e.printStackTrace();
					}
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Requests all equipment of the shop, adding a pointId for each of the shop's categories whose
	 * getOther is "packetTemp02"; the reply is kept in appRespondeRet1 and handled by case 1053.
	 */
	private void getNewList() {
		listview_left.setVisibility(View.VISIBLE);
		listview.setVisibility(View.VISIBLE);
		listview.setBackgroundColor(Color.WHITE);
		loadingll.setVisibility(View.VISIBLE);
		int nums = list.size();
		AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams params = new RequestParams("http://app.example:8080/yingbao/api/equipment/getEqAll");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		// This local list shadows the field list and holds the shop's categories, not equipment
		// items.
		List<AppShopFenLei> list = shop.getList();
		for (int i = 0; i < list.size(); i++) {
			AppShopFenLei appShopFenLei = list.get(i);
			if(appShopFenLei.getOther().equals("packetTemp02")){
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
	
	/**
	 * Reply of the equipment request, read by apiMessage case 1053.
	 */
	private AppRespondeRet appRespondeRet1;

	/**
	 * Full-screen message popup showing mess and the shop's telephone; tapping the number asks for
	 * confirmation and then starts a phone call to it.
	 */
	public class PopupWindows2 extends PopupWindow {
		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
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
			tv_phone.setText(shop.getTelephone());
			// The number is captured once from the shown text, so the call uses exactly what was
			// displayed.
			final String number = tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog = new AlertDialog.Builder(MoviesSingleEquipments2Activity.this).setMessage("确定拨打商家电话？").setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which Android allows only with the call permission.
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
	
	/**
	 * Full-screen popup with a web view showing the shop's equipment explanation page, opened
	 * after the equipment list loads; both buttons close it.
	 */
	public class PopupWindows3 extends PopupWindow {
		@SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
		public PopupWindows3(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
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
			// JavaScript is on, and the client loads each followed link inside this web view
			// itself and returns true.
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient(){
			    @Override   
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			        view.loadUrl(url);
			        return true;
			    } 
			});
			webview.loadUrl("http://app.example:8080/yingbao/wap/equipmentExplain?shopNo="+shop.getShopNo());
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
	
	@Override
	protected void onResume() {
		super.onResume();
		getNoStockList();
	}
	
	/**
	 * Builds the same per-category JSON fragment as addShopCarString for the DaiFu flow, adding a
	 * buymobileno field whose value is the quoted text "null" rather than a JSON null.
	 */
	private String addShopCarStringDaiFu(List<AppDanDian> lis) {
		if (lis != null) {
			// productNo:商品编号,
			// productNum:数量
			StringBuilder addShopCarString = new StringBuilder();
			int i = 1;
			for (AppDanDian e : lis) {
				if (e.getNums() > 0) {
					if (!addShopCarString.toString().equals("")) {
						addShopCarString.append(",");
					}
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEqNo()).append("\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getNums()).append("\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(zekou).append("\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append("天").append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"").append(System.currentTimeMillis() + i).append("\",");
					addShopCarString.append("\"menuid\":");
					addShopCarString.append("\"").append(636).append("\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(1).append("\",");

					addShopCarString.append("\"buymobileno\":");
					addShopCarString.append("\"").append("null").append("\",");
					
					addShopCarString.append("\"leaseTime\":");
					Date date = new Date();
					AppCore.calendar.setTime(date);
					AppCore.calendar.add(Calendar.DAY_OF_MONTH, 1);
					date = AppCore.calendar.getTime();
					addShopCarString.append("\"").append(format.format(date)).append("\",");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
					addShopCarString.append("}");
					i++;
				}
			}
			System.out.println(addShopCarString.toString());
			return addShopCarString.toString();
		} else {
			return "";
		}

	}
	
	/**
	 * Handles the message codes posted by the request callbacks; each case reads the response
	 * field its callback filled. Any exception, such as a parse failure, shows the app_exception
	 * tip.
	 */
	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
			case 1026:
				AppCore.getInstance().progressDialogHide();
				// Status "1" means the order was created: data is parsed into AppOrderPayResponse
				// and opened in PayRarnestActivity. Status "2" sends the member through
				// appSessionErrorLogout; any other status shows msg in PopupWindows2.
				if (appApiResponse.getStatus().equals("1")) {
					AppOrderPayResponse order = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<AppOrderPayResponse>() {}.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请先登录！");
					appSessionErrorLogout(this);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows2(this,ll_buy_now);
				}
				break;
			case 1022:
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// On success the member may jump to fragment 1 of MainActivity, looked up
					// through AppCore; the dialog cannot be cancelled by back or an outside tap.
					alertDialog = new android.app.AlertDialog.Builder(MoviesSingleEquipments2Activity.this).setMessage("添加购物车成功！是否前往查看?")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
									MainActivity parentActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
									parentActivity.setShowFragment(1);
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
					
					
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请先登录");
					appSessionErrorLogout(this);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows2(this,ll_add_cart);
				}
				break;
			case 1053:
				AppCore.getInstance().loadDataProgressDialogHide();
				loadingll.setVisibility(View.GONE);
				// ret "0" is success; a null or "null" data leaves both lists unchanged but still
				// hides the loading row.
				if (appRespondeRet1.getRet().equals("0")) {
					if(appRespondeRet1.getData()!=null && !"null".equals(appRespondeRet1.getData())){
						AppDanDianQuanBu quanBu = GsonUtils.getInstance().fromJson(appRespondeRet1.getData(), AppDanDianQuanBu.class);
						list_left.clear();
						// Replaces all categories, selects the first and mirrors its items into
						// list, the same state a tap on the first category produces.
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
						
						if (list.size() <= 0) {
							list.clear();
							errrbutton.setVisibility(View.VISIBLE);;
						}
						// The explanation popup appears once the data has loaded.
						new PopupWindows3(this,listview);
					}
					ll_listview_loading.setVisibility(View.GONE);
				} else if (appRespondeRet1.getRet().equals("2000")) {
					AppCore.getInstance().toast("系统异常");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					list.clear();
					errrbutton.setVisibility(View.VISIBLE);
					ll_listview_loading.setVisibility(View.GONE);
				}
				break;
			
			case 1033:
				AppCore.getInstance().progressDialogHide();
				// Stock reply: status "1" re-enables the calendar row and rebuilds noStockDateList
				// from entries with stock at or below zero, also removing those dates from
				// selectedDateList.
				if (appApiResponse2.getStatus().equals("1")) {
					ll_calendar.setEnabled(true);
					List<AppStockListResponse> retList = GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(), new TypeToken<List<AppStockListResponse>>() {}.getType());
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						if(stock.getStock()<=0){
							if(selectedDateList.contains(format.parse(stock.getTime()))){
								selectedDateList.remove(format.parse(stock.getTime()));
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
					KUCUNing=true;
				} else if (appApiResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
				break;	
				
			case 1105:
				AppCore.getInstance().loadDataProgressDialogHide();
				// Same three-way status handling as the other cases, with its own toast texts.
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("\u6d60\uff44\u7caf\u93b4\u612c\u59db\u951b\ufffd");
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("\u6d60\uff44\u7caf\u6fb6\u8fab\u89e6\u951b\ufffd");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	private void getNoStockList() {
	}

	/**
	 * Rebuilds total_prices from scratch over every category and item: price, times zekou / 100
	 * when zekou is not 100 and discountstatus is "1", times nums. Example: zekou 80, an eligible
	 * item at 50 with nums 2 and an ineligible one at 30 with nums 1 give 50 × 0.8 × 2 + 30 = 110.
	 */
	private void recountTotalPrices() {
		total_prices = new BigDecimal(0);
		for (Object o : list_left) {
			List<AppDanDian> equips = ((AppDanDianFenLei) o).getList();
			// Categories without an item list add nothing.
			if (equips == null) {
				continue;
			}
			for (AppDanDian e : equips) {
				BigDecimal price = e.getPrice();
				if (zekou != 100 && e.getDiscountstatus().equals("1")) {
					price = price.multiply(new BigDecimal(zekou / 100));
				}
				total_prices = total_prices.add(price.multiply(new BigDecimal(e.getNums())));
			}
		}
	}
}
