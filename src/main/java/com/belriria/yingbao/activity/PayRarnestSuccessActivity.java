/*
 * Final screen after a rental deposit is paid. initView reads the total price and deposit from the
 * launching Intent and shows them, then may send up to two cart-clearing requests whose data comes
 * from Intent extras. The deleteList reply is stored in appApiResponse and handled by apiMessage
 * through message 1032; the deleteEquipment reply is ignored. The phone row offers a confirm
 * dialog that places a call. The back and home buttons, onCreate and onDestroy each close sets of
 * earlier screens through AppCore.killActivity, so the shopping and ordering screens do not stay
 * behind this one.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/*
 * 影视租赁支付成功页面
 */

@ContentView(R.layout.activity_add_movies_order_success)
public class PayRarnestSuccessActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	/**
	 * Shared by both click handlers; the dialog button listeners dismiss the dialog through this
	 * field, so it must be assigned before the dialog is shown.
	 */
	private AlertDialog alertDialog;

	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	
	/**
	 * Raw Intent extras, kept only to build the price line in initView.
	 */
	private String total_price,earnest_money;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	/**
	 * Runs for the phone row and both buttons; onClick below has the same three branches, so a
	 * change here needs the same change there.
	 */
	@Event(value={R.id.ll_phone,R.id.btn_back,R.id.btn_back_home})
	protected void selectOnClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			// The number is read from the tapped row's second child (index 1), so the layout must
			// keep the phone TextView at that position inside ll_phone.
			final String number = ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
			alertDialog = new AlertDialog.Builder(PayRarnestSuccessActivity.this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							// ACTION_CALL dials at once instead of opening the dialer, which needs
							// the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).create();
			// Not cancelable, so only the two buttons close the dialog.
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		// Back closes the payment screen, both order-detail screens and this screen.
		case R.id.btn_back:
			AppCore.getInstance().killActivity(PayRarnestActivity.class);
			AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(PayRarnestSuccessActivity.class);
			break;
		// Home closes every screen of the movie and shoot shop flows plus search, payment and this
		// screen.
		case R.id.btn_back_home:
			AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
			AppCore.getInstance().killActivity(MoviesPacketListActivity.class);
			AppCore.getInstance().killActivity(MoviesLeaseActivity.class);
			AppCore.getInstance().killActivity(MoviesShopActivity.class);
			AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(MoviesSingleEquipmentsActivity.class);
			AppCore.getInstance().killActivity(ShootShopActivity.class);
			AppCore.getInstance().killActivity(ShootLeaseCategoryActivity.class);
			AppCore.getInstance().killActivity(ShootLeaseListActivity.class);
			AppCore.getInstance().killActivity(PayRarnestActivity.class);
			AppCore.getInstance().killActivity(SearchActivity.class);
			AppCore.getInstance().killActivity(PayRarnestSuccessActivity.class);
			break;
		}
	}

	protected void initHead() {
		setleftBtn();
		setTitle(R.string.pay_success);
	}
	
	private String shopCarNoStrings,delete_cart_optional;
	
	/**
	 * Order matters: the extras must be read before the cart requests, because deleteCars reads
	 * shopCarNoStrings from the field.
	 */
	protected void initView() {
		total_price = getIntent().getStringExtra("total_price");
		earnest_money = getIntent().getStringExtra("earnest_money");
		// Plain concatenation: total_price "500" and earnest_money "100" give
		// "商品总价:500元（已付定金100元）"; a missing extra appears as the text "null".
		tv_price.setText("商品总价:"+total_price+"元（已付定金"+earnest_money+"元）");
		shopCarNoStrings = getIntent().getStringExtra("shopCarNoStrings");
		delete_cart_optional = getIntent().getStringExtra("delete_cart_optional");
		
		// The cart list is deleted only when the extra is present and not empty.
		if(shopCarNoStrings!=null && !shopCarNoStrings.equals("")){
			deleteCars();
		}
		
		// Only the exact string "true" triggers this request; any other value or a missing extra
		// skips it.
		if(delete_cart_optional!=null && delete_cart_optional.equals("true")){
			RequestParams rParams = new RequestParams("http://api.rental.example:8080/app/api/shopCar/deleteEquipment");
			rParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			// The reply is ignored, so a failure here shows nothing to the user.
			ApiHttpUtils.getInstance().doPost(rParams, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
				}
			});
		}
		
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		ll_phone.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		findViewById(R.id.btn_back_home).setOnClickListener(this);
		// Closes the package, single-item and shoot shop screens as soon as this screen opens, so
		// Back from here does not return to them.
		AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
		AppCore.getInstance().killActivity(CarMoviesPackage2Activity.class);
		AppCore.getInstance().killActivity(MoviesSingleActivity.class);
		AppCore.getInstance().killActivity(MoviesSingle2Activity.class);
		AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
		AppCore.getInstance().killActivity(ShootShopActivity.class);
	}
	
	/*
	 * 删除购物车
	 */
	private void deleteCars() {
		// Sends the login token and the cart numbers string from the Intent.
		RequestParams rParams = new RequestParams("http://api.rental.example:8080/app/api/shopCar/deleteList");
		rParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		rParams.addQueryStringParameter("shopCarNoString", shopCarNoStrings);
		ApiHttpUtils.getInstance().doPost(rParams, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// The reply is kept in the shared appApiResponse field, and message 1032 is the
				// code apiMessage switches on to read it.
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1032);
			}
		});
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1032:
			try {
				AppCore.getInstance().progressDialogHide();
				// Status "1" needs no action, "2" means the session ended and logs out, and any
				// other status shows the server message.
				if (appApiResponse.getStatus().equals("1")) {//成功
					
				}else if (appApiResponse.getStatus().equals("2")) {//Session失效
					appSessionErrorLogout(PayRarnestSuccessActivity.this);
				}else {
					AppCore.getInstance().openErrorTip(PayRarnestSuccessActivity.this, appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().toast(getString(R.string.app_exception));
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closing the order-detail screens here means they are also removed when this screen is
		// finished by the system or by Back.
		super.onDestroy();
		AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
		AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
	}

	/**
	 * Listener set in onCreate for the phone row and both buttons; keep it in step with
	 * selectOnClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			final String number = ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
			alertDialog = new AlertDialog.Builder(PayRarnestSuccessActivity.this)
					.setMessage("\n确定要拨打商家电话?\n")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		case R.id.btn_back:
			AppCore.getInstance().killActivity(PayRarnestActivity.class);
			AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(PayRarnestSuccessActivity.class);
			break;
		case R.id.btn_back_home:
			AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
			AppCore.getInstance().killActivity(MoviesPacketListActivity.class);
			AppCore.getInstance().killActivity(MoviesLeaseActivity.class);
			AppCore.getInstance().killActivity(MoviesShopActivity.class);
			AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
			AppCore.getInstance().killActivity(MoviesSingleEquipmentsActivity.class);
			AppCore.getInstance().killActivity(ShootShopActivity.class);
			AppCore.getInstance().killActivity(ShootLeaseCategoryActivity.class);
			AppCore.getInstance().killActivity(ShootLeaseListActivity.class);
			AppCore.getInstance().killActivity(PayRarnestActivity.class);
			AppCore.getInstance().killActivity(SearchActivity.class);
			AppCore.getInstance().killActivity(PayRarnestSuccessActivity.class);
			break;
		}
	}
}
