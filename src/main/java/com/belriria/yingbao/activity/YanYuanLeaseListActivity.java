/*
 * Lists performers in pages of ten for the saved city and the menu id from the intent, and lets
 * the user narrow the list through a right-side drawer of sex and min/max body measurements.
 * getList and the drawer's finish button both build a request with the city, the current list size
 * as offset and the filter fields from addTiaojian, then post it. Each callback stores the
 * response in the inherited appApiResponse field and sends message 1016. apiMessage handles that
 * message by appending the parsed rows to the shared list and refreshing the adapter. Each row
 * shows up to two entries, and tapping one opens YanYuanActivity with the menu, the menu id and
 * that entry.
 */
package com.belriria.yingbao.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.GridListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.YanYuan;
import com.belriria.yingbao.holder.ShootLeaseListHolder;
import com.belriria.yingbao.interfaces.GridListViewInfac;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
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

@ContentView(R.layout.activity_yanyuan_lease)
public class YanYuanLeaseListActivity extends BaseActivity {
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.gridview)
	private com.belriria.yingbao.widget.PullToRefreshListView gridview;
	@ViewInject(R.id.drawerlayout)
	private DrawerLayout drawerlayout;
	/**
	 * Backing list shared with the adapter; every loaded YanYuan is appended here, and its size is
	 * the paging offset sent as "start".
	 */
	private List<Object> list = new ArrayList<Object>();
	/**
	 * Filled from the intent in initView; sent as "menuId" with every request and forwarded to the
	 * detail screen on a tap.
	 */
	private String menu_id;
	private GridListViewAdapter adapter;
	@ViewInject(R.id.tv_chongzhi)
	private TextView tv_chongzhi;
	@ViewInject(R.id.tv_wancheng)
	private TextView tv_wancheng;
	@ViewInject(R.id.rg_yanyuan_sex)
	private RadioGroup rd_yanyuan_sex;
	// 身高
	@ViewInject(R.id.ed_yanyuan_shengao1)
	private EditText ed_yanyuan_shengao1;
	@ViewInject(R.id.ed_yanyuan_shengao2)
	private EditText ed_yanyuan_shengao2;
	// 胸围
	@ViewInject(R.id.ed_yanyuan_xiongwei1)
	private EditText ed_yanyuan_xiongwei1;
	@ViewInject(R.id.ed_yanyuan_xiongwei2)
	private EditText ed_yanyuan_xiongwei2;
	// 腰围
	@ViewInject(R.id.ed_yanyuan_yaowei1)
	private EditText ed_yanyuan_yaowei1;
	@ViewInject(R.id.ed_yanyuan_yaowei2)
	private EditText ed_yanyuan_yaowei2;
	// 臀围
	@ViewInject(R.id.ed_yanyuan_tunwei1)
	private EditText ed_yanyuan_tunwei1;
	@ViewInject(R.id.ed_yanyuan_tunwei2)
	private EditText ed_yanyuan_tunwei2;
	// 年龄
	@ViewInject(R.id.ed_yanyuan_nianling1)
	private EditText ed_yanyuan_nianling1;
	@ViewInject(R.id.ed_yanyuan_nianling2)
	private EditText ed_yanyuan_nianling2;
	// 体重
	@ViewInject(R.id.ed_yanyuan_tizhong1)
	private EditText ed_yanyuan_tizhong1;
	@ViewInject(R.id.ed_yanyuan_tizhong2)
	private EditText ed_yanyuan_tizhong2;
	// 鞋码
	@ViewInject(R.id.ed_yanyuan_xiema1)
	private EditText ed_yanyuan_xiema1;
	@ViewInject(R.id.ed_yanyuan_xiema2)
	private EditText ed_yanyuan_xiema2;
	/**
	 * List size at the moment the last request was built; apiMessage scrolls the list view to this
	 * position when the response arrives, e.g. 10 after the first page.
	 */
	private int coun;
	/**
	 * Forwarded unchanged to YanYuanActivity; the row click handlers read this field only when
	 * tapped, so assigning it after initView still reaches them.
	 */
	private AppMenuListNewResponse menu;//菜单信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		menu = (AppMenuListNewResponse) getIntent().getSerializableExtra("menu");

	}

	/**
	 * setSearch comes from the base class; the right button opens the drawer that holds the filter
	 * fields.
	 */
	protected void initHead() {
		setleft();
		setSearch();
		btn_right.setText("筛选");
		Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_dianpu_shaixuan);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		btn_right.setCompoundDrawables(null, null, leftDrawable, null);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {// 筛选
					@Override
					public void onClick(View v) {
						drawerlayout.openDrawer(Gravity.RIGHT);
					}
				});

	}

	private void setleft() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setText("返回");
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initView() {
		menu_id = getIntent().getStringExtra("menu_id");
		// The adapter passes two items per row: object1 for the left cell and object2 for the
		// right cell, which may be null.
		adapter = new GridListViewAdapter(list, new GridListViewInfac() {

			@Override
			public View init(View convertView, Object object1, final Object object2, int position) {
				ShootLeaseListHolder holder = null;
				// View-holder reuse: a new row is inflated and its cells looked up once, and a
				// recycled row takes the holder stored in its tag.
				if (convertView == null) {
					holder = new ShootLeaseListHolder();
					convertView = LayoutInflater.from(YanYuanLeaseListActivity.this).inflate(
							R.layout.layout_girdview_item, null);
					holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
					holder.textView1 = (TextView) convertView.findViewById(R.id.textView_ItemText);
					holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.gird_item_ll1);
					holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView_ItemImage2);
					holder.textView2 = (TextView) convertView.findViewById(R.id.textView_ItemText2);
					holder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.gird_item_ll2);
					convertView.findViewById(R.id.view_fengexian);
					convertView.setTag(holder);
				} else {
					holder = (ShootLeaseListHolder) convertView.getTag();
				}
				final Object object = object1;
				// The cast holds because apiMessage adds only YanYuan objects to the list.
				final YanYuan shoot = (YanYuan) object1;

				holder.textView1.setText(shoot.getName());
				ImageLoaderUtils.getInstance().display(holder.imageView1, shoot.getImgpath(), R.drawable.ic_main_paishe);
				holder.linearLayout1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("menu_id", menu_id);
						bundle.putSerializable("menu", menu);
						bundle.putSerializable("object", (Serializable) object);
						AppCore.getInstance().openActivity(YanYuanActivity.class, bundle);
					}
				});
				// A recycled row can still show an earlier right-hand entry, so with no second
				// item the right cell's image and text are hidden and its click listener is
				// removed.
				if (object2 == null) {
					holder.imageView2.setVisibility(View.GONE);
					holder.textView2.setVisibility(View.GONE);
					holder.linearLayout2.setOnClickListener(null);
				} else {
					holder.imageView2.setVisibility(View.VISIBLE);
					holder.textView2.setVisibility(View.VISIBLE);
					YanYuan shoot2 = (YanYuan) object2;
					holder.textView2.setText(shoot2.getName());
					ImageLoaderUtils.getInstance().display(holder.imageView2, shoot2.getImgpath(),
							R.drawable.ic_main_paishe);
					holder.linearLayout2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("menu_id", menu_id);
							bundle.putSerializable("menu", menu);
							bundle.putSerializable("object", (Serializable) object2);
							AppCore.getInstance().openActivity(YanYuanActivity.class, bundle);
						}
					});
				}
				return convertView;
			}
		});
		gridview.setAdapter(adapter);
		// Pulling up loads the page after the current items; pulling down empties the list first,
		// so the request starts again at offset 0.
		gridview.setmRefreshInfac(new RefreshInfac() {

			@Override
			public void upPullRefresh() {
				getList();
			}

			@Override
			public void downPullRefresh() {
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs each time the screen comes to the front, including right after onCreate, so the
		// list is reloaded from offset 0 after returning from the detail screen.
		list.clear();
		adapter.notifyDataSetChanged();
		getList();
		tv_chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chongzhi();
			}
		});
		tv_wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds the same query as getList, but against the scene list path and without
				// the empty-city check; the list was just cleared, so start is 0.
				gridview.setVisibility(View.VISIBLE);
				list.clear();
				adapter.notifyDataSetChanged();
				RequestParams params = new RequestParams("http://api.filmapp.example:8080/app/api/scene/list");
				params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
				params.addQueryStringParameter("shopNo", "");
				params.addQueryStringParameter("name", "");
				params.addQueryStringParameter("menuId", menu_id);
				params.addQueryStringParameter("status", "");
				params.addQueryStringParameter("start", list.size() + "");
				
				// Always 0 here, because the list was emptied above.
				coun = list.size();
				addTiaojian(params);
				params.addQueryStringParameter("limit", "10");
				params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(AppResponse appResponse) {
						appApiResponse = appResponse;
						handler.sendEmptyMessage(1016);
					}
				});
			}
		});
	}

	/*
	 * 重置
	 */
	public void chongzhi() {
		// 年龄
		ed_yanyuan_nianling1.setText("");
		ed_yanyuan_nianling2.setText("");
		// 身高
		ed_yanyuan_shengao1.setText("");
		ed_yanyuan_shengao2.setText("");
		// 体重
		ed_yanyuan_tizhong1.setText("");
		ed_yanyuan_tizhong2.setText("");
		// 胸围
		ed_yanyuan_xiongwei1.setText("");
		ed_yanyuan_xiongwei2.setText("");
		// 腰围
		ed_yanyuan_yaowei1.setText("");
		ed_yanyuan_yaowei2.setText("");
		// 臀围
		ed_yanyuan_tunwei1.setText("");
		ed_yanyuan_tunwei2.setText("");
		// 鞋码
		ed_yanyuan_xiema1.setText("");
		// Only the text fields are cleared; the sex radio group keeps its choice, so addTiaojian
		// still sends that value after a reset.
		ed_yanyuan_xiema2.setText("");
	}

	/*
	 * 添加筛选条件
	 */
	public void addTiaojian(RequestParams params) {
		// 判断性别
		if (rd_yanyuan_sex.getCheckedRadioButtonId() == R.id.rb_0) {
			// A sex value is always sent: "0" only when rb_0 is checked, otherwise "1", which
			// includes the case where no button is checked.
			params.addQueryStringParameter("sex", "0");
		} else {
			params.addQueryStringParameter("sex", "1");
		}
		// 身高
		params.addQueryStringParameter("sheightPr", ed_yanyuan_shengao1.getText().toString().trim());
		// The first field of each pair goes out under the …Pr name and the second under …Br; blank
		// fields are sent as empty strings rather than omitted.
		params.addQueryStringParameter("sheightBr", ed_yanyuan_shengao2.getText().toString().trim());
		// 年龄
		params.addQueryStringParameter("agePr", ed_yanyuan_nianling1.getText().toString().trim());
		params.addQueryStringParameter("ageBr", ed_yanyuan_nianling2.getText().toString().trim());
		// 体重
		params.addQueryStringParameter("sweightPr", ed_yanyuan_tizhong1.getText().toString().trim());
		params.addQueryStringParameter("sweightBr", ed_yanyuan_tizhong2.getText().toString().trim());
		// 鞋码
		params.addQueryStringParameter("shoesizePr", ed_yanyuan_xiema1.getText().toString().trim());
		params.addQueryStringParameter("shoesizeBr", ed_yanyuan_xiema2.getText().toString().trim());
		// 胸围
		params.addQueryStringParameter("xdimensionalPr", ed_yanyuan_xiongwei1.getText().toString().trim());
		params.addQueryStringParameter("xdimensionalBr", ed_yanyuan_xiongwei2.getText().toString().trim());
		// 腰围
		params.addQueryStringParameter("ydimensionalPr", ed_yanyuan_yaowei1.getText().toString().trim());
		params.addQueryStringParameter("ydimensionalBr", ed_yanyuan_yaowei2.getText().toString().trim());
		// 臀围
		params.addQueryStringParameter("ddimensionalPr", ed_yanyuan_tunwei1.getText().toString().trim());
		params.addQueryStringParameter("ddimensionalBr", ed_yanyuan_tunwei2.getText().toString().trim());

	}

	/**
	 * When no city name is stored, the request is skipped and only a toast appears.
	 */
	private void getList() {
		gridview.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(AppSetting.getInstance().getString("CITYNAME", ""))) {
			AppCore.getInstance().toast("获取定位信息失败！请选择房间！");
		} else {
			RequestParams params = new RequestParams("http://api.filmapp.example:8080/app/api/performer/list");
			params.addQueryStringParameter("city", AppSetting.getInstance().getString("CITYNAME", ""));
			params.addQueryStringParameter("shopNo", "");
			params.addQueryStringParameter("name", "");
			params.addQueryStringParameter("menuId", menu_id);
			params.addQueryStringParameter("status", "");
			// The offset equals the number of items already held: with 20 loaded, start=20 and
			// limit=10 asks for items 20 to 29.
			params.addQueryStringParameter("start", list.size() + "");
			coun = list.size();
			addTiaojian(params);
			params.addQueryStringParameter("limit", "10");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					// The response is parked in the inherited field and handed to apiMessage
					// through the handler under code 1016, the same code the drawer search uses.
					appApiResponse = appResponse;
					handler.sendEmptyMessage(1016);
				}
			});
		}
	}

	/**
	 * For 1016, hides the progress dialog and the pull header and footer, and scrolls to coun. On
	 * status "1" it parses data.rows as YanYuan and appends them. Status "2" shows nothing, and
	 * any other status toasts the server message. Any exception during parsing shows the generic
	 * error tip.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1016:
			try {
				AppCore.getInstance().progressDialogHide();
				gridview.hideHeaderView();
				gridview.hideFootView();
				gridview.setSelected(true);
				gridview.setSelection(coun);
				if (appApiResponse.getStatus().equals("1")) {
					JSONObject list_data = new JSONObject(appApiResponse.getData());
					List<YanYuan> retList = GsonUtils.getInstance().fromJson(list_data.getJSONArray("rows").toString(),
							new TypeToken<List<YanYuan>>() {
							}.getType());
					if (retList.size() > 0) {
						for (YanYuan shoot1 : retList) {
							list.add(shoot1);
						}
						adapter.notifyDataSetChanged();
					} else if (retList.size() <= 0) {
						AppCore.getInstance().toast("没有更多了。。。");
					}
					// A page shorter than the requested ten (e.g. 7 rows) calls setNopull(true),
					// and a full page of ten calls setNopull(false), so the widget is told whether
					// another page may follow.
					if (retList.size() < 10) {
						gridview.setNopull(true);
					} else {
						gridview.setNopull(false);
					}
				} else if (!appApiResponse.getStatus().equals("2")) {
					AppCore.getInstance().toast("网络异常" + appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		default:
			break;
		}
	}
}
