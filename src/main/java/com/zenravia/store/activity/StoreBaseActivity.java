/*
 * Base screen for the store activities. onCreate registers the activity with AppCore, loads the
 * user token, then calls the subclass hooks initData, initView and setOnListener in that order.
 * setContentView is overridden so every subclass layout is placed inside a shared frame with a
 * title bar whose left button finishes the activity. Subclasses find views through BaseFindView
 * and can hide or show the title bar.
 */
package com.zenravia.store.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.belriria.yingbao.R;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

/**
 * 网店的基类继承的activity
 */
public abstract class StoreBaseActivity extends FragmentActivity
{

    protected StoreBaseActivity base;
    protected GlobalTools tools;
    protected String token;
    /** 整个app的布局， */
    private View view;
    /** 这是app总的标题栏 */
    public TitleBarLayout mTitleBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// 去掉Activity上面的标题栏
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	int currentapiVersion = Build.VERSION.SDK_INT;

	// Must be set before setContentView, which inflates the shared frame with base as its context.
	base = this;
	AppCore.getInstance().addActivity(this);
	setContentView(setLayoutResID());
	tools = GlobalTools.getInstance();
	token = tools.getUserInfoPB(base).getToken();
	// The hooks run after the layout is set and tools and token are ready, so subclasses can find
	// views and read preferences in them.
	initData();
	initView();
	setOnListener();
    }

    @Override
    public void setContentView(int layoutResID)
    {
	// 子类布局放进基类布局的内容区域，标题栏由基类统一提供
	view = View.inflate(base, R.layout.activity_base, null);
	FrameLayout mFrameLayout = view.findViewById(R.id.fl_base_jump_bottom);
	// Attaching to the frame puts the subclass views below the shared title bar in one hierarchy,
	// so findViewById on the activity finds them.
	getLayoutInflater().inflate(layoutResID, mFrameLayout, true);
	super.setContentView(view);
	mTitleBarLayout = view.findViewById(R.id.tlb_base_titlebar);
	mTitleBarLayout.setmOnLefeListener(new TitleBarLayout.OnLefeListener()
	{
	    @Override
	    public void onLefeLinstener()
	    {
		// 退出
		finish();
	    }
	});
    }

    /**
     * 给子类直接找控件用的
     */
    protected <T extends View> T BaseFindView(int id)
    {
	return findViewById(id);
    }

    /**
     * 设置布局
     */
    protected abstract int setLayoutResID();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 设置监听
     */
    protected abstract void setOnListener();

    public void hideTitleBar()
    {
	mTitleBarLayout.setVisibility(View.GONE);
    }

    public void showTitleBar()
    {
	mTitleBarLayout.setVisibility(View.VISIBLE);
    }
}
