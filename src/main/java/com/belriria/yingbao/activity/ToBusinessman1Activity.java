/*
 * Shows the merchant-entry agreement text, fetched from the menu list service with menuType
 * "shopInProtocol" and the member's token. The first entry's name is placed in tv_content.
 * Agreeing opens ToBusinessman2Activity and closes this screen; declining only closes it. initView
 * sends the request before initHead sets the title and wires both buttons.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家入住1
 */
@ContentView(R.layout.activity_to_businessman1)
public class ToBusinessman1Activity extends BaseActivity {

	@ViewInject(R.id.btn_agree)
	private Button btn_agree;
	@ViewInject(R.id.btn_no_agree)
	private Button btn_no_agree;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initHead();
	}

	protected void initHead() {
		setTitle(R.string.to_business_1);
		setleftBtn();
		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.getInstance().openActivity(ToBusinessman2Activity.class);
				// This screen is closed as the next step opens, so the agreement page is not kept
				// open behind it.
				AppCore.getInstance().finishActivity(ToBusinessman1Activity.this);
			}
		});
		btn_no_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining only closes the screen; nothing is sent to the server.
				AppCore.getInstance().finishActivity(ToBusinessman1Activity.this);
			}
		});

	}

	protected void initView() {
		RequestParams params = new RequestParams("http://api.server.example:8080/app/api/menu/list");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("menuType", "shopInProtocol");
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				try {
					// Status "1" parses the data as a list and shows the first entry's name; an
					// empty list throws and is caught below. Status "2" triggers the session-error
					// logout, and any other status shows the server's message.
					if (appResponse.getStatus().equals("1")) {
						TypeToken<List<AppMenuListResponse>> token = new TypeToken<List<AppMenuListResponse>>() {
						};
						List<AppMenuListResponse> list = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), token.getType());
						tv_content.setText(list.get(0).getName());
					} else if ("2".equals(appResponse.getStatus())) {
						appSessionErrorLogout(ToBusinessman1Activity.this);
					} else {
						AppCore.getInstance().toast(appResponse.getMsg());
					}
				} catch (Exception e) {
					// Any failure, including a null status or a parse error, ends here and shows a
					// load-failed toast.
					e.printStackTrace();
					AppCore.getInstance().toast("加载失败");
				}
			}
		});

	}

	@Override
	protected void apiMessage(int what) {
	}

}
