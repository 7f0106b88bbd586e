/*
 * Shows the store's "my" page: the user's avatar and name, four order-status tabs, counters for
 * collected goods and collected shops, and a two-row menu. The name and avatar come once from
 * GlobalTools user info in initData, while onResume calls getAllNum on every resume to refresh the
 * tab badges and counters with the user's token. Tab, counter, title-bar and menu clicks all go
 * through tools.startIntentActivity, and the order and collect screens share one Bundle field that
 * carries order_type or collect_type. initData looks up views and builds the adapter and tab data,
 * which initView and setOnListener then use.
 */
package com.zenravia.store.fragment.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.ToBusinessman1Activity;
import com.belriria.yingbao.bean.UserInfoPB;
import com.belriria.yingbao.utils.GlobalTools;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.zenravia.store.bean.MyAllnumBean;
import com.zenravia.store.fragment.my.activity.CollectActivity;
import com.zenravia.store.fragment.my.activity.DefaultAddressAcitvity;
import com.zenravia.store.fragment.my.activity.MyOrderActivity;
import com.zenravia.store.fragment.my.adapter.StoreMyItemAD;
import com.zenravia.store.widget.GlideCircleTransform;
import com.zenravia.store.widget.table.CommonTabLayout;
import com.zenravia.store.widget.table.CustomTabEntity;
import com.zenravia.store.widget.table.OnTabSelectListener;
import com.zenravia.store.widget.table.TabEntity;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的
 */
public class StoreMyFM extends StroreBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_store_my_collect_goods, ll_store_my_collect_dp_num;
    private ImageView iv_store_my_user_avatar;
    private TextView tv_store_my_user_phone, tv_store_my_user_name, tv_store_my_collect_goods_num, tv_store_my_collect_dp_num;
    private ListView lv_store_my_item;
    private UserInfoPB mUserInfoPB;
    private CommonTabLayout ctl_my_order_item;
    /**
     * The tab entities are built by index from mTitles and mIconUnselectIds, so the two must keep
     * the same length and order (four each).
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<String> mTitles= new ArrayList<>();
    private RelativeLayout rl_my_all_order;
    private int[] mIconUnselectIds = {
            R.drawable.me_ic_wallet,
            R.drawable.me_ic_delivery,
            R.drawable.me_ic_evaluate,
            R.drawable.me_ic_refund};
    private StoreMyItemAD mStoreMyItemAD;
    /**
     * One Bundle is reused for every launch, so a value put earlier (order_type or collect_type)
     * stays in it for later launches.
     */
    private Bundle bundle;

    @Override
    protected int setLayoutResID() {
        return R.layout.flm_stroe_my;
    }

    /**
     * Counts refresh on every resume, so returning from an order or collect screen shows updated
     * numbers.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("=======StoreMyFM=onResume");
        getAllNum();

    }

    @Override
    protected void initData() {
        bundle = new Bundle();
        mUserInfoPB = GlobalTools.getInstance().getUserInfoPB(getActivity());

        // These two views are looked up in initData rather than initView because they are filled
        // here straight away.
        iv_store_my_user_avatar = (ImageView) BaseFindView(R.id.iv_store_my_user_avatar);
        tv_store_my_user_name = (TextView) BaseFindView(R.id.tv_store_my_user_name);

        mTitles.add("待付款");
        mTitles.add("待收货");
        mTitles.add("待评价");
        mTitles.add("退换货");

        // Glide crops the head image into a circle and shows pic_accupy_brand when the load fails.
        Glide.with(getActivity()).load(mUserInfoPB.getHeadPath())
                .transform(new GlideCircleTransform(getActivity())).error(R.drawable.pic_accupy_brand).into(iv_store_my_user_avatar);
        tv_store_my_user_name.setText(mUserInfoPB.getName());

        mStoreMyItemAD = new StoreMyItemAD(getActivity());
        // The row order here fixes the positions that onItemClick switches on: 0 is address
        // management and 1 is merchant onboarding.
        mStoreMyItemAD.addItem("收货地址管理");
        mStoreMyItemAD.addItem("商城入驻");
        ctl_my_order_item = (CommonTabLayout) BaseFindView(R.id.ctl_my_order_item);
        // Uses the same icon for the selected and unselected state; a fifth title without a fifth
        // icon would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconUnselectIds[i], mIconUnselectIds[i]));
        }

        ctl_my_order_item.setTabData(mTabEntities);
    }

    @Override
    protected void initView() {
        hideFlmTitleBarLayout();
        mTitleBarLayout.setTitle("我的");
        // Text-only right button ("消息"); setOnListener wires it to the collect screen with type
        // "2".
        mTitleBarLayout.setRightShow(true, 0, "消息");
        rl_my_all_order = (RelativeLayout) BaseFindView(R.id.rl_my_all_order);
        lv_store_my_item = (ListView) BaseFindView(R.id.lv_store_my_item);

        lv_store_my_item.setAdapter(mStoreMyItemAD);
        lv_store_my_item.setOnItemClickListener(this);

        rl_my_all_order.setOnClickListener(this);

        ll_store_my_collect_goods = (LinearLayout) BaseFindView(R.id.ll_store_my_collect_goods);
        ll_store_my_collect_goods.setOnClickListener(this);
        tv_store_my_collect_goods_num = (TextView) BaseFindView(R.id.tv_store_my_collect_goods_num);

        ll_store_my_collect_dp_num = (LinearLayout) BaseFindView(R.id.ll_store_my_collect_dp_num);
        ll_store_my_collect_dp_num.setOnClickListener(this);
        tv_store_my_collect_dp_num = (TextView) BaseFindView(R.id.tv_store_my_collect_dp_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_store_my_collect_goods:
                // Collected goods open with collect_type "0" and collected shops with "1".
                IntentColecActivity("0");
                break;
            case R.id.ll_store_my_collect_dp_num:
                IntentColecActivity("1");
                break;

            case R.id.rl_my_all_order:
                // Zero requests all orders; the tabs send position + 1, so order types 1 to 4 are
                // the four statuses.
                startMyOrderActivity(0);
                break;
        }
    }


    @Override
    protected void setOnListener() {
        ctl_my_order_item.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // For example, tapping tab 2 (待评价) opens MyOrderActivity with order_type 3.
                startMyOrderActivity(position + 1);
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping a tab that is already selected also opens the order screen, so every tap
                // navigates.
                startMyOrderActivity(position + 1);
            }
        });
        mTitleBarLayout.setmOnRightListener(new TitleBarLayout.OnRightListener() {
            @Override
            public void onRightListener() {
                IntentColecActivity("2");
            }
        });
    }

    private void startMyOrderActivity(int orderType) {
        bundle.putInt("order_type", orderType);
        tools.startIntentActivity(getActivity(), MyOrderActivity.class, bundle);
    }

    private void IntentColecActivity(String collect_type) {
        bundle.putString("collect_type", collect_type);
        tools.startIntentActivity(getActivity(), CollectActivity.class, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                tools.startIntentActivity(getActivity(), DefaultAddressAcitvity.class, null);
                break;
            case 1:
                // Stores kaidian = true in the "kaidian" preferences with commit, which writes
                // synchronously before the onboarding activity starts.
                SharedPreferences prefs = tools.getSpInstance(getActivity(), "kaidian");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("kaidian", true);
                editor.commit();
                tools.startIntentActivity(getActivity(), ToBusinessman1Activity.class, null);
                break;
        }
    }
    /**
     * 获取所有数量
     */
    private void getAllNum() {
        String url = "http://shop.example:8080/app/api/ScOrder/count.action";
        UserInfoPB userInfoPB = tools.getUserInfoPB(getActivity());
        PostRequest rq = OkHttpUtils.post(url);
        // The token comes from tools.getUserInfoPB, not from the mUserInfoPB read in initData.
        rq.params("token", userInfoPB.getToken()).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                System.out.println("===========getAllNum :" + s);
                Gson gs = new Gson();
                MyAllnumBean allnumBean = gs.fromJson(s, MyAllnumBean.class);
                if (tools.isStatus(allnumBean.getStatus())) {
                    MyAllnumBean.MyAllNumData data = allnumBean.getData();
                    String dfOrderNum = data.getDfOrderNum();
                    String dpOderNum = data.getDpOderNum();
                    String dsOrderNum = data.getDsOrderNum();
                    String thhOderNum = data.getThhOderNum();
                    String productCollectNum = data.getProductCollectNum();
                    String shopCollectNum = data.getShopCollectNum();

                    // Badge indexes follow the tab order: 0 unpaid, 1 awaiting receipt, 2 awaiting
                    // review, 3 returns. An empty count leaves that badge as it was, and a
                    // non-numeric one makes Integer.parseInt throw NumberFormatException.
                    if (!TextUtils.isEmpty(dfOrderNum)) {
                        ctl_my_order_item.showMsg(0, Integer.parseInt(dfOrderNum));
                    }
                    if (!TextUtils.isEmpty(dsOrderNum)) {
                        ctl_my_order_item.showMsg(1, Integer.parseInt(dsOrderNum));
                    }
                    if (!TextUtils.isEmpty(dpOderNum)) {
                        ctl_my_order_item.showMsg(2, Integer.parseInt(dpOderNum));
                    }
                    if (!TextUtils.isEmpty(thhOderNum)) {
                        ctl_my_order_item.showMsg(3, Integer.parseInt(thhOderNum));
                    }
                    // The collection counts are shown as the raw strings from the server, with no
                    // empty check.
                    tv_store_my_collect_goods_num.setText(productCollectNum);
                    tv_store_my_collect_dp_num.setText(shopCollectNum);
                } else {
                    // A failed status shows the server's msg as a toast and leaves every count as
                    // it was.
                    tools.showToast(getActivity(), allnumBean.getMsg());
                }
            }
        });

    }
}
