/*
 * Handles a pushed text message delivered as a broadcast: it logs the message plus any non-blank
 * extras, then picks a response by substring. A message containing "红包" or "订单" gets a plain
 * notice dialog. One containing "账号" clears the stored login flag, then shows a blocking dialog on
 * the UI thread of the activity AppCore reports as current; its button opens MainActivity. Any
 * other message is only logged.
 */
package com.belriria.yingbao.broadcast;

import static com.belriria.yingbao.config.YBstring.ISLOGIN;
import static com.belriria.yingbao.config.YBstring.KEY_EXTRAS;
import static com.belriria.yingbao.config.YBstring.KEY_MESSAGE;
import static com.belriria.yingbao.config.YBstring.MESSAGE_RECEIVED_ACTION;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

public class MessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {

		// Any broadcast whose action differs from MESSAGE_RECEIVED_ACTION reaches no branch below
		// and is ignored.
		if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
			final String messge = intent.getStringExtra(KEY_MESSAGE);
			String extras = intent.getStringExtra(KEY_EXTRAS);
			StringBuilder showMsg = new StringBuilder();

			showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
			// Null, "" or whitespace-only extras such as "  " fail this test, so the log then
			// carries just the message line.
			if (!isEmpty(extras)) {
				showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
			}

			Log.d("----", "------"+showMsg.toString());
			// The branches are tried in order, so a message containing both "红包" and "账号" only
			// gets the plain notice, and the login flag stays set.
			if (messge.contains("红包")) {
				Builder builder2 = new Builder(context);
				builder2.setTitle("通知");
				builder2.setMessage(messge);
				AlertDialog modalDialog = builder2.create();
				modalDialog.show();
				
			} else if (messge.contains("订单")) {
				Builder builder2 = new Builder(context);
				builder2.setTitle("通知");
				builder2.setMessage(messge);
				AlertDialog modalDialog = builder2.create();
				modalDialog.show();
			} else if (messge.contains("账号")) {
				// The flag is cleared before the dialog is posted, so it is already false even if
				// the user never taps the button.
				AppSetting.getInstance().putBoolean(ISLOGIN, false);//清除账户
				AppCore.getInstance().currentActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Builder builder2 = new Builder(context);
						builder2.setTitle("通知");
						builder2.setMessage(messge);
						// With cancel turned off, the back key cannot close this dialog, so the
						// user leaves it through the button, which opens MainActivity.
						builder2.setCancelable(false);
						final AlertDialog modalDialog = builder2.create();
						modalDialog.setButton("确定", new OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppCore.getInstance().openActivity(MainActivity.class);
							}
						});
						modalDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						modalDialog.show();
					}
				});
				
			}
			
		}
	}
	
	// 判断是否为空
	private boolean isEmpty(String s) {
		// Null is tested first so that length() and trim() are never called on a null reference;
		// the trim test catches strings made only of spaces.
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}
}
