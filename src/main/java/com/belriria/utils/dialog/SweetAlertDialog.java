/*
 * Builds an alert dialog in code: a coloured mark chosen by type, a title, an optional cancel
 * button and a confirm button. The setters only store values and call refresh, which copies them
 * into the views once onCreate has built them. That way the setters work both before and after
 * show. The cancel button always cancels.
 */
package com.belriria.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：类型标记（0 普通、1 错误、2 成功、3 警告）、标题、确认按钮和可隐藏的取消按钮。
 * 确认按钮有监听时交给监听（由它关闭对话框），没有时直接关闭。
 */
public class SweetAlertDialog extends Dialog {

	/** 确认、取消按钮的监听 */
	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	/**
	 * Both arrays are indexed by alert type and must keep the same length, because the constructor
	 * checks only MARKS.length.
	 */
	private static final String[] MARKS = { "", "×", "✓", "!" };
	private static final String[] MARK_COLORS = { "#333333", "#F27474", "#A5DC86", "#F8BB86" };

	private final int alertType;
	private String titleText = "";
	private String confirmText = "确定";
	/**
	 * The cancel button stays hidden unless showCancelButton(true) is called.
	 */
	private boolean showCancel;
	private OnSweetClickListener confirmClickListener;
	private TextView titleView;
	private Button confirmButton;
	private Button cancelButton;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		// Out-of-range types fall back to 0. For example, 5 or -1 gives the plain dialog with no
		// mark, so both arrays can be indexed later without checks.
		this.alertType = alertType >= 0 && alertType < MARKS.length ? alertType : 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(40, 30, 40, 30);
		root.setBackgroundColor(Color.WHITE);

		TextView markView = new TextView(context);
		markView.setText(MARKS[alertType]);
		markView.setTextSize(36);
		markView.setTextColor(Color.parseColor(MARK_COLORS[alertType]));
		// Type 0 has an empty mark, so its view is hidden instead of leaving blank space.
		markView.setVisibility(alertType == 0 ? View.GONE : View.VISIBLE);
		root.addView(markView);

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.parseColor("#575757"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(0, 10, 0, 20);
		root.addView(titleView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		buttons.addView(cancelButton);
		confirmButton = new Button(context);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmClickListener != null) {
					confirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(confirmButton);
		root.addView(buttons);
		setContentView(root);
		// Applies values set before show, because the setters' earlier refresh calls did nothing
		// while the views did not exist.
		refresh();
	}

	private void refresh() {
		if (titleView == null) {// 还没有创建
			return;
		}
		titleView.setText(titleText);
		confirmButton.setText(confirmText);
		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		showCancel = isShow;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}
}
