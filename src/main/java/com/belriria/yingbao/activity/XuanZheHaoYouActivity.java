/*
 * Shows the user's friends so one can be picked as a transfer recipient. A background thread loads
 * the contact list from the Hyphenate server, joins the user's own number and the contacts into a
 * comma-separated string, and posts it with the member token to a lookup endpoint. On success the
 * shared MainActivity.haoyouziliao list is cleared and refilled without the user's own entry, and
 * only then is the adapter installed on the UI thread. Tapping a row opens ZhuanZhangActivity with
 * that friend's name, mobile, image URL and the forwarded HorZ value, copies the same values into
 * ZhuanZhangActivity's static fields, and closes this screen.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.hyphenate.chat.EMClient;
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

/**
 * 选择好友
 */
@ContentView(R.layout.activity_xuanzehaoyou)
public class XuanZheHaoYouActivity extends BaseActivity {

	@ViewInject(R.id.lv_xuanzehaoyou)
	private ListView list;
	private List<String> usernames = new ArrayList<>();
	private boolean  daifu =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setleftBtn();
		setTitle("选择好友");
		// Defaults to false when the starting intent carries no "daifu" extra.
		daifu = this.getIntent().getBooleanExtra("daifu", false);
		new Thread(new Runnable() {
			public void run() {
				try {
					//获取所有好友，返回好友列表，强制从服务器获取
					MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
					StringBuffer stringBuffer = new StringBuffer();//定义一个string转化器
					stringBuffer.append(AppSetting.getInstance().getString("login_mobileNo", ""));//追加自己的账号
					// With own number A and contacts [B, C] this builds "A,B,C"; an empty own
					// number makes the first contact start the string without a comma.
					for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
						if (stringBuffer.length() == 0) {
							stringBuffer.append(MainActivity.haoyoujihe.get(i));
						} else {
							stringBuffer.append(",");
							stringBuffer.append(MainActivity.haoyoujihe.get(i));
						}
					}
					RequestParams requestParams = new RequestParams("http://api.example:8080/app/api/member/zlByTel");
					requestParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
					requestParams.addQueryStringParameter("mobile", stringBuffer.toString());
					x.http().post(requestParams,new CommonCallback<String>() {
						@Override
						public void onCancelled(CancelledException arg0) {	
						}
						@Override
						public void onError(Throwable arg0, boolean arg1) {
							System.out.println(arg0.getMessage());
							AppCore.getInstance().runOnUIToast(XuanZheHaoYouActivity.this, "获取好友列表失败");
						}
						@Override
						public void onFinished() {	
						}
						@Override
						public void onSuccess(String arg0) {
							try {
								JSONObject jsonObject1 = new JSONObject(arg0);
								JSONArray jsonArray = jsonObject1.getJSONArray("data");
								// The shared list is cleared before parsing and filled row by row,
								// so a JSONException partway through leaves only the rows parsed
								// so far.
								MainActivity.haoyouziliao.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									AppUserZiLiao appUserZiLiao = new AppUserZiLiao();
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									appUserZiLiao.setMoblieNo(jsonObject2.getString("telephone"));
									appUserZiLiao.setImageUrl(jsonObject2.getString("imageUrl"));
									appUserZiLiao.setNickname(jsonObject2.getString("nickname"));
									// The user's own number was sent in the request, so its row is
									// left out of the pickable list.
									if (!jsonObject2.getString("telephone").equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
										MainActivity.haoyouziliao.add(appUserZiLiao);
									}
								}
								//设置适配器
								runOnUiThread(new Runnable() {
									public void run() {
										list.setAdapter(new BaseAdapter() {
											@Override
											public View getView(final int position, View convertView, ViewGroup viewGroup) {
												final HaoYouItem haoYouItem;
												// Rows are recycled through the holder stored in the
												// view's tag; a view is inflated only when none is
												// offered.
												if (convertView == null) {
													haoYouItem = new HaoYouItem();
													convertView = LayoutInflater.from(XuanZheHaoYouActivity.this).inflate(R.layout.item_ll_haoyou,null);
													haoYouItem.name = (TextView) convertView.findViewById(R.id.tv_haoyou_username);
													haoYouItem.touxiang = (ImageView) convertView.findViewById(R.id.imv_item_haoyou);
													haoYouItem.mobile = (TextView) convertView.findViewById(R.id.tv_haoyou_userPhone);
													convertView.setTag(haoYouItem);
												} else {
													haoYouItem = (HaoYouItem) convertView.getTag();
												}
												final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(position);
												haoYouItem.name.setText(appUserZiLiao.getNickname());
												// A URL containing "http" is used as given; anything
												// else is prefixed with a fixed host as a relative
												// path.
												if (appUserZiLiao.getImageUrl().contains("http")) {
													ImageLoaderUtils.getInstance().display2(haoYouItem.touxiang, appUserZiLiao.getImageUrl(),R.drawable.ic_liaotian_liebiao_qunliao);
												}else{
													ImageLoaderUtils.getInstance().display2(haoYouItem.touxiang, "http://203.0.113.1/"+appUserZiLiao.getImageUrl(),R.drawable.ic_liaotian_liebiao_qunliao);
												}
												haoYouItem.mobile.setText(appUserZiLiao.getMoblieNo());
												// The click listener is rebound on every getView
												// call, so a recycled row opens the friend at its
												// current position.
												convertView.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View view) {
														AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(position);
														Intent intent = new Intent();
														intent.setClass(XuanZheHaoYouActivity.this, ZhuanZhangActivity.class);
														intent.putExtra("name", appUserZiLiao.getNickname());
														intent.putExtra("mobile", appUserZiLiao.getMoblieNo());
														intent.putExtra("url", appUserZiLiao.getImageUrl());
														// Passes along the HorZ value this screen was
														// started with, or 0 when it was absent.
														intent.putExtra("HorZ", getIntent().getIntExtra("HorZ", 0));
														AppCore.getInstance().openActivity(intent);
														finish();
														// The chosen friend's details are also written into
														// ZhuanZhangActivity's static fields, alongside the
														// intent extras.
														ZhuanZhangActivity.name = appUserZiLiao.getNickname();
														ZhuanZhangActivity.mobile = appUserZiLiao.getMoblieNo();
														ZhuanZhangActivity.url = appUserZiLiao.getImageUrl();
													}
												});
												return convertView;
											}
											@Override
											public long getItemId(int i) {
												return i;
											}
											@Override
											public Object getItem(int i) {
												return MainActivity.haoyouziliao.get(i);
											}
											@Override
											public int getCount() {
												// Reports zero rows when the shared list is null.
												return MainActivity.haoyouziliao == null ? 0 : MainActivity.haoyouziliao.size();
											}
										});
									}
								});
							} catch (JSONException e) {
								AppCore.getInstance().runOnUIToast(XuanZheHaoYouActivity.this, "获取好友列表失败");
								e.printStackTrace();
							}
						}
					});
				} catch (HyphenateException e) {
					// Shown when the contact fetch fails; the list then keeps no adapter.
					AppCore.getInstance().runOnUIToast(XuanZheHaoYouActivity.this, "获取好友列表失败");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * View holder cached in each row's tag so the row's child views are looked up only when the
	 * row is first inflated.
	 */
	class HaoYouItem {
		ImageView touxiang;
		TextView name;
		TextView mobile;
	}
}
