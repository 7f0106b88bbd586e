// Stand-in for the Hyphenate EaseUI kit: the chat screen, built in code. Arguments "userId" (a user name or
// group id) and "chatType" (1 single, 2 group). Shows the title, the conversation's messages as
// "nickname: text" lines (marking them read), an input and a send button; new messages show as they arrive.
// Views carry the tags "ease_title", "ease_messages", "ease_input", "ease_send".
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public class EaseChatFragment extends Fragment {
	public static final String EXTRA_USER_ID = "userId", EXTRA_CHAT_TYPE = "chatType";
	/**
	 * There is no chat-room type here, though the EaseUI kit also has type 3 for chat rooms; this
	 * fragment treats every chatType but 2 as a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1, CHATTYPE_GROUP = 2;

	protected String toChatUsername;
	protected int chatType = CHATTYPE_SINGLE;
	protected TextView titleView;
	protected ListView messageList;
	protected EditText inputView;
	protected Button sendButton;
	private ArrayAdapter<String> adapter;

	private final EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			Activity activity = getActivity();
			if (activity != null) activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Refreshes on every received message, whatever conversation it belongs to;
					// the EaseUI kit's fragment refreshes only for messages of the open
					// conversation.
					refresh();
				}
			});
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			toChatUsername = args.getString(EXTRA_USER_ID);
			chatType = args.getInt(EXTRA_CHAT_TYPE, CHATTYPE_SINGLE);
		}
		Context c = inflater.getContext();
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(c);
		titleView.setTag("ease_title");
		titleView.setTextSize(18);
		titleView.setPadding(24, 24, 24, 24);
		titleView.setText(title());
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageList = new ListView(c);
		messageList.setTag("ease_messages");
		adapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1);
		messageList.setAdapter(adapter);
		root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout bar = new LinearLayout(c);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		inputView = new EditText(c);
		inputView.setTag("ease_input");
		inputView.setHint("输入消息");
		bar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		sendButton = new Button(c);
		sendButton.setTag("ease_send");
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextMessage(inputView.getText().toString());
			}
		});
		bar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	protected void sendTextMessage(String text) {
		if (text == null || text.trim().isEmpty() || toChatUsername == null) return;
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
		if (chatType == CHATTYPE_GROUP) message.setChatType(EMMessage.ChatType.GroupChat);
		EMClient.getInstance().chatManager().sendMessage(message);
		if (message.status() == EMMessage.Status.FAIL) {
			Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
		} else {
			inputView.setText("");
		}
		refresh();
	}

	/** Shows the conversation's messages again and marks them read. */
	protected void refresh() {
		if (adapter == null) return;
		adapter.clear();
		EMConversation conversation = toChatUsername == null ? null : EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			for (EMMessage m : conversation.getAllMessages()) adapter.add(nickname(m.getFrom()) + ": " + m.getText());
		}
		adapter.notifyDataSetChanged();
	}

	private String title() {
		if (chatType == CHATTYPE_GROUP) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			return group != null ? group.getGroupName() : toChatUsername;
		}
		return nickname(toChatUsername);
	}

	private String nickname(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		EaseUser user = provider == null || username == null ? null : provider.getUser(username);
		return user != null ? user.getNickname() : username;
	}

	/** Back leaves the chat screen. */
	public void onBackPressed() {
		if (getActivity() != null) getActivity().finish();
	}
}
