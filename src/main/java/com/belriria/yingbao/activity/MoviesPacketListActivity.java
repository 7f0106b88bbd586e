/*
 * Shows a shop's rental packages in two linked lists: a left column of categories loaded from the
 * server and a right column with the packages of the selected category, fetched once per category
 * and cached. Network callbacks store their response in a field and post a numbered message to the
 * handler, and apiMessage runs the branch for that number on the handler's thread. A calendar
 * popup records the chosen lease dates and the day count. Those dates and counts are written, with
 * each package quantity above zero, into a JSON-style array string sent with purchase requests.
 * Tapping a package opens a detail screen with the shop and the discount strings.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppGetPkAllCode;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppPacketRightList;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.Package;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 电影-系列
 */
@ContentView(R.layout.activity_movies_package_list)
public class MoviesPacketListActivity extends BaseActivity {

    /**
     * Backs the right-hand list with `list`. Clearing or filling `list` and then calling
     * notifyDataSetChanged on this adapter is how every path refreshes the right column. It is
     * created only in notifyRightDataSetChanged, so it exists only after the category response has
     * succeeded.
     */
    private ListViewAdapter adapter;
    private List<Object> list = new ArrayList<>();
    /**
     * Holds the category response between the getNewList callback and the matching branch of
     * apiMessage, which reads it after the message arrives.
     */
    private AppRespondeRet appRespondeRet1;
    protected AppRespondeRet appRespondeRet2;

    @ViewInject(R.id.listview_left)
    private PullToRefreshListView listview_left;
    @ViewInject(R.id.ll_listview_loading)
    private LinearLayout ll_listview_loading;

    /**
     * Left-column adapter over list_left, which holds AppGetPkAllCode items. Each item's
     * isSelected flag decides the row colours, so the flags must be updated before notifying.
     */
    private ListViewAdapter adapter_left;
    private List<Object> list_left = new ArrayList<>();

    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;

    @ViewInject(R.id.ll_add_cart)
    private RelativeLayout ll_add_cart;

    @ViewInject(R.id.cart_num)
    private AutoScaleTextView cart_num;
    @ViewInject(R.id.cart_price)
    private TextView cart_price;
    @ViewInject(R.id.et_calendar)
    private TextView et_calendar;
    @ViewInject(R.id.tv_days)
    private TextView tv_days;
    @ViewInject(R.id.iv_rili)
    private ImageView iv_rili;
    @ViewInject(R.id.ll_buy_now)
    private LinearLayout ll_buy_now;

    /**
     * Entries in these lists are cast to Package by addShopCarString. Any other type placed here
     * would throw when an order string is built.
     */
    private List<Object> list1 = new ArrayList<>();
    private List<Object> list2 = new ArrayList<>();

    /**
     * Sum of selected package quantities. Both purchase actions refuse to proceed unless it is
     * positive.
     */
    private int total_nums = 0;
    /**
     * Per-day price total. The calendar popup multiplies it by date_nums to show the cart price.
     */
    private BigDecimal total_prices = new BigDecimal(0);
    /**
     * Number of dates picked in the calendar popup. It is written into every order entry as
     * dayNum.
     */
    private int date_nums = 0;

    private AppShopHome shop;
    private String zhekou;
    private AlertDialog alertDialog;

    /**
     * Formats picked dates for et_calendar. That text is sent unchanged as leaseTime, so the
     * server receives comma-separated yyyy-MM-dd dates.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initHead, because initHead reads `shop`, which initView loads
        // from the intent. In the reverse order shop.getShopNo() would hit a null reference.
        super.onCreate(savedInstanceState);
        initView();
        initHead();
    }

    // 点击事件
    @Event({R.id.ll_calendar, R.id.ll_buy_now})
    public void mainChangeClick(View v) {
        switch (v.getId()) {
            case R.id.ll_calendar:// 打开popupwindows
                hideKeyboard();
                // The popup shows itself from its constructor, so no reference needs to be kept.
                // Its confirm button writes back into the fields of this activity.
                new PopupWindows(this, et_calendar);
                break;
            case R.id.ll_add_cart:
                // Quantity is checked before dates, so a user with an empty cart sees only the
                // empty-cart message.
                if (total_nums <= 0) {
                    AppCore.getInstance().openErrorTip(this, "请添加商品。");
                    return;
                } else if (date_nums <= 0) {
                    AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
                }
                break;
            case R.id.ll_buy_now:// 购物车下的价格 点击直接支付定金
                if (total_nums <= 0) {
                    AppCore.getInstance().openErrorTip(this, "购物车为空，请添加商品。");
                    return;
                } else if (date_nums <= 0) {
                    AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
                } else {
                    // Reached only when both a quantity and at least one lease date exist.
                    add_package_order();
                }
                break;
        }
    }
    /**
     * Sends the selected packages as a cart-add request with the member token. The callback stores
     * the response and posts the message that apiMessage answers with the add-to-cart dialog.
     */
    private void add_package_cart() {
        RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/shopCar/addarr");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        // Each entry from addShopCarString ends in "},", so the substring drops the last comma.
        // For example "[" plus "{...},{...}," becomes "[{...},{...}" and then gets its closing
        // bracket.
        String addShopCarString = "[" + addShopCarString(list1);
        addShopCarString += addShopCarString(list2);
        addShopCarString = addShopCarString.substring(0, addShopCarString.length() - 1);
        addShopCarString += "]";
        params.addQueryStringParameter("addShopCarString", addShopCarString);
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                MoviesPacketListActivity.this.appApiResponse = appResponse;
                MoviesPacketListActivity.this.handler.sendEmptyMessage(1022);
            }
        });
        // The progress dialog shown after the request is queued is hidden in the matching
        // apiMessage branch.
        AppCore.getInstance().submitProgressDialogShow(this);
    }
    /**
     * Builds the same array string as add_package_cart but sends it under a different parameter
     * name. Its message leads apiMessage to open the deposit payment screen with the returned
     * data.
     */
    private void add_package_order() {
        RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/equipmentDirectBuying");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        String addShopCarString = "[" + addShopCarString(list1);
        addShopCarString += addShopCarString(list2);
        addShopCarString = addShopCarString.substring(0, addShopCarString.length() - 1);
        addShopCarString += "]";
        params.addQueryStringParameter("equipmentDirectBuyingString", addShopCarString);
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                MoviesPacketListActivity.this.appApiResponse = appResponse;
                MoviesPacketListActivity.this.handler.sendEmptyMessage(1026);
            }
        });
        AppCore.getInstance().submitProgressDialogShow(this);
    }
    /**
     * Appends one object per package with a positive quantity; packages with zero are skipped.
     * Every value is written as a quoted string, numbers included. All entries share date_nums and
     * the et_calendar text, so every package gets the same lease dates. A null list yields the
     * empty string.
     */
    private String addShopCarString(List<Object> lis) {
        String addShopCarString = "";
        if (lis == null) {
            return addShopCarString;
        }
        for (Object object : lis) {
            Package object2 = (Package) object;
            // Example: a package with quantity 2 and three picked dates gives productNum "2" and
            // dayNum "3", with leaseTime holding the three dates joined by commas.
            if (object2.getNums() > 0) {
                addShopCarString += "{";
                addShopCarString += "\"productType\":";
                addShopCarString += "\"" + CollectType.packet.toString() + "\",";
                addShopCarString += "\"productNo\":";
                addShopCarString += "\"" + object2.getPacketNo()+ "\",";
                addShopCarString += "\"productNum\":";
                addShopCarString += "\"" + object2.getNums()+ "\",";
                addShopCarString += "\"leaseTimeType\":";
                addShopCarString += "\"" + LeaseTimeType.days.toString() + "\",";
                addShopCarString += "\"dayNum\":";
                addShopCarString += "\"" + date_nums + "\",";
                addShopCarString += "\"leaseTime\":";
                addShopCarString += "\"" + et_calendar.getText().toString() + "\"";

                addShopCarString += "},";
            }
        }
        return addShopCarString;
    }
    protected void initHead() {
        // Needs `shop` to be loaded already. The search is scoped to this shop's number and the
        // "packet" type.
        setleftBtn();
        setSearch(shop.getShopNo(), "packet");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the application-wide dandianlist when this screen is destroyed.
        FdApplication.dandianlist.clear();
    }
    //日历选中的dates
    private List<Date> selectedDateList = new ArrayList<Date>();
    /**
     * Passed to the calendar's init together with the date range.
     */
    private List<Date> noStockDateList = new ArrayList<Date>();
    /**
     * Day keys split from the comma-separated "dayList" value of the zhekou extra.
     */
    private String[] zhekouqujian;
    private Context context = this;
    /**
     * Server message for PopupWindows2. It must be assigned before that popup is constructed,
     * because the constructor reads it once.
     */
    private String mess = "";
    private double dazekou = 100.0;
    /**
     * Pairs each day key with its value from discountMap, in dayList order.
     */
    private List<KeyValue> zhekoulist = new ArrayList<>();
    protected void initView() {
        // The launching screen must pass the shop under "object" and the discount JSON under
        // "zhekou".
        shop = (AppShopHome) getIntent().getSerializableExtra("object");
        zhekou = getIntent().getStringExtra("zhekou");
        initHead();
        // Example: dayList "3,7" and discountMap {"3":"95","7":"90"} give the pairs (3,95) and
        // (7,90). A malformed string, or a key missing from discountMap, throws JSONException.
        // That is caught and printed, and any pairs already added are kept.
        try {
            JSONObject jsonObject = new JSONObject(zhekou);
            zhekouqujian = jsonObject.getString("dayList").toString().split(",");
            JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
            for (int i = 0; i < zhekouqujian.length; i++) {
                KeyValue keyValue2 = new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
                zhekoulist.add(keyValue2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This loading dialog is hidden when the category response is handled in apiMessage.
        AppCore.getInstance().loadDataProgressDialogShow(this);
        getNewList();
    }


    /**
     * Cache of fetched package lists keyed by category code. A left-row click checks it before
     * calling the server. Only parsed, non-null results are stored, so a failed fetch is retried
     * on the next click, and lookups stop at the first matching code.
     */
    private List<AppPacketRightList> rightLists = new ArrayList<>();

    private AppMenuListNewResponse menu;
    private AppMenuListNewResponse menu2;

    // 左选单
    private void notifyLeftDataSetChanged() {
        // Builds the left adapter with the row holder pattern: a row is inflated and given a
        // PackageHolder only when convertView is null, and recycled rows reuse the holder from
        // their tag. Every row gets a fixed height from getH(.086).
        adapter_left = new ListViewAdapter(list_left, new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                AppGetPkAllCode singleBean = (AppGetPkAllCode) adapter_left.getItem(position);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getH(.086));
                if (convertView == null) {
                    convertView = LayoutInflater.from(MoviesPacketListActivity.this).inflate(R.layout.packet_left_list_item, null);
                    PackageHolder holder = new PackageHolder();
                    holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                }
                PackageHolder packHolder = (PackageHolder) convertView.getTag();
                if (packHolder != null) {
                    // A category whose `other` value is empty or "0" shows only its name.
                    // Otherwise the day count is appended, e.g. name "A" with other "5" shows
                    // "A(5天折扣)".
                    if (!"".equals(singleBean.getOther()) && !"0".equals(singleBean.getOther())) {
                        packHolder.tv_name.setText(singleBean.getCategoryName() + "(" + singleBean.getOther() + "天折扣)");
                    } else {
                        packHolder.tv_name.setText(singleBean.getCategoryName());
                    }
                    // Selected rows get the highlight background and white text. Both branches set
                    // colours because recycled rows keep their old styling.
                    if (singleBean.getIsSelected()) {
                        packHolder.rl_bg.setBackgroundResource(R.color.leftlv_bg);
                        packHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        packHolder.rl_bg.setBackgroundResource(R.color.leftlv_tv_no);
                        packHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }
        });

        listview_left.setAdapter(adapter_left);
        // 子列表item的点击监听
        listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler treats list positions as starting one above list_left, so list
                // position 1 maps to list_left index 0.
                final AppGetPkAllCode all = (AppGetPkAllCode) list_left.get(position - 1);
                // Sets the flag on exactly the tapped row and clears it on all others, keeping a
                // single selection.
                for (int i = 0; i < list_left.size(); i++) {
                    ((AppGetPkAllCode) list_left.get(i)).setIsSelected(i == position - 1);
                }
                adapter_left.notifyDataSetChanged();
                // Empties the right column at once, so the previous category's packages are not
                // shown while the new ones load.
                list.clear();
                adapter.notifyDataSetChanged();
                // On a cache hit, any cached packages replace the right list and the method
                // returns without a request. A cached empty list leaves the column empty.
                for (int i = 0; i < rightLists.size(); i++) {
                    final AppPacketRightList app = rightLists.get(i);
                    if (app.getCategoryCode().equals(all.getCategoryCode())) {
                        List<AppGetPkByShopAndMenuId> packets = app.getList();
                        if (packets != null && packets.size() > 0) {
                            list.clear();
                            for (AppGetPkByShopAndMenuId packet : packets) {
                                list.add(packet);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
                // On a cache miss, asks the server for this shop's packages in the tapped
                // category.
                RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/packet/getPkByShopAndMenuId");
                params.addQueryStringParameter("shopNo",shop.getShopNo());
                params.addQueryStringParameter("categoryCode",all.getCategoryCode());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // If the body is not JSON, or its "data" field is missing or cannot be
                        // parsed, the method returns before anything is cached. A parsed list is
                        // cached even when empty, but only a non-empty one fills the right column.
                        System.out.println(result);
                        AppPacketRightList appPacketRightList = new AppPacketRightList();
                        appPacketRightList.setCategoryCode(all.getCategoryCode());
                        JSONObject json = null;
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        List<AppGetPkByShopAndMenuId> listqq = null;
                        try {
                            listqq = (List<AppGetPkByShopAndMenuId>) GsonUtils.getInstance().fromJson(json.getString("data"), new TypeToken<List<AppGetPkByShopAndMenuId>>() {}.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (listqq == null) {
                            return;
                        }
                        appPacketRightList.setList(listqq);
                        rightLists.add(appPacketRightList);

                        if (listqq != null && listqq.size() > 0) {
                            list.clear();
                            for (AppGetPkByShopAndMenuId packet : listqq) {
                                list.add(packet);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Errors, cancellation and completion are ignored, so the right column stays
                    // as cleared above.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        });
    }


    // 右选单
    private void notifyRightDataSetChanged() {
        // Builds the right adapter. Each row shows the package image loaded from a fixed upload
        // prefix plus the item's image path, with a placeholder drawable, followed by the name and
        // the daily price suffixed with "元/天".
        adapter = new ListViewAdapter(list, new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                AppGetPkByShopAndMenuId singleBean = (AppGetPkByShopAndMenuId) adapter.getItem(position);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getH(.086));
                if (convertView == null) {
                    convertView = LayoutInflater.from(MoviesPacketListActivity.this).inflate(R.layout.package_list_item, null);
                    PackageHolder holder = new PackageHolder();
                    holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    holder.iv_reduction = (ImageView) convertView.findViewById(R.id.iv_reduction);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                }
                PackageHolder packHolder = (PackageHolder) convertView.getTag();
                if (packHolder != null) {
                    ImageLoaderUtils.getInstance().display(packHolder.iv_image, "http://203.0.113.10/upload" + singleBean.getImg(), R.drawable.pic_tu_three);
                    packHolder.tv_name.setText(singleBean.getName());
                    packHolder.tv_price.setText(singleBean.getPrice() + "元/天");
                }
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }
        });
        listview.setAdapter(adapter);
        listview.setBackgroundColor(Color.WHITE);
        // Uses the same one-based position offset as the left list. The package is passed as
        // Serializable, so the items in `list` must implement it. Both discount strings and the
        // shop go along to the detail screen.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("object", (Serializable) list.get(position - 1));
                bundle.putString("zhekou", zhekou);
                bundle.putString("dandianzhekou",getIntent().getStringExtra("dandianzhekou"));
                bundle.putSerializable("shop", shop);
                AppCore.getInstance().openActivity(CarMoviesPackageActivity.class, bundle);
            }
        });
    }

    /**
     * Requests one page of up to 10 packages for a menu id. The caller's flag becomes the message
     * number, which chooses the apiMessage branch that handles the page.
     */
    private void getList(String menuId, final int flag) {
        listview.setVisibility(View.VISIBLE);
        int nums = list.size();
        RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/packet/list");
        params.addQueryStringParameter("shopNo", shop.getShopNo());
        params.addQueryStringParameter("name", "");
        params.addQueryStringParameter("menuId", menuId);
        params.addQueryStringParameter("status", "");
        params.addQueryStringParameter("limit", "10");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                MoviesPacketListActivity.this.appApiResponse = appResponse;
                MoviesPacketListActivity.this.handler.sendEmptyMessage(flag);
            }
        });
    }

    private void getNewList() {
        // Makes both lists visible and calls setIsTOUP(false) on each before the categories
        // arrive.
        listview_left.setVisibility(View.VISIBLE);
        listview_left.setIsTOUP(false);
        listview.setVisibility(View.VISIBLE);
        listview.setIsTOUP(false);
        RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/shop/getPkAllCode");
        params.addQueryStringParameter("shopNo", shop.getShopNo());
        List<AppShopFenLei> list = shop.getList();
        // Each shop category whose `other` equals "packetTemp01" contributes its id as packetId.
        for (int i = 0; i < list.size(); i++) {
            AppShopFenLei appShopFenLei = list.get(i);
            if (appShopFenLei.getOther().equals("packetTemp01")) {
                params.addQueryStringParameter("packetId", appShopFenLei.getId());
            }
        }
        // Uses the ret-style callback, whose result is kept in appRespondeRet1 rather than
        // appApiResponse.
        ApiHttpUtils.getInstance().doPost2(params, new ApiHttpUtils.IORetCallBack() {
            @Override
            public void getIORetCallBack(AppRespondeRet appRespondeRet) {
                MoviesPacketListActivity.this.appRespondeRet1 = appRespondeRet;
                MoviesPacketListActivity.this.handler.sendEmptyMessage(1000 + 53);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void apiMessage(int what) {
        // Each branch sits in a try block, so any exception while reading a response ends in the
        // generic error tip instead of crashing the activity.
        switch (what) {
            // Result of add_package_cart. Status "1" offers to open the cart, "2" logs out the
            // expired session, and any other status shows the server message in a popup anchored
            // to the cart bar.
            case 1000 + 22:
                try {
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        // Kept in a field so its own button listeners can dismiss it.
                        alertDialog = new AlertDialog.Builder(this)
                                .setMessage("\n加入购物车成功，需要前往购物车查看吗？\n")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        // Opens the main screen, then looks up its instance to
                                        // switch it to fragment index 1. This relies on
                                        // getActivityforClass finding that activity.
                                        AppCore.getInstance().openActivity(MainActivity.class);
                                        MainActivity mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
                                        mainActivity.setShowFragment(1);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else if (appApiResponse.getStatus().equals("2")) {
                        this.appSessionErrorLogout(this);
                    } else {
                        mess = appApiResponse.getMsg();
                        PopupWindows2 popupWindows2 = new PopupWindows2(this, ll_add_cart);
                    }
                } catch (Exception e) {
                    AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
                }
                break;
            // Result of add_package_order. On success the returned data string is handed to the
            // payment screen as "earnest_money".
            case 1000 + 26:
                try {
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("earnest_money", appApiResponse.getData());
                        AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
                    } else if (appApiResponse.getStatus().equals("2")) {
                        this.appSessionErrorLogout(this);
                    } else {
                        mess = appApiResponse.getMsg();
                        PopupWindows2 popupWindows2 = new PopupWindows2(this, ll_buy_now);
                    }
                } catch (Exception e) {
                    AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
                }
                break;
            // Result of getNewList. Ret "0" with data that is neither null nor the text "null"
            // loads the categories, marks the first one selected, creates both adapters, and then
            // fetches the first category's packages. That fetch is parsed and cached the same way
            // as a left-row click.
            case 1000 + 53:
                try {
                    AppCore.getInstance().loadDataProgressDialogHide();
                    if (appRespondeRet1.getRet().equals("0")) {
                        if(appRespondeRet1.getData() != null && !"null".equals(appRespondeRet1.getData())) {
                            final List<AppGetPkAllCode> retList = (List<AppGetPkAllCode>) GsonUtils.getInstance().fromJson(appRespondeRet1.getData(), new TypeToken<List<AppGetPkAllCode>>() {}.getType());
                            list_left.clear();
                            list_left.addAll(retList);
                            // An empty category array makes get(0) throw. The surrounding catch
                            // turns that into the generic error tip.
                            AppGetPkAllCode allCode = (AppGetPkAllCode) list_left.get(0);
                            allCode.setIsSelected(true);
                            // Both adapters are created only here, so the left click handler and
                            // the package callbacks can rely on `adapter` existing.
                            notifyLeftDataSetChanged();
                            notifyRightDataSetChanged();
                            RequestParams params = new RequestParams("http://api.rental.example:8080/yingbao/api/packet/getPkByShopAndMenuId");
                            params.addQueryStringParameter("shopNo",shop.getShopNo());
                            params.addQueryStringParameter("categoryCode",retList.get(0).getCategoryCode());
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    System.out.println(result);
                                    AppPacketRightList appPacketRightList = new AppPacketRightList();
                                    appPacketRightList.setCategoryCode(retList.get(0).getCategoryCode());
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(result);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    List<AppGetPkByShopAndMenuId> listqq = null;
                                    try {
                                        listqq = (List<AppGetPkByShopAndMenuId>) GsonUtils.getInstance().fromJson(json.getString("data"), new TypeToken<List<AppGetPkByShopAndMenuId>>() {}.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (listqq == null) {
                                        return;
                                    }
                                    appPacketRightList.setList(listqq);
                                    rightLists.add(appPacketRightList);

                                    if (listqq != null && listqq.size() > 0) {
                                        list.clear();
                                        for (AppGetPkByShopAndMenuId packet : listqq) {
                                            list.add(packet);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {

                                }

                                @Override
                                public void onCancelled(CancelledException cex) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        }
                        ll_listview_loading.setVisibility(View.GONE);
                    } else if (appRespondeRet1.getRet().equals("2000")) {
                        AppCore.getInstance().toast("系统异常");
                        ll_listview_loading.setVisibility(View.GONE);
                    } else {
                        if (list.size() <= 0) {
                            list.clear();
                        } else {
                            AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
                        }
                    }
                    // The loading overlay is hidden after every branch that completes without an
                    // exception.
                    ll_listview_loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
                }
                break;
            // Page result for getList. On status "1" the "rows" array is parsed as Package items
            // and the right adapter is notified. Status "2" logs the session out.
            case 1000 + 15:
                try {
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        //获取的为数组,更新listview
                        JSONObject list_data = new JSONObject(appApiResponse.getData());
                        List<Package> dataList = (List<Package>) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
                                new TypeToken<List<Package>>() {}.getType());
                        adapter.notifyDataSetChanged();
                        if (list.size() <= 0) {
                            list.clear();
                        }
                    } else if (appApiResponse.getStatus().equals("2")) {
                        this.appSessionErrorLogout(this);
                    } else {
                        if (list.size() <= 0) {
                            list.clear();
                        } else {
                            AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
                        }
                    }
                } catch (Exception e) {
                    AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
                }
                break;
            // Same as the previous branch, but it also hides the loading overlay on every path
            // that completes.
            case 10152:
                try {
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        //获取的为数组,更新listview
                        JSONObject list_data = new JSONObject(appApiResponse.getData());
                        List<Package> dataList = (List<Package>) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
                                new TypeToken<List<Package>>() {}.getType());
                        adapter.notifyDataSetChanged();
                        if (list.size() <= 0) {//判断是第一页数据为空
                            ll_listview_loading.setVisibility(View.GONE);
                            list.clear();
                        }
                        ll_listview_loading.setVisibility(View.GONE);
                    } else if (appApiResponse.getStatus().equals("2")) {
                        this.appSessionErrorLogout(this);
                        ll_listview_loading.setVisibility(View.GONE);
                    } else {
                        if (list.size() <= 0) {//判断是第一页数据为空
                            list.clear();
                        } else {
                            AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
                        }
                        ll_listview_loading.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
                }
                break;
        }
    }

    /**
     * Full-screen calendar popup anchored at the bottom of the given view. It is shown from the
     * constructor. The empty bitmap background together with focusable and outside-touch settings
     * lets a tap outside close it.
     */
    public class PopupWindows extends PopupWindow {
        private CalendarPickerView calendar;

        @SuppressLint("SimpleDateFormat")
        public PopupWindows(final Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.view_calendar, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
            Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);

            // The selectable range runs from tomorrow to one year from now. Several dates may be
            // picked, and the previous picks are preselected.
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);

            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -1);

            // Adds one calendar day to the current moment and keeps the time of day. For example,
            // the 10th at 15:00 becomes the 11th at 15:00, so today cannot be picked.
            Date tomorrow_date = new Date();
            Calendar tomorrow_calendar = new GregorianCalendar();
            tomorrow_calendar.setTime(tomorrow_date);
            tomorrow_calendar.add(Calendar.DATE, 1);// 把日期往后增加一天
            tomorrow_date = tomorrow_calendar.getTime(); // 这个时间就是日期往后推一天的结果

            calendar.init(tomorrow_date, nextYear.getTime(), noStockDateList)
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(selectedDateList);

            //确定
            popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void onClick(View v) {
                    // Resets the count, labels and stored picks before recounting, so the result
                    // reflects only this confirmation. Example: three picked dates give date_nums
                    // 3, and with total_prices 25.5 the price label reads "76.5元".
                    try {

                        String date_text = "";
                        date_nums = 0;
                        tv_days.setText(0 + "天");
                        cart_price.setText("0元");
                        et_calendar.setText(date_text);
                        selectedDateList.clear();
                        selectedDateList.addAll(calendar.getSelectedDates());
                        for (Date ss : selectedDateList) {
                            date_text += format.format(ss) + ",";
                            date_nums += 1;
                        }
                        // Drops the trailing comma. Confirming with no dates leaves the date text
                        // empty and the count at zero.
                        if (date_text.length() > 0) {
                            et_calendar.setText(date_text.substring(0, date_text.length() - 1));
                        }
                        tv_days.setText(date_nums + "天");
                        cart_price.setText(total_prices.multiply(new BigDecimal(date_nums)) + "元");
                    } catch (Exception e) {
                        // Any exception is printed and the popup is still dismissed below.
                        e.printStackTrace();
                    }
                    //隐藏弹出窗口
                    dismiss();
                }
            });
        }
    }

    /**
     * Full-screen message popup showing `mess` and the shop's telephone. Tapping the number asks
     * for confirmation and then starts an ACTION_CALL intent, which needs the CALL_PHONE
     * permission.
     */
    public class PopupWindows2 extends PopupWindow {
        @SuppressLint("SimpleDateFormat")
        public PopupWindows2(final Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.view_stock, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
            TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
            tv_mess.setText(mess);
            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_phone.setText(shop.getTelephone());
            // The number is captured when the popup is built, so the dial intent uses the phone
            // text as it was shown.
            final String number = tv_phone.getText().toString();

            tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog = new AlertDialog.Builder(MoviesPacketListActivity.this)
                            .setMessage("\n确定要拨打商家电话?\n")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
            //确定
            popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void onClick(View v) {
                    //隐藏弹出窗口
                    dismiss();
                }
            });
        }
    }

    /**
     * Background task that sleeps for one second and does nothing when it finishes. An interrupt
     * simply ends the sleep early.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void ... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
