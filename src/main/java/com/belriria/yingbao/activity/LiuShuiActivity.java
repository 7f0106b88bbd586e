/*
 * Shows the signed-in member's transaction records as a pull-to-refresh list, loaded ten rows per
 * page from the account bill endpoint. A spinner picks a type filter, which is mapped to a server
 * type code and kept in theType. Changing the filter or pulling down resets the page counter start
 * to 1 and calls getLiuShui, which empties list and reloads it from page one. Pulling up moves
 * start forward and appends the next page to the same list. The adapter built in initView reads
 * the list field on every call, so each path only needs notifyDataSetChanged after changing it.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***
 * 流水界面
 */
@ContentView(R.layout.activity_newliushui)
public class LiuShuiActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	private BaseAdapter adapter;
	@ViewInject(R.id.btn_city)
	private CheckBox mcity_btn;
	@ViewInject(R.id.sp_liushui)
	private Spinner sp_liushui;
	@ViewInject(R.id.imv_liushui_shangxia)
	private ImageView imv_liushui_shangxia;
	/**
	 * Drawable id for the arrow beside the spinner; the spinner's focus listener switches it
	 * between the up and down icons.
	 */
	private int imv_id = R.drawable.ic_header_xia;

	/**
	 * Rows shown by the adapter. getLiuShui replaces this reference with a freshly parsed list,
	 * while the load-more callback appends to it, so the adapter has to read the field each time
	 * rather than hold its own reference.
	 */
	private List<AppJiaoYiXiangQing> list = new ArrayList<AppJiaoYiXiangQing>();
	/**
	 * One-based page number sent as "start": reset to 1 on a filter change or pull-down, raised by
	 * one on pull-up, and lowered again if that pull-up request errors.
	 */
	private int start = 1;
	/**
	 * Type code sent to the server. It equals the spinner position, except that positions 0 and 7
	 * are swapped: position 0 sends 7 and position 7 sends 0.
	 */
	private int theType;
	/**
	 * Labels indexed by spinner position; getView also uses them to name each row's type, applying
	 * the same 0/7 swap.
	 */
	private String[] type = { "全部", "红包", "充值", "定金消费", "订单退款", "充值送", "积分兑换",
			"转账", "尾款支付", "下线消费" };

	/**
	 * Row view holder, built once per inflated row and stored as the row's tag so recycled rows
	 * skip the findViewById lookups.
	 */
	class JiaoYiMingXi {
		TextView day;
		TextView jine;
		ImageView touxiang;
		TextView xiangxi;
		TextView shijian;
		TextView fangshi;
		TextView zhuangtai;
		ImageView hongbao;
		TextView tv_liushui_danhao;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts on the code for spinner position 0, the first entry.
		theType = 7;
		setleftBtn();
		initView();
		ArrayAdapter<String> a;
		a = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, type);
		sp_liushui.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					imv_id = R.drawable.ic_header_shang;
				} else {
					imv_id = R.drawable.ic_header_xia;
				}
				imv_liushui_shangxia.setImageDrawable(getResources()
						.getDrawable(imv_id));
			}
		});
		sp_liushui.setAdapter(a);
		sp_liushui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int postion, long id) {
				// The selected item view is restyled here so the chosen label shows white, 12sp
				// and centred.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setTextSize(12.0f);
				tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				// Example: picking "全部" (position 0) sends type 7, picking "转账" (position 7) sends
				// 0, and picking "充值" (position 2) sends 2.
				if (postion == 0) {
					theType = 7;
				} else if (postion == 7) {
					theType = 0;
				} else {
					theType = postion;
				}
				// A new filter starts again from page one; getLiuShui also clears the old rows
				// before loading.
				start = 1;
				getLiuShui();
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
				return;
			}

		});
		sp_liushui.setSelection(0);
		listview.setmRefreshInfac(new RefreshInfac() {

			@Override
			public void upPullRefresh() {
				// The page moves forward before the request is sent, so with start at 1 this call
				// asks for page 2.
				start = start + 1;
				if (TextUtils.isEmpty(AppMemberCommon.getInstance()
						.getCurrentMember().getToken())) {
					AppCore.getInstance().toast("请登录");
				} else {
					RequestParams p = new RequestParams(
							"http://api.example:8080/app/api/account/selectBill");
					p.addQueryStringParameter("token", AppMemberCommon
							.getInstance().getCurrentMember().getToken());
					p.addQueryStringParameter("type", theType + "");
					p.addQueryStringParameter("start", start + "");
					p.addQueryStringParameter("limit", "10");
					x.http().post(p, new Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							listview.hideFootView();
							System.out.println(result);
							JSONObject json;
							try {
								json = new JSONObject(result);
								List<AppJiaoYiXiangQing> dt = GsonUtils
										.getInstance()
										.fromJson(
												json.getJSONArray("data")
														.toString(),
												new TypeToken<List<AppJiaoYiXiangQing>>() {
												}.getType());
								// New rows go after the existing ones, so pages appear in the
								// order they were requested.
								for (int i = 0; i < dt.size(); i++) {
									list.add(dt.get(i));
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							listview.hideFootView();
							// Moves the page back so the next pull-up asks for the same page
							// again.
							start = start - 1;
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onFinished() {
						}
					});
				}

			}

			@Override
			public void downPullRefresh() {
				start = 1;
				getLiuShui();
				// The header is hidden as soon as the request is sent, not when the response
				// arrives.
				listview.hideHeaderView();

			}
		});
		getLiuShui();

	}

	private void initView() {

		adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AppJiaoYiXiangQing dt = list.get(position);
				JiaoYiMingXi ht;
				if (convertView == null) {
					ht = new JiaoYiMingXi();
					convertView = LayoutInflater.from(LiuShuiActivity.this).inflate(
							R.layout.list_item_liushuimingxi, null);
					ht.day = (TextView) convertView.findViewById(R.id.tv_mingxi_riqi);
					ht.jine = (TextView) convertView.findViewById(R.id.tv_mingxi_jine);
					ht.xiangxi = (TextView) convertView
							.findViewById(R.id.tv_mingxi_xiangxi);
					ht.shijian = (TextView) convertView
							.findViewById(R.id.tv_mingxi_shijian);
					ht.touxiang = (ImageView) convertView
							.findViewById(R.id.imv_mingxi_touxiang);
					ht.fangshi = (TextView) convertView
							.findViewById(R.id.tv_mingxi_fangshi);
					ht.zhuangtai = (TextView) convertView
							.findViewById(R.id.tv_mingxi_zhuangtai);
					ht.hongbao = (ImageView) convertView
							.findViewById(R.id.imv_mingxi_hongbao);
					ht.tv_liushui_danhao = (TextView) convertView
							.findViewById(R.id.tv_liushui_danhao);
					convertView.setTag(ht);
				} else {
					ht = (JiaoYiMingXi) convertView.getTag();
				}
				// 时间
				ht.day.setText(dt.getTime());
				// The raw time string set just above stays on screen if parsing below throws.
				String createTime = dt.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date;
				try {
					date = sdf.parse(createTime);
					SimpleDateFormat simpleDateFormat_mon = new SimpleDateFormat(
							"MM");
					SimpleDateFormat simpleDateFormat_day = new SimpleDateFormat(
							"dd");
					SimpleDateFormat simpleDateFormat_hour = new SimpleDateFormat(
							"HH");
					SimpleDateFormat simpleDateFormat_mom = new SimpleDateFormat(
							"mm");
					String mon_pull = simpleDateFormat_mon.format(date);// 月，12
					String day_null = simpleDateFormat_day.format(date);// 日
					String hour_null = simpleDateFormat_hour.format(date);
					String moment_null = simpleDateFormat_mom.format(date);// 分

					Date dateNow = new Date();
					SimpleDateFormat formatter1 = new SimpleDateFormat("dd");// 日
					String mon = new SimpleDateFormat("MM")
							.format(dateNow);
					String day = formatter1.format(dateNow);
					int dayI = Integer.parseInt(day);
					int day_pullI = Integer.parseInt(day_null);
					// Rows from the current month and day show "今天"; rows from the same month
					// whose day is one less show "昨天"; any other row shows "MM-dd HH:mm". With
					// today the 15th, a row dated the 14th of this month shows "昨天".
					if (mon.equals(mon_pull) && day.equals(day_null)) {
						ht.day.setText("今天");
					} else if (mon.equals(mon_pull) && dayI - day_pullI == 1) {
						ht.day.setText("昨天");
					} else {
						ht.day.setText(mon_pull + "-" + day_null + " "
								+ hour_null + ":" + moment_null);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (dt.getHeadPath() != null) {
					// A path containing "http" is used as a full URL; otherwise it is treated as
					// relative and prefixed with the image host.
					if (dt.getHeadPath().contains("http")) {
						ImageLoaderUtils.getInstance().display(ht.touxiang,
								dt.getHeadPath(), R.drawable.default_member_photo);
					} else {
						ImageLoaderUtils.getInstance().display(
								ht.touxiang,
								"http://203.0.113.10/" + dt.getHeadPath(),
								R.drawable.default_member_photo);
					}
				} else {
					ImageLoaderUtils.getInstance().display(ht.touxiang,
							"http://203.0.113.10/" + dt.getHeadPath(),
							R.drawable.default_member_photo);
				}
				// The stored amount is divided by 100 and shown to two decimals: 12345 becomes
				// "123.45" and -500 becomes "-5.00".
				BigDecimal bd =new  BigDecimal(dt.getMoney()); 
				ht.jine.setText(	bd .divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN).toString()    );

				ht.xiangxi.setText(dt.getName());
				// Maps the server type code back to a label, undoing the spinner swap: code "0"
				// shows type[7] and code "7" shows type[0].
				if (dt.getType().equals("0")) {
					ht.fangshi.setText(type[7]);
				} else if (dt.getType().equals("1")) {
					ht.fangshi.setText(type[1]);
				} else if (dt.getType().equals("2")) {
					ht.fangshi.setText(type[2]);
				} else if (dt.getType().equals("3")) {
					ht.fangshi.setText(type[3]);
				} else if (dt.getType().equals("4")) {
					ht.fangshi.setText(type[4]);
				} else if (dt.getType().equals("5")) {
					ht.fangshi.setText(type[5]);
				} else if (dt.getType().equals("6")) {
					ht.fangshi.setText(type[6]);
				} else if (dt.getType().equals("7")) {
					ht.fangshi.setText(type[0]);
				} else if (dt.getType().equals("8")) {
					ht.fangshi.setText(type[8]);
				} else if (dt.getType().equals("9")) {
					ht.fangshi.setText(type[9]);
				}

				ht.tv_liushui_danhao.setText("单号：  " + dt.getBillno());

				// A negative amount shows a status text and no red-packet icon. A non-negative
				// amount with status "0" shows the red-packet icon instead of a status; statuses
				// "1" and "2" show a text in place of the icon.
				if (dt.getMoney() < 0) {

					if (dt.getStatus().equals("0")) {
						ht.zhuangtai.setText("待接收");
					} else if (dt.getStatus().equals("1")) {
						ht.zhuangtai.setText("已接收");
					} else if (dt.getStatus().equals("2")) {
						ht.zhuangtai.setText("未接收");
					}

					ht.hongbao.setVisibility(View.GONE);
					ht.zhuangtai.setVisibility(View.VISIBLE);
				} else {
					if (dt.getStatus().equals("0")) {
						ht.hongbao.setVisibility(View.VISIBLE);
						ht.zhuangtai.setVisibility(View.GONE);
					} else if (dt.getStatus().equals("1")) {
						ht.hongbao.setVisibility(View.GONE);
						ht.zhuangtai.setText("已查看");
						ht.zhuangtai.setVisibility(View.VISIBLE);
					} else if (dt.getStatus().equals("2")) {
						ht.hongbao.setVisibility(View.GONE);
						ht.zhuangtai.setVisibility(View.VISIBLE);

						ht.zhuangtai.setText("已过期");
					}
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
		listview.setIsTOUP(true);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}

		});
	}

	// 获取流水的方法
	private void getLiuShui() {
		// Old rows are cleared and the list redrawn right away, so the previous filter's rows
		// vanish while the request is in flight.
		if (list != null) {
			list.clear();
			adapter.notifyDataSetChanged();
		}

		if (TextUtils
				.isEmpty(AppMemberCommon.getInstance().getCurrentMember()
						.getToken())) {
			AppCore.getInstance().toast("请登录");
		} else {
			RequestParams p = new RequestParams(
					"http://api.example:8080/app/api/account/selectBill");
			p.addQueryStringParameter("token", AppMemberCommon.getInstance()
					.getCurrentMember().getToken());
			p.addQueryStringParameter("type", theType + "");
			p.addQueryStringParameter("start", start + "");
			p.addQueryStringParameter("limit", "10");
			x.http().post(p, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					System.out.println(result);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Replaces the list reference instead of filling it; the adapter sees the
						// new rows because it reads this field.
						list = GsonUtils
								.getInstance()
								.fromJson(
										json.getJSONArray("data").toString(),
										new TypeToken<List<AppJiaoYiXiangQing>>() {
										}.getType());
						System.out.println(list.size()
								+ "=========================");
						// A first page with fewer than the 10-row limit is passed to
						// setNopull(true); a full page passes false.
						if (list.size() < 10) {
							listview.setNopull(true);
						} else {
							listview.setNopull(false);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						AppCore.getInstance().toast("加载失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Only a toast is shown here; start is left at its current value.
					AppCore.getInstance().toast("加载失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}

				@Override
				public void onFinished() {
				}
			});
		}
	}

}
