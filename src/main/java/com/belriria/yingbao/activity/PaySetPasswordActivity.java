/*
 * Collects a six-digit payment password through an on-screen keypad, asks for it twice, and posts
 * it to the account service when both entries match. The grid's click listener fills the six text
 * boxes left to right, tracked by currentIndex, and the submit button reads those boxes back. The
 * first submit stores the digits in strpass and clears the boxes. The second submit builds
 * strPassword and compares it with strpass. The server reply is stored in appApiResponse and
 * signalled with message 1055, and apiMessage's case 1055 then either leaves for MainActivity or
 * shows the server's message.
 */
package com.belriria.yingbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_set_password)
public class PaySetPasswordActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.gv_keybord)
	private GridView gridView;
	/**
	 * Twelve keypad cells built by setView, each map holding its label under the key "name".
	 */
	private ArrayList<Map<String, String>> valueList;//九宫格数据
	@ViewInject(R.id.tv_pass1)
	private TextView tv_pass1;
	@ViewInject(R.id.tv_pass2)
	private TextView tv_pass2;
	@ViewInject(R.id.tv_pass3)
	private TextView tv_pass3;
	@ViewInject(R.id.tv_pass4)
	private TextView tv_pass4;
	@ViewInject(R.id.tv_pass5)
	private TextView tv_pass5;
	@ViewInject(R.id.tv_pass6)
	private TextView tv_pass6;
	private TextView[] tvList;//输入的密码框
	
	private String strPassword = "";//确认过后的新密码
	/**
	 * While this is empty the first entry is still pending, and onClick uses that to choose
	 * between first-entry and confirmation handling.
	 */
	private String strpass  = "";//输入的明文
	/**
	 * -1 means no box is filled and 5 means all six are filled, so the next digit always goes to
	 * currentIndex + 1.
	 */
	private int currentIndex = -1;//用于记录当前输入密码格位置
	
	@ViewInject(R.id.btn_submit)
    private Button btn_submit;
	private Context context;
	
	private String phone,code;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit://确定输入的支付密码
		int i;
			// An empty strpass marks the first submit, and the six boxes are concatenated into it.
			if(TextUtils.isEmpty(strpass)){
			for(i = 0;i < 6;i++){
    			strpass += tvList[i].getText().toString().trim();
    		}
	    		// Fewer than six characters means a box is blank (four digits typed gives length
	    		// 4), so strpass is reset to keep the next submit on the first-entry path.
	    		if(strpass.length() < 6){
	    			AppCore.getInstance().openTip(this, "密码长度6位");
	    			strpass = "";
	    		}else{
	    			AppCore.getInstance().toast("请再次输入支付密码");
	    			
	    			// Clearing the boxes and resetting currentIndex lets the keypad refill from
	    			// box 0 for the confirmation.
	    			for(i = 0;i < 6; i ++){
	        			tvList[i].setText("");
	        		}
	    			currentIndex = -1;
	    		}
	    		break;
			}else{
        		// Rebuilt from scratch on every submit so digits from a rejected short
        		// confirmation do not pile up.
        		strPassword = "";
        		for(i = 0;i < 6;i++){
        			strPassword += tvList[i].getText().toString().trim();
        		}
        		// A short confirmation leaves strpass intact, so only the second entry has to be
        		// retyped.
        		if(strPassword.length() < 6){
        			AppCore.getInstance().openTip(this, "密码长度6位");
        			strPassword = "";
        			break;
        		}
        		if(!strpass.equals(strPassword)){//两次密码不一样，清空，重新输入
                	AppCore.getInstance().toast("两次密码不一致！");
                	strpass = "";
                	strPassword = "";
                	for(i = 0;i < 6; i ++){
	        			tvList[i].setText("");
	        		}
                	currentIndex = -1;
                	break;
                }
        		// Only the confirmed value is sent, together with the current member's token, as
        		// query parameters.
        		RequestParams params = new RequestParams("http://api.example:8080/service/api/account/setOpenAccountPwd");
                params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                params.addQueryStringParameter("pwd", strPassword);
                ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
    				
    				@Override
    				public void getIOAuthCallBack(AppResponse appResponse) {
    					// The reply is kept in the inherited field that apiMessage reads when it
    					// handles 1055.
    					appApiResponse = appResponse;
    					handler.sendEmptyMessage(1055);
    				}
    			});
                // Every branch of apiMessage's 1055 case hides this dialog again.
                AppCore.getInstance().submitProgressDialogShow(this);
                break;
        	}
		}
	}
	
	/**
	 * Renders the keypad: every cell shows its label, position 11 also shows the delete icon, and
	 * cells other than 9 and 11 get the pressed-state background.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return valueList.size();
		}

		@Override
		public Object getItem(int position) {
			return valueList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled cell reuses the holder stored in its tag, so the child lookups run once
			// per inflated view.
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_gride, null);
				viewHolder = new ViewHolder();
				viewHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
				viewHolder.btnDel = (ImageView) convertView.findViewById(R.id.btn_del);
				viewHolder.llBg = (RelativeLayout)convertView.findViewById(R.id.ll_bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.btnKey.setText(valueList.get(position).get("name"));
			if(position == 9){//空白键保持默认样式
			}
				
			else if(position == 11) {//backspace
				viewHolder.btnDel.setVisibility(View.VISIBLE);
			}else{
				viewHolder.llBg.setBackgroundResource(R.drawable.selector_gride);  
			}
			return convertView;
		}
	};

	public final class ViewHolder {
		public TextView btnKey;
		public ImageView btnDel;
		private RelativeLayout llBg;
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// On status "1" it opens MainActivity, finishes this screen and closes
		// PaySetGetCodeActivity; any other status shows the server's message and leaves the
		// entered passwords as they are.
		case 1055://设置支付密码
			try {
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().progressDialogHide();
					AppCore.getInstance().toast("支付密码设置成功！");
		        	AppCore.getInstance().openActivity(MainActivity.class);
					AppCore.getInstance().finishActivity(this);
					AppCore.getInstance().killActivity(PaySetGetCodeActivity.class);
				} else {
					AppCore.getInstance().progressDialogHide();
					AppCore.getInstance().openTip(this, appApiResponse.getMsg());
				}
				
			} catch (Exception e) {
				// Any failure while reading the reply, such as a null status, falls back to the
				// generic error tip.
				System.out.println(e.getMessage());
				AppCore.getInstance().progressDialogHide();
				AppCore.getInstance().openTip(this,getResources().getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}

	protected void initHead() {
		setleftBtn();
		setTitle(R.string.pay_set_password);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the injected view fields, copies the six boxes into tvList in order and attaches the
	 * keypad; onCreate calls it after initHead.
	 */
	protected void initView() {
		 phone = getIntent().getStringExtra("phone");
		 code = getIntent().getStringExtra("code");
		 context = this;
		tvList = new TextView[6];
		valueList = new ArrayList<Map<String,String>>();
		tvList[0] = tv_pass1;
		tvList[1] = tv_pass2;
		tvList[2] = tv_pass3;
		tvList[3] = tv_pass4;
		tvList[4] = tv_pass5;
		tvList[5] = tv_pass6;
		setView();
		btn_submit.setOnClickListener(this);
	}
		
	private void setView() {
		// Builds positions 0–8 as "1"–"9", position 9 blank, 10 as "0" and 11 blank for backspace;
		// for example i = 11 puts "0" at index 10.
		for (int i = 1; i < 13; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i < 10)
				map.put("name", String.valueOf(i));
			else if (i == 10) {
				map.put("name", "");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
			} else if (i == 12) {
				map.put("name", "");
			}
			valueList.add(map);
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Digit keys are positions 0–10 except blank cell 9; once box 5 is filled
				// (currentIndex 5), further digits are ignored.
				if (position < 11 && position != 9) {// 数字键
					if(currentIndex >= -1 && currentIndex < 5){
						tvList[++currentIndex].setText(valueList.get(position).get("name"));
					}
				} else {
					// Backspace clears the box at currentIndex and then steps back, doing nothing
					// at -1; with three digits entered, currentIndex 2 clears box 2 and becomes 1.
					if (position == 11) {// 点击退格键
						if (currentIndex - 1 >= -1){
							tvList[currentIndex--].setText("");
						}
					}
				}
				System.out.println(position + "======"
						+ valueList.get(position).get("name"));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	public String getStrPassword() {
		return strPassword;
	}
}
