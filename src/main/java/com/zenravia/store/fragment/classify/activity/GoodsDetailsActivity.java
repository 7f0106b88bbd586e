/*
 * Displays one product: a top image gallery, a video, the price and description, detail images, a
 * filterable and paged comment list, and same-category products. It adds comment paging, a collect
 * toggle, a spec popup that leads to cart or checkout, and a landscape video mode. initView wires
 * the views, then starts loading. The details response triggers the scan-count call, which leads
 * to the comment-count call; it also triggers the same-category request. Shared fields carry state
 * across callbacks: comment paging, the filter, collect state, measured section offsets, and the
 * product snapshot used for cart and checkout.
 */
package com.zenravia.store.fragment.classify.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.widget.MyPagerGalleryView;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bdvideoplayer.BDVideoView;
import com.zenravia.store.bdvideoplayer.DisplayUtils;
import com.zenravia.store.bdvideoplayer.SimpleOnVideoControlListener;
import com.zenravia.store.bdvideoplayer.VideoDetailInfo;
import com.zenravia.store.bean.CommetItemBean;
import com.zenravia.store.bean.GoodsConmmentBean;
import com.zenravia.store.bean.GoodsDetailsBean;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.bean.ShoppingBean;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.fragment.classify.adapter.CommentItemAD;
import com.zenravia.store.fragment.classify.adapter.GoodsCommentAD;
import com.zenravia.store.fragment.classify.adapter.GoodsImageAD;
import com.zenravia.store.fragment.classify.adapter.LeisiGoodsAD;
import com.zenravia.store.fragment.home.activity.StoreDetailsActivity;
import com.zenravia.store.widget.CGridView;
import com.zenravia.store.widget.CListView;
import com.zenravia.store.widget.CustomScrollView;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.pop.PopStandarBean;
import com.zenravia.store.widget.pop.StandarCallBack;
import com.zenravia.store.widget.pop.StandarPopWindow;
import com.zenravia.store.widget.pop.adapter.StandardBean;
import com.zenravia.store.widget.table.CommonTabLayout;
import com.zenravia.store.widget.table.CustomTabEntity;
import com.zenravia.store.widget.table.OnTabSelectListener;
import com.zenravia.store.widget.table.TabEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class GoodsDetailsActivity extends StoreBaseActivity implements View.OnClickListener, CustomScrollView.OnScrollListener {
    private LinearLayout ll_goods_details_back, ll_goods_detaisl_shop, ll_goods_details_collect;
    private LinearLayout ll_goods_details_service, ll_goods_details_title, ll_goods_details_show_car;
    private LinearLayout cb_goods_details_banner, ovalLayout, ll_id_1, ll_id_2, ll_id_3;
    private MyPagerGalleryView mMyPagerGalleryView;
    private LinearLayout ll_goods_details_add_cart, ll_goods_details_id_2, ll_start_buy;
    private RelativeLayout rl_goods_details_view;
    private ImageView iv_goods_details_top, iv_goods_collect;
    private LinearLayout rl_goods_select_standar;
    private TextView tv_select_standard, tv_select_standard_content;
    private LinearLayout ll_goods_details_db, ll_bd_video, ll_commtent_no_data, ll_commtent_show_add_data;
    private TextView tv_commtent_add_data, tv_commtent_no_data, tv_no_data;
    private CustomScrollView mCustomScrollView;
    /**
     * Vertical offsets of the description, middle and comment sections inside the scroll view.
     * They stay 0 until onWindowFocusChanged measures them. Tab selection scrolls to them, and
     * scroll events map back to a tab.
     */
    private int lineToParentDistance1, lineToParentDistance2, lineToParentDistance3;
    private CGridView tongleiGoods, cgv_goods_commtent_item;
    private TextView tv_goods_collect, tv_goods_details_price, tv_goods_details_describe;
    private LeisiGoodsAD mLeisiGoodsAD;
    private CListView clv_goods_image_list, clt_goods_comment;
    private GoodsCommentAD mGoodsCommentAD;
    private CommentItemAD mCommentItemAD;
    private GoodsImageAD mGoodsImageAD;
    private CommonTabLayout mCommonTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();
    private BDVideoView bd_video_goods;
    private View includeAddView;
    /**
     * Portrait size of the video container, captured once at first layout, so that
     * setVideoWidthHeight(false) can restore it after landscape.
     */
    private int BDVideoViewH, BDVideoViewW;
    /**
     * Set only when the details request succeeds. The spec, cart and buy clicks check it for null
     * before opening the popup.
     */
    private GoodsDetailsBean.GoodsDetailsData detailsData;
    /**
     * Mirrors the server's collect flag. addGoddsCollect picks the delete or add request from it,
     * and it flips only after a successful response.
     */
    private boolean isGoodsCollect = false;
    private String urlCollect, goodsID, shopPhone, shopID, unit;
    private List<String> mTitles = new ArrayList<>();
    /**
     * Both arrays are left at their default values and handed to TabEntity, one pair per tab
     * title.
     */
    private int[] mIconUnselectIds = new int[2];
    private int[] mIconSelectIds = new int[2];
    /**
     * Placeholder drawable passed to the gallery alongside the remote image URLs.
     */
    private int[] imageId = {R.drawable.banner_default_img};
    /**
     * Comment paging window sent to the server. start is the offset and is reset to 0 on a filter
     * change. Load more raises it by limit, so with limit 10 the pages run 0, 10, 20.
     */
    private int start = 0, limit = 10;
    /**
     * Comment filter sent as ratType. An empty string means all comments, and the parameter is
     * then left out.
     */
    private String ratType = "";
    /**
     * Product snapshot filled from the details response. The buy-now path sends it to
     * SubmitOrderActivity after the popup sets its quantity.
     */
    private ShoppingGoodsBean mShoppingGoodsBean;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_store_goods_details;
    }

    @Override
    protected void initData() {
        // Product number from the launching intent's "id" extra. It is used as equipmentNo,
        // productNo, collect key and productsNo in every request.
        goodsID = getIntent().getStringExtra("id");
        System.out.println("===========goodsID：" + goodsID);
        mTitles.add("商品描述");
        mTitles.add("评价");
        // Builds one tab entity per title in order, so tab 0 is the description and tab 1 is the
        // comments. The loop indexes the two-element icon arrays, so more titles would overrun
        // them.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mLeisiGoodsAD = new LeisiGoodsAD(base);
        // 评价分类列表
        mCommentItemAD = new CommentItemAD(base);
        // 简介图片列表
        mGoodsImageAD = new GoodsImageAD(base);
        // 评价列表
        mGoodsCommentAD = new GoodsCommentAD(base);
        mShoppingGoodsBean = new ShoppingGoodsBean();
    }

    @Override
    protected void initView() {
        hideTitleBar();
        // Footer holding the load-more button and the no-more-data label. It is inflated without a
        // parent because it is attached as a list footer below.
        includeAddView = View.inflate(base, R.layout.include_goods_details_commtent_db, null);
        tv_commtent_add_data = (TextView) includeAddView.findViewById(R.id.tv_commtent_add_data);
        tv_commtent_no_data = (TextView) includeAddView.findViewById(R.id.tv_commtent_no_data);
        ll_commtent_show_add_data = (LinearLayout) includeAddView.findViewById(R.id.ll_commtent_show_add_data);
        ll_commtent_no_data = (LinearLayout) BaseFindView(R.id.ll_commtent_no_data);
        tv_no_data = (TextView) BaseFindView(R.id.tv_no_data);
        ll_goods_details_show_car = (LinearLayout) BaseFindView(R.id.ll_goods_details_show_car);
        ll_goods_details_show_car.setOnClickListener(this);
        // 客服电话
        ll_goods_details_service = (LinearLayout) BaseFindView(R.id.ll_goods_details_service);
        ll_goods_details_service.setOnClickListener(this);
        mCommonTabLayout = (CommonTabLayout) BaseFindView(R.id.ct_goods_details);
        mCommonTabLayout.setTabData(mTabEntities);
        tv_goods_collect = (TextView) BaseFindView(R.id.tv_goods_collect);
        iv_goods_collect = (ImageView) BaseFindView(R.id.iv_goods_collect);
        tv_goods_details_price = (TextView) BaseFindView(R.id.tv_goods_details_price);
        tv_goods_details_describe = (TextView) BaseFindView(R.id.tv_goods_details_describe);
        mCustomScrollView = (CustomScrollView) BaseFindView(R.id.csl_goods_details);
        // This activity receives scroll positions through onScrollListener and keeps the tab
        // highlight in sync.
        mCustomScrollView.setOnScrollListener(this);
        rl_goods_details_view = (RelativeLayout) BaseFindView(R.id.rl_goods_details_view);
        // 返回上一页
        ll_goods_details_back = (LinearLayout) BaseFindView(R.id.ll_goods_details_back);
        ll_goods_details_back.setOnClickListener(this);
        // 返回顶部
        iv_goods_details_top = (ImageView) BaseFindView(R.id.iv_goods_details_top);
        iv_goods_details_top.setOnClickListener(this);
        // title布局
        ll_goods_details_title = (LinearLayout) BaseFindView(R.id.ll_goods_details_title);
        // 选择规格
        rl_goods_select_standar = (LinearLayout) BaseFindView(R.id.rl_goods_select_standar);
        rl_goods_select_standar.setOnClickListener(this);
        tv_select_standard = (TextView) BaseFindView(R.id.tv_select_standard);
        tv_select_standard_content = (TextView) BaseFindView(R.id.tv_select_standard_content);
        // 底部布局
        ll_goods_details_db = (LinearLayout) BaseFindView(R.id.ll_goods_details_db);
        ll_goods_details_add_cart = (LinearLayout) BaseFindView(R.id.ll_goods_details_add_cart);
        ll_goods_details_add_cart.setOnClickListener(this);
        // 自定义banner
        cb_goods_details_banner = (LinearLayout) BaseFindView(R.id.cb_goods_details_banner);
        // Gallery and dot indicator are looked up inside the banner container, not through
        // BaseFindView.
        mMyPagerGalleryView = (MyPagerGalleryView) cb_goods_details_banner.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) cb_goods_details_banner.findViewById(R.id.ovalLayout);
        // 同类商品
        tongleiGoods = (CGridView) BaseFindView(R.id.cgv_goods_details_tonglei_goods);
        tongleiGoods.setAdapter(mLeisiGoodsAD);
        ll_id_1 = (LinearLayout) BaseFindView(R.id.ll_goods_details_describe);
        ll_id_2 = (LinearLayout) BaseFindView(R.id.ll_id_2);
        ll_id_3 = (LinearLayout) BaseFindView(R.id.ll_id_3);
        ll_goods_details_collect = (LinearLayout) BaseFindView(R.id.ll_goods_details_collect);
        ll_goods_details_collect.setOnClickListener(this);
        ll_goods_detaisl_shop = (LinearLayout) BaseFindView(R.id.ll_goods_detaisl_shop);
        ll_goods_detaisl_shop.setOnClickListener(this);
        ll_bd_video = (LinearLayout) BaseFindView(R.id.ll_bd_video);
        ll_goods_details_id_2 = (LinearLayout) BaseFindView(R.id.ll_goods_details_id_2);
        bd_video_goods = (BDVideoView) BaseFindView(R.id.bd_video_goods);
        // Records the video container's size at the first layout pass. The listener removes itself
        // at once, so later layouts, including landscape, never overwrite the saved portrait size.
        ViewTreeObserver vto2 = bd_video_goods.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bd_video_goods.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                BDVideoViewH = ll_bd_video.getHeight();
                BDVideoViewW = ll_bd_video.getWidth();
            }
        });
        // 简介图片列表信息
        clv_goods_image_list = (CListView) BaseFindView(R.id.clv_goods_image_list);
        clv_goods_image_list.setAdapter(mGoodsImageAD);
        cgv_goods_commtent_item = (CGridView) BaseFindView(R.id.cgv_goods_commtent_item);
        cgv_goods_commtent_item.setAdapter(mCommentItemAD);
        // 评价条目点击事件
        cgv_goods_commtent_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag first so exactly one cell stays highlighted after
                // notifyDataSetChanged.
                for (int i = 0; i < mCommentItemAD.getList().size(); i++) {
                    ((CommetItemBean) mCommentItemAD.getList().get(i)).setSelect(false);
                }
                ((CommetItemBean) mCommentItemAD.getList().get(position)).setSelect(true);
                mCommentItemAD.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        ratType = "";
                        break;
                    case 1:
                        ratType = "Praise";
                        break;
                    case 2:
                        ratType = "commonly";
                        break;
                    case 3:
                        ratType = "difference";
                        break;

                    default:
                        break;
                }
                // A new filter must restart at the first page. getCommentData clears the list only
                // when start is 0.
                start = 0;
                getCommentData();
            }
        });
        // 评价
        clt_goods_comment = (CListView) BaseFindView(R.id.clt_goods_comment);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        clt_goods_comment.addFooterView(includeAddView);
        clt_goods_comment.setAdapter(mGoodsCommentAD);
        // 评论下面的加载更多
        tv_commtent_add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the next page, for example from 10 to 20, and appends. getCommentData
                // keeps existing items when start is not 0.
                start = start + limit;
                getCommentData();
            }
        });
        ll_start_buy = (LinearLayout) BaseFindView(R.id.ll_start_buy);
        ll_start_buy.setOnClickListener(this);
        //TabLayout切换器
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 scrolls to the description section and tab 1 to the comment section. The
                // middle offset is never a tab target.
                switch (position) {
                    case 0:
                        mCustomScrollView.scrollTo(0, lineToParentDistance1);
                        break;
                    case 1:
                        mCustomScrollView.scrollTo(0, lineToParentDistance3);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // At this point the offsets are still 0, because onWindowFocusChanged has not run yet, so
        // this scroll goes to the top.
        mCommonTabLayout.setCurrentTab(0);
        mCustomScrollView.scrollTo(0, lineToParentDistance1);
        // 开始请求网络数据
        getGoodsDetailsData();
    }

    @Override
    protected void setOnListener() {
    }

    // 开启视频播放
    private void startPayViode(String url) {
        VideoDetailInfo info = new VideoDetailInfo();
        info.videoPath = url;
        bd_video_goods.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            @Override
            public void onRetry(int errorStatus) {
            }

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onFullScreen() {
                DisplayUtils.toggleScreenOrientation(base);
            }
        });
        bd_video_goods.startPlayVideo(info);
    }

    /**
     * One handler for all clickable views registered in initView, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回上一页
            case R.id.ll_goods_details_back:
                finish();
                break;
            // 返回顶部
            case R.id.iv_goods_details_top:
                mCustomScrollView.scrollTo(0, lineToParentDistance1);
                break;
            // 客服电话
            case R.id.ll_goods_details_service:
                // The dialog is offered only when the details response supplied a phone number.
                // Button index 1 is the confirm button; it opens the dialer with the number filled
                // in rather than placing the call.
                if (!TextUtils.isEmpty(shopPhone)) {
                    tools.showDialog(0, "联系客服", "拨号 :" + shopPhone, null, new String[]{"取消", "确定"}, base, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 1) {
                                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + shopPhone));
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
                break;
            // 进店
            case R.id.ll_goods_detaisl_shop:
                // The bundle is built every time, but navigation to the store page happens only
                // once the details response has set shopID.
                Bundle bundle = new Bundle();
                bundle.putString("store_id", shopID);
                if (!TextUtils.isEmpty(shopID)) {
                    tools.startIntentActivity(base, StoreDetailsActivity.class, bundle);
                }
                break;
            // 收藏
            case R.id.ll_goods_details_collect:
                addGoddsCollect();
                break;
            case R.id.ll_goods_details_show_car:
                // Sends a broadcast, presumably picked up by the main screen, asking it to show
                // the cart, then closes this page. The action string and the "mian" extra key must
                // match the receiver exactly.
                Intent intentbro = new Intent("bro_main_activity");
                intentbro.putExtra("mian", "show_car");
                sendBroadcast(intentbro);
                finish();
                break;
            // 选择规格 / 加入购物车 / 立即购买
            case R.id.rl_goods_select_standar:
            case R.id.ll_goods_details_add_cart:
            case R.id.ll_start_buy:
                if (detailsData != null) {
                    showPop();
                } else {
                    tools.showToast(base, "加载数据失败!");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Re-measures the three section offsets every time the window gains focus. Layout is complete
     * by then, so getTop returns real positions inside the scroll content.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            lineToParentDistance1 = ll_id_1.getTop();
            lineToParentDistance2 = ll_id_2.getTop();
            lineToParentDistance3 = ll_id_3.getTop();
        }
    }

    /**
     * Highlights tab 0 while scrollY is between the description and middle offsets, and tab 1 once
     * past the comment offset. For example, with offsets 0, 900 and 1500, a scrollY of 1200 leaves
     * the current tab unchanged.
     */
    @Override
    public void onScrollListener(int scrollY) {
        if (scrollY >= lineToParentDistance1 & scrollY < lineToParentDistance2) {
            mCommonTabLayout.setCurrentTab(0);
        }
        if (scrollY > lineToParentDistance3) {
            mCommonTabLayout.setCurrentTab(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Video view lifecycle calls follow the activity's onStart, onStop and onDestroy so the
        // player can pause and release itself.
        bd_video_goods.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bd_video_goods.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bd_video_goods.onStop();
    }

    /**
     * Landscape hides everything except the video and expands it; portrait restores the page.
     * Other orientation values leave the layout as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setsetVisibilityView(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setsetVisibilityView(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back returns to portrait instead of leaving. If the player is locked, Back
        // does nothing. Only in portrait does it close the page.
        if (!DisplayUtils.isPortrait(base)) {
            if (!bd_video_goods.isLock()) {
                DisplayUtils.toggleScreenOrientation(base);
            }
        } else {
            super.onBackPressed();
        }
    }

    // 隐藏 显示View
    private void setsetVisibilityView(boolean isTag) {
        if (isTag) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ll_goods_details_db.setVisibility(View.GONE);
            ll_goods_details_title.setVisibility(View.GONE);
            iv_goods_details_top.setVisibility(View.GONE);
            ll_id_1.setVisibility(View.GONE);
            ll_id_3.setVisibility(View.GONE);
            clv_goods_image_list.setVisibility(View.GONE);
            ll_goods_details_id_2.setVisibility(View.GONE);
            setVideoWidthHeight(true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ll_goods_details_db.setVisibility(View.VISIBLE);
            ll_goods_details_title.setVisibility(View.VISIBLE);
            iv_goods_details_top.setVisibility(View.VISIBLE);
            ll_id_1.setVisibility(View.VISIBLE);
            ll_id_3.setVisibility(View.VISIBLE);
            clv_goods_image_list.setVisibility(View.VISIBLE);
            ll_goods_details_id_2.setVisibility(View.VISIBLE);
            setVideoWidthHeight(false);
        }
    }

    // 设置视频宽高属性
    private void setVideoWidthHeight(boolean isTag) {
        ViewGroup.LayoutParams layoutParams = ll_bd_video.getLayoutParams();
        if (isTag) {
            layoutParams.width = tools.getPhoneWidth(base);
            layoutParams.height = tools.getPhoneHeight(base);
        } else {
            layoutParams.width = BDVideoViewW;
            layoutParams.height = BDVideoViewH;
        }
        ll_bd_video.setLayoutParams(layoutParams);
    }

    // 设置CB
    private void setCBView(final String[] mris) {
        // Gallery height is 29% of the screen height stored in FdApplication. For example, a
        // phoneH of 2000 gives a height of 580 px.
        mMyPagerGalleryView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (FdApplication.phoneH * 0.29)));
        mMyPagerGalleryView.start(base, mris, imageId, 3000, ovalLayout, R.drawable.dot_selected, R.drawable.dot_unselected, null, null, true);
        mMyPagerGalleryView.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                if (mris != null) {
                    int iCount = mris.length;
                }
            }
        });
    }

    // 获取弹出规格数据
    private PopStandarBean getPopStandarBean() {
        List<String> standaradList = new ArrayList<String>();
        standaradList.add("黄色");
        standaradList.add("绿色");
        standaradList.add("蓝色");
        List<StandardBean> listData = new ArrayList<StandardBean>();
        listData.add(new StandardBean("规格1", standaradList));
        listData.add(new StandardBean("规格2", standaradList));
        listData.add(new StandardBean("规格3", standaradList));
        PopStandarBean data = new PopStandarBean("2000", "商品名字", listData);
        return data;
    }

    // 显示规格弹出效果
    private void showPop() {
        final StandarPopWindow pops = new StandarPopWindow(base, getWindow(), detailsData);
        pops.showAtLocation(rl_goods_details_view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pops.setmStandarCallBack(new StandarCallBack() {

            @Override
            public void OnPopDismm() {
                pops.dismiss();
            }

            @Override
            public void OnPopShopNowCallBack(String goodsNum) {
                mShoppingGoodsBean.setProductNum(goodsNum);
                mShoppingGoodsBean.setSelect(true);
                List<ShoppingBean> intentDataBeans = new ArrayList<ShoppingBean>();
                List<ShoppingGoodsBean> listData = new ArrayList<ShoppingGoodsBean>();
                listData.add(mShoppingGoodsBean);
                intentDataBeans.add(new ShoppingBean(mShoppingGoodsBean.getShopName(), listData));
                Bundle bundle = new Bundle();
                // The List is cast to Serializable for the bundle. This relies on ArrayList being
                // serializable, and on ShoppingBean and its contents also being serializable.
                bundle.putSerializable("goods_list", (Serializable) intentDataBeans);
                tools.startIntentActivity(base, SubmitOrderActivity.class, bundle);
            }

            @Override
            public void OnPopAddCart(String goodsNum) {
                addCart(goodsNum);
                pops.dismiss();
            }
        });
    }

    // 获取商品详情数据（新）
    private void getGoodsDetailsData() {
        // start is 0 and ratType is empty here, so the first page of all comments is loaded.
        getCommentData();
        String url = "http://api.shop.example:8080/store/api/NewEquipment/info.action";
        // Sends the inherited session token with the product number so the server can report this
        // user's collect state.
        PostRequest request = OkHttpUtils.post(url).params("token", token).params("equipmentNo", goodsID);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                GoodsDetailsBean data = new Gson().fromJson(result, GoodsDetailsBean.class);
                // Everything below runs only when tools.isStatus accepts the response status.
                // Otherwise the page keeps its empty state and detailsData stays null.
                if (tools.isStatus(data.getStatus())) {
                    // 增加热门点击量
                    addGoodsLookNum();
                    detailsData = data.getData();
                    shopPhone = detailsData.getTelephone();
                    unit = detailsData.getUnit();
                    shopID = detailsData.getShopNo();
                    // Same-category products are fetched with this product's shop and menu ids.
                    getClassityGoods(detailsData.getShopNo(), detailsData.getMenuId());
                    String price = detailsData.getPrice();
                    // The server price is divided by 100 for display. For example, "1999" shows as
                    // "¥ 19.99". The snapshot keeps the raw string.
                    double dPrice = Double.parseDouble(price) / 100;
                    tv_goods_details_price.setText("¥ " + dPrice);
                    tv_select_standard.setText("颜色:" + detailsData.getColour() + ";  规格: " + detailsData.getSpecifications() + ";");
                    tv_goods_details_describe.setText(detailsData.getContent());
                    // imgpath is a comma-separated list of relative paths. Splitting
                    // "/a.jpg,/b.jpg" gives two gallery entries.
                    String[] banner = detailsData.getImgpath().split(",");
                    // 为商品设置属性
                    mShoppingGoodsBean.setColour(detailsData.getColour());
                    mShoppingGoodsBean.setSpecifications(detailsData.getSpecifications());
                    mShoppingGoodsBean.setPrice(detailsData.getPrice());
                    // The snapshot's main image is taken before the loop below prefixes the upload
                    // path, so it keeps the relative path, for example "/a.jpg".
                    if (banner.length > 0) {
                        mShoppingGoodsBean.setMainimagePath(banner[0]);
                    }
                    mShoppingGoodsBean.setShopName(detailsData.getShopName());
                    mShoppingGoodsBean.setName(detailsData.getName());
                    mShoppingGoodsBean.setMenuId(detailsData.getMenuId());
                    mShoppingGoodsBean.setEquipmentNo(detailsData.getEquipmentNo());
                    mShoppingGoodsBean.setProductsType(detailsData.getProductsType());
                    mShoppingGoodsBean.setUnit(detailsData.getUnit());
                    mShoppingGoodsBean.setShopNo(detailsData.getShopNo());
                    // Turns each relative path into a full URL in place. The same array is then
                    // handed to the gallery.
                    for (int i = 0; i < banner.length; i++) {
                        banner[i] = "http://203.0.113.10/upload" + banner[i];
                    }
                    setCBView(banner);

                    // imgpath1 holds the description images in the same comma-separated form. Each
                    // is appended to the image list adapter as a full URL.
                    String[] goodsImage = detailsData.getImgpath1().split(",");
                    for (int i = 0; i < goodsImage.length; i++) {
                        mGoodsImageAD.addItem("http://203.0.113.10/upload" + goodsImage[i]);
                    }
                    // The video URL is built from getImagepicture with the same upload prefix.
                    startPayViode("http://203.0.113.10/upload" + detailsData.getImagepicture());
                    // The server reports "0" for not collected. Any other value is treated as
                    // collected, and the label and icon are set to match.
                    if (detailsData.getCollect().equals("0")) { // 未收藏
                        isGoodsCollect = false;
                        tv_goods_collect.setText("收藏");
                        iv_goods_collect.setImageResource(R.drawable.home_ic_collect);
                    } else { // 已收藏
                        isGoodsCollect = true;
                        tv_goods_collect.setText("已收藏");
                        iv_goods_collect.setImageResource(R.drawable.zj_home_ic_collect_pro_light);
                    }

                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                System.out.println("===========获取商品详情失败！");
                tools.showToast(base, "连接服务器异常!");
            }
        });
    }

    // 获取同类商品
    private void getClassityGoods(String storeID, String menuId) {
        HttpParams params = new HttpParams();
        params.put("shopNo", storeID);
        params.put("menuId", menuId);
        params.put("start", "0");
        params.put("limit", "6");
        params.put("productType", "New");
        String url = "http://api.shop.example:8080/store/api/new/pageproduct/list.action";
        PostRequest request = OkHttpUtils.post(url).params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                SeekGoodsBean data = new Gson().fromJson(result, SeekGoodsBean.class);
                if (tools.isStatus(data.getStatus())) {
                    List<SeekGoodsBean.SeekGoodsData> data2 = data.getData();
                    mLeisiGoodsAD.setList(data2);
                }
            }
        });

    }

    // 获取评价数据
    private void getCommentData() {
        LoadingDialogProgress showDailog = tools.showDailog(base);
        String url = "http://api.shop.example:8080/store/api/queryNewProductCommment/add.action";
        HttpParams params = new HttpParams();
        params.put("productNo", goodsID);
        params.put("start", start + "");
        params.put("limit", limit + "");
        if (!TextUtils.isEmpty(ratType)) {
            params.put("ratType", ratType);
        }
        PostRequest request = OkHttpUtils.post(url).params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                System.out.println("===========评论数据：" + result);
                GoodsConmmentBean dataBean = new Gson().fromJson(result, GoodsConmmentBean.class);
                if (tools.isStatus(dataBean.getStatus())) {
                    // Page 0 replaces the list; later pages append to it.
                    if (start == 0) {
                        if (mGoodsCommentAD != null) {
                            mGoodsCommentAD.clear();
                        }
                    }

                    List<GoodsConmmentBean.GoodsConmmentData> data = dataBean.getData();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            mGoodsCommentAD.addItem(data.get(i));
                        }
                    }
                    // An empty first page swaps the list for the "no comments" panel.
                    if (start == 0) {
                        if (data == null || data.size() == 0) {
                            ll_commtent_no_data.setVisibility(View.VISIBLE);
                            clt_goods_comment.setVisibility(View.GONE);
                            tv_no_data.setText("该商品暂无评论!");
                        }
                    }
                    // Any returned comments show the list and its footer again. A full page of 10
                    // shows load more, and a shorter page shows the no-more-data label. For
                    // example, 7 items end the paging.
                    if (data != null && data.size() > 0) {
                        clt_goods_comment.setVisibility(View.VISIBLE);
                        ll_commtent_show_add_data.setVisibility(View.VISIBLE);
                        ll_commtent_no_data.setVisibility(View.GONE);

                        if (data.size() == 10) {

                            tv_commtent_add_data.setVisibility(View.VISIBLE);
                            tv_commtent_no_data.setVisibility(View.GONE);
                        } else {

                            tv_commtent_add_data.setVisibility(View.GONE);
                            tv_commtent_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty later page means the previous page was exactly full, so the
                        // footer switches to no-more-data.
                        if (start != 0) {
                            tv_commtent_add_data.setVisibility(View.GONE);
                            tv_commtent_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                ll_commtent_no_data.setVisibility(View.VISIBLE);
                clt_goods_comment.setVisibility(View.GONE);
                tv_no_data.setText("连接服务器异常。");
                showDailog.dismiss();
            }
        });
    }

    // 添加或取消收藏
    private void addGoddsCollect() {
        LoadingDialogProgress showDailog = tools.showDailog(base);
        HttpParams params = new HttpParams();
        if (isGoodsCollect) {// 去取消收藏
            urlCollect = "http://api.shop.example:8080/store/api/shopcollect/delete.action";
            params.put("token", token);
            params.put("collectNo", goodsID);
        } else {// 去添加收藏
            urlCollect = "http://api.shop.example:8080/store/api/shopCollect/add.action";
            params.put("token", token);
            params.put("collecttype", "equipment");
            params.put("collecttypeNo", goodsID);
        }
        PostRequest request = OkHttpUtils.post(urlCollect).params(params);
        request.execute(new StringCallback() {

            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.optString("status");
                    String msg = json.optString("msg");
                    // The status is read from the raw JSON. On success the flag, label and icon
                    // flip together; otherwise the server's msg is shown.
                    if (tools.isStatus(status)) {
                        if (isGoodsCollect) {
                            isGoodsCollect = false;
                            tv_goods_collect.setText("收藏");
                            iv_goods_collect.setImageResource(R.drawable.home_ic_collect);
                            tools.showToast(base, "已取消!");
                        } else {
                            isGoodsCollect = true;
                            tv_goods_collect.setText("已收藏");
                            iv_goods_collect.setImageResource(R.drawable.zj_home_ic_collect_pro_light);
                            tools.showToast(base, "收藏成功!");
                        }
                    } else {
                        tools.showToast(base, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                tools.showToast(base, "连接服务器异常!");
                showDailog.dismiss();
            }

        });
    }

    // 增加热门点击量
    private void addGoodsLookNum() {
        String url = "http://api.shop.example:8080/store/api/main/addShopScanNum.action";
        PostRequest request = OkHttpUtils.post(url).params("productType", "equipment").params("productNo", goodsID);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                getCommentNum();
            }
        });
    }

    // 获取评价数
    private void getCommentNum() {
        String url = "http://api.shop.example:8080/store/api/newProductComment/count.action";
        PostRequest request = OkHttpUtils.post(url).params("productNo", goodsID);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.optString("status");
                    if (tools.isStatus(status)) {
                        // data arrives as a nested JSON object and is re-parsed from its string
                        // form. Missing counts become empty strings through optString.
                        String data = json.optString("data");
                        JSONObject jsonData = new JSONObject(data);
                        String cEvaluateCount = jsonData.optString("cEvaluateCount");
                        String hEvaluateCount = jsonData.optString("hEvaluateCount");
                        String hScale = jsonData.optString("hScale");
                        String qbEvaluateCount = jsonData.optString("qbEvaluateCount");
                        String zEvaluateCount = jsonData.optString("zEvaluateCount");
                        mCommentItemAD.addItem(new CommetItemBean("全部评价", qbEvaluateCount, true));
                        mCommentItemAD.addItem(new CommetItemBean("好评", hEvaluateCount, false));
                        mCommentItemAD.addItem(new CommetItemBean("中评", zEvaluateCount, false));
                        mCommentItemAD.addItem(new CommetItemBean("差评", cEvaluateCount, false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 添加购物车
    private void addCart(String productsNum) {
        String url = "http://api.shop.example:8080/store/api/ScShopCar/add.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("productsNo", goodsID);
        params.put("productsType", "New");
        params.put("productsNum", productsNum);
        params.put("unit", unit);
        PostRequest request = OkHttpUtils.post(url).params(params);
        request.execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.optString("status");
                    String msg = obj.optString("msg");
                    if (tools.isStatus(status)) {
                        tools.showToast(base, "加入购物车成功！");
                        // On success, a "bro_cart" broadcast with "updeta" set to "add" is sent so
                        // that a listening cart screen can refresh.
                        Intent intent = new Intent("bro_cart");
                        intent.putExtra("updeta", "add");
                        sendBroadcast(intent);

                    } else {
                        tools.showToast(base, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                System.out.println("===========加入购物车失败，连接服务器异常！");
                tools.showToast(base, "连接服务器异常!");
            }
        });
    }
}
