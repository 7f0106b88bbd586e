/*
 * Shows a paged list of rental orders for one order category and one use status, and lets the user
 * act on each order from its row. onResume empties the list and calls getList. getList posts the
 * paging offset, token and both filters; the reply is stored in appApiResponse and handed to
 * apiMessage on the UI thread. apiSuccess appends the parsed rows to list, then rebuilds the
 * adapter, the click handler and the pull-to-refresh hooks. initConvertView binds each row and
 * wires its two buttons from use and the order's state; cancel, receipt and delete requests remove
 * the row from list when they succeed. Tapping a row opens a details screen picked by category and
 * use status, and every refund button only shows a tip telling the user to contact the merchant.
 */
package com.belriria.yingbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.activity.OrderMoviesLeaseDetailsActivity;
import com.belriria.yingbao.activity.OrderShootLeaseDetailsActivity;
import com.belriria.yingbao.activity.PayActivity;
import com.belriria.yingbao.activity.PayRarnestActivity;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppEquipmentInfoResponse;
import com.belriria.yingbao.bean.AppOrderListResponse;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacketInfoResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.bean.enums.OrderCategory;
import com.belriria.yingbao.bean.enums.OrderStatus;
import com.belriria.yingbao.bean.enums.UseStatus;
import com.belriria.yingbao.holder.OrderMoviesHolder;
import com.belriria.yingbao.holder.OrderShootHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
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
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Each instance keeps one category and use status for its whole life. The list, the saved scroll
 * position and the calendar selection held in the fields below are shared between network
 * callbacks, row listeners and the popup.
 */
public class OrderItemFragment extends BaseFragment {

	/**
	 * Replaced by a new adapter each time apiSuccess runs. Row callbacks call notifyDataSetChanged
	 * on whichever adapter is current when they run.
	 */
	private ListViewAdapter adapter;
	/**
	 * Latest order-list reply. The getList callback writes it before posting apiMessage, and
	 * apiMessage reads it back when the posted runnable runs on the UI thread.
	 */
	protected AppResponse appApiResponse;
	/**
	 * Its text becomes the leaseTime value of every entry built by addShopCarString.
	 */
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;
	/**
	 * Passed to apiMessage and from there to apiSuccess to choose a switch branch. Every branch,
	 * default included, parses the rows the same way, so the loaded data does not depend on its
	 * value.
	 */
	private int flag;
	// 创建列表
	private PullToRefreshListView lv;
	/**
	 * orderCategory and use are set only by the two-argument constructor. getList, setOnClick and
	 * initConvertView all call toString on them, so both must be non-null before the fragment
	 * resumes.
	 */
	private OrderCategory orderCategory;

	private UseStatus use;
	private AlertDialog alertDialog;
	private AppPacketInfoResponse pack;
	private AppEquipmentInfoResponse moviesLease;
	/**
	 * The single backing store shared with every adapter built in apiSuccess. Its size is also the
	 * paging offset sent as start, so removing or clearing rows changes where the next page
	 * begins.
	 */
	private List<Object> list = new ArrayList<Object>();
	private Shop shop;
	private String other;
	private boolean is_new = true;
	/**
	 * tomorrow_calendar and tomorrow_date are recomputed each time a PopupWindows is built. They
	 * hold the lower bound of the calendar picker.
	 */
	private Calendar tomorrow_calendar;
	private Date tomorrow_date;
	private Calendar nextYear;
	/**
	 * First visible row, captured when a page request starts and restored after the reply. This
	 * keeps the list from jumping back to the top when a new page is appended.
	 */
	private int lastitem;
	/**
	 * Number of days picked in the calendar popup. The confirm button resets and recounts it, and
	 * addShopCarString writes it as dayNum.
	 */
	private int date_nums = 0;
	/**
	 * Outlives each popup: the confirm button refills it from the picker, and the next popup
	 * pre-selects these dates.
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	private List<Date> noStockDateList = new ArrayList<Date>();
	/**
	 * The pattern keeps second precision. The same instance formats row creation times, the
	 * tomorrow round trip in PopupWindows and the allDate list sent on refund.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private AppResponse appApiResponse2;
	private String mess = "";
	private Integer dates = 0;

	/**
	 * Android recreates fragments through a public no-argument constructor. That constructor
	 * leaves orderCategory and use null, so only instances built with the two-argument constructor
	 * carry their filters.
	 */
	public OrderItemFragment() {

	}

	public OrderItemFragment(OrderCategory orderCategory, UseStatus use) {
		this.orderCategory = orderCategory;
		this.use = use;
	}

	// 初始化View视图
	@Override
	public View initRoot(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// lv has to be found here, before any resume, because getList reads its first visible
		// position and apiSuccess attaches the adapter to it.
		root = inflater.inflate(R.layout.fragment_order, null, false);
		lv = (PullToRefreshListView) root.findViewById(R.id.lv_order_fragmen);
		intitView();
		return root;
	}

	// 初始化视图数据
	@Override
	public void onResume() {
		// Clearing first makes the next request start at offset 0. For example, coming back from a
		// details screen after 20 rows were loaded fetches only the first 10 again.
		super.onResume();
		list.clear();
		// adapter is still null before the first reply. Once it exists, notifying it right away
		// makes the old rows disappear while the reload is in flight.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getList();
	}

	// 初始化控件
	private void intitView() {
	}

	// 加载列表信息
	private void getList() {
		try {
			// Saved before the request so apiSuccess and upPullRefresh can scroll back to where
			// the user was.
			lastitem = lv.getFirstVisiblePosition();
			RequestParams params = new RequestParams("http://api.rental.example:8080/rental/api/order/list");
			// The offset is the number of rows already held. With 20 rows loaded, start=20 and
			// limit=10 ask the server for the next ten.
			params.addQueryStringParameter("start", list.size() + "");
			params.addQueryStringParameter("limit", "10");
			// Assumes a current member is set; its token goes with every list request.
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("useStatus", use.toString());
			params.addQueryStringParameter("orderCategory", orderCategory.toString());
			// The reply arrives in a callback. Any exception thrown while the request is being
			// built or posted is caught below and shown as an error tip; it is not the reply's
			// failure status.
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appApiResponse) {
					// Stored even when the fragment is detached, so the field always holds the
					// latest reply.
					OrderItemFragment.this.appApiResponse = appApiResponse;
					Activity activity = getActivity();
					// Without an activity there is no UI thread to post to, and apiMessage would
					// show tips against a null context, so the reply is dropped.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Reads flag and appApiResponse when the runnable runs, not when the
							// reply arrived.
							apiMessage(flag);
						}
					});
				}
			});
		} catch (Exception e) {
			AppCore.getInstance().openErrorTip(this.getActivity(), e.getMessage());
		}

	}

	// 当显示
	@Override
	protected void apiMessage(int flag) {
		// The progress dialog is hidden for every outcome before the status is checked.
		AppCore.getInstance().loadDataProgressDialogHide();
		// Status "1" parses and shows the rows. "2" is handed to mainActivity's session-error
		// handling. Any other status is silent while nothing is loaded, and shows the server
		// message as an error tip once rows exist.
		if (appApiResponse.getStatus().equals("1")) {
			apiSuccess(flag, appApiResponse);
		} else if (appApiResponse.getStatus().equals("2")) {
			mainActivity.appSessionErrorLogout(getActivity());
		} else if (list.size() <= 0) {
			list.clear();
		} else {
			AppCore.getInstance().openErrorTip(getActivity(), appApiResponse.getMsg());
		}
	}

	// 点击订单管理内容对应事件
	private void setOnClick(Object object) {
		// Details screens receive the tapped row under the key "object". The cast throws
		// ClassCastException if the row type is not Serializable.
		Bundle bundle = new Bundle();
		bundle.putSerializable("object", (Serializable) object);
		Class<?> openClass = null;
		// Category and status are compared by their toString names, not by identity.
		if (orderCategory.toString().equals(OrderCategory.equipment.toString())) {
			if (use.toString().equals(UseStatus.notUsed.toString())) {
				openClass = OrderMoviesLeaseDetailsActivity.class;
			} else if (use.toString().equals(UseStatus.hadUsed.toString())) {
				openClass = OrderMoviesLeaseDetailsActivity.class;
			} else if (use.toString().equals(UseStatus.refund.toString())) {

			} else if (use.toString().equals(UseStatus.refundComplete.toString())) {

			}
		} else if (orderCategory.toString().equals(OrderCategory.scene.toString())) {
			if (use.toString().equals(UseStatus.notUsed.toString())) {
				openClass = OrderShootLeaseDetailsActivity.class;
			} else if (use.toString().equals(UseStatus.hadUsed.toString())) {
				openClass = OrderShootLeaseDetailsActivity.class;
			} else if (use.toString().equals(UseStatus.refund.toString())) {

			} else if (use.toString().equals(UseStatus.refundComplete.toString())) {

			}
		}
		// For refund and refundComplete openClass stays null, so tapping those rows does nothing.
		if (openClass != null) {
			AppCore.getInstance().openActivity(openClass, bundle);
		}
	}

	// 显示信息请求加载
	private void apiSuccess(int flag, AppResponse appApiResponse) {
		try {
			// data must be a JSON object string holding a "rows" array. A missing key or bad JSON
			// throws, is caught below, and skips the adapter setup, but the saved scroll position
			// is still restored.
			JSONObject list_data = new JSONObject(appApiResponse.getData());
			// Every case repeats the same parse and append; only the local variable names differ.
			switch (flag) {
			case 1003:
				List<AppOrderListResponse> moviesList = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : moviesList) {
					list.add(orderListResponse);
				}
				// An empty page shows the "no more data" toast and keeps the rows already in list.
				if (moviesList.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 1004:
				List<AppOrderListResponse> moviesListFinish = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : moviesListFinish) {
					list.add(orderListResponse);
				}
				if (moviesListFinish.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 1005:
				List<AppOrderListResponse> shootList = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : shootList) {
					list.add(orderListResponse);
				}
				if (shootList.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 1006:
				List<AppOrderListResponse> shootListFinfish = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : shootListFinfish) {
					list.add(orderListResponse);
				}
				if (shootListFinfish.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 10041:
				List<AppOrderListResponse> moviesListFinish1 = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : moviesListFinish1) {
					list.add(orderListResponse);
				}
				if (moviesListFinish1.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 10042:
				List<AppOrderListResponse> moviesListFinish11 = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : moviesListFinish11) {
					list.add(orderListResponse);
				}
				if (moviesListFinish11.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 10061:
				List<AppOrderListResponse> shootListFinfish1 = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : shootListFinfish1) {
					list.add(orderListResponse);
				}
				if (shootListFinfish1.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			case 10062:
				List<AppOrderListResponse> shootListFinfish11 = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : shootListFinfish11) {
					list.add(orderListResponse);
				}
				if (shootListFinfish11.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			default:
				List<AppOrderListResponse> shootListFinfish111 = (List<AppOrderListResponse>) GsonUtils.getInstance()
						.fromJson(list_data.getJSONArray("rows").toString(),
								new TypeToken<List<AppOrderListResponse>>() {
								}.getType());
				for (AppOrderListResponse orderListResponse : shootListFinfish111) {
					list.add(orderListResponse);
				}
				if (shootListFinfish111.size() < 1) {
					AppCore.getInstance().toast("没有更多数据了");
				}
				break;
			}
			lv.setVisibility(View.VISIBLE);
			// A new adapter is built for every reply over the same list object, with each row view
			// produced by initConvertView.
			adapter = new ListViewAdapter(list, new InitAdapterView() {

				@Override
				public View init(View convertView, Object object, int position) {
					return initConvertView(convertView, object);
				}
			});
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// One is subtracted from the clicked position, so list-view position 1 maps to
					// adapter item 0.
					setOnClick(adapter.getItem(position - 1));
				}
			});
			// The check counts every row held, not just the last page. With 7 rows setNopull gets
			// true; with 10 or 25 it gets false.
			if (list.size() < 10) {
				lv.setNopull(true);
			} else {
				lv.setNopull(false);
			}
			// The hooks are set again on every reply. Pulling up appends the next page at offset
			// list.size(); pulling down clears and reloads from offset 0.
			lv.setmRefreshInfac(new RefreshInfac() {

				@Override
				public void upPullRefresh() {
					// getList has just recorded the current first visible row, so the setSelection
					// that follows keeps the view where it was while the page loads.
					getList();
					lv.hideFootView();
					lv.setSelection(lastitem);
				}

				@Override
				public void downPullRefresh() {
					// Clearing before notifying and requesting makes the adapter show an empty
					// list and sends start=0.
					list.clear();
					adapter.notifyDataSetChanged();
					getList();
					lv.hideHeaderView();
				}
			});
			if (list.size() <= 0) {
				list.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so it also runs after a parse failure.
		lv.setSelection(lastitem);
	}

	// 写入内容
	private View initConvertView(View convertView, final Object object) {
		// use is fixed per fragment, so every row here takes the same branch and a recycled view's
		// tag always holds the matching holder type.
		if (use.toString().equals(UseStatus.notUsed.toString())) {
			final AppOrderListResponse orderInfo = (AppOrderListResponse) object;
			OrderMoviesHolder orderHolder;
			// The first use inflates the row and caches its child views in a holder stored as the
			// tag. Recycled views skip the lookups and read the holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_shoot_list_item, null);
				orderHolder = new OrderMoviesHolder();
				orderHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				orderHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				orderHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				orderHolder.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
				orderHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
				orderHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				orderHolder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_cancle);
				orderHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				orderHolder.tv_confirm_receipt = (TextView) convertView.findViewById(R.id.tv_confirm_receipt);
				orderHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				orderHolder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_tuikuan);
				orderHolder.tv_daifu_name = (TextView) convertView.findViewById(R.id.tv_daifu_name);
				orderHolder.tv_daifu_zhanghao = (TextView) convertView.findViewById(R.id.tv_daifu_zhanghao);
				orderHolder.ll_daifu = (LinearLayout) convertView.findViewById(R.id.ll_daifu);
				orderHolder.tv_use_date = (TextView) convertView.findViewById(R.id.tv_use_date);
				orderHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(orderHolder);

			} else {
				orderHolder = (OrderMoviesHolder) convertView.getTag();
			}
			// The holder is null only when a recycled view carries no tag.
			if (orderHolder != null) {
				ImageLoaderUtils.getInstance().display(orderHolder.iv_image, orderInfo.getMemberHeadPath(),
						R.drawable.default_img);
				orderHolder.tv_name.setText(orderInfo.getMemberName());
				// Status text comes from the order state's display name, so getOrderState must not
				// be null.
				orderHolder.tv_status.setText("订单状态: " + orderInfo.getOrderState().getChName().toString());
				orderHolder.tv_price.setText("￥：" + orderInfo.getRealPrice());
				ImageLoaderUtils.getInstance().display(orderHolder.iv_shop_img, orderInfo.getLogoPath(),
						R.drawable.default_img);
				orderHolder.tv_shop_name.setText(orderInfo.getShopName());
				orderHolder.tv_use_date.setText(orderInfo.getLeaseTime());
				// createTime is handled as a number of milliseconds. SimpleDateFormat.format
				// accepts a Number and renders it with the shared pattern.
				if (orderInfo.getCreateTime() != null) {
					orderHolder.tv_time.setVisibility(View.VISIBLE);
					String t1 = format.format(orderInfo.getCreateTime());
					orderHolder.tv_time.setText(t1);
					System.out.println(orderInfo.getCreateTime() / 1000);
				}
				// The proxy-payer block is shown only when the status string equals "1". A null,
				// empty or other value hides it, and it is hidden explicitly because a recycled
				// view may still show it from an earlier row.
				if (!TextUtils.isEmpty(orderInfo.getDaifustatus())) {
					if (orderInfo.getDaifustatus().equals("1")) {
						orderHolder.ll_daifu.setVisibility(View.VISIBLE);
						orderHolder.tv_daifu_name.setText(orderInfo.getDaifuname());
						orderHolder.tv_daifu_zhanghao.setText(orderInfo.getDaifuno());
					} else {
						orderHolder.ll_daifu.setVisibility(View.GONE);
					}
				} else {
					orderHolder.ll_daifu.setVisibility(View.GONE);
				}
				// Each order state sets its own button labels, enabled flags and listeners. A
				// recycled row keeps the previous row's text and listeners until they are
				// replaced.
				if (orderInfo.getOrderState().toString().equals(OrderStatus.nopay.toString())) {
					orderHolder.tv_pay.setText("支付定金");
					orderHolder.tv_pay.setEnabled(true);
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_tuikuan.setText("取消订单");
					orderHolder.tv_pay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Amounts go to the payment screen in hundredths, truncated by
							// longValue. A deposit of 12.345 becomes 1234.5 and then 1234; 99.99
							// becomes 9999. Deposit and realPrice must both be non-null.
							AppOrderPayResponse appOrderPayResponse = new AppOrderPayResponse();
							appOrderPayResponse.setTradeNo(orderInfo.getOrderNo());
							appOrderPayResponse
									.setDeposit(orderInfo.getDeposit().multiply(new BigDecimal(100)).longValue());
							appOrderPayResponse
									.setTotalFee(orderInfo.getRealPrice().multiply(new BigDecimal(100)).longValue());
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", appOrderPayResponse);
							AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
						}
					});
					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is kept in a field so its button handlers can dismiss it.
							// Because it is not cancelable, only the two buttons close it.
							alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定取消订单？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											RequestParams params = new RequestParams(
													"http://api.rental.example:8080/rental/api/order/cancel");
											params.addQueryStringParameter("token", AppMemberCommon.getInstance()
													.getCurrentMember().getToken());
											params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(AppResponse appApiResponse) {
													// On status "1" the bound row object is removed from
													// list and the adapter refreshed. Status "2" only
													// shows a toast here; no re-login is started as in
													// apiMessage.
													if (appApiResponse.getStatus().equals("1")) {
														AppCore.getInstance().toast("取消订单成功！");
														// Removes the first element equal to the object
														// bound to this row.
														list.remove(object);
														adapter.notifyDataSetChanged();
														list.size();
													} else if (appApiResponse.getStatus().equals("2")) {
														AppCore.getInstance().toast("你的账号已在别的设备上登陆！");
													} else {
														AppCore.getInstance().toast(appApiResponse.getMsg());
													}
												}
											});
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
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.depositPay.toString())) {
					// The final-payment button is shown but disabled in this state; the refund
					// button leads only to the IsRetrun tip.
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("付尾款");
					orderHolder.tv_pay.setEnabled(false);
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_tuikuan.setText("退款");

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.depositVerify.toString())) {
					// The final-payment button opens PayActivity with the whole order, not with
					// the cents summary built for the deposit.
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setEnabled(true);
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setText("付尾款");
					orderHolder.tv_tuikuan.setText("退款");
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);

					orderHolder.tv_pay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putSerializable("object", orderInfo);
							AppCore.getInstance().openActivity(PayActivity.class, bundle);
						}
					});
					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.confirmShipment.toString())) {
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("确认收货");
					orderHolder.tv_tuikuan.setText("退款");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(true);
					// The receipt request also sends the member number. On success the row leaves
					// this list, the same way a cancel does.
					orderHolder.tv_pay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确认收货？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											RequestParams params = new RequestParams(
													"http://api.rental.example:8080/rental/api/order/receipt");
											params.addQueryStringParameter("token", AppMemberCommon.getInstance()
													.getCurrentMember().getToken());
											params.addQueryStringParameter("memberNo",
													AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
											params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(AppResponse appApiResponse) {
													if (appApiResponse.getStatus().equals("1")) {
														AppCore.getInstance().toast("确认收货成功");
														list.remove(object);
														adapter.notifyDataSetChanged();
														list.size();
													} else if (appApiResponse.getStatus().equals("2")) {
														AppCore.getInstance().toast("账号已在别的设备登陆");
													} else {
														AppCore.getInstance().toast(appApiResponse.getMsg());
													}
												}
											});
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
					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.completePay.toString())) {
					// Fully paid orders get a disabled status label and a refund button that only
					// shows the IsRetrun tip.
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已支付");
					orderHolder.tv_tuikuan.setText("退款");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.confirmReceipt.toString())) {
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已收货");
					orderHolder.tv_tuikuan.setText("退款");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.memberCancelOrder.toString())) {
					// The three cancelled states share the same delete flow. Their requests are
					// identical and only the success toast text differs.
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已取消");
					orderHolder.tv_tuikuan.setText("删除订单");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除订单？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											RequestParams params = new RequestParams(
													"http://api.rental.example:8080/rental/api/order/delete");
											params.addQueryStringParameter("token", AppMemberCommon.getInstance()
													.getCurrentMember().getToken());
											params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(AppResponse appApiResponse) {
													if (appApiResponse.getStatus().equals("1")) {
														AppCore.getInstance().toast("删除订单成功！");
														list.remove(object);
														adapter.notifyDataSetChanged();
													} else if (appApiResponse.getStatus().equals("2")) {
														AppCore.getInstance().toast("账号已在别的设备上登陆!");
													} else {
														AppCore.getInstance().toast(appApiResponse.getMsg());
													}
												}
											});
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
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.merchantCancelOrder.toString())) {
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已取消");
					orderHolder.tv_tuikuan.setText("删除订单");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除订单?")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											RequestParams params = new RequestParams(
													"http://api.rental.example:8080/rental/api/order/delete");
											params.addQueryStringParameter("token", AppMemberCommon.getInstance()
													.getCurrentMember().getToken());
											params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(AppResponse appApiResponse) {
													if (appApiResponse.getStatus().equals("1")) {
														AppCore.getInstance().toast("删除成功！");
														list.remove(object);
														adapter.notifyDataSetChanged();
													} else if (appApiResponse.getStatus().equals("2")) {
														AppCore.getInstance().toast("账号已在别的设备上登陆!");
													} else {
														AppCore.getInstance().toast(appApiResponse.getMsg());
													}
												}
											});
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
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.adminCancelOrder.toString())) {
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已取消");
					orderHolder.tv_tuikuan.setText("删除订单");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除订单？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											RequestParams params = new RequestParams(
													"http://api.rental.example:8080/rental/api/order/delete");
											params.addQueryStringParameter("token", AppMemberCommon.getInstance()
													.getCurrentMember().getToken());
											params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(AppResponse appApiResponse) {
													if (appApiResponse.getStatus().equals("1")) {
														AppCore.getInstance().toast("订单删除成功！");
														list.remove(object);
														adapter.notifyDataSetChanged();
													} else if (appApiResponse.getStatus().equals("2")) {
														AppCore.getInstance().toast("账号已在别的设备上登陆!");
													} else {
														AppCore.getInstance().toast(appApiResponse.getMsg());
													}
												}
											});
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
				}
			}
		} else if (use.toString().equals(UseStatus.hadUsed.toString())) {
			// Rows for used orders use the same holder and layout as unused ones, but the lease
			// time is shown with a label prefix.
			final AppOrderListResponse orderInfo = (AppOrderListResponse) object;
			OrderMoviesHolder orderHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_shoot_list_item, null);
				orderHolder = new OrderMoviesHolder();
				orderHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				orderHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				orderHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				orderHolder.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
				orderHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
				orderHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				orderHolder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_cancle);
				orderHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				orderHolder.tv_confirm_receipt = (TextView) convertView.findViewById(R.id.tv_confirm_receipt);
				orderHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				orderHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				orderHolder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_tuikuan);
				orderHolder.tv_daifu_name = (TextView) convertView.findViewById(R.id.tv_daifu_name);
				orderHolder.tv_daifu_zhanghao = (TextView) convertView.findViewById(R.id.tv_daifu_zhanghao);
				orderHolder.tv_use_date = (TextView) convertView.findViewById(R.id.tv_use_date);
				orderHolder.ll_daifu = (LinearLayout) convertView.findViewById(R.id.ll_daifu);
				orderHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(orderHolder);

			} else {
				orderHolder = (OrderMoviesHolder) convertView.getTag();
			}
			if (orderHolder != null) {
				ImageLoaderUtils.getInstance().display(orderHolder.iv_image, orderInfo.getMemberHeadPath(),
						R.drawable.default_img);
				orderHolder.tv_name.setText(orderInfo.getMemberName());
				orderHolder.tv_status.setText("订单状态: " + orderInfo.getOrderState().getChName().toString());
				orderHolder.tv_price.setText("￥：" + orderInfo.getRealPrice());
				orderHolder.tv_use_date.setText("租赁日期:" + orderInfo.getLeaseTime());
				ImageLoaderUtils.getInstance().display(orderHolder.iv_shop_img, orderInfo.getLogoPath(),
						R.drawable.default_img);
				orderHolder.tv_shop_name.setText(orderInfo.getShopName());
				String t1;
				if (orderInfo.getCreateTime() != null) {
					orderHolder.tv_time.setVisibility(View.VISIBLE);
					t1 = format.format(orderInfo.getCreateTime());
					orderHolder.tv_time.setText(t1);
				}
				if (!TextUtils.isEmpty(orderInfo.getDaifustatus())) {
					if (orderInfo.getDaifustatus().equals("1")) {
						orderHolder.ll_daifu.setVisibility(View.VISIBLE);
						orderHolder.tv_daifu_name.setText(orderInfo.getDaifuname());
						orderHolder.tv_daifu_zhanghao.setText(orderInfo.getDaifuno());
					} else {
						orderHolder.ll_daifu.setVisibility(View.GONE);
					}
				} else {
					orderHolder.ll_daifu.setVisibility(View.GONE);
				}
				// Orders in confirmReceipt or refund state offer the refund tip. Any other state
				// falls through to the delete flow below.
				if (orderInfo.getOrderState().toString().equals(OrderStatus.confirmReceipt.toString())) {
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已收货");
					orderHolder.tv_tuikuan.setText("退款");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else if (orderInfo.getOrderState().toString().equals(OrderStatus.refund.toString())) {
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已收货");
					orderHolder.tv_tuikuan.setText("退款");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IsRetrun(orderInfo, object);

						}
					});
				} else {
					// Catches every remaining state, so a used order in any unlisted state can be
					// deleted.
					orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setVisibility(View.VISIBLE);
					orderHolder.tv_pay.setText("已收货");
					orderHolder.tv_tuikuan.setText("删除订单");
					orderHolder.tv_tuikuan.setEnabled(true);
					orderHolder.tv_pay.setEnabled(false);

					orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除订单?")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											alertDialog.dismiss();
											RequestParams params = new RequestParams(
													"http://api.rental.example:8080/rental/api/order/delete");
											params.addQueryStringParameter("token", AppMemberCommon.getInstance()
													.getCurrentMember().getToken());
											params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(AppResponse appApiResponse) {
													if (appApiResponse.getStatus().equals("1")) {
														AppCore.getInstance().toast("删除成功！");
														list.remove(object);
														adapter.notifyDataSetChanged();
														list.size();
													} else if (appApiResponse.getStatus().equals("2")) {
														AppCore.getInstance().toast("您的账号已在其他设备登陆！");
													} else {
														AppCore.getInstance().toast(appApiResponse.getMsg());
													}
												}
											});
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
				}
			}
		} else if (use.toString().equals(UseStatus.refund.toString())) {
			// Rows for orders being refunded use a different holder class with its own set of
			// child views.
			final AppOrderListResponse orderInfo = (AppOrderListResponse) object;
			OrderShootHolder orderHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_shoot_list_item, null);
				orderHolder = new OrderShootHolder();
				orderHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				orderHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				orderHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				orderHolder.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
				orderHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
				orderHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				orderHolder.tv_use_date = (TextView) convertView.findViewById(R.id.tv_use_date);
				orderHolder.tv_cancle = (TextView) convertView.findViewById(R.id.tv_cancle);
				orderHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				orderHolder.tv_confirm_receipt = (TextView) convertView.findViewById(R.id.tv_confirm_receipt);
				orderHolder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_tuikuan);
				orderHolder.tv_daifu_name = (TextView) convertView.findViewById(R.id.tv_daifu_name);
				orderHolder.tv_daifu_zhanghao = (TextView) convertView.findViewById(R.id.tv_daifu_zhanghao);
				orderHolder.ll_daifu = (LinearLayout) convertView.findViewById(R.id.ll_daifu);
				convertView.setTag(orderHolder);

			} else {
				orderHolder = (OrderShootHolder) convertView.getTag();
			}
			if (orderHolder != null) {
				ImageLoaderUtils.getInstance().display(orderHolder.iv_image, orderInfo.getMemberHeadPath(),
						R.drawable.default_img);
				orderHolder.tv_name.setText(orderInfo.getMemberName());
				orderHolder.tv_status.setText("订单状态" + orderInfo.getOrderState().getChName().toString().replace("", ""));
				orderHolder.tv_price.setText("￥：" + orderInfo.getRealPrice());
				ImageLoaderUtils.getInstance().display(orderHolder.iv_shop_img, orderInfo.getLogoPath(),
						R.drawable.default_img);
				orderHolder.tv_shop_name.setText(orderInfo.getShopName());
				orderHolder.tv_use_date.setText("租赁日期:" + orderInfo.getLeaseTime());
				if (!TextUtils.isEmpty(orderInfo.getDaifustatus())) {
					if (orderInfo.getDaifustatus().equals("1")) {
						orderHolder.ll_daifu.setVisibility(View.VISIBLE);
						orderHolder.tv_daifu_name.setText(orderInfo.getDaifuname());
						orderHolder.tv_daifu_zhanghao.setText(orderInfo.getDaifuno());
					} else {
						orderHolder.ll_daifu.setVisibility(View.GONE);
					}
				} else {
					orderHolder.ll_daifu.setVisibility(View.GONE);
				}

				// Both buttons are hidden and disabled, and no listener is set, because a pending
				// refund allows no action from the list.
				orderHolder.tv_tuikuan.setVisibility(View.GONE);
				orderHolder.tv_pay.setVisibility(View.GONE);
				orderHolder.tv_pay.setText("退款中");
				orderHolder.tv_tuikuan.setText("等待商家确认");
				orderHolder.tv_tuikuan.setEnabled(false);
				orderHolder.tv_pay.setEnabled(false);

			}
		} else if (use.toString().equals(UseStatus.refundComplete.toString())) {
			// Refunded rows show only a delete button, which follows the same confirm, post and
			// remove flow as the cancelled states.
			final AppOrderListResponse orderInfo = (AppOrderListResponse) object;
			OrderShootHolder orderHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_shoot_list_item, null);
				orderHolder = new OrderShootHolder();
				orderHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				orderHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				orderHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				orderHolder.iv_shop_img = (ImageView) convertView.findViewById(R.id.iv_shop_img);
				orderHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
				orderHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				orderHolder.tv_use_date = (TextView) convertView.findViewById(R.id.tv_use_date);
				orderHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				orderHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				orderHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
				orderHolder.tv_tuikuan = (TextView) convertView.findViewById(R.id.tv_tuikuan);
				orderHolder.tv_daifu_name = (TextView) convertView.findViewById(R.id.tv_daifu_name);
				orderHolder.tv_daifu_zhanghao = (TextView) convertView.findViewById(R.id.tv_daifu_zhanghao);
				orderHolder.ll_daifu = (LinearLayout) convertView.findViewById(R.id.ll_daifu);
				convertView.setTag(orderHolder);

			} else {
				orderHolder = (OrderShootHolder) convertView.getTag();
			}
			if (orderHolder != null) {
				ImageLoaderUtils.getInstance().display(orderHolder.iv_image, orderInfo.getMemberHeadPath(),
						R.drawable.default_img);
				orderHolder.tv_name.setText(orderInfo.getMemberName());
				orderHolder.tv_status.setText(
						"订单状态" + orderInfo.getOrderState().getChName().toString().replace("\u93c0\u60f0\u63e3", "\u6d63\u8de8\u6564"));
				orderHolder.tv_price.setText("￥：" + orderInfo.getRealPrice());
				ImageLoaderUtils.getInstance().display(orderHolder.iv_shop_img, orderInfo.getLogoPath(),
						R.drawable.default_img);
				orderHolder.tv_shop_name.setText(orderInfo.getShopName());
				orderHolder.tv_use_date.setText("租赁日期" + orderInfo.getLeaseTime());
				// The comment button is hidden on refunded orders.
				orderHolder.tv_comment.setVisibility(View.GONE);
				orderHolder.tv_tuikuan.setVisibility(View.VISIBLE);
				orderHolder.tv_pay.setVisibility(View.GONE);
				orderHolder.tv_pay.setText("已退款");
				orderHolder.tv_tuikuan.setText("删除订单");
				orderHolder.tv_tuikuan.setEnabled(true);
				orderHolder.tv_pay.setEnabled(false);
				if (!TextUtils.isEmpty(orderInfo.getDaifustatus())) {
					if (orderInfo.getDaifustatus().equals("1")) {
						orderHolder.ll_daifu.setVisibility(View.VISIBLE);
						orderHolder.tv_daifu_name.setText(orderInfo.getDaifuname());
						orderHolder.tv_daifu_zhanghao.setText(orderInfo.getDaifuno());
					} else {
						orderHolder.ll_daifu.setVisibility(View.GONE);
					}
				} else {
					orderHolder.ll_daifu.setVisibility(View.GONE);
				}

				orderHolder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						alertDialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除订单？")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										alertDialog.dismiss();
										RequestParams params = new RequestParams(
												"http://api.rental.example:8080/rental/api/order/delete");
										params.addQueryStringParameter("token",
												AppMemberCommon.getInstance().getCurrentMember().getToken());
										params.addQueryStringParameter("orderNo", orderInfo.getOrderNo());
										ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
											@Override
											public void getIOAuthCallBack(AppResponse appApiResponse) {
												if (appApiResponse.getStatus().equals("1")) {
													AppCore.getInstance().toast("删除订单成功！");
													list.remove(object);
													adapter.notifyDataSetChanged();
													list.size();
												} else if (appApiResponse.getStatus().equals("2")) {
													AppCore.getInstance().toast("您的账号已在其他设备登陆");
												} else {
													AppCore.getInstance().toast(appApiResponse.getMsg());
												}
											}
										});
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
			}
		}
		// Returns the inflated or recycled row. If use matches none of the four statuses, the
		// incoming convertView is returned unchanged.
		return convertView;
	}

	// 初始化购买商品名称数量
	private String addShopCarString(List<AppEquipmentInfoResponse> lis) {
		// A null list gives "". A list with no item above zero gives an empty builder, which is
		// also "".
		if (lis != null) {
			StringBuilder addShopCarString = new StringBuilder();
			for (AppEquipmentInfoResponse appShowShopCarResponse : lis) {
				// Items with a count of zero or less are skipped and produce no text.
				if (appShowShopCarResponse.getNums() > 0) {
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"" + CollectType.equipment.toString() + "\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"" + appShowShopCarResponse.getEquipmentNo() + "\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"" + appShowShopCarResponse.getNums() + "\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"" + appShowShopCarResponse.getUnit() + "\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"" + LeaseTimeType.days.toString() + "\",");
					addShopCarString.append("\"dayNum\":");
					// dayNum and leaseTime come from fragment state, not from the item, so every
					// entry built in one call carries the same values.
					addShopCarString.append("\"" + date_nums + "\",");
					addShopCarString.append("\"leaseTime\":");
					addShopCarString.append("\"" + et_calendar.getText().toString() + "\"");
					// Each entry ends with a comma, and the result has no surrounding brackets.
					// Two entries therefore read as two objects, each followed by a comma.
					addShopCarString.append("},");
				}
			}
			return addShopCarString.toString();
		}
		return "";
	}

	// 弹出日历以便选择订单时间
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;

		@SuppressLint("SimpleDateFormat")
		public PopupWindows(final Context mContext, View parent, final AppOrderListResponse order,
				final Object object) {
			// The content view fades in as it is inflated.
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Pairs with the focusable and outside-touchable settings; the platform's PopupWindow
			// needs a background on older versions before touches outside it or the back key
			// dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup is shown during construction, and the picker below is configured after it
			// is already on screen.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			// 计算一年后的日期
			Calendar nextYear = Calendar.getInstance();
			// The picker's upper bound is one year from now.
			nextYear.add(Calendar.YEAR, 1);
			Calendar lastYear = Calendar.getInstance();
			lastYear.add(Calendar.YEAR, -1);

			// 计算第二天日期
			tomorrow_date = new Date();
			tomorrow_calendar = new GregorianCalendar();
			tomorrow_calendar.setTime(tomorrow_date);
			// Adds one day, so the earliest day that can be picked is tomorrow.
			tomorrow_calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
			tomorrow_date = tomorrow_calendar.getTime();
			// 这个时间就是日期往后推一天的结果
			try {
				// Formatting and parsing again drops the milliseconds; a time of day of
				// 10:15:30.250 becomes 10:15:30.000. If parsing fails, tomorrow_date keeps the
				// unrounded value.
				tomorrow_date = format.parse(format.format(tomorrow_date));
			} catch (ParseException e) {
				e.printStackTrace();
				System.out.println("\u93c3\u5815\u68ff\u675e\ue101\u5d32\u6fb6\u8fab\u89e6");
			}
			// Opens in multiple-selection mode and pre-selects the days confirmed in an earlier
			// popup.
			calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(selectedDateList);
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String date_text = "";
					// The count and the saved selection are rebuilt from the picker on each
					// confirm, so days that were deselected disappear.
					date_nums = 0;
					selectedDateList.clear();
					selectedDateList.addAll(calendar.getSelectedDates());
					for (Date date : selectedDateList) {
						// Each picked day is formatted with the shared pattern and followed by a
						// comma. Two picked days give two stamps each followed by a comma, and
						// date_nums becomes 2.
						date_text += format.format(date) + ",";
						date_nums++;
					}

					RequestParams params = new RequestParams(
							"http://api.rental.example:8080/rental/api//order/returnOrder");
					params.addQueryStringParameter("token",
							AppMemberCommon.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("memberNo",
							AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
					// The comma-joined day list and the order number identify what the request
					// returns.
					params.addQueryStringParameter("allDate", date_text);
					params.addQueryStringParameter("orderNo", order.getOrderNo());
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appApiResponse) {
							// Success removes the order row that opened the popup and refreshes
							// the list. Status "2" and other failures only show a toast.
							if (appApiResponse.getStatus().equals("1")) {
								AppCore.getInstance().toast("退款成功!");
								list.remove(object);
								adapter.notifyDataSetChanged();
							} else if (appApiResponse.getStatus().equals("2")) {
								AppCore.getInstance().toast("您的账号已在其他设备登陆！");
							} else {
								AppCore.getInstance().toast(appApiResponse.getMsg());
							}

						}
					});
					try {
						date_nums = 0;
						selectedDateList.clear();
						selectedDateList.addAll(calendar.getSelectedDates());
						date_text.length();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The popup closes right after the request is posted, without waiting for the
					// reply; the callback touches only list and adapter.
					dismiss();
				}
			});
		}
	}

	// 提示联系商家处理退款
	public void IsRetrun(final AppOrderListResponse order, final Object object) {
		AppCore.getInstance().openErrorTip(getActivity(),"请联系商家或后台");
	}

	// 判断session是否过期重新请求信息获取
	public void appSessionErrorLogout(Context context) {
		AppCore.getInstance().progressDialogHide();
		// With no saved mobile number, the method only hides the progress dialog and does nothing
		// else.
		final String login_mobile = AppSetting.getInstance().getString("login_mobileNo", null);
		if (login_mobile != null) {
			RequestParams params = new RequestParams("http://203.0.113.10/rental/api//member/mobilelogin");
			params.addQueryStringParameter("mobile", login_mobile);
			// The stored mobile number is the only credential sent with this login request.
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appApiResponse) {
					if (appApiResponse.getStatus().equals("1")) {
						// Status "1" replaces the current member with the parsed login. A parse
						// failure is swallowed and the old member stays.
						try {
							Login currentMember = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),
									Login.class);
							AppMemberCommon.getInstance().setCurrentMember(currentMember);
						} catch (Exception e) {
						}
					} else if (appApiResponse.getMsg() != null && "01".equals(appApiResponse.getMsg())) {
						AppSetting.getInstance().putBoolean("isLogin", false);
						AppMemberCommon.getInstance().setCurrentMember(new Login());
						AppSetting.getInstance().putString("login_mobileNo", null);
						AppSetting.getInstance().putString("login_last_date", null);
						AppCore.getInstance().openActivity(LoginActivity2.class);
					}
				}
			});

		}
	}

}
