/*
 * One callback that turns a data item and its position into a row view, given convertView to
 * reuse.
 */
package com.belriria.yingbao.interfaces;

import android.view.View;

/**
 * ListViewAdapter 的行视图：按数据项生成或复用一行
 */
public interface InitAdapterView {

	View init(View convertView, Object object, int position);
}
