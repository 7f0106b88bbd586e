/*
 * Shows one red-packet transaction passed in as the serializable extra "hongbao": avatar, name,
 * remark, amount and a status label. The sign of the amount decides which status fields drive the
 * label. Only a non-negative packet that is neither expired nor claimed gets a clickable label;
 * that label posts a claim request and disables itself on success. Whenever the extra is present
 * and a token exists, a second request reports the item as viewed, separate from any claim.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GlobalTools;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.CircleImageView;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_hongbaoxiangqing)
public class HongBaoXiangQingActivity extends BaseActivity {
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.imv_hongbaoxiangqing_touxiang)
	private CircleImageView imv_hongbaoxiangqing_touxiang;
	@ViewInject(R.id.tv_hongbaoxiangqing_name)
	private TextView tv_hongbaoxiangqing_name;
	@ViewInject(R.id.tv_hongbaoxiangqing_jiliyu)
	private TextView tv_hongbaoxiangqing_jiliyu;
	@ViewInject(R.id.tv_hongbaoxiangqing_jine)
	private TextView tv_hongbaoxiangqing_jine;
	@ViewInject(R.id.tv_hongbaoxiangqing_zhuangtai)
	private TextView tv_hongbaoxiangqing_zhuangtai;

	private AppJiaoYiXiangQing appjiaoyixiangqing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalTools.getInstance().showShare()
						.show(HongBaoXiangQingActivity.this);
			}
		});
		// Without this extra nothing below runs, so the layout's default texts stay and no viewed
		// report is sent.
		appjiaoyixiangqing = (AppJiaoYiXiangQing) getIntent()
				.getSerializableExtra("hongbao");
		if (appjiaoyixiangqing != null) {
			if (!TextUtils.isEmpty(appjiaoyixiangqing.getHeadPath())) {

				// A path that already contains "http" is used as-is; any other path is treated as
				// relative and prefixed with the fixed image host. An empty path skips loading
				// altogether.
				if (appjiaoyixiangqing.getHeadPath().contains("http")) {
					ImageLoaderUtils.getInstance().display(
							imv_hongbaoxiangqing_touxiang,
							appjiaoyixiangqing.getHeadPath(),
							R.drawable.default_member_photo);
				} else {
					ImageLoaderUtils.getInstance().display(
							imv_hongbaoxiangqing_touxiang,
							"http://203.0.113.1/"
									+ appjiaoyixiangqing.getHeadPath(),
							R.drawable.default_member_photo);
				}
			}
			tv_hongbaoxiangqing_name.setText(appjiaoyixiangqing.getName());
			tv_hongbaoxiangqing_jiliyu.setText(appjiaoyixiangqing.getRemark());
			// Money is held in hundredths; dividing by 100 at scale 2 turns 1234 into "12.34  元"
			// and -500 into "-5.00  元".
			BigDecimal bd = new BigDecimal(appjiaoyixiangqing.getMoney());
			tv_hongbaoxiangqing_jine.setText(bd
					.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN)
					.toString() + "  元");
			// A negative amount checks status "0" first and otherwise the chakan field: "1" shows
			// accepted and "2" shows not received. Any other chakan value leaves the label as the
			// layout set it.
			if (appjiaoyixiangqing.getMoney() < 0) {
				if (appjiaoyixiangqing.getStatus().equals("0")) {
					tv_hongbaoxiangqing_zhuangtai.setText("待接收");
				} else if (appjiaoyixiangqing.getChakan().equals("1")) {
					tv_hongbaoxiangqing_zhuangtai.setText("已接受");
				} else if (appjiaoyixiangqing.getChakan().equals("2")) {
					tv_hongbaoxiangqing_zhuangtai.setText("未接收");

				}

			} else {
				// For zero or positive amounts, status "2" means expired and "1" means claimed;
				// both are disabled and get no listener, so only the remaining statuses can start
				// a claim.
				if (appjiaoyixiangqing.getStatus().equals("2")) {
					tv_hongbaoxiangqing_zhuangtai.setText("已过期");
					tv_hongbaoxiangqing_zhuangtai.setEnabled(false);

				} else if (appjiaoyixiangqing.getStatus().equals("1")) {
					tv_hongbaoxiangqing_zhuangtai.setText("已领取");
					tv_hongbaoxiangqing_zhuangtai.setEnabled(false);
				} else {
					tv_hongbaoxiangqing_zhuangtai.setText("领取");
					tv_hongbaoxiangqing_zhuangtai.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The token is checked at click time rather than when the screen is
							// created.
							if (TextUtils
									.isEmpty(AppMemberCommon.getInstance()
											.getCurrentMember().getToken())) {
								AppCore.getInstance().toast("请登录");
							} else {
								RequestParams params = new RequestParams(
										"http://api.example:8080"
												+ "/yingbao/api/account/shoukuan");
								params.addQueryStringParameter(
										"token",
										AppMemberCommon.getInstance()
												.getCurrentMember().getToken());
								// The claim is keyed by billno, the same value the viewed report
								// below sends.
								params.addQueryStringParameter("billno",
										appjiaoyixiangqing.getBillno());
								System.out.println(appjiaoyixiangqing
										.getBillno());
								x.http().post(params, new CommonCallback<String>() {

									@Override
									public void onCancelled(
											CancelledException arg0) {

									}

									@Override
									public void onError(Throwable arg0,
											boolean arg1) {
										AppCore.getInstance().toast(
												"请求失败");
									}

									@Override
									public void onFinished() {

									}

									@Override
									public void onSuccess(String arg0) {
										System.out.println(arg0);
										try {
											JSONObject ret = new JSONObject(
													arg0);
											// Only ret equal to "0" counts as success. The label
											// then switches to the claimed text and is disabled,
											// and because a disabled view no longer delivers
											// clicks, the claim cannot be resent from this screen.
											// Any other code shows the server's msg.
											if (ret.getString("ret").equals("0")) {
												AppCore.getInstance().toast(
														"领取成功！");
												tv_hongbaoxiangqing_zhuangtai
														.setText("已领取");
												tv_hongbaoxiangqing_zhuangtai
														.setEnabled(false);

											} else {
												AppCore.getInstance().toast(
														ret.getString("msg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
											AppCore.getInstance().toast(
													"请求失败");
										}
									}

								});
							}
						}
					});
				}
			}
			// Runs on every open that has an extra, after the label is set up and before any
			// claim, whatever the amount or status; the result is only printed.
			if (TextUtils.isEmpty(AppMemberCommon.getInstance()
					.getCurrentMember().getToken())) {
				AppCore.getInstance().toast("请登录");
			} else {
				RequestParams params = new RequestParams("http://api.example:8080"
						+ "/yingbao/api/account/updteChakan");
				params.addQueryStringParameter("token",
						AppMemberCommon.getInstance().getCurrentMember()
								.getToken());
				params.addQueryStringParameter("billno",
						appjiaoyixiangqing.getBillno());
				ApiHttpUtils.getInstance().doPost2(params,
						new ApiHttpUtils.IORetCallBack() {

							@Override
							public void getIORetCallBack(
									AppRespondeRet appRespondeRet) {
								System.out.println(appRespondeRet.getRet());
							}

						});
			}
		}
	}

}
