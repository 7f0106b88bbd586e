/*
 * Lets the user tick friends for a new group and passes their mobile numbers on to
 * NewQunZuActivity. onCreate wires the back and done buttons, then starts a background thread that
 * loads the contact list from the Hyphenate server into MainActivity.haoyoujihe. That thread joins
 * the user's own number and those contacts into one comma-separated string and posts it with the
 * member token to a lookup endpoint. The response refills the shared MainActivity.haoyouziliao
 * list, which the adapter reads directly. Checked rows put their mobile numbers into
 * chengyuanlist, and the done button joins that list into the intent extra.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
 * 选择好友2
 */
@ContentView(R.layout.activity_xuanzehaoyou2)
public class XuanZheHaoYou2Activity extends BaseActivity {

	@ViewInject(R.id.lv_xuanzehaoyou)
	private ListView list;
	@ViewInject(R.id.btn_wancheng)
	private Button btn_wancheng;
	@ViewInject(R.id.btn_fanhui)
	private Button btn_fanhui;
	private List<String> usernames = new ArrayList<>();
	/**
	 * Mobile numbers of the currently checked rows, in the order they were checked; each row's
	 * checkbox listener adds or removes its number.
	 */
	private List<String> chengyuanlist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_wancheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(XuanZheHaoYou2Activity.this,NewQunZuActivity.class);
				// Every entry is followed by a comma, so selecting A then B yields "A,B," and
				// selecting nobody yields an empty string.
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < chengyuanlist.size(); i++) {
					stringBuilder.append(chengyuanlist.get(i));
					stringBuilder.append(",");
				}
				intent.putExtra("chengyuan",stringBuilder.toString());
				AppCore.getInstance().openActivity(intent);
				// Finishing after opening the next screen keeps the back button from returning to
				// this picker.
				XuanZheHaoYou2Activity.this.finish();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					//获取所有好友，返回好友列表，强制从服务器获取
					MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
					StringBuffer stringBuffer = new StringBuffer();//定义一个string转化器
					stringBuffer.append(AppSetting.getInstance().getString("login_mobileNo", ""));//追加自己的账号
					// The buffer already starts with the user's own number, so each contact gets a
					// leading comma; with own number A and contacts [B, C] the result is "A,B,C".
					// If the own number is empty, the first contact is written without a comma.
					for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
						if (stringBuffer.length() == 0) {
							stringBuffer.append(MainActivity.haoyoujihe.get(i));
						} else {
							stringBuffer.append(",");
							stringBuffer.append(MainActivity.haoyoujihe.get(i));
						}
					}
					System.out.println("----我的好友账号----"+stringBuffer.toString());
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
							AppCore.getInstance().runOnUIToast(XuanZheHaoYou2Activity.this, "获取好友列表失败");
						}
						@Override
						public void onFinished() {	
						}
						@Override
						public void onSuccess(String arg0) {
							try {
								System.out.println(arg0);
								JSONObject jsonObject1 = new JSONObject(arg0);
								JSONArray jsonArray = jsonObject1.getJSONArray("data");
								// Rows are parsed into a local list first and only then swapped
								// into the shared list, so a JSONException partway through leaves
								// the previous contents of haoyouziliao untouched.
								List<AppUserZiLiao> ziliao = new ArrayList<>();
								for (int i = 0; i < jsonArray.length(); i++) {
									AppUserZiLiao appUserZiLiao = new AppUserZiLiao();
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									appUserZiLiao.setMoblieNo(jsonObject2.getString("telephone"));
									appUserZiLiao.setImageUrl(jsonObject2.getString("imageUrl"));
									appUserZiLiao.setNickname(jsonObject2.getString("nickname"));
									// The own number was sent in the request, so its row is
									// dropped here to keep the user out of the selectable list.
									if (!jsonObject2.getString("telephone").equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
										ziliao.add(appUserZiLiao);
									}
								}
								MainActivity.haoyouziliao.clear();
								MainActivity.haoyouziliao.addAll(ziliao);
								// The adapter is installed independently of this callback and may
								// not be set yet when the response arrives, hence the type check
								// before refreshing.
								if (list.getAdapter() instanceof BaseAdapter) {
									((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AppCore.getInstance().runOnUIToast(XuanZheHaoYou2Activity.this, "获取好友列表失败");
							}
						}
					});
					//设置适配器
					runOnUiThread(new Runnable() {
						public void run() {
							list.setAdapter(new BaseAdapter() {
								@Override
								public View getView(final int position, View convertView, ViewGroup viewGroup) {
									final XuanZe xuanZe;
									// Rows are recycled: a new view and holder are built only when
									// no convertView is offered; otherwise the holder is taken
									// back from the view's tag.
									if (convertView == null) {
										xuanZe = new XuanZe();
										convertView = LayoutInflater.from(XuanZheHaoYou2Activity.this).inflate(R.layout.item_ll_haoyou,null);
										xuanZe.textView = (TextView) convertView.findViewById(R.id.tv_haoyou_username);
										xuanZe.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_qunzu);
										xuanZe.touxiang = (ImageView) convertView.findViewById(R.id.imv_item_haoyou);
										xuanZe.shouji = (TextView) convertView.findViewById(R.id.tv_haoyou_userPhone);
										// This screen shows the row checkbox so friends can be
										// multi-selected.
										xuanZe.checkBox.setVisibility(View.VISIBLE);
										convertView.setTag(xuanZe);
									} else {
										xuanZe = (XuanZe) convertView.getTag();
									}
									final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(position);
									xuanZe.textView.setText(appUserZiLiao.getNickname());
									// An image URL containing "http" is used as given; any other
									// value is treated as a relative path and prefixed with a
									// fixed host.
									if (appUserZiLiao.getImageUrl().contains("http")) {
										ImageLoaderUtils.getInstance().display2(xuanZe.touxiang, appUserZiLiao.getImageUrl(),R.drawable.ic_liaotian_liebiao_qunliao);
									}else{
										ImageLoaderUtils.getInstance().display2(xuanZe.touxiang, "http://203.0.113.1/"+appUserZiLiao.getImageUrl(),R.drawable.ic_liaotian_liebiao_qunliao);
									}
									xuanZe.shouji.setText(appUserZiLiao.getMoblieNo());
									// The old listener is removed before setChecked so that
									// restoring a recycled row's state does not fire the previous
									// row's listener and add or remove the wrong number.
									xuanZe.checkBox.setOnCheckedChangeListener(null);
									// The checked state comes from chengyuanlist rather than the
									// view, so recycled rows show the right selection after
									// scrolling.
									xuanZe.checkBox.setChecked(chengyuanlist.contains(appUserZiLiao.getMoblieNo()));
									xuanZe.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
											if (arg1) {
												chengyuanlist.add(MainActivity.haoyouziliao.get(position).getMoblieNo());
											}else{
												chengyuanlist.remove(MainActivity.haoyouziliao.get(position).getMoblieNo());
											}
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
				} catch (HyphenateException e) {
					AppCore.getInstance().runOnUIToast(XuanZheHaoYou2Activity.this, "获取好友列表失败");
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * View holder cached in each row's tag so findViewById runs only when a row is first inflated.
	 */
	class XuanZe{
		TextView textView;
		ImageView touxiang;
		CheckBox checkBox;
		TextView shouji;
	}
}
