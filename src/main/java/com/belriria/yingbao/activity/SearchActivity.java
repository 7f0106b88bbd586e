/*
 * Runs a product search and shows the hits two to a row in a pull-to-refresh list, opening a
 * detail screen when an item is tapped. initView reads the query, an optional shop number and a
 * category filter from the intent, then calls getList to post the search. The callback stores the
 * response in the inherited appApiResponse and sends message 1030, which apiMessage turns into
 * typed result lists and a flat list of Search entries for the adapter. Each Search keeps its
 * category in type and its index into the matching typed list in position, so tap handlers read
 * the full record back from list_equipment, list_package or list_shoot. A tap first asks the
 * server about the item's menuId and picks one of two screens from the returned data.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.GridListViewAdapter;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppDanDian;
import com.belriria.yingbao.bean.AppGetPkByShopAndMenuId;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Equipment;
import com.belriria.yingbao.bean.Package;
import com.belriria.yingbao.bean.Search;
import com.belriria.yingbao.bean.SearchResponse;
import com.belriria.yingbao.bean.Shoot;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.YanYuan;
import com.belriria.yingbao.holder.ShootLeaseListHolder;
import com.belriria.yingbao.interfaces.GridListViewInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索页
 *
 */
@ContentView(value = R.layout.activity_search)
public class SearchActivity extends BaseActivity {
	/**
	 * Category filter from the intent. The trailing comment names "equipment" and "packet";
	 * apiMessage treats null or any other value as all categories.
	 */
	private String searchType="";// equipment设备 packet套餐
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	/**
	 * Query text, set from the intent and replaced whenever the user submits the search field,
	 * then sent as the name parameter.
	 */
	private String searchContent;
	@ViewInject(R.id.gridview)
	private PullToRefreshListView gridview;
	private GridListViewAdapter adapter;
	/**
	 * Flat list the adapter shows. It is rebuilt on each successful response from the typed lists
	 * below: equipment first, then packages, then scenes.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Typed results from the last response. A Search entry's position indexes into the list
	 * matching its type: 1 equipment, 2 package, 3 scene.
	 */
	private List<Equipment> list_equipment = new ArrayList<Equipment>();
	private List<Package> list_package = new ArrayList<Package>();
	private List<Shoot> list_shoot = new ArrayList<Shoot>();
	/**
	 * Filled only when no category filter applies.
	 */
	private List<Shop> list_shop = new ArrayList<Shop>();
	/**
	 * Optional; when null the search request carries no shopNo.
	 */
	private String searchShopNo; // 店铺编号

	protected void initHead() {
		// Submitting the field starts a new search. The old results are cleared from view at once,
		// then getList refetches with the typed text. Returning false leaves the editor's default
		// action handling in place.
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				searchContent = v.getText().toString();
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
				return false;
			}
		});
		setleftBtn();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initHead runs first so the editor listener is in place. The listener only touches
		// adapter when it fires, and by then initView has built the adapter.
		initHead();
		initView();
	}

	protected void initView() {
		searchContent = getIntent().getStringExtra("searchContent");
		searchShopNo = getIntent().getStringExtra("searchShopNo");
		searchType = getIntent().getStringExtra("searchType");

		et_search.setText(searchContent);
		// The search is posted before the adapter exists. apiMessage calls
		// adapter.notifyDataSetChanged, so the response must be handled only after this method
		// returns and adapter is set.
		getList();
		// Each row holds up to two Search entries. object fills the left cell; object2 fills the
		// right cell and may be null, in which case the right cell is hidden.
		adapter = new GridListViewAdapter(list, new GridListViewInfac() {

			public View init(View view, final Object object,
					final Object object2, final int position) {
				ShootLeaseListHolder shootLeaseListHolder;
				// Cell views are looked up only for a newly inflated row and cached in the tag
				// holder.
				if (view == null) {
					shootLeaseListHolder = new ShootLeaseListHolder();
					view = LayoutInflater.from(SearchActivity.this).inflate(
							R.layout.layout_girdview_item, null);

					shootLeaseListHolder.imageView1 = (ImageView) view
							.findViewById(R.id.imageView_ItemImage);
					shootLeaseListHolder.textView1 = (TextView) view
							.findViewById(R.id.textView_ItemText);
					shootLeaseListHolder.linearLayout1= (LinearLayout) view.findViewById(R.id.gird_item_ll1);
					
					shootLeaseListHolder.imageView2 = (ImageView) view
							.findViewById(R.id.imageView_ItemImage2);
					shootLeaseListHolder.textView2 = (TextView) view
							.findViewById(R.id.textView_ItemText2);
					shootLeaseListHolder.linearLayout2= (LinearLayout) view.findViewById(R.id.gird_item_ll2);

					view.setTag(shootLeaseListHolder);

				} else {
					// 调用之前缓存的，达到复用效果
					shootLeaseListHolder = (ShootLeaseListHolder) view.getTag();
				}
				// Left cell: name and image come from the Search entry, while the tap handler
				// looks up the full record by type and position.
				final Search sh = (Search) object;
				shootLeaseListHolder.textView1.setText(sh.getName());
				ImageLoaderUtils.getInstance().display(
						shootLeaseListHolder.imageView1, sh.getImgpath(),
						R.drawable.default_img_loading);
				// 项目列表
				shootLeaseListHolder.linearLayout1.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						final Search sh = (Search) object;
						Bundle b = new Bundle();
						// Types are set in apiMessage. Any other type falls to default and the tap
						// does nothing.
						switch (sh.getType()) {
						case 1:
							// The equipment's menuId is sent to getHqIdByMenuId, and the screen
							// opened depends on the reply.
							RequestParams requestParams =new RequestParams("http://api.example:8080/app/api/menu/getHqIdByMenuId");
					        requestParams.addQueryStringParameter("menuId", list_equipment.get(sh.getPosition()).getMenuId()+"");
							
							ApiHttpUtils.getInstance().doPost(requestParams,new IOAuthCallBack() {
								
								public void getIOAuthCallBack(AppResponse appResponse) {
									// Status "1" with data "71" opens MoviesSingle2Activity, and
									// any other data opens MoviesSingleActivity. Both get the same
									// AppDanDian copy with nums 0 and isSearch 1. Any other status
									// only shows a toast.
									if(appResponse.getStatus().equals("1")){
										if(appResponse.getData().equals("71")){
											Equipment d=list_equipment.get(sh.getPosition());
											AppDanDian e=new AppDanDian();
											e.setEqNo(d.getEquipmentNo());
											e.setShopNo(d.getShopNo());
											e.setName(d.getName());
											e.setImg(d.getPreImgpath());
											e.setPrice(d.getLongPrice());
											e.setStock(d.getStock());
											e.setNums(0);
											b.putSerializable("object", e);
											b.putInt("isSearch", 1);
											AppCore.getInstance().openActivity(
													MoviesSingle2Activity.class,
													b);
										}else{
											Equipment d=list_equipment.get(sh.getPosition());
											AppDanDian e=new AppDanDian();
											e.setEqNo(d.getEquipmentNo());
											e.setShopNo(d.getShopNo());
											e.setName(d.getName());
											e.setImg(d.getPreImgpath());
											e.setPrice(d.getLongPrice());
											e.setStock(d.getStock());
											e.setNums(0);
											b.putSerializable("object", e);
											b.putInt("isSearch", 1);
											AppCore.getInstance().openActivity(
													MoviesSingleActivity.class, b);
										}
									}else{
										AppCore.getInstance().toast("网络异常..");
									}
								}
							});
							


							break;
						case 2:
							// Same flow as equipment, keyed by the package's menuId.
							RequestParams requestParams1 =new RequestParams("http://api.example:8080/app/api/menu/getHqIdByMenuId");
					        requestParams1.addQueryStringParameter("menuId", (list_package.get(sh.getPosition()).getMenuId())+"");
							
							ApiHttpUtils.getInstance().doPost(requestParams1,new IOAuthCallBack() {
								
								public void getIOAuthCallBack(AppResponse appResponse) {
									if(appResponse.getStatus().equals("1")){
										// Data "71" opens CarMoviesPackage2Activity, and any other
										// value opens CarMoviesPackageActivity. Both get the same
										// package copy.
										if(appResponse.getData().equals("71")){
											Package p=list_package.get(sh.getPosition());
											AppGetPkByShopAndMenuId pack=new AppGetPkByShopAndMenuId();
											pack.setPkNo(p.getPacketNo());
											pack.setShopNo(p.getShopNo());
											pack.setName(p.getName());
											pack.setImg(p.getPreImgpath());
											pack.setPrice(p.getLongPrice());
											pack.setDayNum(0);																	
											b.putSerializable("object", pack);
											b.putInt("isSearch", 1);
											AppCore.getInstance().openActivity(
													CarMoviesPackage2Activity.class, b);
										}else{
											Package p=list_package.get(sh.getPosition());
											AppGetPkByShopAndMenuId pack=new AppGetPkByShopAndMenuId();
											pack.setPkNo(p.getPacketNo());
											pack.setShopNo(p.getShopNo());
											pack.setName(p.getName());
											pack.setImg(p.getPreImgpath());
											pack.setPrice(p.getLongPrice());
											pack.setDayNum(0);									
											b.putSerializable("object", pack);
											b.putInt("isSearch", 1);
											AppCore.getInstance().openActivity(
													CarMoviesPackageActivity.class, b);
										}
									}else{
										AppCore.getInstance().toast("网络异常..");
									}
								}
							});
							
							break;
						case 3:
							// isSearch is put before the request, so both scene screens receive
							// it.
							b.putInt("isSearch", 1);
							// Scenes use getParentIdByMenuId instead and branch on data "456".
							RequestParams requestParams11 =new RequestParams("http://api.example:8080/app/api/menu/getParentIdByMenuId");
					        requestParams11.addQueryStringParameter("menuId", list_shoot.get(sh.getPosition()).getMenuId()+"");
							
							ApiHttpUtils.getInstance().doPost(requestParams11,new IOAuthCallBack() {
								
								public void getIOAuthCallBack(AppResponse appResponse) {
									if(appResponse.getStatus().equals("1")){
										// For "456" a YanYuan is built from the scene's fields
										// with menuId fixed to 456 and sent to YanYuanActivity.
										// Otherwise the Shoot record itself goes to
										// ShootShopActivity.
										if(appResponse.getData().equals("456")){
											YanYuan yanYuan = new YanYuan();
											yanYuan.setSceneNo(list_shoot.get(sh.getPosition()).getSceneNo());
											yanYuan.setImgpath(list_shoot.get(sh.getPosition()).getImgpath());
											yanYuan.setMenuId(456);
											yanYuan.setName(list_shoot.get(sh.getPosition()).getName());
											yanYuan.setSceneAddress(list_shoot.get(sh.getPosition()).getSceneAddress());
											yanYuan.setShopNo(list_shoot.get(sh.getPosition()).getShopNo());
											yanYuan.setSales(list_shoot.get(sh.getPosition()).getSales());
											yanYuan.setScanNum(list_shoot.get(sh.getPosition()).getScanNum());
											yanYuan.setFullImgpath(list_shoot.get(sh.getPosition()).getFullImgpath());
											b.putSerializable("object", yanYuan);
											AppCore.getInstance().openActivity(
													YanYuanActivity.class, b);
										}else{
											b.putSerializable("object",  list_shoot.get(sh.getPosition()));
											AppCore.getInstance().openActivity(ShootShopActivity.class, b);
										}										
									}else{
										AppCore.getInstance().toast("网络异常..");
									}
									
								}
							});
							
							break;
						default:
							break;
						}
					}
				});
				
				// No second entry: the right cell is hidden and its old click listener is dropped,
				// so a recycled row cannot open the previous item.
				if(object2==null){
					shootLeaseListHolder.linearLayout2.setOnClickListener(null);
					shootLeaseListHolder.imageView2.setVisibility(View.GONE);
					shootLeaseListHolder.textView2.setVisibility(View.GONE);
				}else{
					// a recycled row may have hidden the second item
					shootLeaseListHolder.imageView2.setVisibility(View.VISIBLE);
					shootLeaseListHolder.textView2.setVisibility(View.VISIBLE);
					final Search sh2 = (Search) object2;
					shootLeaseListHolder.textView2.setText(sh2.getName());
					ImageLoaderUtils.getInstance().display(
							shootLeaseListHolder.imageView2, sh2.getImgpath(),
							R.drawable.default_img_loading);
					// 项目列表
					shootLeaseListHolder.linearLayout2.setOnClickListener(new OnClickListener() {

						// Mirrors the left-cell handler, reading from object2 instead of object.
						// Keep the two in step when changing either.
						public void onClick(View v) {
							final Search sh = (Search) object2;
							Bundle b = new Bundle();
							switch (sh.getType()) {
							case 1:
								RequestParams requestParams =new RequestParams("http://api.example:8080/app/api/menu/getHqIdByMenuId");
						        // Equipment record is found by the entry's position in
						        // list_equipment, not by its index in list.
						        requestParams.addQueryStringParameter("menuId", list_equipment.get(sh.getPosition()).getMenuId()+"");
								
								ApiHttpUtils.getInstance().doPost(requestParams,new IOAuthCallBack() {
									
									public void getIOAuthCallBack(AppResponse appResponse) {
										if(appResponse.getStatus().equals("1")){
											// Same "71" split as the left cell:
											// MoviesSingle2Activity or MoviesSingleActivity.
											if(appResponse.getData().equals("71")){
												Equipment d=list_equipment.get(sh.getPosition());
												AppDanDian e=new AppDanDian();
												e.setEqNo(d.getEquipmentNo());
												e.setShopNo(d.getShopNo());
												e.setName(d.getName());
												e.setImg(d.getPreImgpath());
												e.setPrice(d.getLongPrice());
												e.setStock(d.getStock());
												e.setNums(0);
												b.putSerializable("object", e);
												b.putInt("isSearch", 1);
												AppCore.getInstance().openActivity(
														MoviesSingle2Activity.class,
														b);
											}else{
												Equipment d=list_equipment.get(sh.getPosition());
												AppDanDian e=new AppDanDian();
												e.setEqNo(d.getEquipmentNo());
												e.setShopNo(d.getShopNo());
												e.setName(d.getName());
												e.setImg(d.getPreImgpath());
												e.setPrice(d.getLongPrice());
												e.setStock(d.getStock());
												e.setNums(0);
												b.putSerializable("object", e);
												b.putInt("isSearch", 1);
												AppCore.getInstance().openActivity(
														MoviesSingleActivity.class, b);
											}
										}else{
											AppCore.getInstance().toast("网络异常..");
										}
									}
								});
								

	
								break;
							case 2:
								RequestParams requestParams1 =new RequestParams("http://api.example:8080/app/api/menu/getHqIdByMenuId");
						        requestParams1.addQueryStringParameter("menuId", (list_package.get(sh.getPosition()).getMenuId())+"");
								
								ApiHttpUtils.getInstance().doPost(requestParams1,new IOAuthCallBack() {
									
									public void getIOAuthCallBack(AppResponse appResponse) {
										if(appResponse.getStatus().equals("1")){
											// Same "71" split as the left cell:
											// CarMoviesPackage2Activity or
											// CarMoviesPackageActivity.
											if(appResponse.getData().equals("71")){
												Package p=list_package.get(sh.getPosition());
												AppGetPkByShopAndMenuId pack=new AppGetPkByShopAndMenuId();
												pack.setPkNo(p.getPacketNo());
												pack.setShopNo(p.getShopNo());
												pack.setName(p.getName());
												pack.setImg(p.getPreImgpath());
												pack.setPrice(p.getLongPrice());
												pack.setDayNum(0);																	
												b.putSerializable("object", pack);
												b.putInt("isSearch", 1);
												AppCore.getInstance().openActivity(
														CarMoviesPackage2Activity.class, b);
											}else{
												Package p=list_package.get(sh.getPosition());
												AppGetPkByShopAndMenuId pack=new AppGetPkByShopAndMenuId();
												pack.setPkNo(p.getPacketNo());
												pack.setShopNo(p.getShopNo());
												pack.setName(p.getName());
												pack.setImg(p.getPreImgpath());
												pack.setPrice(p.getLongPrice());
												pack.setDayNum(0);									
												b.putSerializable("object", pack);
												b.putInt("isSearch", 1);
												AppCore.getInstance().openActivity(
														CarMoviesPackageActivity.class, b);
											}
										}else{
											AppCore.getInstance().toast("网络异常..");
										}
									}
								});
								
								break;
							case 3:
								
								
								// Put before the request so both scene screens receive it.
								b.putInt("isSearch", 1);
								RequestParams requestParams11 =new RequestParams("http://api.example:8080/app/api/menu/getParentIdByMenuId");
						        requestParams11.addQueryStringParameter("menuId", list_shoot.get(sh.getPosition()).getMenuId()+"");
								
								ApiHttpUtils.getInstance().doPost(requestParams11,new IOAuthCallBack() {
									
									public void getIOAuthCallBack(AppResponse appResponse) {
										if(appResponse.getStatus().equals("1")){
											// Same "456" split as the left cell: a built YanYuan
											// or the raw Shoot record.
											if(appResponse.getData().equals("456")){
												YanYuan yanYuan = new YanYuan();
												yanYuan.setSceneNo(list_shoot.get(sh.getPosition()).getSceneNo());
												yanYuan.setImgpath(list_shoot.get(sh.getPosition()).getImgpath());
												yanYuan.setMenuId(456);
												yanYuan.setName(list_shoot.get(sh.getPosition()).getName());
												yanYuan.setSceneAddress(list_shoot.get(sh.getPosition()).getSceneAddress());
												yanYuan.setShopNo(list_shoot.get(sh.getPosition()).getShopNo());
												yanYuan.setSales(list_shoot.get(sh.getPosition()).getSales());
												yanYuan.setScanNum(list_shoot.get(sh.getPosition()).getScanNum());
												yanYuan.setFullImgpath(list_shoot.get(sh.getPosition()).getFullImgpath());
												b.putSerializable("object", yanYuan);
												AppCore.getInstance().openActivity(
														YanYuanActivity.class, b);
											}else{
												b.putSerializable("object",  list_shoot.get(sh.getPosition()));
												AppCore.getInstance().openActivity(ShootShopActivity.class, b);
											}										
										}else{
											AppCore.getInstance().toast("网络异常..");
										}
										
									}
								});
								
								break;
							default:
								break;
							}
						}
					});
				}
				

				return view;

			}

		});
		gridview.setAdapter(adapter);
		gridview.setIsTOUP(false);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
			}
		});
	}

	/**
	 * 获取列表
	 */
	private void getList() {
		// The list is shown before the request; rows appear only after apiMessage refills list.
		gridview.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams("http://api.example:8080/app/api/product/search");

		// Only set when the intent carried a shop number.
		if (searchShopNo != null) {
			params.addQueryStringParameter("shopNo", searchShopNo);
		}

		params.addQueryStringParameter("name", searchContent);
		// City comes from the saved CITYNAME setting, or an empty string when none is stored.
		params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));

		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {

			public void getIOAuthCallBack(AppResponse appResponse) {
				// The response is parked in the inherited appApiResponse and picked up by case
				// 1030 in apiMessage.
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1030);
			}
		});

	}

	@Override
	protected void apiMessage(int what) {
		try {
			switch (what) {
			case 1030:
				// Hides any progress dialog before looking at the result, so it closes on every
				// outcome of this message.
				AppCore.getInstance().progressDialogHide();
				// Status "1" is success. "2" logs out through appSessionErrorLogout, and anything
				// else shows the server's msg.
				if (appApiResponse.getStatus().equals("1")) {
					SearchResponse search;
					list.clear();
					// The data is turned into a string and parsed again into SearchResponse. A
					// parse failure, or a null list passed to addAll below, falls to the catch.
					search = (SearchResponse) GsonUtils.getInstance().fromJson(
							appApiResponse.getData().toString(),
							new TypeToken<SearchResponse>() {
							}.getType());
					// All typed lists are cleared together so the positions stored in the new
					// Search entries match them.
					list_equipment.clear();
					list_package.clear();
					list_shoot.clear();
					list_shop.clear();

					// A missing searchType extra arrives as null and is normalised here, so it
					// means all categories.
					if (searchType == null) {
						searchType = "";
					}
					// Example: searchType "packet" fills only list_package, so list holds only
					// type 2 entries. With no filter, all four typed lists are filled.
					if (searchType.equals("packet")) {
						list_package.addAll(search.getPacketList());
					} else if (searchType.equals("equipment")) {
						list_equipment.addAll(search.getEquipmentList());
					} else {
						list_equipment.addAll(search.getEquipmentList());
						list_package.addAll(search.getPacketList());
						list_shoot.addAll(search.getSceneList());
						list_shop.addAll(search.getShopList());
					}

					// list is built in a fixed order. Example: with 2 equipment and 3 packages,
					// the package entries sit at list indexes 2 to 4 but carry positions 0 to 2.
					for (int i = 0; i < list_equipment.size(); i++) {
						Search sh = new Search();
						sh.setData_no(list_equipment.get(i).getEquipmentNo());
						sh.setImgpath(list_equipment.get(i).getImgpath());
						sh.setName(list_equipment.get(i).getName());
						sh.setPosition(i);
						sh.setType(1);
						list.add(sh);
					}
					for (int i = 0; i < list_package.size(); i++) {
						Search sh = new Search();
						sh.setData_no(list_package.get(i).getPacketNo());
						sh.setImgpath(list_package.get(i).getImgpath());
						sh.setName(list_package.get(i).getName());
						sh.setPosition(i);
						sh.setType(2);
						list.add(sh);
					}
					for (int i = 0; i < list_shoot.size(); i++) {
						Search sh = new Search();
						sh.setData_no(list_shoot.get(i).getSceneNo());
						sh.setImgpath(list_shoot.get(i).getImgpath());
						sh.setName(list_shoot.get(i).getName());
						sh.setPosition(i);
						sh.setType(3);
						list.add(sh);
					}
					// Refreshes the grid only after list is fully rebuilt.
					adapter.notifyDataSetChanged();

					if (list.size() > 0) {
					} else {
						list.clear();
					}

				} else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(SearchActivity.this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().toast(getString(R.string.app_exception));
		}
	}

}
