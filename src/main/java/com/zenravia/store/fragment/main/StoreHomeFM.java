/*
 * Builds the store home screen: a header view holding a banner carousel and two product grids sits
 * above a list of recommended shops. initData reads the store type and turns it into pageShow
 * ("New" or "Old"), and every request sends it, so one screen serves both the new-goods and the
 * second-hand store. initView wires the views to adapters created in initData, so initData has to
 * run first, and then fires four independent POST requests. Each callback parses the JSON with
 * Gson, checks the status through tools.isStatus, and hands the data to its matching adapter or to
 * the carousel.
 */
package com.zenravia.store.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.bean.YXstoreBean;
import com.belriria.yingbao.widget.MyPagerGalleryView;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.zenravia.store.activity.UsedStoreActivity;
import com.zenravia.store.bean.HomeBanderBean;
import com.zenravia.store.bean.HomeGoodsBean;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.fragment.classify.activity.UsedGoddsDetailsActivity;
import com.zenravia.store.fragment.classify.adapter.ClassiftyGoodsAD;
import com.zenravia.store.fragment.home.activity.SeekResultActivity;
import com.zenravia.store.fragment.home.adapter.HomeTJGoodsAD;
import com.zenravia.store.fragment.home.adapter.StoreGoodsAD;
import com.zenravia.store.widget.CGridView;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 商城首页
 */
public class StoreHomeFM extends StroreBaseFragment {

    /**
     * Plain ListView that carries the inflated header (banner plus both grids) and lists shops
     * through mStoreGoodsAD.
     */
    private ListView mPullToRefreshListView;
	private LinearLayout include_app_this_banner, ovalLayout;// 轮播
	private MyPagerGalleryView mMyPagerGalleryView;
	/**
	 * cgv_home_goods_yxdp shows the preferred goods from getYByxGoods; mCGridView shows the
	 * recommended goods from getYBrecommend and is the only grid with a click handler.
	 */
	private CGridView cgv_home_goods_yxdp, mCGridView;
	private View addView;
    private UsedStoreActivity usedStoreActivity;
    private ClassiftyGoodsAD mClassiftyGoodsAD;
    private HomeTJGoodsAD mHomeTJGoodsAD;
    private StoreGoodsAD mStoreGoodsAD;
    /**
     * True selects the new-goods store; it decides the title, the pageShow value and which detail
     * activity a grid click opens.
     */
    private boolean storeType;
	private String pageShow;
	/**
	 * A single default drawable handed to the gallery's start call next to the downloaded image
	 * URLs.
	 */
	private int[] imageId = new int[] { R.drawable.banner_default_img, };

	@Override
	protected int setLayoutResID() {
		return R.layout.flm_stroe_home;
	}
    @Override
    protected void initData() {
        storeType = tools.getStoreType(getActivity());
    	// For example, a true store type sends "New" to all four endpoints and a false one sends
    	// "Old".
    	pageShow=storeType?"New":"Old";
        mClassiftyGoodsAD = new ClassiftyGoodsAD(getActivity());
        mHomeTJGoodsAD = new HomeTJGoodsAD(getActivity());
        mStoreGoodsAD = new StoreGoodsAD(getActivity());
    }
	
	@Override
	protected void initView() {
        // The cast assumes the host activity is a UsedStoreActivity and throws ClassCastException
        // under any other host; the back button finishes that activity.
        usedStoreActivity = (UsedStoreActivity) getActivity();
        if (storeType) {
            mTitleBarLayout.setTitle("新品商城");
        } else {
            mTitleBarLayout.setTitle("二手商城");
        }
		mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");
		mTitleBarLayout.setRightShow(true, R.drawable.home_ic_search_white, "");
		mTitleBarLayout.setmOnRightListener(new TitleBarLayout.OnRightListener() {
			
			@Override
			public void onRightListener() {
				tools.startIntentActivity(getActivity(), SeekResultActivity.class, null);
			}
		});
		

        mTitleBarLayout.setmOnLefeListener(new TitleBarLayout.OnLefeListener() {
            @Override
            public void onLefeLinstener() {
                // 左边点击事件
                usedStoreActivity.finish();
            }
        });

        // Inflated with no parent because the ListView attaches it as a header below.
        addView = View.inflate(getActivity(), R.layout.include_home_head, null);
		include_app_this_banner = (LinearLayout) addView
				.findViewById(R.id.include_app_this_banner);
		mMyPagerGalleryView = (MyPagerGalleryView) include_app_this_banner
				.findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) include_app_this_banner
				.findViewById(R.id.ovalLayout);
        cgv_home_goods_yxdp = (CGridView) addView.findViewById(R.id.cgv_home_goods_yxdp);
        cgv_home_goods_yxdp.setAdapter(mClassiftyGoodsAD);

        mCGridView = (CGridView) addView.findViewById(R.id.cgv_home_goods_tj);
        mCGridView.setAdapter(mHomeTJGoodsAD);

        mPullToRefreshListView = (ListView) BaseFindView(R.id.pull_flm_home);
        // On older Android versions a header has to be added before setAdapter, so these two calls
        // stay in this order.
        mPullToRefreshListView.addHeaderView(addView);
        mPullToRefreshListView.setAdapter(mStoreGoodsAD);
        // The four requests run in parallel and their callbacks can arrive in any order; each one
        // fills only its own view.
        getBannderData();
        getYBrecommend();
        getYBstore();
        getYByxGoods();
    }
	
	@Override
	protected void setOnListener() {
		//设置推荐商品点击事件
        mCGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the adapter's current list, so it relies on
                // that list still matching what the grid shows.
                String equipmentNo = mHomeTJGoodsAD.getList().get(position).getEquipmentNo();
                Bundle bundle=new Bundle();
                bundle.putString("id", equipmentNo);
                // The same equipment number goes under key "id" to the new-goods or second-hand
                // detail screen, depending on the store type.
                if (storeType) {
                    tools.startIntentActivity(getActivity(), GoodsDetailsActivity.class, bundle);
                }else{
                    tools.startIntentActivity(getActivity(), UsedGoddsDetailsActivity.class, bundle);
                }
            }
        });
	}
	
	/**
	 * 设置图片轮播
	 */
	
	private void setCBView(final String[] mris) {

		// Banner height is 29% of the stored screen height, truncated to int; for example, a
		// height of 1920 gives 556.8, which becomes 556 px.
		mMyPagerGalleryView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				(int)(FdApplication.phoneH * 0.29)));

	    // Starts the carousel with the URLs, the default image, 3000, and the selected and
	    // unselected dot drawables shown in ovalLayout.
	    mMyPagerGalleryView.start(getActivity(), mris, imageId, 3000,
				ovalLayout, com.belriria.yingbao.R.drawable.dot_selected,
				com.belriria.yingbao.R.drawable.dot_unselected, null, null, true);
		mMyPagerGalleryView.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			
			@Override
			public void onItemClick(int curIndex) {
				if (mris != null) {
					if (curIndex < mris.length) {
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     * banner
     */
    private void getBannderData() {
        // Requests the banner list for the current store type.
        PostRequest rq = OkHttpUtils.post("http://shop.example:8080/app/api/shopBanner/list.action");
        rq.params("pageShow", pageShow).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                HomeBanderBean mHomeBanderBean = gson.fromJson(s, HomeBanderBean.class);
                if (tools.isStatus(mHomeBanderBean.getStatus())) {
                    List<HomeBanderBean.BanderData> lists = mHomeBanderBean.getData();
                    // The array has the same size as the returned list, so an empty list passes an
                    // empty URL array to setCBView.
                    String[] mmrl = new String[lists.size()];
                    for (int i = 0; i < lists.size(); i++) {
                        // Each relative imagePath is appended to the upload prefix to form an
                        // absolute image URL.
                        mmrl[i] = "http://203.0.113.10/upload" + lists.get(i).getImagePath();
                    }
                    setCBView(mmrl);
                }
            }
        });
    }

    /**
     * 推荐
     */
    private void getYBrecommend() {
        PostRequest rq = OkHttpUtils.post("http://shop.example:8080/app/api/recNew/pageproduct/list.action");
        rq.params("productsType", pageShow).execute(new com.lzy.okhttputils.callback.StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Dumps the raw response to standard output.
                System.out.println("==========星品推荐：" + s);
                Gson gs = new Gson();
                HomeGoodsBean dataBean = gs.fromJson(s, HomeGoodsBean.class);
                if (tools.isStatus(dataBean.getStatus())) {
                    List<HomeGoodsBean.HomeTJGoods> infos = dataBean.getData();
                    mHomeTJGoodsAD.setList(infos);

                }
            }
        });
    }

    /**
     * 推荐商户
     */
    private void getYBstore() {
        PostRequest rq = OkHttpUtils.post("http://shop.example:8080/app/api/main/getRecommendShop.action");
        // The loading dialog appears before the request and is dismissed in both onResponse and
        // onError, so neither outcome leaves it on screen.
        final LoadingDialogProgress showDailog = tools.showDailog(getActivity());
        rq.params("productsType", pageShow).execute(new com.lzy.okhttputils.callback.StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gs = new Gson();
                YXstoreBean dataBean = gs.fromJson(s, YXstoreBean.class);
                if (tools.isStatus(dataBean.getStatus())) {
                    mStoreGoodsAD.setList(dataBean.getData());

                }
                // Dismissed whether or not the status check passed.
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                showDailog.dismiss();
            }
        });
    }

    /**
     * 优选商品
     */
    private void getYByxGoods() {
        String url = "http://shop.example:8080/app/api/NewSS/pageproduct/list.action";
        PostRequest rq = OkHttpUtils.post(url);
        // This request opens its own dialog, separate from the one in getYBstore, so the two can
        // be on screen at the same time.
        final LoadingDialogProgress showDailog = tools.showDailog(getActivity());
        rq.params("productsType", pageShow).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                SeekGoodsBean mSeekGoodsBean = gson.fromJson(s, SeekGoodsBean.class);
                if (tools.isStatus(mSeekGoodsBean.getStatus())) {
                    List<SeekGoodsBean.SeekGoodsData> mList = mSeekGoodsBean.getData();
                    // Sets tagForm to true on every item before the list reaches ClassiftyGoodsAD.
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setTagForm(true);
                    }
                    mClassiftyGoodsAD.setList(mList);
                }
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                showDailog.dismiss();
            }
        });
    }


}
