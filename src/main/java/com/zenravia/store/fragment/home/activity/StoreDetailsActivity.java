/*
 * Shows one store's page: a goods list that can be filtered by category, sorted, searched and
 * paged, plus a store-info panel and a button that toggles whether the store is collected.
 * initView binds the views and starts two requests at once: store info, and the category list,
 * whose callback picks the first category and loads the first page of goods. After that, the
 * category list, the sort tabs, the search box and pull-to-refresh each set the shared fields
 * (startIsTag, classiftyItemID, sort, create_time/price/sales, start) and then call getGoodsList.
 * getGoodsList sends the request to the category or the search endpoint, based on startIsTag.
 * setGoodsData then parses the reply with the matching bean and fills the shared SeekGoodsAD
 * adapter, either replacing the list or appending to it.
 */
package com.zenravia.store.fragment.home.activity;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.AllSeekBean;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.bean.StoreInfo;
import com.zenravia.store.fragment.home.adapter.ClassiftyBean;
import com.zenravia.store.fragment.home.adapter.SaixuanAdapter;
import com.zenravia.store.fragment.home.adapter.SeekGoodsAD;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.table.CommonTabLayout;
import com.zenravia.store.widget.table.CustomTabEntity;
import com.zenravia.store.widget.table.OnTabSelectListener;
import com.zenravia.store.widget.table.TabEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailsActivity extends StoreBaseActivity implements View.OnClickListener {

    private LinearLayout include_store_title_bar;
    private LinearLayout ll_store_details_goods;
    /**
     * Store-info panel; the top tabs show either it or ll_store_details_goods, never both.
     */
    private ScrollView include_store_details_user;

    private EditText etSearch;
    private ImageView iv_inluce_search_back;
    private ImageView iv_store_details_image_logo;
    private CommonTabLayout ct_store_details_classifty;
    /**
     * Sort tabs: position 0 is newest, 1 is price and 2 is sales, matching the indexes of mTitle
     * and of the icon arrays.
     */
    private CommonTabLayout ctl_store_details_classify_table;
    /**
     * A single list serves both the category listing and keyword search, so whichever reply
     * arrives last decides what it shows.
     */
    private PullToRefreshListView pull_store_classifty_goods;
    private TextView tv_store_detailss_item_fl;
    private LinearLayout ll_store_detailss_item_fl;
    /**
     * Category picker panel: the filter row opens it, and the dim view or a row click closes it.
     */
    private LinearLayout ll_this_zj_zw;
    private View view_this_dismis;
    private ListView lv_bar_counter_city;
    private SaixuanAdapter mSaixuanAdapter;
    private SeekGoodsAD mSeekGoodsAD;
    private LinearLayout include_no_data_view;
    private TextView noDataView;
    
    private ImageView iv_store_details_collect;

    // 店铺简介
    private ImageView iv_inc_store_info_image;
    private TextView storeName;
    private TextView storeZY;
    private TextView storeAddress;
    private TextView userName;
    private TextView storePhone;
    private WebView wv_store_ms;

    // 商品分类Data
    private List<String> mTitles = new ArrayList<>();
    /**
     * Titles for the three sort tabs. Their order must stay in step with the switch cases in the
     * sort tab listener.
     */
    private List<String> mTitle = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntitie = new ArrayList<>();
    /**
     * Both icon arrays hold the same ids, so the icon does not change with the tab's selection;
     * onTabReselect calls setSelected on the icon view to show the direction. Index 0 is 0, so the
     * first tab gets no icon resource.
     */
    private int[] mIconUnselectIds = {
            0, R.drawable.ic_tab_seek, R.drawable.ic_tab_seek_s
    };
    private int[] mIconSelectIds = {
            0, R.drawable.ic_tab_seek, R.drawable.ic_tab_seek_s
    };
    /**
     * Starts false, so the first tap on the price tab sends "desc". Each reselect of that tab
     * flips it.
     */
    private boolean priceTag = false;
    /**
     * Starts false, so the first tap on the sales tab sends "asc". Each reselect of that tab flips
     * it.
     */
    private boolean xlTag = false;

    private String storeID;
    /**
     * "New" or "Old", taken from isStoreType. It is sent as menuType for categories and as
     * productType for goods.
     */
    private String productsType;
    /**
     * Category id sent as menuId. It comes from the first category returned or from the row the
     * user picked.
     */
    private String classiftyItemID;

    /**
     * Paging offset. New queries reset it to 0, pull-up adds limit to it, and setGoodsData takes
     * limit back off when a later page comes back empty.
     */
    private int start = 0;
    private int limit = 10;
    /**
     * Picks the new or old goods endpoint and which list is read from a search reply.
     */
    private boolean isStoreType;
    /**
     * true means category listing, false means keyword search. getGoodsList reads it when a
     * request is sent, and setGoodsData reads it again when the reply arrives.
     */
    private boolean startIsTag = true;

    private String goodsUrl;
    private String urlCollect;

    /**
     * Mirrors the server's collect state. addGoddsCollect uses it to choose between delete and
     * add.
     */
    private boolean isGoodsCollect;

    /**
     * Keeps the collect button inert until store info has loaded with a success status.
     */
    private boolean isCollectClick = false;

    /**
     * Direction sent as "sort". Tab 0 leaves it unchanged, so the newest-first order reuses
     * whatever direction was last set.
     */
    private String sort = "asc";

    // 排序基准 create_time(最新排序) sales(销量) price(价格)
    private String create_time;
    /**
     * After any sort tab select, exactly one of create_time, price and sales is non-empty. price
     * and sales start null, and TextUtils.isEmpty treats null as empty, so only create_time is
     * sent before the first sort change.
     */
    private String price;
    private String sales;
    private String sortJG;
    private String sortXl;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_store_details;
    }

    @Override
    protected void initData() {
        // Default ordering: newest first, with sort still "asc".
        sortXl = "asc";
        sortJG = "desc";
        create_time = "create_time";

        isStoreType = tools.getStoreType(base);
        storeID = getIntent().getStringExtra("store_id");
        productsType = isStoreType ? "New" : "Old";

        mTitles.add("全部商品");
        mTitles.add("店铺信息");
        mTitle.add("上新");
        mTitle.add("价格");
        mTitle.add("销量");
        // The two top tabs get 0 for both icons.
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), 0, 0));
        }
        for (int i = 0; i < mTitle.size(); i++) {
            // Reads the icon arrays at index i, so mTitle must not hold more entries than those
            // arrays.
            mTabEntitie.add(new TabEntity(mTitle.get(i), mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mSaixuanAdapter = new SaixuanAdapter(base);
        mSeekGoodsAD = new SeekGoodsAD(base);
    }

    @Override
    protected void initView() {
        // The page uses its own included search bar in place of the base title bar.
        hideTitleBar();
        include_store_title_bar = (LinearLayout) BaseFindView(R.id.include_store_title_bar);
        ll_store_details_goods = (LinearLayout) BaseFindView(R.id.ll_store_details_goods);
        include_store_details_user = (ScrollView) BaseFindView(R.id.include_store_details_user);

        // Must run before getStoreInfo, whose callback writes into the views bound here.
        initInclude(include_store_details_user);

        etSearch = (EditText) include_store_title_bar.findViewById(R.id.et_inluce_search);
        iv_inluce_search_back = (ImageView) include_store_title_bar.findViewById(R.id.iv_inluce_search_back);
        iv_inluce_search_back.setOnClickListener(this);

        iv_store_details_image_logo = (ImageView) BaseFindView(R.id.iv_store_details_image_logo);

        ct_store_details_classifty = (CommonTabLayout) BaseFindView(R.id.ct_store_details_classifty);
        ct_store_details_classifty.setTabData(mTabEntities);

        ctl_store_details_classify_table = (CommonTabLayout) BaseFindView(R.id.ctl_store_details_classify_table);
        ctl_store_details_classify_table.setTabData(mTabEntitie);

        pull_store_classifty_goods = (PullToRefreshListView) BaseFindView(R.id.pull_store_classifty_goods);
        // BOTH turns on pull-down refresh and pull-up loading of the next page, which are handled
        // in setOnListener.
        pull_store_classifty_goods.setMode(PullToRefreshBase.Mode.BOTH);
        pull_store_classifty_goods.setAdapter(mSeekGoodsAD);

        tv_store_detailss_item_fl = (TextView) BaseFindView(R.id.tv_store_detailss_item_fl);
        ll_store_detailss_item_fl = (LinearLayout) BaseFindView(R.id.ll_store_detailss_item_fl);
        ll_store_detailss_item_fl.setOnClickListener(this);

        ll_this_zj_zw = (LinearLayout) BaseFindView(R.id.ll_this_zj_zw);
        view_this_dismis = BaseFindView(R.id.view_this_dismis);
        view_this_dismis.setOnClickListener(this);
        lv_bar_counter_city = (ListView) BaseFindView(R.id.lv_bar_counter_city);
        lv_bar_counter_city.setAdapter(mSaixuanAdapter);

        include_no_data_view = (LinearLayout) BaseFindView(R.id.include_no_data_view);
        noDataView = (TextView) include_no_data_view.findViewById(R.id.tv_no_data_content);

        iv_store_details_collect = (ImageView) BaseFindView(R.id.iv_store_details_collect);
        iv_store_details_collect.setOnClickListener(this);

        // The two requests run in parallel. The first goods page comes only from getClassitfy's
        // callback, so a store with no categories shows no goods until a sort tab or search is
        // used.
        getStoreInfo();
        getClassitfy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 收藏按钮
            case R.id.iv_store_details_collect:
                // Taps before store info succeeds do nothing, because isGoodsCollect is not yet
                // known.
                if (isCollectClick) {
                    addGoddsCollect();
                }
                break;
            // 弹出筛选栏
            case R.id.ll_store_detailss_item_fl:
                ll_this_zj_zw.setVisibility(View.VISIBLE);
                break;
            // 收起筛选栏
            case R.id.view_this_dismis:
                ll_this_zj_zw.setVisibility(View.GONE);
                break;
            // 回退
            case R.id.iv_inluce_search_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setOnListener() {
        // 关键字搜索
        etSeek();

        // 筛选栏点击操作
        lv_bar_counter_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category returns to category mode and restarts at offset 0. Any text
                // left in the search box is then ignored, because startIsTag is true.
                ll_this_zj_zw.setVisibility(View.GONE);
                startIsTag = true;
                String name = mSaixuanAdapter.getList().get(position).getMenuName();
                classiftyItemID = mSaixuanAdapter.getList().get(position).getMenuId();
                tv_store_detailss_item_fl.setText(name);
                System.out.println("==============classiftyItemID:" + classiftyItemID);
                start = 0;
                getGoodsList();
            }
        });

        ct_store_details_classifty.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Swaps the goods list and the store-info panel; any other position changes
                // nothing.
                switch (position) {
                    // 展示商品列表
                    case 0:
                        ll_store_details_goods.setVisibility(View.VISIBLE);
                        include_store_details_user.setVisibility(View.GONE);
                        break;
                    // 展示店主信息
                    case 1:
                        ll_store_details_goods.setVisibility(View.GONE);
                        include_store_details_user.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        ctl_store_details_classify_table.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A select always restarts at page 0 with the new ordering key, in whichever mode
                // (category or search) is current.
                switch (position) {

                    case 0:
                        create_time = "create_time";
                        price = "";
                        sales = "";
                        break;
                    case 1:
                        // 排序基准
                        create_time = "";
                        price = "price";
                        sales = "";

                        // The direction comes from the current priceTag without toggling it, so
                        // coming back to the price tab keeps its last direction.
                        if (priceTag) {
                            sortJG = "asc";
                        } else {
                            sortJG = "desc";
                        }
                        sort = sortJG;
                        break;
                    case 2:
                        if (xlTag) {
                            sortXl = "desc";
                        } else {
                            sortXl = "asc";
                        }
                        sort = sortXl;
                        // 排序基准
                        create_time = "";
                        price = "";
                        sales = "sales";
                        break;
                }
                // Reset before the request, so setGoodsData clears the adapter instead of
                // appending to it.
                start = 0;
                getGoodsList();
            }

            @Override
            public void onTabReselect(int position) {
                // Only the price and sales tabs react to a second tap; tab 0 has no case.
                ImageView iconView = ctl_store_details_classify_table.getIconView(position);
                switch (position) {
                    case 1:
                        // For example, with priceTag false a reselect makes it true and sends
                        // "asc"; the next reselect sends "desc".
                        priceTag = !priceTag;
                        iconView.setSelected(priceTag);
                        if (priceTag) {
                            sort = "asc";
                        } else {
                            sort = "desc";
                        }
                        sortJG = sort;
                        start = 0;
                        getGoodsList();
                        break;
                    case 2:
                        // The sales tab flips in the opposite sense to price: true gives "desc"
                        // and false gives "asc".
                        xlTag = !xlTag;
                        iconView.setSelected(xlTag);
                        if (xlTag) {
                            sort = "desc";
                        } else {
                            sort = "asc";
                        }
                        sortJG = sort;
                        start = 0;
                        getGoodsList();
                        break;
                }
            }
        });
        pull_store_classifty_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Waits 1000 ms before resetting to page 0. onRefreshComplete runs as soon as the
                // request is sent, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        start = 0;
                        getGoodsList();
                        pull_store_classifty_goods.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Next page: with limit 10, start goes from 0 to 10, then 20.
                        start += limit;
                        getGoodsList();
                        pull_store_classifty_goods.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 搜索商品
     */
    private void etSeek() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the search action. Returning false for other actions leaves them to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String seek = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(seek)) {
                        // Switches to search mode, so later sort changes and pull refreshes go to
                        // the search endpoint with whatever text is in the box then.
                        startIsTag = false;
                        start = 0;// 搜索是分页搜索
                        getSeekGoodsList();
                    } else {
                        Toast.makeText(base, "先输入点什么吧~", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }

        });
    }

    private void initInclude(View inView) {
        // storType is the marker that getStoreInfo shows only when the store is the user's own.
        storType = (ImageView) inView.findViewById(R.id.iv_inc_store_info_type);
        iv_inc_store_info_image = (ImageView) inView.findViewById(R.id.iv_inc_store_info_image);
        storeName = (TextView) inView.findViewById(R.id.iv_inc_store_info_name);
        storeZY = (TextView) inView.findViewById(R.id.iv_inc_store_info_zyfw);
        storeAddress = (TextView) inView.findViewById(R.id.iv_inc_store_info_address);
        userName = (TextView) inView.findViewById(R.id.tv_inc_store_info_zg_name);
        storePhone = (TextView) inView.findViewById(R.id.iv_inc_store_info_zg_phone);

        wv_store_ms = (WebView) inView.findViewById(R.id.wv_store_ms);
        // The intro HTML from the server is shown with JavaScript turned off.
        wv_store_ms.getSettings().setJavaScriptEnabled(false);
    }

    /**
     * true shows the goods list; false shows the empty view in its place.
     */
    private void showView(boolean showView) {
        if (showView) {
            include_no_data_view.setVisibility(View.GONE);
            pull_store_classifty_goods.setVisibility(View.VISIBLE);
        } else {
            include_no_data_view.setVisibility(View.VISIBLE);
            pull_store_classifty_goods.setVisibility(View.GONE);
        }
    }

    /**
     * The single entry point for loading goods; it routes by startIsTag.
     */
    private void getGoodsList() {
        if (startIsTag) {
            getNewGoosList();
        } else {
            getSeekGoodsList();
        }
    }

    private ImageView storType;

    /**
     * 获取店铺信息
     */
    private void getStoreInfo() {
        String url = "http://api.shop.example:8080/shop/api/shopdetails/info.action";
        // The loading dialog is dismissed in both onResponse and onError.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        OkHttpUtils.post(url).params("shopNo", storeID).params("token", token).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                System.out.println("==========店铺详细信息：" + s);
                Gson gson = new Gson();
                StoreInfo data = gson.fromJson(s, StoreInfo.class);
                // getData is read before the status check, but it is used only inside the success
                // branch.
                StoreInfo.StoreInfoData storeData = data.getData();
                if (tools.isStatus(data.getStatus())) {

                    // Enables the collect button only after a successful load.
                    isCollectClick = true;

                    Glide.with(base).load(storeData.getBjurl()).error(R.drawable.home_pic_banner_occupy).into(iv_store_details_image_logo);
                    Glide.with(base).load(storeData.getLogoPath()).error(R.drawable.pic_accupy_brand).into(iv_inc_store_info_image);

                    // The server reports "0" for not collected; any other value counts as
                    // collected.
                    if (storeData.getCollect().equals("0")) {
                        isGoodsCollect = false;
                        iv_store_details_collect.setImageResource(R.drawable.class_tag_collect);
                    } else {
                        isGoodsCollect = true;
                        iv_store_details_collect.setImageResource(R.drawable.class_tag_collected);
                    }

                    // "Y" marks the store as the user's own.
                    if (data.getData().getMyShop().equals("Y")) {
                        storType.setVisibility(View.VISIBLE);
                    } else {
                        storType.setVisibility(View.GONE);
                    }

                    storeName.setText(storeData.getShopName());

                    userName.setText(storeData.getShopName());
                    storeAddress.setText(storeData.getAddress());
                    storePhone.setText(storeData.getTelephone());

                    // Wraps the intro fragment in html tags and loads it with no base URL.
                    String hmlData = "<html>" + storeData.getShopintroduce() + "</html>";
                    wv_store_ms.loadDataWithBaseURL(null, hmlData, "text/html", "utf-8", null);
                    // The view count is raised only after info loads with a success status.
                    addStoreLookNum();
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

    /**
     * 获取分类
     */
    private void getClassitfy() {
        String url = "http://api.shop.example:8080/shop/api/menu/getShopTemp.action";
        // No loading dialog and no onError override here, so a failed call leaves the list empty
        // and shows no message.
        OkHttpUtils.post(url).params("menuType", productsType).params("shopNo", storeID).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                Gson gson = new Gson();
                ClassiftyBean data = gson.fromJson(s, ClassiftyBean.class);
                if (tools.isStatus(data.getStatus())) {
                    List<ClassiftyBean.ClassiftyData> list = data.getData();
                    // The picker adapter is updated even when the list is empty or null.
                    mSaixuanAdapter.setList(data.getData());
                    if (list != null && list.size() > 0) {
                        tv_store_detailss_item_fl.setText(list.get(0).getMenuName());
                        classiftyItemID = list.get(0).getMenuId();
                        // Auto-selects the first category and triggers the first goods load.
                        getGoodsList();
                    }
                }
            }
        });
    }

    /**
     * 获取商品列表
     */
    private void getNewGoosList() {
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        // The endpoint depends on store type, while the parameters stay the same.
        if (isStoreType) {
            goodsUrl = "http://api.shop.example:8080/shop/api/new/pageproduct/list.action";
        } else {
            goodsUrl = "http://api.shop.example:8080/shop/api/old/pageproduct/list.action";
        }

        HttpParams params = new HttpParams();

        params.put("shopNo", storeID);
        params.put("menuId", classiftyItemID);
        params.put("start", start + "");
        params.put("limit", limit + "");
        params.put("productType", productsType);
        params.put("sort", sort);

        System.out.println("==========sort  降序  desc ，升序  asc:" +  sort);

        // Only the non-empty ordering key is added. create_time is sent as its literal name rather
        // than the field's value.
        if(!TextUtils.isEmpty(create_time)){
            params.put("create_time","create_time");//最新排序
        }
        if(!TextUtils.isEmpty(sales)){
            params.put("sales",sales);//销量排序
        }
        if(!TextUtils.isEmpty(price)){
            params.put("price",price);//价格排序
        }

        OkHttpUtils.post(goodsUrl).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Passes the offset at reply time, so setGoodsData can tell a first page, which it
                // clears, from a later page, which it appends.
                setGoodsData(s, start);
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // Any network failure hides the list and shows the empty view with an error text.
                showView(false);
                noDataView.setText("连接异常!");
                showDailog.dismiss();
            }
        });
    }

    /**
     * 收藏店铺/商品,再次点击取消收藏
     */
    private void addGoddsCollect() {
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        HttpParams parames = new HttpParams();
        // Removing a collect sends collectNo; adding one sends collecttype "shop" and
        // collecttypeNo, to a different endpoint.
        if (isGoodsCollect) {
            urlCollect = "http://api.shop.example:8080/shop/api/shopcollect/delete.action";
            parames.put("token", token);
            parames.put("collectNo", storeID);
        } else {
            urlCollect = "http://api.shop.example:8080/shop/api/shopCollect/add.action";
            parames.put("token", token);
            parames.put("collecttype", "shop");
            parames.put("collecttypeNo", storeID);
        }
        OkHttpUtils.post(urlCollect).params(parames).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.optString("status");
                    String msg = json.optString("msg");
                    // Local state and the icon flip only on a success status. Otherwise the
                    // server's msg is toasted and nothing changes.
                    if (tools.isStatus(status)) {
                        if (isGoodsCollect) {
                            isGoodsCollect = false;
                            iv_store_details_collect.setImageResource(R.drawable.class_tag_collect);
                            tools.showToast(base, "已取消收藏!");
                        } else {
                            isGoodsCollect = true;
                            iv_store_details_collect.setImageResource(R.drawable.class_tag_collected);
                            tools.showToast(base, "收藏成功!");
                        }
                    } else {
                        tools.showToast(base, msg);
                    }
                } catch (JSONException e) {
                    // On a parse failure the state is left as it was; the dialog is still
                    // dismissed after the catch.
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


    /**
     * 查询商品
     */
    private void getSeekGoodsList() {
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        HttpParams params = new HttpParams();
        params.put("shopNo", storeID);
        // The keyword is read from the box each time a request is sent, including sort and paging
        // requests.
        params.put("name", etSearch.getText().toString());
        params.put("start", start + "");
        params.put("limit", limit + "");
        params.put("searchType","Y");
        params.put("sort", sort);
        if (isStoreType) {
            params.put("productType", "New");
        } else {
            params.put("productType", "Old");
        }

        if(!TextUtils.isEmpty(create_time)){
            params.put("create_time",create_time);//最新排序
        }
        if(!TextUtils.isEmpty(sales)){
            params.put("sales",sales);//销量排序
        }
        if(!TextUtils.isEmpty(price)){
            params.put("price",price);//价格排序
        }

        String url = "http://api.shop.example:8080/shop/api/shopProduct/search.action";
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // After a search reply, the category label shows the keyword instead.
                tv_store_detailss_item_fl.setText(etSearch.getText().toString());
                setGoodsData(s, start);
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                showView(false);
                noDataView.setText("连接异常!");
                showDailog.dismiss();
            }
        });
    }

    /**
     * The start parameter hides the field: it is the request's offset, while this.start is the
     * field that gets rolled back. The bean is picked by startIsTag at reply time.
     */
    private void setGoodsData(String str, int start) {
        if (startIsTag) {
            Gson gson = new Gson();
            SeekGoodsBean data = gson.fromJson(str, SeekGoodsBean.class);
            if (tools.isStatus(data.getStatus())) {
                // Page 0 replaces the adapter's contents; later pages append to them.
                if (start == 0 && mSeekGoodsAD != null) {
                    mSeekGoodsAD.clear();
                }
                List<SeekGoodsBean.SeekGoodsData> listData = data.getData();
                if (listData != null && listData.size() > 0) {
                    showView(true);
                    for (int i = 0; i < listData.size(); i++) {
                        mSeekGoodsAD.addItem(listData.get(i));
                    }
                } else {
                    // Example: paging from 10 to 20 returns nothing, so the field goes back to 10.
                    // The loaded rows stay, no empty view is shown, and the next pull-up asks for
                    // 20 again.
                    if (start > 0) {
                        this.start = start - limit;
                        return;
                    }
                    showView(false);
                    noDataView.setText("暂无该类商品!");
                }
            }
        } else {
            Gson gson = new Gson();
            // A search reply nests new and old goods in separate lists; isStoreType picks one.
            AllSeekBean dataSeek = gson.fromJson(str, AllSeekBean.class);
            if (tools.isStatus(dataSeek.getStatus())) {
                if (start == 0 && mSeekGoodsAD != null) {
                    mSeekGoodsAD.clear();
                }
                List<SeekGoodsBean.SeekGoodsData> listAllData;
                if (isStoreType) {
                    listAllData = dataSeek.getData().getNewproductInList();
                } else {
                    listAllData = dataSeek.getData().getOldproductInList();
                }

                if (listAllData != null && listAllData.size() > 0) {
                    showView(true);
                    for (int i = 0; i < listAllData.size(); i++) {
                        mSeekGoodsAD.addItem(listAllData.get(i));
                    }
                } else {
                    if (start > 0) {
                        this.start = start - limit;
                        return;
                    }
                    showView(false);
                    noDataView.setText("暂无该类商品!");
                }
            }
        }
    }

    /**
     * 增加店铺浏览量
     */
    private void addStoreLookNum() {
        // Sent without waiting on the result; the reply is ignored.
        String uel = "http://api.shop.example:8080/shop/api/main/addShopScanNum.action";
        OkHttpUtils.post(uel).params("productType", "shop").params("productNo", storeID).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

            }
        });
    }


}
