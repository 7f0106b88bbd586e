/*
 * Shows the current member's list of OfflineVo records, loaded ten at a time from the server into
 * a pull-to-refresh list. Pulling down clears the rows and reloads page 1. Pulling up asks for the
 * next page. getList sends the member token with pageIndex. Its callback parses the returned JSON
 * array into the shared list and tells the adapter to redraw. A page shorter than ten rows turns
 * further pulling off through setNopull.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.OfflineVo;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_xiaxian)
public class XiaXianActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	@ViewInject(R.id.app_title_context)
	private TextView app_title_context;
	@ViewInject(R.id.ll_listview_loading)
	private LinearLayout ll_listview_loading;
	/**
	 * Holds every OfflineVo row loaded so far across pages. It is typed as Object, so getView
	 * casts each element back, and only OfflineVo values may be added.
	 */
	private List<Object> list;
	private BaseAdapter adapter;
	/**
	 * One-based page number sent as the start parameter. Pulling up increments it and pulling down
	 * resets it to 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		list = new ArrayList<Object>();
		listview.setVisibility(View.VISIBLE);
		app_title_context.setText("我的下线");

		setleftBtn();

		// These callbacks use adapter, which is only assigned further down, so they rely on it
		// being set before any pull gesture fires them.
		listview.setmRefreshInfac(new RefreshInfac() {

			@Override
			public void upPullRefresh() {
				// Advancing first makes getList ask for the next page. hideFootView then runs as
				// soon as getList returns.
				pageIndex++;
				getList();
				listview.hideFootView();

			}

			@Override
			public void downPullRefresh() {
				// Rows are cleared and the adapter is notified at once, so the old rows disappear
				// before the reload. pageIndex goes back to 1 so the request fetches the first
				// page again.
				list.clear();
				adapter.notifyDataSetChanged();
				pageIndex = 1;
				getList();
				listview.hideHeaderView();
			}
		});
		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the holder stored in a recycled row's tag, so findViewById runs only when
				// a row is first inflated.
				HaoYouItem haoyou = null;
				OfflineVo offlineVo = (OfflineVo) list.get(position);
				if (convertView == null) {
					haoyou = new HaoYouItem();
					convertView = LayoutInflater.from(XiaXianActivity.this).inflate(R.layout.item_ll_haoyou, null);
					haoyou.name = (TextView) convertView.findViewById(R.id.tv_haoyou_username);
					haoyou.touxiang = (ImageView) convertView.findViewById(R.id.imv_item_haoyou);
					haoyou.phone = (TextView) convertView.findViewById(R.id.tv_haoyou_userPhone);
					convertView.setTag(haoyou);
				} else {
					haoyou = (HaoYouItem) convertView.getTag();
				}
				haoyou.name.setText(offlineVo.getNickName());
				haoyou.phone.setText(offlineVo.getMobileNo());
				System.out.println(offlineVo.getHeadPath() + "===============");
				// Head paths containing "http" are loaded as given. Any other path is appended to
				// the fixed upload base, with ic_liaotian_liebiao_qunliao as the placeholder.
				if (offlineVo.getHeadPath().contains("http")) {
					ImageLoaderUtils.getInstance().display2(haoyou.touxiang, offlineVo.getHeadPath(), R.drawable.ic_liaotian_liebiao_qunliao);
				} else {
					ImageLoaderUtils.getInstance().display2(haoyou.touxiang, "http://203.0.113.10/upload" + offlineVo.getHeadPath(), R.drawable.ic_liaotian_liebiao_qunliao);
				}

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		listview.setAdapter(adapter);

		getList();
	}

	/**
	 * 请求网络获取下线列表（分页）
	 */
	private void getList() {

		RequestParams params = new RequestParams("http://api.example:8080/app/api/member/selectOffline");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("start", pageIndex + "");
		params.addQueryStringParameter("limit", "10");
		ApiHttpUtils.getInstance().doPost2(params, new ApiHttpUtils.IORetCallBack() {

			@Override
			public void getIORetCallBack(AppRespondeRet appRespondeRet) {
				// The loading bar hides on every response. Ret "1000" shows the server message as
				// an error tip, ret "0" is handled as success, and any other ret code changes
				// nothing else.
				ll_listview_loading.setVisibility(View.GONE);
				if (appRespondeRet.getRet().equals("1000")) {
					AppCore.getInstance().openErrorTip(XiaXianActivity.this, appRespondeRet.getMsg());
				} else if (appRespondeRet.getRet().equals("0")) {

					// A data string shorter than three characters, such as the empty array "[]" of
					// length 2, is taken as no rows, so only a toast is shown and nothing is
					// appended.
					if (appRespondeRet.getData().length() < 3) {
						AppCore.getInstance().toast("没有更多数据了。。");
					} else {

						List<OfflineVo> qunziliao = (List<OfflineVo>) GsonUtils.getInstance().fromJson(appRespondeRet.getData(), new TypeToken<List<OfflineVo>>() {
						}.getType());
						// A page shorter than the limit of 10 is treated as the last one, so
						// pulling is switched off. For example, 4 rows calls setNopull(true),
						// while a full page of 10 calls setNopull(false).
						if (qunziliao.size() < 10) {
							listview.setNopull(true);
						} else if (qunziliao.size() < 1) {
							AppCore.getInstance().toast("没有更多数据了。。");
						} else {
							listview.setNopull(false);
						}
						// New rows go after those already shown, and the adapter is told so the
						// list redraws with them.
						list.addAll(qunziliao);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

	}

	/**
	 * View holder for one row, kept in the row view's tag by getView.
	 */
	class HaoYouItem {
		TextView name;
		ImageView touxiang;
		TextView phone;
	}
}
