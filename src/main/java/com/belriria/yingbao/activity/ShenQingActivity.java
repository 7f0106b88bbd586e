/*
 * Lists the usernames in MainActivity.HAOYOUQINGQIU followed by those in
 * MainActivity.JUJUEQINGQIU, each row showing its own list's message. Rows from the first list get
 * accept and reject buttons. These answer through the chat SDK's contact manager and then drop the
 * name from HAOYOUQINGQIU. Rows from the second list have the buttons hidden, and that list is
 * cleared when the screen is destroyed.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 好友申请：收到的好友请求（同意/拒绝），以及对方拒绝了我的请求的通知
 */
@ContentView(R.layout.activity_shenqing)
public class ShenQingActivity extends BaseActivity {

	private BaseAdapter adapter;

	@ViewInject(R.id.lv_shenqing)
	private ListView lv_shenqing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setleftBtn();
		setTitle("好友申请");

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// Positions 0..n-1 come from HAOYOUQINGQIU and the rest from JUJUEQINGQIU. For
				// example, with 2 and 3 entries, position 3 maps to JUJUEQINGQIU index 1.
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
				// A fresh row is inflated on every call and convertView is ignored, so no row
				// state carries over between positions.
				View row = LayoutInflater.from(ShenQingActivity.this).inflate(R.layout.item_shenqing, null);
				TextView tv_shenqing = (TextView) row.findViewById(R.id.tv_shenqing);
				tv_shenqing.setText(isRequest ? username + " 请求添加你为好友" : username + " 拒绝了你的好友请求");
				Button btn_jieshou = (Button) row.findViewById(R.id.btn_jieshou);
				btn_jieshou.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(username, true);
					}
				});
				Button btn_jujue = (Button) row.findViewById(R.id.btn_jujue);
				btn_jujue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						answer(username, false);
					}
				});
				// Listeners are attached on every row, but the buttons are hidden on JUJUEQINGQIU
				// rows.
				if (!isRequest) {
					btn_jieshou.setVisibility(View.GONE);
					btn_jujue.setVisibility(View.GONE);
				}
				return row;
			}
		};
		lv_shenqing.setAdapter(adapter);
	}

	/** 同意或拒绝好友请求 */
	private void answer(String username, boolean agree) {
		try {
			if (agree) {
				EMClient.getInstance().contactManager().acceptInvitation(username);
			} else {
				EMClient.getInstance().contactManager().declineInvitation(username);
			}
			// This runs only after the SDK call succeeds. On HyphenateException the name stays in
			// the list and the row remains for another try.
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
