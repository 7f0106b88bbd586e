/*
 * Button whose setButtonColor replaces the whole background with one flat colour, so any drawable
 * background from the theme or XML is replaced.
 */
package com.belriria.utils.widgets.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平按钮：背景为一种颜色，setButtonColor 换色
 */
public class FButton extends Button {

	public FButton(Context context) {
		super(context);
	}

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setButtonColor(int buttonColor) {
		setBackgroundColor(buttonColor);
	}
}
