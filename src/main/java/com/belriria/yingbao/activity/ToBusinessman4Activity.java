/*
 * Lets the user pick one or more entry types from a list fetched from the server, sums their
 * deposit amounts, and requests a deposit number before moving to ToBusinessman5Activity. initView
 * reads the phone, name and password extras, sets up the adapter and row clicks, then calls
 * getList to post showMenuList. Both requests store their response in the shared appApiResponse
 * field and send a handler message: 1045 for the list and 1046 for the deposit. apiMessage handles
 * each under its matching case. Row clicks keep total_price, projectList and each item's check
 * flag in step.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppInitDepositResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppShopMenuResponse;
import com.belriria.yingbao.holder.ProductCategoryHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家入驻4
 *
 */
@ContentView(R.layout.activity_to_businessman4)
public class ToBusinessman4Activity extends BaseActivity implements View.OnClickListener {
	//支付金额
	private BigDecimal total_price = new BigDecimal(0);
	@ViewInject(R.id.tv_total_price)
	private TextView tv_total_price;
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;

	private String phone;
	private String code;
	private String name;
	private String password;

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	private ListViewAdapter adapter;
	/**
	 * Backing list for the adapter; it holds the AppShopMenuResponse items appended by the 1045
	 * response, which the row binder and click handler cast each entry to.
	 */
	private List<Object> list;
	@ViewInject(R.id.ll_listview_loading)
	private LinearLayout ll_listview_loading;

	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;

	/**
	 * Comma-delimited ids of the checked items, starting with a comma so every id is wrapped as
	 * ",id,". Checking 3 then 7 gives ",3,7,", and unchecking 3 replaces ",3," with "," to leave
	 * ",7,". Without the leading comma the first id could not be removed this way.
	 */
	private String projectList = ",";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setleftBtn();
		this.setTitle("选择入驻类型");
		// initHead sets a string-resource title, replacing the literal title set just before.
		this.initHead();
		this.initView();
		btn_pay.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btn_pay:
					
					// total_price returns to zero once every checked item is unchecked, so a zero
					// total means nothing is selected and no request is sent.
					if(total_price.compareTo(BigDecimal.ZERO)==0){
						AppCore.getInstance().openErrorTip(this, "请选择入驻类型");
						break;
					}
					
					RequestParams params = new RequestParams("http://api.example:8080/app/api/shop/initDeposit");
					
					params.addQueryStringParameter("mobileNo", phone);
					// The amount is sent as its decimal string with the point removed, so a total
					// of 12.50 is sent as "1250".
					params.addQueryStringParameter("depositAmt", total_price.toString().replace(".", ""));
					params.addQueryStringParameter("projectList", projectList);
					
					// The response is saved to the shared field before message 1046 is sent, so
					// the 1046 case in apiMessage reads this response; that case also hides the
					// progress dialog shown below.
					ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appApiResponse) {
							ToBusinessman4Activity.this.appApiResponse = appApiResponse;
							ToBusinessman4Activity.this.handler.sendEmptyMessage(1046);
						}
					});
					AppCore.getInstance().submitProgressDialogShow(this);
					
					break;
			default:
				break;
		}
		}catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
		}
	
		
	}


	protected void initHead() {
			this.setTitle(R.string.to_business_4);
	}

	@SuppressWarnings({"unchecked",})
	protected void initView() {
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		name = getIntent().getStringExtra("name");
		password = getIntent().getStringExtra("password");
		list = new ArrayList<Object>();
		adapter = new ListViewAdapter(list, new InitAdapterView() {

			@Override
			public View init(View v, Object o, int index) {
				// The row's item is fetched by index from the adapter and cast, relying on the
				// list holding only AppShopMenuResponse.
				AppShopMenuResponse f = (AppShopMenuResponse) adapter.getItem(index);
				ProductCategoryHolder h;
				// A null view means no recycled row, so one is inflated and its child views are
				// cached in a holder tag; otherwise the cached holder is reused.
				if (v == null) {
					h = new ProductCategoryHolder();
					LayoutInflater inflater = LayoutInflater.from(ToBusinessman4Activity.this);
					v = inflater.inflate(R.layout.product_category_list_item, null);
					h.tv_name= (TextView) v.findViewById(R.id.tv_name);
					h.tv_price= (TextView) v.findViewById(R.id.tv_price);
					h.tv_gou= (ImageView) v.findViewById(R.id.tv_gou);
					v.setTag(h);
				} else {
					h = (ProductCategoryHolder) v.getTag();
				}
				h.tv_name.setText(f.getName());
				h.tv_price.setText("￥："+ f.getDepositAmt());
				// The check icon is reset from the item's flag on every bind, so a recycled row
				// does not keep the previous item's icon.
				h.tv_gou.setImageResource(f.getCheck_flag() ? R.drawable.img_g_on : R.drawable.img_g);
				return v;
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				AppShopMenuResponse mAppCoffeeEntity = (AppShopMenuResponse) parent.getItemAtPosition(position);
				// The holder comes from the tag set in the adapter's init, letting the click
				// update the icon without redrawing the list.
				ProductCategoryHolder h = (ProductCategoryHolder) view.getTag();

				// A click toggles the item. A checked item is subtracted and removed from
				// projectList, and an unchecked one is added and appended, so total_price stays
				// the sum of the checked deposits.
				if(mAppCoffeeEntity.getCheck_flag()){
					total_price = total_price.subtract(mAppCoffeeEntity.getDepositAmt());
					mAppCoffeeEntity.setCheck_flag(false);
					h.tv_gou.setImageResource(R.drawable.img_g);
					
					projectList = projectList.replace("," + mAppCoffeeEntity.getMenuId() + ",", ",");
					
				}else{
					total_price = total_price.add(mAppCoffeeEntity.getDepositAmt());
					mAppCoffeeEntity.setCheck_flag(true);
					h.tv_gou.setImageResource(R.drawable.img_g_on);
					
					projectList += mAppCoffeeEntity.getMenuId() + ",";
				}
				tv_total_price.setText("总价" + total_price.toString());
			}
		});

		this.getList();
	}
	private void getList(){
		// A logged-out user gets the login popup, but the request below is still built from the
		// current member and sent.
		if(!AppSetting.getInstance().getBoolean("isLogin", false)){
			@SuppressWarnings("unused")
			ToLoginPup darkenPup = new ToLoginPup(ToBusinessman4Activity.this, listview);
		}
		listview.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams("http://api.example:8080/app/api/shop/showMenuList");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("mobileNo", AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appApiResponse) {
				ToBusinessman4Activity.this.appApiResponse = appApiResponse;
				ToBusinessman4Activity.this.handler.sendEmptyMessage(1045);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void apiMessage(int arg) {
		switch (arg) {
			case 1045:
				try {
					AppCore.getInstance().progressDialogHide();
					// Status "1" means success, and status "2" only shows a toast that the account
					// is signed in elsewhere. Any other status only hides the dialog.
					if (this.appApiResponse.getStatus().equals("1")) {//请求成功，结果正确
						List<AppShopMenuResponse> mAppDepositAccountResponse = (List<AppShopMenuResponse>) GsonUtils.getInstance().fromJson(this.appApiResponse.getData().toString(), new TypeToken<List<AppShopMenuResponse>>(){}.getType());
						// Items are appended to whatever the list already holds before the adapter
						// is told to redraw.
						for (AppShopMenuResponse coffee :  mAppDepositAccountResponse) {
							list.add(coffee);
						}

						adapter.notifyDataSetChanged();
						ll_listview_loading.setVisibility(View.GONE);
						// The bottom pay bar stays hidden unless at least one item arrived.
						if(list.size()>0){//列表不为空时显示底部支付栏
							ll_bottom.setVisibility(View.VISIBLE);
						}else {
							list.clear();
						}
					}else if(this.appApiResponse.getStatus().equals("2")){
						AppCore.getInstance().toast("您的账号已在别的设备登陆");
					}
				} catch (Exception e) {
					AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
				}
				break;

			case 1046:
				try {
					AppCore.getInstance().progressDialogHide();
					if(this.appApiResponse.getStatus().equals("1")){//请求成功，结果正确
						// On success the deposit number is passed with the total and the phone,
						// name and password to ToBusinessman5Activity. Status "2" logs the session
						// out, and other statuses show the server message.
						AppInitDepositResponse mAppCompanyResponse= GsonUtils.getInstance().fromJson(this.appApiResponse.getData().toString(), AppInitDepositResponse.class);
					//跳转到支付界面   并封装到值当中
					Bundle bundle=new Bundle();
						bundle.putString("depositNo", mAppCompanyResponse.getDepositNo());
						bundle.putString("total_price", total_price.toString());
						bundle.putString("phone", phone);
						bundle.putString("name", name);
						bundle.putString("password", password);
						
						AppCore.getInstance().openActivity(ToBusinessman5Activity.class,bundle);
					}else if(this.appApiResponse.getStatus().equals("2")){
						appSessionErrorLogout(this);
					}else {
						AppCore.getInstance().openErrorTip(this, this.appApiResponse.getMsg());
					}
				} catch (Exception e) {
					AppCore.getInstance().openErrorTip(this, this.getString(R.string.app_exception));
				}
				break;
		
			default:
				break;
		}
	}
	
}
