package com.belriria.utils.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 字体注入用的 Context 包装。应用没有带字体文件（没有 assets/fonts），
 * 所以包装后的 Context 与原 Context 一样，控件用系统字体。
 */
public class CalligraphyContextWrapper extends ContextWrapper {

	public CalligraphyContextWrapper(Context base) {
		super(base);
	}

	public static ContextWrapper wrap(Context base) {
		return new CalligraphyContextWrapper(base);
	}
}
