package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 好友申请：收到的好友请求（同意/拒绝），以及对方拒绝了我的请求的通知
 */
public class ShenQingActivity extends BaseActivity {

	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(this).inflate(R.layout.include_title_bar, root);
		ListView listView = new ListView(this);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		setleftBtn();
		setTitle("好友申请");

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return MainActivity.HAOYOUQINGQIU.size() + MainActivity.JUJUEQINGQIU.size();
			}

			@Override
			public Object getItem(int position) {
				return position < MainActivity.HAOYOUQINGQIU.size() ? MainActivity.HAOYOUQINGQIU.get(position)
						: MainActivity.JUJUEQINGQIU.get(position - MainActivity.HAOYOUQINGQIU.size());
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final String username = (String) getItem(position);
				boolean isRequest = position < MainActivity.HAOYOUQINGQIU.size();
				LinearLayout row = new LinearLayout(ShenQingActivity.this);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(24, 24, 24, 24);
				TextView tv_name = new TextView(ShenQingActivity.this);
				tv_name.setText(isRequest ? username + " 请求添加你为好友" : username + " 拒绝了你的好友请求");
				row.addView(tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				if (isRequest) {
					Button btn_agree = new Button(ShenQingActivity.this);
					btn_agree.setText("同意");
					btn_agree.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							answer(username, true);
						}
					});
					row.addView(btn_agree);
					Button btn_refuse = new Button(ShenQingActivity.this);
					btn_refuse.setText("拒绝");
					btn_refuse.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							answer(username, false);
						}
					});
					row.addView(btn_refuse);
				}
				return row;
			}
		};
		listView.setAdapter(adapter);
	}

	/** 同意或拒绝好友请求 */
	private void answer(String username, boolean agree) {
		try {
			if (agree) {
				EMClient.getInstance().contactManager().acceptInvitation(username);
			} else {
				EMClient.getInstance().contactManager().declineInvitation(username);
			}
			MainActivity.HAOYOUQINGQIU.remove(username);
			adapter.notifyDataSetChanged();
			AppCore.getInstance().toast(agree ? "已添加好友" : "已拒绝");
		} catch (HyphenateException e) {
			e.printStackTrace();
			AppCore.getInstance().toast("操作失败，请稍后重试");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 拒绝通知看过即清除
		MainActivity.JUJUEQINGQIU.clear();
	}
}
