/*
 * Builds a FrameLayout in code with three stacked full-size children: a progress bar with text, a
 * plain message, and an error message with a retry button. show makes exactly one of them visible.
 * On the first show, if the list has a ViewGroup parent, the frame is added to that parent. The
 * frame is also set as the list's empty view, so AbsListView switches between the list and the
 * frame depending on whether its adapter has items.
 */
package com.belriria.utils.widgets.emptylayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表的空视图：加载中、没有数据、出错（带重试按钮）三种状态，列表没有数据时盖在列表的位置上
 */
public class EmptyLayout {

	/**
	 * List the frame stands in for. The list's parent receives the frame.
	 */
	private final AbsListView listView;
	private final FrameLayout layout;
	private final LinearLayout loadingView;
	private final TextView loadingText;
	private final TextView emptyView;
	private final LinearLayout errorView;
	private final TextView errorText;
	private final Button errorButton;

	public EmptyLayout(Context context, AbsListView listView) {
		this.listView = listView;
		layout = new FrameLayout(context);

		loadingView = new LinearLayout(context);
		loadingView.setOrientation(LinearLayout.VERTICAL);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.addView(new ProgressBar(context));
		loadingText = newText(context);
		loadingView.addView(loadingText);

		emptyView = newText(context);

		errorView = new LinearLayout(context);
		errorView.setOrientation(LinearLayout.VERTICAL);
		errorView.setGravity(Gravity.CENTER);
		errorText = newText(context);
		errorView.addView(errorText);
		errorButton = new Button(context);
		errorButton.setText("重试");
		errorView.addView(errorButton);

		// All three start hidden, so the frame shows nothing until one of the show methods runs.
		for (View view : new View[] { loadingView, emptyView, errorView }) {
			layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared style for the three message texts.
	 */
	private TextView newText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.parseColor("#666666"));
		text.setPadding(0, 16, 0, 16);
		return text;
	}

	public void setEmptyMessage(String message) {
		emptyView.setText(message);
	}

	public void setLoadingMessage(String message) {
		loadingText.setText(message);
	}

	public void setErrorMessage(String message) {
		errorText.setText(message);
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		errorButton.setOnClickListener(listener);
	}

	public void showLoading() {
		show(loadingView);
	}

	public void showEmpty() {
		show(emptyView);
	}

	public void showError() {
		show(errorView);
	}

	private void show(View state) {
		loadingView.setVisibility(state == loadingView ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(state == emptyView ? View.VISIBLE : View.GONE);
		errorView.setVisibility(state == errorView ? View.VISIBLE : View.GONE);
		// The frame is added only once, because afterwards it has a parent. When the list has no
		// ViewGroup parent, setEmptyView still runs but the frame is not attached here.
		if (layout.getParent() == null && listView.getParent() instanceof ViewGroup) {
			((ViewGroup) listView.getParent()).addView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		listView.setEmptyView(layout);
	}
}
