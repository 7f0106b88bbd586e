/*
 * Drives a category screen: a list of categories beside a paged, sortable goods grid. initData
 * fixes the store type and its menu type, fills the sort tab titles, builds both adapters and
 * requests the categories; when they arrive the first one is selected and its goods loaded.
 * Picking a category, picking a sort tab or pulling down resets the page offset to zero and
 * reloads, while pulling up moves the offset on by one page. Every goods request goes through
 * getGoosList, whose response is parsed by setGoodsData, which clears the grid on the first page
 * and appends on later ones.
 */
package com.zenravia.store.fragment.main;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenravia.store.bean.ClassiftyGoodsName;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.fragment.classify.adapter.ClassiftyGoodsAD;
import com.zenravia.store.fragment.classify.adapter.GoodsClassiftyAD;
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

public class StoreClassifyFM extends StroreBaseFragment {
    private ClassiftyGoodsAD mClassiftyGoodsAD;//商品列表
    /**
     * "New" when the store type is true, "Old" otherwise; sent as menuType for categories and as
     * productType for goods.
     */
    private String menuType;
    /**
     * Read once in initData; also picks which goods list endpoint getGoosList calls.
     */
    private boolean storeType;
    private ListView lv_stroe_classifty;
    private GoodsClassiftyAD mGoodsClassiftyAD;
    /**
     * Menu id of the selected category, sent as menuId; null until the categories load or a row is
     * clicked.
     */
    private String classiftyItemID;//分类ID
    private String goodsUrl;
    private LinearLayout include_classifty_not_data_view;
    /**
     * Offset of the page being requested; moves by limit on each pull-up and goes back to 0 on any
     * reload.
     */
    private int start = 0;
    private int limit = 10;
    private CommonTabLayout mCommonTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    /**
     * Indexed by tab position, so both icon arrays need at least as many entries as mTitles.
     */
    private int[] mIconUnselectIds = {
            0, R.drawable.ic_tab_seek, R.drawable.ic_tab_seek_s};
    private int[] mIconSelectIds = {
            0, R.drawable.ic_tab_seek, R.drawable.ic_tab_seek_s};
    /**
     * After a tab is selected only one of these three sort fields is non-empty; before any
     * selection all are null and no sort parameter is sent.
     */
    private String create_time;
    private String price;
    private String sales;
    private boolean priceTag = false;
    private boolean xlTag = false;
    private TextView noDataView;
    private PullToRefreshGridView mPullToRefreshGridView;

    @Override
    protected int setLayoutResID() {
        return R.layout.flm_stroe_classifty;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        storeType = tools.getStoreType(getActivity());
        menuType = storeType ? "New" : "Old";
        // setmTabEntities makes one tab per title added here, so these must be in place before it
        // runs.
        mTitles.add("上新");
        mTitles.add("价格");
        mTitles.add("销量");
        mGoodsClassiftyAD = new GoodsClassiftyAD(getActivity());
        mClassiftyGoodsAD = new ClassiftyGoodsAD(getActivity());
        getClassiftyData();
    }

    @Override
    protected void initView() {
        mTitleBarLayout.setTitle("分类");
        mCommonTabLayout = BaseFindView(R.id.ctl_store_classifty_table);
        setmTabEntities();
        include_classifty_not_data_view = BaseFindView(R.id.include_classifty_not_data_view);
        noDataView = (TextView) include_classifty_not_data_view.findViewById(R.id.tv_no_data_content);
        lv_stroe_classifty = BaseFindView(R.id.lv_stroe_classifty);
        lv_stroe_classifty.setAdapter(mGoodsClassiftyAD);
        // 分类 ListView 点击事件设置
        lv_stroe_classifty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<ClassiftyGoodsName.ClassiftyGoodsData> list = mGoodsClassiftyAD.getList();
                // Clears every selection flag before marking the clicked row, so exactly one
                // category shows as selected after notifyDataSetChanged.
                for (int i = 0; i < list.size(); i++) {
                    mGoodsClassiftyAD.getList().get(i).setSelect(false);
                }
                mGoodsClassiftyAD.getList().get(position).setSelect(true);
                mGoodsClassiftyAD.notifyDataSetChanged();
                // A new category starts again from the first page, so setGoodsData clears the grid
                // instead of appending.
                start = 0;
                classiftyItemID = list.get(position).getMenuId();
                getGoosList();
            }
        });
        mPullToRefreshGridView = BaseFindView(R.id.pull_gv_goods_classifty);
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshGridView.setAdapter(mClassiftyGoodsAD);
    }

    @Override
    protected void setOnListener() {
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // After a one-second delay the first page is requested and the pull indicator is
                // closed; the request's own loading dialog stays until it answers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        start = 0;
                        getGoosList();
                        mPullToRefreshGridView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances by one page, from 0 to 10 on the first pull-up with limit 10.
                        start += limit;
                        getGoosList();
                        mPullToRefreshGridView.onRefreshComplete();
                    }
                }, 1000);

            }
        });
    }

    private void setmTabEntities() {
        for (int i = 0; i < mTitles.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i), mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mCommonTabLayout.setTabData(mTabEntities);
        // The select listener is attached only after this, so it is not run for this initial tab.
        mCommonTabLayout.setCurrentTab(0);

        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 sorts by creation time, 1 by price, 2 by sales; each choice blanks the
                // other two so getGoosList sends a single sort key.
                switch (position) {
                    case 0:
                        create_time = "create_time";
                        price = "";
                        sales = "";
                        break;
                    case 1:

                        create_time = "";
                        price = "price";
                        sales = "";
                        break;
                    case 2:
                        create_time = "";
                        price = "";
                        sales = "sales";
                        break;

                    default:
                        break;
                }
                // Any sort change restarts from the first page.
                start = 0;
                getGoosList();
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting a tab sends no request; for price and sales it flips that tab's flag
                // and sets the icon's selected state to match, and tab 0 does nothing.
                ImageView iconView = mCommonTabLayout.getIconView(position);
                switch (position) {
                    case 1:
                        priceTag = priceTag ? false : true;
                        iconView.setSelected(priceTag);
                        break;
                    case 2:
                        xlTag = xlTag ? false : true;
                        iconView.setSelected(xlTag);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /*
     * 获取分类名称
     */
    private void getClassiftyData() {
        String url = "http://shop.example:8080/store/api/menu/getShopTemp.action";
        ((PostRequest) OkHttpUtils.post(url).params("menuType", menuType))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        ClassiftyGoodsName bean = new Gson().fromJson(s, ClassiftyGoodsName.class);
                        // Only a status accepted by tools.isStatus with a non-empty list selects
                        // the first category and loads its goods; an accepted status with no
                        // categories leaves the screen as it is, and any other status shows the
                        // server message as a toast.
                        if (tools.isStatus(bean.getStatus())) {
                            List<ClassiftyGoodsName.ClassiftyGoodsData> data = bean.getData();
                            if (data != null && data.size() > 0) {
                                data.get(0).setSelect(true);
                                mGoodsClassiftyAD.setList(data);
                                classiftyItemID = data.get(0).getMenuId();
                                getGoosList();
                            }
                        } else {
                            tools.showToast(getActivity(), bean.getMsg());
                        }

                    }
                });
    }

    /*
     * 获取商品
     */
    private void getGoosList() {
        // Each call opens its own loading dialog, closed in both the success and error callbacks.
        final LoadingDialogProgress showDailog = tools.showDailog(getActivity());
        if (storeType) {
            goodsUrl = "http://shop.example:8080/store/api/new/pageproduct/list.action";
        } else {
            goodsUrl = "http://shop.example:8080/store/api/old/pageproduct/list.action";
        }
        HttpParams params = new HttpParams();
        // start and limit are sent as strings; each sort key present is sent with its own name as
        // the value.
        params.put("menuId", classiftyItemID);
        params.put("start", start + "");
        params.put("limit", limit + "");
        params.put("productType", menuType);
        if (!TextUtils.isEmpty(create_time)) {
            params.put("create_time", "create_time");
        }
        if (!TextUtils.isEmpty(sales)) {
            params.put("sales", "sales");
        }
        if (!TextUtils.isEmpty(price)) {
            params.put("price", "price");
        }

        ((PostRequest) OkHttpUtils.post(goodsUrl).params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // Passes the offset as it is when the response arrives, which setGoodsData
                        // uses to decide between clearing and appending.
                        setGoodsData(s, start);
                        showDailog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // A failed request hides the grid and reuses the no-data view to show a
                        // connection error.
                        showView(false);
                        noDataView.setText("连接异常!");
                        showDailog.dismiss();
                    }
                });
    }

    /*
     * 处理商品数据
     */
    private void setGoodsData(String json, int start) {
        // Gson parses the reply into SeekGoodsBean; a status that tools.isStatus rejects changes
        // nothing on screen.
        SeekGoodsBean data = new Gson().fromJson(json, SeekGoodsBean.class);
        if (tools.isStatus(data.getStatus())) {
            // The first page replaces the grid contents; later pages are appended below what is
            // already there.
            if (start == 0 && mClassiftyGoodsAD != null) {
                mClassiftyGoodsAD.clear();
            }
            List<SeekGoodsBean.SeekGoodsData> listData = data.getData();
            // An empty first page hides the grid and shows the no-data text; an empty later page
            // keeps the loaded goods and steps the offset back.
            if (listData == null || listData.size() <= 0) {
                if (start > 0) {
                    // Assigns the field, not the parameter, so after an empty page at start 10 the
                    // next pull-up asks for offset 10 again.
                    this.start = start - limit;
                    return;
                }
                showView(false);
                noDataView.setText("暂无该类商品!");
                return;
            }
            showView(true);
            for (int i = 0; i < listData.size(); i++) {
                mClassiftyGoodsAD.addItem(listData.get(i));
            }
        }
    }

    /**
     * Shows either the goods grid or the no-data view, never both.
     */
    private void showView(boolean showView) {
        if (showView) {
            include_classifty_not_data_view.setVisibility(View.GONE);
            mPullToRefreshGridView.setVisibility(View.VISIBLE);
        } else {
            include_classifty_not_data_view.setVisibility(View.VISIBLE);
            mPullToRefreshGridView.setVisibility(View.GONE);
        }
    }
}
