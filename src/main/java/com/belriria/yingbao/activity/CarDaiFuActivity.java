/*
 * Lets the user pick who pays for the cart: one row opens the friend picker, the other opens the
 * screen where a phone number is typed in. Both handlers copy the incoming "shopCarList" extra
 * into the new intent unchanged, open the next screen through AppCore, and then pass this class to
 * AppCore.killActivity.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_daifu)
public class CarDaiFuActivity extends BaseActivity{
	
	@ViewInject(R.id.ll_zhuanzhang_haoyou)
	private LinearLayout ll_zhuanzhang_haoyou;
	
	@ViewInject(R.id.ll_zhuanzhang_moshengren)
	private LinearLayout ll_zhuanzhang_moshengren;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setleftBtn();
		setTitle("代付");
		
		ll_zhuanzhang_haoyou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarDaiFuActivity.this, CarDaiFuXuanZheHaoYouActivity.class);
				// The next screen reads "shopCarList" from its own intent when it builds the pay
				// request, so the extra must be copied over here.
				intent.putExtra("shopCarList", getIntent().getStringExtra("shopCarList"));
				AppCore.getInstance().openActivity(intent);
				AppCore.getInstance().killActivity(CarDaiFuActivity.class);
			}
		});
		
		ll_zhuanzhang_moshengren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(CarDaiFuActivity.this, CarDaiFuNoNameActivity.class);
				intent.putExtra("shopCarList", getIntent().getStringExtra("shopCarList"));
				AppCore.getInstance().openActivity(intent);
				AppCore.getInstance().killActivity(CarDaiFuActivity.class);
			}
		});
	}
	
}
