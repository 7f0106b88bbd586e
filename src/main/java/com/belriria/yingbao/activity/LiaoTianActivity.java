/*
 * Two-page chat hub: a ViewPager holds the conversation list (page 0) and the friend list (page
 * 1), and two CheckBoxes act as tabs that stay in step with the pager. On creation it reads the
 * locally stored contacts. A background thread then fetches contacts from the chat server, asks
 * the app API for their profiles by phone number, and writes the results into HXuserSqlite and
 * into MainActivity's lists. An EaseUI profile provider serves names and avatars from the
 * refreshed rows, and onDestroy removes it only if it is still registered, then closes the
 * database.
 */
package com.belriria.yingbao.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.db.HXdata;
import com.belriria.yingbao.db.HXuserSqlite;
import com.belriria.yingbao.fragment.HaoYouFragment;
import com.belriria.yingbao.fragment.LiaoTianFragment;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GlobalTools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_liaotian)
public class LiaoTianActivity extends FragmentActivity {

	private List<Fragment> list;

	@ViewInject(R.id.vp_liaotian)
	private ViewPager viewPager;
	@ViewInject(R.id.btn_left)
	private Button btn_left;;
	public TextView app_title_context;

	@ViewInject(R.id.btn_haoyouliebiao)
	private CheckBox btn_haoyouliebiao;

	@ViewInject(R.id.btn_liaotianliebiao)
	private CheckBox btn_liaotianliebiao;

	@ViewInject(R.id.rl_haoyou)
	private RelativeLayout rl_haoyou;

	@ViewInject(R.id.rl_liaotian)
	private RelativeLayout rl_liaotian;

	private List<HXdata> dataUpdata;

	private List<HXdata> hxUserList;

	private HXuserSqlite instance;

	private EaseUI.EaseUserProfileProvider profileProvider;

	private List<String> mobiledatas = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before x.view().inject, which sets the content view from the @ContentView
		// annotation; the window feature must be set before content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppCore.getInstance().addActivity(this);
		x.view().inject(this);
		// Works only after inject, since the overridden setTitle looks up app_title_context in the
		// inflated layout.
		this.setTitle("聊天");
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		fenxiang(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing needs both the login flag and a bound mobile number; without the number
				// the user is sent to BangDingTelActivity.
				if (!AppSetting.getInstance().getBoolean("isLogin", false)) {
					AppCore.getInstance().toast("请登陆！");

				} else {
					if (TextUtils.isEmpty(AppMemberCommon.getInstance()
							.getCurrentMember().getMobileNo())) {
						AppCore.getInstance().toast("请绑定手机！");
						AppCore.getInstance().openActivity(
								BangDingTelActivity.class);
					} else {
						GlobalTools.getInstance().showShare()
								.show(LiaoTianActivity.this);
					}
				}
			}
		});

		instance = HXuserSqlite.getInstance(this);
		// 查询数据库
		hxUserList = instance.quey();
		// mobiledatas holds the accounts already stored locally; loadData uses it to choose
		// between update and insert for each server row.
		if (hxUserList != null) {
			for (int i = 0; i < hxUserList.size(); i++) {
				mobiledatas.add(hxUserList.get(i).getAccout());
			}
		}
		loadData();

		EaseUI easeUI = EaseUI.getInstance();

		// Kept in a field so onDestroy can tell whether EaseUI still holds this provider.
		easeUI.setUserProfileProvider(profileProvider = new EaseUI.EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				return getUserInfo(username);
			}
		});
	}

	public void fenxiang(View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.btn_right);
		if (btn != null) {
			btn.setOnClickListener(listener);
		}
	}

	private EaseUser getUserInfo(String username) {
		EaseUser user = new EaseUser(username);

		// Once loadData has refreshed dataUpdata, names come from it. The loop doesn't break, so
		// the last matching row wins.
		if (dataUpdata != null && dataUpdata.size() > 0) {
			for (int i = 0; i < dataUpdata.size(); i++) {
				if (username.equals(dataUpdata.get(i).getAccout())) {
					user.setNickname(dataUpdata.get(i).getNick());
					user.setAvatar("http://api.example:8080"
							+ dataUpdata.get(i).getHeadImg());
				}
			}
			return user;
		} else {
			// 无网络时从本地数据库读取
			if (!checkNetworkState(LiaoTianActivity.this)) {
				dataUpdata = instance.quey();
				if (dataUpdata != null && dataUpdata.size() > 0) {
					return getUserInfo(username);
				}
			}

		}

		return user;

	}

	@Override
	public void setTitle(CharSequence title) {
		// Looks up the title view on every call, so the layout must already be set.
		this.app_title_context = (TextView) this
				.findViewById(R.id.app_title_context);
		this.app_title_context.setText(title);
		super.setTitle(title);
	}

	public void initView() {
		btn_haoyouliebiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Only the checked transition acts: choosing friends shows page 1 and unchecks the
				// chat tab, whose listener then ignores the false event.
				if (isChecked) {
					viewPager.setCurrentItem(1);
					btn_liaotianliebiao.setChecked(false);
				}

			}
		});

		btn_liaotianliebiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					viewPager.setCurrentItem(0);
					btn_haoyouliebiao.setChecked(false);
				}

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swiping keeps the tabs in step: checking the matching box fires its listener,
				// which sets the same page again and unchecks the other box.
				if (arg0 == 0) {
					btn_liaotianliebiao.setChecked(true);
				} else {
					btn_haoyouliebiao.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return 2;
			}

			@Override
			public Fragment getItem(int arg0) {
				// getCount is 2, so the pager only asks for positions 0 and 1.
				if (arg0 == 0) {
					return new LiaoTianFragment();
				} else if (arg0 == 1) {
					return new HaoYouFragment();
				} else {
					return null;
				}

			}
		});
	}

	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// This server call blocks, so the work runs on its own thread; the result is
					// shared through MainActivity's static field.
					MainActivity.haoyoujihe = EMClient.getInstance()
							.contactManager().getAllContactsFromServer();
				} catch (HyphenateException e1) {
					e1.printStackTrace();
				}
				// Builds a comma list that starts with the saved login mobile: own "A" with
				// contacts B and C gives "A,B,C". If no mobile is saved, the length check drops
				// the leading comma, giving "B,C".
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(AppSetting.getInstance().getString(
						"login_mobileNo", ""));
				for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
					if (stringBuffer.length() == 0) {
						stringBuffer.append(MainActivity.haoyoujihe.get(i));
					} else {
						stringBuffer.append(",");
						stringBuffer.append(MainActivity.haoyoujihe.get(i));
					}

				}

				if (TextUtils.isEmpty(AppMemberCommon.getInstance()
						.getCurrentMember().getToken())) {
					AppCore.getInstance().toast("请登录");

				} else {
					RequestParams requestParams = new RequestParams(
							"http://api.example:8080" + "/yingbao/api/member/zlByTel");
					requestParams.addQueryStringParameter("token",
							AppMemberCommon.getInstance().getCurrentMember()
									.getToken());
					requestParams
							.addQueryStringParameter("mobile",
									stringBuffer.toString());

					x.http().post(requestParams,
							new CommonCallback<String>() {

								@Override
								public void onSuccess(String arg0) {
									try {
										JSONObject josonArray = new JSONObject(
												arg0);
										// Each entry in data must carry telephone, imageUrl and
										// nickname; a missing key throws and stops the loop, and
										// rows already written stay.
										JSONArray jsonArray = josonArray
												.getJSONArray("data");
										for (int i = 0; i < jsonArray.length(); i++) {
											AppUserZiLiao userZiLiao = new AppUserZiLiao();
											JSONObject jsonObject = jsonArray
													.getJSONObject(i);
											userZiLiao.setMoblieNo(jsonObject
													.getString("telephone"));
											userZiLiao.setImageUrl(jsonObject
													.getString("imageUrl"));
											userZiLiao.setNickname(jsonObject
													.getString("nickname"));
											MainActivity.haoyouziliao
													.add(userZiLiao);
											for (String s : mobiledatas) {
											}
											// The argument orders differ: update takes nickname,
											// imageUrl, telephone, while insert takes telephone,
											// nickname, imageUrl.
											if (mobiledatas
													.contains(jsonObject
															.getString("telephone"))) {
												// 修改
												instance.update(
														jsonObject
																.getString("nickname"),
														jsonObject
																.getString("imageUrl"),
														jsonObject
																.getString("telephone"));

											} else {
												// 加入数据库
												instance.insert(
														jsonObject
																.getString("telephone"),
														jsonObject
																.getString("nickname"),
														jsonObject
																.getString("imageUrl"));
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Re-read after the loop, even when parsing stopped early, so
									// getUserInfo sees every stored row, including those from
									// before this request.
									dataUpdata = instance.quey();
								}

								@Override
								public void onFinished() {

								}

								@Override
								public void onError(Throwable arg0, boolean arg1) {
									System.out.println(arg0.getMessage());
								}

								@Override
								public void onCancelled(CancelledException arg0) {

								}
							});
				}

			}
		}).start();
	}

	public boolean checkNetworkState(Context context) {
		boolean flag = false;
		// A null context or no active network reports offline.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			flag = mNetworkInfo != null && mNetworkInfo.isAvailable();
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// HuiHuaActivity installs its own provider; the identity check keeps this screen from
		// clearing a provider registered after it.
		if (EaseUI.getInstance().getUserProfileProvider() == profileProvider) {
			EaseUI.getInstance().setUserProfileProvider(null);
		}
		instance.close();
	}
}
