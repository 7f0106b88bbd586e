/*
 * Shows one lease order's details and offers actions on it: calling the shop, cancelling, paying,
 * confirming receipt, commenting and deleting. The order comes from the serializable "object"
 * intent extra, and initView copies it into the header views. When the payer number is set,
 * initView also posts the order to the updatechakan endpoint. For non-packet orders it starts an
 * asynchronous product fetch, whose reply is stored in the inherited appApiResponse, signalled as
 * message 1044 and turned into list rows by apiMessage. The movies and list fields are the state
 * shared by the click handlers, the adapter and the popup. Each cancel, receipt or delete first
 * shows a confirmation dialog that cannot be cancelled, then posts the token and order number, and
 * closes this screen when the server answers status "1".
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppOrderListResponse;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.OrderProducts;
import com.belriria.yingbao.bean.enums.OrderStatus;
import com.belriria.yingbao.bean.enums.ProductType;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_order_movies_lease_details)
public class OrderMoviesLeaseDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_image)
	private ImageView iv_image;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.tv_order_no)
	private TextView tv_order_no;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_detail_text)
	private TextView tv_detail_text;// 租赁清单
	@ViewInject(R.id.tv_lookinfo)
	private TextView tv_lookinfo;// 查看详情
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	/**
	 * Row adapter for the product list; it is only created for non-packet orders.
	 */
	private ListViewAdapter adapter;
	@ViewInject(R.id.btn_cancel)
	private TextView btn_cancel;
	@ViewInject(R.id.btn_back)
	private TextView btn_back;
	@ViewInject(R.id.btn_pay)
	private TextView btn_pay;
	@ViewInject(R.id.btn_comment)
	private TextView btn_comment;// 评价 追加评论
	@ViewInject(R.id.btn_delete)
	private TextView btn_delete;// 删除订单
	@ViewInject(R.id.btn_confirm_receipt)
	private TextView btn_confirm_receipt;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.ll_listview_loading)
	private LinearLayout ll_listview_loading;
	@ViewInject(R.id.iv_imageqqq)
	private ImageView iv_imageqqq;
	@ViewInject(R.id.tv_nameqqq)
	private TextView tv_nameqqq;
	@ViewInject(R.id.tv_priceqqq)
	private TextView tv_priceqqq;

	@ViewInject(R.id.ll_bg)
	private LinearLayout ll_bg;
	@ViewInject(R.id.ll_list)
	private LinearLayout ll_list;
	@ViewInject(R.id.iv_shop_img)
	private ImageView iv_shop_img;
	/**
	 * The order being shown, taken from the intent extra in initView; the handlers, the popup and
	 * every request read its order number and fields, so it must be set before any click can
	 * arrive.
	 */
	private AppOrderListResponse movies;
	/**
	 * Holds whichever confirmation dialog was built last; button callbacks dismiss through this
	 * field, which works because each click replaces it just before showing the new dialog.
	 */
	private AlertDialog alertDialog;
	@ViewInject(R.id.re_listview)
	private RelativeLayout re_listview;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;// 商家电话

	@ViewInject(R.id.ll_daifu)
	private LinearLayout ll_daifu;// 代付人布局
	@ViewInject(R.id.tv_daifu_name)
	private TextView tv_daifu_name;// 代付人
	@ViewInject(R.id.tv_daifu_zhanghao)
	private TextView tv_daifu_zhanghao;// 代付号

	/**
	 * initView must run before the listeners are attached because it loads movies, which every
	 * click path reads. A view keeps a single OnClickListener, so these calls replace any listener
	 * set earlier on the same six views and send their taps to onClick below; btn_back is not
	 * registered here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		tv_lookinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Building the popup shows it at once; the constructor inflates, positions and
				// loads the page itself.
				new PopupWindows3(
						OrderMoviesLeaseDetailsActivity.this, tv_lookinfo);
			}
		});
		btn_cancel.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_confirm_receipt.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
	}

	/**
	 * Annotated handler for the same ids as onClick plus btn_back; its branches mirror onClick,
	 * except that btn_pay here always opens PayActivity whatever the order state.
	 */
	@Event(value = { R.id.ll_phone, R.id.btn_pay, R.id.btn_confirm_receipt,
			R.id.btn_cancel, R.id.btn_delete, R.id.btn_comment, R.id.btn_back })
	public void mainChangeClick(View v) {

		switch (v.getId()) {
		case R.id.ll_phone:
			// The number is read from the view at tap time, so it is whatever initView wrote from
			// getTelephone.
			final String number = tv_phone.getText().toString();
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									// ACTION_CALL dials straight away rather than opening the
									// dialer, which on Android needs the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + number));
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();

			// Not cancelable, so back presses and outside taps are ignored and only the two
			// buttons close it.
			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.btn_back:
			// Closing goes through AppCore, which is given this class rather than the instance.
			AppCore.getInstance().killActivity(
					OrderMoviesLeaseDetailsActivity.class);
			break;
		case R.id.btn_cancel:
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n取消定金不退，确定要取消?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://203.0.113.1/yingbao/api/order/cancel");
									params.addQueryStringParameter(
											"token",
											AppMemberCommon.getInstance()
													.getCurrentMember()
													.getToken());
									params.addQueryStringParameter("orderNo",
											movies.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													// Status "1" is success; "2" only toasts a re-login
													// hint for a timed-out session; anything else toasts
													// the server's message. The screen stays open in the
													// last two cases.
													if (response
															.getStatus()
															.equals("1")) {
														AppCore.getInstance()
																.toast("取消订单成功!");
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);
													} else if (response
															.getStatus()
															.equals("2")) {
														AppCore.getInstance()
																.toast("与服务器连接超时,请重新登录!");
													} else {
														AppCore.getInstance()
																.toast(response
																		.getMsg());
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.btn_pay:
			Bundle bundle = new Bundle();
			// Passes the whole order onward under the same "object" key this screen was opened
			// with.
			bundle.putSerializable("object", movies);
			AppCore.getInstance().openActivity(PayActivity.class, bundle);

			break;
		case R.id.btn_confirm_receipt:
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要确认收货?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://203.0.113.1/yingbao/api/order/receipt");
									params.addQueryStringParameter(
											"token",
											AppMemberCommon.getInstance()
													.getCurrentMember()
													.getToken());
									params.addQueryStringParameter("orderNo",
											movies.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													if (response
															.getStatus()
															.equals("1")) {
														AppCore.getInstance()
																.toast("确认收货成功!");
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);

													} else if (response
															.getStatus()
															.equals("2")) {
														AppCore.getInstance()
																.toast("与服务器连接超时,请重新登录!");
													} else {
														AppCore.getInstance()
																.toast(response
																		.getMsg());
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.btn_comment:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("object", movies);
			AppCore.getInstance().openActivity(CommentActivity.class, bundle2);

			break;
		case R.id.btn_delete:
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要删除该订单?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://203.0.113.1/yingbao/api/order/delete");
									params.addQueryStringParameter(
											"token",
											AppMemberCommon.getInstance()
													.getCurrentMember()
													.getToken());
									params.addQueryStringParameter("orderNo",
											movies.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													if (response
															.getStatus()
															.equals("1")) {
														AppCore.getInstance()
																.toast("删除订单成功!");
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);
													} else if (response
															.getStatus()
															.equals("2")) {
														AppCore.getInstance()
																.toast("与服务器连接超时,请重新登录!");
													} else {
														AppCore.getInstance()
																.toast(response
																		.getMsg());
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Backing rows for the product list; only apiMessage adds to it.
	 */
	private List<Object> list = new ArrayList<Object>();

	/**
	 * Sets the title and the left header button through BaseActivity helpers; onCreate calls it
	 * before initView.
	 */
	protected void initHead() {
		setTitle(R.string.order_details);
		setleftBtn();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	protected void initView() {
		// The extra must be present and non-null, because every line below dereferences movies
		// without a check.
		movies = (AppOrderListResponse) getIntent().getSerializableExtra(
				"object");
		// The member head image is shown twice: here with the pic_tu_two placeholder, and in
		// iv_image with default_img.
		ImageLoaderUtils.getInstance().display(iv_imageqqq,
				movies.getMemberHeadPath(), R.drawable.pic_tu_two);
		tv_nameqqq.setText(movies.getMemberName());
		// The same real price is formatted twice: with a trailing yuan unit here, and with a
		// leading currency sign in tv_price, so 120 gives "120元" and "￥120".
		tv_priceqqq.setText(movies.getRealPrice() + "元");
		movies.getOrderState();

		// getChName supplies the readable state label, so getOrderState must not return null.
		tv_status.setText("订单状态：" + movies.getOrderState().getChName().toString());
		// 头像
		ImageLoaderUtils.getInstance().display(iv_image,
				movies.getMemberHeadPath(), R.drawable.default_img);
		// Tapping either image opens ImagePopupWindow2 with the same path that was loaded into it.
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(
						OrderMoviesLeaseDetailsActivity.this, iv_image, movies
								.getMemberHeadPath());
			}
		});
		// 商店图片
		ImageLoaderUtils.getInstance().display(iv_shop_img,
				movies.getLogoPath(), R.drawable.default_img);
		iv_shop_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ImagePopupWindow2(
						OrderMoviesLeaseDetailsActivity.this, iv_shop_img,
						movies.getLogoPath());
			}
		});
		tv_name.setText(movies.getMemberName());
		tv_shop_name.setText(movies.getShopName());
		tv_order_no.setText("订单编号：" + movies.getOrderNo());
		tv_price.setText("￥" + movies.getRealPrice().toString());
		tv_date.setText("租赁日期：" + movies.getLeaseTime());
		tv_address.setText("收货地址：" + movies.getAddress());
		tv_phone.setText(movies.getTelephone());
		// The payer block appears only when daifustatus is exactly "1"; null, empty and any other
		// value, such as "0", hide it.
		if (!TextUtils.isEmpty(movies.getDaifustatus())) {
			if (movies.getDaifustatus().equals("1")) {
				ll_daifu.setVisibility(View.VISIBLE);
				tv_daifu_name.setText(movies.getDaifuname());
				tv_daifu_zhanghao.setText(movies.getDaifuno());
			} else {
				ll_daifu.setVisibility(View.GONE);
			}

		} else {
			ll_daifu.setVisibility(View.GONE);
		}
		// Fires its request before the list is built, and neither waits for nor changes any view.
		updteChakan();
		// 非套餐订单显示设备列表
		if (!movies.getProductType().toString().equals("packet")) {
			// This block runs only when the product type does not print as "packet"; for packet
			// orders no product list is built and nothing is fetched.
			initEmptyLayout();
			ll_bg.setVisibility(View.GONE);
			// The adapter is handed the shared list; apiMessage adds to that same list and then
			// calls notifyDataSetChanged.
			adapter = new ListViewAdapter(list, new InitAdapterView() {
				@Override
				public View init(View convertView, Object object, int position) {
					// Rows come from adapter.getItem, so every item in list must be an
					// OrderProducts or this cast throws.
					final OrderProducts equipment = (OrderProducts) adapter
							.getItem(position);
					PackageHolder packHolder = null;
					// Holder pattern: a new row is inflated and its child views are looked up once
					// and cached in the tag; recycled rows reuse the cached PackageHolder.
					if (convertView == null) {
						convertView = LayoutInflater.from(
								OrderMoviesLeaseDetailsActivity.this).inflate(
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
						packHolder.tv_lease_time = (TextView) convertView
								.findViewById(R.id.tv_lease_time);
						packHolder.tv_zhekou = (TextView) convertView
								.findViewById(R.id.tv_lease_time);
						packHolder.tv_num = (TextView) convertView
								.findViewById(R.id.tv_num);
						convertView.setTag(packHolder);
					} else {
						packHolder = (PackageHolder) convertView.getTag();
					}
					// Only read-only parts stay visible: price, the plus and minus buttons and the
					// counter are hidden, and the quantity is shown as "X" plus the count, so 2
					// becomes "X2", beside the lease time.
					if (packHolder != null) {
						ImageLoaderUtils.getInstance().display(
								packHolder.iv_image, equipment.getProductImg(),
								R.drawable.default_img);
						packHolder.tv_name.setText(equipment.getProductName());
						packHolder.tv_price.setVisibility(View.GONE);

						packHolder.tv_digital.setText("" + equipment.getProductNum());
						packHolder.tv_lease_time.setText(equipment
								.getLeaseTime());
						packHolder.tv_num.setVisibility(View.VISIBLE);
						packHolder.tv_num.setText("X"
								+ equipment.getProductNum());

						packHolder.tv_lease_time.setVisibility(View.VISIBLE);

						packHolder.iv_plus.setVisibility(View.GONE);
						packHolder.iv_reduction.setVisibility(View.GONE);
						packHolder.tv_digital.setVisibility(View.GONE);

					}
					return convertView;

				}

			});
			listview.setAdapter(adapter);
			// 0 is the value of View.VISIBLE.
			listview.setVisibility(0);
			ll_list.setVisibility(View.VISIBLE);
			// Starts the product fetch; its result arrives later through apiMessage.
			getList();
		}
	}

	/**
	 * Runs only when the payer number is non-null and non-empty. It sends the order number under
	 * the key "orderno", and the reply's ret value is only printed.
	 */
	private void updteChakan() {
		if (!TextUtils.isEmpty(movies.getDaifuno())) {
			RequestParams requestParams = new RequestParams(
					"http://api.service.example:8080/yingbao/api/order/updatechakan");
			requestParams.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());
			requestParams.addQueryStringParameter("orderno",
					movies.getOrderNo());
			// Uses doPost2 with IORetCallBack because this reply is read as an AppRespondeRet
			// rather than an AppResponse.
			ApiHttpUtils.getInstance().doPost2(requestParams,
					new ApiHttpUtils.IORetCallBack() {
						@Override
						public void getIORetCallBack(
								AppRespondeRet appRespondeRet) {
							System.out.println(appRespondeRet.getRet());
						}
					});
		}
	}

	// 查看详情
	public class PopupWindows3 extends PopupWindow {
		/**
		 * Full-screen popup that shows the transaction notes page for the order's product in a
		 * WebView; the constructor creates and shows it in one step, and either of its two buttons
		 * closes it.
		 */
		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows3(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that, together with focusable and outside-touchable,
			// outside taps and the back key close the popup; PopupWindow needs one for this on
			// older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// Shown before its views are wired; the listeners and the page load set below still
			// apply to the visible popup.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView app_title_context = (TextView) view
					.findViewById(R.id.app_title_context);
			app_title_context.setText("交易说明");
			WebView webview = (WebView) view.findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			// Links in the page load in this same WebView instead of leaving the app; returning
			// true marks the URL as handled.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
			// Equipment and packet orders each load their own detail page, keyed by productNo; any
			// other product type leaves the WebView blank.
			if (movies.getProductType().toString()
					.equals(ProductType.equipment.toString())) {
				webview.loadUrl("http://api.service.example:8080/yingbao/wap/equipmentDetail?equipmentNo="
						+ movies.getProductNo());
			} else if (movies.getProductType().toString()
					.equals(ProductType.packet.toString())) {
				webview.loadUrl("http://api.service.example:8080/yingbao/wap/packetDetail?packetNo="
						+ movies.getProductNo());
			}

			popupwindow_calendar_bt_enter
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

				}
			});
		}

	}

	/**
	 * 设备列表
	 */

	private void getList() {
		// Posts the order number and session token; the reply is stored in the inherited
		// appApiResponse and signalled as message 1044, which the matching case in apiMessage
		// handles.
		RequestParams params = new RequestParams(
				"http://api.service.example:8080/yingbao/api/order/orderProduct");
		params.addQueryStringParameter("orderNo", movies.getOrderNo());
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1044);
			}
		});
	}

	private void initEmptyLayout() {
	}

	/**
	 * 处理接口返回数据
	 */
	@Override
	protected void apiMessage(int what) {
		// Only message 1044 is handled; any other code is ignored.
		switch (what) {
		case 1044:
			try {
				// Hides the progress dialog whatever status came back.
				AppCore.getInstance().progressDialogHide();
				System.out.println(appApiResponse.getData());
				if (appApiResponse.getStatus().equals("1")) {
					// The data payload is turned back into JSON text and parsed with a TypeToken,
					// so Gson returns a typed List<OrderProducts>.
					List<OrderProducts> retList = (List<OrderProducts>) GsonUtils.getInstance()
							.fromJson(appApiResponse.getData().toString(),
									new TypeToken<List<OrderProducts>>() {
									}.getType());
					// Items are appended to what list already holds, so a second fetch would add
					// the same rows again.
					for (OrderProducts pro : retList) {
						System.out.println("add");
						list.add(pro);
					}
					ll_listview_loading.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					if (list.size() <= 0) {
						list.clear();
					}
				} else if (!appApiResponse.getStatus().equals("2")) {
					// Any status other than "1" or "2" hides the loader and shows the server
					// message; status "2" matches neither branch, so the loading view stays
					// visible and nothing is shown.
					ll_listview_loading.setVisibility(View.GONE);
					AppCore.getInstance().openErrorTip(this,
							appApiResponse.getMsg());
					if (list.size() <= 0) {
						list.clear();
					}
				}
			} catch (Exception e) {
				// Null data or JSON that cannot be parsed ends up here and is reported with the
				// generic app_exception text.
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
		}
	}

	/**
	 * Handler set in onCreate for the phone row and five buttons; it also has a btn_back branch,
	 * though onCreate sets no listener for that view.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			final String number = tv_phone.getText().toString();
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Dismisses through the alertDialog field, which still refers
									// to this dialog when the button fires.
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
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.btn_back:
			AppCore.getInstance().killActivity(
					OrderMoviesLeaseDetailsActivity.class);
			break;
		case R.id.btn_cancel:
			// The message warns that the deposit is not refunded; confirming posts the token and
			// orderNo to the cancel endpoint.
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n取消定金不退，确定要取消?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// The dialog is dismissed before posting, so it is gone while
									// the request runs.
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://api.service.example:8080/yingbao/api/order/cancel");
									params.addQueryStringParameter(
											"token",
											AppMemberCommon.getInstance()
													.getCurrentMember()
													.getToken());
									params.addQueryStringParameter("orderNo",
											movies.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													if (response
															.getStatus()
															.equals("1")) {
														AppCore.getInstance()
																.toast("取消订单成功!");
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);
													} else if (response
															.getStatus()
															.equals("2")) {
														AppCore.getInstance()
																.toast("与服务器连接超时,请重新登录!");
													} else {
														AppCore.getInstance()
																.toast(response
																		.getMsg());
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.btn_pay:
			Bundle bundle = new Bundle();
			bundle.putSerializable("object", movies);
			// Orders still in the nopay state open PayRarnestActivity; every other state opens
			// PayActivity, and both get the order under "object".
			if(movies.getOrderState().toString().equals(OrderStatus.nopay.toString())){
				AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
			}else {
				AppCore.getInstance().openActivity(PayActivity.class, bundle);
			}
			break;
		case R.id.btn_confirm_receipt:
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要确认收货?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://api.service.example:8080/yingbao/api/order/receipt");
									params.addQueryStringParameter(
											"token",
											AppMemberCommon.getInstance()
													.getCurrentMember()
													.getToken());
									params.addQueryStringParameter("orderNo",
											movies.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													if (response
															.getStatus()
															.equals("1")) {
														// On status "1" this screen is closed through
														// AppCore; any other reply leaves it open and shows
														// a toast.
														AppCore.getInstance()
																.toast("确认收货成功!");
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);

													} else if (response
															.getStatus()
															.equals("2")) {
														AppCore.getInstance()
																.toast("与服务器连接超时,请重新登录!");
													} else {
														AppCore.getInstance()
																.toast(response
																		.getMsg());
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();

			alertDialog.setCancelable(false);
			alertDialog.show();

			break;
		case R.id.btn_comment:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("object", movies);
			AppCore.getInstance().openActivity(CommentActivity.class, bundle2);

			break;
		case R.id.btn_delete:
			// Deleting also needs confirmation; a status "1" reply shows a success toast and
			// closes this screen.
			alertDialog = new AlertDialog.Builder(this)
					.setMessage("\n确定要删除该订单?\n")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://api.service.example:8080/yingbao/api/order/delete");
									params.addQueryStringParameter(
											"token",
											AppMemberCommon.getInstance()
													.getCurrentMember()
													.getToken());
									params.addQueryStringParameter("orderNo",
											movies.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params,
											new ApiHttpUtils.IOAuthCallBack() {
												@Override
												public void getIOAuthCallBack(
														AppResponse response) {
													if (response
															.getStatus()
															.equals("1")) {
														AppCore.getInstance()
																.toast("删除订单成功!");
														AppCore.getInstance()
																.killActivity(
																		OrderMoviesLeaseDetailsActivity.class);
													} else if (response
															.getStatus()
															.equals("2")) {
														AppCore.getInstance()
																.toast("与服务器连接超时,请重新登录!");
													} else {
														AppCore.getInstance()
																.toast(response
																		.getMsg());
													}
												}
											});
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									alertDialog.dismiss();
								}
							}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;

		}
	}
	
}
