/*
 * Shows the second-level categories of the menu passed in the "object" extra. getList shows the
 * load dialog and posts the city and menu id through the app's ApiHttpUtils. The callback stores
 * the reply in appApiResponse and sends message 1051. Case 1051 of apiMessage then hides the
 * dialog and the header and either fills the list or shows an error tip. Tapping a category opens
 * YanYuanLeaseListActivity when the "yanyuan" extra is true, and ShootLeaseListActivity otherwise.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppSceneListNewResponse;
import com.belriria.yingbao.holder.ShootLeaseCategoryHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页“拍摄/演员/场景”菜单的二级分类：点分类进入该分类的场景列表（演员菜单进入演员列表）
 */
@ContentView(R.layout.activity_movies_lease)
public class ShootLeaseCategoryActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	/**
	 * list is the adapter's backing list. It is changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private ListViewAdapter adapter;
	private List<Object> list = new ArrayList<Object>();
	private AppMenuListNewResponse menu;// 首页菜单
	private boolean yanyuan;// 演员菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the "object" extra holds an AppMenuListNewResponse, because its name and
		// menu id are read right away.
		menu = (AppMenuListNewResponse) getIntent().getSerializableExtra("object");
		yanyuan = getIntent().getBooleanExtra("yanyuan", false);
		setleftBtn();
		setTitle(menu.getName());
		initView();
		getList();
	}

	private void initView() {
		adapter = new ListViewAdapter(list, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, int position) {
				AppSceneListNewResponse category = (AppSceneListNewResponse) object;
				ShootLeaseCategoryHolder holder;
				// Holder reuse: the text views are looked up once per inflated row and kept in the
				// row's tag.
				if (convertView == null) {
					holder = new ShootLeaseCategoryHolder();
					convertView = LayoutInflater.from(ShootLeaseCategoryActivity.this).inflate(
							R.layout.shoot_lease_category_list_item, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_sales_nums = (TextView) convertView.findViewById(R.id.tv_sales_nums);
					holder.tv_total_nums = (TextView) convertView.findViewById(R.id.tv_total_nums);
					convertView.setTag(holder);
				} else {
					holder = (ShootLeaseCategoryHolder) convertView.getTag();
				}
				holder.tv_name.setText(category.getName());
				// Null sales or counts show as 0. For example, a null sales value renders "销量0".
				holder.tv_sales_nums.setText("销量" + (category.getSales() == null ? 0 : category.getSales()));
				holder.tv_total_nums.setText((category.getCount() == null ? 0 : category.getCount()) + "件");
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		listview.setmRefreshInfac(new RefreshInfac() {
			@Override
			public void downPullRefresh() {
				// The list is emptied while the new request is in flight, and getList refills it
				// on success.
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
			}

			@Override
			public void upPullRefresh() {
				// There is no paging, so pulling up only hides the footer.
				listview.hideFootView();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头是下拉刷新视图，数据从 position 1 开始
				AppSceneListNewResponse category = (AppSceneListNewResponse) list.get(position - 1);
				Bundle bundle = new Bundle();
				// Only the menu id goes into the bundle, as a string. The yanyuan branch also
				// passes the parent menu.
				bundle.putString("menu_id", category.getMenuId() + "");
				if (yanyuan) {
					bundle.putSerializable("menu", menu);
					AppCore.getInstance().openActivity(YanYuanLeaseListActivity.class, bundle);
				} else {
					AppCore.getInstance().openActivity(ShootLeaseListActivity.class, bundle);
				}
			}
		});
	}

	/** 二级分类 */
	private void getList() {
		AppCore.getInstance().loadDataProgressDialogShow(this);
		RequestParams params = new RequestParams("http://api.shop.example:8080/app/api/scene/getNodeTwoMenuList");
		// The city comes from the AppSetting key CITYNAME and is empty if unset.
		params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
		params.addQueryStringParameter("menuId", menu.getMenuId() + "");
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// The callback only hands off: the reply goes into the shared appApiResponse field
				// and is processed when message 1051 is handled.
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1051);
			}
		});
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1051:
			AppCore.getInstance().loadDataProgressDialogHide();
			listview.hideHeaderView();
			try {
				// Status is compared as text. "1" means success, and any other text shows the
				// server's msg. A null status throws and falls to the generic exception tip.
				if (appApiResponse.getStatus().equals("1")) {
					List<AppSceneListNewResponse> retList = GsonUtils.getInstance().fromJson(
							appApiResponse.getData(), new TypeToken<List<AppSceneListNewResponse>>() {
							}.getType());
					list.clear();
					// The list is cleared and then filled, not appended to, so a refresh never
					// duplicates rows.
					list.addAll(retList);
					adapter.notifyDataSetChanged();
					if (list.isEmpty()) {
						AppCore.getInstance().toast("暂无分类");
					}
				} else {
					AppCore.getInstance().openErrorTip(this, appApiResponse.getMsg());
				}
			} catch (Exception e) {
				// Parse or cast failures show the generic app_exception string instead of crashing
				// the screen.
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		}
	}
}
