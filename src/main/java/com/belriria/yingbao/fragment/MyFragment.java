/*
 * Drives the profile tab of the main screen. On each resume it fetches the member's profile and
 * two bill counts, renders name, level, sex and avatar, and wires the menu rows to other screens.
 * The two count requests add into the static dd total, so whichever reply arrives second shows the
 * combined count. Switching user clears local login state and starts a WeChat authorization
 * through ShareSDK. The platform callbacks stash the nickname, avatar and id in fields and post a
 * message to handleMessage, which starts the server-side third-party login; that login saves the
 * member, signs in to the Hyphenate chat server, loads friend details into MainActivity's shared
 * lists and sets a JPush alias.
 */
package com.belriria.yingbao.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.AboutUsActivity;
import com.belriria.yingbao.activity.BangDingTelActivity;
import com.belriria.yingbao.activity.LiaoTianActivity;
import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.MiBaoActivity;
import com.belriria.yingbao.activity.MyAccountActivity;
import com.belriria.yingbao.activity.MyAddressActivity;
import com.belriria.yingbao.activity.MyCollectionActivity;
import com.belriria.yingbao.activity.MyInfoActivity;
import com.belriria.yingbao.activity.PersonalActivity;
import com.belriria.yingbao.activity.RetrievePasswordActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.CircleImageView;
import com.belriria.yingbao.widget.ToLoginPup;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own click listener for the menu rows, as the ShareSDK listener for the WeChat
 * authorization, and as the Handler.Callback that receives the results of that authorization on
 * the UI side.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener,PlatformActionListener,Handler.Callback {

	/**
	 * Header row whose height is reset on every onResume from getH(0.11).
	 */
	@ViewInject(R.id.rl_wode_tit)
	private RelativeLayout rl_wode_tit;
	@ViewInject(R.id.rl_collection)
	private RelativeLayout rl_collection; //收藏
	@ViewInject(R.id.rl_address)
	private RelativeLayout rl_address; //收货地址
	@ViewInject(R.id.rl_account)
	private RelativeLayout rl_account; //我的账户
	@ViewInject(R.id.rl_wodehaoyou)
	private RelativeLayout rl_wodehaoyou; //我的好友
	@ViewInject(R.id.rl_xiugaimima)
	private RelativeLayout rl_xiugaimima;//修改密码
	@ViewInject(R.id.rl_about_as)
	private RelativeLayout rl_about_as;//关于我们
	
	private List<AppJiaoYiXiangQing> list = new ArrayList<AppJiaoYiXiangQing>();
	private List<AppJiaoYiXiangQing> list2 = new ArrayList<AppJiaoYiXiangQing>();
	@ViewInject(R.id.my_img)
	private CircleImageView my_img;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_vip)
	private TextView tv_vip;
	@ViewInject(R.id.iv_lv)
	private ImageView iv_lv;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;
	
	/**
	 * Profile parsed from the member/info reply in apiMessage; setData reads it, so setData must
	 * only run after a successful 1017 response.
	 */
	private Member member;
	//红包转账流水信息
	public static boolean YOUHONGBAO=false;
	/**
	 * Only ever set to true in this class; nothing shown here resets it to false.
	 */
	public static boolean YOUZHUANZHANG=false;
	@ViewInject(R.id.rl_change_user)
	private RelativeLayout rl_change_user;
	
	@ViewInject(R.id.rl_member)
	private RelativeLayout rl_member;
	
	@ViewInject(R.id.rl_center)
	private RelativeLayout rl_center;
	
	@ViewInject(R.id.tv_hongbaozhuanzhang)
	private TextView tv_hongbaozhuanzhang;
	
	/**
	 * Created in onResume only when the isLogin setting is false, and dismissed once a third-party
	 * login succeeds; stays null when the user was already logged in.
	 */
	private ToLoginPup tolog;
	
	@ViewInject(R.id.imv_wodehaoyou)
	private ImageView imv_wodehaoyou;
	
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	
	/**
	 * Dot on the account row, shown whenever the combined bill count in dd is non-zero and hidden
	 * when it is zero.
	 */
	@ViewInject(R.id.imv_myaccount_hongdian)
	private ImageView imv_myaccount_hongdian;
	
	// 修改登录的用户
	private AlertDialog alertDialog;

	/**
	 * Running bill total shared by both count requests. onResume resets it to 0 before firing them
	 * and each reply adds its totalSize, e.g. replies of 2 and 3 leave dd at 5. Being static, it
	 * is one value for all instances.
	 */
	public static int dd =0;

	protected void initHead() {
		
	}
	
	/**
	 * A count of 0 clears and hides the badge text; any other count is shown as text on the
	 * card_num background, e.g. 5 shows "5".
	 */
	public void setCarnum(int massageNum){
		if(massageNum == 0){
			tv_hongbaozhuanzhang.setText("");
			tv_hongbaozhuanzhang.setVisibility(View.GONE);
		}else{
			tv_hongbaozhuanzhang.setText(massageNum+"");
			tv_hongbaozhuanzhang.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_num));
			tv_hongbaozhuanzhang.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called from initRoot right after inflation, so the title is set once per view creation
	 * rather than on every resume.
	 */
	protected void initView() {
		setTitle(getActivity().getResources().getString(R.string.my));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The popup is only built here; later taps on restricted rows build their own popups in
		// onClick.
		if(!AppSetting.getInstance().getBoolean("isLogin", false)){
			tolog=new ToLoginPup(getActivity(), iv_lv);
		}
		// Profile refresh and both count requests are asynchronous. dd is reset to 0 between them,
		// so a reply still in flight from an earlier resume may add into the new total.
		getList();
		MyFragment.dd=0;
		HongBaoLiushui();
		ZhuanZhangLiushui();
		rl_member.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_account.setOnClickListener(this);
		// The account row stays disabled until apiMessage receives a status "1" profile reply and
		// enables it, so it cannot be tapped before the member data it checks exists.
		rl_account.setEnabled(false);
		rl_wodehaoyou.setOnClickListener(this);
		rl_xiugaimima.setOnClickListener(this);
		rl_change_user.setOnClickListener(this);
		rl_center.setOnClickListener(this);
		rl_about_as.setOnClickListener(this);
		rl_wode_tit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getH(0.11)));
		// Picks the friends-row icon from a static flag on MainActivity, so the red-dot state
		// follows whatever MainActivity last recorded.
		if(MainActivity.ISXIAOXI){//添加好友显示小红点
			imv_wodehaoyou.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_hudong_you));
		}else{
			imv_wodehaoyou.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_hudong));
		}
	}
	
	/**
	 * Asks the server for the bill count with type 1 and chakan 0 and folds the totalSize into dd.
	 * A cancelled or failed request leaves dd and the badge as they were.
	 */
	public void HongBaoLiushui(){
		// Reads the token from the current member. If no one is logged in the token may be empty,
		// and the request is still sent.
		RequestParams params=new RequestParams("http://api.service.example:8080/yingbao/api/account/selectBillNum");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("type","1");
		params.addQueryStringParameter("chakan","0");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable throwable, boolean arg1) {
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					JSONObject jsonobj=new JSONObject(result);
					// totalSize arrives as a string and is parsed to an int before being added to
					// the shared total.
					MyFragment.dd=dd+Integer.parseInt(jsonobj.getString("totalSize"));
					// With a non-zero total, sets YOUHONGBAO, shows the account dot, tells
					// MainActivity there are messages and shows the number on the badge.
					if(dd!=0){
						YOUHONGBAO=true;
						imv_myaccount_hongdian.setVisibility(View.VISIBLE);
						mainActivity.youXiaoxi();
						setCarnum(dd);
					}
					// With a zero total, hides the dot and clears MainActivity's message state
					// only when its three request and group lists are all empty. Example: one
					// pending friend request keeps the message state on.
					if(dd==0){
						imv_myaccount_hongdian.setVisibility(View.GONE);
						// The sum of the three list sizes is below 1 only when every list is
						// empty.
						if(MainActivity.HAOYOUQINGQIU.size()+MainActivity.JUJUEQINGQIU.size()+MainActivity.QUNZU.size()<1){
							mainActivity.meiXiaoxi();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same as HongBaoLiushui but with type 0. It also sets YOUHONGBAO, and on a zero total it
	 * additionally calls setCarnum(0) so the badge text is hidden.
	 */
	public void ZhuanZhangLiushui(){
		RequestParams params=new RequestParams("http://api.service.example:8080/yingbao/api/account/selectBillNum");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		params.addQueryStringParameter("type","0");
		params.addQueryStringParameter("chakan","0");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable throwable, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					JSONObject jsonobj=new JSONObject(result);
					MyFragment.dd=dd+Integer.parseInt(jsonobj.getString("totalSize"));
					if(dd!=0){
						YOUHONGBAO=true;
						imv_myaccount_hongdian.setVisibility(View.VISIBLE);
						mainActivity.youXiaoxi();
						setCarnum(dd);
					}
					if(dd==0){
						imv_myaccount_hongdian.setVisibility(View.GONE);
						if(MainActivity.HAOYOUQINGQIU.size()+MainActivity.JUJUEQINGQIU.size()+MainActivity.QUNZU.size()<1){
							mainActivity.meiXiaoxi();
						}
						// Clears and hides the badge text when the combined total is still zero
						// after this reply.
						setCarnum(dd);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//第三方登陆
		private void startSanfangLogin(final String imagUrl,final String nickname,final String sfstatus){
			// Receives the avatar URL, nickname and platform id gathered in onComplete; the id is
			// the QQ user id or the WeChat unionid.
			System.out.println("---"+imagUrl);
			System.out.println("---"+nickname);
			System.out.println("---"+sfstatus);

			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams requestParams = new RequestParams("http://api.service.example:8080/yingbao/api/member/sfloginforYd");
					  
					// The three query parameters carry, in order, the avatar URL, the nickname and
					// the platform id, all unchanged from the caller.
					requestParams.addQueryStringParameter("head_path", imagUrl);
					requestParams.addQueryStringParameter("nickname", nickname);///昵称
					requestParams.addQueryStringParameter("sfstatus", sfstatus);///QQ 的userid 或者微信的 unionid
					x.http().post(requestParams, new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(CancelledException arg0) {
							System.out.println("---cancle----");
						}
						@Override
						public void onError(Throwable throwable, boolean arg1) {
							System.out.println(throwable.getMessage());
							System.out.println("---onError----"+throwable.getMessage());
						}
						@Override
						public void onFinished() {
							System.out.println("---onFinished----");
						}
						@Override
						public void onSuccess(String result) {
							System.out.println("----"+result);
							try {
								JSONObject obj = new JSONObject(result);
								String ret=obj.getString("status");
								// Only status "1" counts as success; any other value, including an
								// empty one, falls to the "登陆失败" toast.
								if(!TextUtils.isEmpty(ret) && ret.equals("1")){
									String data=obj.optString("data");
									
									// The login flag and nickname are saved before the data
									// payload is checked, so they are stored even when the early
									// return below is taken.
									AppSetting.getInstance().putBoolean("isLogin", true);
									AppSetting.getInstance().putString("nickname", nickname);
									// optString gives an empty string for a missing key, so a
									// missing or empty data field returns here without replacing
									// the current member.
									if(TextUtils.isEmpty(data) && data.equals("")){
										System.out.println("------你已登陆请勿重负登陆---");
										return ;
									}else{
										//要登陆环信
										System.out.println("--第三登陆的data---"+data);
										// Parses the payload into a Login and installs it as the
										// current member, so every later call that reads the token
										// uses the new session.
										final Login currentMember = GsonUtils.getInstance().fromJson(data,Login.class);
										//保存成全局
										AppMemberCommon.getInstance().setCurrentMember(currentMember);
										// Refreshes the profile with the new token; the reply
										// arrives through apiMessage(1017).
										getList();
										// Closes the login popup that onResume may have opened;
										// tolog is null when the user was already logged in at
										// resume time.
										if(tolog != null){
											if(tolog.isShowing()){
												tolog.dismiss();
											}
										}
										// A member without a mobile number cannot use the chat
										// account, which is keyed by phone, so the user is asked
										// to bind one first.
										if(TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())){
											final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
											alertDialog.setMessage("是否前往绑定手机号码？");
											// Declining undoes the login: the flag goes back to
											// false, the current member becomes an empty Login and
											// the nickname is cleared.
											alertDialog.setButton("否", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													alertDialog.dismiss();
													AppSetting.getInstance().putBoolean("isLogin", false);
													AppMemberCommon.getInstance().setCurrentMember(new Login());
													AppSetting.getInstance().putString("nickname", "");
													AppCore.getInstance().killActivity(LoginActivity2.class);
												}
											});
											// Accepting keeps the session and opens the
											// phone-binding screen; both choices close
											// LoginActivity2.
											alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													alertDialog.dismiss();
													AppCore.getInstance().openActivity(BangDingTelActivity.class);
													AppCore.getInstance().killActivity(LoginActivity2.class);
												}
											});
											alertDialog.show();
										}else{
											///保存手机号码
											AppSetting.getInstance().putString("login_mobileNo", currentMember.getMobileNo());
											//登录环信
											if(currentMember.getRingletter() != null && !currentMember.getRingletter().equals("")){
												// A non-empty ringletter means the chat account
												// already exists, so it logs straight in using the
												// mobile number as the user name.
												EMClient.getInstance().login(currentMember.getMobileNo(), "111111", new EMCallBack() {

													@Override
													public void onSuccess() {
														// Groups and conversations are loaded into the chat
														// client right after a successful login, before the
														// contact list is fetched.
														EMClient.getInstance().groupManager().loadAllGroups();
														EMClient.getInstance().chatManager().loadAllConversations();
														Log.d("main", "登录聊天服务器成功！");
														System.out.println("登录聊天服务器成功！");
														// getAllContactsFromServer is a blocking network
														// call in Hyphenate, so it runs on its own thread
														// instead of the login callback.
														new Thread(new Runnable() {
															@Override
															public void run() {
																try {
																	MainActivity.haoyoujihe=EMClient.getInstance().contactManager().getAllContactsFromServer();//需异步处理
																} catch (HyphenateException e) {
																	e.printStackTrace();
																}
																// Joins the contact ids with commas and no trailing
																// comma, e.g. contacts a, b and c give "a,b,c"; an
																// empty list gives "".
																StringBuffer stringBuffer=new StringBuffer();
																for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
																	stringBuffer.append(MainActivity.haoyoujihe.get(i));
																	if(i<MainActivity.haoyoujihe.size()-1){
																		stringBuffer.append(",");
																	}
																}

																// Sends the joined ids to zlByTel to get each
																// friend's telephone, avatar and nickname.
																RequestParams params=new RequestParams("http://api.service.example:8080/yingbao/api/member/zlByTel");
																params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																params.addQueryStringParameter("moblie", stringBuffer.toString());
																x.http().post(params, new Callback.CommonCallback<String>() {
																	@Override
																	public void onCancelled(CancelledException arg0) {
																	}

																	@Override
																	public void onError(Throwable throwable, boolean arg1) {
																		System.out.println(throwable.getMessage());
																	}

																	@Override
																	public void onFinished() {

																	}

																	@Override
																	public void onSuccess(String result) {
																		try {
																			// Each entry is appended to
																			// MainActivity.haoyouziliao. The list is not cleared
																			// first, so repeated logins add to what is already
																			// there. A missing field throws JSONException and
																			// stops the loop, keeping the entries added so far.
																			JSONArray jsonArray=new JSONObject(result).getJSONArray("data");
																			for (int i = 0; i < jsonArray.length(); i++) {
																				AppUserZiLiao userZiLiao=new AppUserZiLiao();
																				JSONObject jsonObject = jsonArray.getJSONObject(i);
																				userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
																				userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
																				userZiLiao.setNickname(jsonObject.getString("nickname"));
																				MainActivity.haoyouziliao.add(userZiLiao);
																			}
																			System.out.println(jsonArray.length()+"==============");
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																	}
																});
															}
														}).start();
													}

													@Override
													public void onProgress(int progress, String status) {
													}

													@Override
													public void onError(int code, String message) {
														Log.d("main", "登录聊天服务器失败！");
														System.out.println("登录聊天服务器失败！");
													}
												});
											}else{
												// Without a ringletter, the chat account is created,
												// the phone number is registered with the server as
												// the ringletter, and then a login is made.
												new Thread(new Runnable() {
													@Override
													public void run() {

														try {
															// If creation fails, for example because the account
															// already exists, the exception is only printed and
															// the registration and login below still run.
															EMClient.getInstance().createAccount(currentMember.getMobileNo(), "111111");
														} catch (HyphenateException e) {
															e.printStackTrace();
														}
														///注册环信
														RequestParams params=new RequestParams("http://api.service.example:8080/yingbao/api/member/setRingletter");
														params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
														params.addQueryStringParameter("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
														params.addQueryStringParameter("ringletter", currentMember.getMobileNo());
														ApiHttpUtils apiHttpUtils = ApiHttpUtils.getInstance();
														// The server's reply to setRingletter is ignored,
														// and the chat login that follows does not wait for
														// it.
														apiHttpUtils.doPost2(params, new ApiHttpUtils.IORetCallBack() {
															@Override
															public void getIORetCallBack(AppRespondeRet appResponse) {

															}
														});

														// Same login, group and conversation loading, and
														// friend-detail fetch as the existing-account branch
														// above.
														EMClient.getInstance().login(currentMember.getMobileNo(), "111111", new EMCallBack() {

															@Override
															public void onSuccess() {
																EMClient.getInstance().groupManager().loadAllGroups();
																EMClient.getInstance().chatManager().loadAllConversations();
																Log.d("main", "登录聊天服务器成功！");
																System.out.println("登录聊天服务器成功！");
																new Thread(new Runnable() {
																	@Override
																	public void run() {
																		try {
																			MainActivity.haoyoujihe=EMClient.getInstance().contactManager().getAllContactsFromServer();//需异步处理
																		} catch (HyphenateException e) {
																			e.printStackTrace();
																		}
																		StringBuffer stringBuffer=new StringBuffer();
																		for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
																			stringBuffer.append(MainActivity.haoyoujihe.get(i));
																			if(i<MainActivity.haoyoujihe.size()-1){
																				stringBuffer.append(",");
																			}
																		}
																		RequestParams params=new RequestParams("http://api.service.example:8080/yingbao/api/member/zlByTel");
																		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																		params.addQueryStringParameter("moblie", stringBuffer.toString());
																		x.http().post(params, new Callback.CommonCallback<String>() {
																			@Override
																			public void onCancelled(CancelledException arg0) {
																			}

																			@Override
																			public void onError(Throwable throwable, boolean arg1) {
																				System.out.println(throwable.getMessage());
																			}

																			@Override
																			public void onFinished() {
																			}

																			@Override
																			public void onSuccess(String result) {
																				try {
																					JSONArray jsonArray=new JSONObject(result).getJSONArray("data");
																					for (int i = 0; i < jsonArray.length(); i++) {
																						AppUserZiLiao userZiLiao=new AppUserZiLiao();
																						JSONObject jsonObject = jsonArray.getJSONObject(i);
																						userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
																						userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
																						userZiLiao.setNickname(jsonObject.getString("nickname"));
																						MainActivity.haoyouziliao.add(userZiLiao);
																					}
																					System.out.println(jsonArray.length()+"==============");
																				} catch (JSONException e) {
																					e.printStackTrace();
																				}
																			}
																		});
																	}
																}).start();
															}

															@Override
															public void onProgress(int progress, String status) {
															}

															@Override
															public void onError(int code, String message) {
															}
														});

													}
												}).start();
											}

										}
										// This check runs after the bind-phone dialog and after
										// the phone branch alike, keyed only on ringletter, so
										// with an existing ringletter a chat login is started here
										// as well.
										if(currentMember.getRingletter() != null && !currentMember.getRingletter().equals("")){
											EMClient.getInstance().login(currentMember.getMobileNo(), "111111", new EMCallBack() {

												@Override
												public void onSuccess() {
													EMClient.getInstance().groupManager().loadAllGroups();
													EMClient.getInstance().chatManager().loadAllConversations();
													Log.d("main", "登录聊天服务器成功！");
													System.out.println("登录聊天服务器成功！");
													new Thread(new Runnable() {
														@Override
														public void run() {
															try {
																MainActivity.haoyoujihe=EMClient.getInstance().contactManager().getAllContactsFromServer();//需异步处理
															} catch (HyphenateException e) {
																e.printStackTrace();
															}
															StringBuffer stringBuffer=new StringBuffer();
															for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
																stringBuffer.append(MainActivity.haoyoujihe.get(i));
																if(i<MainActivity.haoyoujihe.size()-1){
																	stringBuffer.append(",");
																}
															}

															RequestParams params=new RequestParams("http://api.service.example:8080/yingbao/api/member/zlByTel");
															params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
															params.addQueryStringParameter("moblie", stringBuffer.toString());
															x.http().post(params, new Callback.CommonCallback<String>() {
																@Override
																public void onCancelled(CancelledException arg0) {
																}

																@Override
																public void onError(Throwable throwable, boolean arg1) {
																	System.out.println(throwable.getMessage());
																}

																@Override
																public void onFinished() {

																}

																@Override
																public void onSuccess(String result) {
																	try {
																		JSONArray jsonArray=new JSONObject(result).getJSONArray("data");
																		for (int i = 0; i < jsonArray.length(); i++) {
																			AppUserZiLiao userZiLiao=new AppUserZiLiao();
																			JSONObject jsonObject = jsonArray.getJSONObject(i);
																			userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
																			userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
																			userZiLiao.setNickname(jsonObject.getString("nickname"));
																			MainActivity.haoyouziliao.add(userZiLiao);
																		}
																		System.out.println(jsonArray.length()+"==============");
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																}
															});
														}
													}).start();
												}

												@Override
												public void onProgress(int progress, String status) {
												}

												@Override
												public void onError(int code, String message) {
													Log.d("main", "登录聊天服务器失败！");
													System.out.println("登录聊天服务器失败！");
												}
											});
										}else{
											// Unlike the branch above, this path checks the mobile
											// number first and does nothing when it is empty.
											new Thread(new Runnable() {
												@Override
												public void run() {
													if(!TextUtils.isEmpty(currentMember.getMobileNo())){
														try {
															EMClient.getInstance().createAccount(currentMember.getMobileNo(), "111111");
														} catch (HyphenateException e) {
															e.printStackTrace();
														}
														///注册环信
														RequestParams params = new RequestParams("http://api.service.example:8080/yingbao/api/member/setRingletter");
														params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
														params.addQueryStringParameter("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
														params.addQueryStringParameter("ringletter", currentMember.getMobileNo());
														ApiHttpUtils apiHttpUtils = ApiHttpUtils.getInstance();
														apiHttpUtils.doPost2(params, new ApiHttpUtils.IORetCallBack() {
															@Override
															public void getIORetCallBack(AppRespondeRet appResponse) {

															}
														});

														EMClient.getInstance().login(currentMember.getMobileNo(), "111111", new EMCallBack() {

															@Override
															public void onSuccess() {
																EMClient.getInstance().groupManager().loadAllGroups();
																EMClient.getInstance().chatManager().loadAllConversations();
																Log.d("main", "登录聊天服务器成功！");
																System.out.println("登录聊天服务器成功！");
																new Thread(new Runnable() {
																	@Override
																	public void run() {
																		try {
																			MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();//需异步处理
																		} catch (HyphenateException e) {
																			e.printStackTrace();
																		}
																		StringBuffer stringBuffer = new StringBuffer();
																		for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
																			stringBuffer.append(MainActivity.haoyoujihe.get(i));
																			if (i < MainActivity.haoyoujihe.size() - 1) {
																				stringBuffer.append(",");
																			}
																		}
																		RequestParams params = new RequestParams("http://api.service.example:8080/yingbao/api/member/zlByTel");
																		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
																		params.addQueryStringParameter("moblie", stringBuffer.toString());
																		x.http().post(params, new Callback.CommonCallback<String>() {
																			@Override
																			public void onCancelled(CancelledException arg0) {
																			}

																			@Override
																			public void onError(Throwable throwable, boolean arg1) {
																				System.out.println(throwable.getMessage());
																			}

																			@Override
																			public void onFinished() {

																			}

																			@Override
																			public void onSuccess(String result) {
																				try {
																					JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
																					for (int i = 0; i < jsonArray.length(); i++) {
																						AppUserZiLiao userZiLiao = new AppUserZiLiao();
																						JSONObject jsonObject = jsonArray.getJSONObject(i);
																						userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
																						userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
																						userZiLiao.setNickname(jsonObject.getString("nickname"));
																						MainActivity.haoyouziliao.add(userZiLiao);
																					}
																					System.out.println(jsonArray.length() + "==============");
																				} catch (JSONException e) {
																					e.printStackTrace();
																				}
																			}
																		});
																	}
																}).start();
															}

															@Override
															public void onProgress(int progress, String status) {
															}

															@Override
															public void onError(int code, String message) {
															}
														});
													}

												}
											}).start();
										}
										// Registers the member's alias with JPush; the outcome is
										// only logged by mAliasCallback.
										JPushInterface.setAliasAndTags(getActivity(), currentMember.getAlais(),null, mAliasCallback);
									}
								}else {
									// Non-success statuses only toast; the login flag saved
									// earlier is not touched on this path.
									AppCore.getInstance().toast("登陆失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
	
	/**
	 * 个人信息
	 */
	private void getList() {
		// With no token, only a toast is shown and the profile is not requested.
		if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
			AppCore.getInstance().toast("请登陆！");
		} else {
			RequestParams params = new RequestParams("http://api.service.example:8080/yingbao/api/member/info");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			ApiHttpUtils apiHttpUtils = ApiHttpUtils.getInstance();
			apiHttpUtils.doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					// Stores the reply in the shared appApiResponse field, which apiMessage reads
					// once it runs on the UI thread.
					appApiResponse = appResponse;
					// If the fragment is no longer attached to an activity, the reply is dropped
					// rather than posted to the UI.
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override	
						public void run() {
							apiMessage(1017);
						}
					});
				}
			});
		}
	}
	
	/**
	 * Copies head path, member number, nickname and sex from the fetched profile onto the current
	 * login object, then renders the header. Any exception along the way, such as a null field,
	 * stops the rendering and shows its message as a toast.
	 */
	private void setData(){
		try {
			AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
			AppMemberCommon.getInstance().getCurrentMember().setMemberNo(member.getMemberNo());
			AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
			AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
			// A null nickname shows "未设置".
			tv_name.setText(member.getNickname()==null ? "未设置":member.getNickname());
			tv_vip.setText("会员等级" + (member.getViplever().equals("") ? 0 : member.getViplever()));
			// Drops the first 34 characters of the head path. If what remains contains "http" it
			// is used as the full URL; otherwise it is appended to the fixed image host. A path
			// shorter than 34 characters throws and ends in the toast.
			String img = member.getHeadPath().substring(34);
			if (img.contains("http")) {
				ImageLoaderUtils.getInstance().display2(my_img, img,R.drawable.default_member_photo);
			} else {
				ImageLoaderUtils.getInstance().display2(my_img,"http://203.0.113.10/" + img,R.drawable.default_member_photo);
			}
			
			// A null sex leaves the sex icon unchanged. "MALE" picks the male icon, and any other
			// value picks the female icon.
			if(member.getSex() != null){
				if(member.getSex().toString().equals("MALE")){
					iv_sex.setImageResource(R.drawable.ic_wode_nan);
				}else{
					iv_sex.setImageResource(R.drawable.ic_wode_nv);
				}
			}
			
			// 会员等级图标
			if(member.getViplever() == 1){
				// Levels 1 to 10 each map to their own icon; any other level leaves the current
				// icon in place.
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_yi));
			}else if(member.getViplever() == 2){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_er));
			}else if(member.getViplever() == 3){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_san));
			}else if(member.getViplever() == 4){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_si));
			}else if(member.getViplever() == 5){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_wu));
			}else if(member.getViplever() == 6){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_liu));
			}else if(member.getViplever() == 7){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_qi));
			}else if(member.getViplever() == 8){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_ba));
			}else if(member.getViplever() == 9){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_jiu));
			}else if(member.getViplever() == 10){
				iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_shi));
			}
		} catch (Exception e) {
			AppCore.getInstance().toast(e.getMessage());
		}
	}

	/**
	 * Handles the profile reply posted by getList. Status "1" enables the account row, parses and
	 * stores the Member globally and renders it; "2" treats the session as expired and logs out
	 * through MainActivity; anything else toasts the server message.
	 */
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1017:
			try {
				if (appApiResponse.getStatus().equals("1")) {
					rl_account.setEnabled(true);
					JSONObject datas = new JSONObject(appApiResponse.getData().toString());
					// 全局保存个人信息
					member = GsonUtils.getInstance().fromJson(
							appApiResponse.getData().toString(),Member.class);
					AppMemberCommon.getInstance().setMember(member);
					setData();
				} else if(appApiResponse.getStatus().equals("2")) {
					 // Assumes the host activity is MainActivity; the cast throws otherwise, and
					 // the exception ends in the toast below.
					 MainActivity mainActivity = (MainActivity)getActivity();
					   mainActivity.appSessionErrorLogout(mainActivity);
				}else{
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCore.getInstance().toast(e.getMessage());
			}
			break;
		}
	}

	@Override
	public View initRoot(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent; BaseFragment handles the @ViewInject fields, which onResume
		// relies on being bound.
		root = inflater.inflate(R.layout.activity_my, null, false);
		initView();
		return root;
	}

	//开始微信登录
	private void startWeiXinLogin(){
		 // Removing the stored account first makes ShareSDK discard any cached authorization, so
		 // the user authorizes again.
		 pfm = ShareSDK.getPlatform(Wechat.NAME);
		pfm.removeAccount(true);
		pfm.setPlatformActionListener(this);
		// Requests the user's own info; the result comes back through onComplete, onError or
		// onCancel.
		pfm.showUser(null);
	}
	private Platform pfm;
	/**
	 * The what value is the same for all three outcomes; handleMessage tells them apart by arg1: 1
	 * for success, 2 for error, 3 for cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * Fills imgurl, nicknamk and userid before posting the message, so handleMessage reads values
	 * already set. QQ takes the user id from the platform database; WeChat takes the unionid from
	 * its exported JSON.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
				if(platform.getName().equals(QQ.NAME)){
					 nicknamk  =  platform.getDb().getUserName();
					 imgurl = platform.getDb().getUserIcon();
					  userid  = platform.getDb().getUserId();
				}
				if(platform.getName().equals(Wechat.NAME)){
					 nicknamk  =  platform.getDb().getUserName();
					 imgurl = platform.getDb().getUserIcon();
					// A missing unionid leaves userid as an empty string, because optString is
					// used; a malformed export leaves userid as it was.
					String weixinJson = platform.getDb().exportData();
					try {
						JSONObject  jsonObject = new JSONObject(weixinJson);
						 userid  =jsonObject.optString("unionid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
						// Hands the message to this class's handleMessage through the mob
						// UIHandler, which runs it on the UI thread.
						UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * These three fields are the only link between the platform callback and startSanfangLogin;
	 * another authorization overwrites them.
	 */
	private String imgurl;
	private String userid;
	private String nicknamk;
		/**
		 * Cancellation is posted with arg1 3 and only produces a toast.
		 */
		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.what = MSG_ACTION_CCALLBACK;
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}
	/**
	 * Only a success (arg1 1) triggers the server login, passing avatar, nickname and platform id
	 * in the order startSanfangLogin expects. Returning false adds no handled signal for the
	 * caller.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.arg1) {
			case 1: { // 成功
				
					startSanfangLogin(imgurl, nicknamk, userid);
					Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
			}
			break;
			case 2: { // 失败
				Toast.makeText(getActivity(), "失败", Toast.LENGTH_SHORT).show();
			}
			break;
			case 3: { // 取消
				Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false;
	}

	/**
	 * The error itself is carried in msg.obj, but handleMessage only shows a "失败" toast for it.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = arg1;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, arg0);
	}
	/**
	 * Rows that need a session check the login state first and show a ToLoginPup otherwise; the
	 * collection, address, password and about rows open their screens with no check.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requires both a current member and the saved isLogin flag.
		case R.id.rl_center:
			if(AppMemberCommon.getInstance().getCurrentMember() != null && AppSetting.getInstance().getBoolean("isLogin",false)){
			AppCore.getInstance().openActivity(MyInfoActivity.class);
			}else{
				new ToLoginPup(getActivity(), rl_wodehaoyou);
			}
			break;
		case R.id.rl_member:
			// Checks only for an empty token, not the isLogin flag.
			if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())){
				new ToLoginPup(getActivity(), tv_name);
			}else{
				AppCore.getInstance().openActivity(PersonalActivity.class);
			}
			break;
		case R.id.rl_collection:
			AppCore.getInstance().openActivity(MyCollectionActivity.class);
			break;
		case R.id.rl_address:
			AppCore.getInstance().openActivity(MyAddressActivity.class);
			break;
		case R.id.rl_account:
			if (AppMemberCommon.getInstance().getCurrentMember() != null && AppSetting.getInstance().getBoolean("isLogin",false)){
				// The negated comparison is true exactly when the status is 0, so a null or 0
				// status prompts for security questions. Example: status 1 skips the prompt and
				// moves on to the phone check.
				if(AppMemberCommon.getInstance().getMember().getStatus() ==null || !(AppMemberCommon.getInstance().getMember().getStatus().intValue() !=0) ){
					// 修改密保
					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setMessage("还未设置密保问题，是否前往设置?");
					alertDialog.setButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppCore.getInstance().openActivity(MiBaoActivity.class);
							dialog.dismiss();
						}
					});
					alertDialog.setButton2("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					alertDialog.show();
				}else{
					// Even with security questions set, the account screen opens only for a member
					// with a bound phone number; otherwise the user is offered the binding screen.
					if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
						final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						alertDialog.setMessage("未绑定手机号码,是否前往绑定？");
						alertDialog.setButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						});
						alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
								AppCore.getInstance().openActivity(BangDingTelActivity.class);
							}
						});
						alertDialog.show();
					}else{
						AppCore.getInstance().openActivity(MyAccountActivity.class);
					}
				}
			}else{
				new ToLoginPup(getActivity(), v);
			}
			break;
		case R.id.rl_xiugaimima:
			AppCore.getInstance().openActivity(RetrievePasswordActivity.class);
			break;
		case R.id.rl_wodehaoyou:
			// The friends screen has the same guards as the account row: a session and a bound
			// phone number.
			if (AppMemberCommon.getInstance().getCurrentMember() != null && AppSetting.getInstance().getBoolean("isLogin",false)){
				if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo())) {
					final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
					alertDialog.setMessage("未绑定手机，是否前往？");
					alertDialog.setButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.setButton2("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
							AppCore.getInstance().openActivity(BangDingTelActivity.class);
						}
					});
					alertDialog.show();
				}else{
					AppCore.getInstance().openActivity(LiaoTianActivity.class);
				}
			}else{
				new ToLoginPup(getActivity(), rl_wodehaoyou);
			}
			break;
		case R.id.rl_about_as:
			AppCore.getInstance().openActivity(AboutUsActivity.class);
			break;
		// Kept in the alertDialog field so both button handlers can dismiss it.
		case R.id.rl_change_user:
			alertDialog = new AlertDialog.Builder(getActivity())
			.setMessage("是否切换用户？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					alertDialog.dismiss();
					// Confirming clears the login flag, installs an empty Login, logs out of chat,
					// clears the saved phone and last-login date, resets the header, clears the
					// JPush alias and then starts WeChat authorization.
					AppSetting.getInstance().putBoolean("isLogin", false);
					AppMemberCommon.getInstance().setCurrentMember(new Login());
					EMClient.getInstance().logout(true, new EMCallBack() {
						
						@Override
						public void onSuccess() {
						}
						
						@Override
						public void onProgress(int arg0, String arg1) {
						}
						
						@Override
						public void onError(int arg0, String arg1) {
						}
					});
					// Clearing these keys removes the stored phone number and last-login date from
					// the settings.
					AppSetting.getInstance().putString("login_mobileNo", null);
					AppSetting.getInstance().putString("login_last_date", null);
					tv_name.setText("未登录");
					tv_vip.setText("会员等级：0");
					iv_lv.setImageDrawable(getResources().getDrawable(R.drawable.ic_wode_huiyuan_hui));
					// Passing null for alias and tags removes the push alias bound to the previous
					// member.
					JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), null, null, mAliasCallback);
					// The new session is only established after the WeChat callbacks complete and
					// startSanfangLogin succeeds.
					startWeiXinLogin();
				}
			}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					alertDialog.dismiss();
				}
			}).create();
			// Back-press and outside taps cannot close the dialog, so one of the two buttons must
			// be chosen.
			alertDialog.setCancelable(false);
			alertDialog.show();
			break;
		}
	}
	
	// 极光推送设置别名
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		// Only logs the result. Code 0 is success, 6002 is a timeout, and any other code is
		// printed with its value; no retry is made here.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.d("----", "极光推送设置别名成功！");
				System.out.println(logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.d("----", "极光推送设置别名失败！！\t建议重试！！");
				System.out.println(logs);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				System.out.println(logs);
				Log.d("----", "极光推送设置别名！" + logs);
			}
		}

	};
}
