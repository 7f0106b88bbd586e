/*
 * Confirmation screen shown after an exchange: onCreate builds the header (left button and a title
 * from a string resource) and hooks btn_back to this class's click handler, which removes the
 * screen through AppCore's activity registry rather than calling finish().
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange_success)
public class ExchangeSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	/*
	 * 定义view
	 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	
	/**
	 * 点击事件集合
	 */
	protected void selectOnClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			AppCore.getInstance().killActivity(ExchangeSuccessActivity.class);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHead reads btn_back, so it has to come after super.onCreate, the only earlier step
		// that could fill the injected field.
		initHead();
		initView();
	}
	
	/**
	 * This screen sends no requests, so there is nothing to handle here.
	 */
	@Override
	protected void apiMessage(int what) {
		
	}

	protected void initView() {
		
	}

	/** 
	 * 初始化头部
	 */
	protected void initHead() {
		this.setleftBtn();
		this.setTitle(R.string.exchange_success);
		this.btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			AppCore.getInstance().killActivity(ExchangeSuccessActivity.class);
			break;
		}
	}

}
