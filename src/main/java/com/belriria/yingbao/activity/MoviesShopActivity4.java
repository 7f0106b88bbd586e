/*
 * Shows one shop's detail screen: logo, name, sales, an averaged score and phone, plus a paged
 * pull-to-refresh list of the shop's packages, and lets the user call the shop, search within it,
 * open its single equipment, and add or remove it as a favourite. Every server call posts to
 * ApiHttpUtils, and its callback stores the response in a field and sends a numeric code to the
 * handler. apiMessage then branches on that code: 1015 for package pages, 1021 for adding a
 * favourite, 1020 for removing one, and 1019 for the refreshed favourites list. Favourite state
 * comes from the shared Constants.COLLECTIONLIST, which getCollection scans after every change.
 * initView must run first, because it reads the Shop extra that all other methods use.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.utils.manager.AppManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belriria.utils.widgets.editText.IconCenterEditText;
import com.belriria.utils.widgets.emptylayout.EmptyLayout;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.holder.PackageHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.widget.ImagePopupWindow;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.activity_movies_shop)
public class MoviesShopActivity4 extends BaseFragmentActivity {
	@ViewInject(R.id.iv_image)
	public ImageView iv_image;
	@ViewInject(R.id.et_shop_search)
	public IconCenterEditText et_shop_search;
	@ViewInject(R.id.tv_name)
	public TextView tv_name;
	@ViewInject(R.id.tv_sales)
	public TextView tv_sales;
	@ViewInject(R.id.tv_score)
	public TextView tv_score;
	@ViewInject(R.id.select_type)
	private LinearLayout select_type;
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.btn_packages)
	private Button btn_packages;
	@ViewInject(R.id.btn_single_equipments)
	private Button btn_single_equipments;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.ll_phone)
	private LinearLayout ll_phone;
	@ViewInject(R.id.iv_collection)
	public ImageView iv_collection;
	/**
	 * Kept in a field so the button listeners, which are created before the dialog exists, can
	 * dismiss it.
	 */
	private AlertDialog alertDialog;
	private ListViewAdapter adapter;
	/**
	 * Holds Package beans typed as Object for the shared adapter; its size is also the paging
	 * offset sent by getList.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Kept apart from the inherited appApiResponse, so a package page response and a favourite
	 * response cannot overwrite each other before the handler reads them.
	 */
	protected AppResponse appApiResponse2; // 请求返回数据

	
	private Shop shop;
	
	@OnClick({R.id.ll_phone,R.id.iv_collection,R.id.btn_single_equipments,R.id.btn_left})
	public void mainChangeClick(View v) {
		switch (v.getId()) {
			case R.id.ll_phone:
				// The number is read at click time, so it is whatever initView last put in
				// tv_phone.
				final String number = tv_phone.getText().toString();
				alertDialog = new AlertDialog.Builder(this)
				.setMessage("\n确定要拨打商家电话?\n")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
						// ACTION_CALL dials at once instead of opening the dialer, so this dialog
						// is the user's only chance to back out.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
						startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						alertDialog.dismiss();
					}
				})
				.create();
				// Not cancelable, so the user must pick one of the two buttons.
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			case R.id.iv_collection:
				// The collectNo sent here comes from the Collection entry that getCollection
				// matched to this shop.
				if(is_collection){	//删除收藏
					RequestParams params = new RequestParams(); 
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("collectNo", collection.getCollectNo().toString());
					ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/delete",params,new IOAuthCallBack(){
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							// The inherited appApiResponse is written before the code is posted,
							// so case 1020 in apiMessage reads this response.
							appApiResponse = appResponse;
							handler.sendEmptyMessage(1020);
						}
					});
				}else{	//加入收藏
					RequestParams params = new RequestParams(); 
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
					params.addQueryStringParameter("type", CollectType.shop.toString());
					params.addQueryStringParameter("collectTypeNo", shop.getShopNo());
					ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/add",params,new IOAuthCallBack(){
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							appApiResponse = appResponse;
							handler.sendEmptyMessage(1021);
						}
					});
				}
				
				// The dialog is shown after the request is sent; getCollection hides it once case
				// 1019 has rebuilt the favourites.
				AppCore.getInstance_2().submitProgressDialogShow(MoviesShopActivity4.this);		
				break;
			case R.id.btn_single_equipments:
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", shop);
				AppCore.getInstance_2().openActivity(MoviesSingleEquipmentsActivity.class, bundle);
				break;
		}
		
	}
	@Override
	protected void initHead() {
		setLeftBtn(R.id.btn_left, R.drawable.left_back, "返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				AppManager.getInstance().killActivity(MoviesShopActivity4.class);
			}
		});
		setSearch();
	}
	
	/**
	 * is_collection and collection are set by getCollection and by the 1020 and 1021 handlers, and
	 * they pick the heart icon and which request a click sends.
	 */
	private boolean is_collection = false;
	private Collection collection;
	/**
	 * Scans every shared favourite for this shop number; if more than one matches, the last one
	 * wins. It only ever sets the flag to true; the 1020 case is what clears it.
	 */
	private void getCollection(){
		for (int i = 0; i < Constants.COLLECTIONLIST.size(); i++) {			
			if(shop.getShopNo().equals(Constants.COLLECTIONLIST.get(i).getShopNo())){
				is_collection = true;
				collection = Constants.COLLECTIONLIST.get(i);
			}
		}
		AppCore.getInstance_2().progressDialogHide();
	}

	@Override
	protected void initView() {
		
		// Must come first: getCollection, the header views and every request read shop.
		shop = (Shop) getIntent().getSerializableExtra("object");

		// Runs before the heart icon is set below, so the icon shows the current favourite state.
		getCollection();
		
		ImageLoaderUtils.getInstance().display(iv_image, shop.getLogoPath(),R.drawable.default_img);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new ImagePopupWindow(MoviesShopActivity4.this,iv_image,shop.getLogoPath());
			}
		});
		tv_name.setText(shop.getShopName());
		tv_sales.setText("销量："+shop.getTotalSale());
		// The average is totalScore (truncated to an int) divided by commentNum, kept to one
		// decimal with half-even rounding. It defaults to 10 when there are no comments and is
		// capped at 10; for example 47 / 5 gives 9.4, and 58 / 5 gives 11.6, which shows as 10.
		BigDecimal b = new BigDecimal(shop.getTotalScore().intValue());
		BigDecimal s = new BigDecimal(10.0);
		if(shop.getCommentNum() != null && shop.getCommentNum().intValue() != 0){
			s = b.divide(new BigDecimal(shop.getCommentNum().intValue()),1, BigDecimal.ROUND_HALF_EVEN);
		}
		if(s.compareTo(new BigDecimal(10.0)) > 0){
			s = new BigDecimal(10.0);
        }
		
		tv_score.setText("评分："+s+"分");
		tv_phone.setText(shop.getTelephone());

		iv_collection.setImageDrawable(getResources().getDrawable(is_collection?R.drawable.icon_loveon:R.drawable.icon_love));
		
		
		et_shop_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
			public void onSearchClick(View view) {
				// Closes any SearchActivity already open, so only one search screen is stacked,
				// then opens a new one scoped to this shop's number.
				AppManager.getInstance().killActivity(SearchActivity.class);//先关闭
				Bundle bundle = new Bundle();
				bundle.putString("searchContent", ((IconCenterEditText)view).getText().toString());
				bundle.putString("searchShopNo", shop.getShopNo());
				AppCore.getInstance_2().openActivity(SearchActivity.class,bundle);//打开
			}
		} );
		
		initEmptyLayout();
		getList();
		adapter = new ListViewAdapter(list, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				com.belriria.yingbao.bean.Package pack = (com.belriria.yingbao.bean.Package) adapter.getItem(position);
				PackageHolder packHolder;
				// View holder reuse: a row is inflated and its views are looked up only when
				// convertView is null; recycled rows get their holder back from the tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(MoviesShopActivity4.this).inflate(R.layout.packages_list_item,null);
					packHolder = new PackageHolder();
					packHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
					packHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					convertView.setTag(packHolder);
				} else {
					packHolder = (PackageHolder) convertView.getTag();
				}
				if (packHolder != null) {
					packHolder.tv_name.setText(pack.getName());
					ImageLoaderUtils.getInstance().display(packHolder.iv_image, pack.getImgpath(),R.drawable.default_img);
				}
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		setPullToRefreshLable(listview);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down clears the list first, so getList requests from offset 0; a pull-up
				// keeps it, so the next page is appended.
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getList();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position counts the pull-to-refresh header row, so one is subtracted to get
				// the index in list.
				bundle.putSerializable("object", (Serializable)list.get(position-1));
				AppCore.getInstance_2().openActivity(CarMoviesPackageActivity.class, bundle);
			}
		});
	}
	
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
			listview.onRefreshComplete();
		}
	}
	
	//初始化空白控件
	private void initEmptyLayout() {
		// emptyLayout is an inherited field; it is attached to the inner ListView and switches
		// among loading, empty and error states.
		emptyLayout = new EmptyLayout(this, listview.getRefreshableView());
		emptyLayout.setEmptyMessage("暂时没有数据");
		emptyLayout.setLoadingMessage("正在拼命加载…");
		emptyLayout.setErrorMessage("哎呀！发生了一些错误");
		emptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry clears the list, so the reload starts again from offset 0.
				list.clear();
				emptyLayout.showLoading();
				getList();
			}
		});
	}
	
	private void getList() {
		try {
			listview.setVisibility(View.VISIBLE);
			// The full loading view is shown only for a first or reset load; paging keeps the rows
			// already visible.
			if (list.size() <= 0) {
				emptyLayout.showLoading();
			}
			RequestParams params = new RequestParams(); 
			params.addQueryStringParameter("shopNo", shop.getShopNo());
			params.addQueryStringParameter("name", "");//根据名字
			params.addQueryStringParameter("menuId", "");//根据分类查询
			params.addQueryStringParameter("status", "");
			// Offset paging: with 20 packages loaded, start is 20 and limit 10 asks for items 20
			// to 29.
			params.addQueryStringParameter("start", list.size()+"");
			params.addQueryStringParameter("limit", "10");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/packet/list",params,new IOAuthCallBack(){
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse2 = appResponse;
					handler.sendEmptyMessage(1015);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		 case 1015:
			try{
				// Status 1 appends the rows array from the data JSON; if nothing is loaded even
				// after that, the empty state is shown.
				if(appApiResponse2.getStatus()==1){
					JSONObject list_data = new JSONObject(appApiResponse2.getData());
					List<com.belriria.yingbao.bean.Package> retList = (List) GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(), new TypeToken<List<com.belriria.yingbao.bean.Package>>() {}.getType());
					for (com.belriria.yingbao.bean.Package pack : retList) {
						list.add((Object)pack);
					}
					adapter.notifyDataSetChanged();
					if(list.size() <= 0){
						list.clear();
						emptyLayout.showEmpty();
					}
					listview.onRefreshComplete();
					AppCore.getInstance_2().progressDialogHide();
				}else if(appApiResponse2.getStatus() == 2){
					listview.onRefreshComplete();
					AppCore.getInstance_2().progressDialogHide();
				}else {
					listview.onRefreshComplete();
					// Other statuses show the full error layout only when nothing is loaded;
					// otherwise rows stay and a tip shows the server message.
					if(list.size() <= 0){
						list.clear();
						emptyLayout.showError();
						AppCore.getInstance_2().progressDialogHide();
					}else{
						AppCore.getInstance_2().openErrorTip(this, appApiResponse2.getMsg());
					}
				}	
			}catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance_2().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		  case 1021:
				try {
					// On success the flag and icon are flipped, then getCollectionList is called
					// so the shared favourites, and the collectNo used for deletion, get
					// refreshed.
					if(appApiResponse.getStatus() == 1){
						AppCommon.getInstance().toast("添加收藏成功！");
						is_collection = true;
						iv_collection.setImageBitmap(AppCore.getInstance_2().readBitMap(this, R.drawable.icon_loveon));
						getCollectionList();
					}else if(appApiResponse.getStatus() == 2){
						appSessionErrorLogout(this);
					}else{
						AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
					}
				}catch (Exception e) {
					e.printStackTrace();
					AppCore.getInstance_2().openErrorTip(this, getString(R.string.app_exception));
				}
				break;
			 case 1020:
				try {
					if(appApiResponse.getStatus() == 1){
						AppCommon.getInstance().toast("取消收藏成功！");
						is_collection = false;
						iv_collection.setImageBitmap(AppCore.getInstance_2().readBitMap(this, R.drawable.icon_love));
						getCollectionList();
					}else if(appApiResponse.getStatus() == 2){
						appSessionErrorLogout(this);
					}else{
						AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
					}
				}catch (Exception e) {
					e.printStackTrace();
					AppCore.getInstance_2().openErrorTip(this, getString(R.string.app_exception));
				}
				break;
			 case 1019:
					try {
						// Rebuilds the shared COLLECTIONLIST from the response only on status 1;
						// getCollection runs either way, which also hides the progress dialog.
						if(appApiResponse.getStatus() == 1){
							Constants.COLLECTIONLIST.clear();
							List<Collection> retList = (List) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<List<Collection>>() {}.getType());
							for (Collection coll : retList) {
								Constants.COLLECTIONLIST.add(coll);
							}
						}
						getCollection();
					}catch (Exception e) {
						e.printStackTrace();
						AppCore.getInstance_2().openErrorTip(this, getString(R.string.app_exception));
					}
					break;
		}
	}
	
}
