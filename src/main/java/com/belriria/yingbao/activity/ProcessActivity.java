/*
 * Loads four values from the menu-list API into four text views, sending one POST per menuType:
 * "material1", "email1", "phone1" and "address1", each with the current member's token. initView
 * fires all four at once without waiting, and each callback touches only its own view, so the
 * order of replies does not matter. Every callback takes the first entry of the returned list.
 * Status 1 displays its name, status 2 hands this activity to appSessionErrorLogout, and any other
 * status toasts the server message. A successful phone reply also wires a tap on its view to a
 * confirm dialog that calls the returned number.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.common.AppCommon;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.application.AppMemberCommon;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@SuppressWarnings("unused")
@ContentView(R.layout.activity_process)
public class ProcessActivity extends BaseFragmentActivity
{

	// 拨打电话确认框
	private AlertDialog alertDialog;
	
	private int api_flag;
	
	/**
	 * Bound by the xUtils annotations; text1 to text4 receive the material, email, phone and
	 * address values, in that order.
	 */
	@ViewInject(R.id.text1)
	private TextView text1;
	@ViewInject(R.id.text2)
	private TextView text2;
	@ViewInject(R.id.text3)
	private TextView text3;
	@ViewInject(R.id.text4)
	private TextView text4;
	
	@Override
	protected void initHead()
	{
	}
	
	@Override
	protected void initView()
	{
		
		// Read with a default of 0 when the intent has no api_flag extra.
		api_flag = getIntent().getIntExtra("api_flag", 0);
		
		// A separate RequestParams per call keeps the four requests independent; only the menuType
		// value varies.
		RequestParams params1 = new RequestParams();
		params1.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params1.addQueryStringParameter("menuType", "material1");
		// The POST is asynchronous, so initView continues to the next request before this callback
		// runs.
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list", params1, new IOAuthCallBack()
		{
			@Override
			public void getIOAuthCallBack(AppResponse appResponse)
			{
				try
				{
					// 1 means success, 2 sends this activity to appSessionErrorLogout, and
					// anything else is shown to the user as a toast of the server message.
					if (appResponse.getStatus() == 1)
					{
						// Parses the data's text form as a JSON array, using a TypeToken to carry
						// the generic List element type to Gson.
						List<AppMenuListResponse> ls = GsonUtils.getInstance()
								.fromJson(appResponse.getData().toString(), new TypeToken<List<AppMenuListResponse>>()
								{
								}.getType());
						// Only the first entry matters; an empty list makes get(0) throw, and the
						// catch below prints it without changing the view.
						AppMenuListResponse menu = ls.get(0);
						text1.setText(menu.getName());
					}
					else if(appResponse.getStatus() == 2)
					{
						appSessionErrorLogout(ProcessActivity.this);
					}
					else
					{
						AppCommon.getInstance().toast(appResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					// Failures here are printed only; nothing is shown to the user and the view
					// keeps its current text.
					e.printStackTrace();
				}
			}
		});
		
		// 邮箱
		RequestParams params2 = new RequestParams();
		params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params2.addQueryStringParameter("menuType", "email1");
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list", params2, new IOAuthCallBack()
		{
			@Override
			public void getIOAuthCallBack(AppResponse appResponse)
			{
				try
				{
					if (appResponse.getStatus() == 1)
					{
						List<AppMenuListResponse> ls = GsonUtils.getInstance()
								.fromJson(appResponse.getData().toString(), new TypeToken<List<AppMenuListResponse>>()
								{
								}.getType());
						AppMenuListResponse menu = ls.get(0);
						// The email, phone and address values get a fixed label in front, while
						// text1 shows the bare name.
						text2.setText("电子邮箱：" + menu.getName());
					}
					else if(appResponse.getStatus() == 2)
					{
						appSessionErrorLogout(ProcessActivity.this);
					}
					else
					{
						AppCommon.getInstance().toast(appResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
				
		// 电话
		RequestParams params3 = new RequestParams();
		params3.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params3.addQueryStringParameter("menuType", "phone1");
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list", params3, new IOAuthCallBack()
		{
			@Override
			public void getIOAuthCallBack(AppResponse appResponse)
			{
				try
				{
					if (appResponse.getStatus() == 1)
					{
						List<AppMenuListResponse> ls = GsonUtils.getInstance()
								.fromJson(appResponse.getData().toString(), new TypeToken<List<AppMenuListResponse>>()
								{
								}.getType());
						AppMenuListResponse menu = ls.get(0);
						text3.setText("联系电话：" + menu.getName());
						
						// Held in a final local so the nested listener and dialog button can read
						// it after this callback returns.
						final String number = menu.getName();
						
						// No tap behavior is set up until a successful phone reply; another
						// success would swap in a listener with the newer number.
						text3.setOnClickListener(new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								// Each tap builds and stores a new dialog in the alertDialog
								// field, and both buttons dismiss it through that field.
								alertDialog = new AlertDialog.Builder(ProcessActivity.this).setMessage("\n确定要拨打电话?\n")
										.setPositiveButton("确定", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												alertDialog.dismiss();
												// ACTION_CALL starts the call immediately; the name
												// is used as-is after tel:, so 4001234567 becomes
												// tel:4001234567.
												Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
												startActivity(intent);
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												alertDialog.dismiss();
											}
										}).create();
								// Cannot be dismissed by back or an outside touch; the user must
								// pick one of the two buttons.
								alertDialog.setCancelable(false);
								alertDialog.show();
							}
						});
					}
					else if(appResponse.getStatus() == 2)
					{
						appSessionErrorLogout(ProcessActivity.this);
					}
					else
					{
						AppCommon.getInstance().toast(appResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
				
		// 地址
		RequestParams params4 = new RequestParams();
		params4.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params4.addQueryStringParameter("menuType", "address1");
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list", params4, new IOAuthCallBack()
		{
			@Override
			public void getIOAuthCallBack(AppResponse appResponse)
			{
				try
				{
					if (appResponse.getStatus() == 1)
					{
						List<AppMenuListResponse> ls = GsonUtils.getInstance()
								.fromJson(appResponse.getData().toString(), new TypeToken<List<AppMenuListResponse>>()
								{
								}.getType());
						AppMenuListResponse menu = ls.get(0);
						text4.setText("联系地址：" + menu.getName());
					}
					else if(appResponse.getStatus() == 2)
					{
						appSessionErrorLogout(ProcessActivity.this);
					}
					else
					{
						AppCommon.getInstance().toast(appResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Nothing to do here, since each reply is processed inside its own callback.
	 */
	@Override
	protected void apiMessage(int flag)
	{
	}
}
