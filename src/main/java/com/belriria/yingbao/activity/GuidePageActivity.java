/*
 * Renders one guide page inside GuideActivity from the intent extras it was started with: an image
 * resource id, a background color string and whether to show the single finish button. The page
 * given btn_is_show shows that button; the other pages show login and register buttons instead.
 * Each button records in the settings that the guide has been passed, opens the login screen and
 * closes GuideActivity.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belriria.utils.application.AppCore;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide_page)
public class GuidePageActivity extends BaseFragmentActivity {
	@ViewInject(R.id.fs_bg)
	private FrameLayout fs_bg;
	@ViewInject(R.id.guide_img)
	private ImageView guide_img;
	@ViewInject(R.id.btn_first_next)
	private Button btn_first_next;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.btn_regist)
	private Button btn_regist;

	private int Img_id;
	private boolean btn_is_show = false;
	private String fs_bg_color = "#00DAB1";

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		// All three values come from the intents built in GuideActivity.get_listViews; a missing
		// Img_id becomes 0 and a missing btn_is_show becomes false.
		Img_id = getIntent().getIntExtra("Img_id", 0);
		btn_is_show = getIntent().getBooleanExtra("btn_is_show", false);
		// The field's default is replaced even when the extra is absent, so every starter must
		// pass a color string that parseColor below can read.
		fs_bg_color = getIntent().getStringExtra("fs_bg");
		if (btn_is_show) {
			btn_first_next.setVisibility(View.VISIBLE);
			btn_first_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Storing false under isFirstStart records that the guide has been passed; the
					// same settings write, login launch and guide close run for every button here.
					AppCore.getInstance_2().getSetting()
							.putBoolean("isFirstStart", false);
					AppCore.getInstance_2().openActivity(LoginActivity.class);
					AppManager.getInstance().killActivity(GuideActivity.class);

				}
			});
		} else {
			btn_login.setVisibility(View.VISIBLE);
			btn_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppCore.getInstance_2().getSetting()
							.putBoolean("isFirstStart", false);
					AppCore.getInstance_2().openActivity(LoginActivity.class);
					AppManager.getInstance().killActivity(GuideActivity.class);

				}
			});
			btn_regist.setVisibility(View.VISIBLE);
			btn_regist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppCore.getInstance_2().getSetting()
							.putBoolean("isFirstStart", false);
					AppCore.getInstance_2().openActivity(LoginActivity.class);
					// Login is opened before register, so the register screen is started last.
					AppCore.getInstance_2().openActivity(RegistActivity.class);
					AppManager.getInstance().killActivity(GuideActivity.class);
				}
			});
		}
		guide_img.setImageBitmap(readBitMap(GuidePageActivity.this, Img_id));
		// Color.parseColor accepts a string such as #00DAB1 and throws IllegalArgumentException on
		// one it cannot parse.
		fs_bg.setBackgroundColor(Color.parseColor(fs_bg_color));
	}

	@Override
	protected void initHead() {

	}

	@Override
	protected void apiMessage(int what) {
	}

}
