/*
 * Runs the detail screen for one rental package: it shows the package's price, deposit, sales and
 * stock, lets the user pick lease dates, prices that choice with day-count tiers from the server,
 * and lists add-on equipment items attached to the package. initView reads the intent extras,
 * builds shopAppPacKet when none was passed, and starts asynchronous requests for shop info, tier
 * tables, sold-out dates and package details. The calendar opens only after the tier and stock
 * responses have set is_zhekou and KUCUNing. onResume reloads the cart and rebuilds the add-on
 * list from entries whose parentid equals the package's thisid, and addDanDian turns that list
 * into the displayed total. Lease dates, their count and the tier percentages are static fields
 * and the add-ons live in FdApplication.dandianlist, so this state is shared beyond one instance;
 * onCreate and onDestroy reset it.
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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopHome;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.Cart;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.MyListView;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils annotations name the layout for this screen and the view ids bound to the annotated
 * fields below, so those fields are only usable once the inherited setup has done its injection,
 * which is before initView runs.
 */
@ContentView(R.layout.activity_movies_package)
public class CarMoviesPackageActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Progress dialog used by the buy-now chain and by bangding/bangding2; it is created once in
     * onCreate and shown and dismissed again on each attempt, so it has to exist before any click
     * handler runs.
     */
    private AlertDialog buyAlertDialog;
    private AlertDialog carAlertDialog;
    /**
     * Created and shown by getPacketByNo while stock is being queried, but dismissed only in the
     * 1033 handler case that processes the stock-count reply, so the two requests share this one
     * dialog.
     */
    private AlertDialog stockalreg;
    /**
     * Starts true and is set false in initView when no shop extra arrives; it goes back to true
     * only when the shop-home reply carries ret "0". While false, the add-equipment button shows a
     * waiting toast and does nothing else.
     */
    private boolean is_shop = true;
    /**
     * Set true by the first successful discountAll reply, even when its tier tables fail to parse;
     * the calendar click refuses to open until it is true.
     */
    private boolean is_zhekou = false;
    /**
     * Percentage applied to the package price as zekou/100, so 100 means the full price. It is
     * seeded from the package's discount string in onCreate, reset to 100 on each calendar confirm
     * and then replaced by the matching day-count tier. It is sent truncated to int as the
     * discount parameter and passed on to the pay-on-behalf screens; being static, it outlives
     * this instance.
     */
    public static double zekou =100;
    /**
     * Percentage for add-on items, chosen from the ddDiscountAll tiers on each calendar confirm in
     * the same way as zekou; items whose discountstatus is "0" ignore it and get "100".
     */
    public static double zekou2 =100;
    /**
     * Number of selected lease dates. It is static, so the add-on string builders and other
     * screens read the same value; onCreate and onDestroy reset it to 0, and every submit path
     * refuses to continue while it is 0 or less.
     */
    public static int date_nums = 0;
    /**
     * Selected lease dates as yyyy-MM-dd text joined by commas, for example two dates give
     * "d1,d2"; it is sent as the leaseTime value and copied onto every add-on item.
     */
    public static String date_text;
    @ViewInject(R.id.iv_image)
    private ImageView iv_image;
    @ViewInject(R.id.movies_single_zhanwei)
    private ImageView movies_single_zhanwei;
    @ViewInject(R.id.iv_image2)
    private ImageView iv_image2;
    /**
     * Package details parsed by the 10531 handler case; the add, buy and calendar checks read its
     * price, discountstatus, deposit percentage and stock.
     */
    private AppPacKet appPacKet;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.imv_daigou)
    private ImageView imv_daifu;
    @ViewInject(R.id.view_2)
    private View view_2;
    @ViewInject(R.id.view_1)
    private View view_1;
    @ViewInject(R.id.img_shopcar)
    private ImageView imv_shopcar;
    private AlertDialog alertDialog;
    @ViewInject(R.id.imv_zuling)
    private ImageView imv_zulin;
    @ViewInject(R.id.ll_buy_daifu)
    private LinearLayout ll_buy_daifu;
    @ViewInject(R.id.ll_buy_now)
    private LinearLayout ll_buy_now;
    @ViewInject(R.id.ll2)
    private LinearLayout ll2;
    @ViewInject(R.id.ll1)
    private FrameLayout ll1;
    @ViewInject(R.id.webview)
    private WebView webview;
    /**
     * Day-count thresholds split from the dayList text of tcDiscountAll; index i pairs with entry
     * i of zhekoulist, and the calendar confirm compares the selected day count against each one.
     */
    private String[]zhekouqujian;
    /**
     * Thresholds for the add-on tiers, split from ddDiscountAll's dayList and index-paired with
     * zhekoulist2.
     */
    private String[]zhekouqujian2;
    /**
     * Response read by the 10531 handler case; its ret "0" means the data holds an AppPacKet in
     * JSON form.
     */
    private AppRespondeRet appRespondeRet1;
    /**
     * Adapter over FdApplication.dandianlist, created in initHead; addDanDian and the delete
     * callback call notifyDataSetChanged on it after the shared list changes.
     */
    private BaseAdapter baseAdapter;
    /**
     * Scratch list refilled on every cart load with the equipment entries that have a non-empty
     * parentid, meaning they belong to some package; it is cleared before each refill so entries
     * never repeat across loads.
     */
    private List<ShopCarEquipmentDTO>dandian=new ArrayList<>();
    /**
     * Cart entries attached to this package, first taken from the dandianjihe extra and then
     * replaced on every cart load. Each load fills it in the same loop and order as
     * FdApplication.dandianlist, so position n in both lists is the same item; the delete button
     * and the cart-number strings rely on that pairing.
     */
    private List<ShopCarEquipmentDTO>list;
    /**
     * Formats the package total with exactly two decimals, for example 540 becomes "540.00"; it is
     * used only when the package's discountstatus is "1".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    @ViewInject(R.id.need_other)
    private CheckBox need_other;

    /**
     * Add-on tier table taken from the discountAll reply; besides filling zhekouqujian2 it is
     * passed as text to the add-on picker through the zhekou extra.
     */
    private JSONObject ddDiscountAll=new JSONObject();
    /**
     * Package tier table from the discountAll reply, with a comma-separated dayList and a
     * discountMap keyed by those same day counts.
     */
    private JSONObject tcDiscountAll=new JSONObject();
    @ViewInject(R.id.cart_price)
    private TextView cart_price;
    @ViewInject(R.id.ll_add_cart)
    private RelativeLayout ll_add_cart;
    @ViewInject(R.id.tv_look_other)
    private TextView tv_look_other;

    /**
     * Reply of the direct-buy request, stored by its callback and read by the 1026 handler case;
     * the 1022 case reads it too.
     */
    private AppResponse addShopResponse;
    @ViewInject(R.id.tv1)
    private TextView tv_add_cart;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_days)
    private TextView tv_days;
    @ViewInject(R.id.tv_earnest)
    private TextView tv_earnest;
    @ViewInject(R.id.ll_calendar)
    private LinearLayout ll_calendar;
    @ViewInject(R.id.lv_tianjiadandian)
    private MyListView lv_tianjiadandian;
    @ViewInject(R.id.sc_tianjiadandian)
    private ScrollView sc_tianjiadandian;
    @ViewInject(R.id.tv_sold)
    private TextView tv_sold;
    @ViewInject(R.id.tv_stock)
    private TextView tv_stock;
    @ViewInject(R.id.tv_company)
    private TextView tv_company;
    /**
     * The package this screen works on. It comes from the shoppack extra when opened from the
     * cart, or initView builds it from pack; most requests and price labels read it.
     */
    private AppPacKet shopAppPacKet;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;

    /**
     * Stock-count reply stored by getNoStockList's callback just before it posts message 1033 for
     * the handler to process.
     */
    private AppResponse appApiResponse2;
    /**
     * False when the screen was opened with an existing lease time; the 1022 success dialog then
     * reports a change to the cart rather than an addition.
     */
    private boolean is_new=true;
    /**
     * Set true only when a stock-count reply with status "1" has been processed, so the calendar
     * cannot open before sold-out dates are known.
     */
    private boolean KUCUNing=false;
    /**
     * Package item from the object extra, given when the screen is opened from a list or a search;
     * its shop and package numbers fill shopAppPacKet when no cart entry was passed.
     */
    private AppGetPkByShopAndMenuId pack;
    /**
     * Latest cart-list reply, kept after each cart reload.
     */
    private AppResponse appcar;
    /**
     * Package tiers as KeyValue pairs of threshold text to percentage text, built in getShopZhekou
     * in the same order as zhekouqujian.
     */
    private List<KeyValue> zhekoulist=new ArrayList<>();
    /**
     * Add-on tiers as KeyValue pairs, built in the same order as zhekouqujian2.
     */
    private List<KeyValue> zhekoulist2=new ArrayList<>();
    /**
     * Dates preselected when the calendar opens. It is filled from a stored lease time (future
     * dates only), replaced with the calendar's selection on confirm, and sold-out dates are
     * removed from it by the stock reply.
     */
    private List<Date> selectedDateList=new ArrayList<Date>();
    /**
     * Dates whose stock count is zero or less, rebuilt by the 1033 case and passed to the
     * calendar's init call.
     */
    private List<Date> noStockDateList=new ArrayList<Date>();
    private boolean isDaifu=false;
    /**
     * Message shown by PopupWindows2; callers set it before constructing the popup because the
     * popup reads it only once, when built.
     */
    private String mess="";
    /**
     * Day count parsed from the other extra; when it is above 0 the date hint changes and the
     * package name gains a day-count suffix.
     */
    private Integer dates=0;
    @ViewInject(R.id.ll_dandandan)
    private LinearLayout ll_dandandan;
    /**
     * Quoted, comma-joined cart numbers built by bangding2 and handed to the payment screen as
     * shopCarNoStrings.
     */
    private String aa;
    @ViewInject(R.id.iv_rili)
    private ImageView iv_rili;
    @ViewInject(R.id.et_calendar)
    private TextView et_calendar;
    /**
     * Shop data from the shop extra or from the shop-home request; PopupWindows2 reads its
     * telephone, so it must be loaded before that popup is shown.
     */
    private AppShopHome shop;

    private String zhekou;

    /**
     * Builds the inner part of a JSON array, one object per add-on item whose productnum is above
     * 0, joined by commas without brackets; callers add "[" and "]". Every value is written as a
     * quoted string, the unit is fixed to the day text and the lease type to days, and dayNum and
     * leaseTime come from the static date fields rather than the item. A null list gives "", and a
     * list whose items all have count 0 also gives "", so the caller ends up with "[]".
     */
    private String addShopCarString(List<AppTianJiaDanDian> lis){
        if(lis!=null){
            StringBuilder addShopCarString=new StringBuilder();
            int i=1;
            for(AppTianJiaDanDian e:lis){
                // Items with a count of zero or less add nothing, so removing an item's count
                // leaves it out of the request entirely.
                if(e.getProductnum()>0){
                    // A comma goes in only once the builder already holds an object, so two kept
                    // items give "{...},{...}" with no leading or trailing comma.
                    if(!addShopCarString.toString().equals("")){
                        addShopCarString.append(",");
                    }
                    addShopCarString.append("{");
                    addShopCarString.append("\"productType\":");
                    addShopCarString.append("\""+ CollectType.equipment.toString()+"\",");
                    addShopCarString.append("\"productNo\":");
                    addShopCarString.append("\""+e.getProductno()+"\",");
                    addShopCarString.append("\"productNum\":");
                    addShopCarString.append("\""+e.getProductnum()+"\",");
                    addShopCarString.append("\"discount\":");
                    addShopCarString.append("\""+e.getDiscount()+"\",");
                    addShopCarString.append("\"unit\":");
                    addShopCarString.append("\""+"天"+"\",");
                    addShopCarString.append("\"leaseTimeType\":");
                    addShopCarString.append("\""+LeaseTimeType.days.toString()+"\",");
                    addShopCarString.append("\"thisid\":");
                    // thisid and parentid link an add-on to its package; bangding sets them just
                    // before calling this so the new cart entries point at shopAppPacKet's thisid.
                    addShopCarString.append("\""+ e.getThisid() +"\",");
                    addShopCarString.append("\"parentid\":");
                    addShopCarString.append("\""+ e.getParentid() +"\",");
                    addShopCarString.append("\"dayNum\":");
                    // The same day count and lease text go on every item, so all add-ons share the
                    // package's selected dates.
                    addShopCarString.append("\""+date_nums+"\",");
                    addShopCarString.append("\"leaseTime\":");
                    addShopCarString.append("\""+ date_text +"\"");
                    addShopCarString.append("}");
                    i++;
                }
            }
            return addShopCarString.toString();
        }else{
            return "";
        }
    }

    /**
     * Same object format as addShopCarString, used by the pay-on-behalf button; the one difference
     * is that parentid is written as the quoted text null instead of the item's parent id.
     */
    private String addShopCarStringDF(List<AppTianJiaDanDian> lis){
        if(lis!=null){
            StringBuilder addShopCarString=new StringBuilder();
            int i=1;
            for(AppTianJiaDanDian e:lis){
                if(e.getProductnum()>0){
                    if(!addShopCarString.toString().equals("")){
                        addShopCarString.append(",");
                    }
                    addShopCarString.append("{");
                    addShopCarString.append("\"productType\":");
                    addShopCarString.append("\""+ CollectType.equipment.toString()+"\",");
                    addShopCarString.append("\"productNo\":");
                    addShopCarString.append("\""+e.getProductno()+"\",");
                    addShopCarString.append("\"productNum\":");
                    addShopCarString.append("\""+e.getProductnum()+"\",");
                    addShopCarString.append("\"discount\":");
                    addShopCarString.append("\""+e.getDiscount()+"\",");
                    addShopCarString.append("\"unit\":");
                    addShopCarString.append("\""+"天"+"\",");
                    addShopCarString.append("\"leaseTimeType\":");
                    addShopCarString.append("\""+LeaseTimeType.days.toString()+"\",");
                    addShopCarString.append("\"thisid\":");
                    addShopCarString.append("\""+ e.getThisid() +"\",");
                    addShopCarString.append("\"parentid\":");
                    // The literal text null is sent here, so these objects carry no link to a
                    // package.
                    addShopCarString.append("\""+ "null" +"\",");
                    addShopCarString.append("\"dayNum\":");
                    addShopCarString.append("\""+date_nums+"\",");
                    addShopCarString.append("\"leaseTime\":");
                    addShopCarString.append("\""+ date_text +"\"");
                    addShopCarString.append("}");
                    i++;
                }
            }
            return addShopCarString.toString();
        }else{
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        date_nums=0;// a newly opened packet starts with no dates chosen
        date_text="";
        // initView must run before initHead and before the discount is read, because both
        // dereference shopAppPacKet, which initView fills from the extras or builds.
        initView();
        initHead();
        // Built once here; the buy-now chain and the settlement callback only change its message,
        // show it and dismiss it.
        buyAlertDialog = new AlertDialog.Builder(this).create();
        // Seeds the package percentage from the discount text; a package built by initView carries
        // "100", while one from the cart carries its stored value. Text that is not a number makes
        // parseDouble throw here.
        zekou = Double.parseDouble(shopAppPacKet.getDiscount());
        ll_add_cart.setOnClickListener(this);
        ll_buy_now.setOnClickListener(this);
        ll_calendar.setOnClickListener(this);
        // Pay-on-behalf button. It needs at least one selected date. With add-ons present it opens
        // DaiFu3Activity with the day count, lease text, percentage, package number, a JSON array
        // of the add-ons, product numbers and the add-on strings; without add-ons it opens
        // DaiFuActivity with the direct pay-on-behalf path and the package's cart number.
        ll_buy_daifu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopAppPacKet == null) {
                    if (pack.getPrice().longValue() == 0L || pack.getDiscountstatus().equals("0")) {
                        mess="该套餐不支持线上购买";
                        PopupWindows2 pop=new PopupWindows2(CarMoviesPackageActivity.this, ll_buy_now);
                        return;
                    }
                }
                // Zero dates means nothing can be priced, so the user is told to choose lease
                // dates and no screen opens.
                if(date_nums<=0){
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, "请选择租赁日期");
                    return;
                }
                if (FdApplication.dandianlist.size() > 0) {
                    StringBuilder addShopCarStringStr = new StringBuilder();
						// The array text comes from addShopCarStringDF, so it includes only items
						// with a count above 0 and marks their parent as null.
						addShopCarStringStr.append("[").append(addShopCarStringDF(FdApplication.dandianlist));
						// The substring spans the whole builder, so the result is just the built
						// text with "]" appended, for example "[{...},{...}]".
						String addShopCarString = addShopCarStringStr.toString().substring(0, addShopCarStringStr.toString().length()) + "]";
                    Intent intent = new Intent(CarMoviesPackageActivity.this, DaiFu3Activity.class);
                    intent.putExtra("days", date_nums);
                    intent.putExtra("lest", date_text);
                    intent.putExtra("zekou",zekou);
                    intent.putExtra("pkno",shopAppPacKet.getPacketNo());
                    intent.putExtra("addShopCarString", addShopCarString);
                    StringBuilder stringBuilderDDno=new StringBuilder();
                    StringBuilder stringBuildershop=new StringBuilder();
                    // Walks list in order; each entry's product number goes into ddNo and its
                    // quoted cart number into the second builder, with a comma before every entry
                    // after the first.
                    for(int i=0;i<list.size();i++){
                        if(i==0){
                            stringBuilderDDno.append(list.get(i).getProductNo());
                            stringBuildershop.append("\""+list.get(i).getShopCarNo()+"\"");
                        }else{
                            stringBuildershop.append(",");
                            stringBuilderDDno.append(list.get(i).getProductNo());
                            stringBuildershop.append("\""+list.get(i).getShopCarNo()+"\"");
                        }
                    }
                    intent.putExtra("ddNo",stringBuilderDDno.toString());
                    stringBuildershop.append(",");
                    stringBuildershop.append("\""+shopAppPacKet.getShopCarNo()+"\"");
                    // The shopCarNoString extra carries only the package's own quoted cart number,
                    // for example "\"C1\"".
                    intent.putExtra("shopCarNoString","\""+shopAppPacKet.getShopCarNo()+"\"");
                    StringBuilder stringBuilder=new StringBuilder();
                    // Each add-on's toString text is appended with no separator, the same form
                    // bangding sends as productAll.
                    for(int i=0;i<FdApplication.dandianlist.size();i++){
                        stringBuilder.append(FdApplication.dandianlist.get(i).toString());
                    }
                    intent.putExtra("productAll",stringBuilder.toString());//单点请求参数
                    AppCore.getInstance().openActivity(intent);
                } else {
                    // No add-ons: only the package is paid, so the target screen receives the
                    // endpoint path to call together with the package's cart number.
                    Intent intent = new Intent(CarMoviesPackageActivity.this,
                            DaiFuActivity.class);
                    intent.putExtra("days", date_nums);
                    intent.putExtra("lest", date_text);
                    intent.putExtra("zekou",zekou);
                    intent.putExtra("url", "order/directBuyingDF");
                    intent.putExtra("shopCarNoString",
                            "\"" + shopAppPacKet.getShopCarNo() + "\"");
                    intent.putExtra("pkno",shopAppPacKet.getPacketNo());
                    AppCore.getInstance().openActivity(intent);
                }

            }
        });
        tv_look_other.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        try{
	        // A value of 1 comes from a search launch, and the view-other-packages link is hidden
	        // then.
	        Integer isSearch=this.getIntent().getIntExtra("isSearch", 0);
	        if(isSearch==1){
	        	tv_look_other.setVisibility(View.GONE);
	        }
            // Three optional extras: a list item (object), the shop (shop) and a cart entry
            // (shoppack); any of them may be absent.
            pack=(AppGetPkByShopAndMenuId) this.getIntent().getSerializableExtra("object");
            shop=(AppShopHome) this.getIntent().getSerializableExtra("shop");
            shopAppPacKet=(AppPacKet) this.getIntent().getSerializableExtra("shoppack");
            if(shopAppPacKet==null){// 从套餐列表、搜索进入：购物车外的新套餐，详情由 getPacketByNo 补全
                // Builds a package record from the list item so the rest of the screen can treat
                // both launch paths the same way.
                shopAppPacKet=new AppPacKet();
                shopAppPacKet.setPacketNo(pack.getPkNo());
                shopAppPacKet.setPacketName(pack.getName());
                shopAppPacKet.setShopNo(pack.getShopNo());
                shopAppPacKet.setImagePath(pack.getImg());
                // movePointRight(2) shifts the price two decimal places before truncation, for
                // example 12.50 becomes 1250 when passed to setPrice.
                shopAppPacKet.setPrice(pack.getPrice().movePointRight(2).longValue());
                // "100" gives a multiplier of 1, so the price labels show the list price until a
                // tier applies.
                shopAppPacKet.setDiscount("100");
                // A new package gets the current time in milliseconds as its thisid; add-ons later
                // store this value as their parentid, which is how cart reloads find them again.
                shopAppPacKet.setThisid(System.currentTimeMillis()+"");
            }
            if(shop==null){
                // Without shop data the add-equipment button is blocked until the shop-home reply
                // sets is_shop back to true.
                is_shop=false;
                RequestParams params=new RequestParams("http://api.rental.example:8080/shop/api/shop/shopHome");
                // The shop number comes from the list item when there is one, otherwise from the
                // package record.
                if(pack!=null){
                    params.addQueryStringParameter("shopNo", pack.getShopNo());
                }else{
                    params.addQueryStringParameter("shopNo", shopAppPacKet.getShopNo());
                }
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        AppRespondeRet appResponse1 = new AppRespondeRet();
                        System.out.println(result);
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            // Any ret other than "0" leaves shop null and is_shop false; "1000"
                            // only stores the message, and parsing errors are printed and
                            // swallowed.
                            appResponse1.setRet(jsonObject.getString("ret"));
                            appResponse1.setData(jsonObject.getJSONObject("data").toString());
                            if(appResponse1.getRet().equals("1000")){
                                appResponse1.setMsg(jsonObject.getString("msg"));
                            }else if(appResponse1.getRet().equals("0")){
                                is_shop=true;
                                shop=GsonUtils.getInstance().fromJson(appResponse1.getData(),AppShopHome.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
            // Add-on cart entries passed by the caller; onResume replaces this list as soon as the
            // cart reloads.
            list=(List<ShopCarEquipmentDTO>)this.getIntent().getSerializableExtra("dandianjihe");
            // A non-empty stored lease time means an existing cart entry is being edited: the day
            // count comes from the entry, the label reads as a cart change, and is_new becomes
            // false.
            if(shopAppPacKet.getLeaseTime()!=null && !shopAppPacKet.getLeaseTime().equals("")){
                tv_add_cart.setText("修改购物车");
                need_other.setTextColor(Color.WHITE);
                need_other.setBackground(getResources().getDrawable(R.drawable.shape_tianjiashebei));
                date_nums=shopAppPacKet.getDayNum();
                tv_days.setText(date_nums+"天");
                is_new=false;
                // Cart total is price × stored days × discount/100; for example a price of 200, 3
                // days and discount "90" give 200 × 3 × 0.9 = 540.0.
                cart_price.setText(shopAppPacKet.getPrice().multiply(new BigDecimal(shopAppPacKet.getDayNum()).multiply(new BigDecimal(Double.parseDouble(shopAppPacKet.getDiscount())/100))).doubleValue() + "元");
                // Buttons switch to their active icons and colours only when the stored entry has
                // at least one day.
                if(date_nums>0){
                    imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
                    imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
                    imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
                    ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                    ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
                    ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                    view_1.setVisibility(View.GONE);
                    view_2.setVisibility(View.GONE);
                    tv_days.setTextColor(getResources().getColor(R.color.text_color2));
                    // Stored dates are parsed one by one and only those later than the current
                    // moment are preselected; a date for today parses to midnight, which is
                    // earlier than now, so it is not preselected.
                    String[] riqi=shopAppPacKet.getLeaseTime().split(",");
                    StringBuffer stringBuffer=new StringBuffer();
                    Date date=new Date();
                    for(int i=0;i<riqi.length;i++){
                        Date date2=format.parse(riqi[i]);
                        if(date2.compareTo(date)>0){
                            selectedDateList.add(format.parse(riqi[i]));
                            stringBuffer.append(riqi[i]);
                            stringBuffer.append(",");
                        }
                    }
                    // The label and date_text keep the full stored text, including any past dates
                    // that were not preselected.
                    et_calendar.setText(shopAppPacKet.getLeaseTime());
                    date_text=shopAppPacKet.getLeaseTime();
                }
            }
            tv_name.setText(shopAppPacKet.getPacketName());
            // Unit price shown per day is price × discount/100; for discount "100" it is the
            // unchanged price.
            tv_price.setText(shopAppPacKet.getPrice().multiply(new BigDecimal(Double.parseDouble(shopAppPacKet.getDiscount())/100)).doubleValue()+"元/天");
            // These three requests run asynchronously and can finish in any order; the calendar
            // waits for both the tier and the stock flags, and getPacketByNo disables the date row
            // until its own reply arrives.
            getShopZhekou();
            getNoStockList();
            getPacketByNo();
            // The image path is appended to a fixed upload base address, with a placeholder
            // drawable shown until the image loads.
            ImageLoaderUtils.getInstance().display(iv_image, "http://203.0.113.10/upload"+shopAppPacKet.getImagePath(), R.drawable.pic_tu_five);
            System.out.println("http://203.0.113.10/upload"+shopAppPacKet.getImagePath()+"============");
            WebSettings webSettings = webview.getSettings();
            // JavaScript is enabled for the package detail page loaded below.
            webSettings.setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                // Returning true after loadUrl keeps every link inside this WebView instead of
                // handing it to an outside browser.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                // Once the page finishes, the WebView is shown and the placeholder image hidden,
                // so the user never sees a half-rendered page.
                public void onPageFinished(WebView view, String url) {
                    webview.setVisibility(View.VISIBLE);
                    movies_single_zhanwei.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }

            });
            if(shopAppPacKet==null){
                webview.loadUrl("http://api.rental.example:8080/shop/wap/packetDetail?packetNo="+pack.getPkNo());
            }else{
                webview.loadUrl("http://api.rental.example:8080/shop/wap/packetDetail?packetNo="+shopAppPacKet.getPacketNo());
            }
        }catch (Exception e){
            AppCore.getInstance().loadDataProgressDialogHide();
            e.printStackTrace();
        }
        try {
            // The other extra is parsed as a whole day count; non-numeric text throws and is
            // caught below, leaving dates at 0.
            other = this.getIntent().getStringExtra("other");
            if (other != null && !other.equals("")) {
                dates = Integer.parseInt(other);
            }
            if (dates > 0) {
                // With a day count the date hint changes and the package name gets "(" plus the
                // count and a discount suffix, for example "(7天折扣".
                et_calendar.setHint("请选择套餐开始租赁时间");
                tv_name.setText(shopAppPacKet.getPacketName()+"("+dates+"天折扣");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Settles the package and its add-ons into an order: it sends the add-on entries as a JSON
     * array plus the cart numbers, and on status "1" opens the payment screen with the parsed
     * order. It runs at the end of the buy-now chain after the cart has been reloaded, so list
     * already holds the fresh cart entries.
     */
    private void bangding2(){
        // No login token means no settlement; the user is asked to log in and nothing is posted.
        if (TextUtils.isEmpty(AppMemberCommon.getInstance()
                .getCurrentMember().getToken())) {
            AppCore.getInstance().toast("请登录");
            return;
        }
        if (shopAppPacKet != null) {
            RequestParams params2 = new RequestParams("http://api.rental.example:8080/shop/api/order/shopCarSettleAccounts");
            params2.addQueryStringParameter("token",
                    AppMemberCommon.getInstance().getCurrentMember()
                            .getToken());
            String packetNos = "";
            String shopCarNoStrings = "";
            StringBuilder addShopCarString=new StringBuilder();
            addShopCarString.append("[");
            // Both strings start with the package's own quoted cart number; the loop below adds
            // each add-on's number after it, separated by commas.
            packetNos = packetNos + "\"" + shopAppPacKet.getShopCarNo() + "\"";
            shopCarNoStrings = shopCarNoStrings + "\""
                    + shopAppPacKet.getShopCarNo() + "\"";
                    // Each add-on object uses its own lease time from the cart but the shared
                    // static day count.
                    for (int i = 0; i < list.size(); i++) {
                ShopCarEquipmentDTO shopCarEquipmentDTO=list.get(i);
                addShopCarString.append("{");
                addShopCarString.append("\"productType\":");
                addShopCarString.append("\""+ CollectType.equipment.toString()+"\",");
                addShopCarString.append("\"productNo\":");
                addShopCarString.append("\""+shopCarEquipmentDTO.getProductNo()+"\",");
                addShopCarString.append("\"thisid\":");
                addShopCarString.append("\""+ shopCarEquipmentDTO.getThisid() +"\",");
                System.out.println(shopCarEquipmentDTO.getThisid());
                addShopCarString.append("\"parentid\":");
                addShopCarString.append("\""+ shopCarEquipmentDTO.getParentid() +"\",");
                addShopCarString.append("\"productNum\":");
                addShopCarString.append("\""+shopCarEquipmentDTO.getProductNum()+"\",");
                addShopCarString.append("\"discount\":");
                addShopCarString.append("\""+shopCarEquipmentDTO.getDiscount()+"\",");
                addShopCarString.append("\"unit\":");
                addShopCarString.append("\""+"天"+"\",");
                addShopCarString.append("\"leaseTimeType\":");
                addShopCarString.append("\""+LeaseTimeType.days.toString()+"\",");
                addShopCarString.append("\"dayNum\":");
                addShopCarString.append("\""+ date_nums +"\",");
                addShopCarString.append("\"leaseTime\":");
                addShopCarString.append("\""+ shopCarEquipmentDTO.getLeaseTime() +"\"");
                // Every object ends with a comma, and the block after the loop trims the final
                // one.
                addShopCarString.append("},");
                if (shopCarNoStrings.equals("")) {
                    shopCarNoStrings = shopCarNoStrings + "\""
                            + shopCarEquipmentDTO.getShopCarNo() + "\"";
                } else {
                    shopCarNoStrings = shopCarNoStrings + ",\""
                            + shopCarEquipmentDTO.getShopCarNo() + "\"";
                }
            }
            StringBuilder stringBuilder2=new StringBuilder();
            // A length above 1 means at least one object follows "[", so the trailing comma is cut
            // before "]" is added; with no add-ons the text is "[]".
            if(addShopCarString.toString().length()>1){
                stringBuilder2.append(addShopCarString.subSequence(0,addShopCarString.length()-1));
                stringBuilder2.append("]");
                params2.addBodyParameter("addShopCarString",stringBuilder2.toString());
                System.out.println(stringBuilder2.toString());
            }else{
                addShopCarString.append("]");
                params2.addBodyParameter("addShopCarString",addShopCarString.toString());
                System.out.println(addShopCarString.toString());
            }
            // packetNos already holds the package's quoted number, so this sets packet=Y and
            // appends that number once more after the add-on numbers in shopcarno.
            if (packetNos.length() > 0) {
                params2.addQueryStringParameter("packet", "Y");
                if (shopCarNoStrings.equals("")) {
                    shopCarNoStrings = shopCarNoStrings + packetNos;
                } else {
                    shopCarNoStrings = shopCarNoStrings + "," + packetNos;
                }
            } else {
                params2.addQueryStringParameter("packet", "N");
            }
            params2.addQueryStringParameter("scene", "N");
            params2.addQueryStringParameter("packetNo", packetNos);
            params2.addQueryStringParameter("shopcarno", shopCarNoStrings);
            // Kept so the success callback can hand the same cart-number list to the payment
            // screen.
            aa=shopCarNoStrings.toString();
            x.http().post(params2, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The progress dialog closes as soon as any reply arrives, before the reply is
                    // parsed.
                    buyAlertDialog.dismiss();
                    AppResponse appResponse = new AppResponse();
                    JSONObject jsonObject = null;
                    System.out.println(result);
                    try {
                        jsonObject = new JSONObject(result);
                        appResponse.setMsg(jsonObject.getString("msg"));
                        appResponse.setStatus(jsonObject.getString("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                        // Status "1" carries the order in data, read as an object when possible,
                        // otherwise as plain text, otherwise null.
                        if (appResponse.getStatus().equals("1")) {
                        try {
                            JSONObject obj = jsonObject
                                    .getJSONObject("data");
                            if (obj != null) {
                                appResponse.setData(obj.toString());
                            }
                        } catch (Exception e) {
                            try {
                                appResponse.setData(jsonObject
                                        .getString("data"));
                            } catch (Exception e1) {
                                appResponse.setData(null);
                            }
                        }
                        Bundle bundle = new Bundle();
                        // The data text is parsed into an order object, which travels to the
                        // payment screen in a Bundle together with the cart numbers.
                        AppOrderPayResponse order = GsonUtils
                                .getInstance()
                                .fromJson(
                                        appResponse.getData()
                                                .toString(),
                                        new TypeToken<AppOrderPayResponse>() {
                                        }.getType());
                        bundle.putSerializable("object",
                                order);
                        bundle.putString("shopCarNoStrings",aa);
                        AppCore.getInstance().openActivity(
                                PayRarnestActivity.class,
                                bundle);
                    } else if (appResponse.getStatus().equals("0")) {
                        buyAlertDialog.dismiss();
                        AppCore.getInstance().openErrorTip(
                                CarMoviesPackageActivity.this,
                                appResponse.getMsg());
                        onResume();
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network error only closes the dialog; no message is shown to the user.
                    buyAlertDialog.dismiss();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * One date format, yyyy-MM-dd in the China locale, serves for parsing stored lease dates and
     * stock dates and for formatting calendar selections, so Date equality between them holds at
     * midnight of the same day.
     */
    @SuppressLint("SimpleDateFormat") private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    @SuppressLint("InflateParams")
    public class PopupWindows extends PopupWindow {
		@SuppressLint("SimpleDateFormat")
        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.view_calendar, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_in));
            this.setWidth(LayoutParams.MATCH_PARENT);
            this.setHeight(LayoutParams.MATCH_PARENT);
            // A non-null background drawable is what lets a PopupWindow close on outside touches
            // together with setOutsideTouchable on older Android versions.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            // The popup is shown before its child views are looked up; lookups go through the
            // inflated view, so the order does not matter to them.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            calendar = (CalendarPickerView) view.
                    findViewById(R.id.calendar_view);
            Button popupwindow_calendar_bt_enter = (Button)
                    view.findViewById(R.id.popupwindow_calendar_bt_enter);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            Calendar lastYear = Calendar.getInstance();
            lastYear.add(Calendar.YEAR, -1);
            // The earliest selectable date is the current time plus one day, so today can never be
            // chosen; this matches initView keeping only dates after now.
            Date tomorrow_date=new Date();
            Calendar tomorrow_calendar=new GregorianCalendar();
            tomorrow_calendar.setTime(tomorrow_date);
            tomorrow_calendar.add(Calendar.DAY_OF_MONTH,1);
            tomorrow_date = tomorrow_calendar.getTime();
            // Selectable range is tomorrow up to one year ahead, with the sold-out dates and the
            // current selection passed in; MULTIPLE mode allows dates that are not next to each
            // other.
            calendar.init(tomorrow_date,nextYear.getTime(),noStockDateList)
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE).withSelectedDates(selectedDateList);
            popupwindow_calendar_bt_enter.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                    	System.out.println(ddDiscountAll.toString());
                    	System.out.println( tcDiscountAll.toString());
                        // All derived state is reset before recounting, so a confirm with no dates
                        // leaves count 0, empty text and percentage 100.
                        date_text = "";
                        date_nums = 0;
                        tv_days.setText("0天");
                        zekou=100;
                        et_calendar.setText(date_text);
                        selectedDateList.clear();
                        // The calendar's selection replaces the old list outright rather than
                        // merging with it.
                        selectedDateList.addAll(calendar.getSelectedDates());
                        // Dates are joined in the order the calendar returns them; for example two
                        // dates give "d1,d2" and a count of 2.
                        for (Date d : selectedDateList) {
                            if (date_text.equals("")) {
                                date_text = date_text + format.format(d);
                            } else {
                                date_text = date_text + "," + format.format(d);
                            }
                            date_nums = date_nums+1;
                            et_calendar.setText(date_text.substring(0, date_text.length()));
                        }
                        int days=selectedDateList.size();
                        if(days>0){
                            need_other.setTextColor(Color.BLACK);
                            need_other.setBackground(getResources().getDrawable(R.drawable.shape_tianjiashebei));
                        }else{
                            need_other.setTextColor(Color.WHITE);
                            need_other.setBackground(getResources().getDrawable(R.drawable.shape_tianjiashebei_hui));
                        }
                        if (selectedDateList.size() > 0) {
                            imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
                            imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
                            imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
                            ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                            ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
                            ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
                            view_1.setVisibility(View.GONE);
                            view_2.setVisibility(View.GONE);
                            // For each threshold the selected day count meets, the matching
                            // percentage is written into zekou, so a later threshold in dayList
                            // order overwrites an earlier one. Example: dayList "3,7" with map
                            // 3→95 and 7→90: 8 days gives 95 then 90, ending at 90; 5 days gives
                            // 95; 2 days keeps 100.
                            if (zhekouqujian != null) {
                                for (int i = 0; i < zhekoulist.size(); i++) {
                                    // Empty entries from the split, such as those left by a
                                    // doubled comma, are skipped before parseInt, which would
                                    // otherwise throw.
                                    if (!TextUtils.isEmpty(zhekouqujian[i])) {
                                        if(days>=Integer.parseInt(zhekouqujian[i])){
                                        	KeyValue keyValue=zhekoulist.get(i);
                                        	for(int k=0;k<zhekoulist.size();k++){
                                        		// The key always equals the threshold because
                                        		// zhekoulist was built from the same split, so the
                                        		// inner loop repeats the same assignment once per
                                        		// list entry.
                                        		if(keyValue.key.equals(zhekouqujian[i])){
                                                    zekou =Double.parseDouble(keyValue.getValueStrOrNull());
                                                    System.out.println(zekou);
                                                    double tt = zekou / 100d;
                                                    BigDecimal bigDecimal = new BigDecimal(tt);
                                                    // Price labels inside the tier loop update only for
                                                    // packages with discountstatus "1"; other packages
                                                    // are relabelled after the loop.
                                                    if (shopAppPacKet.getDiscountstatus().equals("1")) {
                                                        tv_price.setText(bigDecimal.multiply(shopAppPacKet.getPrice()).doubleValue() + "元/天");
                                                        // With a price of 200, 3 days and a percentage of 90
                                                        // this gives 200 × 3 × 0.9 = 540.0.
                                                        cart_price.setText(shopAppPacKet.getPrice().multiply(new BigDecimal(date_nums).multiply(new BigDecimal(zekou / 100))).doubleValue() + "元");
                                                        tv_days.setText(date_nums + "天");
                                                    }
                                        		}
                                        	}
                                        }
                                    }
                                }
                            }
                            double tt = zekou / 100d;
                            BigDecimal bigDecimal = new BigDecimal(tt);
                            imv_shopcar.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_gouwuche));
                            imv_daifu.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_dai));
                            imv_zulin.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_zu));
                            ll_add_cart.setBackgroundColor(getResources()
                                    .getColor(R.color.text_cheng));
                            ll_buy_daifu.setBackgroundColor(getResources()
                                    .getColor(R.color.yingguanglv));
                            ll_buy_now.setBackgroundColor(getResources()
                                    .getColor(R.color.text_cheng));
                            view_1.setVisibility(View.GONE);
                            view_2.setVisibility(View.GONE);
                        } else {
                            // No dates selected: the percentage goes back to 100, the unit price
                            // is shown without a suffix, and the buttons take their inactive icons
                            // and background colour.
                            zekou =100;
                            double tt = zekou / 100d;
                            BigDecimal bigDecimal = new BigDecimal(tt);
                            tv_price.setText(bigDecimal.multiply(shopAppPacKet.getPrice()).doubleValue()+"");
                            imv_shopcar.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_gouwuche_n));
                            imv_daifu.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_dai_n));
                            imv_zulin.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_zu_n));
                            ll_add_cart.setBackgroundColor(getResources()
                                    .getColor(R.color.bg_color));
                            ll_buy_daifu.setBackgroundColor(getResources()
                                    .getColor(R.color.bg_color));
                            ll_buy_now.setBackgroundColor(getResources()
                                    .getColor(R.color.bg_color));
                            view_1.setVisibility(View.VISIBLE);
                            view_2.setVisibility(View.VISIBLE);
                        }
                        tv_days.setText(date_nums + "天");
                        // Packages with discountstatus "1" get the percentage and two-decimal
                        // formatting, for example 540.00; others show price × days unchanged, for
                        // example 200 × 3 = 600.
                        if(shopAppPacKet.getDiscountstatus().equals("1")){
                            String jiage=df.format(shopAppPacKet.getPrice().
                                    multiply(new BigDecimal(date_nums).
                                            multiply(new BigDecimal(zekou / 100))).doubleValue());
                            cart_price.setText(jiage + "元");
                        }else{
                            cart_price.setText((shopAppPacKet.getPrice().multiply(new BigDecimal(date_nums)))+"元");
                        }

                        // Add-on percentage is recomputed from 100 with the same last-match rule
                        // as the package tiers, using the add-on tables.
                        zekou2=100;
                        if (zhekouqujian2 != null) {
                            for (int i = 0; i < zhekoulist2.size(); i++) {
                                if (!TextUtils
                                        .isEmpty(zhekouqujian2[i])) {
                                    if (days >= Integer.parseInt(
                                            zhekouqujian2[i])) {
                                        KeyValue keyValue = zhekoulist2.get(i);
                                        for(int k=0;k<zhekoulist2.size();k++){
                                            if(keyValue.key.equals(zhekouqujian2[i])){
                                                zekou2 = Double.parseDouble(keyValue.getValueStrOrNull());
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // Every add-on takes the new lease text and day count; items with
                        // discountstatus "0" keep "100", while the others take zekou2 as text, for
                        // example "90.0".
                        for(int j=0;j<FdApplication.dandianlist.size();j++) {
                            AppTianJiaDanDian appTianJiaDanDian = FdApplication.dandianlist.get(j);
                            appTianJiaDanDian.setLease_time(date_text);
                            if(appTianJiaDanDian.getDiscountstatus().equals("0")){
                                appTianJiaDanDian.setDiscount("100");
                            }else{
                                appTianJiaDanDian.setDiscount(zekou2 + "");
                            }
                            appTianJiaDanDian.setDaynum(selectedDateList.size());
                        }
                        // Recomputes the combined total and refreshes the add-on list from the
                        // updated items.
                        addDanDian();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
            });
        }
        /**
         * Calendar view found in the constructor and read again when the confirm button is tapped.
         */
        private CalendarPickerView calendar;
    }
    /**
     * Re-attaches the add-ons to the package in the cart: it posts every add-on's toString text to
     * the binding endpoint, and on ret 0 gives each add-on a new thisid, points its parentid at
     * the package's thisid and posts them to addarr as a JSON array. It runs after the add-cart
     * chain has updated the package and deleted the old add-on entries, and it owns dismissing
     * callLogoutDialog and re-enabling the add button.
     */
    private void bangding(){
        if (!TextUtils.isEmpty(AppMemberCommon.getInstance()
                .getCurrentMember().getToken())) {
            System.out.println("开始绑定！");
            StringBuilder stringBuilder=new StringBuilder();
            for(int i=0;i<FdApplication.dandianlist.size();i++){
                // Day count and lease text are written onto the items before toString, because the
                // productAll text is built from toString.
                FdApplication.dandianlist.get(i).setDaynum(date_nums);
                FdApplication.dandianlist.get(i).setLease_time(date_text);
            }

            for(int i=0;i<FdApplication.dandianlist.size();i++){
                stringBuilder.append(FdApplication.dandianlist.get(i).toString());
            }
            RequestParams params=new RequestParams("http://api.rental.example:8080/shop/api/equipment/binding");
            params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
            params.addQueryStringParameter("confirmShopCar","1");
            params.addQueryStringParameter("shopCarNo",shopAppPacKet.getShopCarNo());
            params.addQueryStringParameter("pkNo",shopAppPacKet.getPacketNo());
            params.addQueryStringParameter("status","1");
            params.addQueryStringParameter("productAll",stringBuilder.toString());
            System.out.println(stringBuilder.toString()+"单点字符串");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = null;
                    System.out.println(result+"绑定结果》。。");
                    try {
                        jsonObject=new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // ret defaults to 1, so a reply without a readable ret counts as a failure.
                    int ret=1;
                    try {
                        ret=jsonObject.getInt("ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(ret==0){
                        long date=System.currentTimeMillis();
                        String guid=AppMemberCommon.getInstance().getCurrentMember().getMobileNo()+date;
                        RequestParams paramsqqqq2 = new RequestParams("http://api.rental.example:8080/shop/api/shopCar/addarr");
                        paramsqqqq2.addQueryStringParameter("status", "1");
                        int j=0;
                        for(int i=0;i<FdApplication.dandianlist.size();i++){
                            AppTianJiaDanDian appTianJiaDanDian=FdApplication.dandianlist.get(i);
                            // Each id is the current millisecond count plus the item's index, so
                            // items handled in the same millisecond still get different ids, for
                            // example 1000 and 1001.
                            appTianJiaDanDian.setThisid((System.currentTimeMillis()+j)+"");
                            // The package's thisid as parentid is what onResume matches on, so
                            // these items reappear as this package's add-ons after the cart
                            // reloads.
                            appTianJiaDanDian.setParentid(shopAppPacKet.getThisid());
                            j++;
                        }
                        paramsqqqq2.addQueryStringParameter("token", AppMemberCommon
                                .getInstance().getCurrentMember().getToken());
                        StringBuilder addShopCarStringStr=new StringBuilder();
						addShopCarStringStr.append("[").append(addShopCarString(FdApplication.dandianlist));
						String addShopCarString = addShopCarStringStr.toString().substring(0,addShopCarStringStr.toString().length()) + "]";
                        paramsqqqq2.addBodyParameter("addShopCarString",addShopCarString);
                        System.out.println(addShopCarString);
                        ApiHttpUtils.getInstance().doPost(paramsqqqq2, new IOAuthCallBack() {
                            @Override
                            public void getIOAuthCallBack(AppResponse appResponse) {
                                // On success both dialogs close, the add button is enabled again
                                // and this screen is closed through AppCore.
                                if (appResponse.getStatus().equals("1")) {
                                    buyAlertDialog.dismiss();
                                    AppCore.getInstance().toast("修改购物车成功！");
                                    callLogoutDialog.dismiss();
                                    ll_add_cart.setEnabled(true);
                                    AppCore.getInstance()
                                            .killActivity(CarMoviesPackageActivity.class);
                                }
                                // Status "0" shows the server's message and leaves the screen open
                                // so the user can retry.
                                if (appResponse.getStatus().equals("0")) {
                                    callLogoutDialog.dismiss();
                                    ll_add_cart.setEnabled(true);
                                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, appResponse.getMsg());
                                    }
                                }
                            });
                        }else{
                        // A non-zero ret from binding stops the chain before anything is re-added.
                        callLogoutDialog.dismiss();
                        ll_add_cart.setEnabled(true);
                        AppCore.getInstance().toast("加入购物车失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    AppCore.getInstance().toast("加入购物车失败");
                    callLogoutDialog.dismiss();
                    ll_add_cart.setEnabled(true);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }else{
            // No login token: nothing is posted, and the dialog and button are released straight
            // away.
            AppCore.getInstance().toast("请登录");
            callLogoutDialog.dismiss();
            ll_add_cart.setEnabled(true);
        }
    }
    /**
     * Loads both tier tables for the shop: the package table fills zhekouqujian and zhekoulist,
     * and the add-on table fills zhekouqujian2 and zhekoulist2. Each table is parsed in its own
     * try block, so a failure in one leaves the other usable; is_zhekou is set before any parsing,
     * so the calendar opens even if both tables fail.
     */
    private void getShopZhekou() {
        RequestParams params=new RequestParams("http://api.rental.example:8080/shop/api/equipment/discountAll");
        params.addQueryStringParameter("shopNo",shopAppPacKet==null ? pack.getShopNo() :shopAppPacKet.getShopNo());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    System.out.println(result);
                    is_zhekou=true;
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject data=jsonObject.getJSONObject("data");
                    ddDiscountAll=data.getJSONObject("ddDiscountAll");
                    tcDiscountAll=data.getJSONObject("tcDiscountAll");
                    try{
                    	String dayString= tcDiscountAll.getString("dayList");
                        if(!TextUtils.isEmpty(dayString)){
                        	zhekouqujian=dayString.split(",");
                            // discountMap is keyed by the same day-count texts as dayList; a
                            // threshold missing from the map throws, leaving the pair list filled
                            // only up to that point.
                            JSONObject keyvalue=tcDiscountAll.getJSONObject("discountMap");
                            if(!TextUtils.isEmpty(keyvalue.toString())){
                                for(int i=0;i<zhekouqujian.length;i++){
                                    KeyValue keyValue=new KeyValue(zhekouqujian[i],keyvalue.getString(zhekouqujian[i]));
                                    zhekoulist.add(keyValue);
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    try{
                    	String dayString= ddDiscountAll.getString("dayList");
                        if(!TextUtils.isEmpty(dayString)){
                        	zhekouqujian2=dayString.split(",");
                            JSONObject keyvalue=ddDiscountAll.getJSONObject("discountMap");
                            if(!TextUtils.isEmpty(keyvalue.toString())){
                                for(int i=0;i<zhekouqujian2.length;i++){
                                    KeyValue keyValue=new KeyValue(zhekouqujian2[i],keyvalue.getString(zhekouqujian2[i]));
                                    zhekoulist2.add(keyValue);
                                }
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    protected void onDestroy() {
        // Clears the shared add-on list and the static dates so the next package screen does not
        // inherit this one's selection.
        super.onDestroy();
        FdApplication.dandianlist.clear();
        date_nums=0;
        date_text="";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == 300) {
            String dataString = data
                    .getStringExtra("username");
            if (dataString != null && !dataString.equals("")) {
                if (shopAppPacKet == null) {
                    if (pack.getPrice().longValue() == 0L || pack.getDiscountstatus().equals("0")) {
                        mess="该套餐不支持线上购买";
                        PopupWindows2 pop=new PopupWindows2(this, ll_buy_now);
                        return;
                    }
                }
                // Without selected dates nothing is posted and the user is asked to pick lease
                // dates.
                if(date_nums<=0){
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, "请选择租赁日期");
                    return;
                }
                RequestParams params2=new RequestParams("http://api.rental.example:8080/shop/api/order/directBuyingDF");
                params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                params2.addQueryStringParameter("productType", CollectType.packet.toString());
                if(shopAppPacKet==null){
                    params2.addQueryStringParameter("productNo", pack.getPkNo());
                }else{
                    params2.addQueryStringParameter("productNo", shopAppPacKet.getPacketNo());
                }
                // The package is always requested as a single unit, leased by days.
                params2.addQueryStringParameter("productNum", 1 + "");
                params2.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
                params2.addQueryStringParameter("dayNum", date_nums + "");
                params2.addQueryStringParameter("leaseTime", date_text);
                params2.addQueryStringParameter("buymobileno", ZhuanZhangActivity.mobile);
                System.out.println("代付账户=" + data.getStringExtra("username"));
                x.http().post(params2, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        System.out.println(result);
                        JSONObject jsonObject=null;
                        try {
                            jsonObject=new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // ret defaults to 10, so an unreadable reply is reported as a failure.
                        int ret=10;
                        try {
                            ret=jsonObject.getInt("ret");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(ret==0){
                            AppCore.getInstance().toast("代付成功！");
                        }else{
                            AppCore.getInstance().toast("代付失败！");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        AppCore.getInstance().toast("代付失败！"+ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Raw text of the other extra, kept for parsing in initView.
     */
    private String other;
    /**
     * initHead(初始化头部)
     */
    protected void initHead() {
        setleftBtn();
        // Hands the shop number and the type text packet to the inherited search setup.
        setSearch(shopAppPacKet.getShopNo(),"packet");
        // Add-equipment button: it needs the shop data loaded and at least one selected date, then
        // opens the add-on picker with the package, shop, current add-on entries and the add-on
        // tier table as text.
        need_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!is_shop){
                    AppCore.getInstance().toast("正在查询店铺信息");
                    return;
                }
                if(date_nums<1){
                    AppCore.getInstance().toast("请先选择套餐日期！");
                    return;
                }
                Intent intent = new Intent(CarMoviesPackageActivity.this, CarTianJiaDanDianActivity.class);
                if(shopAppPacKet!=null){
                    intent.putExtra("object", shopAppPacKet);
                }else{
                    intent.putExtra("object",pack);
                }
                intent.putExtra("shop",shop);
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("zhekou",ddDiscountAll.toString());
                AppCore.getInstance().openActivity(intent);
            }
        });
        // Adapter reading FdApplication.dandianlist directly, so changes to the shared list show
        // up only after notifyDataSetChanged.
        baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return FdApplication.dandianlist.size();
            }

            @Override
            public Object getItem(int position) {
                return FdApplication.dandianlist.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TianJiaDanDian tianJiaDanDian=null;
                // A recycled row already holds its view lookups in the tag, so findViewById runs
                // only when a row is first inflated.
                if(convertView==null){
                    tianJiaDanDian=new TianJiaDanDian();
                    convertView= LayoutInflater.from(CarMoviesPackageActivity.this).inflate(R.layout.item_tianjiadandian,null);
                    tianJiaDanDian.name=(TextView)convertView.findViewById(R.id.tv_tianjiadandian_name);
                    tianJiaDanDian.shuliang=(TextView)convertView.findViewById(R.id.tv_tianjiadandian_shuliang);
                    tianJiaDanDian.danjia=(TextView)convertView.findViewById(R.id.tv_tianjiadandian_danjia);
                    tianJiaDanDian.jine=(TextView)convertView.findViewById(R.id.tv_tianjiadandian_jine);
                    tianJiaDanDian.zhekoujia=(TextView)convertView.findViewById(R.id.tv_tianjiadandian_zhekou);
                    tianJiaDanDian.btn_shanchu = (Button)convertView.findViewById(R.id.btn_tianjiadandian_shanchu);
                    convertView.setTag(tianJiaDanDian);
                }else{
                    tianJiaDanDian=(TianJiaDanDian)convertView.getTag();
                }
                // Each item's toString is split on "&"; index 1 is the name, 2 the day count, 3
                // the item count, 4 the unit price as a whole number and 5 the percentage. The
                // last is read as a double and truncated, so "90.0" becomes 90.
                String[]tianjiadandian=FdApplication.dandianlist.get(position).toString().split("&");
                String s=tianjiadandian[0];
                String mingcheng=tianjiadandian[1];
                String tianshu=tianjiadandian[2];
                String jianshu=tianjiadandian[3];
                String danjia=tianjiadandian[4];
                String s1=tianjiadandian[5];
                tianJiaDanDian.name.setText(mingcheng);
                tianJiaDanDian.shuliang.setText(jianshu);
                int er=Integer.parseInt(tianjiadandian[3]);
                int si=Integer.parseInt(tianjiadandian[4]);
                tianJiaDanDian.danjia.setText(danjia);
                int wu=(int)Double.parseDouble(tianjiadandian[5]);
                // Price after the percentage = price × percentage × count × days / 100, worked in
                // int before the division; for example 50 × 90 × 2 × 3 / 100 = 270.0.
                tianJiaDanDian.zhekoujia.setText((si*wu*er*Integer.parseInt(tianshu))/100d+"");
                TextView textView=new TextView(CarMoviesPackageActivity.this);
                // Amount before the percentage = count × price × days, for example 2 × 50 × 3 =
                // 300.0.
                tianJiaDanDian.jine.setText(((double)(er*si*Integer.parseInt(tianshu)))+"");
                // Delete button: it unbinds the add-on from the package on the server; on ret "0"
                // it removes the row from both list and the shared list at the same position,
                // recomputes the total and then deletes the add-on's cart entry.
                tianJiaDanDian.btn_shanchu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(CarMoviesPackageActivity.this).create();
                        alertDialog.setMessage("正在删除。。");
                        alertDialog.show();
                        // The row's position is used to index list, which relies on list and the
                        // shared list holding the same items in the same order.
                        final ShopCarEquipmentDTO shopCarEquipmentDTO=list.get(position);
                        for(int i=0;i<list.size();i++){
                            System.out.println(list.get(i).getName());
                        }
                        System.out.println(shopCarEquipmentDTO.getName());
                        RequestParams requestParams=new RequestParams("http://api.rental.example:8080/shop/api/equipment/unbundling");
                        requestParams.addQueryStringParameter("ddNo",shopCarEquipmentDTO.getProductNo());
                        requestParams.addQueryStringParameter("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
                        requestParams.addQueryStringParameter("pkNo",shopAppPacKet.getPacketNo());
                        requestParams.addQueryStringParameter("status", 1 + "");
                        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject=new JSONObject(result);
                                    if(jsonObject.getString("ret").equals("0")){
                                        // Both lists lose the same position so they stay
                                        // index-aligned for later rows.
                                        list.remove(position);
                                        FdApplication.dandianlist.remove(position);
                                        baseAdapter.notifyDataSetChanged();
                                        // Same total as addDanDian: package price × days ×
                                        // percentage/100, plus each remaining add-on's
                                        // percentage-adjusted amount.
                                        BigDecimal taocanzongjia= shopAppPacKet.getPrice().multiply(new BigDecimal(date_nums).multiply(new BigDecimal(zekou/100d)));
                                        for(int i=0;i<FdApplication.dandianlist.size();i++){
                                            String[]tianjiadandian=FdApplication.dandianlist.get(i).toString().split("&");
                                            String s=tianjiadandian[0];
                                            String mingcheng=tianjiadandian[1];
                                            String tianshu=tianjiadandian[2];
                                            String jianshu=tianjiadandian[3];
                                            String danjia=tianjiadandian[4];
                                            String s1=tianjiadandian[5];

                                            int er=Integer.parseInt(tianjiadandian[3]);
                                            int si=Integer.parseInt(tianjiadandian[4]);
                                            int wu=(int)Double.parseDouble(tianjiadandian[5]);
                                            taocanzongjia=taocanzongjia.add(new BigDecimal(er*si*wu*Integer.parseInt(tianjiadandian[2])/100d));
                                        }
                                        cart_price.setText(taocanzongjia.doubleValue()+"元");
                                        RequestParams requestParams1=new RequestParams("http://api.rental.example:8080/shop/api/shopCar/deleteList");
                                        // The cart number is sent as one quoted entry, the same
                                        // quoted form used for the multi-entry lists elsewhere.
                                        requestParams1.addQueryStringParameter("shopCarNoString", "\"" + shopCarEquipmentDTO.getShopCarNo() + "\"");
                                        System.out.println("删除的列表里单点购物车编号"+shopCarEquipmentDTO.getShopCarNo());
                                        requestParams1.addQueryStringParameter("limit", 10+ "");
                                        requestParams1.addQueryStringParameter("token", AppMemberCommon
                                                .getInstance().getCurrentMember().getToken());
                                        requestParams1.addQueryStringParameter("start", 0 + "");
                                        ApiHttpUtils.getInstance().doPost(requestParams1, new IOAuthCallBack() {
                                            @Override
                                            public void getIOAuthCallBack(AppResponse appResponse) {
                                                if (appResponse.getStatus().equals("1")) {
                                                    System.out.println(appResponse.getStatus() + " " + appResponse.getMsg());
                                                    AppCore.getInstance().toast("删除成功！");
                                                    // A successful delete reruns the cart reload so the
                                                    // screen matches the server, then closes the
                                                    // progress dialog.
                                                    onResume();
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                    }else{
                                        // Any other ret leaves both lists unchanged and reports
                                        // the failure.
                                        AppCore.getInstance().toast("删除失败");
                                        alertDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // A network error closes the dialog with only a log line.
                                System.out.println(ex.getMessage());
                                alertDialog.dismiss();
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
                return convertView;
            }
        };
        // The height is set from the rows present when initHead runs.
        lv_tianjiadandian.setAdapter(baseAdapter);
        setListViewHeightBasedOnChildren(lv_tianjiadandian);
    }

    /**
     * Row view holder keeping the looked-up label and button views, stored in each row's tag.
     */
    class TianJiaDanDian{
        public TextView name;
        public TextView danjia;
        public TextView shuliang;
        public TextView jine;
        public TextView zhekoujia;
        public Button btn_shanchu;
    }

    /**
     * Gives a ListView placed inside a ScrollView its full content height, so every row shows
     * without inner scrolling. It sums each row's measured height and adds one divider between
     * each pair of rows; three rows of 100px with a 2px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView){
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure and the height stays as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both width and height, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }



    /**
     * apiMessage（接收接口消息 ）
     *
     */
    @Override
    protected void apiMessage(int what) {
        // Dispatches handler messages posted by request callbacks: 10531 shows package details,
        // 1022 reports an add-to-cart result, 1026 opens payment for a direct buy, 1033 applies
        // sold-out dates and 1105 reports a pay-on-behalf result using the inherited
        // appApiResponse.
        switch (what) {
            case 10531:
                try {
                    // ret "0" carries the package JSON; ret "2000" only shows a system-error
                    // toast.
                    if (appRespondeRet1.getRet().equals("0")) {
                        appPacKet = GsonUtils.getInstance().fromJson(appRespondeRet1.getData(), AppPacKet.class);
                        tv_name.setText(appPacKet.getPacketName());
                        tv_price.setText(appPacKet.getPrice()+"元/天");
                        // Deposit per day = price × deposit percentage / 100, rounded half-up to
                        // two decimals; for example 200 × 30 / 100 = 60.00.
                        tv_earnest.setText("（定金："+appPacKet.getPrice().multiply(new BigDecimal(appPacKet.getDepositPercent())).divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP)+"元/天）");
                        tv_sold.setText(appPacKet.getSales()+"");
                        tv_stock.setText(appPacKet.getStock()+"");
                    } else if (appRespondeRet1.getRet().equals("2000")) {
                        AppCore.getInstance().toast("系统异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, getString(R.string.app_exception));
                }
                break;
            case 1022:
                // 执行成功的回调
                try {
                    AppCore.getInstance().progressDialogHide();
                    if (addShopResponse.getStatus().equals("1")) {
                        // Success offers to open the cart; the confirm button switches the main
                        // screen to fragment index 1 through the MainActivity AppCore returns.
                        alertDialog = new AlertDialog.Builder(CarMoviesPackageActivity.this).setMessage("\n" + (is_new ? "加入" : "修改") + "购物车成功，需要前往购物车查看吗？\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                ((MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class)).setShowFragment(1);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }).create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else if (addShopResponse.getStatus().equals("2")) {
                        AppCore.getInstance().toast("请求失败");
                        this.appSessionErrorLogout(CarMoviesPackageActivity.this);
                    } else {
                        // Other statuses show the server message in the shop-contact popup
                        // anchored on the add button.
                        mess=addShopResponse.getMsg();
                        PopupWindows2 pop=new PopupWindows2(this, ll_add_cart);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, getString(R.string.app_exception));
                }
                break;
            case 1026:
                try {
                    AppCore.getInstance().progressDialogHide();
                    // Status "1" data is parsed into an order, which opens the payment screen.
                    if (addShopResponse.getStatus().equals("1")) {
                        // 需要支付的订单
                        AppOrderPayResponse order = GsonUtils.getInstance().fromJson(addShopResponse.getData().toString(), new TypeToken<AppOrderPayResponse>() {
                        }.getType());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("object", order);
                        AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
                    } else if (addShopResponse.getStatus().equals("2")) {
                        AppCore.getInstance().toast("请求失败");
                        this.appSessionErrorLogout(CarMoviesPackageActivity.this);
                    } else {
                        mess=addShopResponse.getMsg();
                        PopupWindows2 pop=new PopupWindows2(this, ll_buy_now);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, getString(R.string.app_exception));
                }
                break;
            case 1033:
                try {
                    // Closes the stock dialog that getPacketByNo opened, whatever status came
                    // back.
                    stockalreg.dismiss();
                    if (appApiResponse2.getStatus().equals("1")) {
                        List<AppStockListResponse> retList = GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(), new TypeToken<List<AppStockListResponse>>() {
                        }.getType());
                        // The sold-out set is rebuilt from scratch on each reply, so dates that
                        // are back in stock drop out.
                        noStockDateList.clear();
                        for(AppStockListResponse stock:retList){
                            // A stock of zero or less marks the date as sold out; it leaves the
                            // preselection and joins the sold-out list, and Date equality works
                            // because both sides come from the same yyyy-MM-dd parse.
                            if(stock.getStock().intValue()<=0){
                                if(selectedDateList.contains(format.parse(stock.getTime()))){
                                    selectedDateList.remove(format.parse(stock.getTime()));
                                }
                                noStockDateList.add(format.parse(stock.getTime()));
                            }
                        }
                        // The calendar unlocks only after a successful stock reply; status "2"
                        // logs the session out and other statuses show the message, leaving the
                        // calendar locked.
                        KUCUNing=true;
                    } else if (appApiResponse2.getStatus().equals("2")) {
                        this.appSessionErrorLogout(CarMoviesPackageActivity.this);
                    } else {
                        AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, appApiResponse2.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, getString(R.string.app_exception));
                }
                break;
            case 1105:
                try {
                    AppCore.getInstance().loadDataProgressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        AppCore.getInstance().toast("代付成功！");
                    } else if (appApiResponse.getStatus().equals("2")) {
                        AppCore.getInstance().toast("代付失败！");
                        this.appSessionErrorLogout(CarMoviesPackageActivity.this);
                    } else {
                        AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, appApiResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, getString(R.string.app_exception));
                }
                break;
            default:
                break;
        }
    }
private void addDanDian() {
	// Total = package price × selected days × zekou/100 plus, for each add-on, count × unit price
	// × percentage × days / 100. Example: 200 × 3 × 0.9 = 540, plus 2 × 50 × 90 × 3 / 100 = 270,
	// gives 810.0元.
	BigDecimal taocanzongjia= shopAppPacKet.getPrice().multiply(new BigDecimal(date_nums).multiply(new BigDecimal(zekou/100)));
	  // The add-on section is shown only when there is at least one add-on; otherwise the total is
	  // the package amount alone.
	  if(FdApplication.dandianlist.size()>0){
	      ll_dandandan.setVisibility(View.VISIBLE);
	      for(int i=0;i<FdApplication.dandianlist.size();i++){
	           StringBuilder stringBuilder=new StringBuilder();
	           AppTianJiaDanDian appTianJiaDanDian=FdApplication.dandianlist.get(i);
	           // The current day count and lease text are written onto each item before its
	           // toString is split, so the values read back reflect the latest selection.
	           appTianJiaDanDian.setDaynum(date_nums);
	           appTianJiaDanDian.setLease_time(date_text);
	           stringBuilder.append(appTianJiaDanDian.toString());
	           String[]tianjiadandian=FdApplication.dandianlist.get(i).toString().split("&");
	           String s=tianjiadandian[0];
	           String mingcheng=tianjiadandian[1];
	           String tianshu=tianjiadandian[2];
	           String jianshu=tianjiadandian[3];
	           String danjia=tianjiadandian[4];
	           String s1=tianjiadandian[5];

	           int er=Integer.parseInt(tianjiadandian[3]);
	           int si=Integer.parseInt(tianjiadandian[4]);
	           // The percentage text is read as a double and truncated to int before multiplying,
	           // so "92.5" counts as 92.
	           int wu=(int)Double.parseDouble(tianjiadandian[5]);
	           taocanzongjia=taocanzongjia.add(new BigDecimal(er*si*wu*Integer.parseInt(tianjiadandian[2])/100d));
	      }
	  }else{
	      ll_dandandan.setVisibility(View.GONE);
	  }
	  cart_price.setText(taocanzongjia.doubleValue()+"元");
 // The list is refreshed after the shared items were changed above.
 baseAdapter.notifyDataSetChanged();
}

    @Override
    protected void onResume() {
        super.onResume();
        final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
        alertDialog.setMessage("正在更新订单信息...");
        alertDialog.show();
        RequestParams params=new RequestParams("http://api.rental.example:8080/shop/api/shopCar/list");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
            	System.out.println("？？？？？？？？？？？？？？？？");
                alertDialog.dismiss();
                appcar = appResponse;
                Cart cart = GsonUtils.getInstance().fromJson(appcar.getData().toString(), new TypeToken<Cart>() {
                }.getType());
                // Only equipment entries with a parentid belong to a package; entries without one
                // are left out.
                dandian.clear();
                List<ShopCarEquipmentDTO>ddd=cart.getEquipmentList();
                int i;
                if(ddd!=null && ddd.size()>0){
                	for(i=0;i<ddd.size();i++){
                		if(!TextUtils.isEmpty( ddd.get(i).getParentid())){
                			dandian.add((ShopCarEquipmentDTO) ddd.get(i));
                		}
                	}
                }
                // The shared list is emptied before rebuilding, so it ends up holding exactly the
                // cart entries whose parentid matches this package's thisid.
                FdApplication.dandianlist.clear();
                List<ShopCarEquipmentDTO>list=new ArrayList<>();
                for(i=0;i<dandian.size();i++){
					// The match is on the package's thisid, the same value bangding writes into
					// each add-on's parentid.
					if(shopAppPacKet.getThisid().equals(dandian.get(i).getParentid())){
						list.add(dandian.get(i));
						AppTianJiaDanDian appTianJiaDanDian=new AppTianJiaDanDian();
						appTianJiaDanDian.setDaynum(dandian.get(i).getDayNum());
						appTianJiaDanDian.setDiscount(dandian.get(i).getDiscount());
						appTianJiaDanDian.setLease_time(dandian.get(i).getLeaseTime());
						appTianJiaDanDian.setParentid(dandian.get(i).getParentid());
						// The cart price is truncated to a whole number with longValue, so 49.9
						// becomes 49.
						appTianJiaDanDian.setPrice(((ShopCarEquipmentDTO)dandian.get(i)).getPrice().longValue());
						appTianJiaDanDian.setProductname(dandian.get(i).getName());
						appTianJiaDanDian.setProductno(dandian.get(i).getProductNo());
						appTianJiaDanDian.setProductnum(dandian.get(i).getProductNum());
						appTianJiaDanDian.setThisid(dandian.get(i).getThisid());
						appTianJiaDanDian.setUnit(dandian.get(i).getUnit());
						appTianJiaDanDian.setDiscountstatus(dandian.get(i).getDiscountstatus());
						System.out.println(((ShopCarEquipmentDTO)dandian.get(i)).toString()+"==");

						System.out.println(appTianJiaDanDian.toString());
						FdApplication.dandianlist.add(appTianJiaDanDian);
					}
				}
				// list is replaced in the same pass as the shared list, keeping both in the same
				// order.
				CarMoviesPackageActivity.this.list=list;
                addDanDian();
            }
        });
    }

    private void getPacketByNo() {
        // Date selection stays disabled until this reply arrives and the success branch enables it
        // again.
        ll_calendar.setEnabled(false);
    	// This dialog is closed by the stock-count reply in the 1033 case, not by this request's
    	// callback.
    	stockalreg = new AlertDialog.Builder(this).create();
		stockalreg.setMessage("正在查询库存。。。");
		stockalreg.show();
        RequestParams params=new RequestParams("http://api.rental.example:8080/shop/api/packet/getPacketByNo");
        params.addQueryStringParameter("shopNo",shopAppPacKet==null ? pack.getShopNo() :shopAppPacKet.getShopNo());
        params.addQueryStringParameter("packetNo",shopAppPacKet==null ? pack.getPkNo() :shopAppPacKet.getPacketNo());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    System.out.println(result);
                    ll_calendar.setEnabled(true);
                    JSONObject jsonObject=new JSONObject(result);
                    AppPacKet appPacKet=GsonUtils.getInstance().fromJson(jsonObject.getString("data"),AppPacKet.class);
                    // discountstatus always comes from the server reply; the price labels and the
                    // calendar check it.
                    shopAppPacKet.setDiscountstatus(appPacKet.getDiscountstatus());
                    if(pack!=null){// 列表进入的新套餐：定金比例、已租、库存取自详情
                        shopAppPacKet.setDepositPercent(appPacKet.getDepositPercent());
                        shopAppPacKet.setSales(appPacKet.getSales());
                        shopAppPacKet.setStock(appPacKet.getStock());
                    }
                    tv_name.setText(shopAppPacKet.getPacketName());
                    // Deposit label uses the same rule as the 10531 case: price × deposit
                    // percentage / 100, rounded half-up to two decimals.
                    tv_earnest.setText("（定金："+shopAppPacKet.getPrice().multiply(new BigDecimal(shopAppPacKet.getDepositPercent())).divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_UP)+"元/天）");
                    tv_sold.setText(shopAppPacKet.getSales()+"");
                    tv_stock.setText(shopAppPacKet.getStock()+"");
                    ImageLoaderUtils.getInstance().display(iv_image, "http://203.0.113.10/upload"+shopAppPacKet.getImagePath(), R.drawable.pic_tu_three);
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * Requests per-date stock counts for the package and hands the reply to the handler as message
     * 1033. Without a login token it only shows a toast, so KUCUNing stays false and the calendar
     * stays locked.
     */
    private void getNoStockList() {
		if (TextUtils.isEmpty(AppMemberCommon.getInstance()
				.getCurrentMember().getToken())) {
			AppCore.getInstance().toast("请登录");
			return;
		} else {
			RequestParams params = new RequestParams(
					"http://api.rental.example:8080/shop/api/stock/count");
			params.addQueryStringParameter("token", AppMemberCommon
					.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("productType",
					CollectType.packet.toString());
			params.addQueryStringParameter("productNo",
                    shopAppPacKet==null ? pack.getPkNo() :shopAppPacKet.getPacketNo());
			ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse2 = appResponse;
					handler.sendEmptyMessage(1033);
				}
			});
		}
	}

    @Override
    public void onClick(View v) {
        // Handles taps on the phone row, date row, add-to-cart, buy-now and view-other controls.
        switch (v.getId()) {
            case 1105:
                AppCore.getInstance().loadDataProgressDialogHide();
                if (appApiResponse.getStatus().equals("1")) {
                    AppCore.getInstance().toast("代付成功！");
                } else if (appApiResponse.getStatus().equals("2")) {
                    AppCore.getInstance().toast("代付失败！");
                    this.appSessionErrorLogout(CarMoviesPackageActivity.this);
                } else {
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, appApiResponse.getMsg());
                }
                break;
            case R.id.ll_phone:
               // The number is read from the label at tap time and captured for the confirm
               // button.
               final String number=tv_phone.getText().toString();
                alertDialog = new AlertDialog.Builder(CarMoviesPackageActivity.this).setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // ACTION_CALL dials straight away rather than opening the dialer, which
                        // needs the CALL_PHONE permission.
                        Intent intent = new Intent(
                                "android.intent.action.CALL", Uri.parse("tel:"
                                    + number));
                            startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                break;
            case R.id.ll_calendar:
            	// Opening the calendar first hides the keyboard, then requires both the stock and
            	// the tier data to be loaded.
            	hideKeyboard();
            	if(!KUCUNing){
            		AppCore.getInstance().toast("正在查询库存！");
            		return;
            	}
            	if(!is_zhekou){
            		AppCore.getInstance().toast("正在查询折扣！");
            		return;
            	}
                if (shopAppPacKet == null) {
                    if (appPacKet.getPrice().longValue() == 0L || appPacKet.getDiscountstatus().equals("0")) {
                        mess="该套餐不支持线上购买";
                        PopupWindows2 pop=new PopupWindows2(this, ll_buy_now);
                        return;
                    }
                    if(appPacKet.getStock().equals("0")){
                    	AppCore.getInstance().openErrorTip(this, "该套餐已售罄");
                    	return;
                    }
                }
                // The popup builds and shows itself in its constructor, anchored on the date
                // label.
                new PopupWindows(CarMoviesPackageActivity.this,et_calendar);
                break;
            // Add-to-cart: it needs a login token, a bound mobile number and at least one date.
            // With add-ons present it updates the package entry, deletes the old add-on entries
            // and then calls bangding to bind and re-add them; otherwise it only updates the
            // package entry.
            case R.id.ll_add_cart:
                // 添加购物车
                if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
                    AppCore.getInstance().toast("请登录");
                    return;
                }
                // Without a bound mobile number the user is offered the binding screen and the
                // cart is left untouched.
                if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("是否前往绑定手机号码？");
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
                if (shopAppPacKet == null) {
                    if (appPacKet.getPrice().longValue() == 0L ||appPacKet.getDepositPercent().equals("0")) {
                        mess="该套餐不支持线上购买";
                        PopupWindows2 pop=new PopupWindows2(this, ll_buy_now);
                        return;
                    }
                }
                if(date_nums<=0){
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, "请选择租赁日期");
                    return;
                }
                // The dialog is created and the button disabled only after every check passes, so
                // an early return never leaves the button disabled.
                callLogoutDialog = new AlertDialog.Builder(this).create();// 检查通过后才提交
                callLogoutDialog.setMessage("正在修改购物车。。。");
                callLogoutDialog.show();
                ll_add_cart.setEnabled(false);
                if(FdApplication.dandianlist.size()>0){
                    RequestParams paramsadd = new RequestParams(
                            "http://api.rental.example:8080/shop/api/shopCar/update");
                    paramsadd.addQueryStringParameter("token",
                            AppMemberCommon.getInstance().getCurrentMember()
                                    .getToken());
                    paramsadd.addQueryStringParameter("productType",
                            CollectType.packet.toString());
                    paramsadd.addQueryStringParameter("productNo",
                            shopAppPacKet.getPacketNo());
                    // The percentage is truncated to int for the request, for example 92.5 is sent
                    // as "92".
                    paramsadd.addQueryStringParameter("discount", (int) zekou+"");
                    paramsadd.addQueryStringParameter("thisid",
                        shopAppPacKet.getThisid());
                    paramsadd.addQueryStringParameter("productNum", 1 + "");
                    paramsadd.addQueryStringParameter("leaseTimeType",
                            LeaseTimeType.days.toString());
                    paramsadd.addQueryStringParameter("dayNum", date_nums + "");
                    paramsadd.addQueryStringParameter("shopCarNo",
                            shopAppPacKet.getShopCarNo());
                    paramsadd.addQueryStringParameter("leaseTime", date_text);
                    ApiHttpUtils.getInstance().doPost(paramsadd,
                            new IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse appResponse) {
                                    if (appResponse.getStatus().equals("1")) {
                                        RequestParams params1 = new RequestParams(
                                                "http://api.rental.example:8080/shop/api/shopCar/deleteList");
                                        params1.addQueryStringParameter("token",
                                                AppMemberCommon.getInstance()
                                                        .getCurrentMember()
                                                        .getToken());
                                        params1.addQueryStringParameter("limit", 10+ "");
                                        params1.addQueryStringParameter("start", 0+"");
                                        StringBuilder stringBuilder1=new StringBuilder();
                                        // Quoted cart numbers of the current add-ons joined by
                                        // commas; isEmpty on the builder tells the first entry
                                        // apart so no leading comma appears.
                                        for(int i=0;i<list.size();i++){
                                            if(TextUtils.isEmpty(stringBuilder1)){
                                                stringBuilder1.append("\"");
                                                stringBuilder1.append(list.get(i).getShopCarNo());
                                                stringBuilder1.append("\"");
                                            }else{
                                                stringBuilder1.append(",");
                                                stringBuilder1.append("\"");
                                                stringBuilder1.append(list.get(i).getShopCarNo());
                                                stringBuilder1.append("\"");
                                            }
                                        }
                                        System.out.println(stringBuilder1.toString()+"删除的购物车。。");
                                        params1.addQueryStringParameter("shopCarNoString",stringBuilder1.toString());
                                        x.http().post(params1, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                System.out.println(result+"删除单点成功？？");
                                                AppResponse appResponse=new AppResponse();
                                                try {
                                                    JSONObject jsonObject=new JSONObject(result);
                                                    appResponse.setMsg(jsonObject.getString("msg"));
                                                    appResponse.setStatus(jsonObject.getString("status"));
                                                    if (appResponse.getStatus().equals("1")) {
                                                        // Deletion succeeded, so binding and re-adding
                                                        // continue in bangding, which also releases the
                                                        // dialog and button.
                                                        bangding();
                                                    } else if (appResponse.getStatus().equals("2")) {
                                                        // Status "2" means the account is logged in
                                                        // elsewhere; the dialog closes, the button is
                                                        // enabled again and a login popup opens.
                                                        AppCore.getInstance().toast("您的账户已在别的手机登录！");
                                                        callLogoutDialog.dismiss();
                                                        ll_add_cart.setEnabled(true);
                                                        new ToLoginPup(CarMoviesPackageActivity.this, ll_buy_now);
                                                    } else {
                                                        AppCore.getInstance().toast("修改购物车失败");
                                                        callLogoutDialog.dismiss();
                                                        ll_add_cart.setEnabled(true);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                callLogoutDialog.dismiss();
                                                ll_add_cart.setEnabled(true);
                                                AppCore.getInstance().toast("修改购物车失败");
                                            }
                                            @Override
                                            public void onCancelled(CancelledException cex) {
                                            }
                                            @Override
                                            public void onFinished() {
                                            }
                                        });
                                    } else {
                                        callLogoutDialog.dismiss();
                                        ll_add_cart.setEnabled(true);
                                    }
                                }
                            });
                }else{
                    RequestParams paramsadd = new RequestParams(
                            "http://api.rental.example:8080/shop/api/shopCar/update");
                    paramsadd.addQueryStringParameter("token",
                            AppMemberCommon.getInstance().getCurrentMember()
                                    .getToken());
                    paramsadd.addQueryStringParameter("productType",
                            CollectType.packet.toString());
                    paramsadd.addQueryStringParameter("productNo",
                            shopAppPacKet.getPacketNo());
                    paramsadd.addQueryStringParameter("discount", (int) zekou+"");
                    paramsadd.addQueryStringParameter("thisid",
                            shopAppPacKet.getThisid());
                    paramsadd.addQueryStringParameter("productNum", 1 + "");
                    paramsadd.addQueryStringParameter("leaseTimeType",
                            LeaseTimeType.days.toString());
                    paramsadd.addQueryStringParameter("dayNum", date_nums + "");
                    paramsadd.addQueryStringParameter("shopCarNo",
                            shopAppPacKet.getShopCarNo());
                    paramsadd.addQueryStringParameter("leaseTime", date_text);
                    ApiHttpUtils.getInstance().doPost(paramsadd,
                            new IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse appResponse) {
                                    callLogoutDialog.dismiss();
                                    ll_add_cart.setEnabled(true);
                                    if (appResponse.getStatus().equals("1")) {
                                        AppCore.getInstance().toast("修改购物车成功！");
                                    } else {
                                        AppCore.getInstance().toast("修改购物车失败！");
                                    }
                                }
                            });
                }
                break;
            // Buy-now: same checks as add-to-cart. With add-ons it updates the package entry,
            // deletes the old add-on entries, binds and re-adds the add-ons, reloads the cart and
            // then calls bangding2 to settle and pay; without add-ons it posts a direct purchase
            // and hands the reply to the 1026 handler case.
            case R.id.ll_buy_now:
                // 直接购买
                if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
                    AppCore.getInstance().toast("请登录");
                    return;
                }
                if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("是否前往绑定手机号码？");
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
                if (shopAppPacKet == null) {
                    if (appPacKet.getPrice().longValue() == 0L ||appPacKet.getDepositPercent().equals("0")) {
                        mess="该套餐不支持线上购买";
                        PopupWindows2 pop=new PopupWindows2(this, ll_buy_now);
                        return;
                    }
                }
                if(date_nums<=0){
                    AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, "请选择租赁日期");
                    return;
                }
                // The same dialog stays up across the whole chain; the settlement callback or a
                // failure branch closes it.
                buyAlertDialog.setMessage("正在加载。。");
                buyAlertDialog.show();
                if(FdApplication.dandianlist.size()>0){
                    RequestParams paramsadd = new RequestParams(
                            "http://api.rental.example:8080/shop/api/shopCar/update");
                    paramsadd.addQueryStringParameter("token",
                            AppMemberCommon.getInstance().getCurrentMember()
                                    .getToken());
                    paramsadd.addQueryStringParameter("productType",
                            CollectType.packet.toString());
                    paramsadd.addQueryStringParameter("productNo",
                            shopAppPacKet.getPacketNo());
                    paramsadd.addQueryStringParameter("discount", (int) zekou+"");
                    paramsadd.addQueryStringParameter("thisid",
                            shopAppPacKet.getThisid());
                    paramsadd.addQueryStringParameter("productNum", 1 + "");
                    paramsadd.addQueryStringParameter("leaseTimeType",
                            LeaseTimeType.days.toString());
                    paramsadd.addQueryStringParameter("dayNum", date_nums + "");
                    paramsadd.addQueryStringParameter("shopCarNo",
                            shopAppPacKet.getShopCarNo());
                    paramsadd.addQueryStringParameter("leaseTime", date_text);
                    ApiHttpUtils.getInstance().doPost(paramsadd,
                            new IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse appResponse) {
                                    if (appResponse.getStatus().equals("1")) {
                                       RequestParams params1 = new RequestParams(
                                                "http://api.rental.example:8080/shop/api/shopCar/deleteList");
                                        params1.addQueryStringParameter("token",
                                                AppMemberCommon.getInstance()
                                                        .getCurrentMember()
                                                        .getToken());
                                        params1.addQueryStringParameter("limit", 10 + "");
                                        params1.addQueryStringParameter("start", 0 + "");
                                        StringBuilder stringBuilder1 =new StringBuilder();
                                        for(int i=0;i<list.size();i++){
                                            if(TextUtils.isEmpty(stringBuilder1)){
                                                stringBuilder1.append("\"");
                                                stringBuilder1.append(list.get(i).getShopCarNo());
                                                stringBuilder1.append("\"");
                                            }else{
                                                stringBuilder1.append(",");
                                                stringBuilder1.append("\"");
                                                stringBuilder1.append(list.get(i).getShopCarNo());
                                                stringBuilder1.append("\"");
                                            }
                                        }
                                        params1.addQueryStringParameter("shopCarNoString",stringBuilder1.toString());
                                        System.out.println("删除掉的单点购物车编号"+stringBuilder1.toString());
                                        x.http().post(params1, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                System.out.println(result+"删除单点成功？？");
                                                AppResponse appResponse=new AppResponse();
                                                try {
                                                    JSONObject jsonObject=new JSONObject(result);
                                                    appResponse.setMsg(jsonObject.getString("msg"));
                                                    appResponse.setStatus(jsonObject.getString("status"));
                                                    if (appResponse.getStatus().equals("1")) {
                                                        // Same binding step as bangding, repeated here so
                                                        // the buy chain can continue to checkout instead of
                                                        // closing the screen.
                                                        StringBuilder stringBuilder=new StringBuilder();
                                                        for(int i=0;i<FdApplication.dandianlist.size();i++){
                                                            FdApplication.dandianlist.get(i).setDaynum(date_nums);
                                                            FdApplication.dandianlist.get(i).setLease_time(date_text);
                                                        }

                                                        for(int i=0;i<FdApplication.dandianlist.size();i++){
                                                            stringBuilder.append(FdApplication.dandianlist.get(i).toString());
                                                        }
                                                        RequestParams params=new RequestParams("http://api.rental.example:8080/shop/api/equipment/binding");
                                                        params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
                                                        params.addQueryStringParameter("confirmShopCar","1");
                                                        params.addQueryStringParameter("shopCarNo",shopAppPacKet.getShopCarNo());
                                                        params.addQueryStringParameter("pkNo",shopAppPacKet.getPacketNo());
                                                        params.addQueryStringParameter("status","1");
                                                        params.addQueryStringParameter("productAll",stringBuilder.toString());
                                                        System.out.println(stringBuilder.toString()+"单点字符串");
                                                        x.http().post(params, new Callback.CommonCallback<String>() {
                                                            @Override
                                                            public void onSuccess(String result) {
                                                                JSONObject jsonObject = null;
                                                                try {
                                                                    jsonObject=new JSONObject(result);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                int ret=1;
                                                                try {
                                                                    ret=jsonObject.getInt("ret");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // Only a ret of 0 from binding goes on to re-add the
                                                                // add-ons.
                                                                if(ret==0){
                                                                    RequestParams paramsqqqq2 = new RequestParams("http://api.rental.example:8080/shop/api/shopCar/addarr");
                                                                    int j=0;
                                                                    for(int i=0;i<FdApplication.dandianlist.size();i++){
                                                                        AppTianJiaDanDian appTianJiaDanDian=FdApplication.dandianlist.get(i);
                                                                        // New ids are the current millisecond count plus the
                                                                        // index, linked to the package through parentid as
                                                                        // in bangding.
                                                                        appTianJiaDanDian.setThisid((System.currentTimeMillis()+j)+"");
                                                                        appTianJiaDanDian.setParentid(shopAppPacKet.getThisid());
                                                                        j++;
                                                                    }
                                                                    paramsqqqq2.addQueryStringParameter("status", 1 + "");
                                                                    paramsqqqq2.addQueryStringParameter("token", AppMemberCommon
                                                                            .getInstance().getCurrentMember().getToken());
                                                                    StringBuilder addShopCarStringStr=new StringBuilder();
                                                                    	addShopCarStringStr.append("[").append(addShopCarString(FdApplication.dandianlist));
                                                                    	String addShopCarString = addShopCarStringStr.toString().substring(0,addShopCarStringStr.toString().length()) + "]";
                                                                    paramsqqqq2.addBodyParameter("addShopCarString",addShopCarString);
                                                                    System.out.println(addShopCarString);
                                                                    ApiHttpUtils.getInstance().doPost(paramsqqqq2, new IOAuthCallBack() {
                                                                        @Override
                                                                        public void getIOAuthCallBack(AppResponse appResponse) {
                                                                            if (appResponse.getStatus().equals("1")) {
                                                                                RequestParams params = new RequestParams(
                                                                                        "http://api.rental.example:8080/shop/api/shopCar/list");
                                                                                params.addQueryStringParameter(
                                                                                        "token",
                                                                                        AppMemberCommon
                                                                                                .getInstance()
                                                                                                .getCurrentMember()
                                                                                                .getToken());
                                                                                ApiHttpUtils
                                                                                        .getInstance()
                                                                                        .doPost(params,
                                                                                                new IOAuthCallBack() {
                                                                                                    @Override
                                                                                                    public void getIOAuthCallBack(AppResponse appResponse) {
                                                                                                        // The cart is reloaded and both lists rebuilt so
                                                                                                        // that bangding2 sends the cart numbers of the
                                                                                                        // freshly added entries.
                                                                                                        appcar = appResponse;
                                                                                                        Cart cart = GsonUtils
                                                                                                                .getInstance()
                                                                                                                .fromJson(
                                                                                                                        appcar.getData()
                                                                                                                                .toString(),
                                                                                                                        new TypeToken<Cart>() {
                                                                                                                        }.getType());
                                                                                                        dandian.clear();
                                                                                                        List<ShopCarEquipmentDTO>ddd=cart.getEquipmentList();
                                                                                                        int i;
                                                                                                        if(ddd!=null && ddd.size()>0){
                                                                                                            for( i=0;i<ddd.size();i++){
                                                                                                                if(!TextUtils.isEmpty( ddd.get(i).getParentid())){
                                                                                                                    dandian.add(ddd.get(i));
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                        FdApplication.dandianlist.clear();
                                                                                                        List<ShopCarEquipmentDTO>list=new ArrayList<>();
                                                                                                        for(i=0;i<dandian.size();i++){
                                                                                                            if(shopAppPacKet.getThisid().equals(dandian.get(i).getParentid())){
                                                                                                                list.add(dandian.get(i));
                                                                                                                AppTianJiaDanDian appTianJiaDanDian=new AppTianJiaDanDian();
                                                                                                                appTianJiaDanDian.setDaynum(dandian.get(i).getDayNum());
                                                                                                                appTianJiaDanDian.setDiscount(dandian.get(i).getDiscount());
                                                                                                                appTianJiaDanDian.setLease_time(dandian.get(i).getLeaseTime());
                                                                                                                appTianJiaDanDian.setParentid(dandian.get(i).getParentid());
                                                                                                                appTianJiaDanDian.setPrice(((ShopCarEquipmentDTO)dandian.get(i)).getPrice().longValue());
                                                                                                                appTianJiaDanDian.setProductname(dandian.get(i).getName());
                                                                                                                appTianJiaDanDian.setProductno(dandian.get(i).getProductNo());
                                                                                                                appTianJiaDanDian.setProductnum(dandian.get(i).getProductNum());
                                                                                                                appTianJiaDanDian.setThisid(dandian.get(i).getThisid());
                                                                                                                appTianJiaDanDian.setUnit(dandian.get(i).getUnit());
                                                                                                                appTianJiaDanDian.setDiscountstatus(dandian.get(i).getDiscountstatus());
                                                                                                                System.out.println(((ShopCarEquipmentDTO) dandian.get(i)).toString() + "==");
                                                                                                                FdApplication.dandianlist.add(appTianJiaDanDian);
                                                                                                            }
                                                                                                        }
                                                                                                        CarMoviesPackageActivity.this.list = list;
                                                                                                        addDanDian();
                                                                                                        // Settlement runs only after list holds the reloaded
                                                                                                        // add-ons.
                                                                                                        bangding2();
                                                                                                    }
                                                                                                });
                                                                            } else if (appResponse.getStatus().equals("0")) {
                                                                                buyAlertDialog.dismiss();
                                                                                AppCore.getInstance().openErrorTip(CarMoviesPackageActivity.this, appResponse.getMsg());
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                                buyAlertDialog.dismiss();
                                                            }
                                                            @Override
                                                            public void onCancelled(CancelledException cex) {
                                                            }
                                                            @Override
                                                            public void onFinished() {
                                                            }
                                                        });


                                                    } else if (appResponse.getStatus().equals("2")) {
                                                        // Login elsewhere: the user is sent to log in and
                                                        // the chain stops.
                                                        AppCore.getInstance().toast("您的账户已在别的手机登录！");
                                                        new ToLoginPup(CarMoviesPackageActivity.this, ll_buy_now);
                                                    } else {
                                                        AppCore.getInstance().toast("修改购物车失败");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                buyAlertDialog.dismiss();
                                            }
                                            @Override
                                            public void onCancelled(CancelledException cex) {
                                            }
                                            @Override
                                            public void onFinished() {
                                            }
                                        });
                                    } else {
                                        // The package update failed, so the chain stops before
                                        // anything is deleted.
                                        AppCore.getInstance().toast("支付失败");
                                        buyAlertDialog.dismiss();
                                    }
                                }
                            });
                }else{
                    RequestParams params2=new RequestParams("http://api.rental.example:8080/shop/api/order/directBuying");
                    params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                    params2.addQueryStringParameter("productType", CollectType.packet.toString());
                    params2.addQueryStringParameter("productNo",shopAppPacKet==null ? pack.getPkNo() :shopAppPacKet.getPacketNo());
                    params2.addQueryStringParameter("productNum", 1 + "");
                    params2.addQueryStringParameter("discount", (int) zekou+"");
                    params2.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());
                    params2.addQueryStringParameter("dayNum", date_nums + "");
                    params2.addQueryStringParameter("leaseTime", date_text);
                    ApiHttpUtils.getInstance().doPost(params2, new IOAuthCallBack() {
                        @Override
                        public void getIOAuthCallBack(AppResponse appResponse) {
                            // The reply is stored for the 1026 case, which runs on the handler's
                            // thread and opens payment or shows the error.
                            addShopResponse=appResponse;
                            handler.sendEmptyMessage(1026);
                            buyAlertDialog.dismiss();
                        }
                    });
                    // A submit progress dialog is shown right after posting; the 1026 case calls
                    // progressDialogHide when the reply arrives.
                    AppCore.getInstance().submitProgressDialogShow(this);
                }
                break;
            case R.id.tv_look_other:
                // Closes this screen through AppCore so the user returns to the previous list.
                AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
                break;
        }
    }
    /**
     * Full-screen message popup showing mess and the shop's telephone number; tapping the number
     * asks for confirmation before dialing and the button closes the popup. It reads shop in its
     * constructor, so the shop data must be loaded first.
     */
    public class PopupWindows2 extends PopupWindow {
        @SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.view_stock, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_in));
            this.setWidth(LayoutParams.MATCH_PARENT);
            this.setHeight(LayoutParams.MATCH_PARENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            Button popupwindow_calendar_bt_enter = (Button)
                    view.findViewById(R.id.popupwindow_calendar_bt_enter);
            TextView tv_mess=(TextView) view.findViewById(R.id.tv_mess);
            // Shows whatever text the caller put in mess just before constructing the popup.
            tv_mess.setText(mess);
            TextView tv_phone=(TextView) view.findViewById(R.id.tv_phone);
            tv_phone.setText(shop.getTelephone());
            // The number is fixed when the popup is built, so it matches the shop data loaded at
            // that moment.
            final String number=tv_phone.getText().toString();
            tv_phone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog = new AlertDialog.Builder(CarMoviesPackageActivity.this).setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            Intent intent = new Intent(
                                    "android.intent.action.CALL", Uri.parse("tel:" + number));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    }).create();
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
            // This button only closes the popup and makes no request.
            popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
