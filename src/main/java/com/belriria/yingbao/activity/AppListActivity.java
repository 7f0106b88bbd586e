/*
 * Shows a paged list of the member's orders inside a fragment and lets the user act on each order.
 * onResume empties the list, reads two int arguments and posts a list request whose filters depend
 * on api_flag; the reply is stored in appResponse and handed to the UI thread, where apiMessage
 * branches on its status and apiSuccess appends the parsed rows and rebuilds the adapter.
 * initConvertView draws each row for the same api_flag and wires cancel, receipt and delete
 * buttons that post their own requests and drop the row on success. initView must run before
 * getList, because the filters and the parsing both read api_flag.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppOrderListResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.enums.OrderCategory;
import com.belriria.yingbao.bean.enums.OrderStatus;
import com.belriria.yingbao.bean.enums.UseStatus;
import com.belriria.yingbao.holder.OrderMoviesHolder;
import com.belriria.yingbao.holder.OrderShootHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is the same one initRoot inflates by hand, and the listview field is
 * filled by injecting into that root.
 */
@ContentView(R.layout.app_listview)
public class AppListActivity extends BaseFragment{
	
	/**
	 * Filled by x.view().inject in initRoot, so every use in apiSuccess depends on initRoot having
	 * run first.
	 */
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	
	//布局flag
	private int layou_flag,api_flag;
	/**
	 * Rebuilt on every successful load; the action callbacks call notifyDataSetChanged on
	 * whichever adapter is current after they remove a row.
	 */
	private ListViewAdapter adapter;
	/**
	 * Last reply from the list request, written by the network callback and read by apiMessage,
	 * which is why apiMessage takes only the flag.
	 */
	private AppResponse appResponse;
	
	/**
	 * Backing list shared with the adapter: apiSuccess appends to it, the cancel, receipt and
	 * delete callbacks remove from it, and onResume empties it. Its size doubles as the paging
	 * offset.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Holds the confirmation dialog currently built, so its own button listeners can dismiss it
	 * through this field.
	 */
	private AlertDialog alertDialog;

	protected void initHead() {}

	/**
	 * Both values come from the fragment arguments and default to 0. layou_flag is a layout
	 * resource id inflated for each row, while api_flag picks the filters, the parsing branch, the
	 * row drawing and the detail screen. A flag of 0 falls into every default branch.
	 */
	protected void initView() {
		layou_flag = getArguments().getInt("layou_flag",0);
		api_flag = getArguments().getInt("api_flag",0);
	}
	@Override
	public void onResume() {
		// Clearing first makes getList send start=0, so each return to the screen reloads from the
		// first page rather than appending a duplicate page.
		list.clear();
		initView();
		getList();
		AppCore.getInstance().loadDataProgressDialogShow(getActivity());//加载动画启动
		super.onResume();
	}
	
	/********************************************************/
    /*点击跳转                                           */
    /********************************************************/
	private void setOnClick(Object object){
		// Rows are AppOrderListResponse objects from apiSuccess; the cast to Serializable lets the
		// detail screen read them from the bundle under "object".
		Bundle bundle = new Bundle();
		bundle.putSerializable("object", (Serializable)object);
		Class<?> openClass=null;
		// Flags 1003 and 1004 open the movies lease detail screen and 1005 and 1006 open the shoot
		// lease detail screen. Any other flag leaves openClass null, so the null check below skips
		// opening anything.
		switch (api_flag) {
		case 1003:{
			openClass = OrderMoviesLeaseDetailsActivity.class;
			}
			break;
		case 1004:{
			openClass = OrderMoviesLeaseDetailsActivity.class;
			}
			break;
		case 1005:{
			openClass = OrderShootLeaseDetailsActivity.class;
			}
			break;
		case 1006:{
			openClass = OrderShootLeaseDetailsActivity.class;
			}
			break;
		default:
			break;
		}
		if (null!=openClass) {
			AppCore.getInstance().openActivity(openClass, bundle);
		}
	}
	/********************************************************/
    /*获取数据                                                */
    /********************************************************/
	private void getList() {
		try {
			// Offset paging: the number of rows already held is the next start index. With 10 rows
			// loaded the next request asks for start=10, limit=10; after onResume clears the list
			// it is start=0.
			int get_start = list.size();
			RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/list");
			params.addQueryStringParameter("start", get_start+"");
			params.addQueryStringParameter("limit","10");
			params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
			// Each flag maps to one pair of filters: 1003 notUsed plus equipment, 1004 hadUsed
			// plus equipment, 1005 notUsed plus scene, 1006 hadUsed plus scene. Any other flag
			// sends neither filter.
			switch (api_flag) {
			case 1003:{
				params.addQueryStringParameter("useStatus",UseStatus.notUsed.toString());
				params.addQueryStringParameter("orderCategory",OrderCategory.equipment.toString());
				}
				break;
			case 1004:{
				params.addQueryStringParameter("useStatus",UseStatus.hadUsed.toString());
				params.addQueryStringParameter("orderCategory",OrderCategory.equipment.toString());
				}
				break;
			case 1005:{
				params.addQueryStringParameter("useStatus",UseStatus.notUsed.toString());
				params.addQueryStringParameter("orderCategory",OrderCategory.scene.toString());
				}
				break;
			case 1006:{
				params.addQueryStringParameter("useStatus",UseStatus.hadUsed.toString());
				params.addQueryStringParameter("orderCategory",OrderCategory.scene.toString());
				}
				break;
			default:
				break;
			}
			
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse _appResponse) {
					// The reply is parked in the field before the thread hop, because the Runnable
					// calls apiMessage, which reads it from there.
					appResponse = _appResponse;
					final Activity activity = getActivity();
					// A fragment that has already left its activity has no UI thread to post to.
					// The loading dialog is still hidden here so it does not stay on screen with
					// no one to close it.
					if (activity == null) {
						AppCore.getInstance().loadDataProgressDialogHide();
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							System.out.println("ui线程处理数据开始");
							apiMessage(api_flag);
						}
					});
				}
			});
		} catch (Exception e) {
			// Any exception thrown while building or sending the request, for example from the
			// token lookup, is shown to the user as an error tip instead of ending the screen.
			AppCore.getInstance().openErrorTip(getActivity(),e.getMessage());
		}
	}
	/********************************************************/
    /*判断获取数据是否成功                                                  */
    /********************************************************/
	@Override
	protected void apiMessage(int what) {
		// The loading dialog is hidden before the status check, so it closes on success, on
		// session expiry and on error alike.
		AppCore.getInstance().loadDataProgressDialogHide();
		//1成功2登陆令牌过期/app程序通讯问题
		if (appResponse.getStatus().equals("1")) {
			apiSuccess(what,appResponse);
		} else if(appResponse.getStatus().equals("2")){
			// Status "2" goes to the session logout handler instead of showing the server message.
			mainActivity.appSessionErrorLogout(getActivity());
		}else {
			if (list.size()<=0) {
				list.clear();
			}
			AppCore.getInstance().openErrorTip(getActivity(),appResponse.getMsg());
		}
	}
	/********************************************************/
    /*处理获取成功的数据                                                  */
    /********************************************************/
	private void apiSuccess(int what,AppResponse appResponse)
	{
		try {
			// The data field is itself a JSON string whose "rows" array holds the orders. A
			// missing "rows" key throws JSONException, which the catch at the end reports as an
			// error tip.
			JSONObject list_data = new JSONObject(appResponse.getData());
			switch (what) {
			case 1003:{
				// The rows are written back out as a JSON string and parsed by Gson through a
				// TypeToken so that the list items are typed as AppOrderListResponse.
				List<AppOrderListResponse> moviesList = (List) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
						new TypeToken<List<AppOrderListResponse>>() {}.getType());
				// Rows are appended rather than replacing the list, so earlier pages stay in place
				// and list.size() grows to become the next start offset.
				for (AppOrderListResponse order : moviesList) {
					list.add(order);
				}
				}
				break;
			case 1004:{
				List<AppOrderListResponse> moviesListFinish = (List) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
						new TypeToken<List<AppOrderListResponse>>() {}.getType());
				for (AppOrderListResponse order : moviesListFinish) {
					list.add(order);
				}
				}
				break;
			case 1005:{
				List<AppOrderListResponse> shootList = (List) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
						new TypeToken<List<AppOrderListResponse>>() {}.getType());
				for (AppOrderListResponse order : shootList) {
					list.add(order);
				}
				}
				break;
			case 1006:{
				List<AppOrderListResponse> shootListFinfish = (List) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
						new TypeToken<List<AppOrderListResponse>>() {}.getType());
				for (AppOrderListResponse order : shootListFinfish) {
					list.add(order);
				}
				}
				break;
			default:
				break;
			}
			//刷新
			System.out.println("ui线程处理数据完毕 刷新数据");
			listview.setVisibility(View.VISIBLE);
			// A new adapter is created over the same shared list on every load, and each row's
			// view is drawn by initConvertView.
			adapter=new ListViewAdapter(list, new InitAdapterView() {
				
				@Override
				public View init(View convertView, Object object, int position) {
					return initConvertView(convertView, object);
				}
			});
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked position is reduced by one before the lookup, so row position 1
					// maps to list index 0.
					setOnClick(adapter.getItem(position-1));
				}
			});
			listview.setNopull(true);
			// A negative top padding equal to the 20-pixel divider pulls the content up by one
			// divider's height.
			listview.setDividerHeight(20);
			listview.setPadding(0, -20, 0, 0);
			
			// Both refresh callbacks are empty, so no reload is started from this listener.
			listview.setmRefreshInfac(new RefreshInfac() {
				
				@Override
				public void upPullRefresh() {
				}
				
				@Override
				public void downPullRefresh() {
				}
			});
			if (list.size()<=0) {
				list.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(getActivity(),e.getMessage());
		}
	}
	
	/********************************************************/
    /*数据显示处理Adapter中使用                         */
    /********************************************************/
	@SuppressLint("CutPasteId")
	private View initConvertView(View convertView,final Object object)
	{
		// View-holder pattern per flag. A fresh view is inflated from layou_flag only when there
		// is no recycled view and the id is non-zero, and its holder is stored as the view's tag.
		// A recycled view gets its holder back from the tag. With no holder the binding block is
		// skipped.
		switch (api_flag) {
		case 1003:{
			OrderMoviesHolder order_holder = null;
			final AppOrderListResponse order = (AppOrderListResponse)object;
			if (convertView == null) {
				if (layou_flag!=0) {
					convertView = LayoutInflater.from(getActivity()).inflate(layou_flag, null);
					order_holder = new OrderMoviesHolder();
					
					order_holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
					order_holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
					order_holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
					order_holder.iv_shop_img = (ImageView)convertView.findViewById(R.id.iv_shop_img);
					order_holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
					order_holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
					order_holder.tv_cancle = (TextView)convertView.findViewById(R.id.tv_cancle);
					order_holder.tv_pay = (TextView)convertView.findViewById(R.id.tv_pay);
					order_holder.tv_confirm_receipt = (TextView)convertView.findViewById(R.id.tv_confirm_receipt);
					order_holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
					convertView.setTag(order_holder);
				}
			}else {
				order_holder = (OrderMoviesHolder)convertView.getTag();
			}
			if (order_holder != null) {
				ImageLoaderUtils.getInstance().display(order_holder.iv_image,order.getMemberHeadPath(),R.drawable.default_img);
				order_holder.tv_name.setText(order.getMemberName());
				// The status label is the Chinese name of the order state, prefixed with a fixed
				// caption.
				order_holder.tv_status.setText("订单状态："+order.getOrderState().getChName().toString());
				order_holder.tv_price.setText("￥"+order.getRealPrice());
				ImageLoaderUtils.getInstance().display(order_holder.iv_shop_img,order.getLogoPath(),R.drawable.default_img);
				order_holder.tv_shop_name.setText(order.getShopName());
				  
				// Recycled rows keep whatever button visibility the previous order left on them,
				// so all three action buttons are hidden before the state check shows at most one.
				order_holder.tv_cancle.setVisibility(View.GONE);
				order_holder.tv_pay.setVisibility(View.GONE);
				order_holder.tv_confirm_receipt.setVisibility(View.GONE);
				
				// States are matched by comparing toString values. depositPay shows cancel,
				// depositVerify shows pay and confirmShipment shows confirm receipt; every other
				// state leaves all three hidden.
				if (order.getOrderState().toString().equals(OrderStatus.depositPay.toString())) {
					order_holder.tv_cancle.setVisibility(View.VISIBLE);
					order_holder.tv_pay.setVisibility(View.GONE);
					order_holder.tv_confirm_receipt.setVisibility(View.GONE);
					order_holder.tv_cancle.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// The dialog cannot be cancelled, so only its two buttons close it.
							// Confirming posts the cancel request with the token and this row's
							// order number.
							alertDialog = new AlertDialog.Builder(getActivity())  
							.setMessage("\n取消定金不退，确定要取消?\n")  
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
									//1成功2登陆令牌过期/app程序通讯问题
									RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/cancel");
									params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
									params.addQueryStringParameter("orderNo",order.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
										
										@Override
										public void getIOAuthCallBack(AppResponse response) {
											if (response.getStatus().equals("1")) {
												//调用成功
												AppCore.getInstance().toast("取消订单成功!");
												// On success the row's own object is removed from
												// the shared list and the adapter is told to redraw,
												// so the order disappears without a reload. Status
												// "2" here only shows a toast; it does not trigger
												// the logout that apiMessage performs.
												list.remove(object);
												adapter.notifyDataSetChanged();
												list.size();
											}else if(response.getStatus().equals("2")){
												AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
											}else {
												AppCore.getInstance().toast(response.getMsg());
											}
										}
									});
								}
							})  
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {  
									alertDialog.dismiss();
								}  
							})  
							.create();
							alertDialog.setCancelable(false);
							alertDialog.show();
						}});
				}else if (order.getOrderState().toString().equals(OrderStatus.depositVerify.toString())) {
					order_holder.tv_pay.setVisibility(View.VISIBLE);
					order_holder.tv_cancle.setVisibility(View.GONE);
					order_holder.tv_confirm_receipt.setVisibility(View.GONE);
					order_holder.tv_pay.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", order);
						}
						
					});
				}else if (order.getOrderState().toString().equals(OrderStatus.confirmShipment.toString())) {
					order_holder.tv_confirm_receipt.setVisibility(View.VISIBLE);
					order_holder.tv_cancle.setVisibility(View.GONE);
					order_holder.tv_pay.setVisibility(View.GONE);
					order_holder.tv_confirm_receipt.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The confirm-receipt flow mirrors cancel: a non-cancellable dialog,
							// then a post to the receipt endpoint keyed by order number, with the
							// row dropped from the list on status "1".
							alertDialog = new AlertDialog.Builder(getActivity())  
							.setMessage("\n确定要确认收货?\n")  
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
									//1成功2登陆令牌过期/app程序通讯问题
									RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/receipt");
									params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
									params.addQueryStringParameter("orderNo",order.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
										
										@Override
										public void getIOAuthCallBack(AppResponse response) {
											if (response.getStatus().equals("1")) {
												//调用成功
												AppCore.getInstance().toast("确认收货成功!");
												list.remove(object);
												adapter.notifyDataSetChanged();
												list.size();
											}else if(response.getStatus().equals("2")){
												AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
											}else {
												AppCore.getInstance().toast(response.getMsg());
											}
										}
									});
								}
							})  
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {  
									alertDialog.dismiss();
								}  
							})  
							.create();
							alertDialog.setCancelable(false);
							alertDialog.show();
						}});
				}
			}
			}
			break;
		case 1004:{
			OrderMoviesHolder order_holder = null;
			final AppOrderListResponse order = (AppOrderListResponse)object;
			if (convertView == null) {
				if (layou_flag!=0) {
					convertView = LayoutInflater.from(getActivity()).inflate(layou_flag, null);
					order_holder = new OrderMoviesHolder();
					order_holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
					order_holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
					order_holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
					order_holder.iv_shop_img = (ImageView)convertView.findViewById(R.id.iv_shop_img);
					order_holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
					order_holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
					order_holder.tv_cancle = (TextView)convertView.findViewById(R.id.tv_cancle);
					order_holder.tv_pay = (TextView)convertView.findViewById(R.id.tv_pay);
					order_holder.tv_confirm_receipt = (TextView)convertView.findViewById(R.id.tv_confirm_receipt);
					order_holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
					// Only this flag and 1006 look up tv_delete, because their finished-order rows
					// offer delete instead of the pay and cancel buttons.
					order_holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
					convertView.setTag(order_holder);
				}
			}else {
				order_holder = (OrderMoviesHolder)convertView.getTag();
			}
			if (order_holder != null) {
				ImageLoaderUtils.getInstance().display(order_holder.iv_image,order.getMemberHeadPath(),R.drawable.default_img);
				order_holder.tv_name.setText(order.getMemberName());
				order_holder.tv_status.setText("订单状态："+order.getOrderState().getChName().toString());
				order_holder.tv_price.setText("￥"+order.getRealPrice());
				ImageLoaderUtils.getInstance().display(order_holder.iv_shop_img,order.getLogoPath(),R.drawable.default_img);
				order_holder.tv_shop_name.setText(order.getShopName());
				// Each branch below sets both the comment and delete buttons, so a recycled row
				// never shows both at once. confirmReceipt shows comment; every other state shows
				// delete.
				order_holder.tv_comment.setVisibility(View.GONE);
				if (order.getOrderState().toString().equals(OrderStatus.confirmReceipt.toString())) {
					order_holder.tv_comment.setVisibility(View.VISIBLE);
					order_holder.tv_delete.setVisibility(View.GONE);
					order_holder.tv_comment.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", order);
						}
						
					});
				}else {
					order_holder.tv_comment.setVisibility(View.GONE);
					order_holder.tv_delete.setVisibility(View.VISIBLE);
					order_holder.tv_delete.setOnClickListener(new View.OnClickListener(){
	
						@Override
						public void onClick(View v) {
							// Delete follows the same confirm, post, then remove-on-success
							// pattern, using the delete endpoint and this row's order number.
							alertDialog = new AlertDialog.Builder(getActivity())  
							.setMessage("\n确定要删除该订单?\n")  
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
									//1成功2登陆令牌过期/app程序通讯问题
									RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/delete");
									params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
									params.addQueryStringParameter("orderNo",order.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
										
										@Override
										public void getIOAuthCallBack(AppResponse response) {
											if (response.getStatus().equals("1")) {
												//调用成功
												AppCore.getInstance().toast("删除订单成功!");
												list.remove(object);
												adapter.notifyDataSetChanged();
												list.size();
											}else if(response.getStatus().equals("2")){
												AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
											}else {
												AppCore.getInstance().toast(response.getMsg());
											}
										}
									});
								}
							})  
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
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
				}
			}
			}
			break;
		case 1005:{
			OrderShootHolder order_holder = null;
			final AppOrderListResponse order = (AppOrderListResponse)object;
			if (convertView == null) {
				if (layou_flag!=0) {
					convertView = LayoutInflater.from(getActivity()).inflate(layou_flag, null);
					order_holder = new OrderShootHolder();
					order_holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
					order_holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
					order_holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
					order_holder.iv_shop_img = (ImageView)convertView.findViewById(R.id.iv_shop_img);
					order_holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
					order_holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
					order_holder.tv_use_date = (TextView)convertView.findViewById(R.id.tv_use_date);
					order_holder.tv_cancle = (TextView)convertView.findViewById(R.id.tv_cancle);
					order_holder.tv_pay = (TextView)convertView.findViewById(R.id.tv_pay);
					order_holder.tv_confirm_receipt = (TextView)convertView.findViewById(R.id.tv_confirm_receipt);
					convertView.setTag(order_holder);
				}
			}else {
				order_holder = (OrderShootHolder)convertView.getTag();
			}
			if (order_holder != null) {
				ImageLoaderUtils.getInstance().display(order_holder.iv_image,order.getMemberHeadPath(),R.drawable.default_img);
				order_holder.tv_name.setText(order.getMemberName());
				// The shoot layouts replace "收货" with "使用" in the state name, so the label speaks
				// of use rather than receipt. The lease time is shown on an extra line.
				order_holder.tv_status.setText("订单状态："+order.getOrderState().getChName().toString().replace("收货", "使用"));
				order_holder.tv_price.setText("￥"+order.getRealPrice());
				ImageLoaderUtils.getInstance().display(order_holder.iv_shop_img,order.getLogoPath(),R.drawable.default_img);
				order_holder.tv_shop_name.setText(order.getShopName());
				order_holder.tv_use_date.setText("租赁时间："+order.getLeaseTime());
			}
			// Same reset as the movies branch: all three buttons start hidden, and the state check
			// below shows at most one of them.
			order_holder.tv_cancle.setVisibility(View.GONE);
			order_holder.tv_pay.setVisibility(View.GONE);
			order_holder.tv_confirm_receipt.setVisibility(View.GONE);
			
			if (order.getOrderState().toString().equals(OrderStatus.depositPay.toString())) {
				order_holder.tv_cancle.setVisibility(View.VISIBLE);
				order_holder.tv_confirm_receipt.setVisibility(View.GONE);
				order_holder.tv_pay.setVisibility(View.GONE);
				order_holder.tv_cancle.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						alertDialog = new AlertDialog.Builder(getActivity())  
						.setMessage("\n取消定金不退，确定要取消?\n")  
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
								//1成功2登陆令牌过期/app程序通讯问题
								RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/cancel");
								params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
								params.addQueryStringParameter("orderNo",order.getOrderNo());
								ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
									
									@Override
									public void getIOAuthCallBack(AppResponse response) {
										if (response.getStatus().equals("1")) {
											//调用成功
											AppCore.getInstance().toast("取消订单成功!");
											list.remove(object);
											adapter.notifyDataSetChanged();
											list.size();
										}else if(response.getStatus().equals("2")){
											AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
										}else {
											AppCore.getInstance().toast(response.getMsg());
										}
									}
								});
							}
						})  
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
								alertDialog.dismiss();
							}  
						})  
						.create();
						alertDialog.setCancelable(false);
						alertDialog.show();
					}});
			}else if (order.getOrderState().toString().equals(OrderStatus.depositVerify.toString())) {
				order_holder.tv_pay.setVisibility(View.VISIBLE);
				order_holder.tv_confirm_receipt.setVisibility(View.GONE);
				order_holder.tv_cancle.setVisibility(View.GONE);
				order_holder.tv_pay.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("object", order);
					}
					
				});
			}else if (order.getOrderState().toString().equals(OrderStatus.confirmShipment.toString())) {
				order_holder.tv_confirm_receipt.setVisibility(View.VISIBLE);
				order_holder.tv_cancle.setVisibility(View.GONE);
				order_holder.tv_pay.setVisibility(View.GONE);
				order_holder.tv_confirm_receipt.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						alertDialog = new AlertDialog.Builder(getActivity())  
						.setMessage("\n确定要确认使用?\n")  
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
								//1成功2登陆令牌过期/app程序通讯问题
								RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/receipt");
								params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
								params.addQueryStringParameter("orderNo",order.getOrderNo());
								ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
									
									@Override
									public void getIOAuthCallBack(AppResponse response) {
										if (response.getStatus().equals("1")) {
											//调用成功
											AppCore.getInstance().toast("确认使用成功!");
											list.remove(object);
											adapter.notifyDataSetChanged();
											list.size();
										}else if(response.getStatus().equals("2")){
											AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
										}else {
											AppCore.getInstance().toast(response.getMsg());
										}
									}
								});
							}
						})  
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
							@Override  
							public void onClick(DialogInterface dialog, int which) {  
								alertDialog.dismiss();
							}  
						})  
						.create();
						alertDialog.setCancelable(false);
						alertDialog.show();
					}});
			}
			}
			break;
		case 1006:{
			OrderShootHolder order_holder = null;
			final AppOrderListResponse order = (AppOrderListResponse)object;
			if (convertView == null) {
				if (layou_flag!=0) {
					convertView = LayoutInflater.from(getActivity()).inflate(layou_flag, null);
					order_holder = new OrderShootHolder();
					order_holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
					order_holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
					order_holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
					order_holder.iv_shop_img = (ImageView)convertView.findViewById(R.id.iv_shop_img);
					order_holder.tv_shop_name = (TextView)convertView.findViewById(R.id.tv_shop_name);
					order_holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
					// The finished shoot layout adds lease date, comment and delete views, and it
					// has no pay, cancel or confirm views.
					order_holder.tv_use_date = (TextView)convertView.findViewById(R.id.tv_use_date);
					order_holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
					order_holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
					convertView.setTag(order_holder);
				}
			}else {
				order_holder = (OrderShootHolder)convertView.getTag();
			}
			if (order_holder != null) {
				ImageLoaderUtils.getInstance().display(order_holder.iv_image,order.getMemberHeadPath(),R.drawable.default_img);
				order_holder.tv_name.setText(order.getMemberName());
				order_holder.tv_status.setText("订单状态："+order.getOrderState().getChName().toString().replace("收货", "使用"));
				order_holder.tv_price.setText("￥"+order.getRealPrice());
				ImageLoaderUtils.getInstance().display(order_holder.iv_shop_img,order.getLogoPath(),R.drawable.default_img);
				order_holder.tv_shop_name.setText(order.getShopName());
				order_holder.tv_use_date.setText("租赁时间："+order.getLeaseTime());
				// Comment is hidden before the state check so that a recycled row starts clean;
				// confirmReceipt shows comment and any other state shows delete.
				order_holder.tv_comment.setVisibility(View.GONE);
				if (order.getOrderState().toString().equals(OrderStatus.confirmReceipt.toString())) {
					order_holder.tv_comment.setVisibility(View.VISIBLE);
					order_holder.tv_delete.setVisibility(View.GONE);
					order_holder.tv_comment.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("object", order);
						}
						
					});
				}else {
					order_holder.tv_delete.setVisibility(View.VISIBLE);
					order_holder.tv_comment.setVisibility(View.GONE);
					order_holder.tv_delete.setOnClickListener(new View.OnClickListener(){
		
						@Override
						public void onClick(View v) {
							// Deleting posts the order number to the delete endpoint, and on
							// status "1" removes the row from the shared list and redraws the
							// adapter.
							alertDialog = new AlertDialog.Builder(getActivity())  
							.setMessage("\n确定要删除该订单?\n")  
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
								@Override  
								public void onClick(DialogInterface dialog, int which) {
									alertDialog.dismiss();
									//1成功2登陆令牌过期/app程序通讯问题
									RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api/order/delete");
									params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
									params.addQueryStringParameter("orderNo",order.getOrderNo());
									ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
										
										@Override
										public void getIOAuthCallBack(AppResponse response) {
											if (response.getStatus().equals("1")) {
												//调用成功
												AppCore.getInstance().toast("删除订单成功!");
												list.remove(object);
												adapter.notifyDataSetChanged();
												list.size();
											}else if(response.getStatus().equals("2")){
												AppCore.getInstance().toast("与服务器连接超时,请重新登录!");
											}else {
												AppCore.getInstance().toast(response.getMsg());
											}
										}
									});
								}
							})  
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {  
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
				}
			}
			}
			break;
		default:
			break;
		}
		System.out.println(convertView.getHeight());
		return convertView;
		
	}
	
	@Override
	public View initRoot(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated without a parent and then injected, which fills the @ViewInject
		// fields such as listview from this view tree.
		root = inflater.inflate(R.layout.app_listview, null);
		x.view().inject(this, root);
		return root;
	}
	/**
	 * A background task that calls getList and then sleeps for one second. An interrupt simply
	 * ends the sleep early, and onPostExecute does nothing.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {//页面刷新
        @Override
        protected Void doInBackground(Void... params) {
            try {
            	getList();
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
