/*
 * Creates a public, open-join chat group through the Hyphenate client, using the typed name and
 * description. Members come from the comma-separated "chengyuan" extra. Creation runs on a new
 * thread, and its outcome is toasted on the UI thread.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.exceptions.HyphenateException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_newqunzu)
public class NewQunZuActivity extends BaseActivity {

	@ViewInject(R.id.btn_fanhui)
	private Button btn_fanhui; //返回按钮
	@ViewInject(R.id.btn_wancheng)
	private Button btn_wancheng;//完成按钮
	@ViewInject(R.id.ed_qunzuname)
	private EditText ed_qunzuname;//群组名称
	@ViewInject(R.id.ed_qunzujianjie)
	private EditText ed_qunzujianjie;//群组简介
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewQunZuActivity.this.finish();
			}
		});
		
		btn_wancheng.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only a name that is non-empty after trimming starts creation; otherwise a prompt
				// is toasted.
				if(!ed_qunzuname.getText().toString().trim().equals("")&&ed_qunzuname.getText().toString().trim()!=null){
					// 创建群组是网络操作，放到子线程执行
					new Thread(new Runnable() {
						public void run() {
							EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
							// Caps the group at 200 members.
							option. maxUsers = 200 ;

							option.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
							// For example, "a,b" becomes the members ["a", "b"].
							String[] allMembers = getIntent().getStringExtra("chengyuan").split(",");
							try {
							EMClient.getInstance().groupManager().createGroup(ed_qunzuname.getText().toString()
									.trim(), ed_qunzujianjie.getText().toString().trim()==null?"":ed_qunzujianjie.getText().toString().trim(), allMembers, ""																							, option);
							AppCore.getInstance().runOnUIToast(NewQunZuActivity.this,"新建群组成功！");
							}catch (HyphenateException e) {
								AppCore.getInstance().runOnUIToast(NewQunZuActivity.this,"新建群组失败！");
								e.printStackTrace();
							}
						}
					}).start();
					// The screen finishes at once, without waiting for the thread; success or
					// failure is reported later through runOnUIToast.
					finish();
				}else{
					AppCore.getInstance().toast("请输入群组名称！！");
				}
			}
		});
		
	}
}
