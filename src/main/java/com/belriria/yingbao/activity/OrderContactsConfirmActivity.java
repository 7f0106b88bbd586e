/*
 * Contact-confirmation step in the order flow: it shows a titled screen with a back arrow and name
 * and phone fields. The confirm button moves on to the payment screen. No requests are made, and
 * apiMessage handles no messages.
 */
package com.belriria.yingbao.activity;

import android.view.View;
import android.widget.EditText;

import com.belriria.utils.application.AppCore;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 联系人确认 */
@ContentView(R.layout.activity_order_contacts_confirm)
public class OrderContactsConfirmActivity extends BaseFragmentActivity
{
	@ViewInject(R.id.et_phone)
	// 电话
	private EditText et_phone;
	@ViewInject(R.id.et_name)
	// 姓名
	private EditText et_name;

	@Override
	protected void initHead()
	{
		setTitle(R.string.contacts_confirm);
		setLeftBack();
	}

	@Override
	protected void initView()
	{
	}

	@OnClick({ R.id.btn_confirm })
	protected void selectOnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_confirm:
				// 确认
				AppCore.getInstance_2().openActivity(PayRarnestActivity.class);
				// The payment screen is opened before this screen's class is killed through
				// AppManager.
				AppManager.getInstance().killActivity(OrderContactsConfirmActivity.class);
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void apiMessage(int iMessage)
	{
	}
}
