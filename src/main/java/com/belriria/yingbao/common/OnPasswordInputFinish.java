/*
 * One no-argument callback for code to run when password entry finishes.
 */
package com.belriria.yingbao.common;

/**
 * 密码输入完成监听事件
 * 
 */
public interface OnPasswordInputFinish {
	public void inputFinish();

}
