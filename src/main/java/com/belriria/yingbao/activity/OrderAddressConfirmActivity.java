/*
 * Lets the user pick one of their saved addresses before continuing to payment. Each resume posts
 * the token to the address-list endpoint and shows a loading dialog. The callback stores the
 * response and sends message 0, and apiMessage refills listInfo on success or shows an error tip
 * otherwise. It then always calls initButton, which rebuilds one button per address, highlights
 * the first, tags each with its index and hides the dialog. Clicking a button calls changeButton
 * to record select_index and recolour the buttons.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.MemberAddress;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/** 地址确认 */
@ContentView(R.layout.activity_order_address_confirm)
@SuppressLint("ResourceAsColor")
public class OrderAddressConfirmActivity extends BaseFragmentActivity
{
	@ViewInject(R.id.tv_add_address)
	// 添加地址
	private TextView tv_add_address;
	@ViewInject(R.id.lin_address)
	// 地址列表
	private LinearLayout lin_address;
	@ViewInject(R.id.ll_no_address)
	// 暂无显示
	private LinearLayout ll_no_address;
	// 选中的索引
	private int select_index = 0;
	/** 获取我的地址列表 */
	private final int myAddressListFlag = 0;
	/**
	 * Latest list response: written by the request callback and read by apiMessage.
	 */
	private AppResponse myAddressListAppResponse;
	/**
	 * One listener shared by every address button; the Integer tag set in initButton tells it
	 * which index was clicked.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * Reused across reloads and cleared before each refill.
	 */
	private List<MemberAddress> listInfo = new ArrayList<MemberAddress>();

	@Override
	protected void initHead()
	{
		setTitle(R.string.address_confirm);
		setLeftBack();
	}

	@Override
	protected void initView()
	{
		onClickListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The cast relies on initButton having set an Integer tag on every button.
				changeButton((Integer) ((Button) v).getTag());
			}
		};
	}

	@OnClick({ R.id.tv_add_address, R.id.btn_confrim })
	protected void selectOnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_add_address:
				// 添加地址
				AppCore.getInstance_2().openActivity(AddAddressActivity.class);
				break;
			case R.id.btn_confrim:
				// 确认
				AppCore.getInstance_2().openActivity(PayRarnestActivity.class);
				// Payment is started first, and then this screen's class is killed through
				// AppManager.
				AppManager.getInstance().killActivity(OrderAddressConfirmActivity.class);
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloading on every resume makes an address added in AddAddressActivity appear on return.
		getMyAddressList();
	}

	/** 获取地址列表 */
	private void getMyAddressList()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost("http://api.example:8080/app/api/memberAddress/list", params, new IOAuthCallBack()
		{
			public void getIOAuthCallBack(AppResponse appResponse)
			{
				myAddressListAppResponse = appResponse;
				// The message value 0 routes to the myAddressListFlag case in apiMessage.
				handler.sendEmptyMessage(myAddressListFlag);
			}
		});
		// The dialog is shown right after the request is queued. initButton hides it once the
		// response has been handled.
		AppCore.getInstance_2().loadDataProgressDialogShow(this);
	}

	/** 切换选中的地址按钮 */
	@SuppressWarnings("deprecation")
	public void changeButton(int index)
	{
		// Passing -1 keeps the previous select_index, but since no child has index -1, every
		// button is then drawn unselected.
		if (index != -1)
			select_index = index;
		// Example: index 2 with three buttons gives the third button white text on the green
		// background, and the other two get text_color on the plain background.
		for (int i = 0; i < lin_address.getChildCount(); i++)
		{
			if (index == i)
			{
				((Button) lin_address.getChildAt(i)).setTextColor(getResources().getColor(R.color.white));
				((Button) lin_address.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_btn_green));
			}
			else
			{
				((Button) lin_address.getChildAt(i)).setTextColor(getResources().getColor(R.color.text_color));
				((Button) lin_address.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
			}
		}
	}

	/** 实例化控件 */
	@SuppressWarnings("deprecation")
	private void initButton()
	{
		/** 生成新的按钮之前要清空容器 */
		lin_address.removeAllViews();
		// Example: three addresses produce three buttons, with button 0 green and select_index
		// reset to 0.
		for (int i = 0; i < listInfo.size(); i++)
		{
			/** 构造控件对象 */
			View btn_view = View.inflate(OrderAddressConfirmActivity.this, R.layout.custom_btn, null);
			Button btn = (Button) btn_view.findViewById(R.id.custom_btn);
			if (i == 0)
			{
				select_index = 0;
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_btn_green));
			}
			else
			{
				btn.setTextColor(getResources().getColor(R.color.text_color));
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
			}
			// Button text is city plus address on the first line, and name and phone separated by
			// a space on the second.
			btn.setText(listInfo.get(i).getCity() + listInfo.get(i).getAddress() + "\n" + listInfo.get(i).getName() + " " + listInfo.get(i).getPhone());
			((LinearLayout) btn.getParent()).removeView(btn);
			// The button is detached from its inflated wrapper first, because a view that already
			// has a parent cannot be added to another container.
			lin_address.addView(btn);// 添加到新容器中
		}
		/** 有5个以上地址，不显示添加地址 */
		if (listInfo.size() >= 5)
		{
			// With five or more addresses the add-address link is hidden.
			tv_add_address.setVisibility(View.GONE);
		}
		/** 判断有无可显示地址 */
		if (listInfo.size() <= 0)
		{
			// An empty list, including after a failed request, shows the "no address" placeholder
			// in place of the button column.
			ll_no_address.setVisibility(View.VISIBLE);
			lin_address.setVisibility(View.GONE);
		}
		else
		{
			ll_no_address.setVisibility(View.GONE);
			lin_address.setVisibility(View.VISIBLE);
		}
		/** 为所有按钮加监听，等待点击 */
		for (int i = 0; i < lin_address.getChildCount(); i++)
		{
			((Button) lin_address.getChildAt(i)).setTag(i);
			((Button) lin_address.getChildAt(i)).setOnClickListener(onClickListener);
		}
		// This runs for both success and failure, because apiMessage calls initButton in every
		// case.
		AppCore.getInstance_2().progressDialogHide();
	}

	@Override
	protected void apiMessage(int iMessage)
	{
		switch (iMessage)
		{
			case myAddressListFlag:
				// Clearing first means a failed request leaves an empty list and the placeholder
				// rather than stale buttons.
				listInfo.clear();
				if (myAddressListAppResponse.getStatus() == 1)
				{
					List<MemberAddress> list = GsonUtils.getInstance().fromJson(myAddressListAppResponse.getData(), new TypeToken<List<MemberAddress>>(){}.getType());
					listInfo.addAll(list);
				}
				else
				{
					// On failure the error tip is shown and the list stays empty.
					AppCore.getInstance_2().openErrorTip(this, myAddressListAppResponse.getMsg());
				}
				initButton();
				break;
		}
	}

}
