/*
 * Shows two collapsible lists, the user's chat contacts and chat groups, and lets the user open a
 * chat, remove a contact or leave a group. initRoot builds the views and both adapters once, and
 * onResume then reloads both lists on background threads. Contact names come from the Hyphenate
 * contact manager. Their profiles are fetched with one HTTP post and stored in the static
 * MainActivity.haoyouziliao list, which the contact adapter reads directly; groups are kept in
 * grouplist. Changes to either list made after a background call are posted to the UI thread
 * before the adapter is set or notified.
 */
package com.belriria.yingbao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.HuiHuaActivity;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.ShenQingActivity;
import com.belriria.yingbao.activity.SouSuoHaoYouActivity;
import com.belriria.yingbao.activity.XuanZheHaoYou2Activity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HaoYouFragment extends BaseFragment {

	@ViewInject(R.id.lv_qunzu)
	private ListView lv_qunzu;
	@ViewInject(R.id.lv_haoyou)
	private ListView lv_haoyou;
	@ViewInject(R.id.imv_haoyou)
	private ImageView im_haoyou;
	@ViewInject(R.id.imv_qunzu)
	private ImageView im_qunzu;
	// 申请
	@ViewInject(R.id.ll_liaotian_shenqing)
	private LinearLayout ll_liaotian_shenqing;
	// 请求
	@ViewInject(R.id.imv_shenqing_hongdian2)
	private ImageView imv_haoyou_hongdian;
	@ViewInject(R.id.imv_shenqing_hongdian)
	private ImageView imv_shenqing_hongdian;
	// 添加
	@ViewInject(R.id.ll_liaotian_tianjia)
	private LinearLayout ll_liaotian_tianjia;
	// 我的好友
	@ViewInject(R.id.ll_liaotian_wodehaoyou)
	private LinearLayout ll_liaotian_wodehaoyou;
	// 我的群组
	@ViewInject(R.id.ll_liaotian_wodequnzu)
	private LinearLayout ll_liaotian_wodequnzu;
	// 群聊
	@ViewInject(R.id.ll_liaotian_qunliao)
	private LinearLayout ll_liaotian_qunliao;
	// 公开群
	@ViewInject(R.id.ll_liaotian_gongkaiqun)
	private LinearLayout ll_liaotian_gongkaiqun;

	private List<String> usernames = new ArrayList<String>();
	/**
	 * Both adapters read their data on every call, the contact one from MainActivity.haoyouziliao
	 * and the group one from grouplist, so a reload only needs setAdapter or notifyDataSetChanged.
	 */
	public BaseAdapter haoyou, qunzu;
	/**
	 * Stays null until the first group load finishes; the group adapter's getCount reports 0 while
	 * it is null.
	 */
	private List<EMGroup> grouplist;
	
	private EMContactListener emContactListener;

	@Override
	public View initRoot(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_haoyou, null, false);
		initView();
		return root;
	}

	/**
	 * The expand and collapse listeners read lv_haoyou and lv_qunzu only when clicked, so
	 * assigning those list views further down in this method is early enough.
	 */
	private void initView() {
		ll_liaotian_shenqing = (LinearLayout) root
				.findViewById(R.id.ll_liaotian_shenqing);
		ll_liaotian_tianjia = (LinearLayout) root
				.findViewById(R.id.ll_liaotian_tianjia);
		ll_liaotian_wodehaoyou = (LinearLayout) root
				.findViewById(R.id.ll_liaotian_wodehaoyou);
		ll_liaotian_wodequnzu = (LinearLayout) root
				.findViewById(R.id.ll_liaotian_wodequnzu);
		ll_liaotian_qunliao = (LinearLayout) root
				.findViewById(R.id.ll_liaotian_qunliao);
		ll_liaotian_wodehaoyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click toggles the contact list between shown and gone, and swaps the icon
				// to ic_gouwuche_you when hidden or ic_gouwuche_xia when shown.
				if (lv_haoyou.getVisibility() == View.VISIBLE) {
					lv_haoyou.setVisibility(View.GONE);
					im_haoyou.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_gouwuche_you));
				} else {
					lv_haoyou.setVisibility(View.VISIBLE);
					im_haoyou.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_gouwuche_xia));

				}
			}
		});
		ll_liaotian_wodequnzu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lv_qunzu.getVisibility() == View.VISIBLE) {
					lv_qunzu.setVisibility(View.GONE);
					im_qunzu.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_gouwuche_you));
				} else {
					lv_qunzu.setVisibility(View.VISIBLE);
					im_qunzu.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.ic_gouwuche_xia));
				}
			}
		});
		// The add, request and group-chat rows each only open another activity through AppCore.
		ll_liaotian_tianjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppCore.getInstance()
						.openActivity(SouSuoHaoYouActivity.class);
			}
		});
		ll_liaotian_shenqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.getInstance().openActivity(ShenQingActivity.class);
			}
		});
		ll_liaotian_qunliao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppCore.getInstance().openActivity(
						XuanZheHaoYou2Activity.class);
			}
		});
		// Contact rows reuse convertView with a HaoYouItem holder stored as its tag, so
		// findViewById runs only when a row is first inflated.
		haoyou = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				HaoYouItem haoyou;
				if (convertView == null) {
					haoyou = new HaoYouItem();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_ll_haoyou, null);

					haoyou.name = (TextView) convertView
							.findViewById(R.id.tv_haoyou_username);
					haoyou.touxiang = (ImageView) convertView
							.findViewById(R.id.imv_item_haoyou);
					haoyou.phone = (TextView) convertView
							.findViewById(R.id.tv_haoyou_userPhone);
					convertView.setTag(haoyou);
				} else {
					haoyou = (HaoYouItem) convertView.getTag();
				}

				haoyou.name.setText(MainActivity.haoyouziliao.get(position)
						.getNickname());
				haoyou.phone.setText(MainActivity.haoyouziliao.get(position)
						.getMoblieNo());
				// An image URL containing "http" is used as given. Anything else is treated as a
				// relative path and gets the fixed server prefix, so "img/a.png" becomes that
				// prefix followed by "img/a.png". Both branches pass the same placeholder drawable
				// to display2.
				if (MainActivity.haoyouziliao.get(position).getImageUrl()
						.contains("http")) {
					ImageLoaderUtils.getInstance().display2(haoyou.touxiang,
							MainActivity.haoyouziliao.get(position)
									.getImageUrl(),
							R.drawable.ic_liaotian_liebiao_qunliao);
				} else {
					// 相对路径补全为完整地址
					ImageLoaderUtils.getInstance().display2(
							haoyou.touxiang,
							"http://203.0.113.10/"
									+ MainActivity.haoyouziliao.get(position)
											.getImageUrl(),
							R.drawable.ic_liaotian_liebiao_qunliao);
				}
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return MainActivity.haoyouziliao.get(position);
			}

			@Override
			public int getCount() {
				// The null check lets the list render empty before any profiles exist.
				return MainActivity.haoyouziliao == null ? 0
						: MainActivity.haoyouziliao.size();
			}
		};
		// Group rows reuse the contact row layout, hide its phone field and keep only the name
		// TextView as the tag.
		qunzu = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				TextView name;
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_ll_haoyou, null);
					name = (TextView) convertView
							.findViewById(R.id.tv_haoyou_username);
					convertView.findViewById(R.id.tv_haoyou_userPhone)
							.setVisibility(View.GONE);
					convertView.setTag(name);
				} else {
					name = (TextView) convertView.getTag();
				}
				name.setText(grouplist.get(position).getGroupName());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return grouplist.get(position);
			}

			@Override
			public int getCount() {
				return grouplist == null ? 0 : grouplist.size();
			}
		};
		lv_haoyou = (ListView) root.findViewById(R.id.lv_haoyou);
		lv_haoyou.setAdapter(haoyou);
		lv_haoyou.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				// A long press offers one button. The server call then runs on a new thread
				// because deleteContact talks to the server and can throw HyphenateException. The
				// contact is addressed by its mobile number.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				alertDialog.setButton("删除该好友",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									public void run() {
										try {
											EMClient.getInstance()
													.contactManager()
													.deleteContact(
															MainActivity.haoyouziliao
																	.get(position)
																	.getMoblieNo());
											AppCore.getInstance()
													.runOnUIToast(
															getActivity(),
															"删除成功！");
											// If the fragment has been detached by now, the
											// contact is gone on the server but the local list and
											// dialog are left as they are.
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(
													new Runnable() {

														@Override
														public void run() {
															// Removal uses the position captured at long-press
															// time. It runs on the UI thread, where the adapter
															// reads the list.
															MainActivity.haoyouziliao
																	.remove(position);
															haoyou.notifyDataSetChanged();
															alertDialog
																	.dismiss();
														}
													});
										} catch (HyphenateException e) {
											AppCore.getInstance()
													.runOnUIToast(
															getActivity(),
															"删除失败！");
											e.printStackTrace();
											alertDialog.dismiss();
										}
									}
								}).start();
							}
						});
				alertDialog.show();
				return true;
			}
		});
		lv_haoyou.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Chat type 1 opens a one-to-one chat, and the contact's mobile number is passed
				// as "userId", the same value used as the contact id when deleting.
				Intent inten = new Intent(getActivity(), HuiHuaActivity.class);
				Bundle args = new Bundle();
				args.putInt("chatType", 1);
				args.putString("userId", MainActivity.haoyouziliao
						.get(position).getMoblieNo());
				inten.putExtras(args);
				getActivity().startActivity(inten);
			}
		});
		lv_qunzu = (ListView) root.findViewById(R.id.lv_qunzu);
		lv_qunzu.setAdapter(qunzu);
		lv_qunzu.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				// Same flow as the contact long press, but it leaves the group on the server and
				// then removes it from grouplist by position.
				final AlertDialog alertDialog = new AlertDialog.Builder(
						getActivity()).create();
				alertDialog.setButton("退出该群组",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(new Runnable() {
									public void run() {
										try {
											EMClient.getInstance()
													.groupManager()
													.leaveGroup(
															grouplist
																	.get(position)
																	.getGroupId());
											AppCore.getInstance()
													.runOnUIToast(
															getActivity(),
															"退出成功！");
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(
													new Runnable() {
														@Override
														public void run() {
															grouplist
																	.remove(position);
															qunzu.notifyDataSetChanged();
															alertDialog
																	.dismiss();
														}
													});
										} catch (HyphenateException e) {
											AppCore.getInstance()
													.runOnUIToast(
															getActivity(),
															"退出失败！");
											alertDialog.dismiss();
											e.printStackTrace();
										}
									}
								}).start();

							}

						});
				alertDialog.show();

				return true;
			}
		});
		lv_qunzu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent inten = new Intent(getActivity(), HuiHuaActivity.class);
				Bundle args = new Bundle();
				// Chat type 2 opens a group chat and passes the group id in the same "userId"
				// extra.
				args.putInt("chatType", 2);
				args.putString("userId", grouplist.get(position).getGroupId());
				inten.putExtras(args);
				getActivity().startActivity(inten);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Contact refresh: fetch the contact names from the server, join them into one
		// comma-separated list, post it to the profile API, then rebuild MainActivity.haoyouziliao
		// from the reply. A HyphenateException at the first step skips the request entirely.
		new Thread(new Runnable() {
					public void run() {
						try {
							MainActivity.haoyoujihe = EMClient.getInstance()
									.contactManager()
									.getAllContactsFromServer();
							StringBuffer stringBuffer = new StringBuffer();
							// The logged-in user's stored number goes first. For example, own
							// number "A" and contacts [B, C] give "A,B,C", while an empty stored
							// number gives "B,C" because the first contact then skips the comma.
							stringBuffer.append(AppSetting.getInstance()
									.getString("login_mobileNo", ""));
							for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
								if (stringBuffer.length() == 0) {
									stringBuffer
											.append(MainActivity.haoyoujihe
													.get(i));
								} else {
									stringBuffer.append(",");
									stringBuffer
											.append(MainActivity.haoyoujihe
													.get(i));
								}
							}
							System.out.println("----我的好友账号----"
									+ stringBuffer.toString());
							// The member token and the joined numbers are sent as query parameters
							// on a POST request.
							RequestParams params = new RequestParams(
									"http://api.example:8080/app/api/member/zlByTel");
							params.addQueryStringParameter(
									"token",
									AppMemberCommon.getInstance()
											.getCurrentMember().getToken());
							params.addQueryStringParameter("mobile",
									stringBuffer.toString());
							x.http().post(params, new Callback.CommonCallback<String>() {

								@Override
								public void onCancelled(
										Callback.CancelledException arg0) {
								}

								@Override
								public void onError(Throwable arg0, boolean arg1) {
									// Errors are only printed, so the previous profile list stays
									// on screen.
									System.out.println(arg0.getMessage());
								}

								@Override
								public void onFinished() {
								}

								@Override
								public void onSuccess(String arg0) {
									try {
										JSONObject jsonObject = new JSONObject(
												arg0);
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");

										// The list is cleared before parsing, so a JSON error
										// part-way leaves it holding only the entries parsed up to
										// that point.
										MainActivity.haoyouziliao.clear();
										for (int i = 0; i < jsonArray.length(); i++) {
											AppUserZiLiao userZiLiao = new AppUserZiLiao();
											JSONObject jsonObject2 = jsonArray
													.getJSONObject(i);
											// Each entry needs string values for telephone,
											// imageUrl and nickname; a missing key throws
											// JSONException and ends the loop.
											userZiLiao.setMoblieNo(jsonObject2
													.getString("telephone"));
											userZiLiao.setImageUrl(jsonObject2
													.getString("imageUrl"));
											userZiLiao.setNickname(jsonObject2
													.getString("nickname"));
											// 排除当前登录用户自己
											if (!jsonObject2.getString(
													"telephone")
													.equals(AppSetting
															.getInstance()
															.getString(
																	"login_mobileNo",
																	""))) {
												MainActivity.haoyouziliao
														.add(userZiLiao);
											}
										}

										Activity activity = getActivity();
										if (activity == null) {
											return;
										}
										activity.runOnUiThread(
												new Runnable() {

													@Override
													public void run() {

														// Setting the same adapter again makes the list
														// reread the rebuilt profile list.
														lv_haoyou
																.setAdapter(haoyou);
													}
												});

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						} catch (HyphenateException e) {
							AppCore.getInstance().runOnUIToast(getActivity(),
									"获取好友列表失败");
							e.printStackTrace();
						}
					}
				}).start();
		// Group refresh: use the groups the Hyphenate client already holds locally, and only ask
		// the server when that result is null or empty.
		new Thread(new Runnable() {
			public void run() {
				List<EMGroup> groups = EMClient.getInstance().groupManager()
						.getAllGroups();
				if (groups == null || groups.size() == 0) {
					try {
						groups = EMClient.getInstance().groupManager()
								.getJoinedGroupsFromServer();
					} catch (HyphenateException e) {
						// On failure, groups keeps the null or empty local result, and the list is
						// still refreshed with it.
						AppCore.getInstance().runOnUIToast(getActivity(),
								"获取群组列表失败");
						e.printStackTrace();
					}
				}
				final List<EMGroup> result = groups;
				Activity activity = getActivity();
				// If the fragment is detached by the time loading ends, the result is dropped.
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// grouplist is replaced only here on the UI thread, so the group adapter
						// never sees it change mid-layout.
						grouplist = result;
						lv_qunzu.setAdapter(qunzu);

					}
				});
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * View holder kept as each contact row's tag; it holds the avatar, name and phone views.
	 */
	class HaoYouItem {
		ImageView touxiang;
		TextView name, phone;
	}

}
