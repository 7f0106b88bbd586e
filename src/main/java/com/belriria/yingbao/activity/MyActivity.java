/*
 * Shows the signed-in member's profile page: each time the screen resumes it checks the stored
 * token and, if there is one, posts it to the member-info endpoint. The request callback stores
 * the response in the inherited appApiResponse field and sends message 1017. apiMessage handles
 * that message by parsing a Member, filling the views, and copying the refreshed fields back onto
 * the app-wide current member. The menu rows open other screens, "switch user" clears the saved
 * login state, and the back key exits only on a second press within two seconds.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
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
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.widget.CircleImageView;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.application.AppMemberCommon;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 我的 */
@ContentView(R.layout.activity_my)
@SuppressLint("NewApi")
public class MyActivity extends BaseFragmentActivity
{
	@ViewInject(R.id.tv_name) // 姓名
	private TextView tv_name;
	@ViewInject(R.id.tv_vip) // 会员等级
	private TextView tv_vip;
	@ViewInject(R.id.iv_sex) // 性别
	private ImageView iv_sex;
	@ViewInject(R.id.tv_version) // 版本
	private TextView tv_version;
	@ViewInject(R.id.my_img)
	private CircleImageView my_img;
	@ViewInject(R.id.rl_center) // 个人信息
	private RelativeLayout rl_center;
	@ViewInject(R.id.rl_member) // 会员
	private RelativeLayout rl_member;
	@ViewInject(R.id.rl_collection) // 商品收藏
	private RelativeLayout rl_collection;
	@ViewInject(R.id.rl_address) // 地址
	private RelativeLayout rl_address;
	@ViewInject(R.id.rl_account) // 帐号
	private RelativeLayout rl_account;
	@ViewInject(R.id.rl_change_user) // 切换用户
	private RelativeLayout rl_change_user;
	/**
	 * Last profile parsed from the server; it stays null until the first status-1 response, and
	 * setData reads it.
	 */
	private Member member;
	/**
	 * Kept as a field so both button listeners can dismiss the same dialog instance.
	 */
	private AlertDialog alertDialog;
	/**
	 * Window, in milliseconds, in which a second back press exits the app.
	 */
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always fall outside the window.
	 */
	private long touchTime = 0;

	@Override
	protected void initHead()
	{
	}

	@Override
	protected void initView()
	{
		try
		{
			// If the lookup throws, the stack trace is printed and the version label keeps
			// whatever text the layout gives it.
			PackageInfo pinfo = this.getPackageManager().getPackageInfo("com.belriria.yingbao", PackageManager.GET_CONFIGURATIONS);
			String versionCode = pinfo.versionName;
			this.tv_version.setText("当前版本" + versionCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every resume, so edits made in screens opened from here show up when the user
		// returns.
		this.getList();
	}

	/**
	 * 获取我的数据
	 */
	private void getList()
	{
		// TextUtils.isEmpty is true for both null and "", so a member with no token is logged out
		// and no request is sent.
		if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken()))
		{
			MyActivity.this.appSessionErrorLogout(MyActivity.this);
		}
		else
		{
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/member/info", params, new IOAuthCallBack()
			{
				@Override
				public void getIOAuthCallBack(AppResponse appResponse)
				{
					// The response must be stored before the message is sent, because apiMessage
					// reads it from this shared field rather than from the message.
					MyActivity.this.appApiResponse = appResponse;
					MyActivity.this.handler.sendEmptyMessage(1017);
				}
			});
		}
	}

	private void setData()
	{
		try
		{
			tv_name.setText(member.getNickname());
			tv_vip.setText(member.getMemberTypeText());
			if (member.getSex() != null)
			{
				// Sex is compared through toString; any non-null value other than "MALE" gets the
				// female icon, and a null sex leaves the icon as it was.
				if (member.getSex().toString().equals("MALE"))
				{
					iv_sex.setImageResource(R.drawable.icon_man);
				}
				else
				{
					iv_sex.setImageResource(R.drawable.icon_femal);
				}
			}
			if (member.getHeadPath() != null)
			{
				// The default photo is passed as the placeholder; a null head path skips loading
				// and keeps the current image.
				ImageLoaderUtils.getInstance().display(my_img, member.getHeadPath(), R.drawable.default_member_photo);
			}
		}
		catch (Exception e)
		{
			// Any failure while filling views is reported as a toast of the exception message.
			AppCommon.getInstance().toast(e.getMessage());
		}
	}

	/**
	 * rl_about_as has no injected field but is still bound here by id.
	 */
	@OnClick({ R.id.rl_center, R.id.rl_member, R.id.rl_collection, R.id.rl_address, R.id.rl_account, R.id.rl_about_as, R.id.rl_change_user })
	protected void selectOnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_center:
				// 个人信息
				AppCore.getInstance_2().openActivity(MyInfoActivity.class);
				break;
			case R.id.rl_member:
				// 设置
				AppCore.getInstance_2().openActivity(PersonalActivity.class);
				break;
			case R.id.rl_collection:
				// 收藏
				AppCore.getInstance_2().openActivity(MyCollectionActivity.class);
				break;
			case R.id.rl_address:
				// 地址
				AppCore.getInstance_2().openActivity(MyAddressActivity.class);
				break;
			case R.id.rl_account:
				// 帐号
				AppCore.getInstance_2().openActivity(MyAccountActivity.class);
				break;
			case R.id.rl_about_as:
				// 关于我们
				AppCore.getInstance_2().openActivity(AboutUsActivity.class);
				break;
			case R.id.rl_change_user:
				// 切换用户
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要切换用户?\n").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						alertDialog.dismiss();
						// Clearing isLogin and replacing the current member with an empty Login
						// leaves no token, so a later getList would take the logout path instead
						// of calling the server.
						AppCore.getInstance_2().getSetting().putBoolean("isLogin", false);
						AppMemberCommon.getInstance().setCurrentMember(new Login());
						AppCore.getInstance_2().getSetting().putString("login_mobileNo", null);
						AppCore.getInstance_2().getSetting().putString("login_last_date", null);
						AppCore.getInstance_2().openActivity(LoginActivity.class);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						alertDialog.dismiss();
					}
				}).create();
				// Not cancelable, so the dialog closes only through its two buttons.
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
		}
	}

	@Override
	protected void apiMessage(int iMessage)
	{
		switch (iMessage)
		{
			case 1017:
				try
				{
					// Status 1 means success, 2 means an expired session, and anything else shows
					// the server's message.
					if (appApiResponse.getStatus() == 1)
					{
						member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
						// setData catches its own exceptions, so the copies below still run even
						// if a view fails to update.
						setData();
						// These copies let other screens that read the current member see the
						// refreshed profile values.
						AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
						AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
						AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
						AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
					}
					else if (appApiResponse.getStatus() == 2)
					{
						MyActivity.this.appSessionErrorLogout(MyActivity.this);
					}
					else
					{
						AppCommon.getInstance().toast(appApiResponse.getMsg());
					}
				}
				catch (Exception e)
				{
					AppCommon.getInstance().toast(e.getMessage());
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
			// Example: touchTime 0 and a press at 10000 gives 10000 > 2000, so the toast shows and
			// touchTime becomes 10000. A press at 11500 gives 1500, so the app exits. A press at
			// 12500 instead gives 2500, so the toast would show again.
			if ((currentTime - touchTime) > waitTime)
			{
				AppCommon.getInstance().toast("再点一次退出系统");
				touchTime = currentTime;
			}
			else
			{
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// The back key is consumed in both branches, so the default back behaviour never runs.
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
}
