/*
 * Shows one transfer record passed in the launching intent under the key "hongbao" and lets the
 * user claim an incoming amount. onCreate wires the back and share buttons, reads the record,
 * fills the avatar, name, remark, phone and amount views, then picks the status text from the
 * amount's sign and the status and chakan codes. In the claimable case, tapping the status posts
 * the bill number to the shoukuan endpoint and, on ret "0", marks the view claimed. Every time a
 * record is shown, a separate post to the updteChakan endpoint is sent and its result is only
 * printed.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IORetCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GlobalTools;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.CircleImageView;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Layout and views are bound through xUtils annotations rather than findViewById, so renaming an
 * id in the layout means changing it here too.
 */
@ContentView(R.layout.activity_zhuanzhangxiangqing)
public class ZhuanZhangXiangQingActivity extends BaseActivity{
	
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	
	/**
	 * Stays null when the intent lacks the extra, in which case no view is filled and no request
	 * is sent.
	 */
	private AppJiaoYiXiangQing appjiaoyixiangqing;
	
	private @ViewInject(R.id.imv_hongbaoxiangqing_touxiang) CircleImageView imv_hongbaoxiangqing_touxiang;
	private @ViewInject(R.id.tv_hongbaoxiangqing_name) TextView tv_hongbaoxiangqing_name;
	private @ViewInject(R.id.tv_hongbaoxiangqing_jiliyu) TextView tv_hongbaoxiangqing_jiliyu;
	private @ViewInject(R.id.tv_hongbaoxiangqing_phone) TextView tv_hongbaoxiangqing_phone;
	private @ViewInject(R.id.tv_hongbaoxiangqing_jine) TextView tv_hongbaoxiangqing_jine;
	private @ViewInject(R.id.tv_hongbaoxiangqing_zhuangtai) TextView tv_hongbaoxiangqing_zhuangtai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalTools.getInstance ().showShare().show(ZhuanZhangXiangQingActivity.this);
			}
		});
		
		appjiaoyixiangqing = (AppJiaoYiXiangQing) getIntent().getSerializableExtra("hongbao");
		
		if(appjiaoyixiangqing != null){
			
			if(!TextUtils.isEmpty(appjiaoyixiangqing.getHeadPath())){
				// A path containing "http" is used as a full URL; anything else is treated as
				// relative and prefixed with the server base, and an empty path leaves the avatar
				// view as the layout set it.
				if(appjiaoyixiangqing.getHeadPath().contains("http")){
					ImageLoaderUtils.getInstance().display(imv_hongbaoxiangqing_touxiang,appjiaoyixiangqing.getHeadPath(), R.drawable.default_member_photo);
				}else{
					ImageLoaderUtils.getInstance().display(imv_hongbaoxiangqing_touxiang,"http://203.0.113.10/"+appjiaoyixiangqing.getHeadPath(), R.drawable.default_member_photo);
				}
			}
			tv_hongbaoxiangqing_name.setText(appjiaoyixiangqing.getName());
			tv_hongbaoxiangqing_jiliyu.setText(appjiaoyixiangqing.getRemark());
			tv_hongbaoxiangqing_phone.setText(appjiaoyixiangqing.getShoutel());
			// The stored amount is scaled to two decimals with half-even rounding, so 12345 shows
			// "123.45  元" and -500 shows "-5.00  元".
			BigDecimal bigdemic = new BigDecimal(appjiaoyixiangqing.getMoney());
			
			// amount is stored in hundredths of a yuan
			tv_hongbaoxiangqing_jine.setText(bigdemic.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN).toString()+"  元");
			

			// Negative amounts show status "0" as pending; otherwise the chakan code decides, and
			// a chakan other than "1" or "2" leaves the status text unchanged.
			if(appjiaoyixiangqing.getMoney() < 0){
				if(appjiaoyixiangqing.getStatus().equals("0")){
					tv_hongbaoxiangqing_zhuangtai.setText("待接收");
				}else{
					if(appjiaoyixiangqing.getChakan().equals("1")){
						tv_hongbaoxiangqing_zhuangtai.setText("已接受");
					}else if(appjiaoyixiangqing.getChakan().equals("2")){
						tv_hongbaoxiangqing_zhuangtai.setText("未接收");
					}
				}
					
			}else{
				
				
				// For non-negative amounts, "2" and "1" are final states shown disabled; any other
				// status, including "0", turns the status view into a claim button.
				if(appjiaoyixiangqing.getStatus().equals("2")){
					tv_hongbaoxiangqing_zhuangtai.setText("已过期");
					tv_hongbaoxiangqing_zhuangtai.setEnabled(false);	
				}else if(appjiaoyixiangqing.getStatus().equals("1")){
					tv_hongbaoxiangqing_zhuangtai.setText("已领取");
					tv_hongbaoxiangqing_zhuangtai.setEnabled(false);	
				}else{
					tv_hongbaoxiangqing_zhuangtai.setText("领取");
					tv_hongbaoxiangqing_zhuangtai.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							RequestParams params = new RequestParams("http://api.example:8080/api/account/shoukuan");
							params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
							params.addQueryStringParameter("billno",appjiaoyixiangqing.getBillno());
							System.out.println(appjiaoyixiangqing.getBillno());
							x.http().post(params, new Callback.CommonCallback<String>() {

								@Override
								public void onCancelled(
										org.xutils.common.Callback.CancelledException arg0) {
									
								}

								@Override
								public void onError(Throwable arg0, boolean arg1) {
									// A failed request only toasts, leaving the status clickable
									// so the user can try again.
									AppCore.getInstance().toast("请求失败");
								}

								@Override
								public void onFinished() {
									
								}

								@Override
								public void onSuccess(String arg0) {
									System.out.println(arg0);
									try {
										JSONObject jsonObject = new JSONObject(arg0);
										// Only ret "0" counts as success; any other ret shows the
										// server's msg, and unparsable JSON is just logged, so the
										// user gets no feedback.
										if(jsonObject.getString("ret").equals("0")){
											AppCore.getInstance().toast("领取成功！");
											tv_hongbaoxiangqing_zhuangtai.setText("已领取");
											tv_hongbaoxiangqing_zhuangtai.setEnabled(false);	
										}else{
											AppCore.getInstance().toast(jsonObject.getString("msg"));
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				}
			}
			
			// Sent on every creation with a record, whichever status branch ran; the reply is
			// printed and never changes the display.
			RequestParams params = new RequestParams("http://api.example:8080/api/account/updteChakan");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("billno", appjiaoyixiangqing.getBillno());
			ApiHttpUtils.getInstance().doPost2(params, new IORetCallBack() {
				
				@Override
				public void getIORetCallBack(AppRespondeRet respond) {
					System.out.println(respond.getRet());
				}
				
			});
		}
		
		
	}
}
