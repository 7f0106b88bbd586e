/*
 * Shows a paged, pull-to-refresh list of Shoot items for the menu id passed in the intent, two
 * items per row, and opens ShootShopActivity when an item is tapped. getList asks for the next
 * page, starting at the current list size. Its callback stores the response in the inherited
 * appApiResponse and posts message 1016. apiMessage then appends the parsed rows to the shared
 * list and refreshes the adapter. Pull-down empties the list first so paging restarts at zero,
 * while pull-up only asks for the page after the loaded items.
 */
package com.belriria.yingbao.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.GridListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Shoot;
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

@ContentView(R.layout.activity_shoot_lease)
public class ShootLeaseListActivity extends BaseActivity {

	/**
	 * Backing data shared by the adapter and the paging logic; its size is the offset sent as
	 * start on every request.
	 */
	private List<Object> list = new ArrayList<Object>();
	private GridListViewAdapter adapter;
	@ViewInject(R.id.gridview)
	private PullToRefreshListView gridview;
	/**
	 * List size at request time; apiMessage scrolls to this position so the first newly appended
	 * item is in view, e.g. 10 when the second page was requested.
	 */
	private int coun;
	/**
	 * Read from the intent and sent as menuId with every page request; null if the extra is
	 * absent.
	 */
	private String menu_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}

	protected void initHead() {
		setleftBtn();
		setSearch();
	}

	protected void initView() {
		menu_id=getIntent().getStringExtra("menu_id");
		// init builds one row: object fills the left cell, and object2 fills the right cell or is
		// null when there is no right item.
		adapter = new GridListViewAdapter(list, new GridListViewInfac() {

			@Override
			public View init(View convertView, final Object object, final Object object2,
					int position) {
				ShootLeaseListHolder shootLeaseListHolder = null;
				// On a fresh view the child views are looked up once and cached in the holder
				// stored as the view's tag; recycled views reuse that holder.
				if (convertView == null) {
					shootLeaseListHolder = new ShootLeaseListHolder();
					convertView = LayoutInflater.from(
							ShootLeaseListActivity.this).inflate(
							R.layout.layout_girdview_item, null);
					shootLeaseListHolder.imageView1 = (ImageView) convertView
							.findViewById(R.id.imageView_ItemImage);
					shootLeaseListHolder.textView1 = (TextView) convertView
							.findViewById(R.id.textView_ItemText);
					shootLeaseListHolder.linearLayout1 = (LinearLayout) convertView
							.findViewById(R.id.gird_item_ll1);
					shootLeaseListHolder.imageView2 = (ImageView) convertView
							.findViewById(R.id.imageView_ItemImage2);
					shootLeaseListHolder.textView2 = (TextView) convertView
							.findViewById(R.id.textView_ItemText2);
					shootLeaseListHolder.linearLayout2 = (LinearLayout) convertView
							.findViewById(R.id.gird_item_ll2);
					// Saves the right cell's original background as a tag on the cell. An empty
					// right cell is repainted grey, so a later reuse of this view for a full row
					// needs the original to restore it.
					Drawable background2 = shootLeaseListHolder.linearLayout2.getBackground();
					shootLeaseListHolder.linearLayout2.setTag(R.id.gird_item_ll2,
							background2 == null ? null : background2.getConstantState());
					convertView.findViewById(R.id.view_fengexian);
					convertView.setTag(shootLeaseListHolder);
				} else {
					shootLeaseListHolder = (ShootLeaseListHolder) convertView
							.getTag();
				}
				Shoot shoot=(Shoot) object;
				shootLeaseListHolder.textView1.setText(shoot.getName());
				ImageLoaderUtils
				.getInstance()
				.display(
						shootLeaseListHolder.imageView1,
						shoot.getImgpath(),
				R.drawable.pic_paishetu);
				// The listener is set on every bind so a recycled view opens the item it now
				// shows, not the one it first held.
				shootLeaseListHolder.linearLayout1
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								bundle.putSerializable("object", (Serializable) object);
								AppCore.getInstance().openActivity(ShootShopActivity.class,bundle);
							}
						});

				// No second item: hide its image and text, paint the cell grey and drop its
				// listener so the blank cell does not open a stale item.
				if (object2 == null) {
					shootLeaseListHolder.imageView2.setVisibility(View.GONE);
					shootLeaseListHolder.textView2.setVisibility(View.GONE);
					shootLeaseListHolder.linearLayout2
							.setBackgroundColor(Color.rgb(233, 233, 233));
					shootLeaseListHolder.linearLayout2.setOnClickListener(null);

				} else {
					Shoot shoot2=(Shoot) object2;
					shootLeaseListHolder.imageView2.setVisibility(View.VISIBLE);
					shootLeaseListHolder.textView2.setVisibility(View.VISIBLE);
					// Rebuilds the saved background, so a cell left grey by an earlier bind gets
					// its look back; newDrawable gives each cell its own drawable instance.
					Drawable.ConstantState background2 = (Drawable.ConstantState) shootLeaseListHolder.linearLayout2
							.getTag(R.id.gird_item_ll2);
					shootLeaseListHolder.linearLayout2.setBackgroundDrawable(
							background2 == null ? null : background2.newDrawable());
					shootLeaseListHolder.textView2.setText(shoot2.getName());
					ImageLoaderUtils
					.getInstance()
					.display(
							shootLeaseListHolder.imageView2,
							shoot2.getImgpath(),
					R.drawable.pic_paishetu);
					shootLeaseListHolder.linearLayout2
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Bundle bundle=new Bundle();
									bundle.putSerializable("object", (Serializable) object2);
									AppCore.getInstance().openActivity(ShootShopActivity.class,bundle);
								}
							});

				}
				return convertView;
			}

		});
		gridview.setAdapter(adapter);
		gridview.setmRefreshInfac(new RefreshInfac() {

			// Pull-up leaves the list as is, so getList requests the page after the items already
			// loaded.
			@Override
			public void upPullRefresh() {
				getList();
			}

			// Clearing and notifying first makes the next request send start=0, so the list
			// reloads from the top.
			@Override
			public void downPullRefresh() {
				list.clear();
				adapter.notifyDataSetChanged();
				getList();
			}
		});
		// The first load starts at offset 0.
		list.clear();
		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests up to 10 items from offset list.size(), filtered by the saved city name and menuId,
	 * with the current member's token; e.g. 20 loaded items give start=20.
	 */
	private void getList() {
		gridview.setVisibility(View.VISIBLE);
		RequestParams requestParams = new RequestParams("http://api.example:8080/app/api/scene/list");
		requestParams.addQueryStringParameter("city",AppSetting.getInstance().getString("CITYNAME", ""));
		requestParams.addQueryStringParameter("shopNo","");
		requestParams.addQueryStringParameter("name","");
		requestParams.addQueryStringParameter("menuId",menu_id);
		requestParams.addQueryStringParameter("status","");
		requestParams.addQueryStringParameter("start",""+list.size());
		coun=list.size();
		requestParams.addQueryStringParameter("limit","10");
		requestParams.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
		// The response is not used here; it is handed to apiMessage through the handler as message
		// 1016.
		ApiHttpUtils.getInstance().doPost(requestParams, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1016);
			}
		});
	}

	/**
	 * Handles message 1016: hides the loading header and footer and scrolls to coun before looking
	 * at the status.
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
				// Status "1" carries data whose rows array is parsed into Shoot objects.
				if (appApiResponse.getStatus().equals("1")) {
					JSONObject jsonObject = new JSONObject(appApiResponse.getData());
					List<Shoot> shops=(List<Shoot>) GsonUtils.getInstance().fromJson(
							jsonObject.getJSONArray("rows").toString(),
							new TypeToken<List<Shoot>>() {
							}.getType());
					// Rows are appended, never replacing earlier pages; an empty page only shows a
					// toast.
					if(shops.size()>0){
						for(Shoot shoot:shops){
							list.add(shoot);
						}
						adapter.notifyDataSetChanged();
					}else if(shops.size()<=0){
						AppCore.getInstance().toast("没有更多了。。。");
					}
					// A page shorter than the limit of 10 is treated as the end and passes true to
					// setNopull; a full page of 10 passes false so another pull-up can load more.
					if(shops.size()<10){
						gridview.setNopull(true);
					}else{
						gridview.setNopull(false);
					}
				}else {
					// Status "2" shows no toast; any other status shows the server message.
					if (!appApiResponse.getStatus().equals("2")) {
						AppCore.getInstance().toast("网络异常"+appApiResponse.getMsg());
					}
				}
			} catch (Exception e) {
				// Any exception while handling the response, such as non-JSON data or a missing
				// rows array, shows the generic error tip.
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;

		default:
			break;
		}
	}
}
