/*
 * Shows a list of rental equipment items passed in through the launching intent. The user can
 * change each item's quantity and, through a calendar popup, the lease dates, and the screen keeps
 * a running item count and price total. A discount table fetched from the shop maps day-count
 * thresholds to a percentage, and confirming the calendar applies that percentage to the items.
 * Each bottom action turns the list into a JSON array string: adding to the cart deletes the
 * listed cart entries and re-adds them once the delete succeeds, buying now posts a direct order
 * and opens the payment screen, and ll_buy_daifu hands the data to DaiFuActivity. Network results
 * come back as numbered handler messages that apiMessage dispatches on.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppStockListResponse;
import com.belriria.yingbao.bean.Cart;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.AutoScaleTextView;
import com.belriria.yingbao.widget.PullToRefreshListView;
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
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The injected views below are the bottom action bar, the totals display, the lease-day display
 * and the item list; initList and the calendar popup recolour and show or hide the bar views
 * together to mark the actions as available or not.
 */
@ContentView(R.layout.activity_cart_optional_packages)
public class CartOptionalPackagesActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.img_shopcar)
   private ImageView imv_shopcar;
	@ViewInject(R.id.imv_zuling)
   private ImageView imv_zulin;
	@ViewInject(R.id.imv_daigou)
   private ImageView imv_daifu;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	@ViewInject(R.id.cart_price)
	private TextView cart_price;
	@ViewInject(R.id.et_calendar)
    private TextView et_calendar;
	@ViewInject(R.id.ll_add_cart)
   private RelativeLayout ll_add_cart;
	@ViewInject(R.id.ll_buy_daifu)
   private LinearLayout ll_buy_daifu;
	@ViewInject(R.id.ll_buy_now)
    private LinearLayout ll_buy_now;
	@ViewInject(R.id.cart_num)
   private AutoScaleTextView cart_num;
	@ViewInject(R.id.ll_calendar)
    private LinearLayout ll_calendar;
	@ViewInject(R.id.ll_listview_loading)
    private LinearLayout ll_listview_loading;
	@ViewInject(R.id.listview)
    private PullToRefreshListView listview;
    @ViewInject(R.id.tv_days)
    private TextView tv_days;
    @ViewInject(R.id.iv_rili)
    private ImageView iv_rili;
    private ListViewAdapter adapter;
    /**
     * Number of lease days for the whole screen. It is taken from the first item at setup,
     * recounted from the calendar selection, and passed to DaiFuActivity as "days".
     */
    private  int date_nums;
    /**
     * Items received from the intent extra "object". They are mutated in place by the quantity
     * buttons and the calendar, and the request builders read them, so the JSON sent always
     * reflects the on-screen edits.
     */
    private List<Object> list;
    /**
     * Day-count thresholds split from the shop's dayList string. zhekoulist holds the matching
     * discount value at the same index.
     */
    private String[] zhekouqujian;
    private List<KeyValue> zhekoulist=new ArrayList<KeyValue>();
    private AlertDialog alertDialog;
    /**
     * Running totals: the item count shown in cart_num and the price shown in cart_price. Both are
     * built in initList and then adjusted by the plus/minus buttons and the calendar confirmation.
     */
    private int total_nums = 0;
    private BigDecimal total_prices = new BigDecimal(0);
    /**
     * Set only by the 1029 response; PopupWindows2 reads its telephone, so that response must have
     * arrived before an error popup opens.
     */
    private Shop shop;
    
    /**
     * Discount as a percentage, where 100 means full price (a factor of 1). The calendar
     * confirmation sets it, and it is passed to DaiFuActivity.
     */
    public static  double zekou=100;
    private List<Date>  selectedDateList = new ArrayList<Date>();// 增加批量订单的日期选择
    /**
     * Dates the calendar greys out as unselectable. It is filled from the stock response, and each
     * of those dates is also removed from selectedDateList.
     */
    private List<Date> noStockDateList = new ArrayList<Date>();
    
    /**
     * Parses and formats lease dates as yyyy-MM-dd. The lease-time strings are comma-joined lists
     * in this format.
     */
    @SuppressLint("SimpleDateFormat")
	private  SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
    /**
     * Kept apart from appApiResponse so the stock-count result is not overwritten by the cart or
     * order calls that report through that field.
     */
    protected AppResponse appApiResponse2;
	private Context context = this;
	/**
	 * Server message shown by PopupWindows2 when adding to the cart or ordering fails.
	 */
	private String mess = "";
    
	 /**
	    *  主要的点击事件
	    * @param v
	    */
   @Event({R.id.ll_calendar,R.id.ll_add_cart,R.id.ll_buy_now})
   public void mainChangeClick(View v) {
   	// Handles the same three views as onClick below, but opens the calendar without first checking
   	// that the shop discounts have loaded.
   	switch (v.getId()) {
   	
   		case R.id.ll_calendar:
   			hideKeyboard();
			new PopupWindows(this, et_calendar);
   			break;
   		case R.id.ll_add_cart:
   			// Both actions need at least one unit across all items; total_nums is the sum of the
   			// item quantities.
   			if(total_nums<=0){
   				AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
   				return;
   			}
   			// Adding to the cart works as a replace: the listed cart entries are deleted first,
   			// and the 1028 result then re-adds the list.
   			delete_equipment_cart();
   			break;
   		case R.id.ll_buy_now:
   			if(total_nums<=0){
   				AppCore.getInstance().openErrorTip(this, "购物车为空，请添加商品数量。");
   				return;
   			}
   			add_equipment_order();
   			
   			break;
   	}
   }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		// initList must run before getShopZhekou, because the discount request reads the shop
		// number from the first element of list.
		initList();
		getShopZhekou();
		listview.setVisibility(View.VISIBLE);
		ll_listview_loading.setVisibility(View.GONE);
		
		// Starts the daifu flow locally, with no request from this screen. The item JSON, lease
		// data and discount are packed into the intent for DaiFuActivity, which posts to the given
		// url.
		ll_buy_daifu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(total_nums<=0){
					AppCore.getInstance().openErrorTip(CartOptionalPackagesActivity.this, "请添加商品数量。");
					return;
				}
				StringBuilder addShopCarStringStr = new StringBuilder();
				addShopCarStringStr.append("[");
				addShopCarStringStr.append(addShopCarStringDF(list));
				// Each serialized object ends with "},", so dropping the last character removes
				// the trailing comma before the closing bracket. With no positive-quantity item
				// the string is just "[", and the result becomes "]".
				String addShopCarString = addShopCarStringStr
						.toString()
						.substring(
								0,
								addShopCarStringStr.toString()
										.length() - 1)
						+ "]";
				Intent intent = new Intent(CartOptionalPackagesActivity.this,DaiFuActivity.class);
			    intent.putExtra("days", date_nums);
			    // The first item's lease time stands for the whole list, because the calendar
			    // writes the same leaseTime into every item it updates.
			    intent.putExtra("lest", ((ShopCarEquipmentDTO) list.get(0)).getLeaseTime());
			    intent.putExtra("zekou", zekou);
			    intent.putExtra("piliangdandian", true);
			    intent.putExtra("url", "order/equipmentDirectBuyingDF");
			    intent.putExtra("equipmentDirectBuyingString", addShopCarString);
			    // Builds a comma-separated list of quoted cart numbers, such as "A1","B2" for two
			    // items.
			    StringBuilder stringBuildershop = new StringBuilder();
			    for(int i=0;i<list.size();i++){
			    	if(i==0){
			    		stringBuildershop.append("\"");
			    		stringBuildershop.append(((ShopCarEquipmentDTO) list.get(i)).getShopCarNo());
			    		stringBuildershop.append("\"");
			    	}else{
			    		stringBuildershop.append(",");
			    		stringBuildershop.append("\"");
			    		stringBuildershop.append(((ShopCarEquipmentDTO) list.get(i)).getShopCarNo());
			    		stringBuildershop.append("\"");
			    	}
			    }
			    intent.putExtra("shopCarNoString",stringBuildershop.toString());
				AppCore.getInstance().openActivity(intent);
			}
		});
	}
  
	protected void initHead() {
		setTitle(R.string.optional_packages);
		setleftBtn();
	}
	protected void initView(){
		ll_calendar.setOnClickListener(this);
		ll_add_cart.setOnClickListener(this);
		ll_buy_now.setOnClickListener(this);
		
	}
	/**
	 * Fetches the shop's discount tiers for the first item's shop number. Cancellation and errors
	 * are ignored, which leaves is_zhekou false, and onClick then refuses to open the calendar.
	 */
	private void getShopZhekou() {
		RequestParams params = new RequestParams("http://api.rental.example:8080/rental/api/equipment/discountAll");
		params.addQueryStringParameter("shopNo", ((ShopCarEquipmentDTO) list.get(0)).getShopNo());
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
				try {
					System.out.println(arg0);
					// The flag is set before parsing, so a malformed body still marks the
					// discounts as loaded, with zhekouqujian left null and no tier applied.
					is_zhekou = true;
					JSONObject json =new JSONObject(arg0).getJSONObject("data");
					ddDiscountAll = json.getJSONObject("ddDiscountAll");
					tcDiscountAll = json.getJSONObject("tcDiscountAll");
					try {
						// dayList is a comma-separated list of day thresholds. discountMap is
						// keyed by the same strings, and each value is a discount percentage.
						String s = tcDiscountAll.getString("dayList");
						if(!TextUtils.isEmpty(s)){
							zhekouqujian=s.split(",");
							JSONObject keyvalue=tcDiscountAll.getJSONObject("discountMap");
							if(!TextUtils.isEmpty(keyvalue.toString())){
								// zhekoulist stays index-aligned with zhekouqujian only while
								// every threshold has a map entry. A missing key throws and stops
								// the loop at that index.
								for (int i = 0; i <zhekouqujian.length; i++) {
									KeyValue keyValue2=new KeyValue(zhekouqujian[i], keyvalue.getString(zhekouqujian[i]));
									zhekoulist.add(keyValue2);
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Discount state filled by getShopZhekou. Only tcDiscountAll's tiers are read here.
	 */
	private boolean is_zhekou = false;
	private JSONObject ddDiscountAll = new JSONObject();
	private JSONObject tcDiscountAll = new JSONObject();
	/**
	 * Builds the screen from the intent's item list. Any exception during setup shows the generic
	 * app_exception tip.
	 */
	private void initList() {
		try{
			list = (List<Object>) getIntent().getSerializableExtra("object");
			// The first item supplies the lease time, day count and shop number used for the whole
			// screen.
			et_calendar.setText(((ShopCarEquipmentDTO) list.get(0)).getLeaseTime());
			ShopCarEquipmentDTO shopCarEquipmentDTO=(ShopCarEquipmentDTO) list.get(0);
			String s=shopCarEquipmentDTO.getLeaseTime();
			s.split(",");
			new Date();
			imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
			imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
			imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
			ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
			ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
			ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
			// The calendar row and the two overlay views start hidden, and the action bar starts
			// in its enabled colours.
			ll_calendar.setVisibility(View.GONE);
			view_1.setVisibility(View.GONE);
			view_2.setVisibility(View.GONE);
			date_nums = ((ShopCarEquipmentDTO) list.get(0)).getDayNum();
			tv_days.setText(date_nums + "天");
			getShopData(((ShopCarEquipmentDTO) list.get(0)).getShopNo());
    	
    		// Each item adds price × quantity × days × discount/100. For example, price 50,
    		// quantity 2, 3 days and discount "80" give 50×2×3×0.8 = 240. The BigDecimal is built
    		// from a double, so the display shows its double value.
    		for (Object o : list) {
    			ShopCarEquipmentDTO eq = (ShopCarEquipmentDTO) o;
    			total_nums += eq.getProductNum();
            	total_prices = total_prices.add(eq.getPrice().multiply(new BigDecimal(eq.getProductNum()).multiply( new BigDecimal(eq.getDayNum()).multiply(new BigDecimal(Double.parseDouble(eq.getDiscount())/100)))));
    		}
    		// 恢复已选的租赁日期（只保留今天之后的日期）
        	 String[] riqi=((ShopCarEquipmentDTO) list.get(0)).getLeaseTime().split(",");
        	    
     		StringBuffer stringBuffer = new StringBuffer();
     		Date date = new Date();
     		for (int i = 0; i < riqi.length; i++) {
				// A date parses to midnight, so today's date compares as earlier than now and is
				// dropped; only strictly later dates stay selected.
				if(format.parse(riqi[i]).compareTo(date)>0){
					selectedDateList.add(format.parse(riqi[i]));
					stringBuffer.append(riqi[i]);
					stringBuffer.append(",");
				}
			}
    		cart_num.setVisibility(View.VISIBLE);
    		cart_num.setText(total_nums+"");
    		cart_price.setText(total_prices.doubleValue()+"元");
    		
    		// Row binder that uses a PackageHolder cached in the view tag, so recycled rows skip
    		// the findViewById calls.
    		adapter = new ListViewAdapter(list, new InitAdapterView() {

				@Override
				public View init(View convertView, Object object, final int position) {
					
					final ShopCarEquipmentDTO equipment = (ShopCarEquipmentDTO) adapter.getItem(position);
					
					PackageHolder holder=null;
					
					if(convertView==null){
						convertView=LayoutInflater.from(CartOptionalPackagesActivity.this).inflate(R.layout.single_equipments_list_item, null);
						holder=new PackageHolder();
						holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
						holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
						holder.iv_reduction = (ImageView) convertView.findViewById(R.id.iv_reduction);
						holder.iv_plus = (ImageView) convertView.findViewById(R.id.iv_plus);
						holder.tv_digital = (TextView) convertView.findViewById(R.id.tv_digital);
						holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
						holder.tv_lease_time = (TextView) convertView.findViewById(R.id.tv_lease_time);
						holder.tv_zhekou = (TextView) convertView.findViewById(R.id.tv_zhekou);
						holder.tv_daifu_name =  (TextView) convertView.findViewById(R.id.tv_daifu_name);
						holder.tv_daifu_shouji = (TextView) convertView.findViewById(R.id.tv_daifu_shouji);
						holder.ll_single_daifu = (LinearLayout) convertView.findViewById(R.id.ll_single_daifu);
						
						convertView.setTag(holder);
					}else{
						holder=(PackageHolder) convertView.getTag();
					}
					
					if(holder!=null){
						ImageLoaderUtils.getInstance().display(holder.iv_image,equipment.getImgpath(),R.drawable.default_img);
						System.out.println(equipment.getDiscountstatus());
						holder.tv_name.setText(equipment.getName());
						// Status "1" shows the discounted daily price and a tenths label. For
						// example, price 100 and discount "80" show 80.0元/天 and 8.0折.
						if(equipment.getDiscountstatus().equals("1")){
							holder.tv_price.setText(equipment.getPrice().multiply(new BigDecimal(Double.parseDouble(equipment.getDiscount())/100)).doubleValue()+"元/天");
							holder.tv_zhekou.setVisibility(View.VISIBLE);
							holder.tv_zhekou.setText(Integer.parseInt(equipment.getDiscount())/10.0+"折");
						}else{
							holder.tv_price.setText(equipment.getPrice()+"元/天");
							holder.tv_zhekou.setVisibility(View.GONE);
						}
						
						// The payer name and phone row appears only when the item carries a payer
						// number.
						if (TextUtils.isEmpty(equipment.getDaifuno())) {
							holder.ll_single_daifu.setVisibility(View.GONE);
						}else{
							holder.ll_single_daifu.setVisibility(View.VISIBLE);
							holder.tv_daifu_name.setText("代付人："+equipment.getDaifuname());
							holder.tv_daifu_shouji.setText("代付人手机："+equipment.getDaifuno());
						}
					
						holder.tv_digital.setText(equipment.getProductNum()+"");
						holder.tv_lease_time.setText(equipment.getLeaseTime());
						holder.tv_lease_time.setVisibility(View.VISIBLE);
						
						final PackageHolder holder2 = holder;
						
						// The minus and plus handlers read the current count from the row's text,
						// not from the item, and keep total_nums, total_prices and the item's
						// productNum in step.
						holder.iv_reduction.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int digital=Integer.parseInt(holder2.tv_digital.getText().toString());
								// The count never goes below zero. At zero the tap is ignored, so
								// the totals are not reduced twice.
								if(digital==0){
									return;
								}else{
									holder2.tv_digital.setText((digital-1)+"");
									total_nums--;
									if(equipment.getDiscountstatus().equals("1")){
										double tt=Integer.parseInt(equipment.getDiscount())/100.0;
										BigDecimal bigDecimal=new BigDecimal(tt);
										// Removes one unit's cost for the item's day count. With
										// status "1" the discount percentage is applied; otherwise
										// the plain price is used. For example, price 100,
										// discount 80 and 3 days subtract 240.
										total_prices = total_prices.subtract(equipment.getPrice().multiply(bigDecimal).multiply(new BigDecimal(equipment.getDayNum())));
									}else{
										total_prices = total_prices.subtract(equipment.getPrice().multiply(new BigDecimal(equipment.getDayNum())));
									}
									cart_num.setText(total_nums+"");
									cart_price.setText(total_prices.doubleValue()+"元");
									//购物车为空
								if(total_nums == 0){
									cart_num.setVisibility(View.INVISIBLE);
									ll_add_cart.setBackgroundResource(R.color.text_color2);
									ll_buy_now.setBackgroundResource(R.color.text_color);
								}
								
								// Writes the new count back to the item. The JSON builders skip
								// items whose productNum reaches zero, so those items drop out of
								// every request.
								int num = ((ShopCarEquipmentDTO) list.get(position)).getProductNum();
								((ShopCarEquipmentDTO) list.get(position)).setProductNum(num-1);
								}
							}
						});
						
						holder.iv_plus.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int digital = Integer.parseInt(holder2.tv_digital.getText().toString());
								// The count cannot exceed the item's stock value; at that limit a
								// stock-shortage tip is shown instead.
								if(digital>=equipment.getStock()){
									AppCore.getInstance().openErrorTip(context, "库存不足");
									return;
								}else{
									holder2.tv_digital.setText((digital+1)+"");
									total_nums ++;
									cart_num.setText(total_nums+"");
									if(equipment.getDiscountstatus().equals("1")){
										double tt=Integer.parseInt(equipment.getDiscount())/100.0;
										BigDecimal bigDecimal=new BigDecimal(tt);
										total_prices = total_prices.add(equipment.getPrice().multiply(bigDecimal).multiply(new BigDecimal(equipment.getDayNum())));
									}else{
										total_prices = total_prices.add(equipment.getPrice().multiply(new BigDecimal(equipment.getDayNum())));
									}
									cart_price.setText(total_prices.doubleValue()+"元");
									cart_num.setVisibility(View.VISIBLE);
									// Mirrors the minus handler: the item's productNum is raised
									// so the serialized request matches the displayed count.
									int num = ((ShopCarEquipmentDTO) list.get(position)).getProductNum();
									((ShopCarEquipmentDTO) list.get(position)).setProductNum(num+1);
								}
							}
						});
					}
					return convertView;
				}
			});
    		listview.setAdapter(adapter);
    		
    		listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表带有下拉刷新头部，位置需减一
					ShopCarEquipmentDTO d = (ShopCarEquipmentDTO) list.get(position-1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", d);
					AppCore.getInstance().openActivity(CarMovieSingle.class,
							bundle);
				}
			});
		}catch(Exception e){
			// Any failure in the setup above, such as a missing extra or a bad cast, shows the
			// generic error tip instead of crashing the screen.
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
		}
	}
	private void getList() {
		
	}
	
    /**
     * 删除购物车中当前列表的商品，成功后重新添加
    */
    private void delete_equipment_cart() {
    	// Does nothing but prompt for login when the current member has no token.
    	if(!TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
	    	final  StringBuilder stringBuilder = new StringBuilder();
			
			// Produces the same quoted, comma-separated cart-number list as the daifu button, such
			// as "A1","B2".
			for (int i = 0;i<list.size();i++) {
				if(TextUtils.isEmpty(stringBuilder)){
					stringBuilder.append("\"");
					stringBuilder.append(((ShopCarEquipmentDTO) list.get(i)).getShopCarNo());
					stringBuilder.append("\"");
				}else{
					stringBuilder.append(",");
					stringBuilder.append("\"");
					stringBuilder.append(((ShopCarEquipmentDTO) list.get(i)).getShopCarNo());
					stringBuilder.append("\"");
				}
			}
			// limit and start are fixed paging values sent with the delete request.
			RequestParams params = new RequestParams("http://api.rental.example:8080/rental/api/shopCar/deleteList");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("limit", "10");
			params.addQueryStringParameter("start", "0");
			params.addQueryStringParameter("shopCarNoString", stringBuilder.toString());
			
			ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
				
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse=appResponse;
					 // The 1028 message routes the result to apiMessage, which triggers
					 // add_equipment_cart on success.
					 handler.sendEmptyMessage(1028);
				}
			});
			// The progress dialog is hidden again in the matching apiMessage case.
			AppCore.getInstance().submitProgressDialogShow(this);
    	}else{
    		AppCore.getInstance().toast("请登录");
    	}
	}
    
    /**
     * 把列表中的商品添加到购物车
     */
    private void add_equipment_cart() {	
    	// Called only after the delete succeeds. It posts the whole list in the request body, and
    	// its result arrives as message 1022.
    	if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
    		AppCore.getInstance().toast("请登录");
    	}else{
    		RequestParams params = new RequestParams("http://api.rental.example:8080/rental/api/shopCar/addarr");
    		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
    		// The same bracket-and-trim wrapping as the daifu string: "[" plus the objects, minus
    		// the trailing comma, plus "]".
    		String addShopCarString = "[" + addShopCarString(list);
    		addShopCarString = addShopCarString.substring(0,
    				addShopCarString.length() - 1) + "]";
    		System.out.println(addShopCarString);
    		params.addBodyParameter("addShopCarString", addShopCarString);
    		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
    			
    			@Override
    			public void getIOAuthCallBack(AppResponse appResponse) {
    				appApiResponse=appResponse;
    				 handler.sendEmptyMessage(1022);
    			}
    		});
    		AppCore.getInstance().submitProgressDialogShow(this);
    	}
	}
    
    private void openSingleEqiup(ShopCarEquipmentDTO d) {
    	
    }
    /**
     * 直接购买
     */
    private void add_equipment_order() {	
    	// Posts the list as a direct order. The 1026 result opens the payment screen or shows the
    	// error popup.
    	if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
    		AppCore.getInstance().toast("请登录");
    	}else{
    		RequestParams params = new RequestParams("http://api.rental.example:8080/rental/api/order/equipmentDirectBuying");
    		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
    		String addShopCarString = "[" + addShopCarString(list);
    		addShopCarString = addShopCarString.substring(0,
    				addShopCarString.length() - 1) + "]";
    		params.addBodyParameter("equipmentDirectBuyingString", addShopCarString);
    		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
    			
    			@Override
    			public void getIOAuthCallBack(AppResponse appResponse) {
    				appApiResponse=appResponse;
    				 handler.sendEmptyMessage(1026);
    			}
    		});
    		AppCore.getInstance().submitProgressDialogShow(this);
    	}
	}
    
    
    
    
    /**
     * Serializes every item with productNum > 0 as a JSON object in which all values are quoted
     * strings. Each object ends with "},", and callers add the brackets and drop the last comma. A
     * null list gives an empty string.
     */
    private String  addShopCarString(List<Object> shopCarList) {
   		if (shopCarList != null) {
   			StringBuilder addShopCarString = new StringBuilder();
   			for (Object o : shopCarList) {
   				ShopCarEquipmentDTO e = (ShopCarEquipmentDTO) o;
   				// 只添加商品数量大于0的商品数量
   				if (e.getProductNum() > 0) {
   					addShopCarString.append("{");
   					addShopCarString.append("\"productType\":");
   					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
   					addShopCarString.append("\"productNo\":");
   					addShopCarString.append("\"").append(e.getEquipmentNo()).append("\",");
   					addShopCarString.append("\"productNum\":");
   					addShopCarString.append("\"").append(e.getProductNum()).append("\",");
   					addShopCarString.append("\"discount\":");
   					addShopCarString.append("\"").append(e.getDiscount()).append("\",");
   					addShopCarString.append("\"unit\":");
   					addShopCarString.append("\"").append("天").append("\",");
   					addShopCarString.append("\"leaseTimeType\":");
   					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
   					addShopCarString.append("\"thisid\":");
   					addShopCarString.append("\"").append(e.getThisid()).append("\",");
   					addShopCarString.append("\"discountstatus\":");
   					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\",");
   					// With no menu id, or a menu id other than 636, the item's own dayNum and
   					// leaseTime are sent.
   					if (e.getMenuId()==null) {
						addShopCarString.append("\"dayNum\":");
						addShopCarString.append("\"").append(e.getDayNum()).append("\",");
						addShopCarString.append("\"leaseTime\":");
						addShopCarString.append("\"").append(e.getLeaseTime()).append("\"");
					}else if (e.getMenuId()==636) {
						// Menu id 636 always sends one day, leased for tomorrow, plus a menuid
						// field, whatever dates the item holds.
						addShopCarString.append("\"dayNum\":");
						addShopCarString.append("\"").append(1).append("\",");
						addShopCarString.append("\"leaseTime\":");
						Date date = new Date();
						// Uses the shared AppCore.calendar instance; it is reset to now before one
						// day is added.
						AppCore.calendar.setTime(date);
						AppCore.calendar.add(Calendar.DATE, 1);
						date = AppCore.calendar.getTime();
						addShopCarString.append("\"").append(format.format(date)).append("\",");
						addShopCarString.append("\"menuid\":");
						addShopCarString.append("\"").append(636).append("\"");
					}else {
						addShopCarString.append("\"dayNum\":");
						addShopCarString.append("\"").append(e.getDayNum()).append("\",");
						addShopCarString.append("\"leaseTime\":");
						addShopCarString.append("\"").append(e.getLeaseTime()).append("\"");
					}
   					addShopCarString.append("},");
   				}
   			}
   			
   			return addShopCarString.toString();
   		}
   		return "";
   	}
    
    
    /**
     * Same serialization as addShopCarString, with an extra buymobileno field whose value is the
     * literal text null. This string is the one handed to DaiFuActivity.
     */
    private String  addShopCarStringDF(List<Object> shopCarList) {
		if (shopCarList != null) {
			StringBuilder addShopCarString = new StringBuilder();
			for (Object o : shopCarList) {
				ShopCarEquipmentDTO e = (ShopCarEquipmentDTO) o;
				// 只添加商品数量大于0的商品数量
				if (e.getProductNum() > 0) {
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEquipmentNo()).append("\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getProductNum()).append("\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(e.getDiscount()).append("\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append("天").append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"").append(e.getThisid()).append("\",");
					addShopCarString.append("\"buymobileno\":");
					addShopCarString.append("\"").append("null").append("\",");
					addShopCarString.append("\"discountstatus\":");
					addShopCarString.append("\"").append(e.getDiscountstatus()).append("\",");
					if (e.getMenuId()==null) {
						addShopCarString.append("\"dayNum\":");
						addShopCarString.append("\"").append(e.getDayNum()).append("\",");
						addShopCarString.append("\"leaseTime\":");
						addShopCarString.append("\"").append(e.getLeaseTime()).append("\"");
					}else if (e.getMenuId()==636) {
						addShopCarString.append("\"dayNum\":");
						addShopCarString.append("\"").append(1).append("\",");
						addShopCarString.append("\"leaseTime\":");
						Date date = new Date();
						AppCore.calendar.setTime(date);
						AppCore.calendar.add(Calendar.DATE, 1);
						date = AppCore.calendar.getTime();
						addShopCarString.append("\"").append(format.format(date)).append("\",");
						addShopCarString.append("\"menuid\":");
						addShopCarString.append("\"").append(636).append("\"");
					}else {
						addShopCarString.append("\"dayNum\":");
						addShopCarString.append("\"").append(e.getDayNum()).append("\",");
						addShopCarString.append("\"leaseTime\":");
						addShopCarString.append("\"").append(e.getLeaseTime()).append("\"");
					}
					addShopCarString.append("},");
				}
			}
			return addShopCarString.toString();
		}
		return "";
	}
    
    
    /**
     * Dispatches network results by message code. Status "1" means success and "2" logs the
     * session out; any other status shows the server message. An exception in any case shows the
     * generic error tip.
     */
    @Override
    protected void apiMessage(int what) {
    	 try {
             switch (what) {
             // 删除购物车商品的结果
             case  1028:
            	 AppCore.getInstance().progressDialogHide();
            	 // The delete result: on success the list is re-added to the cart, completing the
            	 // replace started by the ll_add_cart action.
            	 if (appApiResponse.getStatus().equals("1")) {
            		 add_equipment_cart();
         		}else if (appApiResponse.getStatus().equals("2")) {
         			appSessionErrorLogout(this);
         		}else{
         			 AppCore.getInstance().toast(appApiResponse.getMsg());
         		}
            	 break;
             // 添加到购物车的结果
             case  1022:
            	 AppCore.getInstance().progressDialogHide();
            	 // On success the screen closes. On failure the message is kept in mess for
            	 // PopupWindows2, which also shows the shop's phone number.
            	 if (appApiResponse.getStatus().equals("1")) {
          			AppCore.getInstance().openSuccessTip(this,
          					"修改购物车成功!");
            		 finish();
          		}else if (appApiResponse.getStatus().equals("2")) {
          			appSessionErrorLogout(this);
          		}else{
          			mess = appApiResponse.getMsg();
          			new PopupWindows2(this, ll_add_cart);
          		}
            	 break;
             // 店铺信息
             case 1029:
            	 AppCore.getInstance().progressDialogHide();
            	 if (appApiResponse.getStatus().equals("1")) {
            		 // Stores the shop details; PopupWindows2 reads the phone number from it.
            		 shop = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Shop.class);
            	 }else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				}else{
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}
            	 break;
             // 库存查询结果
             case 1033:
            	 AppCore.getInstance().progressDialogHide();
            	 // Reads appApiResponse2, the field the stock-count call writes, not
            	 // appApiResponse.
            	 if (appApiResponse2.getStatus().equals("1")) {
            		 List<AppStockListResponse> retList = (List<AppStockListResponse>) GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(), new TypeToken<List<AppStockListResponse>>(){}.getType());
            		// 整理日历上无库存的日期
            		 noStockDateList.clear();
            		// 整理日历上的已选日期
            		 for (AppStockListResponse stock : retList) {
						// A day with zero or negative stock is dropped from the current selection
						// and greyed out in the next calendar popup.
						if (stock.getStock() <=0) {
							if (selectedDateList.contains(format.parse(stock.getTime()))) {
								selectedDateList.remove(format.parse(stock.getTime()));	
							}
							noStockDateList.add(format.parse(stock.getTime()));
						}
					}
            		
					
            	 }else if (appApiResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				}else{
					AppCore.getInstance().openErrorTip(this, appApiResponse2.getMsg());
				}
            	 break;
             // 购物车列表
             case 1023:
            	 AppCore.getInstance().progressDialogHide();
            	 if (appApiResponse.getStatus().equals("1")) {
         		Cart cart=	(Cart) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<Cart>(){}.getType());
         		listview.setVisibility(View.VISIBLE);
         			// The parsed Cart is not used here; the list is rebuilt from the intent again.
         			initList();
         			ll_listview_loading.setVisibility(View.GONE);
         		}else if (appApiResponse.getStatus().equals("2")) {
         			appSessionErrorLogout(this);
         		}else{
         			AppCore.getInstance().toast(appApiResponse.getMsg());
         		}
            	 break;
             // 直接下单的结果
             case  1026:
            	 AppCore.getInstance().progressDialogHide();
            	 // Opens the payment screen with the parsed order. The extra
            	 // "delete_cart_optional" is passed as "true".
            	 if (appApiResponse.getStatus().equals("1")) {
          			System.out.println(appApiResponse.getData());
          			Bundle bundle = new Bundle();
          			AppOrderPayResponse order = GsonUtils.getInstance().fromJson(
          					appApiResponse.getData(),AppOrderPayResponse.class);
          			bundle.putSerializable("object", order);
					bundle.putString("delete_cart_optional", "true");
					AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
          		}else if (appApiResponse.getStatus().equals("2")) {
          			appSessionErrorLogout(this);
          		}else{
          			mess = appApiResponse.getMsg();
          			new PopupWindows2(this, ll_buy_now);
          		}
            	 break;
            default:
           	 break;
             }
             
         } catch (Exception e) {
             AppCore.getInstance().openErrorTip(this,
                     getString(R.string.app_exception));
         }
     }
	
    @Override
    protected void onResume(){
    	super.onResume();
    }
  
    
    /**
     * Requests the equipment stock counts for the member; the result arrives as message 1033.
     */
    private void getNoStockList() {
		RequestParams params2 = new RequestParams("http://api.rental.example:8080/rental/api/stock/count");
		params2.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		params2.addQueryStringParameter("productType", CollectType.equipment.toString());
		ApiHttpUtils.getInstance().doPost(params2, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse2 = appResponse;
				handler.sendEmptyMessage(1033);
			}
		});
	}
	/**
	 * Full-screen popup holding a multi-select calendar. Confirming applies the chosen dates and
	 * the matching discount tier to the list and recomputes the total.
	 */
	public class PopupWindows extends PopupWindow {
		private CalendarPickerView calendar;
		@SuppressLint("SimpleDateFormat")
		public PopupWindows(Context mContext, View parent) {
			
			View view = View.inflate(mContext, R.layout.view_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			
			// The popup is shown before the calendar is set up, so the view exists when the picker
			// is initialised.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			//这部分是日历
			calendar = (CalendarPickerView)view.findViewById(R.id.calendar_view);
			//确定日期按钮
			Button popupwindow_calendar_bt_enter = (Button)view.findViewById(R.id.popupwindow_calendar_bt_enter);
			// 日历范围：前后一年
			final Calendar nextYear = Calendar.getInstance();
	        // One year either side of today bounds the first init call.
	        nextYear.add(Calendar.YEAR, 1);
	        final Calendar lastYear = Calendar.getInstance();
	        lastYear.add(Calendar.YEAR, -1);
	        //初始化calendarview
			calendar.init(lastYear.getTime(), nextYear.getTime())
		    .inMode(CalendarPickerView.SelectionMode.SINGLE)
		    .withSelectedDate(new Date());
			
			Date tomorrow_date = new Date();
		 	Calendar tomorrow_calendar = new GregorianCalendar();       
		 	tomorrow_calendar.setTime(tomorrow_date);          
		 	tomorrow_calendar.add(Calendar.DATE, 1); 
		 	
		 	
		 	// This second init reconfigures the picker to run from now to a year ahead, disables
		 	// the no-stock dates and preselects the current selection in multiple-selection mode.
		 	calendar.init(tomorrow_date,nextYear.getTime(),noStockDateList)
	        .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
	        .withSelectedDates(selectedDateList);
		 	
			// The confirm handler resets the display, rebuilds the selection from the picker,
			// picks the discount and reprices every item. The popup is dismissed even if a step
			// throws.
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						
						// Resets days, discount and price first, so an empty selection leaves
						// everything at zero with full price.
						String date_text = "";
						et_calendar.setText(date_text);
						date_nums = 0;
						tv_days.setText("0天");
						zekou = 100;
						cart_price.setText("0元");
					   // 获取当前Dialog下的日历上已选择的数据
						selectedDateList.clear();
						selectedDateList.addAll(calendar.getSelectedDates());
					   // Each selected day adds one to the day count, and its text is built as
					   // comma-joined yyyy-MM-dd values with a trailing comma.
					   for(Date d : selectedDateList){
						date_text += format.format(d)+",";
						date_nums++; 
					   }
						tv_days.setText(date_nums+"天");
						et_calendar.setText(date_text);
						
						// With at least one date the action bar shows enabled colours; with none
						// it is greyed out and the overlay views are shown.
						if(date_text.length()>0){
						imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
						imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
						imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
						ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
						ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
						ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
						view_1.setVisibility(View.GONE);
						view_2.setVisibility(View.GONE);
						
						//根据天数 计算折扣
						if(zhekouqujian!=null){
							// Every threshold the day count reaches overwrites zekou, so the last
							// matching tier in dayList order wins. For example, dayList "3,7" with
							// map {3:95, 7:90} and 8 days gives 95 and then 90.
							for (int i = 0; i < zhekouqujian.length; i++) {
								if(!TextUtils.isEmpty(zhekouqujian[i]) && date_nums>=Integer.parseInt(zhekouqujian[i])){
									KeyValue keyValue=zhekoulist.get(i);
									for (int j = 0; j < zhekouqujian.length; j++) {
										if(keyValue.key.equals(zhekouqujian[i])){
											zekou=Double.parseDouble(keyValue.getValueStrOrNull());
											double tt=zekou/100;
										}
									}
								}
							}
						}
						
						
						
						imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche));
						imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai));
						imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu));
						ll_add_cart.setBackgroundColor(getResources().getColor(R.color.text_cheng));
						ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
						ll_buy_now.setBackgroundColor(getResources().getColor(R.color.text_cheng));
						view_1.setVisibility(View.GONE);
						view_2.setVisibility(View.GONE);
						}else{
							
							// With no dates the discount falls back to 100, which means full
							// price.
							zekou=100;
							double tt=zekou/100;
							imv_shopcar.setImageDrawable(getResources().getDrawable(R.drawable.ic_gouwuche_n));
							imv_daifu.setImageDrawable(getResources().getDrawable(R.drawable.ic_dai_n));
							imv_zulin.setImageDrawable(getResources().getDrawable(R.drawable.ic_zu_n));
							ll_add_cart.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_daifu.setBackgroundColor(getResources().getColor(R.color.bg_color));
							ll_buy_now.setBackgroundColor(getResources().getColor(R.color.bg_color));
							view_1.setVisibility(View.VISIBLE);
							view_2.setVisibility(View.VISIBLE);
							
						}
							//计算价格
							total_prices = new BigDecimal(0);
							// Items without menu id 636 take the new days, lease text and discount
							// and add price × quantity × days × zekou/100. For example, price 20,
							// quantity 2, 5 days and zekou 90 give 180.
							for (Object object : list) {
								ShopCarEquipmentDTO eq = ( ShopCarEquipmentDTO) object;
								System.out.println(eq.getMenuId()+"===================");
								if (eq.getMenuId()==null) {
									eq.setDayNum(date_nums);
									eq.setLeaseTime(date_text);
									eq.setDiscount(zekou+"");
								
				            		
				            		total_prices = total_prices.add(eq.getPrice().multiply(new BigDecimal(eq.getProductNum()).multiply( new BigDecimal(eq.getDayNum()).multiply(new BigDecimal(zekou/100)))));
								} else if(eq.getMenuId()==636) {
									// Menu id 636 items keep their own day count and are priced
									// with no discount factor.
									total_prices = total_prices.add(eq.getPrice().multiply(new BigDecimal(eq.getProductNum()).multiply( new BigDecimal(eq.getDayNum()))));
								}else{
									eq.setDayNum(date_nums);
									eq.setLeaseTime(date_text);
									eq.setDiscount(zekou+"");
									total_prices = total_prices.add(eq.getPrice().multiply(new BigDecimal(eq.getProductNum()).multiply( new BigDecimal(eq.getDayNum()).multiply(new BigDecimal(zekou/100)))));
								}
			            	}
							cart_price.setText(total_prices.doubleValue()+"元");
							// Refreshes the rows, because the items' lease times and prices have
							// changed in place.
							adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismiss();
				}
			});
		}
	}
	 
	/**
	 * Waits one second on a background thread; its post-execute step does nothing.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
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
	/**
	 * The click handler registered in initView. It refuses to open the calendar until
	 * getShopZhekou has succeeded, because the popup's discount step reads that data.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
   	
   		case R.id.ll_calendar:
   			if(!is_zhekou){
   				AppCore.getInstance().toast("正在查询店铺折扣");
   				return;
   			}
   			hideKeyboard();
			new PopupWindows(this, et_calendar);
   			break;
   		case R.id.ll_add_cart:
   			if(total_nums<=0){
   				AppCore.getInstance().openErrorTip(this, "请添加商品数量。");
   				return;
   			}
   			delete_equipment_cart();
   			break;
   		case R.id.ll_buy_now:
   			if(total_nums<=0){
   				AppCore.getInstance().openErrorTip(this, "购物车为空，请添加商品数量。");
   				return;
   			}
   			add_equipment_order();
   			
   			break;
   	}
	}
	
	
	
	/**
	 * Full-screen popup for a failed cart or order call. It shows mess and the shop telephone, and
	 * tapping the phone number asks before starting a call.
	 */
	public class PopupWindows2 extends PopupWindow {
		@SuppressLint("SimpleDateFormat")
		public PopupWindows2(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.view_stock, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button popupwindow_calendar_bt_enter = (Button)view.findViewById(R.id.popupwindow_calendar_bt_enter);
			TextView tv_mess=(TextView) view.findViewById(R.id.tv_mess);
			tv_mess.setText(mess);
			TextView tv_phone=(TextView) view.findViewById(R.id.tv_phone);
			// Needs shop to be set by the 1029 response; the number shown is also the one dialed.
			tv_phone.setText(shop.getTelephone());
			final 	String number=tv_phone.getText().toString();
			tv_phone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The confirmation dialog cannot be cancelled by a back press; only one of its
					// two buttons closes it.
					alertDialog = new AlertDialog.Builder(CartOptionalPackagesActivity.this)
		 	                .setMessage(
		 	                        "\n确定要拨打商家电话?\n")
		 	                .setPositiveButton(
		 	                        "确定",
		 	                        new DialogInterface.OnClickListener() {
		 	                            @Override
		 	                            public void onClick(
		 	                                    DialogInterface arg0,
		 	                                    int arg1) {
		 	                                alertDialog
		 	                                        .dismiss();
		 	                                // ACTION_CALL dials directly and needs the phone-call
		 	                                // permission granted to the app.
		 	                                Intent intent = new Intent(
		 	                        				Intent.ACTION_CALL, Uri
		 	                        						.parse("tel:"+number));
		 	                        				startActivity(intent);
		 	                            }
		 	                        })
		 	                .setNegativeButton(
		 	                        "取消",
		 	                        new DialogInterface.OnClickListener() {
		 	                            @Override
		 	                            public void onClick(
		 	                                    DialogInterface arg0,
		 	                                    int arg1) {
		 	                                alertDialog
		 	                                        .dismiss();
		 	                            }
		 	                        }).create();
		 	        alertDialog.setCancelable(false);
		 	        alertDialog.show();
				}
			});
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					// The confirm button only closes the popup; it makes no retry.
					dismiss();
				}
			});
		}
	}
}
