/*
 * Shows the member center: nickname, VIP level, phone, avatar and the experience still needed for
 * the next level. The screen first shows values from the locally cached member. onResume then
 * requests fresh member info, and when the reply arrives as message 1017, apiMessage refreshes the
 * screen and copies the avatar path, phone and nickname into the current member held by
 * AppMemberCommon. A reply status of "2" triggers the session-error logout.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal)
public class PersonalActivity extends BaseActivity {

	private Member member;
	
	@ViewInject(R.id.my_img)
	private CircleImageView my_img;
	@ViewInject(R.id.tv_nextLV)
	private TextView tv_nextLV;
	@ViewInject(R.id.tv_vip)
	private TextView tv_vip;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	protected void initHead() {
		setTitle(R.string.Membercenter);
		// This first value comes from the cached current member, and apiMessage later overwrites
		// it with the server's figure.
		tv_nextLV.setText("距下一级会员还有" +AppMemberCommon.getInstance().getCurrentMember().getChaEx()+"经验");
		setleftBtn();
		Button btn_back = (Button)findViewById(R.id.btn_back);
		// The layout may not contain btn_back, hence the null check before wiring it.
		if (btn_back!=null) {
			btn_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PersonalActivity.this.finish();
				}
			});
		}
	}
	
	@Override
	public void setleftBtn() {
		leftbutton = (Button) findViewById(R.id.btn_left);
		leftbutton.setVisibility(View.VISIBLE);
		leftbutton.setText("    ");
		leftbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalActivity.this.finish();
				
			}
		});
		hideKeyboard();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	// The request only starts here; setData then shows the values from getMember() at once,
    	// and the reply replaces them later.
    	getList();
    	member = AppMemberCommon.getInstance().getMember();
    	setData();
	}
	
	private void setData() {
		tv_name.setText(member.getNickname());
		tv_vip.setText(""+member.getViplever());
		tv_phone.setText(member.getMobileNo());
	}

	protected void initView() {
	}
	
	private void getList() {
		RequestParams params = new RequestParams("http://api.example:8080/service/api/member/info");
		// The session token is the only parameter, and the reply is routed through appApiResponse
		// and message 1017.
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1017);
			}
		});
	}
	
	@Override
    protected void apiMessage(int what) {
		switch (what) {
		case 1017:
			try {
				if (appApiResponse.getStatus().equals("1")) {
					// Only headPath, mobile number and nickname are copied into the shared current
					// member; other fields stay on the local member.
					member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
					AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
					AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
					AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
					try {
						JSONObject jsonObject = new JSONObject(
								appApiResponse.getData().toString());
						// headPath is read again from the raw JSON; a value containing "http" is
						// used as-is, and any other value is treated as relative and prefixed with
						// the fixed server root.
						if (jsonObject.getString("headPath").contains("http")) {
							ImageLoaderUtils.getInstance().display2(my_img,
									jsonObject.getString("headPath"),R.drawable.default_member_photo);
						} else {
							ImageLoaderUtils.getInstance().display2(my_img,
									"http://203.0.113.10/"
											+ jsonObject.getString("headPath"),R.drawable.default_member_photo);
						}
					} catch (JSONException e) {
						// A missing headPath only skips the avatar, and the text fields below
						// still update.
						e.printStackTrace();
					}
					
					tv_name.setText(member.getNickname());
					tv_vip.setText(""+member.getViplever());
					tv_phone.setText(member.getMobileNo());
					tv_nextLV.setText("距离下一等级还有" +member.getChaEx()+"经验");
				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
			} catch (Exception e) {
				// Parsing or null errors are reported as a toast of the exception message.
				AppCore.getInstance().toast(e.getMessage());
			}
			break;
		}
    }
	
}
