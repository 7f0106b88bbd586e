/*
 * Shows a rentable scene's details and lets the user pick lease dates and a price tier, then add
 * it to the cart, buy it directly, or have someone else pay. initView reads the Shoot passed in
 * the intent, fills the labels, banner and price buttons, and starts the stock query, whose reply
 * sets KUCUNing, the flag that lets the calendar open. The calendar's confirm button writes
 * selectedDateList, date_nums and et_calendar. The cart, purchase and pay-for-another actions then
 * read those, plus the checked price button and zekou. Most network callbacks store their
 * AppResponse and post a message code to handler, and apiMessage switches on those same codes to
 * show dialogs, toasts or open other screens. Three inner PopupWindow classes show the date
 * picker, a web detail page, and a message with the seller's phone, the last one reading the
 * shared mess field.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.Shoot;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.belriria.yingbao.widget.MyPagerGalleryView;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.CalendarPickerView;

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

@ContentView(R.layout.activity_shoot_shop)
public class ShootShopActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * False until the stock reply arrives with status 1 in the 1033 branch. While it is false, the
	 * calendar click only shows a toast, so dates cannot be picked before sold-out days are known.
	 */
	private boolean KUCUNing=false;
	private Context context = this;

	@ViewInject(R.id.adgallery)
	private MyPagerGalleryView adgallery;

	private AlertDialog alertDialog;
	/**
	 * Holds the stock reply apart from appApiResponse, so a cart or purchase reply written to
	 * appApiResponse does not replace what the 1033 branch reads.
	 */
	protected AppResponse appApiResponse2;

	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;// 轮播图标点容器

	@ViewInject(R.id.ll_add_cart)
	private RelativeLayout ll_add_cart;// 加入购物车

	@ViewInject(R.id.ll_buy_now)
	private LinearLayout ll_buy_now;// 立即下单
	@ViewInject(R.id.ll_buy_daifu)
	private LinearLayout ll_buy_daifu;// 代付

	@ViewInject(R.id.cart_price)
	private TextView cart_price;// 购物车价格
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	
	@ViewInject(R.id.imv_zuling)
	private ImageView imv_zulin;
	@ViewInject(R.id.imv_daigou)
	private ImageView imv_daifu;

	@ViewInject(R.id.tv_show_text)
	private TextView tv_show_text;// 文字提示
	@ViewInject(R.id.iv_map)
	private TextView iv_map;
	@ViewInject(R.id.iv_shootsho_info)
	private TextView iv_shootsho_info;// 商家基本信息
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.tv_sold)
	private TextView tv_sold;
	@ViewInject(R.id.tv_scan)
	private TextView tv_scan;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_stock)
	private TextView tv_stock;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_yingyeshijian)
	public TextView tv_yingyeshijian;
	@ViewInject(R.id.tv_xiadanshijian)
	public TextView tv_xiadanshijian;
	
	@ViewInject(R.id.radiogroup_1)
	private RadioButton radiogroup_1;
	@ViewInject(R.id.radiogroup_3)
	private RadioButton radiogroup_3;
	
	@ViewInject(R.id.radiogroup_2)
	private RadioButton radiogroup_2;

	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;

	@ViewInject(R.id.ll_calendar)
	private LinearLayout ll_calendar;

	@ViewInject(R.id.btn_yanyuan_shipin)
	private Button btn_yanyuan_shipin;
	@ViewInject(R.id.suf_yanyuan)
	private SurfaceView suf_yanyuan;
	
	@ViewInject(R.id.tv1)
	private TextView tv_add_cart;


	@ViewInject(R.id.et_calendar)
	private TextView et_calendar;

	@ViewInject(R.id.iv_rili)
	private ImageView iv_rili;

	@ViewInject(R.id.img_shopcar)
	private ImageView imv_shopcar;

	/**
	 * Scene read from the intent in initView; every click path, price listener and popup reads it.
	 */
	private Shoot shoot;
	/**
	 * Set only from a successful 1029 reply; read when the seller info label is tapped.
	 */
	private Shop shop;

	/**
	 * Given to the banner along with the image URLs; banner_default_img is its only entry.
	 */
	private int[] imageId = new int[] { R.drawable.banner_default_img };

	private ArrayAdapter<CharSequence> priceAdapter = null;
	/**
	 * Dates chosen for the lease. Filled from an existing cart entry in initView, pruned of
	 * sold-out days in the 1033 branch, and replaced wholesale by the calendar confirm button; it
	 * is also handed to the calendar as its preselection.
	 */
	private List<Date> selectedDateList=new ArrayList<Date>();
	/**
	 * Discount sent with cart and purchase requests, as a percentage string. It stays 100 until
	 * the discount request for the chosen day count returns another value, and is reset to 100
	 * when the calendar is confirmed with no dates.
	 */
	private String zekou="100";
	/**
	 * Dates whose stock is zero or below, rebuilt from scratch on every successful stock reply and
	 * passed to the calendar's init.
	 */
	private List<Date> noStockDateList=new ArrayList<Date>();

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * True for a fresh item. initView sets it false when the Shoot already carries lease times,
	 * which switches the cart request to the update endpoint, adds shopCarNo, and changes the
	 * success dialog's wording.
	 */
	private boolean is_new = true;

	/**
	 * Number of lease days. Zero means no dates are chosen, which blocks the cart, purchase and
	 * pay-for-another actions.
	 */
	private int date_nums = 0;
	/**
	 * Message for the next PopupWindows3. Each caller assigns it right before constructing the
	 * popup, because the popup reads it once in its constructor.
	 */
	private String mess="";

	/**
	 * Sets the shared header buttons from the base class and routes the seller info label to
	 * onClick.
	 */
	protected void initHead() {
		setleftBtn();
		setSearch();
		iv_shootsho_info.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		suf_yanyuan.setVisibility(View.GONE);
		
		// initView loads shoot and starts the stock query; the listeners registered next all route
		// to onClick.
		initHead();
		initView();
		ll_phone.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);
		tv_show_text.setOnClickListener(this);
		iv_map.setOnClickListener(this);
		iv_shootsho_info.setOnClickListener(this);
		btn_yanyuan_shipin.setVisibility(View.GONE);
		
	}

	/**
	 * Starts the gallery with the given URLs, using ovalLayout as the dot container and the
	 * focused and normal drawables to mark the current image. Tapping an image opens
	 * ImagePopupWindow2 with the URL at the tapped index; with a null or empty array, taps do
	 * nothing.
	 */
	public void initBanner(final String[] mris) {
		adgallery.start(ShootShopActivity.this, mris, imageId, 3000, ovalLayout, R.drawable.focused, R.drawable.normal, null, null, true);

		adgallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			@Override
			public void onItemClick(int curIndex) {
				if (mris != null && mris.length > 0) {
					new ImagePopupWindow2(ShootShopActivity.this, adgallery, mris[curIndex]);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		if (data!= null) {
            if(resultCode==300){
            	String user=data.getStringExtra("username");
                if(user!=null&&!user.equals("")){
                	// A zero pre-price or zero deposit percentage means the scene cannot be bought
                	// online; PopupWindows3 then shows mess with the seller phone, anchored on
                	// ll_buy_now.
                	if (shoot.getPrePrice().longValue()==0L || shoot.getIntDepositPercent()==0) {
            			mess = "不支持线上购买";
            	         new PopupWindows3(ShootShopActivity.this, ll_buy_now);
            		}else {
            			if(date_nums==0){
        					AppCore.getInstance().openErrorTip(ShootShopActivity.this, "请选择租赁日期");
        			}else if(!(radiogroup_1.isChecked())&&!(radiogroup_2.isChecked())&&!(radiogroup_3.isChecked())){
        				AppCore.getInstance().openErrorTip(ShootShopActivity.this, "请选择价格");
        			}
        		else {
        		
        			// Posted directly through x.http(), so the reply is handled in the callback
        			// below rather than through handler and apiMessage.
        			RequestParams params2 = new RequestParams("http://shop.example:8080/app/api/order/directBuyingDF");
        			
        			params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        			params2
        					.addQueryStringParameter("productType", CollectType.scene.toString());
        			params2.addQueryStringParameter("productNo", shoot.getSceneNo());
        			params2
				.addQueryStringParameter("discount", zekou);
        			params2.addQueryStringParameter("productNum", "1");
        			// The buyer's mobile number is read from the static field
        			// ZhuanZhangActivity.mobile.
        			params2.addQueryStringParameter("buymobileno", ZhuanZhangActivity.mobile);
        			// The check above ensures one price button is checked, so this reflects the
        			// user's choice rather than checkedLeaseTimeType's days fallback.
        			params2.addQueryStringParameter("leaseTimeType", checkedLeaseTimeType().toString());
        			params2.addQueryStringParameter("dayNum", date_nums + "");
        			// leaseTime is the comma-joined date text from et_calendar; when the calendar
        			// set it, its date count equals dayNum.
        			params2.addQueryStringParameter("leaseTime", et_calendar.getText().toString());
        			x.http().post(params2, new CommonCallback<String>() {

						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							AppCore.getInstance().toast("代付失败！");
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String arg0) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(arg0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// ret starts at 10, so a missing ret key falls through to the failure
							// toast; only ret 0 counts as success.
							int ret = 10;
							try {
								ret = jsonObject.getInt("ret");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (ret == 0) {
								// 成功
								AppCore.getInstance().toast("代付成功！");
							} else {
								AppCore.getInstance().toast("代付失败！");
							}
						}

					});
        }
                	}
                }
            }
        }
		
	}

	/** 选中的价格（小时、半天或整天）对应的租赁类型 */
	private LeaseTimeType checkedLeaseTimeType() {
		// Any state other than button 1 or 2 checked maps to days, including none checked. Callers
		// check that some button is checked before calling it.
		return radiogroup_1.isChecked() ? LeaseTimeType.hours : radiogroup_2.isChecked() ? LeaseTimeType.halfDay : LeaseTimeType.days;
	}

	/**
	 * Reads the Shoot passed under the intent key object and fills the page from it. If the Shoot
	 * already carries lease times, the page switches to editing a cart entry: future dates are
	 * restored, the day count and price are recomputed, and the matching price button is checked.
	 * Any exception inside the try stops the remaining setup and hides the progress dialog, but
	 * the stock query after the catch still runs.
	 */
	protected void initView() {
		try {
			shoot = (Shoot) getIntent().getSerializableExtra("object");

			// A non-empty lease time marks an existing cart entry. The cart button text changes,
			// is_new becomes false below, and the cart and buy buttons get their active
			// backgrounds.
			if (shoot.getLeaseTime() != null && !shoot.getLeaseTime().equals("")) {
				tv_add_cart.setText("修改购物车");
				date_nums = shoot.getDayNum();
				tv_days.setText(date_nums + "天");
				String[] lease_times = shoot.getLeaseTime().split(",");
				 Date nowdate=new Date();
				String t = "";
				// Keeps only dates not before the current instant. Parsed dates fall at midnight,
				// so a lease date equal to today is also dropped. For stored text with one past
				// and two future dates, t ends with the two future dates plus a trailing comma,
				// which is cut off below.
				for (int i = 0; i < lease_times.length; i++) {
					Date d=format.parse(lease_times[i]);
					if (!d.before(nowdate)) {
						selectedDateList.add(d);
						t += lease_times[i] + ",";
					}
				}
				if (t.length() > 0) {
					et_calendar.setText(t.substring(0, t.length() - 1));
				}
				// date_nums is recounted after filtering, replacing getDayNum, so the price below
				// covers only the dates still shown.
				date_nums = selectedDateList.size();
				tv_days.setText(date_nums + "天");
				// The stored lease type picks the price and the button. days uses getPrice,
				// halfDay uses getHalfPrice, and anything else uses getHourPrice, each multiplied
				// by the day count. For example, a half-day price of 150 over 2 dates shows 300.
				if (shoot.getLeaseTimeType().toString().equals("days")) {
					cart_price.setText(shoot.getPrice().multiply(new BigDecimal(date_nums)) + "元");
					radiogroup_3.setChecked(true);
				} else if (shoot.getLeaseTimeType().toString().equals("halfDay")) {
					cart_price.setText(shoot.getHalfPrice().multiply(new BigDecimal(date_nums)) + "元");
					radiogroup_2.setChecked(true);
				} else {
					cart_price.setText(shoot.getHourPrice().multiply(new BigDecimal(date_nums)) + "元");
					radiogroup_1.setChecked(true);
				}

				is_new = false;
				ll_add_cart.setBackgroundResource(R.drawable.click_selector_orange);
				ll_buy_now.setBackgroundResource(R.drawable.click_selector_red);
			}

			tv_name.setText(shoot.getName());
			tv_phone.setText(shoot.getTelephone());
			radiogroup_1.setText(shoot.getHourPrice() + "/小时");
			// The label shows the half-day price and its deposit, computed as halfPrice times
			// depositPercent divided by 100 at two decimals; with 200 and 30 the deposit reads
			// 60.00.
			radiogroup_2.setText(shoot.getHalfPrice()+"/半天(定金:"+shoot.getHalfPrice().multiply(new BigDecimal(shoot.getDepositPercent().intValue())).divide(new BigDecimal(100),2, 4)+"元/半天)");
			if (shoot.getPreHalfPrice().equals("0")) {
				radiogroup_2.setVisibility(View.GONE);
			}
			
			// This button does not post an order itself. After the same checks as the other
			// actions, it opens DaiFuActivity with the day count, the date text, a fixed discount
			// of 100, the directBuyingDF endpoint path and the scene number.
			ll_buy_daifu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (shoot.getPrePrice().longValue()==0L || shoot.getIntDepositPercent()==0) {
	        			mess = "不支持线上购买";
	        	         new PopupWindows3(ShootShopActivity.this, ll_buy_now);
	        		}else {
	        			if(date_nums==0){
	    					AppCore.getInstance().openErrorTip(ShootShopActivity.this, "请选择租赁日期");
	    			}else if(!(radiogroup_1.isChecked())&&!(radiogroup_2.isChecked())&&!(radiogroup_3.isChecked())){
	    				AppCore.getInstance().openErrorTip(ShootShopActivity.this, "请选择价格");
	    			}else{
						Intent intent=new Intent(ShootShopActivity.this, DaiFuActivity.class);
						intent.putExtra("days", date_nums);
						intent.putExtra("lest", et_calendar.getText().toString());
						intent.putExtra("zekou", "100");
						intent.putExtra("url", "order/directBuyingDF");
						intent.putExtra("pkno", shoot.getSceneNo());
						intent.putExtra("isChangJing", true);
						AppCore.getInstance().openActivity(intent);
	    			}
	    		}
				}
			});
			// The full-day label uses the same deposit formula as the half-day one. The calendar
			// confirm button later overwrites it with the discounted day price.
			radiogroup_3.setText(shoot.getPrice() +"/整天(定金:"+shoot.getPrice().multiply(new BigDecimal(shoot.getDepositPercent().intValue())).divide(new BigDecimal(100),2, 4)+"元/整天)");
			tv_address.setText(shoot.getSceneAddress());
			tv_sold.setText("售  " + shoot.getSales());
			tv_scan.setText("浏  " + shoot.getScanNum());
			tv_stock.setText(shoot.getStock() + "");
			// Average score is the total score divided by the comment count at one decimal,
			// rounded half-even and capped at 10; with a null or zero comment count it shows 10.
			// For a score of 47 over 5 comments it shows 9.4; 120 over 10 gives 12.0, which the
			// cap turns into 10.
			BigDecimal b = new BigDecimal(shoot.getScore().intValue());
			BigDecimal s = new BigDecimal(10);
			if (shoot.getCommentNum() != null && shoot.getCommentNum().intValue() != 0) {
				s = b.divide(new BigDecimal(shoot.getCommentNum().intValue()), 1, BigDecimal.ROUND_HALF_EVEN);
			}
			if (s.compareTo(new BigDecimal(10)) > 0) {
				s = new BigDecimal(10);
			}
			tv_score.setText(s.toString());
			// getShopData receives the seller's shop number. In the code shown, shop itself is
			// assigned only in the 1029 branch of apiMessage.
			getShopData(shoot.getShopNo());

			String image=shoot.getFullImgpath();
			// The upload base is put before the first path and after every comma, then the string
			// is split. For /a.jpg,/b.jpg this yields two full image URLs in the same order.
			String[] imgPaths = ("http://203.0.113.10/upload"+image.replaceAll(",", ",http://203.0.113.10/upload")).split(",");

			if (imgPaths != null && imgPaths.length > 0) {
				for (int i = 0; i < imgPaths.length; i++) {
					System.out.println(imgPaths[i]);
				}
				initBanner(imgPaths);
			} else {
				initBanner(null);
			}
			// Each price button's listener refuses a change while tv_days shows the zero-days
			// text: it reverts the check and asks for dates. Otherwise, checking a button unchecks
			// the other two, since this code clears them itself, and sets cart_price to that
			// tier's price times date_nums.
			radiogroup_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (tv_days.getText().toString().equals("0天")) {
						radiogroup_1.setChecked(!isChecked);
    					AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
					}else {
						if (isChecked) {
						radiogroup_2.setChecked(false);
						radiogroup_3.setChecked(false);
						cart_price.setText(shoot.getHourPrice().multiply(new BigDecimal(date_nums)) + "元");
					}
					}
				}
			});

			radiogroup_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (tv_days.getText().toString().equals("0天")) {
						radiogroup_2.setChecked(!isChecked);
    					AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
					}else {
						// Buttons 2 and 3 also restyle the cart and buy buttons when dates exist;
						// button 1's listener does not.
						if(date_nums>0){
							ll_add_cart.setBackgroundResource(R.drawable.click_selector_orange);
							ll_buy_now.setBackgroundResource(R.drawable.click_selector_red);
						}
						if (isChecked) {
							radiogroup_1.setChecked(false);
							radiogroup_3.setChecked(false);
							cart_price.setText(shoot.getHalfPrice().multiply(new BigDecimal(date_nums)) + "元");
						}
						
					}
				}
			});

			radiogroup_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (tv_days.getText().toString().equals("0天")) {
						radiogroup_3.setChecked(!isChecked);
    					AppCore.getInstance().openErrorTip(context, "请选择租赁日期");
					}else {
						if(date_nums>0){
							ll_add_cart.setBackgroundResource(R.drawable.click_selector_orange);
							ll_buy_now.setBackgroundResource(R.drawable.click_selector_red);
						}
						if (isChecked) {
							radiogroup_1.setChecked(false);
							radiogroup_2.setChecked(false);
							cart_price.setText(shoot.getPrice().multiply(new BigDecimal(date_nums)) + "元");
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().progressDialogHide();
		}
		// This call is outside the try, so the stock query starts whether or not the setup above
		// completed.
		getNoStockList();
	}
	
	private void addScanNum() {
		RequestParams params = new RequestParams("http://shop.example:8080/app/api/stock/count");
		params.addQueryStringParameter("productType", "scene");
		params.addQueryStringParameter("productNo", shoot.getSceneNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appApiResponse) {

			}
		});
	}
	
	@Override
	protected void apiMessage(final int what) {
		try {
			switch (what) {
			case 1022:
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// The wording depends on is_new. Confirming switches the MainActivity found
					// through AppCore to fragment 1. The dialog is not cancelable, so only its two
					// buttons close it.
					alertDialog = new AlertDialog.Builder(this).setMessage("\n" + (is_new ? "加入" : "修改") + "购物车成功，需要前往购物车查看吗？\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									alertDialog.dismiss();
									((MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class))
											.setShowFragment(1);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									alertDialog.dismiss();
								}
							}).create();
					alertDialog.setCancelable(false);
					alertDialog.show();
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					new ToLoginPup(this, tv_show_text);
				} else {
					// The server message is shown twice: once as an error tip, and again in
					// PopupWindows3 together with the seller phone.
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
					mess = appApiResponse.getMsg();
					new PopupWindows3(ShootShopActivity.this, ll_add_cart);
				}
				break;
			case 1026:
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					// The data part is turned back into JSON text and parsed as
					// AppOrderPayResponse, which goes to PayRarnestActivity under the key object.
					AppOrderPayResponse order = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),
							new TypeToken<AppOrderPayResponse>() {
							}.getType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", order);
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("请求失败");
					new ToLoginPup(this, tv_show_text);
				} else {
					mess = appApiResponse.getMsg();
					new PopupWindows3(ShootShopActivity.this, ll_buy_now);
				}
				break;
			case 1105:
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("代付成功！");
				} else if (appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("代付失败！");
					new ToLoginPup(this, tv_show_text);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}
				break;

			case 1029:
				if (appApiResponse.getStatus().equals("1")) {
				shop = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Shop.class);

				// Opening hours are formatted with Constants.sdf. With no open time the shop is
				// labelled as open all year, and with no buy time as orderable all day.
				if (shop.getOpenTime() != null && !shop.getOpenTime().equals("")) {
					tv_yingyeshijian
							.setText("营业时间：" + Constants.sdf.format(shop.getOpenTime()) + "~" + Constants.sdf.format(shop.getCloseTime()));
				} else {
					tv_yingyeshijian.setText("营业时间：全年");
				}

				if (shop.getBuyTime() != null && !shop.getBuyTime().equals("")) {
					tv_xiadanshijian.setText("下单时间：" + shop.getBuyTime());
				} else {
					tv_xiadanshijian.setText("下单时间：全天");
				}
			} else if (appApiResponse.getStatus().equals("2")) {
				new ToLoginPup(this, tv_show_text);
			}else {
				AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
			}
				break;
			case 1033:
				// Hides the loading dialog shown by getNoStockList.
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appApiResponse2.getStatus().equals("1")) {
					// The only place KUCUNing becomes true, which lets the calendar open.
					KUCUNing=true;
					List<AppStockListResponse> retList = GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(), new TypeToken<List<AppStockListResponse>>(){}.getType());
					noStockDateList.clear();
					// Each entry with stock at or below zero is removed from the current selection
					// and recorded as sold out. For a reply listing one day with stock 0 and one
					// with 3, only the first lands in noStockDateList. Matching relies on Date
					// equality, so the stock times must parse to the same midnight values as the
					// selected dates.
					for (AppStockListResponse stock : retList) {
						if (stock.getStock().intValue()<=0) {
							if (selectedDateList.contains(format.parse(stock.getTime()))) {
								selectedDateList.remove(format.parse(stock.getTime()));
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
				} else if (appApiResponse2.getStatus().equals("2")) {
					new ToLoginPup(this, tv_show_text);
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Shows a loading dialog, then posts the member token, product type scene and the scene number
	 * to the stock endpoint. The callback stores the reply in appApiResponse2 and posts 1033,
	 * where the dialog is hidden.
	 */
	private void getNoStockList() {
		AppCore.getInstance().loadDataProgressDialogShow(this, "正在加载库存");
		RequestParams params = new RequestParams("http://shop.example:8080/app/api/stock/count");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("productType", CollectType.scene.toString());
		params.addQueryStringParameter("productNo", shoot.getSceneNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appApiResponse) {
				appApiResponse2 = appApiResponse;
				handler.sendEmptyMessage(1033);
			}
		});
	}

	@Override
	public void onClick(final View view) {
		try {
			switch (view.getId()) {
			case R.id.iv_map:
				Bundle bundle1 = new Bundle();
				bundle1.putString("addess", shoot.getSceneAddress());
				AppCore.getInstance().openActivity(BaiduMapActivity.class, bundle1);
				break;
			case R.id.ll_calendar:
				hideKeyboard();
				// The calendar opens only when online purchase is allowed, stock is not zero and
				// the stock query has succeeded; otherwise an error tip or toast says which
				// condition failed.
				if (shoot.getPrePrice().longValue()==0L || shoot.getIntDepositPercent()==0) {
        			mess = "不支持线上购买";
        	         new PopupWindows3(ShootShopActivity.this, ll_buy_now);
        		}else {
        			if (shoot.getStock().intValue()==0) {
    					AppCore.getInstance().openErrorTip(ShootShopActivity.this, "该场景已售罄");
    				}else if (!KUCUNing) {
    					AppCore.getInstance().toast("正在查询库存！");
    				}else{
    					new PopupWindows(ShootShopActivity.this, et_calendar);
    				}
        		}
				break;
			case R.id.ll_phone:
				// The number is taken from the label filled in initView, so the call uses the
				// displayed text.
				final String number = tv_phone.getText().toString();
				alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打商家电话?\n")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								alertDialog.dismiss();
								// ACTION_CALL dials the number directly instead of opening the
								// dialer with it.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								alertDialog.dismiss();
							}
						}).create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			case R.id.ll_add_cart:

				// With no bound mobile number, a dialog offers BangDingTelActivity; nothing is
				// posted until the user binds a number and taps again.
				if (TextUtils.isEmpty( AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) { 
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				     alertDialog.setMessage("是否前往绑定手机号码？");
				     alertDialog.setButton("否", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				             alertDialog.dismiss();
				         }
				     });
				     alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				             alertDialog.dismiss();
				             AppCore.getInstance().openActivity(BangDingTelActivity.class);
				         }
				     });
				     alertDialog.show();
				}else if (shoot.getPrePrice().longValue()==0L || shoot.getIntDepositPercent()==0) {
        			mess = "不支持线上购买";
        	         new PopupWindows3(ShootShopActivity.this, ll_buy_now);
        		}else {
				
					if(date_nums==0){
    					AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
				}else if(!(radiogroup_1.isChecked())&&!(radiogroup_2.isChecked())&&!(radiogroup_3.isChecked())){
    				AppCore.getInstance().openErrorTip(this, "请选择价格");
    			}
    			else {
				// is_new picks shopCar/add or shopCar/update; only the update also carries
				// shopCarNo from the Shoot.
				RequestParams params = new RequestParams("http://shop.example:8080/app/api/" + (is_new ? "shopCar/add" : "shopCar/update"));
				params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				params
						.addQueryStringParameter("productType", CollectType.scene.toString());
				params.addQueryStringParameter("productNo", shoot.getSceneNo());
				params
						.addQueryStringParameter("discount", zekou);
				params.addQueryStringParameter("thisid", System.currentTimeMillis()+"");
				params.addQueryStringParameter("productNum", "1");
				params.addQueryStringParameter("leaseTimeType", checkedLeaseTimeType().toString());
				params.addQueryStringParameter("dayNum", date_nums + "");
				params.addQueryStringParameter("leaseTime", et_calendar.getText().toString());
				if (!is_new) {
					params.addQueryStringParameter("shopCarNo", shoot.getShopCarNo());
				}
				ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse appApiResponse) {
						ShootShopActivity.this.appApiResponse = appApiResponse;
						handler.sendEmptyMessage(1022);
					}
				});
				// The loading dialog is shown after the request is handed off; the 1022 branch
				// hides it.
				AppCore.getInstance().loadDataProgressDialogShow(this);
    			}
        		}

				break;
			case R.id.ll_buy_now:
				if (TextUtils.isEmpty( AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) { 
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				     alertDialog.setMessage("是否前往绑定手机号码？");
				     alertDialog.setButton("否", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				             alertDialog.dismiss();
				         }
				     });
				     alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
				         public void onClick(DialogInterface dialog, int which) {
				             alertDialog.dismiss();
				             AppCore.getInstance().openActivity(BangDingTelActivity.class);
				         }
				     });
				     alertDialog.show();
				}else if (shoot.getPrePrice().longValue()==0L || shoot.getIntDepositPercent()==0) {
        			mess = "不支持线上购买";
        	         new PopupWindows3(ShootShopActivity.this, ll_buy_now);
        		}else {
				if(date_nums==0){
					AppCore.getInstance().openErrorTip(this, "请选择租赁日期");
			} else if(!(radiogroup_1.isChecked())&&!(radiogroup_2.isChecked())&&!(radiogroup_3.isChecked())){
				AppCore.getInstance().openErrorTip(this, "请选择价格");
		}else {
			
			// Same fields as the cart request but without thisid or shopCarNo; the reply goes to
			// 1026, which opens the payment screen.
			RequestParams params2 = new RequestParams("http://shop.example:8080/app/api/order/directBuying");
			params2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			params2
					.addQueryStringParameter("productType", CollectType.scene.toString());
			params2.addQueryStringParameter("productNo", shoot.getSceneNo());
			params2
		.addQueryStringParameter("discount", zekou);

			params2.addQueryStringParameter("productNum", "1");


				params2.addQueryStringParameter("leaseTimeType", checkedLeaseTimeType().toString());
				params2.addQueryStringParameter("dayNum", date_nums + "");
				params2.addQueryStringParameter("leaseTime", et_calendar.getText().toString());
		
			ApiHttpUtils.getInstance().doPost(params2, new ApiHttpUtils.IOAuthCallBack() {

				@Override
				public void getIOAuthCallBack(AppResponse appApiResponse) {
					ShootShopActivity.this.appApiResponse = appApiResponse;
					handler.sendEmptyMessage(1026);
				}
			});
			AppCore.getInstance().loadDataProgressDialogShow(this);
		}
		}
				break;
			case R.id.tv_show_text:
				hideKeyboard();
				new PopupWindows2(ShootShopActivity.this, tv_show_text);
				break;
			case R.id.iv_shootsho_info:
				Bundle bundle = new Bundle();
				// shop stays null until the 1029 branch succeeds, so an earlier tap passes null
				// under the key yanyuan.
				bundle.putSerializable("yanyuan", shop);
				AppCore.getInstance().openActivity(ChangJingShopActivity.class, bundle);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}

	// 日历
		public class PopupWindows extends PopupWindow {
			private CalendarPickerView calendar;

			/**
			 * Shows a full-screen, focusable date picker over parent in multiple-selection mode.
			 * It runs from tomorrow to one year ahead, passes noStockDateList to init and
			 * preselects selectedDateList. Its confirm button is the only place that rebuilds the
			 * selection from the picker.
			 */
			@SuppressLint("SimpleDateFormat")
			public PopupWindows(final Context mContext, final View parent) {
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

				Calendar nextYear = Calendar.getInstance();
				nextYear.add(Calendar.YEAR, 1);
				
				Calendar lastYear = Calendar.getInstance();
				lastYear.add(Calendar.YEAR, -1);
				
			    // Tomorrow is today plus one calendar day, so today cannot be picked, in line with
			    // initView dropping dates before the current instant.
			    Date tomorrow_date = new Date();
			    Calendar tomorrow_calendar = new GregorianCalendar();
			    tomorrow_calendar.setTime(tomorrow_date);
			    tomorrow_calendar.add(Calendar.DATE, 1);
			    tomorrow_date = tomorrow_calendar.getTime();
			    
				calendar.init(tomorrow_date, nextYear.getTime(),noStockDateList)
				.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
				.withSelectedDates(selectedDateList);

				popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Every derived display is cleared first, so after confirming, the labels
						// describe only the newly picked dates.
						try {
						String date_text = "";
						date_nums = 0;
						et_calendar.setText(date_text);
						cart_price.setText("0元");
						tv_days.setText("0天");
						selectedDateList.clear();
						 // selectedDateList takes the picker's dates in the order returned;
						 // date_text and date_nums are built from that same list, so the count
						 // always equals the number of joined dates.
						 selectedDateList.addAll(calendar.getSelectedDates());
						for (Date d : selectedDateList) {
							date_text += format.format(d) + ",";
							date_nums++;
						}
						
						
						// With dates picked, the cart, pay-for-another and buy controls get their
						// enabled icons and colours, view_1 and view_2 are hidden, and the
						// discount endpoint is asked for the rate at this day count.
						if (selectedDateList.size()>0) {
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
							
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
										ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
										ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
							
							
							view_1.setVisibility(View.GONE);
							view_2.setVisibility(View.GONE);
							
							RequestParams params = new RequestParams("http://shop.example:8080/app/api/equipment/discount");
					params.addQueryStringParameter("dayNum",date_nums+"");
					params.addQueryStringParameter("status","1");
					x.http().post(params, new CommonCallback<String>() {

						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String arg0) {
							
							// Parses the reply by position: the text after the first comma, split
							// at colons, second part, with the closing brace removed. For a body
							// like {"a":0,"b":90} that gives 90, so a full-day price of 300 is
							// relabelled 300 × 90 / 100 = 270.00 per day, and zekou keeps 90 for
							// later requests.
							String[] data=arg0.split(",");
							
							String[] erdata=data[1].split(":");

							zekou=Integer.parseInt(erdata[1].replace("}",""))+"";
							
							String dd = shoot.getPrice().toString();
							BigDecimal qq = new BigDecimal(dd);
							
							int tt = Integer.parseInt(zekou);
														
							BigDecimal bigDecimal = qq.multiply(new BigDecimal(tt)).divide(new BigDecimal(100), 2, 4);
							
							radiogroup_3.setText(bigDecimal.toString()+"/天");
						}

					});
						}else {
							// With no dates, the disabled icons and plain background colours come
							// back, the dividers are shown, and zekou returns to 100, so the
							// full-day label shows the undiscounted price at two decimals.
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche_n));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
							
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
							
							
							view_1.setVisibility(View.VISIBLE);
							view_2.setVisibility(View.VISIBLE);
							zekou="100";
							
							
							String dd = shoot.getPrice().toString();
							BigDecimal qq = new BigDecimal(dd);
							
							int tt = Integer.parseInt(zekou);
														
							BigDecimal bigDecimal = qq.multiply(new BigDecimal(tt)).divide(new BigDecimal(100), 2, 4);
							
							radiogroup_3.setText(bigDecimal.toString()+"/天");
						}
						// Cuts off the trailing comma left by the join loop.
						if (date_text.length() > 0) {
							et_calendar.setText(date_text.substring(0, date_text.length() - 1));
						}
						tv_days.setText(date_nums + "天");
						// cart_price is the checked tier's price times date_nums; it does not
						// apply zekou.
						if (radiogroup_1.isChecked()) {
							cart_price.setText(shoot.getHourPrice().multiply(new BigDecimal(date_nums)) + "元");
						}else if (radiogroup_2.isChecked()) {
							cart_price.setText(shoot.getHalfPrice().multiply(new BigDecimal(date_nums)) + "元");
						}else if (radiogroup_3.isChecked()) {
							cart_price.setText(shoot.getPrice().multiply(new BigDecimal(date_nums)) + "元");
						}
						// Final icon state: no dates always means the disabled icons. With dates,
						// the enabled icons and hidden dividers are set again only when a price
						// button is checked.
						if (date_nums<=0) {
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_dibu_gouwuche_n));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
							view_1.setVisibility(View.VISIBLE);
							view_2.setVisibility(View.VISIBLE);
						}else if (radiogroup_1.isChecked() || radiogroup_2.isChecked() || radiogroup_3.isChecked()) {
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
							view_1.setVisibility(View.GONE);
							view_2.setVisibility(View.GONE);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissal sits after the try, so the popup closes even if a step above
						// throws.
						PopupWindows.this.dismiss();
					}
				});
			}

		}
		public class PopupWindows2 extends PopupWindow {
			/**
			 * Shows the scene detail web page full-screen with JavaScript on, keyed by the scene
			 * number. Links open inside the same WebView because shouldOverrideUrlLoading loads
			 * them itself and returns true. Both the confirm button and the left header button
			 * only dismiss the popup.
			 */
			@SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
			@SuppressWarnings("deprecation")
			public PopupWindows2(final Context mContext, final View parent) {
				View view = View.inflate(mContext, R.layout.view_webview, null);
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
				Button btn_left = (Button) view.findViewById(R.id.btn_left);
				TextView app_title_context=(TextView) view.findViewById(R.id.app_title_context);
				app_title_context.setText("场景详情");
				WebView webview = (WebView) view.findViewById(R.id.webview);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebViewClient(new WebViewClient() {

			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            view.loadUrl(url);
			            return true;
			        }
			    });
			    webview.loadUrl("http://shop.example:8080/app/wap/sceneDetail?sceneNo=" + shoot.getSceneNo());
			    
				popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						
						PopupWindows2.this.dismiss();
					}
				});
				btn_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						PopupWindows2.this.dismiss();
					}
				});
			}

		}
		public class PopupWindows3 extends PopupWindow {
			/**
			 * Shows the current mess text and the scene's phone number full-screen over parent.
			 * Tapping the number asks for confirmation and then dials it with ACTION_CALL; the
			 * confirm button only dismisses the popup. Callers must set mess before constructing
			 * this popup, because it is read here only once.
			 */
			@SuppressLint("SimpleDateFormat")
			@SuppressWarnings("deprecation")
			public PopupWindows3(final Context mContext, final View parent) {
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
				
				TextView tv_mess=(TextView) view.findViewById(R.id.tv_mess);
				tv_mess.setText(mess);
				TextView tv_phone=(TextView) view.findViewById(R.id.tv_phone);
				tv_phone.setText(shoot.getTelephone());
				
				// Read back after setText, so the number dialed is the telephone as displayed.
				final String number = tv_phone.getText().toString();
				
				tv_phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reuses the activity's alertDialog field, replacing the reference to any
						// earlier dialog.
						alertDialog = new AlertDialog.Builder(ShootShopActivity.this).setMessage("\n确定要拨打商家电话?\n")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										alertDialog.dismiss();
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
										startActivity(intent);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										alertDialog.dismiss();
									}
								}).create();
						alertDialog.setCancelable(false);
						alertDialog.show();
						
					}
				});
				
				popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(final View v) {
						PopupWindows3.this.dismiss();
						}
				});
				
			}

		}
}
