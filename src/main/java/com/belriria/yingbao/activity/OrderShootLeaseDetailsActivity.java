/*
 * Shows the details of one lease order that arrives as a serialized intent extra, and lets the
 * user cancel, pay, confirm, comment on or delete it, or phone the shop. onCreate fills the views
 * from that order in initView, which also requests the shop record and, when a payer account
 * number is present, tells the server the order was viewed. The shop reply arrives in apiMessage
 * and supplies the phone number that the dial dialog later reads. Clicks reach either
 * mainChangeClick, bound through xUtils annotations, or onClick, set directly in onCreate. Each
 * confirm dialog posts the member token and order number and closes this screen on status "1".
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppOrderListResponse;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.enums.OrderStatus;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_shoot_lease_details)
public class OrderShootLeaseDetailsActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.btn_back)
	private TextView btn_back;
	@ViewInject(R.id.iv_image)
	private ImageView iv_image;
	@ViewInject(R.id.tv_order_no)
	private TextView tv_order_no;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_nameqqq)
	private TextView tv_nameqqq;
	@ViewInject(R.id.iv_imageqqq)
	private ImageView iv_imageqqq;
	@ViewInject(R.id.tv_priceqqq)
	private TextView tv_priceqqq;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.btn_cancel)
	private TextView btn_cancel;
	@ViewInject(R.id.btn_pay)
	private TextView btn_pay;
	@ViewInject(R.id.btn_comment)
	private TextView btn_comment;
	@ViewInject(R.id.btn_delete)
	private TextView btn_delete;
	@ViewInject(R.id.btn_confirm_receipt)
	private TextView btn_confirm_receipt;
	@ViewInject(R.id.iv_shop_img)
	private ImageView iv_shop_img;
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.tv_lookinfo)
	private TextView tv_lookinfo;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	/**
	 * Shop record parsed from the reply handled in apiMessage; it stays null until that reply
	 * succeeds.
	 */
	private Shop shop;
	@ViewInject(R.id.tv_price2)
	private TextView tv_price2;
	@ViewInject(R.id.ll_bg)
	private LinearLayout ll_bg;
	@ViewInject(R.id.ll_daifu)
	private LinearLayout ll_daifu;
	@ViewInject(R.id.tv_daifu_name)
	private TextView tv_daifu_name;
	@ViewInject(R.id.tv_daifu_zhanghao)
	private TextView tv_daifu_zhanghao;

	/**
	 * The order shown on this screen, read from the "object" extra in initView and passed on
	 * unchanged to the pay and comment screens.
	 */
	private AppOrderListResponse shoot;
	/**
	 * Holds whichever confirm dialog was opened last, because each dialog's button listeners
	 * dismiss it through this field rather than through the DialogInterface they receive.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHead sets the title and left button before initView fills the body and starts the
		// network requests.
		initHead();
		initView();
		// Each tap builds and shows a new full-screen popup with the transaction description page
		// for this order's product.
		tv_lookinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopupWindows3(OrderShootLeaseDetailsActivity.this, tv_lookinfo);
			}
		});
		// A View keeps only one click listener, so for these six views the handler set last wins
		// between this Activity's onClick and the annotated mainChangeClick; btn_back is not
		// registered here.
		btn_cancel.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_confirm_receipt.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
	}

	/**
	 * Annotation-bound click handler, routed by view id; it covers the same actions as onClick,
	 * but the pay and confirm cases differ (see those cases).
	 */
	@Event({R.id.ll_phone, R.id.btn_confirm_receipt, R.id.btn_pay, R.id.btn_back, R.id.btn_delete, R.id.btn_cancel, R.id.btn_comment})
	public void mainChangeClick(View view) {
		switch (view.getId()) {
		case R.id.ll_phone:
			// The number is read when the row is tapped, so it is whatever apiMessage last put
			// into tv_phone, or the layout's text if the shop reply has not arrived.
			final String number = tv_phone.getText().toString();
			alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							// 用intent启动拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
							// ACTION_CALL places the call without showing the dialer, which needs
							// the CALL_PHONE permission; without it startActivity throws a
							// SecurityException.
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}
					})
					.create();
			// Not cancelable, so only the two buttons close the dialog and both pass through the
			// alertDialog field.
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;

		case R.id.btn_back:
			AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
			break;
		case R.id.btn_cancel:
			// The prompt warns that the deposit is not refunded when the order is cancelled.
			alertDialog = new AlertDialog.Builder(this).setMessage("\n取消定金不退，确定要取消?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/cancel");
							// getCurrentMember must return a logged-in member here, otherwise
							// building the request throws before anything is sent.
							params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
							params.addQueryStringParameter("orderNo", shoot.getOrderNo());
							ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(AppResponse appResponse) {
									// Status "1" means success and closes this screen, "2" means
									// the session has expired and only shows a toast asking the
									// user to log in again, and anything else shows the server's
									// own message.
									if (appResponse.getStatus().equals("1")) {
										AppCore.getInstance().toast("取消订单成功!");
										AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
										AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
									} else if (appResponse.getStatus().equals("2")) {
										AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
									} else {
										AppCore.getInstance().toast(appResponse.getMsg());
									}
								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}
					})
					.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		// This route always opens PayActivity, whatever the order state; onClick instead sends
		// unpaid orders to the deposit screen.
		case R.id.btn_pay:
			Bundle bundle = new Bundle();
			bundle.putSerializable("object", shoot);
			AppCore.getInstance().openActivity(PayActivity.class, bundle);
			break;
		case R.id.btn_confirm_receipt:
			// This route asks the user to confirm use of the order; onClick's version asks them to
			// confirm receipt but posts to the same receipt endpoint.
			alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要确认使用?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/receipt");
							params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
							params.addQueryStringParameter("orderNo", shoot.getOrderNo());
							ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(AppResponse appResponse) {
									if (appResponse.getStatus().equals("1")) {
										AppCore.getInstance().toast("确认使用成功!");
										AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
										AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
									} else if (appResponse.getStatus().equals("2")) {
										AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
									} else {
										AppCore.getInstance().toast(appResponse.getMsg());
									}
								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}
					})
					.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		// The comment screen gets the same serialized order object under the "object" key.
		case R.id.btn_comment:
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("object", shoot);
			AppCore.getInstance().openActivity(CommentActivity.class, bundle2);
			break;
		case R.id.btn_delete:
			alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要删除该订单?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
							RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/delete");
							params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
							params.addQueryStringParameter("orderNo", shoot.getOrderNo());
							ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
								@Override
								public void getIOAuthCallBack(AppResponse appResponse) {
									if (appResponse.getStatus().equals("1")) {
										AppCore.getInstance().toast("删除订单成功!");
										AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
										AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
									} else if (appResponse.getStatus().equals("2")) {
										AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
									} else {
										AppCore.getInstance().toast(appResponse.getMsg());
									}
								}
							});
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							alertDialog.dismiss();
						}
					})
					.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the order-details title and the header's left button through BaseActivity.
	 */
	protected void initHead() {
		setTitle(R.string.order_details);
		setleftBtn();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		try {
			AppCore.getInstance().loadDataProgressDialogShow(this);
			shoot = (AppOrderListResponse) getIntent().getSerializableExtra("object");

			ImageLoaderUtils.getInstance().display(iv_imageqqq, shoot.getMemberHeadPath(), R.drawable.pic_tu_two);

			tv_nameqqq.setText(shoot.getMemberName());
			tv_priceqqq.setText(shoot.getRealPrice() + "元");

			shoot.getOrderState();
			// Rewrites the receipt wording in the state's display name to usage wording, because a
			// lease order is used rather than received.
			tv_status.setText("订单状态：" + shoot.getOrderState().getChName().toString().replace("收货", "使用"));

			// The large image and its zoom popup use the member head path, the same image shown in
			// iv_imageqqq but with a different placeholder.
			ImageLoaderUtils.getInstance().display(iv_image, shoot.getMemberHeadPath(), R.drawable.default_img);
			iv_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ImagePopupWindow2(OrderShootLeaseDetailsActivity.this, iv_image, shoot.getMemberHeadPath());
				}
			});

			ImageLoaderUtils.getInstance().display(iv_shop_img, shoot.getLogoPath(), R.drawable.default_img);
			iv_shop_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ImagePopupWindow2(OrderShootLeaseDetailsActivity.this, iv_shop_img, shoot.getLogoPath());
				}
			});

			tv_name.setText(shoot.getMemberName());
			tv_order_no.setText("订单编号：" + shoot.getOrderNo());
			tv_shop_name.setText(shoot.getShopName());
			tv_price.setText("￥" + shoot.getRealPrice().toString());
			tv_date.setText("租赁日期：" + shoot.getLeaseTime());
			tv_address.setText("地址：" + shoot.getAddress());

			// The payer block is shown only when daifustatus is exactly "1"; null, empty or any
			// other value hides it.
			if (!TextUtils.isEmpty(shoot.getDaifustatus())) {
				if (shoot.getDaifustatus().equals("1")) {
					ll_daifu.setVisibility(View.VISIBLE);
					tv_daifu_name.setText(shoot.getDaifuname());
					tv_daifu_zhanghao.setText(shoot.getDaifuno());
				} else {
					ll_daifu.setVisibility(View.GONE);
				}
			} else {
				ll_daifu.setVisibility(View.GONE);
			}

			// The reply is expected in apiMessage under namespace 1029, where the loading dialog
			// shown above is hidden.
			getShopData(shoot.getShopNo());

			// Called last so that it runs only after all views were filled without throwing.
			updteChakan();
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().progressDialogHide();
		}
	}

	/**
	 * Sends the view notice only when the order has a payer account number; an empty or null
	 * number sends nothing.
	 */
	private void updteChakan() {
		if (!TextUtils.isEmpty(shoot.getDaifuno())) {
			RequestParams requestParams = new RequestParams("http://api.example:8080/yingbao/api/order/updatechakan");
			requestParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			// The key is spelled "orderno" here, unlike the "orderNo" key used by the cancel,
			// receipt and delete requests.
			requestParams.addQueryStringParameter("orderno", shoot.getOrderNo());
			ApiHttpUtils.getInstance().doPost2(requestParams, new ApiHttpUtils.IORetCallBack() {
				@Override
				public void getIORetCallBack(AppRespondeRet appRespondeRet) {
					// The ret value is only printed, so a failed notice changes nothing on screen.
					System.out.println(appRespondeRet.getRet());
				}
			});
		}
	}

	/**
	 * Full-screen popup that loads the product's description page in its own WebView, with two
	 * buttons that both dismiss it.
	 */
	public class PopupWindows3 extends PopupWindow {
		@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
		public PopupWindows3(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A non-null background together with focusable and outside-touchable lets the back
			// key and touches outside the content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup is shown before its children are wired up; the listeners and URL set below
			// still take effect because they act on the same inflated view.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			Button btn_left = (Button) view.findViewById(R.id.btn_left);
			TextView app_title_context = (TextView) view.findViewById(R.id.app_title_context);
			app_title_context.setText("交易说明");

			WebView webview = (WebView) view.findViewById(R.id.webview);

			webview.getSettings().setJavaScriptEnabled(true);// 支持javascript
			// Returning true after loading the URL keeps followed links inside this WebView
			// instead of handing them to another app.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			// The page is keyed by the order's product number, read from the outer Activity's
			// shoot field.
			webview.loadUrl("http://api.example:8080/yingbao/wap/packetDetail?packetNo=" + shoot.getProductNo());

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
	protected void apiMessage(int namespace) {
		switch (namespace) {
			case 1029:
				try {
					AppCore.getInstance().loadDataProgressDialogHide();
					// Status "1" parses the data into a Shop and shows its telephone, "2" logs the
					// session out, and anything else shows the server message in an error tip.
					if (appApiResponse.getStatus().equals("1")) {
						shop = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Shop.class);

						tv_phone.setText(shop.getTelephone());
					} else if (appApiResponse.getStatus().equals("2")) {
						appSessionErrorLogout(OrderShootLeaseDetailsActivity.this);
					} else {
						AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_phone:
				final String number = tv_phone.getText().toString();
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打商家电话?\n")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								// 用intent启动拨打电话
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}
						})
						.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;

			case R.id.btn_back:
				AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
				break;
			case R.id.btn_cancel:
				alertDialog = new AlertDialog.Builder(this).setMessage("\n取消定金不退，确定要取消?\n")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/cancel");
								params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
								params.addQueryStringParameter("orderNo", shoot.getOrderNo());
								ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
									@Override
									public void getIOAuthCallBack(AppResponse appResponse) {
										if (appResponse.getStatus().equals("1")) {
											AppCore.getInstance().toast("取消订单成功!");
											AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
										} else if (appResponse.getStatus().equals("2")) {
											AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
										} else {
											AppCore.getInstance().toast(appResponse.getMsg());
										}
									}
								});
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}
						})
						.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			case R.id.btn_pay:
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", shoot);
				// Order states are compared by their string forms; a nopay order opens the deposit
				// screen, and every other state opens the full payment screen.
				if (shoot.getOrderState().toString().equals(OrderStatus.nopay.toString())) {//未付订金,跳转定金页
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else {
					AppCore.getInstance().openActivity(PayActivity.class, bundle);
				}
				break;
			case R.id.btn_confirm_receipt:
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要确认收货?\n")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/receipt");
								params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
								params.addQueryStringParameter("orderNo", shoot.getOrderNo());
								ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
									@Override
									public void getIOAuthCallBack(AppResponse appResponse) {
										if (appResponse.getStatus().equals("1")) {
											AppCore.getInstance().toast("确认收货成功!");
											AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
											AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
										} else if (appResponse.getStatus().equals("2")) {
											AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
										} else {
											AppCore.getInstance().toast(appResponse.getMsg());
										}
									}
								});
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}
						})
						.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			case R.id.btn_comment:
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("object", shoot);
				AppCore.getInstance().openActivity(CommentActivity.class, bundle2);
				break;
			case R.id.btn_delete:
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要删除该订单?\n")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/order/delete");
								params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
								params.addQueryStringParameter("orderNo", shoot.getOrderNo());
								ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
									@Override
									public void getIOAuthCallBack(AppResponse appResponse) {
										if (appResponse.getStatus().equals("1")) {
											AppCore.getInstance().toast("删除订单成功!");
											AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
										} else if (appResponse.getStatus().equals("2")) {
											AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
										} else {
											AppCore.getInstance().toast(appResponse.getMsg());
										}
									}
								});
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}
						})
						.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			default:
				break;
		}
	}
}
