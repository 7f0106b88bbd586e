/*
 * Lists chat conversations in a ListView built in code. onResume refills the shared conversations
 * list from EMClient and tells the adapter to redraw. Each row shows getNick's name with its
 * unread count, and a tap opens HuiHuaActivity for that conversation.
 */
package com.belriria.yingbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.activity.HuiHuaActivity;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.db.HXdata;
import com.belriria.yingbao.db.HXuserSqlite;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表：最近的会话，显示好友昵称和未读数，点击进入会话
 */
public class LiaoTianFragment extends BaseFragment {

	/**
	 * The adapter and the click listener both index into this by row position, so it should only
	 * change together with a notifyDataSetChanged call.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;

	@Override
	public View initRoot(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return conversations.size();
			}

			@Override
			public Object getItem(int position) {
				return conversations.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when one is given; padding and text size are set only on
				// a new view.
				TextView textView = (TextView) convertView;
				if (textView == null) {
					textView = new TextView(getActivity());
					textView.setPadding(32, 32, 32, 32);
					textView.setTextSize(16);
				}
				EMConversation conversation = conversations.get(position);
				String name = getNick(conversation.conversationId());
				int unread = conversation.getUnreadMsgCount();
				// With name "u1" and 3 unread, the row reads "u1（3条未读）"; with 0 unread, only the
				// name shows.
				textView.setText(unread > 0 ? name + "（" + unread + "条未读）" : name);
				return textView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(getActivity(), HuiHuaActivity.class);
				Bundle args = new Bundle();
				// Group conversations pass chatType 2 and all others pass 1, along with the
				// conversation id as userId.
				args.putInt("chatType", conversation.isGroup() ? 2 : 1);
				args.putString("userId", conversation.conversationId());
				intent.putExtras(args);
				startActivity(intent);
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared first so conversations that are gone drop out and none appear twice. The order
		// follows the map's values with no sorting. This needs the adapter that initRoot created.
		conversations.clear();
		conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
		adapter.notifyDataSetChanged();
	}

	/** 本地保存的好友昵称，没有时显示环信账号 */
	private String getNick(String account) {
		// Reads every saved row on each call, and getView calls this once per displayed row. It
		// returns the first matching account that has a non-null nick.
		for (HXdata data : HXuserSqlite.getInstance(getActivity()).quey()) {
			if (account.equals(data.getAccout()) && data.getNick() != null) {
				return data.getNick();
			}
		}
		return account;
	}
}
