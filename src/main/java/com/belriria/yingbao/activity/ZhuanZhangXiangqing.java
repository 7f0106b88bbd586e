/*
 * Shows the current member's transfer bill records, fetched ten at a time from the wallet API, and
 * offers entry points for transferring to a friend or to a stranger. initView wires the click
 * handlers, the adapter and the pull-to-refresh callbacks, then requests member info. That
 * callback posts message 1017, and apiMessage handles it by updating the current member, loading
 * page one and setting isFir so later resumes reload. Pull-down resets the page counter and
 * replaces the shared list, while pull-up advances the counter and appends to it. Long-press
 * deletes a bill on the server before removing it locally, and onDestroy raises
 * MyFragment.YOUHONGBAO when an unviewed incoming record remains.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.fragment.MyFragment;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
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
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zhuanzhangliushui)
public class ZhuanZhangXiangqing extends BaseActivity {

	/**
	 * Carries the member-info response from the network callback to apiMessage, which reads it
	 * when message 1017 arrives.
	 */
	private AppResponse appApiResponse2;
	private Member member;
	/**
	 * Becomes true only after member info has loaded successfully. onResume runs right after
	 * onCreate, so without this flag it would request bills before that first load finishes.
	 */
	private boolean isFir = false;
	@ViewInject(R.id.ll_zhuanzhang_haoyou)
	private LinearLayout ll_zhuanzhang_haoyou;
	@ViewInject(R.id.ll_zhuanzhang_moshengren)
	private LinearLayout ll_zhuanzhang_moshengren;

	@ViewInject(R.id.tv_zuijin)
	private TextView tv_zuijin;

	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;

	/**
	 * Page number sent as "start" to selectBill. Pull-up increments it before requesting, and a
	 * failed pull-up decrements it again; pull-down and onResume reset it to 1.
	 */
	private int start = 1;

	private BaseAdapter adapter;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Backs the adapter. getLiuShui replaces it with a new list, pull-up appends to it and a
	 * successful delete removes one entry.
	 */
	private List<AppJiaoYiXiangQing> list = new ArrayList<AppJiaoYiXiangQing>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		setleftBtn();
		setTitle("转账");

		// Both transfer entry points pass the same extras, "hongbao" = "M" and "HorZ" = 0. The
		// friend picker opens through AppCore, while the stranger screen uses startActivity
		// directly.
		ll_zhuanzhang_haoyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuanZhangXiangqing.this, XuanZheHaoYouActivity.class);
				intent.putExtra("hongbao", "M");
				intent.putExtra("HorZ", 0);
				AppCore.getInstance().openActivity(intent);
			}
		});

		ll_zhuanzhang_moshengren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhuanZhangXiangqing.this, MoneyToUnknowActivity.class);
				intent.putExtra("hongbao", "M");
				intent.putExtra("HorZ", 0);
				startActivity(intent);
			}
		});

		// Every adapter method reads the list field at call time, so the new list object assigned
		// in getLiuShui is picked up after notifyDataSetChanged.
		adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				AppJiaoYiXiangQing appJiaoYiXiangQing = list.get(position);
				// Inflates the row once and caches its child views in a JiaoYiMingXi tag, so
				// recycled rows skip findViewById.
				if (convertView == null) {

					JiaoYiMingXi jiaoYiMingXi = new JiaoYiMingXi();
					convertView = LayoutInflater.from(ZhuanZhangXiangqing.this).inflate(R.layout.list_item_jiaoyimingxi,
							null);
					jiaoYiMingXi.day = (TextView) convertView.findViewById(R.id.tv_mingxi_riqi);
					jiaoYiMingXi.jine = (TextView) convertView.findViewById(R.id.tv_mingxi_jine);
					jiaoYiMingXi.xiangxi = (TextView) convertView.findViewById(R.id.tv_mingxi_xiangxi);
					jiaoYiMingXi.shijian = (TextView) convertView.findViewById(R.id.tv_mingxi_shijian);
					jiaoYiMingXi.touxiang = (ImageView) convertView.findViewById(R.id.imv_mingxi_touxiang);
					jiaoYiMingXi.fangshi = (TextView) convertView.findViewById(R.id.tv_mingxi_fangshi);
					jiaoYiMingXi.zhuangtai = (TextView) convertView.findViewById(R.id.tv_mingxi_zhuangtai);
					jiaoYiMingXi.hongbao = (ImageView) convertView.findViewById(R.id.imv_mingxi_hongbao);

					convertView.setTag(jiaoYiMingXi);
				}
				JiaoYiMingXi jiaoYiMingXi = (JiaoYiMingXi) convertView.getTag();
				// The raw time string is shown first and stays if parsing below fails. Otherwise
				// it is replaced by a friendly label.
				jiaoYiMingXi.day.setText(appJiaoYiXiangQing.getTime());

				String createTime = appJiaoYiXiangQing.getTime();
				// Only month and day are compared, never the year. The same month and day as now
				// gives 今天. The same month with a day-of-month one lower gives 昨天, e.g. today 10
				// and record 9. Anything else, including the last day of the previous month, shows
				// "MM-dd HH:mm".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date date = sdf.parse(createTime);
					SimpleDateFormat s = new SimpleDateFormat("MM");
					SimpleDateFormat s1 = new SimpleDateFormat("dd");
					SimpleDateFormat s2 = new SimpleDateFormat("HH");
					SimpleDateFormat s3 = new SimpleDateFormat("mm");
					String mon_pull = s.format(date);
					String day_null = s1.format(date);
					String hour_null = s2.format(date);
					String moment_null = s3.format(date);

					Date dateNow = new Date();
					SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
					SimpleDateFormat formatter = new SimpleDateFormat("MM");
					String mon = formatter.format(dateNow);
					String day = formatter2.format(dateNow);
					int dayI = Integer.parseInt(day);
					int day_pullI = Integer.parseInt(day_null);
					if (mon.equals(mon_pull) && day.equals(day_null)) {
						jiaoYiMingXi.day.setText("今天");
					} else if (mon.equals(mon_pull) && dayI - day_pullI == 1) {
						jiaoYiMingXi.day.setText("昨天");
					} else {
						jiaoYiMingXi.day.setText(mon_pull + "-" + day_null + " " + hour_null + ":" + moment_null);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// A path containing "http" is loaded as-is; any other path is prefixed with the
				// server base address. When the path is null, the image call is skipped.
				if (appJiaoYiXiangQing.getHeadPath() != null) {
					if (appJiaoYiXiangQing.getHeadPath().contains("http")) {
						ImageLoaderUtils.getInstance().display(jiaoYiMingXi.touxiang, appJiaoYiXiangQing.getHeadPath(),
								R.drawable.default_member_photo);
					} else {
						ImageLoaderUtils.getInstance().display(jiaoYiMingXi.touxiang,
								"http://203.0.113.10/" + appJiaoYiXiangQing.getHeadPath(),
								R.drawable.default_member_photo);
					}
				}
				// Amounts are stored in hundredths and shown with two decimals, so -1250 displays
				// as -12.50.
				BigDecimal bigDecimal = new BigDecimal(appJiaoYiXiangQing.getMoney());
				jiaoYiMingXi.jine.setText(bigDecimal.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_EVEN)
						.toString());
				jiaoYiMingXi.xiangxi.setText(appJiaoYiXiangQing.getName());
				// Type "0" is labelled as a transfer; every other type is labelled as a red
				// packet.
				jiaoYiMingXi.fangshi.setText(appJiaoYiXiangQing.getType().equals("0") ? "转账" : "红包");

				// A negative amount is an outgoing record and gets a text status for status codes
				// 0, 1 and 2. A zero or positive amount is incoming, and the packet icon shows
				// only while its status is "0".
				if (appJiaoYiXiangQing.getMoney() < 0) {
					if (appJiaoYiXiangQing.getStatus().equals("0")) {
						jiaoYiMingXi.zhuangtai.setText("待接收");
					} else if (appJiaoYiXiangQing.getStatus().equals("1")) {
						jiaoYiMingXi.zhuangtai.setText("已接受");
					} else if (appJiaoYiXiangQing.getStatus().equals("2")) {
						jiaoYiMingXi.zhuangtai.setText("未接收");
					}
					jiaoYiMingXi.hongbao.setVisibility(View.GONE);
					jiaoYiMingXi.zhuangtai.setVisibility(View.VISIBLE);
				} else {
					if (appJiaoYiXiangQing.getStatus().equals("0")) {
						jiaoYiMingXi.zhuangtai.setText("未接收");
						jiaoYiMingXi.hongbao.setVisibility(View.VISIBLE);
					} else if (appJiaoYiXiangQing.getStatus().equals("1")) {
						jiaoYiMingXi.hongbao.setVisibility(View.GONE);
						jiaoYiMingXi.zhuangtai.setText("已接收");
						jiaoYiMingXi.zhuangtai.setVisibility(View.VISIBLE);
					} else if (appJiaoYiXiangQing.getStatus().equals("2")) {
						jiaoYiMingXi.hongbao.setVisibility(View.GONE);
						jiaoYiMingXi.zhuangtai.setVisibility(View.VISIBLE);
						jiaoYiMingXi.zhuangtai.setText("已过期");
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
		// Long-press opens a dialog whose single button deletes the pressed bill on the server.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final AlertDialog alertDialog = new AlertDialog.Builder(ZhuanZhangXiangqing.this).create();
				alertDialog.setButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// position is offset by one for the list header
						final AppJiaoYiXiangQing bill = list.get(position - 1);
						// The captured bill object, not its index, is removed on success. Rows
						// shifted by a refresh during the request therefore do not cause the wrong
						// entry to be removed.
						RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/account/deleteBill");
						params.addQueryStringParameter("token",
								AppMemberCommon.getInstance().getCurrentMember().getToken());
						params.addQueryStringParameter("billno", bill.getBillno());
						x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

							@Override
							public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
							}

							@Override
							public void onError(Throwable arg0, boolean arg1) {
								AppCore.getInstance().toast("删除失败");
								dialog.dismiss();
							}

							@Override
							public void onFinished() {
							}

							@Override
							public void onSuccess(String arg0) {
								System.out.println("请求成功");
								System.out.println(arg0);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(arg0);
									// A "ret" value of "0" means the server deleted the bill. Any
									// other value leaves the list untouched.
									String ret = jsonObject.getString("ret");
									if (ret.equals("0")) {
										AppCore.getInstance().toast("删除成功！");
										list.remove(bill);
										adapter.notifyDataSetChanged();
									} else {
										AppCore.getInstance().toast("删除失败！");
									}
									dialog.dismiss();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}
				});
				alertDialog.show();

				// Returning true consumes the long press, so the item click handler does not also
				// open the detail screen.
				return true;
			}
		});

		listview.setmRefreshInfac(new RefreshInfac() {

			@Override
			public void upPullRefresh() {
				// start is incremented before the request so it asks for the next page. For
				// example, 1 becomes 2; if the request fails, onError puts it back to 1 so the
				// next pull retries the same page.
				start++;
				RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/account/selectBill");
				params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
				params.addQueryStringParameter("type", "0");
				params.addQueryStringParameter("start", start + "");
				params.addQueryStringParameter("limit", "10");
				x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						start--;
						listview.hideFootView();
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String arg0) {
						listview.hideFootView();
						System.out.println(arg0);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0);
							// The page's "data" array is appended in server order after the rows
							// already loaded.
							List<AppJiaoYiXiangQing> list2 = GsonUtils.getInstance().fromJson(
									jsonObject.getJSONArray("data").toString(),
									new TypeToken<List<AppJiaoYiXiangQing>>() {
									}.getType());
							for (int i = 0; i < list2.size(); i++) {
								list.add(list2.get(i));
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			}

			@Override
			public void downPullRefresh() {
				// Resets to page 1 and replaces the list. The header is hidden right away rather
				// than when the response arrives.
				start = 1;
				getLiuShui();
				listview.hideHeaderView();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the list header row, matching the offset used by the delete
				// handler.
				AppJiaoYiXiangQing appJiaoYiXiangQing = list.get(position - 1);
				Intent intent = new Intent(ZhuanZhangXiangqing.this, ZhuanZhangXiangQingActivity.class);
				intent.putExtra("hongbao", appJiaoYiXiangQing);
				AppCore.getInstance().openActivity(intent);
			}
		});

		getMemberInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page after returning from another screen, such as a finished transfer,
		// but only once member info has loaded.
		if (isFir) {
			start = 1;
			getLiuShui();
		}
	}

	/**
	 * Posts the member-info result to the inherited handler as 1017 instead of handling it here,
	 * so the member update and first bill load run in apiMessage.
	 */
	private void getMemberInfo() {
		// 个人信息
		RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/member/info");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse2 = appResponse;
				handler.sendEmptyMessage(1017);
			}
		});
	}

	/**
	 * Requests page start of type-"0" bills, ten per page, and replaces list with the parsed
	 * "data" array. Network errors are ignored and leave the current rows in place.
	 */
	private void getLiuShui() {
		RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/account/selectBill");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("start", start + "");
		params.addQueryStringParameter("limit", "10");
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println(arg0);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0);
					// list is reassigned rather than cleared and refilled. This works because the
					// adapter reads the field on each call.
					list = GsonUtils.getInstance().fromJson(jsonObject.getJSONArray("data").toString(),
							new TypeToken<List<AppJiaoYiXiangQing>>() {
							}.getType());
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * View holder for one bill row. getView fills all of its fields except shijian.
	 */
	class JiaoYiMingXi {
		TextView day;
		TextView jine;
		TextView xiangxi;
		TextView shijian;
		TextView fangshi;
		TextView zhuangtai;
		ImageView touxiang;
		ImageView hongbao;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops at the first incoming record (amount above zero) whose chakan is "0" and sets the
		// shared flag. Nothing here clears the flag.
		for (int i = 0; i < list.size(); i++) {
			AppJiaoYiXiangQing jiaoYiXiangQing = list.get(i);
			if (jiaoYiXiangQing.getMoney() > 0 && jiaoYiXiangQing.getChakan().equals("0")) {
				MyFragment.YOUHONGBAO = true;
				break;
			}
		}
	}


	/**
	 * 输入手机号码的弹窗
	 */
	class EditTextPop extends PopupWindow {
		/**
		 * Shows the popup full screen at the bottom of viewg as soon as it is constructed. Its
		 * confirm button opens the stranger-transfer screen with the entered number as "name" only
		 * after all three checks pass.
		 */
		public EditTextPop(Context context, View viewg) {
			View view = LayoutInflater.from(context).inflate(R.layout.edit_pup, null);
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable plus outside-touchable lets touches outside the content
			// dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(viewg, Gravity.BOTTOM, 0, 0);
			update();

			final EditText editText = (EditText) view.findViewById(R.id.ed_shoujihao);
			Button button = (Button) view.findViewById(R.id.btn_queding);
			ImageView imvImageView = (ImageView) view.findViewById(R.id.imv_guanbi);
			imvImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String edtext = editText.getText().toString().trim();
					if (TextUtils.isEmpty(edtext)) {
						AppCore.getInstance().toast("请输入手机号码！");
					} else if (edtext.length() != 11) {
						AppCore.getInstance().toast("请输入正确的手机号码！");
					} else if (edtext.equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
						AppCore.getInstance().toast("请不要给自己发转账！");
					} else {
						Intent intent = new Intent(ZhuanZhangXiangqing.this, MoShengRenActivity.class);
						intent.putExtra("hongbao", "M");
						intent.putExtra("HorZ", 0);
						intent.putExtra("name", edtext);
						AppCore.getInstance().openActivity(intent);
						dismiss();
					}
				}
			});
		}
	}

	@Override
	protected void apiMessage(int what) {
		// Status "1" copies head path, mobile number, nickname and sex into the current member,
		// then loads page one. Status "2" shows a login prompt, and any other status shows the
		// server message. Any exception, for example from a null response, is shown as a toast.
		switch (what) {
		case 1017:
			try {
				if (appApiResponse2.getStatus().equals("1")) {
					member = GsonUtils.getInstance().fromJson(appApiResponse2.getData().toString(), Member.class);
					AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
					AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
					AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
					AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
					// The first page is requested before isFir is set, so an onResume in between
					// does not issue a duplicate load.
					getLiuShui();
					isFir = true;
				} else if (appApiResponse2.getStatus().equals("2")) {
					AppCore.getInstance().toast("获取会员信息失败！");
					openLoginAlert(this);
				} else {
					AppCore.getInstance().toast(appApiResponse2.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().toast(e.getMessage());
			}
			break;
		default:
			break;
		}
	}

}
