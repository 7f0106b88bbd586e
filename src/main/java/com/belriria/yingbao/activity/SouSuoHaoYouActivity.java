/*
 * Looks up a user by mobile number and sends that user a contact request through the Hyphenate
 * chat client. The button and the editor's action key both pass the trimmed input to toSouSuo.
 * toSouSuo rejects the member's own number and asks the server whether the number belongs to a
 * member. It then checks the number against MainActivity.haoyoujihe and only after that sends the
 * request on a background thread.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索好友页面
 */
@ContentView(R.layout.activity_addhaoyou)
public class SouSuoHaoYouActivity extends BaseActivity{
	@ViewInject(R.id.lv_sousuohaoyou)
	private ListView lv_sousuohaoyou;
	
	@ViewInject(R.id.ed_sousuohaoyou)
	private EditText ed_sousuohaoyou;
	
	@ViewInject(R.id.btn_addhaoyou)
	private Button btn_addhaoyou;
	
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("添加好友");
		setleftBtn();
		btn_addhaoyou.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				// Trimming keeps surrounding spaces from defeating the self check and the lookup.
				toSouSuo(ed_sousuohaoyou.getText().toString().trim());
			}
		});
		initView();
	}
	
	private void initView() {
		ed_sousuohaoyou.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				toSouSuo(ed_sousuohaoyou.getText().toString().trim());
				// Returning false leaves the editor's default handling of the action in place
				// after the search starts.
				return false;
			}
		});
	}

	/**
	 * 添加好友 
	 * 1、本地没有通讯录，没有数据，只能判断输入内容为手机号，再掉接口判断此用户是否存在，如果存在，则允许
	 * @param mobile
	 */
	protected void toSouSuo(final String mobile) {
		// Empty input does nothing and shows no message.
		if(!mobile.equals("")&&mobile!=null){
			// The self check runs before any network call, so the member's own number never
			// reaches the server.
			if(mobile.equals(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
				AppCore.getInstance().toast("请勿添加自己！");
				return;
			}
			//根据手机号查询用户是否存在
			RequestParams params = new RequestParams("http://api.example:8080/app/api/member/nicknameByTel");
			params.addQueryStringParameter("mobile", mobile);
			x.http().post(params,new Callback.CommonCallback<String>() {
				
				@Override
				public void onSuccess(String arg0) {
					try {
						JSONObject result = new JSONObject(arg0);
						String ret = result.getString("ret");
						// A match needs ret "0" and a non-empty memberName; a missing key throws
						// JSONException, which is only printed, so the user sees nothing.
						if (ret.equals("0") && !TextUtils.isEmpty(result.getString("memberName"))) {
							//是否有通讯录，首先查询通讯录
							for(int i=0;i<MainActivity.haoyoujihe.size();i++){
								// An exact match in haoyoujihe stops here with an error tip
								// instead of sending a second request.
								if(mobile.equals(MainActivity.haoyoujihe.get(i))){
									AppCore.getInstance().openErrorTip(SouSuoHaoYouActivity.this, "对方已是你的好友！");
									return ;
								}
							}
							// 在子线程中发送好友请求
							new Thread(new Runnable() {
								public void run() {
									try {
										// The mobile number is the contact name and the reason is
										// empty. Success and failure are both reported through
										// runOnUIToast, because this runs on its own thread.
										EMClient.getInstance().contactManager().addContact(mobile, "");
										AppCore.getInstance().runOnUIToast(SouSuoHaoYouActivity.this, "请求发送成功！");
									} catch (HyphenateException e) {
										AppCore.getInstance().runOnUIToast(SouSuoHaoYouActivity.this, "请求发送失败！");
										e.printStackTrace();
									}
								}
							}).start();
						}else{
							AppCore.getInstance().toast("找不到用户");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}
				
				@Override
				public void onFinished() {
					
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A failed lookup request shows a toast; the cancelled and finished callbacks
					// do nothing.
					AppCore.getInstance().toast("查询用户失败！");
					
				}
				
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
				}
			});
			
		}
	}
}
