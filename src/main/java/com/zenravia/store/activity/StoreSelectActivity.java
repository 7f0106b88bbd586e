/*
 * Landing screen that lets the user choose between the new-goods store and the used-goods store.
 * Both choices open UsedStoreActivity and store the choice as a boolean in the store_type
 * preferences. The title bar is hidden, and a translucent status bar is turned on from API 19.
 */
package com.zenravia.store.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belriria.yingbao.R;

/**
 * 网店的选择页面
 */
public class StoreSelectActivity extends StoreBaseActivity implements View.OnClickListener
{

    private LinearLayout ll_store_new_goods, ll_store_used_goods;
    private ImageView iv_store_select;
    private SharedPreferences spInstance;

    @Override
    protected int setLayoutResID()
    {
	return R.layout.activity_store_select;
    }

    @Override
    protected void initData()
    {
	int currentapiVersion = Build.VERSION.SDK_INT;
	// 4.4以上版本使用透明状态栏
	if ( currentapiVersion >= 19 )
	{
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
    }

    @Override
    protected void initView()
    {
	hideTitleBar();
	ll_store_new_goods = BaseFindView(R.id.ll_store_new_goods);
	ll_store_used_goods = BaseFindView(R.id.ll_store_used_goods);
	ll_store_new_goods.setOnClickListener(this);
	ll_store_used_goods.setOnClickListener(this);
	// Must be assigned here, before any click, because startUsedStoreActivity writes through it.
	spInstance = tools.getSpInstance(base, "store_type");
    }

    @Override
    protected void setOnListener()
    {

    }

    @Override
    public void onClick(View v)
    {
	switch (v.getId())
	{
	case R.id.ll_store_new_goods:
	    // 改变当前的Activity的类型,跳转到网店首页
	    startUsedStoreActivity(true);
	    break;

	case R.id.ll_store_used_goods:
	    // 改变当前的Activity的类型,跳转到网店首页
	    startUsedStoreActivity(false);
	    break;
	}
    }

    private void startUsedStoreActivity(boolean storeType)
    {
	tools.startIntentActivity(base, UsedStoreActivity.class, null);
	// commit writes synchronously, and the new activity is created only after this click handler
	// returns, so it can read the stored choice.
	spInstance.edit().putBoolean("store_type_boolean", storeType).commit();
    }

}
