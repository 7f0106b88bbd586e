/*
 * Hosts the EaseUI chat fragment for one peer whose id arrives as the "userId" extra, and hands
 * the whole extras bundle to the fragment as its arguments. Local contact rows are read once from
 * HXuserSqlite. An EaseUI profile provider resolves each username to a nickname and avatar from
 * that snapshot. A static field exposes the live instance and is cleared in onDestroy, and a new
 * intent for a different peer replaces this screen.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.belriria.yingbao.R;
import com.belriria.yingbao.db.HXdata;
import com.belriria.yingbao.db.HXuserSqlite;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 聊天
 */
@ContentView(R.layout.activity_huihua)
public class HuiHuaActivity extends FragmentActivity {

	public static HuiHuaActivity activityInstance;
	private EaseChatFragment chatFragment;
	String toChatUsername;
	private HXuserSqlite instance;

	private List<HXdata> hxUserList;

	/**
	 * 聊天界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, since Android rejects it
		// once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huihua);
		activityInstance = this;
		// 获取到与聊天人的ID
		toChatUsername = getIntent().getExtras().getString("userId");
		// 初始化聊天页面界面
		chatFragment = new EaseChatFragment();
		// 传入聊天人的ID
		chatFragment.setArguments(getIntent().getExtras());

		instance = HXuserSqlite.getInstance(this);
		// 查询数据库
		hxUserList = instance.quey();

		EaseUI easeUI = EaseUI.getInstance();

		easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				return getUserInfo(username);
			}
		});

		// 显示界面
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, chatFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// The same peer keeps the current chat; a different or missing userId finishes this screen
		// and starts a fresh one with the new intent.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	/**
	 * 通过用户名获取用户的相关信息
	 */
	private EaseUser getUserInfo(String username) {
		// Falls back to a user carrying only the username. The loop has no break, so if several
		// rows share the account, the last row's nick and avatar win.
		EaseUser user = new EaseUser(username);

		if (hxUserList != null && hxUserList.size() > 0) {
			System.out.println("---数据库的大小-----" + hxUserList.size());
			for (int i = 0; i < hxUserList.size(); i++) {
				System.out.println("--数据库的数据----" + hxUserList.get(i).getNick());
				if (username.equals(hxUserList.get(i).getAccout())) {
					user.setNickname(hxUserList.get(i).getNick());
					user.setAvatar("http://api.example:8080" + hxUserList.get(i).getHeadImg());
				}
			}
			return user;
		} else {
			return user;
		}

	}

	@Override
	public void onBackPressed() {
		// 返回交给聊天页面处理
		chatFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

}
