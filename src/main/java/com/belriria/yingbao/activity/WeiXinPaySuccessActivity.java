/*
 * Shows the result of a completed payment: the amount from the payMoney extra and a payment-method
 * label chosen from the payType extra. Its buttons close this screen and, when going home, the
 * order and pay activities too. onDestroy also asks AppCore to close both order-details activities
 * whenever this screen goes away.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_weixinsuccess)
public class WeiXinPaySuccessActivity extends BaseActivity implements View.OnClickListener {
	// 显示支付方式
	@ViewInject(R.id.tv_pay_type)
	private TextView tv_pay_type;

	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	private int pay_type = 1;

	@ViewInject(R.id.btn_back_home)
	private Button btn_back_home;

	@ViewInject(R.id.btn_back)
	private Button btn_back;


	@Event(value = {
			R.id.btn_back,
			R.id.btn_back_home 
	})
	protected void selectOnClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_back:
			AppCore.getInstance().killActivity(WeiXinPaySuccessActivity.class);
		break;

			case R.id.btn_back_home:
				AppCore.getInstance().killActivity(OrderMoviesLeaseActivity.class);
				AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
				AppCore.getInstance().killActivity(OrderShootLeaseActivity.class);
				AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
				AppCore.getInstance().killActivity(PayActivity.class);
				AppCore.getInstance().killActivity(WeiXinPaySuccessActivity.class);
				break;

		
		}
	}

	protected void initHead() {
		this.setleftBtn();
		this.setTitle(R.string.pay_success);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initHead();
		this.initView();

		// This activity is also set as the click listener for both buttons. Its onClick differs
		// from selectOnClick in that btn_back also closes PayActivity.
		btn_back.setOnClickListener(this);
		btn_back_home.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs on every destroy, including a plain back press, so leaving this screen by any path
		// also asks AppCore to close both details screens.
		AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
		AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
	}

	protected void initView() {
		// payType defaults to 1, so a missing extra shows the balance label. Values other than 1
		// to 3 leave the layout's own text in place.
		pay_type = getIntent().getIntExtra("payType", 1);
		// A missing payMoney extra is concatenated as "null".
		tv_price.setText("商品总价：" + getIntent().getStringExtra("payMoney")
				+ "元");
		switch (pay_type) {
			// 支付类型（1：余额支付，2：支付宝支付，3：微信支付）
			case 1:
				tv_pay_type.setText("余额支付");
				break;
			case 2:
				tv_pay_type.setText("支付宝支付");
				break;
			case 3:
				tv_pay_type.setText("微信支付");
				break;
			default:
				break;
		}
	}

	@Override
	protected void apiMessage(int arg) {
		// Nothing is handled here; every code falls to default.
		switch (arg) {

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// 返回上一层
			case R.id.btn_back:
				AppCore.getInstance().killActivity(PayActivity.class);
				AppCore.getInstance().killActivity(WeiXinPaySuccessActivity.class);
				break;
			case R.id.btn_back_home:
				AppCore.getInstance().killActivity(OrderMoviesLeaseActivity.class);
				AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
				AppCore.getInstance().killActivity(OrderShootLeaseActivity.class);
				AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
				AppCore.getInstance().killActivity(PayActivity.class);
				AppCore.getInstance().killActivity(WeiXinPaySuccessActivity.class);
				break;
			default:
			break;
		}
	}

}
