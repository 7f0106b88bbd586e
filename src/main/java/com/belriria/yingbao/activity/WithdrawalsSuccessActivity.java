/*
 * Shows the withdrawal confirmation after a successful request. Its back button closes this screen
 * by class, and it starts no requests, so apiMessage has nothing to handle.
 */
package com.belriria.yingbao.activity;

import android.view.View;

import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_withdrawals_success)
public class WithdrawalsSuccessActivity extends BaseFragmentActivity{
	@OnClick(R.id.btn_back)
	protected void selectOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back: {
			AppManager.getInstance().killActivity(WithdrawalsSuccessActivity.class);
			break;
		}
		}
	}
	
	@Override
	protected void initHead() {
		setLeftBack();
		setTitle(R.string.withdrawals_success);
	}

	/**
	 * No setup is needed beyond the header set in initHead.
	 */
	@Override
	protected void initView() {
		
	}

	@Override
	protected void apiMessage(int what) {
		
	}

}
