/*
 * A one-method callback interface; implementers receive inputFinish() with no arguments.
 */
package com.belriria.yingbao.widget;

/**
 * 密码输入完毕监听接口
 */
public interface OnPasswordInputFinish {
	public void inputFinish();
}
