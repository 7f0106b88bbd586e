/*
 * Shows one actor's detail page and handles the booking actions on it. initView reads the YanYuan
 * from the launching intent and fills the text views, the image banner and any saved lease dates
 * and price. It then asks the server for sold-out dates. Network callbacks store their response
 * and post a message code to the inherited handler, which is then handled in apiMessage.
 * selectedDateList, noStockDateList, date_nums and mess are shared by initView, the stock
 * response, the calendar popup and the booking popup. The cart, buy, calendar and pay-for-others
 * buttons currently show only an info popup; onActivityResult can still post a pay-for-others
 * order.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.YanYuan;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.belriria.yingbao.widget.MyPagerGalleryView;
import com.belriria.yingbao.widget.MyPagerGalleryView.MyOnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_yanyuan_shop)
public class YanYuanActivity extends BaseActivity implements OnClickListener {

	/**
	 * shoot is the actor passed in the intent's "object" extra and read by almost every method;
	 * shop is only filled by the 1029 response.
	 */
	private YanYuan shop,shoot;
	private AlertDialog alertDialog;
	protected AppResponse appApiResponse2;
	/**
	 * Set to true once a stock response has been parsed without error; no shown code reads it.
	 */
	private boolean KUCUNing = false;
	private Context context = this;
	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;

	// 购物车
	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;
	@ViewInject(R.id.tv1)
	private TextView tv_add_cart;
	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;
	@ViewInject(R.id.tv_scan)
	private TextView tv_scan;
	//租赁天数
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	// 导航
	@ViewInject(R.id.iv_map)
	private TextView iv_map;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_sold)
	private TextView tv_sold;
	@ViewInject(R.id.tv_stock)
	private TextView tv_stock;

	@ViewInject(R.id.iv_shootsho_info)
	private TextView iv_shootsho_info;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	private MediaPlayer mymediaplayer;

	@ViewInject(R.id.radiogroup_1)
	private RadioButton radiogroup_1;
	@ViewInject(R.id.radiogroup_2)
	private RadioButton radiogroup_2;
	@ViewInject(R.id.radiogroup_3)
	private RadioButton radiogroup_3;

	@ViewInject(R.id.cart_price)
	private TextView cart_price;

	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;

	// 链接内容
	@ViewInject(R.id.webview_ex)
	private WebView webview_ex;

	@ViewInject(R.id.adgallery)
	private MyPagerGalleryView adgallery;
	@ViewInject(R.id.tv_yingyeshijian)
	public TextView tv_yingyeshijian;
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;
	/**
	 * Banner fallback images handed to the gallery along with the URL array.
	 */
	private int[] imageId = new int[] { R.drawable.banner_default_img };
	
	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;

	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	
	//演员基本信息
	@ViewInject(R.id.tv_yanyuan_jiben)
	private CheckBox tv_yanyuan_jiben;
	@ViewInject(R.id.ll_yanyuan_jiben)
	private LinearLayout ll_yanyuan_jiben;
	//演员经历
	@ViewInject(R.id.tv_yanyuan_jingli)
	private CheckBox tv_yanyuan_jingli;
	@ViewInject(R.id.ll_yanyuan_jingli)
	private LinearLayout ll_yanyuan_jingli;
	
	//演员视频素材
	@ViewInject(R.id.tv_yanyuan_shijie)
	private CheckBox tv_yanyuan_shijie;
	@ViewInject(R.id.ll_yanyuan_shijie)
	private LinearLayout ll_yanyuan_shijie;
	
	@ViewInject(R.id.ll_jiben)
	private LinearLayout ll_jiben;
	@ViewInject(R.id.ll_jingli)
	private LinearLayout ll_jingli;
	@ViewInject(R.id.ll_shijie)
	private LinearLayout ll_shijie;
	//基本信息
	@ViewInject(R.id.tv_yanyuan_xiema)
	private TextView tv_yanyuan_xiema;
	@ViewInject(R.id.tv_yanyuan_nianlingduan)
	private TextView tv_yanyuan_nianlingduan;
	@ViewInject(R.id.tv_yanyuan_tizhong)
	private TextView tv_yanyuan_tizhong;
	@ViewInject(R.id.tv_yanyuan_shengao)
	private TextView tv_yanyuan_shengao;
	@ViewInject(R.id.tv_yanyuan_xingbie)
	private TextView tv_yanyuan_xingbie;
	@ViewInject(R.id.tv_yanyuan_sanwei)
	private TextView tv_yanyuan_sanwei;
	
    //基本信息
	@ViewInject(R.id.actor_base_msg)
	private LinearLayout actor_base_msg;
	//演示视频
	@ViewInject(R.id.actor_video_list)
	private FrameLayout actor_video_list;
	//演员经历
	@ViewInject(R.id.actor_excl)
	private LinearLayout actor_excl;


	
	private ArrayAdapter<CharSequence> priceAdapter = null;
	 @ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.ll_xuanzejiawei)
	private LinearLayout ll_xuanzejiawei;


	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;
	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;

	/**
	 * Chosen lease dates, shared by initView (restored from the cart), the 1033 stock response
	 * (sold-out dates removed) and the calendar popup (replaced on confirm).
	 */
	private List<Date> selectedDateList = new ArrayList<Date>();
	/**
	 * Sold-out dates, rebuilt on each 1033 response and passed to the calendar picker's init.
	 */
	private List<Date> noStockDateList = new ArrayList<Date>();
	/**
	 * Used both to parse the server's date strings and to format picked dates, so both sides must
	 * use the yyyy-MM-dd form; parsed values fall at local midnight.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Becomes false when the intent carries an existing lease, so the cart dialog says "modified"
	 * instead of "added".
	 */
	private boolean is_new=true;
	/**
	 * Number of chosen lease days; it multiplies the unit price and must be non-zero before a
	 * pay-for-others order is sent.
	 */
	private int date_nums = 0;

	private AppMenuListNewResponse menu;
	/**
	 * Text shown by PopupWindows3, whose constructor reads it, so callers assign it before
	 * creating the popup.
	 */
	private String mess = "";
	/**
	 * Result from the screen that picks who pays; only resultCode 300 with a non-empty "username"
	 * extra leads to an order, and every other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data==null){return;}
		
			if (resultCode == 300) {
				String dataString = data.getStringExtra("username");
				if (dataString == null || dataString.equals("")) {
				}else{
					// A zero pre-price or a zero deposit percent means online payment is
					// impossible, so the info popup is shown instead of an order.
					if(shoot.getPrePrice().longValue()==0 || shoot.getIntDepositPercent()==0){
						mess="不支持线上购买";
						new PopupWindows3(YanYuanActivity.this, ll_buy_now);
					}else{
						
						// The checks run in order: days first, then price type, so an empty date
						// choice is reported even when no price is ticked.
						if(date_nums == 0){
							AppCore.getInstance().openErrorTip(YanYuanActivity.this, "请选择租赁日期");
						}else{
							if(!radiogroup_1.isChecked() && !radiogroup_2.isChecked() && !radiogroup_3.isChecked()){
								AppCore.getInstance().openErrorTip(YanYuanActivity.this, "请选择价格");
							}else{
								
								RequestParams params2 = new RequestParams("http://shop.example:8080/yingbao/api/order/directBuyingDF");
								// The token comes from the current member, so this path assumes a
								// logged-in user.
								params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember()
										.getToken());
								params2.addQueryStringParameter("productType", CollectType.scene.toString());
								params2.addQueryStringParameter("productNo", shoot.getSceneNo());
								params2.addQueryStringParameter("productNum", "1");
								params2.addQueryStringParameter("buymobileno", data.getStringExtra("username"));
								
								// The three radio buttons map to hours, halfDay and days; if
								// neither of the first two is ticked, days is sent.
								if(radiogroup_1.isChecked()){params2.addQueryStringParameter("leaseTimeType", LeaseTimeType.hours.toString());}
								else if(radiogroup_2.isChecked()){params2.addQueryStringParameter("leaseTimeType", LeaseTimeType.halfDay.toString());}
								else{params2.addQueryStringParameter("leaseTimeType", LeaseTimeType.days.toString());}
								// dayNum and leaseTime come from the same date choice: the count
								// of dates and their comma-joined text from et_calendar.
								params2.addQueryStringParameter("dayNum", date_nums+"");
								params2.addQueryStringParameter("leaseTime", et_calendar.getText().toString());
								
								// Posted straight through xUtils rather than ApiHttpUtils, so the
								// reply is read here as raw JSON and not routed through
								// apiMessage.
								x.http().post(params2, new CommonCallback<String>() {
									
									@Override
									public void onSuccess(String arg0) {
										JSONObject jsonObject=null;
										try {
											jsonObject = new JSONObject(arg0);
										} catch (JSONException e) {e.printStackTrace();}
										// ret starts at a non-zero value, so a reply with no
										// readable ret field falls into the failure toast; only
										// ret 0 counts as success.
										int ret=10;
										try {
											 ret = jsonObject.getInt("ret");
										} catch (JSONException e) {e.printStackTrace();}
										if(ret==0){
											AppCore.getInstance().toast("代付成功！");
										}else{
											AppCore.getInstance().toast("代付失败！");
										}
									}
									
									@Override
									public void onFinished() {}
									
									@Override
									public void onError(Throwable arg0, boolean arg1) {
										AppCore.getInstance().toast("代付失败！");
									}
									
									@Override
									public void onCancelled(CancelledException arg0) {}
								});
								
								
							}							
						}
					}
				}
			}
	}
	/**
	 * Sets up the title bar, hides the price-choice row and makes the pay-for-others button show
	 * the same info popup as the other buy buttons.
	 */
	protected void initHead() {
		// 设置返回键
		setleftBtn();
		// 设置搜索键
		setSearch();
		ll_xuanzejiawei.setVisibility(View.GONE);
		ll_buy_daifu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mess="不支持线上购买";
				new PopupWindows3(YanYuanActivity.this, ll_buy_now);				
			}
		});
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHead and initView run before the listeners are attached; initView reads shoot from
		// the intent itself and starts the stock request, so shoot is already set before the
		// assignment below.
		initHead();
		initView();
		ll_phone.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);
		tv_show_text.setOnClickListener(this);
		iv_map.setOnClickListener(this);
		iv_shootsho_info.setOnClickListener(this);
		menu = (AppMenuListNewResponse) getIntent().getSerializableExtra("menu");
		shoot = (YanYuan) getIntent().getSerializableExtra("object");
		actor_base_msg.setVisibility(View.VISIBLE);
		// Basic-info tab: ticks only its own checkbox and shows only the basic-info panel.
		ll_yanyuan_jiben.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_yanyuan_jiben.setChecked(true);
				tv_yanyuan_jingli.setChecked(false);
				tv_yanyuan_shijie.setChecked(false);
				actor_base_msg.setVisibility(View.VISIBLE);
				actor_video_list.setVisibility(View.GONE);
				actor_excl.setVisibility(View.GONE);
			}
		});
		// Video tab: updates the checkboxes but leaves the panels as they are and opens
		// BoFang2Activity with the getImagepicture value under the "shipin" extra.
		ll_yanyuan_shijie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_yanyuan_jiben.setChecked(false);
				tv_yanyuan_jingli.setChecked(false);
				tv_yanyuan_shijie.setChecked(true);
				Intent intent=new Intent(YanYuanActivity.this,BoFang2Activity.class);
				intent.putExtra("shipin", shoot.getImagepicture());
				AppCore.getInstance().openActivity(intent);
			}
		});
		// Experience tab: shows the experience panel and loads the actor's detail page into the
		// embedded WebView on every tap.
		ll_yanyuan_jingli.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_yanyuan_jiben.setChecked(false);
				tv_yanyuan_jingli.setChecked(true);
				tv_yanyuan_shijie.setChecked(false);
				actor_base_msg.setVisibility(View.GONE);
				actor_video_list.setVisibility(View.GONE);
				actor_excl.setVisibility(View.VISIBLE);
				//链接内容
				webview_ex.getSettings().setJavaScriptEnabled(true);
				// Returning true after loading the URL in the same view keeps links clicked on the
				// page inside this WebView instead of handing them to another app.
				webview_ex.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
				webview_ex.loadUrl("http://shop.example:8080/yingbao/wap/sceneDetail?sceneNo="+shoot.getSceneNo());
			}
		});
	}

	/**
	 * Starts the auto-scrolling banner and makes each tapped image open in an ImagePopupWindow2.
	 */
	public void initBanner(String[] mris) {

		// The banner switches every 3000 ms, uses the focused and normal drawables for the page
		// dots in ovalLayout, and gets imageId as fallback images.
		adgallery.start(YanYuanActivity.this, mris, imageId, 3000, ovalLayout, R.drawable.focused, R.drawable.normal,
				null, null, true);
		adgallery.setMyOnItemClickListener(new MyOnItemClickListener() {

			@Override
			public void onItemClick(int curIndex) {

				// curIndex indexes mris directly, so the tapped position must lie inside the array
				// passed in.
				if (mris != null && mris.length > 0) {

					new ImagePopupWindow2(YanYuanActivity.this, adgallery, mris[curIndex]);
				}

			}
		});
	}

	/**
	 * Fills the page from the intent's actor and, when a lease is stored, restores its dates, day
	 * count and price. Any exception in this block is printed and the progress dialog is hidden,
	 * but getNoStockList still runs afterwards.
	 */
	protected void initView() {
		try {
				shoot=(YanYuan) getIntent().getSerializableExtra("object");
				// A non-empty lease time means the actor is already in the cart, so the button
				// text, colors and is_new switch to edit mode.
				if(shoot.getLeaseTime() != null && !shoot.getLeaseTime().equals("")){
					tv_add_cart.setText("修改购物车");
					
					date_nums = shoot.getDayNum();
					if(date_nums>0){
						et_calendar.setBackgroundResource(R.drawable.edit_frame);
						tv_days.setTextColor(getResources().getColor(R.color.text_color2));
						iv_rili.setImageResource(R.drawable.icon_rili);
					}
					tv_days.setText(date_nums+"天");
					
					// Lease time is a comma list of yyyy-MM-dd dates; dates parse to midnight, so
					// today's date is already before now and gets dropped along with past dates.
					// At noon on day X, the list "X,X+1,X+2" keeps two dates and shows "X+1,X+2".
					String[] lease_times = shoot.getLeaseTime().split(",");
					Date nowdate = new Date();
					String t = "";
					for (int i = 0; i < lease_times.length; i++) {
						Date d = format.parse(lease_times[i]);
						if (!d.before(nowdate)) {
							selectedDateList.add(d);
							t+=lease_times[i]+",";
						}
					}
					if (t.length() > 0) {
						et_calendar.setText(t.substring(0, t.length()-1));
					}
					// The day count is reset to the dates that survived the filter, overwriting
					// the stored getDayNum value shown a few lines above.
					date_nums = selectedDateList.size();
					tv_days.setText(date_nums+"天");
					
					// The price shown is unit price times the kept day count, picked by lease
					// type: with a day price of 200 and two kept dates the label reads "400元". Any
					// type other than days or halfDay is treated as hourly.
					if(shoot.getLeaseTimeType().toString().equals("days")){
						cart_price.setText(shoot.getPrice().multiply(new BigDecimal(date_nums))+"元");
						radiogroup_3.setChecked(true);
					}else if(shoot.getLeaseTimeType().toString().equals("halfDay")){
						cart_price.setText(shoot.getHalfPrice().multiply(new BigDecimal(date_nums))+"元");
						radiogroup_2.setChecked(true);
					}else {
						cart_price.setText(shoot.getHourPrice().multiply(new BigDecimal(date_nums))+"元");
						radiogroup_1.setChecked(true);
					}
					
					
					is_new = false;
					ll_add_cart.setBackgroundResource(R.drawable.click_selector_orange);
					ll_buy_now.setBackgroundResource(R.drawable.click_selector_red);
				}
				tv_name.setText(shoot.getName());
				tv_phone.setText(shoot.getTelephone());
				tv_address.setText(shoot.getSceneAddress());
				tv_sold.setText("售  "+shoot.getSales());
				tv_scan.setText("浏  "+shoot.getScanNum());
				
				// Starts a shop request whose result arrives as message 1029.
				getShopData(shoot.getShopNo());
				
				// 设置轮播内容
				String image = shoot.getFullImgpath();
				// Each comma in the image list is replaced by a comma plus the upload prefix, and
				// the prefix is also put in front of the first entry. Splitting on commas then
				// gives full URLs: "/a.jpg,/b.jpg" becomes two URLs, each carrying the prefix.
				String image_path = "http://203.0.113.10/upload";
				image_path += image.replaceAll(",", ",http://203.0.113.10/upload");
				String[] imgPaths = image_path.split(",");
				//开始播放
				if (imgPaths != null && imgPaths.length > 0) {
					
					for (int i = 0; i < imgPaths.length; i++) {
						System.out.println(imgPaths[i]);
					}
					initBanner(imgPaths);
				} else {
					initBanner(null);
					System.out.println("imagepath=null");
				}
				
				tv_yanyuan_shengao.setText(shoot.getSheight());
				tv_yanyuan_tizhong.setText(shoot.getSweight());
				tv_yanyuan_xiema.setText(shoot.getShoesize());
				tv_yanyuan_xingbie.setText(shoot.getSex() == 0 ? "女" : "男");
				// Age is bucketed in fives: the first i with age < i*5 gives the range. For age
				// 23, i=5 is the first match, so the label is "20-25岁". Ages of 95 and over match
				// no i, and the label is left unchanged. A non-numeric age throws and lands in the
				// catch below.
				if(shoot.getAge() != null){
					int age=Integer.parseInt(shoot.getAge());
					for(int i=0;i<20;i++){
						if(age<i*5){
							tv_yanyuan_nianlingduan.setText(((i-1)*5)+"-"+(i*5)+"岁");
							break;
						}
					}
				}
				// The three measurements are joined with commas in x, y, d order.
				tv_yanyuan_sanwei.setText(shoot.getXdimensional()+","
											+shoot.getYdimensional()+","
											+shoot.getDdimensional());
				
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().progressDialogHide();
		}
		// Runs even after a failure above, so the sold-out dates are always requested.
		getNoStockList();
	}
	// 增加浏览量
	private void addScanNum(){
		// Posts a view-count request for this scene and ignores the response.
		RequestParams params = new RequestParams("http://shop.example:8080/yingbao/api/stock/count");
		params.addQueryStringParameter("productType", "scene");
		params.addQueryStringParameter("productNo", shoot.getSceneNo());
		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {}
		});
	}
	/**
	 * Handles the message codes posted to the handler after network callbacks. For each code,
	 * status "1" is success, "2" means the session is invalid and the user is logged out, and
	 * anything else shows the server's message.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1022: { // 加入购物车
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				// On success the dialog is not cancelable, so only its two buttons close it.
				if (appApiResponse.getStatus().equals("1")) {

						alertDialog = new AlertDialog.Builder(this)
							.setMessage("\n"+(is_new?"加入":"修改")+"购物车成功，需要前往购物车查看吗？\n")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								alertDialog.dismiss();
								// The positive button switches the running MainActivity to
								// fragment index 1; this assumes MainActivity is still in the
								// activity stack.
								MainActivity mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
								mainActivity.setShowFragment(1);
							}})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,int arg1) {
								alertDialog.dismiss();
							}}).create();
						alertDialog.setCancelable(false);
						alertDialog.show();
						return ;
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					this.appSessionErrorLogout(this);
					return;
				}else {
					// The server message is both shown as an error tip and stored in mess for the
					// info popup.
					AppCore.getInstance().openErrorTip(this,appApiResponse.getMsg());
					mess=appApiResponse.getMsg();
					new PopupWindows3(YanYuanActivity.this, ll_add_cart);
					return ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,getString(R.string.app_exception));
			}
		}
			break;
			
		case 1033:	//获取库存
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				// Reads appApiResponse2, which holds the stock response apart from appApiResponse,
				// the field the other cases use.
				if (appApiResponse2.getStatus().equals("1")) {
					
					List<AppStockListResponse> retList = GsonUtils.getInstance()
							.fromJson(appApiResponse2.getData().toString(),
									new TypeToken<List<AppStockListResponse>>() {
									}.getType());
					// The sold-out list is rebuilt from scratch, so dates that are back in stock
					// are no longer disabled.
					noStockDateList.clear();
					for (AppStockListResponse stock : retList) {
						// A stock of zero or less marks the date as sold out. It is removed from
						// the current choice because Date equality compares milliseconds, and both
						// sides are parsed at midnight with the same format.
						if(stock.getStock().intValue()<=0){
							if(selectedDateList.contains(format.parse(stock.getTime()))){
								selectedDateList.remove(format.parse(stock.getTime()));
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
							
					}
					KUCUNing=true;
				} else if (appApiResponse2.getStatus().equals("2")) {
					this.appSessionErrorLogout(this);
					return;
				} else {
					AppCore.getInstance().openErrorTip(this,appApiResponse2.getMsg());
					return ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
			
		// On a successful order, the decoded payment info is passed under "object" to
		// PayRarnestActivity.
		case 1026:
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					AppOrderPayResponse order=GsonUtils.getInstance().fromJson(
							appApiResponse.getData().toString(),
							new TypeToken<AppOrderPayResponse>() {
							}.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("object",order);
					AppCore.getInstance().openActivity(
							PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					this.appSessionErrorLogout(this);
					return;
				}else {
					mess=appApiResponse.getMsg();
					new PopupWindows3(YanYuanActivity.this, ll_buy_now);
					return ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,
						getString(R.string.app_exception));
			}
			break;
			
		// Pay-for-others result: shows a toast on success, logs out on status 2 and otherwise
		// shows the server message.
		case 1105:	//代付
			try {
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("代付成功！");
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("代付失败 ！");
					this.appSessionErrorLogout(this);
					return;
				} else {
					AppCore.getInstance().openErrorTip(this,appApiResponse.getMsg());
					return ;
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this,getString(R.string.app_exception));
			}
			break;
		// Decodes the shop data into shop; unlike the other cases, it does not hide the progress
		// dialog.
		case 1029: // 获取店面信息
			try {
				if (appApiResponse.getStatus().equals("1")) {
					shop = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), YanYuan.class);
				} else if (appApiResponse.getStatus().equals("2")) {
					this.appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}

			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 查询是否有没货的日期
	 */
	
	private void getNoStockList() {
        // The progress dialog opened here is closed when message 1033 is handled. The callback
        // only stores the response and posts 1033, so parsing happens in apiMessage.
        AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams params = new RequestParams("http://shop.example:8080/yingbao/api/stock/count");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("productType", CollectType.scene.toString());
		params.addQueryStringParameter("productNo", shoot.getSceneNo());
		
		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse2 = appResponse;
				handler.sendEmptyMessage(1033);

			}
		});
	}
	
	/**
	 * Handles the views registered in onCreate; any exception inside is caught and shown as a
	 * general error tip.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.ll_phone:
				// The number is read from the phone label, which initView fills from
				// shoot.getTelephone.
				final String number = tv_phone.getText().toString();
				alertDialog = new AlertDialog.Builder(YanYuanActivity.this)
						.setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
								// ACTION_CALL dials without a second confirmation, so the dialog
								// above is the only confirmation; on Android it needs the
								// CALL_PHONE permission.
								Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + number));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								alertDialog.dismiss();
							}
						}).create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			// The calendar, cart and buy-now buttons all set the same message and anchor the info
			// popup to ll_buy_now.
			case R.id.ll_calendar:
				mess="不支持线上购买";
				new PopupWindows3(YanYuanActivity.this, ll_buy_now);
				break;
			case R.id.ll_add_cart: //加入购物车
				mess="不支持线上购买";
				new PopupWindows3(YanYuanActivity.this, ll_buy_now);
				break;
			case R.id.ll_buy_now: //立即购买
				mess="不支持线上购买";
				new PopupWindows3(YanYuanActivity.this, ll_buy_now);				
				break;
			// Passes the address under the "addess" key, which the map activity must read with the
			// same spelling.
			case R.id.iv_map:
				Bundle bundle2 = new Bundle();
				bundle2.putString("addess", shoot.getSceneAddress());
				AppCore.getInstance().openActivity(BaiduMapActivity.class, bundle2);
				break;
			case R.id.tv_show_text:
				hideKeyboard();
				new PopupWindows2(YanYuanActivity.this, tv_show_text);
				break;
			// Passes the actor, the menu and the incoming "menu_id" on to YanYuanShopActivity.
			case R.id.iv_shootsho_info: //查看演员
				Bundle bundle = new Bundle();
				bundle.putSerializable("yanyuan", shoot);
				bundle.putString("menu_id", getIntent().getStringExtra("menu_id"));
				bundle.putSerializable("menu", menu);
				AppCore.getInstance().openActivity(YanYuanShopActivity.class, bundle);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	/**
	 * Injected like the other fields even though it is declared after the methods; xUtils
	 * injection does not depend on field order.
	 */
	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;
	
	
	/**
	 * Full-screen calendar popup for picking several lease days; pressing confirm copies the picks
	 * into selectedDateList and recomputes the day count, date text, price and icons.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;
		@SuppressLint("SimpleDateFormat") 
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			 setWidth(LayoutParams.FILL_PARENT);
			 setHeight(LayoutParams.FILL_PARENT);
			 // A background drawable is set so that touches outside the popup and the back key can
			 // dismiss it on older platform versions; the same setup is repeated in the other two
			 // popups.
			 setBackgroundDrawable(new BitmapDrawable());
			 setFocusable(true);
			 setOutsideTouchable(true);
			 setContentView(view);
			 showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			
			 update();
			 
			 calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
			 Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			 
			  final Calendar nextYear = Calendar.getInstance();
			  nextYear.add(Calendar.YEAR, 1);

			  final Calendar lastYear = Calendar.getInstance();
			  lastYear.add(Calendar.YEAR, -1);
			  
			  // The picker range starts tomorrow and ends one year from now, so today cannot be
			  // chosen; noStockDateList is passed to init alongside the range, and the current
			  // selection is preselected.
			  Date tomorrow_date = new Date();
			  Calendar tomorrow_calendar = new GregorianCalendar();
			  tomorrow_calendar.setTime(tomorrow_date);
			  tomorrow_calendar.add(Calendar.DATE, 1);//天数加1
			  tomorrow_date = (Date) tomorrow_calendar.getTime();
			  /**
			   * 初始化日历选择：从明天起至一年后，多选
			   */
			  calendar
			      .init(tomorrow_date, nextYear.getTime(),noStockDateList)
			      .inMode(SelectionMode.MULTIPLE)
			      .withSelectedDates(selectedDateList);
			  /**
			  * 点击按钮 确认
			  */
			 popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
				 
				
				@Override
				public void onClick(View v) {
					try {
						String date_text = "";
						// Day count, date text, price and day labels are cleared first, so an
						// empty pick leaves zeroed values rather than the old ones.
						date_nums = 0;
						et_calendar.setText(date_text);
						cart_price.setText("0元");
						tv_days.setText("0天");
						// The shared list is replaced by the picker's selection, so later stock
						// responses and orders work on these dates.
						selectedDateList.clear();
						selectedDateList.addAll(calendar.getSelectedDates());
						for (Date d : selectedDateList) {
							date_text += format.format(d) + ",";
							date_nums++;
						}
						
						if(date_text.length()>0){
							et_calendar.setText(date_text.substring(0, date_text.length()-1));
						}
						tv_days.setText(date_nums+"天");
						// The price uses whichever radio button is ticked; if none is, the label
						// keeps the "0元" set above.
						if(radiogroup_1.isChecked()){cart_price.setText(shoot.getHourPrice().multiply(new BigDecimal(date_nums))+"元");}
						else if(radiogroup_2.isChecked()){cart_price.setText(shoot.getHalfPrice().multiply(new BigDecimal(date_nums))+"元");}
						else if(radiogroup_3.isChecked()){cart_price.setText(shoot.getPrice().multiply(new BigDecimal(date_nums))+"元");}
						// Icons use the _n drawables when no day is chosen and the _h drawables
						// when at least one is.
						if(date_nums<=0){
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_dibu_gouwuche_n));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
						}else{
							if(radiogroup_1.isChecked() || radiogroup_2.isChecked()){
							}else if(radiogroup_3.isChecked()){
								
							}
						}
						if(date_nums>0){
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_dibu_gouwuche_h));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_h));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_h));
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismiss();
				}	
				
			});
			
		}
		
	}
	/**
	 * Full-screen popup that loads the actor detail page in its own WebView; both its confirm
	 * button and its back button only dismiss it.
	 */
	public class PopupWindows2 extends PopupWindow {
		@SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_webview, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			 setWidth(LayoutParams.FILL_PARENT);
			 setHeight(LayoutParams.FILL_PARENT);
			 setBackgroundDrawable(new BitmapDrawable());
			 setFocusable(true);
			 setOutsideTouchable(true);
			 setContentView(view);
			 showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			
			 update();
			 
			 Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			 Button btn_left = (Button) view.findViewById(R.id.btn_left);

			 LinearLayout ll_yanyuanxiangqing = (LinearLayout) view.findViewById(R.id.ll_yanyuanxiangqing);
			 TextView title = (TextView) view.findViewById(R.id.app_title_context);
			 title.setText("演员详情");
			 
			 
			 /**
			  * 链接内容
			  */
				WebView webview = (WebView) view.findViewById(R.id.webview);
				// Same as the experience tab: JavaScript is on and links stay inside this WebView.
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebViewClient(new WebViewClient() {
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
				webview.loadUrl("http://shop.example:8080/yingbao/wap/sceneDetail?sceneNo="+shoot.getSceneNo());
			
			  /**
			  * 点击按钮 确认关闭
			  */
			 popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}	
					
				});
			 btn_left.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}	
					
				});
			 
			
		}
		
	}
	
	/*******演员预约弹窗*******/
	public class PopupWindows3 extends PopupWindow {
		/**
		 * Info popup that shows mess and the actor's phone number; tapping the number asks for
		 * confirmation and then places a call, and the confirm button closes the popup.
		 */
		@SuppressLint("SimpleDateFormat") 
		public PopupWindows3(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			 setWidth(LayoutParams.FILL_PARENT);
			 setHeight(LayoutParams.FILL_PARENT);
			 setBackgroundDrawable(new BitmapDrawable());
			 setFocusable(true);
			 setOutsideTouchable(true);
			 setContentView(view);
			 showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			
			 update();
			 
			 Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			 TextView tv_mess=(TextView) view.findViewById(R.id.tv_mess);
			 // mess is read once here, so later changes do not affect a popup that is already
			 // open.
			 tv_mess.setText(mess);
			 //电话
			 TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			 tv_phone.setText(shoot.getTelephone());
				// Captured once, so the call uses the number as it was when the popup opened.
				final String number = tv_phone.getText().toString();
				tv_phone.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						alertDialog = new AlertDialog.Builder(YanYuanActivity.this)
								.setMessage("\n确定要拨打商家电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										alertDialog.dismiss();
										// Reuses the activity's alertDialog field, replacing any
										// dialog stored there before.
										Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + number));
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										alertDialog.dismiss();
									}
								}).create();
						alertDialog.setCancelable(false);
						alertDialog.show();
					}
				});
			 
			  /**
			  * 点击按钮 确认关闭
			  */
			 popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						dismiss();
					}	
					
				});
			 
			
		}
		
	}
	
}
