/*
 * EditText that runs a search callback on the IME search action or the Enter key, hiding the soft
 * keyboard first. While it is unfocused and empty, it shifts its drawing to the right so the left
 * compound icon and the hint appear centred.
 */
package com.belriria.utils.widgets.editText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 搜索输入框：没有焦点且没有文字时，左边的搜索图标和提示文字居中显示；
 * 按键盘的搜索键或回车时收起键盘并回调 OnSearchClickListener
 */
public class IconCenterEditText extends EditText {

	/** 搜索回调 */
	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	private OnSearchClickListener listener;

	public IconCenterEditText(Context context) {
		this(context, null);
	}

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When no IME options are set, the default becomes the search action so the keyboard shows
		// a search key. Options set in XML are kept.
		if (getImeOptions() == EditorInfo.IME_NULL) {
			setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		}
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onEditorAction(int actionCode) {
		if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
			search();
		}
		// 仍交给 TextView：setOnEditorActionListener 设的监听（BaseActivity 的搜索框）照常收到
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			search();
			// Returning true consumes the key, so the default Enter handling does not run.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void search() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
		if (listener != null) {
			listener.onSearchClick(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (!isFocused() && TextUtils.isEmpty(getText()) && left != null) {
			// 图标加提示文字的宽度居中
			CharSequence hint = getHint() == null ? "" : getHint();
			// Example: an icon 40 px wide, drawable padding 8 and a hint 100 px wide give content
			// 148. In a 400 px box with 20 px compound padding on each side, dx = (400 - 40 - 148)
			// / 2 = 106.
			float contentWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding()
					+ getPaint().measureText(hint.toString());
			float dx = (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()
					- contentWidth) / 2f;
			// When the content is wider than the free space, dx is not positive and the drawing
			// stays left-aligned.
			if (dx > 0) {
				canvas.translate(dx, 0);
			}
		}
		super.onDraw(canvas);
	}
}
