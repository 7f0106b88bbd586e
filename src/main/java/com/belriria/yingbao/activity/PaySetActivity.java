/*
 * Payment settings screen with two rows, both leading to YanZhengMiBaoActivity. On every resume it
 * sends two token-authenticated requests: one asks whether a payment password exists and sets the
 * label text, and the other asks whether password payment is on and sets the status icon. Each
 * reply is handled in its own callback, so neither uses apiMessage. Refreshing in onResume means
 * the screen shows current values after returning from the verification flow.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import org.xutils.view.annotation.ViewInject;

/*
 * 支付设置
 */
@ContentView(R.layout.activity_pay_set)
public class PaySetActivity extends BaseActivity implements View.OnClickListener {
	private String myphone;
	@ViewInject(R.id.ll_1)
	private LinearLayout ll_1;
	@ViewInject(R.id.ll_2)
	private LinearLayout ll_2;

	@ViewInject(R.id.iv_pay_status)
	private ImageView iv_pay_status;
	/**
	 * Holds "N" until getAccountPwdFlag gets a reply with status "1", then holds the server's
	 * data.
	 */
	private String isOpenPasswordPay="N";
	@ViewInject(R.id.tv_text)
	private TextView tv_text;
	/**
	 * Likewise "N" until isSetAccountPwd succeeds.
	 */
	private String isSetPassword = "N";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
	}

	protected void initHead() {
		setleftBtn();
		setTitle(getResources().getString(R.string.pay_set));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so changes made on the screens opened from here show
		// when the user comes back.
		isSetAccountPwd();
		getAccountPwdFlag();
	}
	
	// 检查支付密码是否已经设置
	private void isSetAccountPwd() {
		RequestParams rParams = new RequestParams("http://api.rental.example:8080/app/api/account/isSetAccountPwd");
		rParams.addQueryStringParameter("token",
				AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(rParams,
				new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						try {
							// Status "1" carries the flag in data; only "Y" counts as set, and any
							// other value, null included, shows "未设置".
							if (appResponse.getStatus().equals("1")) {
								isSetPassword = appResponse.getData();
								if ("Y".equals(isSetPassword)) {
									tv_text.setText("修改");
								}else {
									tv_text.setText("未设置");
								}
							} else if (appResponse.getStatus().equals("2")) {// Session失效
								appSessionErrorLogout(PaySetActivity.this);
							} else {
								AppCore.getInstance().toast(
										appResponse.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 查询是否开启密码支付
	private void getAccountPwdFlag() {
		RequestParams rParams = new RequestParams(
				"http://api.rental.example:8080/app/api/account/getAccountPwdFlag");
		rParams.addQueryStringParameter(
				"token",
				AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(rParams,
				new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						try {
							if (appResponse.getStatus().equals("1")) {
								isOpenPasswordPay = appResponse.getData();
								// Only "Y" shows the "on" icon; every other value shows "off".
								if ("Y".equals(isOpenPasswordPay)) {
									iv_pay_status.setImageResource(R.drawable.icon_pay_status_on);
								}else {
									iv_pay_status.setImageResource(R.drawable.icon_pay_status_off);
								}
							} else if (appResponse.getStatus().equals("2")) {// Session失效
								appSessionErrorLogout(PaySetActivity.this);
							} else {
								AppCore.getInstance().toast(appResponse.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void initView() {
		myphone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void apiMessage(int what) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row 1 opens the verification screen with no extras.
		case R.id.ll_1:
			AppCore.getInstance().openActivity(YanZhengMiBaoActivity.class);
			break;
		case R.id.ll_2:
			Intent intent=new Intent();
			intent.setClass(PaySetActivity.this, YanZhengMiBaoActivity.class);
			// Row 2 opens the same screen with flag=true so that screen can tell the two entries
			// apart.
			intent.putExtra("flag", true);
			AppCore.getInstance().openActivity(intent);
			break;

		default:
			break;
		}

	}

}
