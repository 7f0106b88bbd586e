/*
 * Android screen for editing one equipment item already in the shopping cart. It restores
 * quantity, lease dates and discount from the ShopCarEquipmentDTO passed in the intent, lets the
 * user change them, and then updates the cart entry, places a direct order, or hands off to a
 * pay-on-behalf flow. initView fills the views from that DTO, loads the detail page into a WebView
 * and starts getShopZhekou, whose reply replaces the day-count discount tiers first parsed from
 * the "zhekou" extra. The PopupWindows calendar writes the chosen dates into date_text and
 * date_nums, picks the discount percent held in zekou from those tiers and recomputes
 * total_prices, which the plus and minus buttons then adjust one unit at a time. Replies that go
 * through ApiHttpUtils are stored in a field and posted to the handler as a message code, so
 * apiMessage finishes the work on the UI side.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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
 * The layout named here and the ViewInject fields below are bound through xUtils annotations;
 * initView dereferences these fields directly, so it runs from onCreate only after super.onCreate.
 */
@ContentView(R.layout.activity_movies_single)
public class CarMovieSingle extends BaseActivity implements View.OnClickListener {
	/**
	 * Shared by the call-confirmation dialog and the cart-success dialog; their button listeners
	 * dismiss through this field, so it holds whichever of them was created last.
	 */
	private AlertDialog alertDialog;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	private AppResponse appApiResponse2;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;
	@ViewInject(R.id.tv_digital)
	private TextView tv_digital;
	@ViewInject(R.id.webview)
	private WebView webview;
	/**
	 * Badge with the current quantity; it is shown when total_nums is above zero and hidden when
	 * minus brings it to zero.
	 */
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	/**
	 * Placeholder image that onPageFinished hides once the WebView has loaded the detail page.
	 */
	@ViewInject(R.id.movies_single_zhanwei)
	private ImageView imgageview;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_earnest)
	private TextView tv_earnest;
	@ViewInject(R.id.tv_stock)
	private TextView tv_stock;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;
	@ViewInject(R.id.iv_image2)
	private ImageView iv_image2;
	@ViewInject(R.id.iv_plus)
	private ImageView iv_plus;// +
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.iv_reduction)
	private ImageView iv_reduction;// -
	@ViewInject(R.id.tv_sold)
	private TextView tv_sold;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.ll_rili)
	private LinearLayout ll_rili;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;

	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;

	@ViewInject(R.id.tv1)
	private TextView tv_add_cart;
	@ViewInject(R.id.tv_look_other)
	private TextView tv_look_other;
	/**
	 * Shows the comma-joined lease dates from date_text.
	 */
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	/**
	 * Selected lease dates as yyyy-MM-dd values joined by commas; sent as leaseTime in the cart,
	 * order and pay-on-behalf requests.
	 */
	private String date_text;
	// 禁止库存
	private boolean KUCUNing = false;
	private StringBuilder ddShopString;
	/**
	 * Replaced with the ddDiscountAll object from the discountAll reply; its dayList and
	 * discountMap feed zhekouqujian and zhekoulist.
	 */
	private JSONObject ddDiscountAll = new JSONObject();
	private JSONObject tcDiscountAll = new JSONObject();
	private StringBuilder tcShopString;
	/**
	 * Becomes true once the discountAll reply arrives; until then the calendar and quantity
	 * buttons show a waiting toast but still go ahead.
	 */
	private boolean is_zhekou = false;
	/**
	 * 当前页面的上下文
	 */
	private Context context = this;
	/**
	 * Selects the add or modify wording of the cart-success dialog in message 1022.
	 */
	private boolean is_new = true;
	// 折扣
	private double zekou = 100;
	// 一些参数
	private AppShopHome shop;
	/**
	 * The cart entry being edited, taken from the "object" extra; almost every method dereferences
	 * it, so the activity needs that extra to start.
	 */
	private ShopCarEquipmentDTO appDanDian;
	private AppPacKet appPacKet;
	/**
	 * Holds the stock-list reply between the getNoStockList callback and message 1033.
	 */
	private AppRespondeRet appRespondeRet1;
	/**
	 * Raw JSON from the "zhekou" extra with dayList and discountMap, parsed once in initView. The
	 * chosen tier value ends up in zekou, a percent where 100 means no discount and 90 charges 0.9
	 * of the price.
	 */
	private String zhekou;
	/**
	 * Day thresholds from dayList, e.g. "3,7" gives {"3","7"}; index i lines up with zhekoulist
	 * entry i because both are filled in the same loop.
	 */
	private String[] zhekouqujian;
	/**
	 * Pairs each threshold with its discountMap percent string; getShopZhekou clears and refills
	 * it whenever the reply has a non-empty dayList.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	/**
	 * Dates currently chosen in the calendar; the picker reopens with them preselected, and
	 * message 1033 drops any that turn out to have no stock.
	 */
	private List<Date> selectedDateList = new ArrayList<>();
	/**
	 * Dates with stock at or below zero from message 1033; passed to the calendar's init together
	 * with the selectable range.
	 */
	private List<Date> noStockDateList = new ArrayList<>();
	/**
	 * Count of selected lease days; adding to the cart, buying and paying on behalf are all
	 * refused while it is zero or less.
	 */
	private int date_nums = 0;
	private String mess = "";
	/**
	 * Number of units; the plus button caps it at the item's stock and minus stops at zero.
	 */
	private int total_nums = 0;
	/**
	 * Running total of price × days × units × discount; plus and minus add or subtract one unit's
	 * share instead of recomputing it.
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	/**
	 * Formats money with exactly two decimals, e.g. 270 becomes 270.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Day-only format used for date_text and to parse stock dates, so that parsed stock dates can
	 * be matched against selectedDateList with contains and remove.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Called once from onCreate: reads the extras, restores the saved quantity, days, discount and
	 * totals, wires the buttons, loads the detail page and finally requests the shop discounts.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		// 初始化
		tv_look_other.setOnClickListener(this);
		iv_rili.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);
		// 折扣
		zhekou = this.getIntent().getStringExtra("zhekou");
		appDanDian = (ShopCarEquipmentDTO) getIntent().getSerializableExtra("object");
		// This screen edits an existing cart entry, so the cart button is relabelled to say it
		// modifies the cart.
		tv_add_cart.setText("修改购物车");

		shop = (AppShopHome) getIntent().getSerializableExtra("object2");
		// A missing key or malformed JSON only prints the stack trace and leaves the tier lists as
		// far as they were filled.
		try {
			// 获取各区间折扣
			if (zhekou != null) {
				JSONObject jsonObject = new JSONObject(zhekou);
				String str = jsonObject.getString("dayList");
				if (!TextUtils.isEmpty(str)) {
					zhekouqujian = str.split(",");
					JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
					if (!TextUtils.isEmpty(keyvalue.toString())) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							// Each threshold string is both the key into discountMap and the
							// KeyValue key, e.g. key "7" with value "90".
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 代付购买
		ll_buy_daifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pay on behalf is refused when the unit price is zero or the item's
				// discountstatus is "0"; longValue truncates, so a price below 1 also counts as
				// zero.
				if (appDanDian.getPrice().longValue() == 0L || appDanDian.getDiscountstatus().equals("0")) {
					AppCore.getInstance().toast("不支持线上购买！");
					return;
				}

				// The item is written by hand as a one-element JSON array; every value, numbers
				// included, is a quoted string, discount prints as a double such as 90.0, and
				// buymobileno is the literal text null.
				StringBuilder addShopCarStringStr = new StringBuilder();
				addShopCarStringStr.append("[");
				addShopCarStringStr.append("{");
				addShopCarStringStr.append("\"productType\":");
				addShopCarStringStr.append("\"").append(CollectType.equipment.toString()).append("\",");
				addShopCarStringStr.append("\"productNo\":");
				addShopCarStringStr.append("\"").append(appDanDian.getEquipmentNo()).append("\",");
				addShopCarStringStr.append("\"productNum\":");
				addShopCarStringStr.append("\"").append(total_nums).append("\",");
				addShopCarStringStr.append("\"discount\":");
				addShopCarStringStr.append("\"").append(zekou).append("\",");
				addShopCarStringStr.append("\"unit\":");
				addShopCarStringStr.append("\"").append("天").append("\",");
				addShopCarStringStr.append("\"leaseTimeType\":");
				addShopCarStringStr.append("\"").append(LeaseTimeType.days.toString()).append("\",");
				addShopCarStringStr.append("\"thisid\":");
				// thisid is the current time in milliseconds, giving the generated line a fresh
				// id.
				addShopCarStringStr.append("\"").append(System.currentTimeMillis()).append("\",");
				addShopCarStringStr.append("\"dayNum\":");
				addShopCarStringStr.append("\"").append(date_nums).append("\",");
				addShopCarStringStr.append("\"buymobileno\":");
				addShopCarStringStr.append("\"").append("null").append("\",");
				addShopCarStringStr.append("\"leaseTime\":");
				addShopCarStringStr.append("\"").append(date_text).append("\"");
				addShopCarStringStr.append("}");
				addShopCarStringStr.append("]");
				// The date check comes after building the string, so with no lease days the string
				// is built but the screen is never left.
				if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(CarMovieSingle.this, "请选择租赁日期");
				} else {
					// DaiFuActivity receives the day count, the dates under "lest", the built item
					// array, the quoted cart number and the endpoint path it should post to.
					Intent intent = new Intent(CarMovieSingle.this, DaiFuActivity.class);
					intent.putExtra("days", date_nums);
					intent.putExtra("piliangdandian", true);
					intent.putExtra("lest", date_text);
					intent.putExtra("equipmentDirectBuyingString", addShopCarStringStr.toString());
					intent.putExtra("shopCarNoString", "\"" + appDanDian.getShopCarNo() + "\"");
					System.out.println(addShopCarStringStr + "eq");
					intent.putExtra("url", "order/equipmentDirectBuyingDF");
					AppCore.getInstance().openActivity(intent);
				}
			}
		});

		// Size comes from getW and getH with the fractions 0.2 and 0.026, then the link is pinned
		// to the parent's right edge with a right margin of 10 pixels.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getW(0.2), (int) getH(0.026));
		layoutParams.setMargins(0, 0, 10, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv_look_other.setLayoutParams(layoutParams);

		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		iv_reduction.setOnClickListener(this);
		// When the screen is opened with isSearch set to 1, the link to other merchants is hidden.
		Integer v = getIntent().getIntExtra("isSearch", 0);
		if (v == 1) {
			tv_look_other.setVisibility(View.GONE);
		}

		// Restores the saved lease state; any exception, such as a discount string that is not a
		// number, silently skips the rest of this block.
		try {
			date_text = appDanDian.getLeaseTime();
			date_nums = appDanDian.getDayNum();
			tv_days.setText(appDanDian.getDayNum() + "天");

			// Total is price × days × units × discount/100; e.g. price 50, 3 days, 2 units and
			// discount "90" give 50 × 3 × 2 × 0.9 = 270, shown as 270.00元.
			total_prices = appDanDian.getPrice()
					.multiply(new BigDecimal(appDanDian.getDayNum()).multiply(new BigDecimal(appDanDian.getProductNum()))
							.multiply(new BigDecimal(Double.parseDouble(appDanDian.getDiscount()) / 100)));
			cart_price.setText(df.format(appDanDian.getPrice()
					.multiply(new BigDecimal(appDanDian.getDayNum()).multiply(new BigDecimal(appDanDian.getProductNum()))
							.multiply(new BigDecimal(Double.parseDouble(appDanDian.getDiscount()) / 100)))
					.doubleValue()) + "元");
			et_calendar.setText(appDanDian.getLeaseTime());
			tv_days.setText(date_nums + "天");
			total_nums = appDanDian.getProductNum();// 数量
			// zekou takes the saved percent, so plus and minus steps charge the same rate until
			// the calendar is confirmed again.
			zekou = Double.parseDouble(appDanDian.getDiscount());

			if (total_nums > 0) {
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(total_nums + "");
			}
			tv_digital.setText(appDanDian.getProductNum() + "");

			// With no days the three action buttons get their greyed icons and background and
			// view_1/view_2 are shown; otherwise they get their active colours and the two views
			// are hidden.
			if (date_nums <= 0) {
				imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche_n));
				imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
				imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
				ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
				ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
				ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
				view_1.setVisibility(View.VISIBLE);
				view_2.setVisibility(View.VISIBLE);
			} else {
				imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
				imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
				imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
				ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
				ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
				ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
				view_1.setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		// 单店菜图片
		ImageLoaderUtils.getInstance().display(iv_image, "http://203.0.113.10/upload" + appDanDian.getPreImgpath(),
				R.drawable.pic_tu_five);
		// Tapping the thumbnail opens ImagePopupWindow2 with the full image path, while the
		// thumbnail itself is loaded from the preview path.
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(CarMovieSingle.this, iv_image, appDanDian.getImgpath());
			}
		});
		// 名称
		tv_name.setText(appDanDian.getName());

		// 价格
		tv_price.setText(new BigDecimal(Double.parseDouble(appDanDian.getDiscount()) / 100)
				.multiply(appDanDian.getPrice()) + "元/天");
		// 定金
		tv_earnest.setText("（定金：" + appDanDian.getPrice().multiply(new BigDecimal(appDanDian.getDepositPercent())).divide(new BigDecimal(100), 2,
				BigDecimal.ROUND_HALF_EVEN) + "元/天）");

		// 库存
		tv_stock.setText(appDanDian.getStock() + "");

		// 评分
		BigDecimal s = new BigDecimal(10);
		if (s.compareTo(new BigDecimal(10)) > 0) {
			s = new BigDecimal(10);
		}
		tv_score.setText("评分：" + s + "分");
		// 总之赋值完成 开始逻辑处理
		tv_name.setText(appDanDian.getName());
		// JavaScript is enabled for the detail page, and the client below keeps every link
		// navigation inside this WebView.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			/**
			 * url 重定向会中会执行此方法
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 以动态的方式去加载url
				return true; // 返回true表明处理网页在本web内核，false是转外部浏览器处理
			}

			/**
			 * 页面加载完成
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				// The placeholder stays until the first page finishes loading; after that the
				// WebView takes its place.
				webview.setVisibility(View.VISIBLE);
				imgageview.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webview.loadUrl("http://api.example:8080/yingbao/wap/equipmentDetail?equipmentNo=" + appDanDian.getEquipmentNo());
		// The discount request goes out last, after appDanDian and the tiers from the extra are in
		// place, and its reply overwrites those tiers.
		getShopZhekou();
	}

	/**
	 * Acts only on result code 300 carrying a non-empty "username" extra; it then re-checks
	 * quantity and days and posts the pay-on-behalf order with ZhuanZhangActivity.mobile as the
	 * buyer number.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 300) {
				// 请求成功后重新赋值 进行便利
				String paymentPassword = data.getStringExtra("username");
				if (paymentPassword != null && !paymentPassword.equals("")) {
					if (total_nums <= 0) {
						AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
						return;
					} else if (date_nums <= 0) {
						AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
						return;
					}
					// This request goes through x.http() directly, so its reply is handled in this
					// callback rather than by apiMessage.
					RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/equipmentDirectBuyingDF");
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("discount", zekou + "");
					params.addQueryStringParameter("buymobileno", ZhuanZhangActivity.mobile);
					StringBuilder addShopCarStringStr = new StringBuilder();
					List<ShopCarEquipmentDTO> lis = new ArrayList<>();
					// setDayNum receives the unit count, and addShopCarString writes getDayNum as
					// productNum and skips entries whose value is not positive, so the quantity
					// reaches the request through this field.
					appDanDian.setDayNum(total_nums);
					lis.add(appDanDian);
					addShopCarStringStr.append("[").append(addShopCarString(lis));
					String s = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
					s += "]";
					params.addBodyParameter("equipmentDirectBuyingString", s);
					x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

						@Override
						public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							AppCore.getInstance().toast("代付失败！");
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String arg0) {
							System.out.println(arg0);
							JSONObject json = null;
							try {
								json = new JSONObject(arg0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// ret starts at 10, so a reply without a readable ret is reported as a
							// failure; only 0 counts as success.
							int ret = 10;
							try {
								ret = json.getInt("ret");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (ret == 0) {
								AppCore.getInstance().toast("代付成功！");
							} else {
								AppCore.getInstance().toast("代付失败！");
							}
						}
					});
				}
			}
		} // end of if(data != null)
	}

	// 其他界面功能
	@Override
	public void onClick(View v) {
		// Single handler for the clickable views of this screen, dispatched by view id.
		switch (v.getId()) {
		case R.id.ll_phone:
			final String number = tv_phone.getText().toString();
			// The number is read from tv_phone when tapped; the call starts only after the user
			// confirms, and the dialog cannot be dismissed with back or an outside tap.
			alertDialog = new AlertDialog.Builder(this).setMessage("\n" + "确定要拨打商家电话?" + "\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							// ACTION_CALL dials straight away, which on Android needs the
							// CALL_PHONE permission.
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
							startActivity(intent);
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}

					}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		case R.id.btn_back:
			AppCore.getInstance().killActivity(MoviesSingleActivity.class);
			break;
		case R.id.ll_calendar:
			// The calendar still opens before the discounts arrive; the tiers then come from the
			// extra, if it had any.
			if (!is_zhekou) {
				AppCore.getInstance().toast("正在查询店铺折扣");
			}
			hideKeyboard();
			// The popup shows itself from its constructor, so creating it is enough.
			new PopupWindows(this, et_calendar);
			break;
		case R.id.ll_add_cart:
			// 添加到购物车
			if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
				// Cart changes need a bound mobile number; without one the user is offered
				// BangDingTelActivity and nothing is sent.
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("是否前往绑定手机号码？");
				alertDialog.setButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						AppCore.getInstance().openActivity(BangDingTelActivity.class);
					}
				});
				alertDialog.show();
				return;
			}
			// 如果是新增到购物车先以判断有无数量，有无日期等
			else {
				// Quantity is checked before days, so with both missing only the quantity tip
				// shows.
				if (total_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
				} else if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
				} else {
					add_equipment_cart();
				}
			}
			break;
		// 立即购买
		case R.id.ll_buy_now:
			// 如果是新增到购物车先以判断有无数量，有无日期等
			if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage("是否前往绑定手机号码？");
				alertDialog.setButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						AppCore.getInstance().openActivity(BangDingTelActivity.class);
					}
				});
				alertDialog.show();
				return;
			} else {
				if (total_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
				} else if (date_nums <= 0) {
					AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
				} else {

					// Quantity and days are valid, so a direct order is placed; its reply arrives
					// as message 1026.
					add_equipment_order();
				}
			}
			break;
		case R.id.tv_look_other:
			// 其他商家 返回
			AppCore.getInstance().killActivity(MoviesSingleActivity.class);
			break;
		case R.id.iv_reduction:
			if (!is_zhekou) {
				AppCore.getInstance().toast("正在查询店铺折扣");
			}
			// Days must be chosen first because each unit's share of total_prices is multiplied by
			// date_nums.
			if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
				return;
			}
			// At zero nothing changes, so the quantity never goes negative.
			if (total_nums != 0) {
				int digital = Integer.parseInt(tv_digital.getText().toString());
				tv_digital.setText(String.valueOf(digital - 1));
				// 得到总数
				total_nums = total_nums - 1;
				cart_num.setText(total_nums + "");
				// 得到总钱数
				if (appDanDian.getDiscountstatus().equals("1")) {
					total_prices = total_prices.subtract(
							appDanDian.getPrice().multiply(new BigDecimal(zekou / 100)).multiply(new BigDecimal(date_nums)));
				} else {
					total_prices = total_prices.subtract(appDanDian.getPrice().multiply(new BigDecimal(date_nums)));
				}
				cart_price.setText(df.format(total_prices.doubleValue()) + "元/天");
				if (total_nums == 0) {
					cart_num.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.iv_plus:
			if (!is_zhekou) {
				AppCore.getInstance().toast("正在查询店铺折扣");
			}
			if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
				return;
			}
			// The cap compares the displayed count with the stock: with stock 5 and 5 shown, plus
			// stops with the stock-shortage tip.
			int digital = Integer.parseInt(tv_digital.getText().toString());
			if (digital >= appDanDian.getStock().intValue()) {
				AppCore.getInstance().openErrorTip(context, "库存不足");
				return;
			}
			tv_digital.setText(String.valueOf(digital + 1));
			// 得到总数
			total_nums = total_nums + 1;
			cart_num.setText(total_nums + "");
			// Mirrors the minus branch: the same one-unit share is added instead of subtracted.
			if (appDanDian.getDiscountstatus().equals("1")) {
				total_prices = total_prices
						.add(appDanDian.getPrice().multiply(new BigDecimal(zekou / 100)).multiply(new BigDecimal(date_nums)));
			} else {
				total_prices = total_prices.add(appDanDian.getPrice().multiply(new BigDecimal(date_nums)));
			}

			cart_price.setText(df.format(total_prices.doubleValue()) + "元");
			cart_num.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Sends the edited entry to shopCar/update, identified by shopCarNo and thisid. On status "1"
	 * it closes this screen and CartOptionalPackagesActivity, otherwise it toasts the failure.
	 */
	private void add_equipment_cart() {
		RequestParams paramsadd = new RequestParams("http://api.example:8080/yingbao/api/shopCar/update");
		paramsadd.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		paramsadd.addQueryStringParameter("productType", CollectType.equipment.toString());
		paramsadd.addQueryStringParameter("productNo", appDanDian.getEquipmentNo());
		// The discount is truncated to an int here, e.g. 90.0 is sent as "90".
		paramsadd.addQueryStringParameter("discount", (int) zekou + "");
		paramsadd.addQueryStringParameter("thisid", appDanDian.getThisid());
		paramsadd.addQueryStringParameter("productNum", total_nums + "");
		paramsadd.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
		paramsadd.addQueryStringParameter("dayNum", date_nums + "");
		paramsadd.addQueryStringParameter("shopCarNo", appDanDian.getShopCarNo());
		paramsadd.addQueryStringParameter("leaseTime", date_text);
		ApiHttpUtils.getInstance().doPost(paramsadd, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				if (appResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("修改购物车成功！");
					AppCore.getInstance().killActivity(CarMovieSingle.class);
					AppCore.getInstance().killActivity(CartOptionalPackagesActivity.class);
				} else {
					AppCore.getInstance().toast("修改购物车失败！");
				}
			}
		});
	}

	/**
	 * Posts a direct purchase of this item; the callback stores the reply in appApiResponse and
	 * sends message 1026, where the progress dialog opened at the end of this method is hidden.
	 */
	private void add_equipment_order() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/equipmentDirectBuying");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		StringBuilder addShopCarStringStr = new StringBuilder();
		params.addQueryStringParameter("discount", "" + zekou);
		List<ShopCarEquipmentDTO> lis = new ArrayList<>();
		// As in onActivityResult, the unit count is passed through setDayNum because
		// addShopCarString reads it back as productNum.
		appDanDian.setDayNum(total_nums);
		lis.add(appDanDian);
		addShopCarStringStr.append("[").append(addShopCarString(lis));
		String s = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
		s += "]";
		params.addBodyParameter("equipmentDirectBuyingString", s);
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1026);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Turns the list into comma-separated JSON object texts without the enclosing brackets, which
	 * the callers add; a null list gives "" and entries whose getDayNum is zero or less are left
	 * out. productNum is the entry's getDayNum, while dayNum, discount and leaseTime come from
	 * date_nums, zekou and date_text, so all entries share them.
	 */
	private String addShopCarString(List<ShopCarEquipmentDTO> lis) {
		if (lis != null) {
			// le offsets each thisid by one more millisecond, keeping the ids in one call distinct
			// even when several entries are written in the same millisecond.
			int le = 1;
			StringBuilder addShopCarString = new StringBuilder();
			for (ShopCarEquipmentDTO e : lis) {
				if (e.getDayNum() > 0) {
					// A comma goes before every object except the first.
					if (!addShopCarString.toString().equals("")) {
						addShopCarString.append(",");
					}
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEquipmentNo()).append("\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getDayNum()).append("\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(zekou).append("\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append("天").append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"").append((System.currentTimeMillis() + le)).append("\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(date_nums).append("\",");
					addShopCarString.append("\"leaseTime\":");
					addShopCarString.append("\"").append(date_text).append("\",");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
					addShopCarString.append("}");
					le++;
				}
			}
			return addShopCarString.toString();
		}
		return "";
	}

	/**
	 * initView must run first because it reads the intent and wires the views; initHead then sets
	 * up the left header button through setleftBtn.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initHead();
	}

	protected void initHead() {
		setleftBtn();
	}

	// 获取店铺折扣
	private void getShopZhekou() {
		// Asks the server for the shop's discount tiers by shopNo; errors and cancellations are
		// ignored, leaving is_zhekou false and the tiers from the extra in use.
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", appDanDian.getShopNo());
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
			public void onSuccess(String arg0) {
				try {
					System.out.println(arg0);
					// is_zhekou is set before parsing, so a reply that cannot be parsed still
					// stops the waiting toasts.
					is_zhekou = true;
					JSONObject json = new JSONObject(arg0);
					JSONObject data = json.getJSONObject("data");
					ddDiscountAll = data.getJSONObject("ddDiscountAll");
					tcDiscountAll = data.getJSONObject("tcDiscountAll");
					try {
						String str = ddDiscountAll.getString("dayList");
						if (!TextUtils.isEmpty(str)) {
							zhekouqujian = str.split(",");
							// zhekouqujian is replaced and zhekoulist cleared only when a
							// non-empty dayList arrives, so both lists are rebuilt together.
							zhekoulist.clear();
							JSONObject keyvalue = ddDiscountAll.getJSONObject("discountMap");
							if (!TextUtils.isEmpty(keyvalue.toString())) {
								for (int i = 0; i < zhekouqujian.length; i++) {
									KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
									zhekoulist.add(keyValue2);
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs the UI part of requests whose callbacks post a message code. For most codes status "1"
	 * is success, "2" logs the session out and anything else shows the server message; any
	 * exception in a branch falls into the generic app_exception tip.
	 */
	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
			case 1022:
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					alertDialog = new AlertDialog.Builder(this)
							.setMessage("\n" + (is_new ? "加入" : "修改") + "购物车成功，需要前往购物车查看吗？\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Confirming looks up MainActivity through AppCore and
									// switches it to fragment index 1.
									alertDialog.dismiss();
									((MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class))
											.setShowFragment(1);
								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
								}

							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}

				break;
			case 1033:
				AppCore.getInstance().progressDialogHide();
				// The stock reply uses ret instead of status: "0" carries a list of per-day stock
				// records and "2000" logs out.
				if (appRespondeRet1.getRet().equals("0")) {
					// 编译对象和String数组即可
					List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils.getInstance().fromJson(
							appRespondeRet1.getData().toString(), new TypeToken<List<AppStockListResponse>>() {
							}.getType());
					noStockDateList.clear();
					// Each day with stock at or below zero leaves the selection and joins
					// noStockDateList, which the next calendar popup receives; the list is rebuilt
					// from scratch on every reply.
					for (AppStockListResponse stock : retList) {
						if (stock.getStock() <= 0) {// 库存失败

							if (selectedDateList.contains(format.parse(stock.getTime()))) {
								selectedDateList.remove(format.parse(stock.getTime()));
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
					// KUCUNing marks that stock data has been applied.
					KUCUNing = true;
				} else if (appRespondeRet1.getRet().equals("2000")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
				break;
			case 1029:
				if (!appApiResponse.getStatus().equals("1")) {
					if (appApiResponse.getStatus().equals("2")) {
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
				}
				break;
			case 1026:// 直接购买
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// On success the data is parsed into AppOrderPayResponse and handed to
					// PayRarnestActivity under the key "object".
					AppOrderPayResponse order = (AppOrderPayResponse) GsonUtils.getInstance().fromJson(
							appApiResponse.getData().toString(), new TypeToken<AppOrderPayResponse>() {
							}.getType());
					// 跳转设备的定金支付界面
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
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
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	/**
	 * 重写获取焦点
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests per-day stock for this item in the shop from the "object2" extra; the reply is
	 * stored in appRespondeRet1 and handled as message 1033, which also hides the progress dialog
	 * shown here.
	 */
	private void getNoStockList() {
		RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/equipment/getEqDetilesByNo");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		params.addQueryStringParameter("equipmentNo", appDanDian.getEquipmentNo());
		ApiHttpUtils.getInstance().doPost2(params, new ApiHttpUtils.IORetCallBack() {

			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				appRespondeRet1 = appRespondeRet;
				handler.sendEmptyMessage(1033);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * 自定义pop菜单
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * The picker allows several dates from tomorrow to one year ahead and starts with
		 * selectedDateList preselected.
		 */
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {

			// The popup fills the screen, closes on outside taps and is shown as soon as it is
			// built; the empty BitmapDrawable background lets PopupWindow handle the outside touch
			// on older Android versions.
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
			setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);// 日历显示
			final Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);// 确定按钮
			// 设置可以选择的天数,只能选择明天之后的
			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);
			Date tomorrow_date = new Date();
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			// Tomorrow is now plus one day at the current time of day, and the picker takes it as
			// the first selectable date.
			tomorrow_calendar.add(Calendar.DATE, 1);
			tomorrow_date = tomorrow_calendar.getTime();
			// noStockDateList is passed as the third init argument alongside that range.
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);

			// 点击确定事件
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				@Override
				@SuppressLint("ResourceAsColor")
				public void onClick(View v) {
					try {

						// Confirming first resets days, dates, price text and zekou to 100, then
						// rebuilds everything from the picker's selection, so a selection with no
						// days shows the full price.
						date_text = "";
						date_nums = 0;
						tv_days.setText("0天");
						cart_price.setText("0元");
						zekou = 100;
						et_calendar.setText(date_text);
						// 得到迭代器遍历
						selectedDateList.clear();
						selectedDateList.addAll(calendar.getSelectedDates());
						// Dates are joined with commas in the picker's order; e.g. two chosen days
						// give two yyyy-MM-dd values separated by one comma and date_nums 2.
						for (Date date : selectedDateList) {
							// 点击时间
							if (TextUtils.isEmpty(date_text)) {
								date_text += format.format(date);
							} else {
								date_text += "," + format.format(date);
							}
							date_nums++;
						}
						// currentday equals date_nums here and is the day count the tiers are
						// matched against.
						int currentday = selectedDateList.size();
						// 显示
						if (date_text.length() > 0) {
							et_calendar.setText(date_text.substring(0, date_text.length()));
						}
						tv_days.setText(date_nums + "天");
						// This interim price uses the old total_prices; the branch below
						// overwrites it whenever at least one day is chosen.
						cart_price.setText(total_prices.multiply(new BigDecimal(date_nums)) + "元");
						// With no days the unit price falls back to the undiscounted price and the
						// actions get their greyed look.
						if (date_nums <= 0) {
							zekou = 100;
							double tt = zekou / 100;
							BigDecimal bigDecimal = new BigDecimal(tt);
							tv_price.setText(bigDecimal.multiply(appDanDian.getPrice()).doubleValue() + "元/天");
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche_n));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
							view_1.setVisibility(View.VISIBLE);
							view_2.setVisibility(View.VISIBLE);
						} else {
							zekou = 100;
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							view_1.setVisibility(View.GONE);
							view_2.setVisibility(View.GONE);
							if (date_text.length() > 0) {
								et_calendar.setText(date_text.substring(0, date_text.length()));
							}

							tv_days.setText(date_nums + "天");
							if (date_nums > 0) {
								et_calendar.setBackgroundResource(R.drawable.edit_frame);
								tv_days.setTextColor(getResources().getColor(R.color.text_color2));
							}
							if (date_nums <= 0) {
								ll_add_cart.setBackgroundResource(R.color.bg_color);
								ll_buy_now.setBackgroundResource(R.color.bg_color);
							}
							// 按租赁天数查找对应折扣
							if (zhekouqujian != null) {
								// Tiers are scanned in dayList order and every threshold at or
								// below the day count overwrites zekou, so the last qualifying one
								// wins: with dayList "3,7", percents 95 and 90 and 8 days zekou
								// ends at 90, with 5 days at 95, and with 2 days it stays 100.
								for (int i = 0; i < zhekouqujian.length; i++) {
									if (!TextUtils.isEmpty(zhekouqujian[i])) {
										if (currentday >= Integer.parseInt(zhekouqujian[i])) {// 算最后那个张折扣
											KeyValue keyValue = zhekoulist.get(i);
											// The inner loop repeats the same assignment once per
											// tier, which leaves the same result.
											for (int k = 0; k < zhekouqujian.length; k++) {
												if (keyValue.key.equals(zhekouqujian[i])) {
													zekou = Double.parseDouble(keyValue.getValueStrOrNull());
													double tt = zekou / 100;
													BigDecimal bigDecimal = new BigDecimal(tt);
													// For discountstatus "1" the tier percent is applied
													// to the total, the unit price and the deposit;
													// other items keep the plain price.
													if (appDanDian.getDiscountstatus().equals("1")) {
														total_prices = appDanDian
																.getPrice().multiply(new BigDecimal(date_nums).multiply(bigDecimal))
																.multiply(new BigDecimal(total_nums));
														cart_price.setText(df.format(appDanDian.getPrice()
																.multiply(new BigDecimal(date_nums).multiply(bigDecimal))
																.multiply(new BigDecimal(total_nums)).doubleValue())
																+ "元");
														tv_price.setText(
																bigDecimal.multiply(appDanDian.getPrice()).doubleValue() + "");
														// Deposit per day is price × depositPercent × rate /
														// 100, rounded half-even to two places, e.g. 50 × 20
														// × 0.9 / 100 = 9.00.
														tv_earnest.setText(
																"（定金：" + appDanDian.getPrice().multiply(new BigDecimal(appDanDian.getDepositPercent()))
																		.multiply(bigDecimal).divide(new BigDecimal(100), 2,
																				BigDecimal.ROUND_HALF_EVEN)
																		+ "元/天）");
													} else {
														tv_price.setText("" + appDanDian.getPrice());
														total_prices = appDanDian
																.getPrice().multiply(new BigDecimal(date_nums)).multiply(new BigDecimal(total_nums));
														cart_price.setText(df.format(
																appDanDian.getPrice().multiply(new BigDecimal(date_nums))
																		.multiply(new BigDecimal(total_nums)).doubleValue())
																+ "元");
													}
													tv_days.setText(date_nums + "天");
													System.out.println("当前折扣=" + zekou);
												}
											}
										}
									}
								}
							}
							// After the scan the totals are computed once more from the final
							// zekou, so this block sets the shown values even when no tier
							// matched; e.g. zekou 100, price 50, 3 days and 2 units give 300.00元.
							double tt = zekou / 100;
							BigDecimal bigDecimal = new BigDecimal(tt);
							if (appDanDian.getDiscountstatus().equals("1")) {
								total_prices = appDanDian.getPrice().multiply(new BigDecimal(date_nums).multiply(bigDecimal))
										.multiply(new BigDecimal(total_nums));
								cart_price.setText(df
										.format(appDanDian.getPrice().multiply(new BigDecimal(date_nums).multiply(bigDecimal))
												.multiply(new BigDecimal(total_nums)).doubleValue())
										+ "元");
							} else {
								cart_price
										.setText(df.format(
												appDanDian.getPrice().multiply(new BigDecimal(date_nums))
														.multiply(new BigDecimal(total_nums)).doubleValue())
												+ "元");
								total_prices = appDanDian
										.getPrice().multiply(new BigDecimal(date_nums)).multiply(new BigDecimal(total_nums));
							}
							// The unit price shows the discounted rate only for discountstatus
							// "1"; otherwise the rate is 1.
							tv_price.setText((appDanDian.getDiscountstatus().equals("1") ? bigDecimal : new BigDecimal(1)).multiply(appDanDian.getPrice()).doubleValue() + "");
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							view_1.setVisibility(View.GONE);
							view_2.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// dismiss also runs after an exception, so the popup closes on every confirm.
					dismiss();
				}
			});
		}
	}
}
