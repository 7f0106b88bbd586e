/*
 * Final confirmation screen of the entry flow: it shows the paid deposit from the total_price
 * extra and offers two exits that close every step activity, one of which then opens
 * ToBusinessman7Activity.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家入驻6
 *
 */
@ContentView(R.layout.activity_to_businessman6)
public class ToBusinessman6Activity extends BaseActivity {

	private String total_price;
	
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	protected void initHead() {
			this.setTitle(R.string.to_business_6);
	}

	
	protected void initView() {
		// If the extra is absent the string is null, and the text reads "支付押金null元成功！".
		total_price = getIntent().getStringExtra("total_price");
		tv_price.setText("支付押金"+total_price+"元成功！");
	}

	
	@Event(value = {
			
			R.id.btn_back_home,
			R.id.btn_show
			
			
	})
	private void selectOnClick(View view){
			switch (view.getId()) {
			
				// Both buttons close steps 1 through 6, including this screen; btn_show then also
				// opens step 7.
				case R.id.btn_back_home:
					AppCore.getInstance().killActivity(ToBusinessman1Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman2Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman3Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman4Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman5Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman6Activity.class);
					
				break;
				case R.id.btn_show:
					
					AppCore.getInstance().killActivity(ToBusinessman1Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman2Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman3Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman4Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman5Activity.class);
					AppCore.getInstance().killActivity(ToBusinessman6Activity.class);
					AppCore.getInstance().openActivity(ToBusinessman7Activity.class);
					break;
			}
			
			
		}
			
	
	@Override
	protected void apiMessage(int arg) {
		// No handler messages are handled here; every code falls to default.
		switch (arg) {

			default:
				break;
		}
	}
	
}
