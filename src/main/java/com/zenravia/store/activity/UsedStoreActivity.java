/*
 * Main store screen with four bottom tabs (home, classify, shopping cart, my), each backed by a
 * fragment in the fl_used_store container. setTabSelection hides every fragment that already
 * exists, then shows the chosen one, creating it and adding it under a fixed tag on first use.
 * initData looks those tags up again, so fragments restored by the FragmentManager are reused
 * instead of being added twice. The selected index lives in pagerPostion, which is saved under
 * "dg". A broadcast receiver can switch the screen to the cart tab, and a separate button opens
 * the open-a-shop flow.
 */
package com.zenravia.store.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.ToBusinessman1Activity;
import com.zenravia.store.fragment.main.StoreClassifyFM;
import com.zenravia.store.fragment.main.StoreHomeFM;
import com.zenravia.store.fragment.main.StoreMyFM;
import com.zenravia.store.fragment.main.StoreShoppingFM;
import com.zenravia.store.widget.table.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class UsedStoreActivity extends StoreBaseActivity implements View.OnClickListener
{
    private LinearLayout ll_flm_store_home, ll_flm_store_classity, ll_flm_store_car, ll_flm_store_my;
    private ImageView iv_flm_store_home, iv_flm_store_classity, iv_flm_store_car, iv_flm_store_my, iv_flm_add_store;

    private TextView tv_flm_store_home, tv_flm_store_classity, tv_flm_store_car, tv_flm_store_my;

    private StoreHomeFM hFragment;
    private StoreClassifyFM aFragment;
    private StoreShoppingFM sFragment;
    private StoreMyFM mFragment;
    private FragmentManager fragmentManager;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    private UsedStoreBro mUsedStoreBro;
    /**
     * Index of the selected tab: 0 home, 1 classify, 2 cart, 3 my. Any other value hides every
     * fragment and shows none.
     */
    private int pagerPostion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	// Read before super.onCreate because the base onCreate calls initView, which applies
	// pagerPostion; for example, a saved 2 reopens the cart tab after rotation.
	if ( savedInstanceState != null )
	    pagerPostion = savedInstanceState.getInt("dg");
	super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutResID()
    {
	return R.layout.activity_used_store;
    }

    @Override
    protected void initData()
    {
	mUsedStoreBro = new UsedStoreBro();
	if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mUsedStoreBro, new IntentFilter("bro_main_activity"), android.content.Context.RECEIVER_NOT_EXPORTED); // an app targeting 34 must say so from Android 14
	else registerReceiver(mUsedStoreBro, new IntentFilter("bro_main_activity"));

	mTitles.add("首页");
	mTitles.add("分类");
	mTitles.add("购物车");
	mTitles.add("我的");
	fragmentManager = getSupportFragmentManager();
	// All four are null on a fresh start. After recreation they hold the fragments the
	// FragmentManager restored under these tags.
	hFragment = (StoreHomeFM) fragmentManager.findFragmentByTag("home");
	aFragment = (StoreClassifyFM) fragmentManager.findFragmentByTag("activitys");
	sFragment = (StoreShoppingFM) fragmentManager.findFragmentByTag("shopcart");
	mFragment = (StoreMyFM) fragmentManager.findFragmentByTag("me");
    }

    @Override
    protected void initView()
    {
	base.hideTitleBar();
	ll_flm_store_home = BaseFindView(R.id.ll_flm_store_home);
	ll_flm_store_classity = BaseFindView(R.id.ll_flm_store_classity);
	ll_flm_store_car = BaseFindView(R.id.ll_flm_store_car);
	ll_flm_store_my = BaseFindView(R.id.ll_flm_store_my);

	iv_flm_store_home = BaseFindView(R.id.iv_flm_store_home);
	iv_flm_store_classity = BaseFindView(R.id.iv_flm_store_classity);
	iv_flm_store_car = BaseFindView(R.id.iv_flm_store_car);
	iv_flm_store_my = BaseFindView(R.id.iv_flm_store_my);
	iv_flm_add_store = BaseFindView(R.id.iv_flm_add_store);

	tv_flm_store_home = BaseFindView(R.id.tv_flm_store_home);
	tv_flm_store_classity = BaseFindView(R.id.tv_flm_store_classity);
	tv_flm_store_car = BaseFindView(R.id.tv_flm_store_car);
	tv_flm_store_my = BaseFindView(R.id.tv_flm_store_my);

	ll_flm_store_home.setOnClickListener(this);
	ll_flm_store_classity.setOnClickListener(this);
	ll_flm_store_car.setOnClickListener(this);
	ll_flm_store_my.setOnClickListener(this);
	iv_flm_add_store.setOnClickListener(this);
	// Highlights home first. setTabSelection then resets the highlight and marks the tab for
	// pagerPostion, so the final state follows the restored index.
	showTab(true, false, false, false);
	setTabSelection(pagerPostion);
    }

    /**
     * Callers pass exactly one true to highlight one icon and label pair, except the reset in
     * setTabSelection, which passes all false.
     */
    private void showTab(boolean isHome, boolean isClassify, boolean isCar, boolean isMy)
    {
	iv_flm_store_home.setSelected(isHome);
	iv_flm_store_classity.setSelected(isClassify);
	iv_flm_store_car.setSelected(isCar);
	iv_flm_store_my.setSelected(isMy);

	tv_flm_store_home.setSelected(isHome);
	tv_flm_store_classity.setSelected(isClassify);
	tv_flm_store_car.setSelected(isCar);
	tv_flm_store_my.setSelected(isMy);

    }

    @Override
    public void onClick(View v)
    {
	// Each tab branch stores its index before switching, so onSaveInstanceState keeps the latest
	// choice.
	switch (v.getId())
	{
	case R.id.ll_flm_store_home:
	    pagerPostion = 0;
	    setTabSelection(pagerPostion);
	    showTab(true, false, false, false);

	    break;
	case R.id.ll_flm_store_classity:
	    pagerPostion = 1;
	    setTabSelection(pagerPostion);
	    showTab(false, true, false, false);

	    break;
	case R.id.ll_flm_store_car:
	    pagerPostion = 2;
	    setTabSelection(pagerPostion);
	    showTab(false, false, true, false);

	    break;
	case R.id.ll_flm_store_my:
	    pagerPostion = 3;
	    setTabSelection(pagerPostion);
	    showTab(false, false, false, true);

	    break;

	case R.id.iv_flm_add_store:
	    // Sets the kaidian flag in its own preferences file, committed synchronously, before
	    // ToBusinessman1Activity is opened.
	    SharedPreferences spInstance = tools.getSpInstance(base, "kaidian");
	    SharedPreferences.Editor edit = spInstance.edit();
	    edit.putBoolean("kaidian", true);
	    edit.commit();
	    tools.startIntentActivity(base, ToBusinessman1Activity.class, null);

	    break;

	}
    }

    @Override
    protected void setOnListener()
    {

    }

    /**
     * 切换到指定的tab
     * 
     * @param index
     *            tab的位置
     */
    private void setTabSelection(int index)
    {
	// 重置按钮
	showTab(false, false, false, false);
	// 开启一个Fragment事务
	FragmentTransaction transaction = fragmentManager.beginTransaction();
	// Hiding everything first leaves only the chosen fragment visible.
	hideFragments(transaction);
	switch (index)
	{
	case 0:
	    // 选中首页tab
	    showTab(true, false, false, false);
	    if ( hFragment == null )
	    {
		// 首页Fragment为空，则创建一个并添加到界面上
		hFragment = new StoreHomeFM();
		// The tag matches the lookup in initData, so a recreated activity finds this fragment
		// instead of adding a duplicate.
		transaction.add(R.id.fl_used_store, hFragment, "home");
	    }
	    else
	    {
		// 首页Fragment不为空，则直接将它显示出来
		transaction.show(hFragment);
	    }
	    break;
	case 1:
	    // 选中分类tab
	    showTab(false, true, false, false);
	    if ( aFragment == null )
	    {
		// 分类Fragment为空，则创建一个并添加到界面上
		aFragment = new StoreClassifyFM();
		transaction.add(R.id.fl_used_store, aFragment, "activitys");
	    }
	    else
	    {
		// 分类Fragment不为空，则直接将它显示出来
		transaction.show(aFragment);
	    }
	    break;
	case 2:
	    // 选中购物车tab
	    showTab(false, false, true, false);
	    if ( sFragment == null )
	    {
		// 购物车Fragment为空，则创建一个并添加到界面上
		sFragment = new StoreShoppingFM();
		transaction.add(R.id.fl_used_store, sFragment, "shopcart");
	    }
	    else
	    {
		// 购物车Fragment不为空，则直接将它显示出来
		transaction.show(sFragment);
	    }
	    break;
	case 3:
	    // 选中我的tab
	    showTab(false, false, false, true);
	    if ( mFragment == null )
	    {
		// 我的Fragment为空，则创建一个并添加到界面上
		mFragment = new StoreMyFM();
		transaction.add(R.id.fl_used_store, mFragment, "me");
	    }
	    else
	    {
		// 我的Fragment不为空，则直接将它显示出来
		transaction.show(mFragment);
	    }
	    break;
	default:
	    break;
	}
	// The commit is applied asynchronously, and it is also allowed after the activity state has
	// been saved; on recreation the tab is applied again from pagerPostion.
	transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction)
    {
	// Fragments that were never created are skipped, so on first use only the existing ones are
	// hidden.
	if ( hFragment != null )
	    transaction.hide(hFragment);
	if ( aFragment != null )
	    transaction.hide(aFragment);
	if ( sFragment != null )
	    transaction.hide(sFragment);
	if ( mFragment != null )
	    transaction.hide(mFragment);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
	// Written before super so the index travels in the same bundle that onCreate reads back.
	outState.putInt("dg", pagerPostion);
	super.onSaveInstanceState(outState);
	Log.i("dg", "onSaveInstanceState");

    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
	// Pairs with the single registration in initData.
	unregisterReceiver(mUsedStoreBro);
    }

    public class UsedStoreBro extends BroadcastReceiver
    {

	@Override
	public void onReceive(Context context, Intent intent)
	{
	    // Acts only when the "mian" extra equals "show_car"; TextUtils.equals returns false for a
	    // missing extra instead of throwing.
	    if ( TextUtils.equals(intent.getStringExtra("mian"), "show_car") )
	    {
		// 显示购物车界面
		new Handler().postDelayed(new Runnable()
		{

		    @Override
		    public void run()
		    {
			pagerPostion = 2;
			// setTabSelection also updates the tab highlight, so no separate showTab call is
			// needed.
			setTabSelection(pagerPostion);
		    }
		}, 100);
	    }
	}

    }

}
