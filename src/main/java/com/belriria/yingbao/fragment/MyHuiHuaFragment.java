/*
 * Reuses the EaseUI chat fragment as is, adding no members of its own.
 */
package com.belriria.yingbao.fragment;

import com.hyphenate.easeui.ui.EaseChatFragment;

public class MyHuiHuaFragment extends EaseChatFragment {

}
