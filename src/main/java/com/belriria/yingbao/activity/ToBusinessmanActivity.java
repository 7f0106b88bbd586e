/*
 * Hosts two tabs, each running its own activity, and switches between them with a two-button
 * selector. initView builds A_TAB (ProcessActivity with api_flag 1007) and B_TAB (Process2Activity
 * with api_flag 1008). Each button press goes through setShowFragment, which restyles the selector
 * and selects the tab by tag.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belriria.utils.manager.AppManager;
import com.belriria.utils.widgets.tabhost.AnimationTabHost;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseTabActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 升级为商家主页
 * 
 */
@ContentView(R.layout.activity_to_business)
public class ToBusinessmanActivity extends BaseTabActivity {
	@ViewInject(android.R.id.tabhost)
	public AnimationTabHost mTabHost;
	/**
	 * Intents built once in initView for the two tab contents; each carries a different "api_flag"
	 * extra.
	 */
	private Intent mAIntent;
	private Intent mBIntent;
	@ViewInject(R.id.btn_business)
	private Button btn_business;// 商人
	@ViewInject(R.id.btn_personal)
	private Button btn_personal;// 个人
	@ViewInject(R.id.select_type)
	private LinearLayout select_type;

	// 商人 个人切换
	@OnClick({ R.id.btn_business, R.id.btn_personal })
	public void mainChangeClick(View v) {
		switch (v.getId()) {
		case R.id.btn_business:
			setShowFragment(0);
			break;
		case R.id.btn_personal:
			setShowFragment(1);
			break;
		}
	}

	@SuppressLint("NewApi")
	public void setShowFragment(int fragmentTag) {
		switch (fragmentTag) {
		case 0:
			select_type.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tab01));
			btn_business.setTextColor(this.getResources()
					.getColor(R.color.white));
			btn_personal.setTextColor(this.getResources().getColor(
					R.color.text_color));
			// These tags must match the tags given to buildTabSpec in initView.
			mTabHost.setCurrentTabByTag("A_TAB");
			break;
		case 1:
			select_type.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.tab02));
			btn_business.setTextColor(this.getResources().getColor(
					R.color.text_color));
			btn_personal.setTextColor(this.getResources().getColor(
					R.color.white));
			mTabHost.setCurrentTabByTag("B_TAB");
			break;
		}
	}

	@Override
	protected void initHead() {
		setLeftBtn(R.id.btn_left, R.drawable.left_back, "返回",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides the keyboard before closing this screen by class through
						// AppManager.
						hideKeyboard();
						AppManager.getInstance().killActivity(
								ToBusinessmanActivity.class);
					}
				});
		setSearch();
	}

	@Override
	protected void initView() {
		mAIntent = new Intent(this, ProcessActivity.class);
		mAIntent.putExtra("api_flag", 1007);
		mBIntent = new Intent(this, Process2Activity.class);
		mBIntent.putExtra("api_flag", 1008);
		mTabHost.addTab(buildTabSpec(mTabHost, "A_TAB", R.string.app_name,
				R.drawable.ic_launcher, mAIntent));
		mTabHost.addTab(buildTabSpec(mTabHost, "B_TAB", R.string.app_name,
				R.drawable.ic_launcher, mBIntent));
	}

	/**
	 * This screen starts no requests, so there are no message codes to handle.
	 */
	@Override
	protected void apiMessage(int what) {

	}
}
