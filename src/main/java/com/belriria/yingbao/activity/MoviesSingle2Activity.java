/*
 * Shows one rentable equipment item passed in through the intent and lets the user choose a
 * quantity and rental dates, then sends the choice to the server as a cart addition, a direct
 * order or a pay-on-behalf request. initView reads the intent extras (item, shop, discount tiers,
 * preselected dates), fills the views and loads a detail page into the WebView, and onCreate then
 * fetches the deposit percentage. The plus/minus buttons and the calendar popup share the quantity
 * and running price in total_nums and total_prices and the discount percentage in zekou. The cart
 * and order requests serialize the item through addShopCarString, and their callbacks post message
 * codes to handler that apiMessage reacts to.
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
import com.belriria.yingbao.bean.AppDanDian;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_movies_single)
public class MoviesSingle2Activity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_sold)
	private TextView tv_sold;
	@ViewInject(R.id.tv_look_other)
	private TextView tv_look_other;
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.ll_rili)
	private LinearLayout ll_ri;// 日历布局
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.iv_image2)
	private ImageView iv_image2;
	@ViewInject(R.id.movies_single_zhanwei)
	private ImageView imgageview;
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;
	@ViewInject(R.id.iv_reduction)
	private ImageView iv_reduction;
	@ViewInject(R.id.tv_digital)
	private TextView tv_digital;
	@ViewInject(R.id.iv_plus)
	private ImageView iv_plus;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.tv_stock)
	private TextView tv_stock;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	@ViewInject(R.id.tv_earnest)
	private TextView tv_earnest;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.rl_rili)
	private LinearLayout rl_rili;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	/**
	 * Set to true once a stock-list reply has been processed in apiMessage case 1033.
	 */
	private boolean KUCUNing = false;
	private Context context = this;
	/**
	 * Picks the wording of the cart success message: true gives "加入", false gives "修改".
	 */
	private boolean is_new = true;
	/**
	 * Discount as a percentage, where 100 means full price; code divides it by 100 to get a
	 * multiplier, so 90 turns a price of 50 into 45.00 per day. It is sent as the "discount"
	 * parameter and field in every request.
	 */
	private double zekou = 100;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;// 日历布局
	/**
	 * Raw JSON from the "zhekou" extra: "dayList" holds comma-separated day thresholds and
	 * "discountMap" maps each threshold to a percentage.
	 */
	private String zhekou;
	/**
	 * Kept index-aligned with zhekouqujian: entry i holds threshold zhekouqujian[i] and its
	 * percentage, and the calendar popup looks it up by that index.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	/**
	 * Rental dates, seeded from the intent, replaced by each calendar confirmation, and pruned of
	 * out-of-stock days in apiMessage case 1033.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	private List<Date> noStockDateList = new ArrayList<Date>();
	/**
	 * Number of selected rental days; the price shown in cart_price is multiplied by it.
	 */
	private int date_nums = 1;
	private String mess = "";
	/**
	 * Quantity being bought. The minus button only acts when it is non-zero and the plus button
	 * stops at the item's stock, so it stays between 0 and the stock.
	 */
	private int total_nums = 0;
	/**
	 * Day-count thresholds from "dayList", still as strings; parsed with Integer.parseInt when
	 * compared with the number of chosen days.
	 */
	private String[] zhekouqujian;
	/**
	 * Unit price times quantity, kept up to date by adding or subtracting one unit price per
	 * plus/minus tap instead of being recomputed.
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	private String date_text;
	private AlertDialog alertDialog;
	/**
	 * Formats per-day prices to two decimals, e.g. 45 becomes "45.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private AppRespondeRet appRespondeRet1;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private AppDanDian appDanDian;
	private AppPacKet appPacKet;
	private AppResponse appApiResponse2;
	/**
	 * Must run first in onCreate because it assigns appDanDian and shop from the intent, and
	 * initHead and getEqNo both read appDanDian. If the "chakan" extra is true, the page is
	 * view-only: the purchase buttons and the calendar row are hidden.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		tv_look_other.setOnClickListener(this);
		iv_rili.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);
		ll_calendar.setVisibility(View.GONE);
		zhekou = getIntent().getStringExtra("zhekou");
		appDanDian = (AppDanDian) getIntent().getSerializableExtra("object");
		shop = (AppShopHome) getIntent().getSerializableExtra("object2");
		if (getIntent().getBooleanExtra("chakan", false)) {
			ll_add_cart.setVisibility(View.GONE);
			ll_buy_now.setVisibility(View.GONE);
			ll_buy_daifu.setVisibility(View.GONE);
			ll_ri.setVisibility(View.GONE);
		}
		// Builds zhekoulist from the discount JSON. For dayList "3,7" and discountMap
		// {"3":"95","7":"90"} the list becomes [(3,95),(7,90)]. A threshold missing from
		// discountMap raises JSONException, which is caught here and leaves the list holding only
		// the entries added before it.
		try {
			if (zhekou != null) {
				JSONObject jsonObject = new JSONObject(zhekou);
				String dayString = jsonObject.getString("dayList");
				if (!TextUtils.isEmpty(dayString)) {
					zhekouqujian = dayString.split(",");
					JSONObject keyvalue = jsonObject
							.getJSONObject("discountMap");
					if (!TextUtils.isEmpty(keyvalue.toString())) {
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i],
									keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// Pay-on-behalf button: with a positive quantity it hand-builds a one-element JSON array
		// for the item and hands it to DaiFuActivity instead of posting it here. The order
		// endpoint path is passed along in the "url" extra.
		ll_buy_daifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (total_nums <= 0) {
					AppCore.getInstance().openErrorTip(
							MoviesSingle2Activity.this, "请添加商品数量。");
				} else {
					StringBuilder addShopCarStringStr = new StringBuilder();
					addShopCarStringStr.append("[");
					addShopCarStringStr.append("{");
					// 商品类型
					addShopCarStringStr.append("\"productType\":");
					addShopCarStringStr
							.append("\"")
							.append(CollectType.equipment.toString())
							.append("\",");
					addShopCarStringStr.append("\"productNo\":");
					addShopCarStringStr.append("\"")
							.append(appDanDian.getEqNo()).append("\",");
					addShopCarStringStr.append("\"productNum\":");
					addShopCarStringStr.append("\"").append(total_nums)
							.append("\",");
					// 折扣
					addShopCarStringStr.append("\"discount\":");
					addShopCarStringStr.append("\"").append(zekou)
							.append("\",");
					// 租赁单位
					addShopCarStringStr.append("\"unit\":");
					addShopCarStringStr.append("\"").append("天").append("\",");
					addShopCarStringStr.append("\"leaseTimeType\":");
					addShopCarStringStr
							.append("\"")
							.append(LeaseTimeType.days.toString())
							.append("\",");
					addShopCarStringStr.append("\"thisid\":");
					addShopCarStringStr.append("\"")
							.append(System.currentTimeMillis()).append("\",");
					addShopCarStringStr.append("\"dayNum\":");
					addShopCarStringStr.append("\"").append(1).append("\",");
					// 代付人的手机号
					addShopCarStringStr.append("\"buymobileno\":");
					// The payer's number is not known yet, so this field carries the literal text
					// "null" in quotes, not a JSON null.
					addShopCarStringStr.append("\"").append("null").append("\",");
					addShopCarStringStr.append("\"leaseTime\":");
					// The shared AppCore.calendar is reset to now and moved one day ahead, so
					// leaseTime is always tomorrow; a tap on the 10th of a month gives the 11th.
					Date date = new Date();
					AppCore.calendar.setTime(date);
					AppCore.calendar.add(Calendar.DAY_OF_MONTH, +1);
					date = AppCore.calendar.getTime();
					addShopCarStringStr.append("\"").append(format.format(date))
							.append("\"");
					addShopCarStringStr.append("}");
					addShopCarStringStr.append("]");
					// The days extra is fixed at 1 and "lest" is today's date, matching the dayNum
					// of 1 in the JSON above.
					Intent intent = new Intent(MoviesSingle2Activity.this,
							DaiFuActivity.class);
					intent.putExtra("days", 1);
					intent.putExtra("piliangdandian", true);
					intent.putExtra("lest", format.format(new Date()));
					intent.putExtra("equipmentDirectBuyingString",
							addShopCarStringStr.toString());
					System.out.println(addShopCarStringStr + "eq");
					intent.putExtra("url", "order/equipmentDirectBuyingDF");
					intent.putExtra("pkno", appDanDian.getEqNo());
					AppCore.getInstance().openActivity(intent);
				}
			}
		});
		// Sizes the "look at others" link with getW/getH and pins it to the parent's right edge
		// with a 10-pixel right margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getW(0.2),
				getH(0.026));
		params.setMargins(0, 0, 10, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv_look_other.setLayoutParams(params);

		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		iv_reduction.setOnClickListener(this);
		// Callers pass isSearch 1 to hide the "look at others" link.
		Integer isSearch = getIntent().getIntExtra("isSearch", 0);
		if (isSearch == 1) {
			tv_look_other.setVisibility(RelativeLayout.GONE);
		}
		// Restores the previous selection and quantity. If the "selectedDateList" extra is absent,
		// addAll(null) throws NullPointerException, and the empty catch then skips the quantity
		// and price setup as well, leaving the counters at "0天" and "0元".
		try {
			String date_text = "";
			date_nums = 0;
			tv_days.setText("0天");
			cart_price.setText("0元");
			et_calendar.setText(date_text);
			selectedDateList.clear();
			selectedDateList
					.addAll((List<Date>) getIntent().getSerializableExtra(
							"selectedDateList"));
			// Each date is appended with a trailing comma, so two dates give "A,B,", and the trim
			// below shows "A,B".
			for (final Date d : selectedDateList) {
				date_text = date_text + (format.format(d) + ",");
				date_nums++;

			}
			if (date_text.length() > 0) {
				et_calendar.setText(date_text.substring(0,
						date_text.length() - 1));
			}

			tv_days.setText(date_nums + "天");
			// The item arrives carrying its quantity from the caller, and the cart badge only
			// appears when that quantity is above zero.
			total_nums = appDanDian.getNums();
			// 数量大于零时显示购物车角标
			if (total_nums > 0) {
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(total_nums + "");
			}
			// Builds total_prices by adding the unit price once per unit: price 20 and quantity 3
			// give 60. With 2 selected days, cart_price then shows 60 × 2 = 120元.
			for (int i = 1; i <= total_nums; i++) {
				total_prices = total_prices.add(appDanDian.getPrice());
			}
			tv_digital.setText(appDanDian.getNums() + "");
			cart_price.setText(total_prices.multiply(new BigDecimal(date_nums)) + "元");
			tv_price.setText(appDanDian.getPrice().doubleValue() + "元/条");
		} catch (Exception e) {

		}
		// The image path from the item is appended to the server's upload directory, and
		// pic_tu_five is shown until it loads or if loading fails.
		ImageLoaderUtils.getInstance().display(iv_image,
				"http://203.0.113.10/upload" + appDanDian.getImg(),
				R.drawable.pic_tu_five);
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(MoviesSingle2Activity.this, iv_image,
						appDanDian.getImg());

			}
		});
		tv_name.setText(appDanDian.getName());
		tv_price.setText(appDanDian.getPrice() + "元/条");
		// Provisional deposit at 30% of the price, kept to 2 decimals with rounding mode 6
		// (half-even): a price of 50 gives 15.00. getEqNo replaces it with the server's own
		// percentage when that reply arrives.
		tv_earnest.setText("（定金：" + appDanDian.getPrice()
				.multiply(new BigDecimal(30)).divide(new BigDecimal(100), 2, 6)
				+ "元/条）");
		tv_stock.setText(appDanDian.getStock() + "");
		BigDecimal s = new BigDecimal(10.0);
		if (s.compareTo(new BigDecimal(10.0)) > 0) {
			s = new BigDecimal(10.0);
		}
		tv_score.setText("评分：" + s + "分");
		tv_name.setText(appDanDian.getName());
		getShopData(appDanDian.getShopNo());
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside the WebView rather than in an external browser. When a page finishes
		// loading, the placeholder image is swapped for the WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				webview.setVisibility(View.VISIBLE);
				imgageview.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		// Loads the item's detail page, chosen by its equipment number.
		webview.loadUrl("http://shop.example:8080/yingbao/wap/equipmentDetail?"
				+ "equipmentNo=" + appDanDian.getEqNo());
	}

	/**
	 * Result code 300 with a non-empty "username" extra sends the pay-on-behalf order straight
	 * from here. The quantity and at least one rental day must already be chosen, otherwise only
	 * an error tip is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 300) {
				String dataString = data.getStringExtra("username");
				if (dataString != null && !dataString.equals("")) {
					if (total_nums <= 0) {
						AppCore.getInstance().openErrorTip(this,
								"请添加商品数量。");
					} else if (date_nums <= 0) {
						AppCore.getInstance().openErrorTip(this,
								"请选择租赁日期");
					} else {
						System.out.println(dataString + "代付人的手机号码为");
						RequestParams params = new RequestParams(
								"http://shop.example:8080/yingbao/api/"
										+ "order/equipmentDirectBuyingDF");
						params.addQueryStringParameter("token",
								AppMemberCommon.getInstance().getCurrentMember()
										.getToken());
						params.addQueryStringParameter("discount", zekou + "");
						// The payer's mobile number comes from ZhuanZhangActivity's static mobile
						// field, not from the returned extra, which is only checked for being
						// non-empty.
						params.addQueryStringParameter("buymobileno", ZhuanZhangActivity.mobile);
						StringBuilder addShopCarStringStr = new StringBuilder();
						List<AppDanDian> lis = new ArrayList<>();
						appDanDian.setNums(total_nums);
						lis.add(appDanDian);
						addShopCarStringStr.append("[");
						addShopCarStringStr.append(addShopCarString(lis));
						String addShopCarString = addShopCarStringStr.toString()
								.substring(
										0,
										addShopCarStringStr.toString().length());
						addShopCarString += "]";
						params.addBodyParameter("equipmentDirectBuyingString",
								addShopCarString);
						// Posts with xUtils directly instead of through ApiHttpUtils, so the reply
						// is handled in this callback instead of in apiMessage.
						x.http().post(params, new CommonCallback<String>() {

							@Override
							public void onSuccess(String result) {
								System.out.println(result);
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Starts at 10 so that a reply without a readable "ret" falls
								// through to the failure toast; only ret 0 counts as success.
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
							public void onError(Throwable ex, boolean isOnCallback) {
								AppCore.getInstance().toast("代付失败！");
							}

							@Override
							public void onCancelled(CancelledException cex) {

							}

							@Override
							public void onFinished() {

							}
						});
					}
				}
			}

		}
	}

	/**
	 * Handles every view registered with this activity as listener, choosing the action by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			final String number = tv_phone.getText().toString();
			// Kept in the field so that both button listeners can dismiss it. Dialing uses
			// ACTION_CALL, which places the call directly and needs the CALL_PHONE permission.
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + number));
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		case R.id.btn_back:// 返回按钮
			// Both back and "look at others" only close this activity through AppCore.
			AppCore.getInstance().killActivity(MoviesSingle2Activity.class);
			break;
		// Opens the calendar popup anchored to the date field, hiding the keyboard first so it
		// does not cover the popup.
		case R.id.ll_calendar:
			hideKeyboard();
			new PopupWindows(this, et_calendar);
			break;
		// Adding to the cart requires a bound mobile number; without one the user is offered the
		// binding screen instead. With a number, a quantity of at least one is still required.
		case R.id.ll_add_cart:
			if (TextUtils.isEmpty(AppMemberCommon.getInstance()
					.getCurrentMember().getMobileNo())) {
				// A local final dialog, separate from the alertDialog field, so the anonymous
				// listeners can dismiss this particular instance.
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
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
			} else {
				if (total_nums <= 0) {
					AppCore.getInstance().openErrorTip(this,
							"请添加商品数量。");
				} else {
					add_equipment_cart();
				}
			}

			break;
		// Same mobile-number and quantity checks as the cart button, but leads to a direct order
		// through add_equipment_order.
		case R.id.ll_buy_now: // 立即购买
			if (TextUtils.isEmpty(AppMemberCommon.getInstance()
					.getCurrentMember().getMobileNo())) {
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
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
			} else {
				if (total_nums <= 0) {
					AppCore.getInstance().openErrorTip(this,
							"请添加商品数量。");
				} else {
					add_equipment_order();
				}
			}

			break;
		case R.id.tv_look_other:// 右上角~看看其他
			AppCore.getInstance().killActivity(MoviesSingle2Activity.class);
			break;
		// The minus button does nothing at zero. Unlike initView, the total shown here is quantity
		// × unit price only, without the day factor.
		case R.id.iv_reduction:
			if (total_nums != 0) {
				// The counter text is parsed back into an int, so it must always hold plain
				// digits, as every setText on tv_digital writes.
				int digital2 = Integer.parseInt(tv_digital.getText().toString());
				tv_digital.setText((digital2 - 1) + "");
				total_nums = total_nums - 1;// 购买数量
				cart_num.setText(total_nums + "");
				total_prices = total_prices.subtract(appDanDian.getPrice());
				cart_price
						.setText(total_prices.multiply(new BigDecimal(1)) + "元");// 购物车状态
				// Dropping back to zero greys out the cart, pay-on-behalf and rent icons and
				// buttons, reversing what the plus button turned on.
				if (total_nums == 0) {
					imv_shopcar
							.setImageDrawable(getResources().getDrawable
									(R.drawable.ic_gouwuche_n));
					imv_daifu
							.setImageDrawable(getResources().getDrawable
									(R.drawable.ic_dai_n));
					imv_zulin
							.setImageDrawable(getResources().getDrawable
									(R.drawable.ic_zu_n));
					ll_add_cart
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color));
					ll_buy_daifu
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color));
					ll_buy_now
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color));
					view_1.setVisibility(View.VISIBLE);
					view_2.setVisibility(View.VISIBLE);
				}

			}

			break;
		// Reads the current count from the view and compares it with stock: with stock 5 and the
		// counter at 5, a tap only shows "库存不足". Otherwise it adds one unit and its price and
		// switches the action buttons to their active colors.
		case R.id.iv_plus:
			int digital = Integer.parseInt(tv_digital.getText().toString());
			if (digital >= appDanDian.getStock()) {
				AppCore.getInstance().openErrorTip(context, "库存不足");
			} else {
				tv_digital.setText((digital + 1) + "");
				total_nums = total_nums + 1;// 购买数量
				cart_num.setText(total_nums + "");
				total_prices = total_prices.add(appDanDian.getPrice());
				cart_price.setText(total_prices.multiply(new BigDecimal(1))
						+ "元");// 购物车状态
				cart_num.setVisibility(View.VISIBLE);
				imv_shopcar.setImageDrawable(getResources().getDrawable
						(R.drawable.ic_gouwuche));
				imv_daifu.setImageDrawable(getResources().getDrawable
						(R.drawable.ic_dai));
				imv_zulin.setImageDrawable(getResources().getDrawable
						(R.drawable.ic_zu));
				ll_add_cart.setBackgroundColor(getResources().getColor(
						R.color.text_cheng));
				ll_buy_daifu.setBackgroundColor(getResources().getColor(
						R.color.yingguanglv));
				ll_buy_now.setBackgroundColor(getResources().getColor(
						R.color.text_cheng));
				view_1.setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the item to the shopping cart; the reply arrives through startIOAuthCallBack as message
	 * 1022.
	 */
	private void add_equipment_cart() {
		RequestParams params = new RequestParams("http://shop.example:8080/yingbao/api/"
				+ "shopCar/addarr");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("discount", zekou + "");
		StringBuilder addShopCarStringStr = new StringBuilder();
		List<AppDanDian> lis = new ArrayList<>();
		// The item's nums must be set before serializing, because addShopCarString skips items
		// whose nums is not positive.
		appDanDian.setNums(total_nums);
		lis.add(appDanDian);
		addShopCarStringStr.append("[");
		addShopCarStringStr.append(addShopCarString(lis));
		params.addQueryStringParameter("discount", zekou + "");
		String addShopCarString = addShopCarStringStr.toString().substring(0,
				addShopCarStringStr.toString().length());
		addShopCarString += "]";
		params.addBodyParameter("addShopCarString", addShopCarString);
		// The progress dialog shown here is hidden again in apiMessage case 1022.
		ApiHttpUtils.getInstance().doPost(params, startIOAuthCallBack);
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Places a direct order with the same item JSON under a different parameter name. The reply
	 * comes back as message 1026, which opens the deposit payment screen.
	 */
	private void add_equipment_order() {
		RequestParams params = new RequestParams("http://shop.example:8080/yingbao/api/"
				+ "order/equipmentDirectBuying");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		StringBuilder addShopCarStringStr = new StringBuilder();
		params.addQueryStringParameter("discount", zekou + "");
		List<AppDanDian> lis = new ArrayList<>();
		appDanDian.setNums(total_nums);
		lis.add(appDanDian);
		addShopCarStringStr.append("[");
		addShopCarStringStr.append(addShopCarString(lis));
		String addShopCarString = addShopCarStringStr.toString().substring(0,
				addShopCarStringStr.toString().length());
		addShopCarString += "]";
		params.addBodyParameter("equipmentDirectBuyingString", addShopCarString);
		ApiHttpUtils.getInstance().doPost(params, startIOAuthCallBack2);
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Serializes each item with a positive nums into comma-separated JSON objects without the
	 * surrounding brackets, which the callers add. A null list, an empty list or all-zero
	 * quantities give "", so the caller sends "[]".
	 */
	private String addShopCarString(List<AppDanDian> lis) {
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			int i = 1;
			for (AppDanDian e : lis) {
				// Items with zero or negative nums are left out, and the comma check below keeps
				// them from leaving stray separators.
				if (e.getNums() > 0) {
					if (!addShopCarString.toString().equals("")) {
						addShopCarString.append(",");
					}
					addShopCarString.append("{");
					// 商品类型
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"")
					.append(CollectType.equipment.toString())
					.append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEqNo())
					.append("\",");
					addShopCarString.append("\"productNum\":");
					// productNum is taken from total_nums, not from e.getNums(); the callers set
					// the two to the same value before calling.
					addShopCarString.append("\"").append(total_nums)
					.append("\",");
					// 折扣
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(zekou).append("\",");
					// 租赁单位
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append("天").append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"")
					.append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"thisid\":");
					// Adding the running index i keeps thisid distinct between objects built in
					// the same millisecond: the first gets now+1, the second now+2.
					addShopCarString.append("\"")
					.append(System.currentTimeMillis() + i).append("\",");
					addShopCarString.append("\"menuid\":");
					addShopCarString.append("\"").append(636).append("\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(1).append("\",");
					// Like the pay-on-behalf JSON, leaseTime is always tomorrow and dayNum is
					// fixed at 1, whatever dates were picked in the calendar.
					addShopCarString.append("\"leaseTime\":");
					Date date = new Date();
					AppCore.calendar.setTime(date);
					AppCore.calendar.add(Calendar.DAY_OF_MONTH, +1);
					date = AppCore.calendar.getTime();
					addShopCarString.append("\"").append(format.format(date))
					.append("\",");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus())
					.append("\"");
					addShopCarString.append("}");
					i++;
				}
			}
			return addShopCarString.toString();
		} else {
			return "";
		}
	}

	/**
	 * Both callbacks store the reply in the inherited appApiResponse and post a code to handler;
	 * 1022 marks a cart reply and 1026 an order reply. They share that one field, so the code
	 * tells apiMessage which request the reply belongs to.
	 */
	private ApiHttpUtils.IOAuthCallBack startIOAuthCallBack = new ApiHttpUtils.IOAuthCallBack() {
		@Override
		public void getIOAuthCallBack(AppResponse response) {
			appApiResponse = response;
			handler.sendEmptyMessage(1022);
		}
	};
	private ApiHttpUtils.IOAuthCallBack startIOAuthCallBack2 = new ApiHttpUtils.IOAuthCallBack() {
		@Override
		public void getIOAuthCallBack(AppResponse response) {
			appApiResponse = response;
			handler.sendEmptyMessage(1026);
		}
	};

	/**
	 * Reads appDanDian, so it must run after initView has filled that field, which onCreate's call
	 * order ensures.
	 */
	protected void initHead() {
		setleftBtn();
		setSearch(appDanDian.getShopNo(), "equipment");
	}

	/**
	 * initView runs before initHead because the head setup uses the item that initView reads from
	 * the intent. The calendar row is then made invisible, overriding initView's GONE so that it
	 * keeps its space in the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initHead();
		ll_calendar.setVisibility(View.INVISIBLE);
		getEqNo();
	}
	/**
	 * Fetches the item's details and updates the deposit text with the server's depositPercent: a
	 * price of 50 and a percentage of 40 give 50 × 40 / 100 = 20.00. On errors, or if "data" or
	 * the field is missing, the 30% text from initView stays.
	 */
	public void getEqNo(){
		RequestParams requestParams = new RequestParams(
				"http://shop.example:8080/yingbao/api/" + "equipment/getEqDetilesByNo");
		requestParams.addQueryStringParameter("equipmentNo",
				appDanDian.getEqNo());
		requestParams.addQueryStringParameter("shopNo", appDanDian.getShopNo());
		x.http().post(requestParams, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");
					tv_earnest.setText("（定金：" + appDanDian
							.getPrice()
							.multiply(
									new BigDecimal(data
											.getString("depositPercent") + ""))
							.divide(new BigDecimal(100), 2, 6) + "元/条）");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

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
	 * Handles reply codes posted to handler. For appApiResponse, status "1" means success, "2"
	 * ends the session through appSessionErrorLogout, and any other status shows the server's
	 * message. Any exception, including a null response, ends in the generic app_exception tip.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1022: // 购物车添加接口[数据更新/新增]
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					String message = "\n" + (is_new ? "加入" : "修改") + "购物车成功，需要前往购物车查看吗？\n";
					// On success, confirming the dialog switches MainActivity to fragment 1;
					// cancelling only closes the dialog.
					alertDialog = new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog.dismiss();
											// 跳转到购物车
											MainActivity activity = (MainActivity) AppCore
													.getInstance()
													.getActivityforClass(
															MainActivity.class);
											activity.setShowFragment(1);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog.dismiss();
										}
									}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		case 1026:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// The response data is converted to text and parsed with Gson into an order
					// object, which is passed in a Bundle to the deposit payment screen.
					String string = appApiResponse.getData().toString();
					final AppOrderPayResponse order = GsonUtils.getInstance()
							.fromJson(string,
									new TypeToken<AppOrderPayResponse>() {
									}.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(
							PayRarnestActivity.class,
							bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		// Pay-on-behalf reply: it hides the load-data progress dialog, not the submit dialog used
		// by the cart and order requests.
		case 1105:
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("代付成功！");
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("代付失败！");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		// Stays silent on success and only reacts to a failed status.
		case 1029:
			try {
				if (!appApiResponse.getStatus().equals("1")) {
					if (appApiResponse.getStatus().equals("2")) {
						appSessionErrorLogout(this);
					} else {
						AppCore.getInstance().openErrorTip(this,
								appApiResponse.getMsg());
					}
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		// Stock reply, read from appRespondeRet1, where ret "0" means success and "2000" means the
		// session has ended. Every date with stock at zero or below is removed from the selection
		// and collected into a freshly cleared noStockDateList.
		case 1033:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appRespondeRet1.getRet().equals("0")) {
					String string = appRespondeRet1.getData().toString();
					List<AppStockListResponse> retList = GsonUtils
							.getInstance().fromJson(
									string,
									new TypeToken<List<AppStockListResponse>>() {
									}.getType());
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						if (stock.getStock() <= 0) {

							// The removal relies on Date.equals, so the parsed day must match the
							// selected Date to the millisecond to be removed.
							if (selectedDateList.contains(format.parse(stock
									.getTime()))) {
								selectedDateList.remove(format.parse(stock
										.getTime()));
							}

							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
					KUCUNing = true;
				} else if (appRespondeRet1.getRet().equals("2000")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each return to the activity hides the keyboard and the calendar row again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
		ll_calendar.setVisibility(View.INVISIBLE);// 日历隐藏
	}

	/**
	 * A full-screen popup holding a multi-select calendar. Its confirm button recomputes the
	 * selected days, the discount and the prices shown, then closes the popup.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			// The popup is shown as soon as it is constructed, so the caller only needs new
			// PopupWindows(...).
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
			setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
			// A non-null background lets PopupWindow close on outside touches on older platform
			// versions, together with setOutsideTouchable.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			final Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);
			Date tomorrow_date = new Date();
			// Selection starts tomorrow, so today can never be picked, and the range ends one year
			// from now.
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DAY_OF_MONTH, +1);
			tomorrow_date = tomorrow_calendar.getTime();
			// noStockDateList is passed to the picker's init together with the range, and the
			// current selection is shown preselected.
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(selectedDateList);
			// Confirm handler. It first resets the day count, the displayed totals and zekou to
			// 100, so each confirmation starts from full price before any tier is applied.
			popupwindow_calendar_bt_enter
					.setOnClickListener(new View.OnClickListener() {
						@SuppressLint("ResourceAsColor")
						@Override
						public void onClick(View v) {
							try {

								// Dates are joined with commas as they are read, e.g. "A,B" for
								// two days, so no trailing comma needs trimming here.
								date_text = "";
								date_nums = 0;
								tv_days.setText("0天");
								cart_price.setText("0元");
								zekou = 100.0;
								et_calendar.setText(date_text);
								selectedDateList.clear();
								selectedDateList.addAll(calendar
										.getSelectedDates());
								for (Date d : selectedDateList) {
									if (TextUtils.isEmpty(date_text)) {
										date_text += format.format(d);
									} else {
										date_text += "," + format.format(d);
									}
									date_nums++;
								}// 选中的所有天数
								// days equals date_nums after the loop; it is the value compared
								// with the discount thresholds.
								int days = selectedDateList.size();
								if (date_text.length() > 0)
									et_calendar.setText(date_text.substring(0,
											date_text.length()));
								tv_days.setText(date_nums + "天");
								cart_price.setText(total_prices
										.multiply(new BigDecimal(date_nums))
										+ "元");
								// With no dates left, the per-day price reverts to the full unit
								// price and the action buttons are greyed out, as when the
								// quantity reaches zero.
								if (date_nums <= 0) {
									zekou = 100;
									double tt = zekou / 100;
									BigDecimal bigDecimal = new BigDecimal(tt);
									tv_price.setText(bigDecimal.multiply(
											appDanDian.getPrice())
											.doubleValue() + "元/天");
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
													.getColor(R.color.bg_color));
									ll_buy_daifu
											.setBackgroundColor(getResources()
													.getColor(R.color.bg_color));
									ll_buy_now
											.setBackgroundColor(getResources()
													.getColor(R.color.bg_color));
									view_1.setVisibility(View.VISIBLE);
									view_2.setVisibility(View.VISIBLE);
								} else {// 有日期时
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
													.getColor(R.color.text_cheng));
									ll_buy_daifu
											.setBackgroundColor(getResources()
													.getColor(R.color.yingguanglv));
									ll_buy_now
											.setBackgroundColor(getResources()
													.getColor(R.color.text_cheng));
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.GONE);
									if (date_text.length() > 0) {
										et_calendar.setText(date_text
												.substring(
														0,
														date_text.length()));
									}// 编辑框日期
									tv_days.setText(date_nums + "天");// 显示天数
									if (date_nums > 0) {
										et_calendar
												.setBackgroundResource(R.drawable.edit_frame);
										tv_days.setTextColor(getResources()
												.getColor(R.color.text_color2));
									}// 显示租赁天数
									if (date_nums <= 0) {
										ll_add_cart
												.setBackgroundResource(R.color.bg_color);
										ll_buy_now
												.setBackgroundResource(R.color.bg_color);
									}
									// Applies every tier whose threshold is at most the chosen day
									// count, in dayList order, so the last qualifying entry wins.
									// With "3,7" mapped to 95 and 90, 8 days set zekou to 95 and
									// then 90. That depends on zhekoulist holding entry i for
									// threshold i; an empty threshold is skipped, and a
									// non-numeric one throws, which is caught below.
									if (zhekouqujian != null) {
										for (int i = 0; i < zhekouqujian.length; i++) {
											if (!TextUtils
													.isEmpty(zhekouqujian[i])) {
												if (days >= Integer
														.parseInt(zhekouqujian[i])) {
													KeyValue keyValue = zhekoulist
															.get(i);
													for (int k = 0; k < zhekouqujian.length; k++) {
														if (keyValue.key
																.equals(zhekouqujian[i])) {
															zekou = Double
																	.parseDouble(keyValue
																			.getValueStrOrNull());
															double tt = zekou / 100;
															BigDecimal bigDecimal = new BigDecimal(
																	tt);
															tv_days.setText(date_nums
																	+ "天");
															tv_price.setText(df.format(bigDecimal
																	.multiply(
																			appDanDian
																					.getPrice())
																	.doubleValue())
																	+ "元/天");
															// With a tier applied, the total uses the unit
															// price, not total_prices: price 50, 8 days at 90%
															// give 50 × 8 × 0.9 = 360.0元.
															cart_price
																	.setText(appDanDian
																			.getPrice()
																			.multiply(
																					new BigDecimal(
																							date_nums)
																							.multiply(new BigDecimal(
																									zekou / 100)))
																			.doubleValue()
																			+ "元");

														}
													}
												}

											}
										}
									}
									// Recomputes the per-day price from the final zekou; with no
									// qualifying tier it stays at 100, so the full price is shown,
									// e.g. 50 gives "50.00元/天".
									double tt = zekou / 100;
									BigDecimal bigDecimal = new BigDecimal(tt);
									tv_price.setText(df.format(bigDecimal.multiply(
											appDanDian.getPrice())
											.doubleValue()) + "元/天");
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
													.getColor(R.color.text_cheng));
									ll_buy_daifu
											.setBackgroundColor(getResources()
													.getColor(R.color.yingguanglv));
									ll_buy_now
											.setBackgroundColor(getResources()
													.getColor(R.color.text_cheng));
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.GONE);
								}
							} catch (final Exception e) {
								e.printStackTrace();
							}

							// Sits outside the try, so the popup closes even if building the dates
							// or prices threw.
							dismiss();
						}
					});
		}
	}

	/**
	 * Asks for the item's stock list by shop and equipment number and shows the submit progress
	 * dialog that case 1033 hides. It uses shop, so the "object2" extra must have been present.
	 */
	private void getNoStockList() {
		RequestParams params = new RequestParams("http://shop.example:8080/yingbao/api/"
				+ "equipment/getEqDetilesByNo");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		params.addQueryStringParameter("equipmentNo", appDanDian.getEqNo());
		ApiHttpUtils.getInstance().doPost2(params, startIOAuthCallBack3);
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Stores the reply in appRespondeRet1 and posts 1033, so apiMessage processes the stock list.
	 */
	private ApiHttpUtils.IORetCallBack startIOAuthCallBack3 = new ApiHttpUtils.IORetCallBack() {
		@Override
		public void getIORetCallBack(AppRespondeRet ret) {
			appRespondeRet1 = ret;
			handler.sendEmptyMessage(1033);
		}
	};
	/**
	 * Shop from the "object2" intent extra, assigned in initView; its shop number is sent with the
	 * stock-list request.
	 */
	private AppShopHome shop;
}
