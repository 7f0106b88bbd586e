/*
 * Shows the about-us screen, whose header has a share button. It then sends two independent POST
 * requests to Constants.TestMyAboutUs, each carrying the member token and a menuType; one fills
 * tv_content and the other fills tv_phone. Both responses are handled the same way: status "1"
 * parses data as a list and uses the name of its first item, "2" logs the session out, and
 * anything else toasts the server message. Once loaded, the phone text becomes a link that asks
 * for confirmation before placing a call.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GlobalTools;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 *
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.btn_right)
	private Button btn_share;
	/**
	 * Kept as a field so that the dialog's own button handlers can dismiss it.
	 */
	private AlertDialog alertDialog;
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; it closes this screen through AppCore.
		switch (v.getId()) {
		case R.id.btn_back:
			AppCore.getInstance().killActivity(AboutUsActivity.class);
			break;
		}
	}

	
	protected void initHead() {
		setleftBtn();
		setTitle(R.string.about_us);

		// The right header button, which has the same id as btn_share, shows the share UI returned
		// by GlobalTools.showShare().
		Button btn = (Button) findViewById(R.id.btn_right);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalTools.getInstance().showShare().show(AboutUsActivity.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs after super.onCreate, whose setup the header and the view code depend on.
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	protected void initView() {
		//公司简介
		final AboutUsActivity activity = AboutUsActivity.this;
		RequestParams params = new RequestParams(Constants.TestMyAboutUs);
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("menuType", "guanyuwomen");
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				try
				{
					if (appResponse.getStatus().equals("1")) {
						List<AppMenuListResponse> list = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new TypeToken<List<AppMenuListResponse>>() {
						}.getType());
						// An empty list makes get(0) throw; the catch below only prints the error,
						// so the text is left unchanged.
						AppMenuListResponse menu=list.get(0);
						tv_content.setText(menu.getName());
					} else if (appResponse.getStatus().equals("2")) {
						appSessionErrorLogout(activity);
					} else {
						AppCore.getInstance().toast(appResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		//公司电话
		RequestParams params2 = new RequestParams(Constants.TestMyAboutUs);
		params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		// Same endpoint and token as the first request; only the menuType differs, which selects
		// the phone entry.
		params2.addQueryStringParameter("menuType", "toushudianhua");
		ApiHttpUtils.getInstance().doPost(params2, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				try
				{
					if (appResponse.getStatus().equals("1")) {
						List<AppMenuListResponse> list = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new TypeToken<List<AppMenuListResponse>>() {
						}.getType());
						AppMenuListResponse menu=list.get(0);
						tv_phone.setText(menu.getName());
						// The underline marks the number as tappable, and number is captured as
						// final so the click handler can use it.
						tv_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						final String number=menu.getName();
						tv_phone.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Builds a non-cancelable confirmation. Only 确定 starts ACTION_CALL
								// with a tel: URI built from the number, which dials directly and
								// needs the CALL_PHONE permission; 取消 only dismisses the dialog.
								alertDialog = new AlertDialog.Builder(AboutUsActivity.this).
										setMessage("\n确定要拨打客服电话?\n").
										setPositiveButton("确定", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												alertDialog.dismiss();
												Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
												startActivity(intent);
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												alertDialog.dismiss();
											}
										}).create();
								alertDialog.setCancelable(false);
								alertDialog.show();
							}
						});
					} else if (appResponse.getStatus().equals("2")) {
						appSessionErrorLogout(activity);
					} else {
						AppCore.getInstance().toast(appResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Left empty because this screen handles its responses in the request callbacks.
	 */
	@Override
	protected void apiMessage(int api_id) {

	}
}
