/*
 * Runs a rental screen for one shop's single equipment items: a left list of categories, a right
 * list of the selected category's items with minus/plus counters, a calendar popup for rental
 * dates, and buttons that send the chosen items to the server. initHead reads the shop and a
 * discount-tier JSON from the intent, and getNewList then loads the categories, whose result comes
 * back as handler code 1053 and fills list_left and list. The right list holds the same item
 * objects as the selected category, so counter changes made through a row are visible when
 * add_equipment_cart, add_equipment_order or the ll_buy_daifu handler walks every category.
 * Counters refuse to change until dates are confirmed in PopupWindows, because date_nums,
 * date_text and the tier discount zekou are only set there. Server replies are stored in fields
 * and handled on the UI side by apiMessage, keyed by message code.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppDanDian;
import com.belriria.yingbao.bean.AppDanDianFenLei;
import com.belriria.yingbao.bean.AppDanDianQuanBu;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopFenLei;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.ApiHttpUtils.IORetCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.PullToRefreshListView;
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
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 单点设备
 */

@ContentView(R.layout.activity_movies_single_equipments)
public class MoviesSingleEquipmentsActivity extends BaseActivity implements OnClickListener {
    /**
     * Calendar icon bound by the layout injector; onCreate registers this activity as its click
     * listener.
     */
    @ViewInject(R.id.iv_rili)
    private ImageView iv_rili;

    /**
     * Right-hand list of items for the selected category, backed by the field list through
     * adapter.
     */
    @ViewInject(R.id.listview)
    private PullToRefreshListView listview;        //数据listview
    private ListViewAdapter adapter;

    private AlertDialog alertDialog;

    /**
     * Left-hand category list, backed by list_left through adapter_left; its item click handler
     * subtracts one from the reported position to get the list index.
     */
    @ViewInject(R.id.listview_left)
    private PullToRefreshListView listview_left;    //左侧listview
    private ListViewAdapter adapter_left;


    private boolean KUCUNing=false;

    /**
     * Shows the confirmed dates joined by commas, exactly as held in date_text.
     */
    @ViewInject(R.id.et_calendar)
    private TextView et_calendar;
    @ViewInject(R.id.tv_days)
    private TextView tv_days;

    @ViewInject(R.id.ll_add_cart)
    private RelativeLayout ll_add_cart;

    @ViewInject(R.id.ll_buy_now)
    private LinearLayout ll_buy_now;

    @ViewInject(R.id.ll_calendar)
    private LinearLayout ll_calendar;

    @ViewInject(R.id.cart_num)
    private AutoScaleTextView cart_num;//购物车数量

    @ViewInject(R.id.cart_price)
    private TextView cart_price;//购物车价格

    /**
     * Discount percentage applied to items whose discountstatus is "1"; 100 means no discount, so
     * 80 multiplies prices by 0.8 and is labelled "8.0折". Each calendar confirm resets it to 100
     * before choosing a tier.
     */
    private double zekou=100;
    private String jiaoyishuoming="";
    /**
     * Comma-joined yyyy-MM-dd strings of the confirmed dates; sent as leaseTime in cart entries
     * and as times in the stock check.
     */
    private String date_text;//选中的日期

    /**
     * Items of the currently selected category; holds the same AppDanDian references as that
     * category's own list, so count changes through one are seen through the other.
     */
    private List<Object> list = new ArrayList<Object>();
    /**
     * All categories (AppDanDianFenLei) from the load response; the cart, order and pay-on-behalf
     * builders iterate every entry here, not only the visible one.
     */
    private List<Object> list_left = new ArrayList<Object>();
    /**
     * Sum of item counts across all categories, raised by a successful plus and lowered by minus;
     * add-cart and buy-now refuse to send when it is zero or less.
     */
    private int total_nums = 0;
    /**
     * Per-day price of everything counted, with discount applied per unit; the displayed cart
     * price is this times date_nums, e.g. 45 per day over 3 days shows 135.0.
     */
    private BigDecimal total_prices = new BigDecimal(0);
    /**
     * Number of confirmed dates; zero blocks the counters and all three purchase paths.
     */
    private int date_nums = 0;

    /**
     * Index into list_left of the highlighted category; the counter handlers use it to find the
     * item to update, and it starts at 0 to match the first category selected after loading.
     */
    private Integer selet_type = 0;

    @ViewInject(R.id.ll_listview_loading)
    private LinearLayout ll_listview_loading;


    private AppMenuListNewResponse menu;
    private AppShopHome shop=new AppShopHome();

    protected AppResponse appApiResponse2;
    /**
     * Dates chosen in the calendar; preselected when the calendar reopens, pruned of out-of-stock
     * days in apiMessage code 1033, and passed to the detail screen from the row image.
     */
    private List<Date> selectedDateList = new ArrayList<>();
    /**
     * Dates with stock of zero or less, rebuilt in apiMessage code 1033 and handed to the
     * calendar's init together with the selectable range.
     */
    private List<Date> noStockDateList = new ArrayList<>();


    /**
     * Single pattern used both to write dates into date_text and to parse stock times, so server
     * times must be in yyyy-MM-dd form or parsing throws.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    @ViewInject(R.id.img_shopcar)
    private ImageView imv_shopcar;

    @ViewInject(R.id.imv_daigou)
    private ImageView imv_daifu;

    @ViewInject(R.id.imv_zuling)
    private ImageView imv_zulin;

    @ViewInject(R.id.ll_buy_daifu)
    private LinearLayout ll_buy_daifu;


    private Context context=this;
    /**
     * Text that PopupWindows2 reads in its constructor, so each caller assigns it just before
     * creating that popup.
     */
    private String mess="";
    /**
     * Discount tiers as key/value pairs of day threshold to discount percentage, in the same order
     * as zhekouqujian so index i in both refers to the same tier.
     */
    private List<KeyValue> zhekoulist = new ArrayList<KeyValue>();

    /**
     * Raw discount JSON from the launching intent; parsed in initHead and forwarded unchanged to
     * the detail screen.
     */
    private String zhekou;
    /**
     * Day thresholds split from the tier JSON's dayList; the calendar confirm compares the
     * selected day count against each one.
     */
    private String[] zhekouqujian;
    @ViewInject(R.id.view_1) private View view_1;
    @ViewInject(R.id.view_2) private View view_2;
    private AppPacKet appPacKet;
    /**
     * Holds the category load response between the network callback and apiMessage code 1053,
     * which reads it.
     */
    private AppRespondeRet appRespondeRet1;

    /**
     * Dispatches the calendar row, add-to-cart and buy-now clicks. Both purchase paths check, in
     * order, that the member has a mobile number, that at least one item is counted and that dates
     * are confirmed, and stop at the first failure.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_calendar:
                hideKeyboard();
                new PopupWindows(MoviesSingleEquipmentsActivity.this,et_calendar);
                break;
            case R.id.ll_add_cart:
                // An empty mobile number ends the click here after offering to open the
                // phone-binding screen, so no request is sent until the phone is bound.
                if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("请先绑定手机，是否前往");
                    alertDialog.setButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            AppCore.getInstance().openActivity(BangDingTelActivity.class);
                        }
                    });
                    alertDialog.show();
                    return;
                }
                // total_nums counts items across all categories, so an item counted in a category
                // that is no longer shown still passes this check.
                if (total_nums <= 0) {
                    AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this, "请先选择商品数量");
                    return;
                }
                if (date_nums <= 0) {
                    AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this, "请先选择时间");
                    return;
                }
                // Only reached when all three preconditions hold.
                add_equipment_cart();
                break;
            case R.id.ll_buy_now:
                if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("请先绑定手机，是否前往？");
                    alertDialog.setButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            AppCore.getInstance().openActivity(BangDingTelActivity.class);
                        }
                    });
                    alertDialog.show();
                    return;
                }
                if (total_nums <= 0) {
                    AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this,"请先选择商品数量！");
                    return;
                }
                if (date_nums <= 0 ) {
                    AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this,"请先选择时间！");
                    return;
                }
                add_equipment_order();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a JSON array from every category's counted items and posts it to the cart endpoint
     * with the member token. Every item first has its discount set to the current zekou, so the
     * server sees the tier chosen at the last calendar confirm. The reply is handled by apiMessage
     * code 1022, which also hides the progress dialog shown at the end of this method.
     */
    private void add_equipment_cart(){
        RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/shopCar/addarr");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        StringBuilder addShopCarStringStr = new StringBuilder();
        addShopCarStringStr.append("[");
        for(int i=0;i<list_left.size();i++){
            for(int j=0;j<((AppDanDianFenLei) list_left.get(i)).getList().size();j++){
                ((AppDanDianFenLei) list_left.get(i)).getList().get(j).setDiscount(zekou+"");
            }
            String part = addShopCarString(((AppDanDianFenLei) list_left.get(i)).getList());
            // A comma goes in only when this part is non-empty and the buffer already holds more
            // than "[". For category parts "", "{a}", "{b}" the buffer grows "[", "[{a}",
            // "[{a},{b}" and becomes "[{a},{b}]" after the closing bracket; when no category has a
            // counted item the result is "[]".
            addShopCarStringStr.append(part.equals("") || addShopCarStringStr.length() == 1 ? "" : ",").append(part);
        }
        String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
        addShopCarString+="]";
        params.addBodyParameter("addShopCarString", addShopCarString.toString());
        ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // The response is kept in the shared appApiResponse field, and the empty message
                // only carries the code, so apiMessage reads whatever reply was stored last.
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1022);
            }
        });
        AppCore.getInstance().submitProgressDialogShow(MoviesSingleEquipmentsActivity.this);
    }


    /**
     * Same array construction as add_equipment_cart, but sent to the direct-buy endpoint as
     * equipmentDirectBuyingString with zekou also passed as a discount query parameter. The reply
     * goes to apiMessage code 1026, which opens the payment screen on success.
     */
    private void add_equipment_order(){
        RequestParams params22 = new RequestParams("http://api.shop.example:8080/app/api/order/equipmentDirectBuying");
        params22.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        StringBuilder addShopCarStringStr = new StringBuilder();
        addShopCarStringStr.append("[");
        for(int i=0;i<list_left.size();i++){
            for(int j=0;j<((AppDanDianFenLei) list_left.get(i)).getList().size();j++){
                ((AppDanDianFenLei) list_left.get(i)).getList().get(j).setDiscount(zekou+"");
            }
            String part = addShopCarString(((AppDanDianFenLei) list_left.get(i)).getList());
            addShopCarStringStr.append(part.equals("") || addShopCarStringStr.length() == 1 ? "" : ",").append(part);
        }
        String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
        addShopCarString+="]";
        params22.addQueryStringParameter("discount",zekou+"");
        params22.addBodyParameter("equipmentDirectBuyingString", addShopCarString);
        System.out.println(addShopCarString);
        ApiHttpUtils.getInstance().doPost(params22, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1026);
            }
        });
        AppCore.getInstance().submitProgressDialogShow(MoviesSingleEquipmentsActivity.this);
    }

    /**
     * Overridden with an empty body, so results returned to this activity are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Serialises the items of one category whose count is above zero into comma-separated JSON
     * objects without the outer brackets; a null list or no counted items gives "", which the
     * callers rely on to skip the separating comma. Every value is written as a quoted string,
     * including numbers, and dayNum and leaseTime come from the fields set at calendar confirm.
     * zekou is a double, so 80 is written as "80.0".
     */
    private String  addShopCarString(List<AppDanDian> lis){
        if(lis!=null){
            StringBuilder addShopCarString = new StringBuilder();
            int i = 1;
            for(AppDanDian e:lis){
                if(e.getNums()>0){
                    if(!addShopCarString.toString().equals("")){
                        addShopCarString.append(",");
                    }
                    addShopCarString.append("{");
                    addShopCarString.append("\"productType\":");
                    addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
                    addShopCarString.append("\"productNo\":");
                    addShopCarString.append("\"").append(e.getEqNo()).append("\",");
                    addShopCarString.append("\"productNum\":");
                    addShopCarString.append("\"").append(e.getNums()).append("\",");
                    addShopCarString.append("\"discount\":");
                    addShopCarString.append("\"").append(zekou).append("\",");
                    addShopCarString.append("\"unit\":");
                    addShopCarString.append("\"").append("天").append("\",");
                    addShopCarString.append("\"leaseTimeType\":");
                    addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
                    addShopCarString.append("\"thisid\":");
                    // thisid is the current time in milliseconds plus a counter starting at 1 and
                    // raised per written item, so two items built in the same millisecond still
                    // get different values, e.g. 1001 and 1002 at time 1000.
                    addShopCarString.append("\"").append(System.currentTimeMillis()+i).append("\",");
                    addShopCarString.append("\"dayNum\":");
                    addShopCarString.append("\"").append(date_nums).append("\",");
                    addShopCarString.append("\"leaseTime\":");
                    addShopCarString.append("\"").append(date_text).append("\",");
                    addShopCarString.append("\"discountstatus\":");
                    addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
                    addShopCarString.append("}");
                    i++;
                }
            }
            System.out.println(addShopCarString.toString());
            return addShopCarString.toString();
        }
        return "";
    }

    /**
     * Same serialisation as addShopCarString, with an extra buymobileno field whose value is the
     * four-letter text null in quotes; used only by the ll_buy_daifu handler.
     */
    private String  addShopCarStringDaiFu(List<AppDanDian> lis){
        if(lis!=null){
            StringBuilder addShopCarString = new StringBuilder();
            int i = 1;
            for(AppDanDian e:lis){
                if(e.getNums()>0){
                    if(!addShopCarString.toString().equals("")){
                        addShopCarString.append(",");
                    }
                    addShopCarString.append("{");
                    addShopCarString.append("\"productType\":");
                    addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
                    addShopCarString.append("\"productNo\":");
                    addShopCarString.append("\"").append(e.getEqNo()).append("\",");
                    addShopCarString.append("\"productNum\":");
                    addShopCarString.append("\"").append(e.getNums()).append("\",");
                    addShopCarString.append("\"discount\":");
                    addShopCarString.append("\"").append(zekou).append("\",");
                    addShopCarString.append("\"unit\":");
                    addShopCarString.append("\"").append("天").append("\",");
                    addShopCarString.append("\"leaseTimeType\":");
                    addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
                    addShopCarString.append("\"thisid\":");
                    addShopCarString.append("\"").append(System.currentTimeMillis()+i).append("\",");
                    addShopCarString.append("\"dayNum\":");
                    addShopCarString.append("\"").append(date_nums).append("\",");
                    addShopCarString.append("\"buymobileno\":");
                    addShopCarString.append("\"").append("null").append("\",");
                    addShopCarString.append("\"leaseTime\":");
                    addShopCarString.append("\"").append(date_text).append("\",");
                    addShopCarString.append("\"discountstatus\":");
                    addShopCarString.append("\"").append(e.getDiscountstatus()).append("\"");
                    addShopCarString.append("}");
                    i++;
                }
            }
            System.out.println(addShopCarString.toString());
            return addShopCarString.toString();
        }
        return "";
    }


    /**
     * initHead must run before initView: getNewList reads shop.getShopNo() and shop.getList(), and
     * shop is only replaced with the intent's object in initHead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHead();
        initView();
        iv_rili.setOnClickListener(this);
        ll_add_cart.setOnClickListener(this);
        ll_buy_now.setOnClickListener(this);
    }

    /**
     * Reads the shop object and the discount JSON from the intent, parses the tiers into
     * zhekouqujian and zhekoulist, starts the shop search and wires the pay-on-behalf button.
     */
    protected void initHead() {
        setleftBtn();

        shop = (AppShopHome) getIntent().getSerializableExtra("object");
        zhekou=getIntent().getStringExtra("zhekou");
        ll_calendar.setOnClickListener(this);
        // Expected shape is an object with a comma-joined dayList and a discountMap keyed by those
        // same day strings; dayList "3,7" with discountMap {"3":"90","7":"80"} yields the pairs
        // (3,90) and (7,80). A missing key throws JSONException, which is caught and printed,
        // leaving only the tiers added so far.
        try {
            if(zhekou!=null){
                JSONObject jsonObject = new JSONObject(zhekou);
                String dayString = jsonObject.getString("dayList");
                if(!TextUtils.isEmpty(dayString)){
                    zhekouqujian = dayString.split(",");
                    JSONObject keyvalue = jsonObject.getJSONObject("discountMap");
                    if(!TextUtils.isEmpty(keyvalue.toString())){
                        for(int i=0;i<zhekouqujian.length;i++){
                            KeyValue keyValue;
                            keyValue = new KeyValue(zhekouqujian[i],keyvalue.getString(zhekouqujian[i]));
                            zhekoulist.add(keyValue);
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        setSearch(shop.getShopNo(),"equipment");

        // Builds the same item array as the cart path, using addShopCarStringDaiFu, but hands it
        // to DaiFuActivity instead of posting it, along with the day count, date text, zekou, a
        // batch flag and the endpoint path for that screen to use. Unlike add-cart and buy-now it
        // checks only that dates are confirmed.
        ll_buy_daifu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                StringBuilder addShopCarStringStr = new StringBuilder();
                addShopCarStringStr.append("[");
                for(int i=0;i<list_left.size();i++){
                    String part = addShopCarStringDaiFu(((AppDanDianFenLei) list_left.get(i)).getList());
                    addShopCarStringStr.append(part.equals("") || addShopCarStringStr.length() == 1 ? "" : ",").append(part);
                }
                String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length());
                addShopCarString+="]";
                if(date_nums<=0){
                    AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this, "请选择租赁日期");
                }else{
                    Intent intent = new Intent(MoviesSingleEquipmentsActivity.this, DaiFuActivity.class);
                    intent.putExtra("days",date_nums);
                    intent.putExtra("lest", date_text);
                    intent.putExtra("zekou",zekou);
                    intent.putExtra("piliangdandian",true);
                    intent.putExtra("url","order/equipmentDirectBuyingDF");
                    intent.putExtra("equipmentDirectBuyingString", addShopCarString);
                    AppCore.getInstance().openActivity(intent);
                }
            }
        });
    }


    /**
     * getNewList only starts the request; both adapters are created right after it, before any
     * data arrives, so they already exist when apiMessage code 1053 fills the lists and calls
     * notifyDataSetChanged.
     */
    protected void initView() {
        getNewList();
        notifyLeftDataSetChanged();
        notifyRightDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The list's own item click uses position - 1 to index list, while the row's
                // image, name and price listeners below use position directly.
                bundle.putSerializable("object", (Serializable) list.get(position - 1));
                bundle.putSerializable("object2",shop);
                AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
            }
        });
    }

    /**
     * Creates the right-hand adapter over list; each row shows the item's image, name, price with
     * any discount, and count, and wires the detail-screen links and the minus/plus counters.
     */
    private void  notifyRightDataSetChanged() {
        adapter=new ListViewAdapter(list,  new InitAdapterView(){

            @SuppressLint("ResourceAsColor")
            @Override
            public View init(View convertView, Object object, final int position) {
                final AppDanDian singleBean = ((AppDanDian) adapter.getItem(position));

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getH(0.086));
                final PackageHolder packHolder;
                // Standard holder reuse: a new row is inflated and its views cached in the tag
                // once, and recycled rows fetch the cached holder.
                if (convertView == null) {
                    System.out.println("convertview==null"+position);
                    convertView = LayoutInflater.from(MoviesSingleEquipmentsActivity.this).inflate(R.layout.single_equipments_list_item, null);
                    packHolder = new PackageHolder();

                    packHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    packHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    packHolder.iv_reduction = (ImageView) convertView.findViewById(R.id.iv_reduction);
                    packHolder.iv_plus = (ImageView) convertView.findViewById(R.id.iv_plus);
                    packHolder.tv_digital = (TextView) convertView.findViewById(R.id.tv_digital);
                    packHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    packHolder.rl_bg= (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                    packHolder.tv_zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
                    convertView.setTag(packHolder);
                }else {
                    packHolder = (PackageHolder) convertView.getTag();
                }
                if(packHolder!=null){
                    ImageLoaderUtils.getInstance().display(packHolder.iv_image, "http://203.0.113.10/upload" + singleBean.getImg(), R.drawable.pic_tu_three);
                    packHolder.tv_name.setText(singleBean.getName());
                    // Discounted price is shown only when a tier is active and the item allows it;
                    // price 50 with zekou 80 gives tt 0.8, displays "40.0元/" plus the unit and
                    // labels the row "8.0折".
                    if(zekou!=100&&singleBean.getDiscountstatus().equals("1")){
                        double tt = zekou / 100.0;
                        BigDecimal bigDecimal = new BigDecimal(tt);
                        packHolder.tv_price.setText(singleBean.getPrice().multiply(bigDecimal).doubleValue() + "元/" + singleBean.getUnit());
                        packHolder.tv_zhekou.setVisibility(View.VISIBLE);
                        packHolder.tv_zhekou.setText((zekou/10.0) + "折");
                    }else{
                        packHolder.tv_price.setText(singleBean.getPrice() + "元/" + singleBean.getUnit());
                        packHolder.tv_zhekou.setVisibility(View.GONE);
                    }
                    // The counters below read the current count back from this text rather than
                    // from the item.
                    packHolder.tv_digital.setText(singleBean.getNums() + "");

                    // Only the image link passes selectedDateList to the detail screen; the name
                    // and price links send the item, the shop and the discount JSON.
                    packHolder.iv_image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("object", (Serializable) list.get(position));
                            bundle.putSerializable("object2",shop);
                            bundle.putString("zhekou", zhekou);
                            bundle.putSerializable("selectedDateList",(Serializable)selectedDateList);
                            AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
                        }
                    });
                    packHolder.tv_name.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("object", (Serializable) list.get(position));
                            bundle.putSerializable("object2",shop);
                            bundle.putString("zhekou", zhekou);
                            AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
                        }
                    });
                    packHolder.tv_price.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("object", (Serializable) list.get(position));
                            bundle.putSerializable("object2",shop);
                            bundle.putString("zhekou", zhekou);
                            AppCore.getInstance().openActivity(MoviesSingleActivity.class, bundle);
                        }
                    });

                    final PackageHolder holder = packHolder;
                    packHolder.iv_reduction.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Minus reads the shown count; at zero nothing happens, and otherwise
                            // dates must be confirmed before any change.
                            int digital = Integer.parseInt(holder.tv_digital.getText().toString());
                            if(digital!= 0){
                                if (date_nums <= 0) {
                                    AppCore.getInstance().openErrorTip(context,
                                            "请先选择天数！");
                                    return;
                                }

                                // The row text, total_nums, total_prices and the item's stored
                                // count are all lowered together; the background turns to the
                                // unselected colour once the count reaches zero.
                                holder.tv_digital.setText((digital - 1)+"");
                                if((digital-1)<=0){
                                    holder.rl_bg.setBackgroundColor(getResources().getColor(R.color.leftlv_tv_no));
                                }

                                //计算加减之后的总价与总数
                                total_nums--;
                                // Subtracts the same per-unit amount that plus adds under the
                                // current zekou; the next calendar confirm rebuilds total_prices
                                // from all counts anyway.
                                if(zekou!=100&&singleBean.getDiscountstatus().equals("1")){
                                    double tt = zekou / 100.0;
                                    BigDecimal bigDecimal = new BigDecimal(tt);
                                    total_prices = total_prices.subtract(singleBean.getPrice().multiply(bigDecimal));
                                }else{
                                    total_prices = total_prices.subtract(singleBean.getPrice());
                                }
                                cart_num.setText(total_nums + "");
                                cart_price.setText(total_prices.multiply(new BigDecimal(date_nums))
                                        .doubleValue() + "元/天");
                                // Hides the badge when nothing is counted or no dates are
                                // confirmed.
                                if (total_nums <= 0 || date_nums <= 0) {
                                    cart_num.setVisibility(View.INVISIBLE);
                                }
                                ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position).jianNums();
                            }
                        }

                    });
                    // Plus requires confirmed dates and a non-zero price, then asks the server
                    // whether stock covers one more unit for the chosen dates before changing
                    // anything.
                    packHolder.iv_plus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (date_nums <= 0) {
                                AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this,
                                        "请先选择天数！");
                                return;
                            }

                            // longValue truncates, so any price below 1, such as 0.5, also counts
                            // as zero and shows the not-available-online popup with mess set
                            // first.
                            if(singleBean.getPrice().longValue()==0){
                                mess="不支持线上购买！";
                                new PopupWindows2(MoviesSingleEquipmentsActivity.this, ll_buy_now);
                                return;
                            }

                            // The count is read from the row's text before the request is sent.
                            // The callback reads the row's text again and writes back that value plus one.
                            final int digital = Integer.parseInt(holder.tv_digital
                                    .getText().toString());

                            //先调用接口查询库存，库存足够时再增加数量
                            RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/stock/countForOne");
                            // The stock query sends the item number, the comma-joined dates and
                            // the count after this increment, e.g. a current count of 2 asks for
                            // 3.
                            params.addQueryStringParameter("equipmentNo", singleBean.getEqNo());
                            params.addQueryStringParameter("times", date_text);
                            params.addQueryStringParameter("productNum", (singleBean.getNums()+1) + "");
                            ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse appResponse) {
                                    // An empty message in the reply is treated as enough stock;
                                    // any message is shown as the error and nothing changes.
                                    if (TextUtils.isEmpty(appResponse.getMsg())) {
                                        holder.tv_digital.setText((Integer.parseInt(holder.tv_digital.getText().toString()) + 1) + "");

                                        // On success the badge, per-day total, shown cart price
                                        // and the item's stored count are all raised, and the
                                        // badge is made visible.
                                        total_nums++;
                                        cart_num.setText(total_nums + "");
                                        if(zekou!=100&&singleBean.getDiscountstatus().equals("1")){
                                            double tt = zekou / 100.0;
                                            BigDecimal bigDecimal = new BigDecimal(tt);
                                            total_prices = total_prices.add(singleBean.getPrice().multiply(bigDecimal));
                                        }else{
                                            total_prices = total_prices.add(singleBean.getPrice());
                                        }
                                        cart_price.setText(total_prices.multiply(new BigDecimal(date_nums))
                                                .doubleValue() + "元");
                                        cart_num.setVisibility(View.VISIBLE);
                                        ((AppDanDianFenLei) list_left.get(selet_type)).getList().get(position).jiaNums();
                                    }else {
                                        AppCore.getInstance().openErrorTip(MoviesSingleEquipmentsActivity.this,appResponse.getMsg());
                                    }
                                }
                            });
                        }
                    });

                }
                // Row height is reapplied on every bind, recycled rows included.
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }
        });

        listview.setAdapter(adapter);
        listview.setDividerHeight(1);
        listview.setBackgroundColor(Color.WHITE);
    }

    /**
     * Creates the left-hand adapter over list_left, colouring the row whose category is flagged
     * selected, and wires category clicks to switch the right-hand list.
     */
    private void notifyLeftDataSetChanged() {
        adapter_left=new ListViewAdapter(list_left,  new InitAdapterView() {
            @SuppressLint("NewApi")
            @Override
            public View init(View convertView, Object object, int position) {
                final AppDanDianFenLei singleBean = ((AppDanDianFenLei) adapter_left.getItem(position));

                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getH(0.086));
                PackageHolder packHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(MoviesSingleEquipmentsActivity.this).inflate(R.layout.packet_left_list_item, null);
                    packHolder = new PackageHolder();
                    packHolder.rl_bg= (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                    packHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(packHolder);
                }else {
                    packHolder = (PackageHolder) convertView.getTag();
                }
                if(packHolder!=null){
                    packHolder.tv_name.setText(singleBean.getMenuName());
                    if(singleBean.getIsSelected() == true){
                        packHolder.rl_bg.setBackgroundResource(R.color.leftlv_bg);
                        packHolder.tv_name.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        packHolder.rl_bg.setBackgroundResource(R.color.leftlv_tv_no);
                        packHolder.tv_name.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }
                convertView.setLayoutParams(layoutParams);
                return convertView;
            }
        });
        listview_left.setAdapter(adapter_left);
        listview_left.setIsTOUP(false);
        listview.setIsTOUP(false);

        // position - 1 becomes both the list_left index and selet_type; only that category is
        // flagged selected, and list is refilled with its items so later counter changes hit the
        // right objects.
        listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AppDanDianFenLei all = (AppDanDianFenLei) list_left.get(position - 1);// 获取当前点击list_left集合;

                selet_type = position-1;
                //				根据选择的左侧边栏显示对应的右边栏
                for (int i = 0; i <list_left.size(); i++) {
                    if (i == position -1) {
                        ((AppDanDianFenLei) list_left.get(i)).setIsSelected(true);
                    }else{
                        ((AppDanDianFenLei) list_left.get(i)).setIsSelected(false);
                    }
                }

                adapter_left.notifyDataSetChanged();

                // Clearing list only drops the references held here; the items and their counts
                // stay in the category inside list_left.
                list.clear();
//				多商品
                List<AppDanDian> equips = all.getList();
                if(equips!=null&&equips.size()>0){
                    for(AppDanDian e:equips){
                        list.add(e);
                    }
                }
                adapter.notifyDataSetChanged();

                if (list.size() <= 0) {
                    list.clear();
                }
            }

        });
    }

    /*
     * 加载后台左侧列表数据
     */

    private void getNewList(){

        listview_left.setVisibility(View.VISIBLE);
        listview.setVisibility(View.VISIBLE);
        listview.setBackgroundColor(Color.WHITE);
        loadingll.setVisibility(View.VISIBLE);

        int menuListSize = list.size();

        AppCore.getInstance().loadDataProgressDialogShow(MoviesSingleEquipmentsActivity.this);
        RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/equipment/getEqAll");
        params.addQueryStringParameter("shopNo", shop.getShopNo());
        // This local list holds the shop's categories and hides the field of the same name for the
        // rest of the method.
        List<AppShopFenLei> list = shop.getList();
        for(int i=0;i<list.size();i++){
            AppShopFenLei appShopFenLei = list.get(i);
            if(appShopFenLei.getOther().equals("packetTemp02")){
                params.addQueryStringParameter("pointId", appShopFenLei.getId());
            }
        }
        ApiHttpUtils.getInstance().doPost3(params, new IORetCallBack() {
            @Override
            public void getIORetCallBack(AppRespondeRet appRespondeRet) {
                appRespondeRet1 = appRespondeRet;
                handler.sendEmptyMessage(1053);
            }
        });
    }

    /**
     * Sleeps one second on a background thread; onPostExecute does nothing with the result.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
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

    @Override
    protected void onResume() {
        super.onResume();
        getNoStockList();
    }

    /**
     * Handles the message codes sent from the network callbacks. The whole switch sits in one try
     * block, so any exception inside a branch, such as a parse failure or a missing field, shows
     * the generic app error tip instead of crashing.
     */
    @Override
    protected void apiMessage(int what) {
        try {
            switch (what) {

                // Cart reply: status "1" asks whether to view the cart, "2" shows a login prompt
                // and logs the session out, and any other status shows the server message in the
                // popup anchored at the cart button.
                case 1022://添加购物车
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        alertDialog = new AlertDialog.Builder(this).setMessage("添加购物车成功！是否前往查看?").setPositiveButton("是",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                alertDialog.dismiss();
                                // The yes button looks up the running MainActivity and switches it
                                // to fragment index 1.
                                MainActivity mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
                                mainActivity.setShowFragment(1);
                            }}).setNegativeButton("否",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                alertDialog.dismiss();
                            }

                        }).create();

                        // Not cancelable, so only the two buttons close it.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else if (appApiResponse.getStatus().equals("2")){
                        AppCore.getInstance().toast("请先登录");
                        appSessionErrorLogout(this);
                    }else {
                        mess=appApiResponse.getMsg();
                        new PopupWindows2(MoviesSingleEquipmentsActivity.this,ll_add_cart);
                    }

                    break;
                case 1026:
                    AppCore.getInstance().progressDialogHide();
                    // On success the reply's data is parsed into an order and passed to
                    // PayRarnestActivity under the key "object".
                    if (appApiResponse.getStatus().equals("1")) {
                        AppOrderPayResponse order = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<AppOrderPayResponse>() {
                        }.getType());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("object", order);
                        AppCore.getInstance().openActivity(PayRarnestActivity.class,bundle);
                    } else if (appApiResponse.getStatus().equals("2")){
                        AppCore.getInstance().toast("请先登录！");
                        appSessionErrorLogout(this);
                    }else {
                        mess=appApiResponse.getMsg();
                        new PopupWindows2(MoviesSingleEquipmentsActivity.this,ll_buy_now);
                    }
                    break;
                // Status "1" and status "2" each show a fixed toast, and "2" also logs the session
                // out; other statuses show the server message.
                case 1105:
                    AppCore.getInstance().loadDataProgressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        AppCore.getInstance().toast("\u6d60\uff44\u7caf\u93b4\u612c\u59db\u951b\ufffd");
                    } else if (appApiResponse.getStatus().equals("2")){
                        AppCore.getInstance().toast("\u6d60\uff44\u7caf\u6fb6\u8fab\u89e6\u951b\ufffd");
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());

                    }
                    break;

                case 1033:
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse2.getStatus().equals("1")) {
                        // A successful stock reply re-enables the calendar row and rebuilds
                        // noStockDateList.
                        ll_calendar.setEnabled(true);
                        List<AppStockListResponse> retList = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<List<AppStockListResponse>>() {
                        }.getType());
                        noStockDateList.clear();
                        for (AppStockListResponse stock : retList) {
                            if (stock.getStock() <= 0) {
                                // Dates with stock of zero or less are dropped from the current
                                // selection; removal matches only when the selected Date and the
                                // parsed value have the same millisecond time.
                                if (selectedDateList.contains(format.parse(stock.getTime()))) {
                                    selectedDateList.remove(format.parse(stock.getTime()));
                                }
                                noStockDateList.add(format.parse(stock.getTime()));
                            }
                        }
                        KUCUNing = true;
                    } else if (appApiResponse2.getStatus().equals("2")){
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
                    }
                    break;
                case 1053: {
                    AppCore.getInstance().loadDataProgressDialogHide();
                    loadingll.setVisibility(View.GONE);
                    // ret "0" is success; data that is null or the text "null" leaves the lists
                    // untouched, and only the loading view is hidden.
                    if(appRespondeRet1.getRet().equals("0")){
                        if(appRespondeRet1.getData()!=null&&!"null".equals(appRespondeRet1.getData())){
                            AppDanDianQuanBu quanBu = GsonUtils.getInstance().fromJson(appRespondeRet1.getData(), AppDanDianQuanBu.class);
                            // list_left is replaced with the new categories and the first one is
                            // selected and shown, which matches the initial selet_type of 0.
                            list_left.clear();
                            for(AppDanDianFenLei all:quanBu.getList()){
                                list_left.add(all);
                            }

                            if(list_left.size()>0){
                                ((AppDanDianFenLei) list_left.get(0)).setIsSelected(true);
                            }
                            adapter_left.notifyDataSetChanged();
                            list.clear();
                            if(list_left.size()>0){
                                List<AppDanDian> equips = ((AppDanDianFenLei) list_left.get(0)).getList();
                                if(equips!=null&&equips.size()>0){
                                    for(AppDanDian e:equips){
                                        list.add(e);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();

                            // An empty first category shows the error button.
                            if (list.size() <= 0) {
                                list.clear();
                                errrbutton.setVisibility(View.VISIBLE);
                            }
                            // Each successful load opens the transaction-explanation web page over
                            // the list.
                            new PopupWindows3(this, listview);
                        }
                        ll_listview_loading.setVisibility(View.GONE);
                    }else if(appRespondeRet1.getRet().equals("2000")){
                        AppCore.getInstance().toast("系统异常");
                        appSessionErrorLogout(this);
                    }else{
                        AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
                        list.clear();
                        errrbutton.setVisibility(View.VISIBLE);
                        ll_listview_loading.setVisibility(View.GONE);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
        }
    }

    private void getNoStockList() {

    }

    /**
     * Full-screen calendar popup that shows itself from the constructor. Only dates from tomorrow
     * through one year ahead can be picked, several at once, and the previous selection is
     * restored. Confirming recomputes the dates, day count, discount tier, button styling and cart
     * price, then closes.
     */
    @SuppressLint("InflateParams")
    public class PopupWindows extends PopupWindow {
        private CalendarPickerView calendar;

        @SuppressLint("SimpleDateFormat")
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.view_calendar, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            calendar = (CalendarPickerView) view
                    .findViewById(R.id.calendar_view);
            Button popupwindow_calendar_bt_enter = (Button) view
                    .findViewById(R.id.popupwindow_calendar_bt_enter);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);

            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -1);
            // Adds one day to now, so today is outside the selectable range.
            Date tomorrow_date = new Date();
            Calendar tomorrow_calendar = new GregorianCalendar();
            tomorrow_calendar.setTime(tomorrow_date);
            tomorrow_calendar.add(Calendar.DAY_OF_MONTH, +1);
            tomorrow_date = tomorrow_calendar.getTime();

            calendar.init(tomorrow_date,nextYear.getTime(),noStockDateList)
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);

            popupwindow_calendar_bt_enter
                    .setOnClickListener(new OnClickListener() {
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void onClick(View v) {
                            try {
                                // Every confirm starts from no dates, no days and no discount, so
                                // a smaller selection cannot keep an earlier tier.
                                date_text = "";
                                date_nums = 0;
                                zekou=100;
                                tv_days.setText("0天");
                                cart_price.setText("0元");

                                selectedDateList.clear();
                                selectedDateList.addAll(calendar.getSelectedDates());
                                // Joins the dates in selection order; two dates A and B give "A,B"
                                // with date_nums 2.
                                for (Date d : selectedDateList) {
                                    if (TextUtils.isEmpty(date_text)) {
                                        date_text += format
                                                .format(d);
                                        date_nums++;
                                    }else{
                                        date_text += ","+format
                                                .format(d);
                                        date_nums++;
                                    }
                                }
                                final int days = selectedDateList.size();
                                if (selectedDateList.size() > 0) {
                                    if (date_text.length() > 0) {
                                        et_calendar.setText(date_text.substring(0,
                                                date_text.length()));
                                    }
                                    tv_days.setText(date_nums + "天");

                                    // Interim price using the old total_prices; it is replaced at
                                    // the end of this handler once the totals are rebuilt.
                                    cart_price.setText((total_prices.multiply(new BigDecimal(date_nums)))+"元");
                                    if (date_nums > 0) {
                                        et_calendar.setBackgroundResource(R.drawable.edit_frame);

                                        tv_days.setTextColor(getResources().getColor(R.color.text_color2));
                                    }
                                    if (date_nums <= 0) {
                                        ll_add_cart.setBackgroundResource(R.color.bg_color);
                                        ll_buy_now.setBackgroundResource(R.color.bg_color);
                                    }

                                    // With dates selected, the bottom bar switches to the active
                                    // icons and colours and hides view_1 and view_2; the no-dates
                                    // branch below restores the inactive set.
                                    imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
                                    imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
                                    imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
                                    ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                                    ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
                                    ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                                    view_1.setVisibility(View.GONE);
                                    view_2.setVisibility(View.GONE);

                                    // Checks every threshold in dayList order and lets each one
                                    // met overwrite zekou, so the last matching tier in list order
                                    // wins. With thresholds 3 and 7 at 90 and 80, 5 days give 90
                                    // and 8 days give 80. A non-numeric threshold throws here, the
                                    // catch skips the remaining steps, and the popup still closes.
                                    if(zhekouqujian!=null){
                                        for(int i=0;i<zhekouqujian.length;i++){
                                            if(!TextUtils.isEmpty(zhekouqujian[i])){
                                                if(days>=Integer.parseInt(zhekouqujian[i])){
                                                    KeyValue keyValue = zhekoulist.get(i);
                                                    for(int k=0;k<zhekouqujian.length;k++){
                                                        if(keyValue.key.equals(zhekouqujian[i])){
                                                            zekou = Double.parseDouble(keyValue.getValueStrOrNull());
                                                            double tt = zekou / 100.0;
                                                            BigDecimal bigDecimal = new BigDecimal(tt);
                                                            adapter.notifyDataSetChanged();

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }else{
                                        // Without tiers zekou stays at the 100 set above, so
                                        // prices are shown undiscounted.
                                        double tt = zekou / 100.0;
                                        BigDecimal bigDecimal = new BigDecimal(tt);
                                        imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
                                        imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
                                        imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
                                        ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                                        ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
                                        ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                                        view_1.setVisibility(View.GONE);
                                        view_2.setVisibility(View.GONE);
                                        adapter.notifyDataSetChanged();
                                    }
                                }else{
                                    // With no dates the counters and purchase buttons will refuse
                                    // to act, since date_nums is 0.
                                    zekou=100;
                                    tv_days.setText(date_nums + "天");
                                    cart_price.setText((total_prices.multiply(new BigDecimal(date_nums)))+"元");
                                    adapter.notifyDataSetChanged();
                                    imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_dibu_gouwuche_n));
                                    imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
                                    imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
                                    ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
                                    ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
                                    ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
                                    view_1.setVisibility(View.VISIBLE);
                                    view_2.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }

                                // Rebuilds the per-day total from every counted item in all
                                // categories under the new zekou; price 50, count 2 at zekou 80
                                // adds 50 × 0.8 × 2 = 80, and 3 days then show "240.0元".
                                total_prices = new BigDecimal(0);
                                for (int i = 0; i < list_left.size(); i++) {
                                    List<AppDanDian> items = ((AppDanDianFenLei) list_left.get(i)).getList();
                                    if (items != null) {
                                        for (AppDanDian e : items) {
                                            if (e.getNums() > 0) {
                                                BigDecimal count = new BigDecimal(e.getNums());
                                                if (zekou != 100 && e.getDiscountstatus().equals("1")) {
                                                    BigDecimal rate = new BigDecimal(zekou / 100.0);
                                                    total_prices = total_prices.add(e.getPrice().multiply(rate).multiply(count));
                                                } else {
                                                    total_prices = total_prices.add(e.getPrice().multiply(count));
                                                }
                                            }
                                        }
                                    }
                                }
                                cart_price.setText(total_prices.multiply(new BigDecimal(date_nums))
                                        .doubleValue() + "元");

                            } catch (Exception event) {
                                event.printStackTrace();
                            }
                            dismiss();

                        }
                    });

        }
    }

    /**
     * Full-screen message popup showing mess and the shop's telephone; tapping the number asks for
     * confirmation and then starts an ACTION_CALL intent, which dials directly and needs the
     * CALL_PHONE permission.
     */
    @SuppressLint("InflateParams")
    public class PopupWindows2 extends PopupWindow {

        @SuppressLint("SimpleDateFormat")
        public PopupWindows2(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.view_stock, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button popupwindow_calendar_bt_enter = (Button) view
                    .findViewById(R.id.popupwindow_calendar_bt_enter);
            TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
            tv_mess.setText(mess);

            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_phone.setText(shop.getTelephone());
            // The number is captured once at construction, so the dial uses the telephone shown
            // when the popup opened.
            final String number = tv_phone.getText().toString();
            tv_phone.setOnClickListener(new OnClickListener() {

                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {
                    alertDialog = new AlertDialog.Builder(MoviesSingleEquipmentsActivity.this).setMessage("确定拨打商家电话？").setPositiveButton("是",new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            alertDialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
                            startActivity(intent);
                        }}).setNegativeButton("否",new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            alertDialog.dismiss();
                        }
                    }).create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });

            popupwindow_calendar_bt_enter
                    .setOnClickListener(new OnClickListener() {
                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void onClick(View v) {
                            // The confirm button only closes the popup.
                            dismiss();
                        }
                    });
        }
    }

    /**
     * Full-screen popup titled "交易说明" that loads the shop's equipment explanation page into a
     * WebView with JavaScript on; both buttons close it.
     */
    @SuppressLint("InflateParams")
    public class PopupWindows3 extends PopupWindow {

        @SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
        public PopupWindows3(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.view_webview, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_in));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button popupwindow_calendar_bt_enter = (Button) view
                    .findViewById(R.id.popupwindow_calendar_bt_enter);
            Button btn_left = (Button) view
                    .findViewById(R.id.btn_left);
            TextView app_title_context = (TextView) view
                    .findViewById(R.id.app_title_context);
            app_title_context.setText("交易说明");
            WebView webview = (WebView) view.findViewById(R.id.webview); //找到布局文件中定义的id

            webview.getSettings().setJavaScriptEnabled(true); //启用JavaScript

            webview.setWebViewClient(new WebViewClient() {
                // Returning true after loading the URL keeps followed links inside this WebView
                // instead of handing them to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webview.loadUrl("http://api.shop.example:8080/app/wap/equipmentExplain?shopNo="+shop.getShopNo());

            popupwindow_calendar_bt_enter
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
            btn_left
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        }
    }
}
