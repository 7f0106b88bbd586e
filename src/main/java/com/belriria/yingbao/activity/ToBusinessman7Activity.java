/*
 * Shows the merchant back-office instructions, login address and account for the phone saved under
 * "ruzhuphone", and lets the user start the entry flow again. initView posts reCallShopIn and
 * fills the three text views straight from the callback rather than through apiMessage. The agree
 * button asks for confirmation. Confirming clears the saved phone, opens ToBusinessman1Activity
 * and closes this screen.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppReCallShopInResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *商家入驻7
 */
@ContentView(R.layout.activity_to_businessman7)
public class ToBusinessman7Activity extends BaseActivity{

	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	@ViewInject(R.id.tv_user)
	private TextView tv_user;
	
	@ViewInject(R.id.tv_url)
	private TextView tv_url;
	
	@ViewInject(R.id.btn_agree)
	private Button btn_agree;

	/**
	 * Kept in a field so the button listeners, created before create() returns the dialog, can
	 * still dismiss it when pressed.
	 */
	private AlertDialog alertDialog;
	@Event(value = {
		R.id.btn_back,
		R.id.btn_agree
	})
	private void selectOnClick(View view){
		switch (view.getId()) {
		
			case R.id.btn_back:
				AppCore.getInstance().killActivity(ToBusinessman7Activity.class);
				break;

			case R.id.btn_agree:
				
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定再次入驻?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
						
						// Clears the saved phone before the flow restarts at step 1.
						AppSetting.getInstance().putString("ruzhuphone", null);
						
						AppCore.getInstance().openActivity(ToBusinessman1Activity.class);
						
						AppCore.getInstance().killActivity(ToBusinessman7Activity.class);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
					}
				}).create();

				// Not cancelable, so the back key and outside touches leave it open and only its
				// two buttons close it.
				alertDialog.setCancelable(false);
				alertDialog.show();
				
				break;
		}
		
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	protected void initHead() {
			this.setTitle(R.string.to_business_7);
	}

	
	protected void initView() {
		//回传请求线上地址
		String rphone = AppSetting.getInstance().getString("ruzhuphone", "");
		RequestParams params = new RequestParams(
				"http://api.example:8080/app/api/shop/reCallShopIn");
		params.addQueryStringParameter("mobileNo", rphone);
		
		final Context context = this;
		
		ApiHttpUtils.getInstance().doPost(params,new ApiHttpUtils.IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appApiResponse) {
						try {
							// Status "1" fills the texts from AppReCallShopInResponse, "2" logs
							// the session out, and any other status toasts the server message. A
							// parse or null failure shows a generic retry toast.
							if (appApiResponse.getStatus().equals("1")) {//请求成功，结果正确
								AppReCallShopInResponse retCallResponse = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), AppReCallShopInResponse.class);
								tv_content.setText(retCallResponse.getInstructions());
								tv_url.setText("后台登录地址："+retCallResponse.getLoginUrl());
								tv_user.setText("后台登录帐号："+retCallResponse.getLoginName());
							} else if (appApiResponse.getStatus().equals("2")) {
								appSessionErrorLogout(context);
							} else {
								AppCore.getInstance().toast(appApiResponse.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							AppCore.getInstance().toast("数据获取失败，请稍后重试");
						}
					}
				});
	}
	
	
	@Override
	protected void apiMessage(int arg) {
		// No handler messages arrive here, since the request in initView is handled inside its own
		// callback.
		switch (arg) {

			default:
				break;
		}
	}
	
}
