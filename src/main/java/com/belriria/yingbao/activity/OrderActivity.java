/*
 * Order hub screen: it shows how many equipment and scene orders the member has, plus a
 * collapsible trade-instructions text. On resume it posts the token to the order-count endpoint,
 * whose callback stores the response and sends message 1027 for apiMessage. It also requests the
 * menu list for the "jiaoyishuoming" type, and that callback writes the first item's name straight
 * into tv_content. Two rows open the order list screens, and a third toggles the text. Back must
 * be pressed twice within two seconds to exit.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.OrderCount;
import com.belriria.yingbao.application.AppMemberCommon;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/** 订单 */
@ContentView(R.layout.activity_order)
@SuppressLint("NewApi")
public class OrderActivity extends BaseFragmentActivity
{
	@ViewInject(R.id.tv_movies_count) // 器材
	private TextView tv_movies_count;
	@ViewInject(R.id.tv_shoot_count) // 场景
	private TextView tv_shoot_count;
	@ViewInject(R.id.rl_content) // 点击事件
	private RelativeLayout rl_content;
	@ViewInject(R.id.tv_content) // 加载内容
	private TextView tv_content;
	@ViewInject(R.id.iv_jiantou) // 箭头image
	private ImageView iv_jiantou;
	/**
	 * Double-press window for exiting, in milliseconds.
	 */
	private long waitTime = 2000;
	/**
	 * Time of the previous back press; 0 guarantees the first press only shows the toast.
	 */
	private long touchTime = 0;

	@Override
	protected void initHead()
	{
	}

	@OnClick({ R.id.rl_movies_lease, R.id.rl_shoot_lease, R.id.rl_content })
	protected void selectOnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.rl_movies_lease:
				// 器材
				AppCore.getInstance_2().openActivity(OrderMoviesLeaseActivity.class);
				break;
			case R.id.rl_shoot_lease:
				// 场景
				AppCore.getInstance_2().openActivity(OrderShootLeaseActivity.class);
				break;
			case R.id.rl_content:
				// Toggle: visible text collapses and shows the down arrow, otherwise it expands
				// and shows the up arrow. The starting state comes from the layout.
				if (tv_content.getVisibility() == View.VISIBLE)
				{
					tv_content.setVisibility(View.GONE);
					iv_jiantou.setImageResource(R.drawable.img_orgdown);
				}
				else
				{
					tv_content.setVisibility(View.VISIBLE);
					iv_jiantou.setImageResource(R.drawable.img_orgup);
				}
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView()
	{
		// The instructions are fetched here once, and then fetched again on every resume.
		getTextStr();
	}

	/**
	 * 获取购买交易说明
	 */
	private void getTextStr()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		// menuType picks which menu list the server returns; only its first element is used.
		params.addQueryStringParameter("menuType", "jiaoyishuoming");
		// Captured so the anonymous callback can pass the activity to the logout helper.
		final OrderActivity activity = this;
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list", params, new IOAuthCallBack()
		{
			@SuppressWarnings({ "serial", "unchecked" })
			@Override
			public void getIOAuthCallBack(AppResponse response)
			{
				try
				{
					if (response.getStatus() == 1)
					{
						List<AppMenuListResponse> info = (List<AppMenuListResponse>) GsonUtils.getInstance().fromJson(response.getData().toString(), new TypeToken<List<AppMenuListResponse>>()
						{
						}.getType());
						// An empty list makes get(0) throw, which lands in the catch below and
						// shows the generic app_exception toast.
						final AppMenuListResponse menu = info.get(0);
						tv_content.setText(menu.getName());
					}
					else if (response.getStatus() == 2)
					{
						OrderActivity.this.appSessionErrorLogout(activity);
					}
					else
					{
						AppCommon.getInstance().toast(response.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					AppCommon.getInstance().toast(OrderActivity.this.getString(R.string.app_exception));
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		super.onResume();
		getCount();
		getTextStr(); // 获取内容
	}

	/**
	 * 获取器材和场景数量
	 */
	private void getCount()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/order/count", params, new IOAuthCallBack()
		{
			@Override
			public void getIOAuthCallBack(AppResponse appResponse)
			{
				// The response is stored before the message is sent because apiMessage reads this
				// shared field.
				OrderActivity.this.appApiResponse = appResponse;
				OrderActivity.this.handler.sendEmptyMessage(1027);
			}
		});
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void apiMessage(int iMessage)
	{
		switch (iMessage)
		{
			case 1027:
				try
				{
					// Any progress dialog is hidden before the result is examined, whatever the
					// status turns out to be.
					AppCore.getInstance_2().progressDialogHide();
					if (appApiResponse.getStatus() == 1)
					{
						OrderCount info = (OrderCount) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<OrderCount>()
						{
						}.getType());
						// A null parse result leaves both count labels at their previous text.
						if (info != null)
						{
							// Example: equipmentCount 3 and sceneCount 0 render as "(3件)" and
							// "(0件)".
							tv_movies_count.setText("(" + info.getEquipmentCount() + "件)");
							tv_shoot_count.setText("(" + info.getSceneCount() + "件)");
						}
					}
					else if (appApiResponse.getStatus() == 2)
					{
						// this is the activity itself here, since apiMessage is an activity
						// method.
						OrderActivity.this.appSessionErrorLogout(this);
					}
					else
					{
						AppCommon.getInstance().toast(appApiResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					AppCommon.getInstance().toast(getString(R.string.app_exception));
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bRet = false;
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			long currentTime = System.currentTimeMillis();
			// A gap of more than 2000 ms counts as a fresh first press, which toasts and restarts
			// the window. A shorter gap exits.
			if ((currentTime - touchTime) > waitTime)
			{
				AppCommon.getInstance().toast("再点一次退出系统");
				touchTime = currentTime;
			}
			else
			{
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// The back key is always consumed, so the activity is never finished by the default
			// handling.
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
}
