package com.belriria.yingbao.interfaces;

import android.view.View;

/**
 * GridListViewAdapter 的行视图：一行两项，数目为奇数时最后一行 object2 为 null
 */
public interface GridListViewInfac {

	View init(View convertView, Object object, Object object2, int position);
}
