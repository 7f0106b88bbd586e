/*
 * Shows search results for the term passed in as "seek_content". Results are fetched page by page
 * from a POST search endpoint and listed through SeekGoodsAD. Every fetch goes through
 * getSeekGoodsList, which builds the request from shared fields: the search box text, the offset
 * start with page size limit, the sort direction, the sort field set by the selected tab, and
 * whether shops are being searched. The tabs, the keyboard search key and the pull gestures change
 * those fields and then call getSeekGoodsList. The response goes to setGoodsData, which replaces
 * the list when start is 0 and appends to it otherwise. showView switches between the list and a
 * message view.
 */
package com.zenravia.store.fragment.home.activity;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.AllSeekBean;
import com.zenravia.store.bean.SeekGoodsBean;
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

/**
 * 类描述：搜索结果界面
 */
public class SeekResultActivity extends StoreBaseActivity{
    private LinearLayout titalBar;//搜索框上头部
    private EditText etSearch;//搜索框
    private CommonTabLayout mCommonTabLayout;//顶部四个切换试图
    private PullToRefreshListView mPullToRefreshListView;//上下拉刷新
    private LinearLayout include_no_data_view;//网络刷新试图
    private TextView noDataView;//无网络提示框
    private SeekGoodsAD mSeekGoodsAD;//适配器
    /**
     * Offset of the first row requested; pages go 0, 10, 20 in steps of limit. A new search, a tab
     * change or a pull-down sets it back to 0.
     */
    private int start = 0;//数据开始行
    private int limit = 10;//每页数据条数
    /**
     * Chooses productType New or Old in the request, and which product list setGoodsData reads
     * from the response.
     */
    private boolean isStoreType;//新旧商品类型
    /**
     * create_time, price and sales name the sort field: each tab sets at most one of them
     * non-empty, and only non-empty ones are sent. create_time starts filled, so the first search
     * sorts by it.
     */
    private String create_time = "create_time";//时间标签
    private String seekData;//获取搜索框内容
    /**
     * While true, no sort field is sent and the response's shop list decides what is shown.
     */
    private boolean isShopTag = false;//判断是否选中店铺

    private String price;//价格标签
    private String sales;//销量标签

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();//tab项文字
    private List<String> mTitles = new ArrayList<>();
    /**
     * Both icon arrays are indexed like mTitles and read together in setmTabEntities, so each
     * needs one entry per title.
     */
    private int[] mIconUnselectIds = {
            0,
            0,
            R.drawable.ic_tab_seek,
            R.drawable.ic_tab_seek_s};
    private int[] mIconSelectIds = {
            0,
            0,
            R.drawable.ic_tab_seek,
            R.drawable.ic_tab_seek_s};

    /**
     * priceTag and xlTag keep each tab's direction between taps; sort is the direction actually
     * sent, starting as "asc".
     */
    private boolean priceTag = false;// 价格排序
    private boolean xlTag = false;// 销量排序
    private String sort = "asc";// 默认升序
    private String sortJG;//价格排序方式
    private String sortXl;//销量排序方式
    @Override
    protected int setLayoutResID() {
        return R.layout.activity_seel_result;
    }

    @Override
    protected void initData() {
        mTitles.add("综合");
        mTitles.add("店铺");
        mTitles.add("价格");
        mTitles.add("销量");
        // onTabSelect recomputes sortJG and sortXl from priceTag and xlTag as soon as either tab
        // is chosen.
        sortXl = "asc";
        sortJG = "desc";
        //接受数据
        seekData = getIntent().getStringExtra("seek_content");
        mSeekGoodsAD = new SeekGoodsAD(base);
        //拿到修改过头部的flag
        isStoreType = tools.getStoreType(base);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        //拿到自定义搜索引用
        titalBar = (LinearLayout) BaseFindView(R.id.include_seek_result_title_bar);
        etSearch = (EditText) titalBar.findViewById(R.id.et_inluce_search);
        titalBar.findViewById(R.id.ll_search_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取tab
        mCommonTabLayout = (CommonTabLayout) BaseFindView(R.id.ctl_seek_ret_table);
        //初始化tab数据
        setmTabEntities();
        //获取下拉试图
        mPullToRefreshListView = (PullToRefreshListView) BaseFindView(R.id.pull_seek_goods);
        // PULL_FROM_END enables only the pull-up gesture at the end of the list, so
        // onPullUpToRefresh is the path the list offers.
        mPullToRefreshListView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(mSeekGoodsAD);

        //无网络试图
        include_no_data_view = (LinearLayout) BaseFindView(R.id.include_seek_no_data_view);
        noDataView = (TextView) include_no_data_view.findViewById(R.id.tv_no_data_content);
        //带入搜索页输入的内容并搜索
        if(!TextUtils.isEmpty(seekData)){
            etSearch.setText(seekData);
            getSeekGoodsList();
        }
    }


    @Override
    protected void setOnListener() {
        etSeek();
        //刷新加载
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the 1 s delay the indicator is closed, then the first page is
                        // reloaded; since start is 0, setGoodsData clears the list first.
                        mPullToRefreshListView.onRefreshComplete();
                        start = 0;
                        getSeekGoodsList();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: start 10 becomes 20. If that page comes back empty,
                        // setGoodsData sets start back to 10, so the next pull asks for the same
                        // page. onRefreshComplete runs right after the request is sent, not after
                        // the reply.
                        start = start + limit;
                        getSeekGoodsList();
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 搜索
     */
    private void etSeek() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 点击搜索键时隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) textView
                            .getContext()
                            .getSystemService(SeekResultActivity.this.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    //获取输入内容，进行搜索
                    if(TextUtils.isEmpty(etSearch.getText().toString())){
                        tools.showToast(base, "先输入点什么吧~");
                    }else{
                        //重新搜索
                        start = 0;
                        // With start at 0, the reply replaces the list; the current tab's sort
                        // field and direction are kept for the new term.
                        getSeekGoodsList();
                    }
                    // The search action is consumed even when the box is empty.
                    isSearch = true;
                }
                return isSearch;
            }
        });
    }

    /**
     * 数据源
     */
    private void setmTabEntities() {
        // 初始化数据
        for (int i = 0; i < mTitles.size(); i++) {
            // Each TabEntity takes its title, selected icon and unselected icon from the same
            // index i.
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        // Tab 0 starts selected, which matches the default create_time sort field.
        mCommonTabLayout.setCurrentTab(0);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position){
                    case 0://选择综合
                        // Sort field becomes create_time; sort keeps whatever direction the last
                        // price or sales choice left in it.
                        create_time = "create_time";
                        price = "";
                        sales = "";
                        isShopTag = false;
                        break;
                    case 1://选择店铺
                        // The sort fields are left as they are; getSeekGoodsList does not send
                        // them while isShopTag is true.
                        isShopTag = true;
                        break;
                    case 2://选择价格
                        create_time = "";
                        price = "price";
                        sales = "";
                        isShopTag = false;
                        // The price tab sets sortJG from priceTag and sends it as sort.
                        if(priceTag){
                            sortJG = "desc";
                        }else{
                            sortJG = "asc";
                        }
                        sort = sortJG;
                        break;
                    case 3://选择销量
                        // sortXl is set from xlTag: desc if true, asc if false, and sort takes
                        // that sales direction.
                        create_time = "";
                        price = "";
                        sales = "sales";
                        isShopTag = false;
                        if(xlTag){
                            sortXl = "desc";
                        }else{
                            sortXl = "asc";
                        }
                        sort = sortXl;
                        break;
                }
                //调用接口传参
                start = 0;
                // After any tab change the list restarts from the first page.
                getSeekGoodsList();
            }

            @Override
            public void onTabReselect(int position) {
                ImageView iconView = mCommonTabLayout.getIconView(position);
                // Only tabs 2 and 3 react to a second tap; reselecting tab 0 or 1 sends no
                // request.
                switch(position){
                    case 2://价格
                        // Each reselect flips the flag, the icon's selected state and sort: the
                        // first reselect gives desc, the next asc. start is reset to 0.
                        priceTag = !priceTag;
                        iconView.setSelected(priceTag);
                        if(priceTag){
                            sort = "desc";
                        }else{
                            sort = "asc";
                        }
                        sortJG = sort;
                        start = 0;
                        getSeekGoodsList();
                        break;
                    case 3://销量
                        xlTag = !xlTag;
                        iconView.setSelected(xlTag);
                        if(xlTag){
                            sort = "desc";
                        }else{
                            sort = "asc";
                        }
                        sortXl = sort;
                        start = 0;
                        getSeekGoodsList();
                        break;
                }
            }
        });
    }

    /**
     * 数据获取
     */
    private void getSeekGoodsList() {
        // A loading dialog is shown for each request and dismissed in both the success and error
        // callbacks.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        HttpParams params = new HttpParams();
        params.put("name",etSearch.getText().toString());//name	}商品名称
        params.put("start",start+"");//start	}	起始数据
        params.put("limit",limit+"");//limit 	}	每页条数
        params.put("searchType","P");//searchType	}	搜索类型（店铺s、商品、师傅）
        params.put("sort",sort);//sort	}	排序方式（asc:升序 \ desc:段降序）
        // productType is "New" when isStoreType is true, "Old" otherwise.
        if(isStoreType){
            params.put("productType", "New");
        }else{
            params.put("productType", "Old");
        }

        //排序字段
        if(!isShopTag){
            if(!TextUtils.isEmpty(create_time)){
                params.put("create_time",create_time);//create_time}	按时间排序
            }
            if(!TextUtils.isEmpty(sales)){
                params.put("sales",sales);//sales}	按销量排序
            }
            if(!TextUtils.isEmpty(price)){
                params.put("price",price);//price}	按价格排序
            }
        }
        String url = "http://api.store.example:8080/store/api/shopProduct/search.action";
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                // Passes the value of start at the time the reply arrives; the dialog is closed
                // after the data is applied.
                setGoodsData(s,start);
                showDailog.dismiss();
            }
            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // On failure the list is hidden and the connection message shown, whatever page
                // was asked for.
                showView(false);
                noDataView.setText("连接异常!");
                showDailog.dismiss();
            }
        });
    }

    /**
     * 数据处理
     * @param s
     * @param start
     */
    private void setGoodsData(String s, int start) {
        // The reply is parsed with Gson, and tools.isStatus checks its status; if that check
        // fails, the list and the views stay as they were.
        AllSeekBean dataSeek = new Gson().fromJson(s,AllSeekBean.class);
        String status = dataSeek.getStatus();
        if(tools.isStatus(status)){
            // start 0 means a new search, a refresh or a tab change, so the old items are cleared
            // and the reply replaces them.
            if(start==0){
                if(mSeekGoodsAD!=null){
                    mSeekGoodsAD.clear();
                }
            }
            List<SeekGoodsBean.SeekGoodsData>  listAllData = null;
            // The shop list is used when isShopTag is set; otherwise the new or second-hand
            // product list is chosen by isStoreType.
            if(isShopTag){
                listAllData = dataSeek.getData().getShopList();
            }else{
                if(isStoreType){
                    //新品
                    listAllData = dataSeek.getData().getNewproductInList();
                }else{
                    //二手
                    listAllData = dataSeek.getData().getOldproductInList();
                }
            }

            if(listAllData!=null && listAllData.size()>0){
                showView(true);
                if(!isShopTag){
                    for(int i = 0;i<listAllData.size();i++){
                        // Product items are appended in the order the response lists them.
                        mSeekGoodsAD.addItem(listAllData.get(i));
                    }
                }
            }else{
                // The parameter start shadows the field. An empty page past the first undoes the
                // step: a request at 20 sets the field back to 10, and the list and views stay
                // unchanged.
                if(start>0){
                    this.start = start - limit;
                    return;
                }
                // An empty first page shows the message, worded for shops or for products.
                showView(false);
                if(isShopTag){
                    noDataView.setText("未搜索到任何店铺!");
                }else{
                    noDataView.setText("暂无该类商品!");
                }
            }
        }
    }

    /**
     * 试图处理
     * @param showData
     */
    private void showView(boolean showData) {
        // Exactly one of the message view and the list is visible after each call.
        if(showData){
            include_no_data_view.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        }else{
            include_no_data_view.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.GONE);
        }
    }
}
