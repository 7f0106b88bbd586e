/*
 * Shows one rentable equipment item passed in through intent extras. The user can pick rental
 * dates in a calendar popup and change the quantity, and the screen then sends the item to the
 * shop cart, to a direct order, or to a pay-for-another flow. The field state is shared: initView,
 * the plus and minus handlers and the calendar confirm all update total_nums, total_prices,
 * date_nums, date_text, zekou and selectedDateList. addShopCarString reads that state to build the
 * request JSON. Network replies are stored in fields, then posted as message codes that apiMessage
 * dispatches. onCreate must run initView first, because initHead and getEqNo read appDanDian,
 * which initView loads.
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
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_movies_single)
public class MoviesSingleActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.iv_image)
	private ImageView iv_image; // 商品图片
	@ViewInject(R.id.tv_name)
	private TextView tv_name; // 商品名字
	@ViewInject(R.id.tv_price)
	private TextView tv_price; // 商品的单价
	@ViewInject(R.id.tv_stock)
	private TextView tv_stock; // 库存
	@ViewInject(R.id.tv_score)
	private TextView tv_score; // 评分
	@ViewInject(R.id.tv_sold)
	private TextView tv_sold;
	@ViewInject(R.id.tv_earnest)
	private TextView tv_earnest; // 定金
	@ViewInject(R.id.tv_look_other)
	private TextView tv_look_other;
	@ViewInject(R.id.ll_rili)
	private LinearLayout ll_rili;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;
	@ViewInject(R.id.iv_image2)
	private ImageView iv_image2;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;// 公司名称
	@ViewInject(R.id.tv_digital)
	private TextView tv_digital;// 设备数量
	@ViewInject(R.id.cart_num)
	private AutoScaleTextView cart_num;// 商品数量
	@ViewInject(R.id.tv_days)
	private TextView tv_days;// 天数
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;// 代付
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;// 租赁按钮
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;// 添加到购物车
	@ViewInject(R.id.iv_plus)
	private ImageView iv_plus;// +
	@ViewInject(R.id.iv_reduction)
	private ImageView iv_reduction;// -
	@ViewInject(R.id.movies_single_zhanwei)
	private ImageView imgageview;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	@ViewInject(R.id.webview)
	private WebView webview;
	/**
	 * Shared by the phone-call confirm dialog and the cart-success dialog. Their button listeners
	 * dismiss whichever dialog was assigned here last.
	 */
	private AlertDialog alertDialog;
	private Context context = this;
	private AppResponse appApiResponse2;
	/**
	 * The item read from the "object" extra. Almost every method dereferences it, so the screen
	 * needs that extra to be present.
	 */
	private AppDanDian appDanDian;
	private AppRespondeRet appRespondeRet1;
	/**
	 * Read from the "object2" extra; only getNoStockList uses it, for the shop number.
	 */
	private AppShopHome shop;
	/**
	 * Set to true once a stock-list reply has been parsed successfully in the 1033 branch.
	 */
	private boolean KUCUNing = false;// 判断并且选择日期的时候是否有库存数据
	private boolean is_new = true;
	/**
	 * Discount as a percentage, where 100 means no discount; prices use it as zekou / 100. Each
	 * calendar confirm resets it to 100, and the day-count tiers may then lower it.
	 */
	private double zekou = 100;
	private String zhekou;
	/**
	 * Day thresholds from "dayList", in the order they were given. zhekoulist below is meant to
	 * pair each index i with the threshold at the same index.
	 */
	private String[] zhekouqujian;
	/**
	 * Entry i holds threshold zhekouqujian[i] as its key and the discount percentage from
	 * "discountMap" as its value.
	 */
	private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();
	/**
	 * The chosen rental dates. They are seeded from the intent, replaced on each calendar confirm,
	 * and pruned by the stock-list reply.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Dates that the stock reply reports as having zero or less stock. The list is handed to the
	 * calendar's init call.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>(); // 没有库存的日期列表
	/**
	 * After each rebuild this equals the size of selectedDateList. It multiplies the per-day total
	 * and also gates every purchase action.
	 */
	private int date_nums = 0;// 天数
	/**
	 * The chosen dates as yyyy-MM-dd values joined by commas; it is sent as leaseTime.
	 */
	private String date_text;
	private AppPacKet appPacKet;
	private String mess = "";
	/**
	 * Number of units. It is kept in step with tv_digital by the plus and minus handlers.
	 */
	private int total_nums = 0;
	/**
	 * Per-day price for all units (unit price × units, discounted or not). The displayed total is
	 * this value × date_nums.
	 */
	private BigDecimal total_prices = new BigDecimal(0);
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Formats the chosen dates and also parses the stock reply's time strings, so those strings
	 * must use the same yyyy-MM-dd pattern.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Reads the intent extras, parses the discount table and wires the listeners. It then restores
	 * the selected dates and quantity, fills the labels and loads the HTML detail page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		tv_look_other.setOnClickListener(this);
		iv_rili.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);

		// The "zhekou" extra is a JSON string. For example, dayList "3,7" with discountMap
		// {"3":"95","7":"90"} gives zhekoulist [(3,95),(7,90)].
		this.zhekou = getIntent().getStringExtra("zhekou");
		this.appDanDian = (AppDanDian) getIntent().getSerializableExtra(
				"object");
		this.shop = (AppShopHome) getIntent().getSerializableExtra("object2");
		// With "chakan" true the screen is view-only: the cart, order and pay-for-another buttons
		// and the date row are hidden.
		boolean chakan = getIntent().getBooleanExtra("chakan", false);
		if (chakan) {
			this.ll_add_cart.setVisibility(View.GONE);
			this.ll_buy_now.setVisibility(View.GONE);
			this.ll_buy_daifu.setVisibility(View.GONE);
			this.ll_rili.setVisibility(View.GONE);
		}
		try {

			if (zhekou != null) {
				JSONObject jsonObject = new JSONObject(zhekou);// 使用 JSONObject
				String dayString = jsonObject.getString("dayList");
				if (!TextUtils.isEmpty(dayString)) {
					zhekouqujian = dayString.split(",");
					JSONObject keyvalue = jsonObject
							.getJSONObject("discountMap");

					if (!TextUtils.isEmpty(keyvalue.toString())) {
						// A threshold with no matching discountMap key makes getString throw. That
						// ends the loop and leaves only the entries added before it.
						for (int i = 0; i < zhekouqujian.length; i++) {
							KeyValue keyValue2 = new KeyValue(zhekouqujian[i],
									keyvalue.getString(zhekouqujian[i]));
							zhekoulist.add(keyValue2);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The pay-for-another button. longValue truncates, so a price of 0.5 also counts as zero
		// here and is refused, as is a discountstatus of "0".
		ll_buy_daifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appDanDian.getPrice().longValue() == 0
						|| appDanDian.getDiscountstatus().equals("0")) {
					AppCore.getInstance().toast("不支持线上购买！");
				} else {
					// Copies the current quantity into the item so that getNums below reports it.
					appDanDian.setNums(total_nums);
					// Builds a one-element JSON array by hand. Every value, numbers included, is
					// written as a JSON string.
					StringBuilder addShopCarStringStr = new StringBuilder();
					addShopCarStringStr.append("[");
					addShopCarStringStr.append("{");
					addShopCarStringStr.append("\"productType\":");
					addShopCarStringStr.append("\""
							+ CollectType.equipment.toString() + "\",");
					addShopCarStringStr.append("\"productNo\":");
					addShopCarStringStr.append("\"" + appDanDian.getEqNo()
							+ "\",");

					addShopCarStringStr.append("\"productNum\":");
					addShopCarStringStr.append("\"" + appDanDian.getNums()
							+ "\",");

					addShopCarStringStr.append("\"discount\":");
					addShopCarStringStr.append("\"" + zekou + "\",");

					addShopCarStringStr.append("\"unit\":");
					addShopCarStringStr.append("\"" + "天" + "\",");

					addShopCarStringStr.append("\"leaseTimeType\":");
					addShopCarStringStr.append("\""
							+ LeaseTimeType.days.toString() + "\",");

					addShopCarStringStr.append("\"thisid\":");
					// The current time in milliseconds serves as this entry's id.
					addShopCarStringStr.append("\""
							+ System.currentTimeMillis() + "\",");

					addShopCarStringStr.append("\"dayNum\":");
					addShopCarStringStr.append("\"" + date_nums + "\",");

					addShopCarStringStr.append("\"buymobileno\":");
					// buymobileno is written as the literal text "null" inside quotes.
					addShopCarStringStr.append("\"" + "null" + "\",");

					addShopCarStringStr.append("\"leaseTime\":");
					addShopCarStringStr.append("\"" + date_text + "\"");

					addShopCarStringStr.append("}");
					addShopCarStringStr.append("]");

					// The date check runs after the string has been built, so with no dates the
					// string is simply dropped and an error tip is shown.
					if (date_nums <= 0) {
						AppCore.getInstance().openErrorTip(
								MoviesSingleActivity.this, "请选择租赁日期");
					} else {
						Intent intent = new Intent(MoviesSingleActivity.this,
								DaiFuActivity.class);
						// DaiFuActivity receives the day count, the dates, the prebuilt JSON and
						// the endpoint path it should post to.
						intent.putExtra("days", date_nums);
						intent.putExtra("piliangdandian", true);
						intent.putExtra("lest", date_text);
						intent.putExtra("equipmentDirectBuyingString",
								addShopCarStringStr.toString());
						System.out.println(addShopCarStringStr + "eq");
						intent.putExtra("url",
								"order/equipmentDirectBuyingDF");
						AppCore.getInstance().openActivity(intent);
					}

				}

			}
		});

		// The "look at others" link gets its size from getW(0.2) and getH(0.026), with a right
		// margin of 10, and is pinned to the parent's right edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getW(0.2), getH(0.026));
		params.setMargins(0, 0, 10, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv_look_other.setLayoutParams(params);

		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);

		iv_plus.setOnClickListener(this);
		iv_reduction.setOnClickListener(this);
		// When the screen is opened from search (isSearch == 1), the "look at others" link is
		// hidden.
		Integer isSearch = getIntent().getIntExtra("isSearch", 0);
		if (isSearch == 1) {
			tv_look_other.setVisibility(View.GONE);
		}
		// 初始化参数
		try {

			// Restores the dates passed in by the caller. If the "selectedDateList" extra is
			// missing, addAll(null) throws NullPointerException. The empty catch below swallows
			// it, which skips the quantity restore as well and leaves zero days shown.
			date_text = "";
			date_nums = 0;
			tv_days.setText("0天");
			cart_price.setText("0元");
			et_calendar.setText(date_text);
			selectedDateList.clear();
			selectedDateList
					.addAll((List<Date>) getIntent().getSerializableExtra(
							"selectedDateList"));
			// Each date adds a trailing comma, so two dates give "d1,d2,". The substring below
			// drops the last comma.
			for (Date d : selectedDateList) {
				date_text += format.format(d) + ",";
				date_nums++;
			}
			if (date_text.length() > 0) {

				et_calendar.setText(date_text.substring(0,
						date_text.length() - 1));
			}

			tv_days.setText(date_nums + "天");

			// Rebuilds the per-day total by adding the undiscounted price once per unit. For
			// example, price 20 × 3 units = 60, shown as 120 for 2 days.
			total_nums = appDanDian.getNums();
			if (total_nums > 0) {
				cart_num.setVisibility(View.VISIBLE);
				cart_num.setText(total_nums + "");
			}

			for (int i = 1; i <= total_nums; i++) {
				total_prices = total_prices.add(appDanDian.getPrice());
			}
			tv_digital.setText(appDanDian.getNums() + "");// 设备数量
			cart_price.setText(total_prices.multiply(new BigDecimal(date_nums)) + "元");

			// With no dates, the date field gets a red frame and red day text. Otherwise the
			// normal frame is used and the cart and order buttons get their active selectors.
			if (date_nums <= 0) {
				et_calendar.setBackgroundResource(R.drawable.edit_frame_red);
				tv_days.setTextColor(getResources().getColor(
						R.color.text_color_red));
			} else {
				et_calendar.setBackgroundResource(R.drawable.edit_frame);
				tv_days.setTextColor(getResources()
						.getColor(R.color.text_color2));
				ll_add_cart.setBackgroundResource(R.drawable.click_selector_orange);
				ll_buy_now.setBackgroundResource(R.drawable.click_selector_red);
			}

		} catch (Exception e) {

		}

		// Loads the item image from the server upload path plus the item's img value, with a
		// placeholder drawable.
		ImageLoaderUtils.getInstance().display(iv_image, "http://203.0.113.10/upload" + appDanDian.getImg(), R.drawable.pic_tu_five);
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creates an ImagePopupWindow2 from the image view and the image path; the
				// instance is not stored anywhere.
				ImagePopupWindow2 window = new ImagePopupWindow2(
						MoviesSingleActivity.this, iv_image,
						appDanDian.getImg());
			}
		});

		tv_name.setText(appDanDian.getName());// 商品名称
		tv_price.setText(appDanDian.getPrice() + "元/天");// 单价

		// The first deposit text is 30% of the daily price, rounded half-even to 2 places; for
		// example, 20 gives 6.00. getEqNo later replaces it with the server's percentage.
		tv_earnest.setText("（定金："
				+ appDanDian.getPrice().multiply(new BigDecimal(30))
						.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN) + "元/天）");
		tv_stock.setText(appDanDian.getStock() + "");// 库存
		// The score shown is clamped to at most 10 before display.
		BigDecimal s = new BigDecimal(10);
		if (s.compareTo(new BigDecimal(10)) > 0) {
			s = new BigDecimal(10);
		}
		tv_score.setText("评分：" + s + "分");// 评分
		tv_name.setText(appDanDian.getName());

		// Enables JavaScript for the detail page. shouldOverrideUrlLoading returns true after
		// loading the link itself, so links open in this WebView.
		this.webview.getSettings().setJavaScriptEnabled(true);
		this.webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				MoviesSingleActivity.this.webview.setVisibility(View.VISIBLE);
				MoviesSingleActivity.this.imgageview.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		});
		this.webview.loadUrl("http://api.rental.example:8080/app/wap/equipmentDetail?equipmentNo="
				+ appDanDian.getEqNo());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 300) {
				String dataString = data.getStringExtra("username");
				if (dataString != null && !dataString.equals("")) {
					if (total_nums <= 0) {
						AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
					} else if (date_nums <= 0) {
						AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
					} else {
						System.out.println(dataString + "代付人的手机号码为");
						RequestParams params = new RequestParams(
								"http://api.rental.example:8080/app/api/order/equipmentDirectBuyingDF");
						params.addQueryStringParameter("token",
								AppMemberCommon.getInstance().getCurrentMember()
										.getToken());
						params.addQueryStringParameter("discount", zekou + "");
						// The payer's number comes from the static ZhuanZhangActivity.mobile; the
						// returned username is only printed.
						params.addQueryStringParameter("buymobileno",
								ZhuanZhangActivity.mobile);

						StringBuilder addShopCarStringStr = new StringBuilder();
						// Builds a single-item list. addShopCarString skips items with zero units,
						// but total_nums > 0 was checked above, so the object is always included.
						List<AppDanDian> lis = new ArrayList<AppDanDian>();
						appDanDian.setNums(total_nums);
						lis.add(appDanDian);

						addShopCarStringStr.append("[")
								.append(addShopCarString(lis));
						// substring(0, length) keeps the whole text, so the result is "[" +
						// objects + "]".
						String addShopCarString = addShopCarStringStr
								.toString()
								.substring(
										0,
										addShopCarStringStr.toString().length())
								+ "]";
						params.addBodyParameter("equipmentDirectBuyingString",
								addShopCarString);
						x.http().post(params,
								new Callback.CommonCallback<String>() {
									@Override
									public void onCancelled(
											Callback.CancelledException arg0) {

									}

									@Override
									public void onError(Throwable arg0,
											boolean arg1) {
										AppCore.getInstance().toast("代付失败！");
									}

									@Override
									public void onFinished() {

									}

									@Override
									public void onSuccess(String arg0) {
										System.out.println(arg0);
										JSONObject jsonObject = null;
										try {
											jsonObject = new JSONObject(arg0);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// ret starts at 10, so a reply that can't be parsed, or
										// has no "ret", counts as failure; only ret 0 counts as
										// success.
										int ret = 10;
										if (jsonObject != null) {
											try {
												ret = jsonObject.getInt("ret");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										if (ret == 0) {
											AppCore.getInstance().toast(
													"代付成功！");
										} else {
											AppCore.getInstance().toast("代付失败！");
										}
									}

								});
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			final String number = tv_phone.getText().toString();
			// Asks for confirmation before dialing. ACTION_CALL places the call directly, which on
			// Android needs the CALL_PHONE permission.
			alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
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
		// 左侧按钮
		case R.id.btn_back:
			AppCore.getInstance().killActivity(MoviesSingleActivity.class);// 销毁此页面
			break;
		case R.id.ll_calendar:
			hideKeyboard();
			// The PopupWindows constructor shows itself, so no reference to it is kept.
			new PopupWindows(this, et_calendar);
			break;
		// 加入购物车
		case R.id.ll_add_cart:
			// Cart and order both require a bound mobile number first. Without one, the dialog
			// offers BangDingTelActivity and returns without checking quantity or dates.
			if (TextUtils.isEmpty(AppMemberCommon.getInstance()
					.getCurrentMember().getMobileNo())) {
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setMessage("是否前往绑定手机号码？");
				alertDialog.setButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						AppCore.getInstance().openActivity(
								BangDingTelActivity.class);
					}
				});
				alertDialog.show();
				return;
			}
			// Validation order is quantity first, then dates; the request is sent only when both
			// are positive.
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
			} else if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
			} else {
				add_equipment_cart();
			}

			break;

		// 租赁下单
		case R.id.ll_buy_now:

			if (TextUtils.isEmpty(AppMemberCommon.getInstance()
					.getCurrentMember().getMobileNo())) {
				final AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setMessage("是否前往绑定手机号码？");
				alertDialog.setButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						AppCore.getInstance().openActivity(
								BangDingTelActivity.class);
					}
				});
				alertDialog.show();
				return;
			}
			if (total_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
			} else if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
			} else {
				add_equipment_order();
			}

			break;
		case R.id.tv_look_other:
			AppCore.getInstance().killActivity(MoviesSingleActivity.class);
			break;
		// 数量改变
		case R.id.iv_reduction:
			// Quantity can change only once dates exist. A quantity of zero is ignored, so it
			// never goes negative.
			if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
			} else {
				if (total_nums == 0) {

				} else {
					int digital2 = Integer.parseInt(tv_digital.getText()
							.toString());
					tv_digital.setText(digital2 - 1 + "");
					total_nums--;
					cart_num.setText(total_nums + "");

					// With discountstatus "1" the discounted unit price is subtracted. For
					// example, price 20 at zekou 90 removes 18 from total_prices.
					if (appDanDian.getDiscountstatus().equals("1")) {
						total_prices = total_prices.subtract(appDanDian
								.getPrice().multiply(
										new BigDecimal(zekou / 100)));
					} else {
						total_prices = total_prices
								.subtract(appDanDian.getPrice());
					}
					// Shows total_prices × days via doubleValue, so no fixed decimal places are
					// applied.
					cart_price
							.setText(((total_prices.multiply(new BigDecimal(
									date_nums))).doubleValue() + "") + "元");
					if(total_nums == 0){
						cart_num.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;

		case R.id.iv_plus:
			if (date_nums <= 0) {
				AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
			} else {
				// The stock limit is checked against the tv_digital text. For example, with stock
				// 5 and the count at 5, the tap shows the shortage tip and nothing changes.
				int digital = Integer.parseInt(tv_digital.getText().toString());
				if (digital >= appDanDian.getStock()) {
					AppCore.getInstance().openErrorTip(context, "库存不足");
				} else {
					tv_digital.setText(digital + 1 + "");

					total_nums++;
					cart_num.setText(total_nums + "");

					if (appDanDian.getDiscountstatus().equals("1")) {
						total_prices = total_prices.add(appDanDian.getPrice()
								.multiply(new BigDecimal(zekou / 100)));
					} else {
						total_prices = total_prices.add(appDanDian.getPrice());
					}
					cart_price.setText(total_prices.multiply(
							new BigDecimal(date_nums)).doubleValue()
							+ "" + "元");
					cart_num.setVisibility(View.VISIBLE);
				}

			}

			break;

		default:
			break;
		}
	}

	/**
	 * Posts the cart entry with the token and discount as query parameters and the JSON array as
	 * the body. The callback stores the reply and posts 1022, which apiMessage handles; that
	 * branch also hides the progress dialog shown here.
	 */
	private void add_equipment_cart() {

		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/app/api/shopCar/addarr");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params.addQueryStringParameter("discount", zekou + "");
		StringBuilder addShopCarStringStr = new StringBuilder();
		List<AppDanDian> lis = new ArrayList<AppDanDian>();
		appDanDian.setNums(total_nums);
		lis.add(appDanDian);

		addShopCarStringStr.append("[").append(addShopCarString(lis));
		params.addQueryStringParameter("discount", zekou + "");
		String addShopCarString = addShopCarStringStr.toString().substring(0,
				addShopCarStringStr.toString().length())
				+ "]";
		params.addBodyParameter("addShopCarString", addShopCarString);

		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1022);
			}
		});
		AppCore.getInstance().submitProgressDialogShow(this);
	}

	/**
	 * Same request shape as the cart, but sent to the direct-order endpoint under the body key
	 * equipmentDirectBuyingString; the reply is routed as 1026.
	 */
	private void add_equipment_order() {

		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/app/api/order/equipmentDirectBuying");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		StringBuilder addShopCarStringStr = new StringBuilder();
		params.addQueryStringParameter("discount", zekou + "");
		List<AppDanDian> lis = new ArrayList<AppDanDian>();
		appDanDian.setNums(total_nums);
		lis.add(appDanDian);
		addShopCarStringStr.append("[").append(addShopCarString(lis));
		String addShopCarString = addShopCarStringStr.toString().substring(0,
				addShopCarStringStr.toString().length())
				+ "]";
		params.addBodyParameter("equipmentDirectBuyingString", addShopCarString);
		// 进行网络请求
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
	 * Returns comma-separated JSON objects without the outer brackets, which callers add. Items
	 * with zero or fewer units are skipped, and a null list gives "".
	 */
	private String addShopCarString(List<AppDanDian> lis) {
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			// i rises only for included items, so each thisid (now + i) in one call differs. For
			// example, two included items get now+1 and now+2.
			int i = 1;
			for (AppDanDian e : lis) {
				if (e.getNums() > 0) {
					if (!addShopCarString.toString().equals("")) {
						addShopCarString.append(",");
					}

					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\""
							+ CollectType.equipment.toString() + "\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"" + e.getEqNo() + "\",");

					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"" + e.getNums() + "\",");

					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"" + zekou + "\",");

					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"" + "天" + "\",");

					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\""
							+ LeaseTimeType.days.toString() + "\",");

					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\""
							+ (System.currentTimeMillis() + i) + "\",");

					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"" + date_nums + "\",");

					addShopCarString.append("\"leaseTime\":");
					// leaseTime carries the comma-joined dates; unlike the pay-for-another
					// builder, this one also sends discountstatus.
					addShopCarString.append("\"" + date_text + "\",");

					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"" + e.getDiscountstatus() + "\"");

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
	 * The call order matters: initView loads appDanDian, which initHead and getEqNo then read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initHead();
		getEqNo();
	}

	/**
	 * Passes the item's shop number and the "equipment" type to the inherited setSearch.
	 */
	protected void initHead() {
		setleftBtn();
		setSearch(appDanDian.getShopNo(), "equipment");
	}

	/**
	 * Fetches the item's details and uses them only to rewrite the deposit text. For example,
	 * depositPercent "40" on price 20 shows 8.00. Network errors are ignored, and a JSONException
	 * leaves the 30% text in place.
	 */
	public void getEqNo() {
		RequestParams requestParams = new RequestParams(
				"http://api.rental.example:8080/app/api/equipment/getEqDetilesByNo");
		requestParams.addQueryStringParameter("equipmentNo",
				appDanDian.getEqNo());
		requestParams.addQueryStringParameter("shopNo", appDanDian.getShopNo());
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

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
					JSONObject data = new JSONObject(arg0)
							.getJSONObject("data");
					tv_earnest.setText("（定金："
							+ appDanDian
									.getPrice()
									.multiply(
											new BigDecimal(data
													.getString("depositPercent")))
									.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN)
							+ "元/天）");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// 添加购物车
		case 1022:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// is_new picks between the "add" and "modify" wording. Confirming switches
					// MainActivity to fragment 1.
					alertDialog = new AlertDialog.Builder(this)
							.setMessage(
									"\n"
											+ (is_new == true ? "加入" : "修改")
											+ "购物车成功，需要前往购物车查看吗？\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									((MainActivity) AppCore
											.getInstance()
											.getActivityforClass(
													MainActivity.class))
											.setShowFragment(1);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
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
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		// 下订单
		case 1026:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// The reply data is deserialized with Gson into AppOrderPayResponse and passed
					// as "object" to PayRarnestActivity.
					AppOrderPayResponse order = (AppOrderPayResponse) GsonUtils
							.getInstance().fromJson(
									appApiResponse.getData().toString(),
									new TypeToken<AppOrderPayResponse>() {
									}.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(PayRarnestActivity.class,
							bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse.getMsg());
				}

			} catch (Exception e) {
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		case 1029:
			try {
				if (appApiResponse.getStatus().equals("1")) {
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this,
							appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		// 查看需要的设备库存
		case 1033:
			try {
				AppCore.getInstance().progressDialogHide();
				if (appRespondeRet1.getRet().equals("0")) {
					List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils
							.getInstance().fromJson(
									appRespondeRet1.getData().toString(),
									new TypeToken<List<AppStockListResponse>>() {
									}.getType());
					// Cleared first so the list reflects only the latest reply. date_nums and
					// date_text are not recomputed here; they change on the next calendar confirm.
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						if (stock.getStock() <= 0) { // 库存为小于等于0的算作无库存的类型
							// A day with stock of zero or less is removed from the selection if
							// present, and added to the no-stock list.
							if (selectedDateList.contains(format.parse(stock
									.getTime()))) {
								selectedDateList
										.remove(format.parse(stock.getTime()));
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
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		// 代付结果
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
				AppCore.getInstance()
						.openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取无库存列表
	private void getNoStockList() {
		RequestParams params = new RequestParams(
				"http://api.rental.example:8080/app/api/equipment/getEqDetilesByNo");
		params.addQueryStringParameter("shopNo", shop.getShopNo());
		params.addQueryStringParameter("equipmentNo", appDanDian.getEqNo());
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
	 * A full-screen popup that shows itself when constructed. It holds a multi-select
	 * CalendarPickerView and a confirm button that rebuilds the screen's date, price and discount
	 * state.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {

			final View view = View.inflate(mContext, R.layout.view_calendar,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
			setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
			// A background drawable is set so that setOutsideTouchable can close the popup on taps
			// outside it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);

			Calendar nextYear = Calendar.getInstance();
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			// 当前日期的后一天
			java.util.Date tomorrow_date = new java.util.Date();
			Calendar tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			tomorrow_calendar.add(Calendar.DATE, 1);
			tomorrow_date = tomorrow_calendar.getTime();

			// Pre-selects the current selectedDateList and also hands noStockDateList to init.
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(selectedDateList);

			popupwindow_calendar_bt_enter
					.setOnClickListener(new View.OnClickListener() {

						@SuppressLint("ResourceAsColor")
						@Override
						public void onClick(View v) {
							// Rebuilds all derived state from scratch: zekou goes back to 100 and
							// the dates are re-read from the picker. The dates are joined with no
							// trailing comma, so the substring below keeps the whole text.
							try {
								date_text = "";
								date_nums = 0;
								tv_days.setText("0天");
								cart_price.setText("0元");
								zekou = 100;
								et_calendar.setText(date_text);
								selectedDateList.clear();
								selectedDateList.addAll(calendar
										.getSelectedDates());
								for (Date d : selectedDateList) {
									if (TextUtils.isEmpty(date_text)) {
										date_text += format.format(d) ;
									} else {
										date_text += "," + format.format(d) ;
									}
									date_nums++;
								}
								
								final int days = selectedDateList.size(); // 选择的日期数
								if (date_text.length() > 0) {
									et_calendar.setText(date_text.substring(0,
											date_text.length()));
								}
								tv_days.setText(date_nums + "天");
								// The total is recomputed as undiscounted price × units, so any
								// earlier plus/minus discount math does not carry over.
								total_prices = appDanDian.getPrice().multiply(new BigDecimal(total_nums));
								cart_price.setText(total_prices.multiply(new BigDecimal(date_nums)) + "元");

								// With no dates, the price shows undiscounted, and the icons and
								// buttons switch to their inactive drawables and background
								// colour.
								if (date_nums <= 0) {
									zekou = 100;
									double tt = ((double) zekou / 100);
									BigDecimal bigDecimal = new BigDecimal(tt);
									tv_price.setText(bigDecimal.multiply(appDanDian.getPrice()).doubleValue()
													+ "元/天");// 单价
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
											.setBackgroundColor(
													getResources().getColor(
															R.color.bg_color));
									ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
									ll_buy_now
											.setBackgroundColor(
													getResources().getColor(
															R.color.bg_color));
									view_1.setVisibility(View.VISIBLE);
									view_2.setVisibility(View.VISIBLE);
								} else {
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
											.setBackgroundColor(
													getResources().getColor(
															R.color.text_cheng));
									ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
									ll_buy_now
											.setBackgroundColor(
													getResources().getColor(
															R.color.text_cheng));
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.GONE);
									if (date_text.length() > 0) {

										et_calendar.setText(date_text
												.substring(0,
														date_text.length()));
									}
									tv_days.setText(date_nums + "天");

									if (date_nums > 0) {
										et_calendar
												.setBackgroundResource(R.drawable.edit_frame);
										tv_days.setTextColor(getResources()
												.getColor(
														R.color.text_color2));
									}

									if (date_nums <= 0) {
										ll_add_cart.setBackgroundResource(R.color.bg_color);
										ll_buy_now.setBackgroundResource(R.color.bg_color);
									}

									// Applies each threshold whose day count is reached, so the
									// last qualifying one wins. With "3,7" and 8 days, the 7-day
									// rate applies. The inner loop does not depend on k, so each
									// of its passes sets the same values.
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
															double tt=((double) zekou / 100);
															BigDecimal bigDecimal2 = new BigDecimal(
																	tt);
															// With discountstatus "1" the total uses the tier.
															// For example, price 20, zekou 90, 2 units and 8
															// days gives a unit price of 18.00, total_prices 36
															// and a shown total of 288.0.
															if (appDanDian
																	.getDiscountstatus()
																	.equals("1")) {
																tv_price.setText(df.format(bigDecimal2.multiply(appDanDian.getPrice())
																		.doubleValue())
																		+ "元/天");// 单价
																total_prices = appDanDian.getPrice().multiply(BigDecimal.valueOf(zekou / 100)).multiply(new BigDecimal(total_nums));
																cart_price
																		.setText(total_prices
																				.multiply(
																						new BigDecimal(
																								date_nums))
																				.doubleValue()
																				+ ""
																				+ "元");
															} else {
																// For items whose discountstatus is not "1", the
																// price stays undiscounted, while zekou keeps the
																// tier value and is later sent as the request's
																// discount.
																tv_price.setText(appDanDian
																		.getPrice()
																		+ "");
																total_prices = appDanDian.getPrice().multiply(new BigDecimal(total_nums));
																cart_price
																		.setText(total_prices
																				.multiply(
																						new BigDecimal(
																								date_nums))
																				.doubleValue()
																				+ ""
																				+ "元");
															}
															tv_days.setText(date_nums
																	+ "天");
														}
													}

												}

											}
										}

									}
									// Sets the final unit-price label, overriding the one written
									// in the tier loop; it is discounted only when discountstatus
									// is "1".
									double tt=((double) zekou / 100);
									BigDecimal bigDecimal = new BigDecimal(appDanDian.getDiscountstatus().equals("1") ? tt : 1);
									tv_price.setText(df.format(bigDecimal
											.multiply(appDanDian.getPrice())
											.doubleValue()) + "元/天");// 单价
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
											.setBackgroundColor(
													getResources().getColor(
															R.color.text_cheng));
									ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
									ll_buy_now
											.setBackgroundColor(
													getResources().getColor(
															R.color.text_cheng));
									view_1.setVisibility(View.GONE);
									view_2.setVisibility(View.GONE);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs even after an exception, so the popup always closes on confirm.
							PopupWindows.this.dismiss();
						}
					});
		}
	}

}
