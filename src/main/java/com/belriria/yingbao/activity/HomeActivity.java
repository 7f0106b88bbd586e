/*
 * Drives the home screen. initView starts a version check and three data requests (menu, banner
 * images and city list). Each data callback stores its response in a field and posts a numeric
 * code, and apiMessage switches on that code to parse the JSON and rebuild the matching view. The
 * city list fills a sliding drawer that the city button opens and closes, and the chosen city is
 * kept under the CITYNAME setting. Menu taps route to lease screens by menu number. The version
 * check compares dotted versions as integers and can show a forced or optional update dialog, and
 * the back key needs two presses to exit.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.belriria.utils.widgets.button.FButton;
import com.belriria.utils.widgets.editText.IconCenterEditText;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.Area;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.holder.HomeMenuHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.AppCommonMethod;
import com.belriria.yingbao.widget.MultiDirectionSlidingDrawer;
import com.belriria.yingbao.widget.MyPagerGalleryView;
import com.belriria.yingbao.widget.NoScrollListView;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的主页面
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_home_drawer)
public class HomeActivity extends BaseFragmentActivity{
	
	// 城市选择菜单
	@ViewInject(R.id.drawer)
	private MultiDirectionSlidingDrawer mDrawer;
	
	/**
	 * Ad carousel. It starts with the bundled default image, and initBanner calls start on it
	 * again once banner URLs arrive.
	 */
	@ViewInject(R.id.adgallery)
	private MyPagerGalleryView adgallery;
	@ViewInject(R.id.ovalLayout)
	private LinearLayout ovalLayout;
	@ViewInject(R.id.et_search)
	private IconCenterEditText et_search;
	@ViewInject(R.id.btn_city) 
	private FButton btn_city;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.listview_menu)
	private NoScrollListView listview_menu;
	
	/**
	 * Adapter for the city drawer list. Its own row callback reads this field, which works because
	 * the field is assigned before setAdapter is called.
	 */
	private ListViewAdapter adapter;
	private ListViewAdapter adapter_menu;
	/**
	 * Backing rows (Area objects) for the city list. They are cleared and refilled on every city
	 * response, and item clicks index into them by position.
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Backing rows (AppMenuListNewResponse objects) for the home menu, indexed by position in the
	 * menu click handler.
	 */
	private List<Object> list_menu = new ArrayList<Object>();
	
	/**
	 * Holds the latest update dialog so the optional dialog's cancel button can dismiss it. A new
	 * dialog replaces it on each version check that finds an update.
	 */
	private AlertDialog alertDialog;
	
	/**
	 * Latest menu response, written in the network callback and read by the 1047 case of
	 * apiMessage.
	 */
	protected AppResponse  appMenuApiResponse;
	/**
	 * Latest banner response, read by the 1011 case of apiMessage.
	 */
	protected AppResponse  appBannerApiResponse; 
	/**
	 * Latest city response, read by the 1012 case of apiMessage.
	 */
	protected AppResponse  appCityApiResponse; 
	//banner pic resource
	private int[]  imageId= {R.drawable.banner_default_img,};
	
	private Resources resource;
	
	//双击返回退出
	private long waitTime = 2000;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at zero,
	 * so the first press always shows the toast.
	 */
	private long touchTime = 0;
	
	
	/**
	 * 控制城市选择菜单显示与隐藏
	 */
	private void controlDrawer(){
		if(mDrawer.isOpened()){ //开着的
			closeDrawer();
		}else{
			openDrawer();
		}
	}

	/**
	 * 关闭城市选择菜单
	 */
	private void closeDrawer() {
		mDrawer.setVisibility(View.GONE);
		mDrawer.animateClose();
		Drawable drawable = getResources().getDrawable(R.drawable.icon_xia);
		// setCompoundDrawables draws with whatever bounds the drawable already has, so they are
		// set from its minimum size first; without them the arrow would not appear.
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		btn_city.setCompoundDrawables(drawable, null, null, null);
	}
	
	/**
	 * 开启城市选择菜单
	 */
	private void openDrawer() {
		mDrawer.setVisibility(View.VISIBLE);
		mDrawer.animateOpen();
		Drawable drawable = getResources().getDrawable(R.drawable.icon_shang);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		btn_city.setCompoundDrawables(drawable, null, null, null);
	}
	
	@OnClick({R.id.btn_city,R.id.rl_to_businessman,R.id.drawer})
	protected void selectOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_city:
			controlDrawer();
			break;
		case R.id.drawer:
			// Tapping the drawer area only ever closes it; a closed drawer is left as it is.
			if(mDrawer.isOpened()){
				closeDrawer();
			}
			break;
		case R.id.rl_to_businessman://成为入住商家
			 // The business-entry screen depends on the ruzhuphone setting. Empty or missing opens
			 // ToBusinessman1Activity, and any other value opens ToBusinessman7Activity.
			 String rphone=AppCore.getInstance_2().getSetting().getString("ruzhuphone", "");
			 if (rphone == null || "".equals(rphone)) {
				 AppCore.getInstance_2().openActivity(ToBusinessman1Activity.class);
			 }
			 else{
				 AppCore.getInstance_2().openActivity(ToBusinessman7Activity.class); 
			 }
			 break;
		}
	}
	
	
	/**
	 * Starts the carousel with the given URLs, or only the bundled default image when image is
	 * null, as on first load. A tap opens a popup of the tapped URL, but not while image is null
	 * or empty.
	 */
	public void initBanner(final String[] image) {
		// 初始化图片轮播
		adgallery.start(this, image,imageId, 3000, ovalLayout, R.drawable.focused, R.drawable.normal,
				null, null);
		adgallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
			public void onItemClick(int curIndex) {
				if (image != null && image.length > 0) {
					new ImagePopupWindow2(HomeActivity.this,adgallery,image[curIndex]);
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		checkVersion();
		resource = getResources();
		getMenuList();
		
		// The search box text at the moment of the click is passed to SearchActivity under the
		// searchContent key.
		et_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
			@Override
			public void onSearchClick(View paramView) {
				Bundle bundle=new Bundle();
				bundle.putString("searchContent", ((IconCenterEditText) paramView).getText().toString());
				AppCore.getInstance_2().openActivity(SearchActivity.class,bundle);
			}
		});
		
		// Shows the default banner at once; the 1011 case later replaces it with server images.
		initBanner(null);
		apiGetImages();
		apiGetCitys();
		
	}
	private void getMenuList(){
		RequestParams params = new RequestParams();
		// The menuType parameter selects the home-page module list, which apiMessage parses as
		// AppMenuListNewResponse items.
		params.addQueryStringParameter("menuType", "shouyeModelType");
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/getShouyeTemp",params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appMenuApiResponse=appResponse;
				// Code 1047 is the case apiMessage uses to build the menu list; the response
				// itself travels through appMenuApiResponse.
				handler.sendEmptyMessage(1047);
			}
		});
	}
	
	/**
	 * 城市下拉
	 */
	private void apiGetCitys() {
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/main/city",null,new IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appCityApiResponse = appResponse;
					// Code 1012 makes apiMessage rebuild the city drawer from appCityApiResponse.
					handler.sendEmptyMessage(1012);
				}
		});
	}
	
	/**
	 * 首页banner接口
	 */
	private void apiGetImages(){
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/banner/list",null,new IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appBannerApiResponse = appResponse;
					// Code 1011 makes apiMessage turn appBannerApiResponse into carousel URLs.
					handler.sendEmptyMessage(1011);
				}
			});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The collection list is requested on every resume, not only when the screen is created.
		getCollectionList();
	}
	
	private void checkVersion(){
		RequestParams params = new RequestParams();
		// Queries the menu list service with the version menu type. The first returned entry
		// carries the server version in name, the download URL in shopNo and the force flag in
		// other.
		params.addQueryStringParameter("menuType", "appVersionTypeAndorid");
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/menu/list",params, new IOAuthCallBack () {
			@Override
			public void getIOAuthCallBack(AppResponse vresponse) {
				try{
					if(vresponse.getStatus() == 1){
						List<AppMenuListResponse> versionList = GsonUtils.getInstance().fromJson(vresponse.getData().toString(),new TypeToken<List<AppMenuListResponse>>() {}.getType());
						// An empty list throws here; the catch below handles it, so no dialog
						// appears.
						AppMenuListResponse menu = versionList.get(0);
						String version = menu.getName(); //服务器上的版本
						
						// Installed version name, read from this app's own package.
						PackageInfo pinfo = getPackageManager().getPackageInfo("com.belriria.yingbao", PackageManager.GET_CONFIGURATIONS);
						String versionCode = pinfo.versionName;  //本地应用的版本
						// 是否更新
						int isUpdate = 1;
						final String url = menu.getShopNo();
						// Versions are compared by removing the dots and parsing the digits as one
						// integer. For example, server "1.2.3" becomes 123 and local "1.2.2"
						// becomes 122. A server value not greater than the local one means no
						// update (isUpdate 0).
						if(Integer.parseInt(version.replaceAll("\\.", "")) <= Integer.parseInt(versionCode.replaceAll("\\.", ""))){
							isUpdate = 0;  //不需要更新了
						}else{
							// A gap of exactly 1 (123 against 122) lets the server flag decide:
							// "1" forces the update (1) and anything else makes it optional (2).
							// Any larger gap forces it, for example 130 against 122.
							if(Integer.parseInt(version.replaceAll("\\.", "")) - Integer.parseInt(versionCode.replaceAll("\\.", "")) == 1){
								//版本号相差1时按服务器标记判断是否为强制更新
								if("1".equals(menu.getOther())){ //1,强制更新 
									isUpdate = 1;   
								}else{
									isUpdate = 2;   
								}
							}else{
								isUpdate = 1;   //相差大于1时强制更新
							}
						}
						//强制更新
						if (isUpdate == 1) {
							alertDialog = new AlertDialog.Builder(HomeActivity.this)
									.setMessage("\n发现新版本"+version+"，请前往更新！\n")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dlg,int which) {	
											openUpdateVersionUrl(url); 
										}
									}).create();
							// Not cancelable and with only a confirm button, so the forced dialog
							// can be left only by going to the update URL.
							alertDialog.setCancelable(false);
							alertDialog.show(); //显示弹框
						}else if(isUpdate == 2){
							alertDialog = new AlertDialog.Builder(HomeActivity.this)
							.setMessage("\n发现新版本"+version+"，是否前往更新?\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg,int which) {	
									openUpdateVersionUrl(url); //前往更新
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									alertDialog.dismiss();
								}
							}).create();
					// Optional dialog: confirm opens the URL and cancel dismisses it through the
					// alertDialog field.
					alertDialog.setCancelable(false);
					alertDialog.show(); //显示弹框
						}
					}else{
						// A non-success status shows the server message as a toast and no dialog.
						AppCommon.getInstance().toast(vresponse.getMsg());
					}
				}catch(Exception e){
					// Parse failures, a missing first entry and non-numeric versions all end here,
					// with no dialog and no toast.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 打开版本更新页面
	 */
	private void openUpdateVersionUrl(String updateUrl) {
    	// A generic VIEW intent lets the system choose which app opens the update URL.
    	Intent intent = new Intent();
    	intent.setAction("android.intent.action.VIEW");    
    	Uri content_url = Uri.parse(updateUrl);   
    	intent.setData(content_url);  
    	startActivity(intent);
    	// 重新检查版本，未更新时继续弹框
    	checkVersion();
	}
	
	
	
	@Override
	protected void initHead() {
		
	}
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1047:  //首页菜单
			try {
				if (appMenuApiResponse.getStatus() == 1) {
					// The data is JSON text, parsed into menu beans before the list is rebuilt.
					List<AppMenuListNewResponse> retList = GsonUtils.getInstance().fromJson(appMenuApiResponse.getData().toString(), new TypeToken<List<AppMenuListNewResponse>>() {}.getType());
					notifyMenuDataSetChanged(retList);
				} else {
					AppCommonMethod.toast(appMenuApiResponse.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1011:  //首页banner
			try {
				if (appBannerApiResponse.getStatus() == 1) {
					String str_imgPath = appBannerApiResponse.getData();
					if (str_imgPath != null && !str_imgPath.equals("")) {
						// The data is a comma-separated list of relative upload paths. The upload
						// base prefix is put before the first path and after every comma, then the
						// text is split, so "a.jpg,b.jpg" gives two full URLs ending in a.jpg and
						// b.jpg.
						String strs [] = ( "http://203.0.113.10/upload" + str_imgPath.replaceAll(",",",http://203.0.113.10/upload") ).split(",");
						if(strs != null && strs.length > 0){
							initBanner(strs);
						}
					}
				} else {
					AppCommonMethod.toast(appBannerApiResponse.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1012:  //城市下拉
			try {
				if (appCityApiResponse.getStatus() == 1) {
					List<Area> retList = GsonUtils.getInstance().fromJson(appCityApiResponse.getData().toString(), new TypeToken<List<Area>>() {}.getType());
					notifyDataSetChanged(retList);
				} else {
					AppCommonMethod.toast(appCityApiResponse.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1019: { //收藏列表
				try {
					// Reads the response field inherited from the base class. On success the
					// shared Constants.COLLECTIONLIST is cleared and refilled with the parsed
					// items; on failure it is left untouched.
					if (appApiResponse.getStatus() == 1) {
						Constants.COLLECTIONLIST.clear();
						List<Collection> retList = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), new TypeToken<List<Collection>>() {}.getType());
						for (Collection coll : retList) {
							Constants.COLLECTIONLIST.add(coll);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	/**
	 * 选择城市
	 */
	private void notifyDataSetChanged(List<Area> retList) {
		listview.setVisibility(View.VISIBLE);
		// Old rows are dropped before refilling so that repeated responses do not duplicate
		// cities.
		list.clear();
		if (retList.size() > 0) {
			// The saved city name is empty when none was stored, and the button shows it only if
			// it matches a returned city.
			String city = AppCore.getInstance_2().getSetting().getString("CITYNAME", "");
			for (Area area : retList) {
				list.add(area);
				if(!city.equals("")){
					if(city.equals(area.getCity())){
						btn_city.setText(area.getCity());
					}
				}
			}
			// With no saved city, or only the placeholder saved from an earlier empty response,
			// the first returned city becomes both the saved and the displayed city.
			if(city.equals("") || city.equals("暂无城市")){
				AppCore.getInstance_2().getSetting().putString("CITYNAME", ((Area)list.get(0)).getCity());
				btn_city.setText(((Area)list.get(0)).getCity());
			}
			adapter = new ListViewAdapter(list, new InitAdapterView() {
				@Override
				public View init(View convertView, Object object,
						int position) {
					// Reuses the TextView stored as the row tag, so recycled rows skip
					// findViewById.
					final Area area = (Area)((adapter.getItem(position))) ;
					TextView city_name;
					if (convertView == null) {
						convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.listview_city_item, null);
						city_name = (TextView) convertView.findViewById(R.id.city_name);
						convertView.setTag(city_name);
					}else {
						city_name = (TextView) convertView.getTag();
					}
					city_name.setText(area.getCity());
					return convertView;
				}
			});
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					// Picking a city saves it, shows it on the button and closes the drawer if it
					// is open.
					AppCore.getInstance_2().getSetting().putString("CITYNAME", ((Area)list.get(position)).getCity());
					btn_city.setText(((Area)list.get(position)).getCity());
					if(mDrawer.isOpened()){
						closeDrawer();
					}
				}
			});
		}else{
			// For an empty response, a single placeholder row is shown and no click listener is
			// attached.
			Area area = new Area();
			area.setCity("暂无城市");
			list.add(area);
			adapter = new ListViewAdapter(list, new InitAdapterView() {
				@Override
				public View init(View convertView, Object object,int position) {
					final Area area = (Area)((adapter.getItem(position))) ;
					TextView city_name;
					if (convertView == null) {
						convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.listview_city_item, null);
						city_name = (TextView) convertView.findViewById(R.id.city_name);
						convertView.setTag(city_name);
					}else {
						city_name = (TextView) convertView.getTag();
					}
					// Writes the placeholder name to CITYNAME each time this row is drawn; the
					// non-empty branch later recognises that name and replaces it.
					AppCore.getInstance_2().getSetting().putString("CITYNAME", area.getCity());
					city_name.setText(area.getCity());
					return convertView;
				}
			});
			listview.setAdapter(adapter);
		}
	}
	
	/**
	 * 首页菜单 
	 */
	private void notifyMenuDataSetChanged(List<AppMenuListNewResponse> retList) {
		listview_menu.setVisibility(View.VISIBLE);
		list_menu.clear();
		// An empty menu response leaves the list visible but sets no new adapter.
		if (retList.size() > 0) {
			for (AppMenuListNewResponse menu : retList) {
				list_menu.add(menu);
			}
			adapter_menu = new ListViewAdapter(list_menu, new InitAdapterView() {
				@Override
				public View init(View convertView, Object object,int position) {
					final AppMenuListNewResponse menu = (AppMenuListNewResponse)((adapter_menu.getItem(position))) ;
					HomeMenuHolder menu_holder;
					if (convertView == null) {
						menu_holder = new HomeMenuHolder();
						convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.listview_home_menu_item, null);
			    		menu_holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			    		menu_holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
						convertView.setTag(menu_holder);
					}else {
						menu_holder = (HomeMenuHolder) convertView.getTag();
					}
					
					// The fallback image for the logo depends on the menu name. The two known
					// names get their own icons and any other name gets a generic one.
					if(menu.getName().equals("影视器材租赁")){
						ImageLoaderUtils.getInstance().display(menu_holder.iv_image, menu.getLogo(),R.drawable.icon_yingshi);
						
					}else if(menu.getName().equals("拍摄场景租赁")){
						ImageLoaderUtils.getInstance().display(menu_holder.iv_image, menu.getLogo(),R.drawable.icon_paishe);
					}else{
						ImageLoaderUtils.getInstance().display(menu_holder.iv_image, menu.getLogo(),R.drawable.default_img);
					}
					menu_holder.tv_name.setText(menu.getName());
					return convertView;
				}
			});
			listview_menu.setAdapter(adapter_menu);
			listview_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
					AppMenuListNewResponse menu = (AppMenuListNewResponse) list_menu.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("object", menu);
					// Taps route by menu number: shouyeModel01 and shouyeModel02 open their
					// screens with the whole menu bean under "object", and other numbers do
					// nothing.
					if(menu.getMenuNo().equals("shouyeModel01")){
						AppCore.getInstance_2().openActivity(MoviesLeaseActivity.class, bundle);
					}else if(menu.getMenuNo().equals("shouyeModel02")){
						AppCore.getInstance_2().openActivity(ShootLeaseCategoryActivity.class, bundle);
						
					}
				}
			});
		}
	
	}
	
	/**
	 * 双击返回退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			// Example: a press at time t shows the toast and stores t. Another press at t+1500 is
			// within 2000 ms and exits, while one at t+2500 shows the toast again and restarts the
			// window.
			if ((currentTime - touchTime) > waitTime) {
				AppCommon.getInstance().toast("再点一次退出系统");
				touchTime = currentTime;
			} else {
				AppManager.getInstance().AppExit(getApplicationContext());
			}
			// The back key is always consumed here, so the default back handling never runs.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, paramKeyEvent);
		}
		return ret;
	}
}
