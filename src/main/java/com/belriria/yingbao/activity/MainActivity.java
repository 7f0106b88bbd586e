/*
 * Runs the app's main screen: four bottom tabs (home, cart, order, my) hosted in a
 * FragmentTabHost, with badge views on the cart, order and my tabs that network calls and chat
 * events switch on and off. onCreate registers a broadcast receiver for push messages, logs into
 * the EMClient chat service on a background thread and builds the tabs; onResume restores the
 * remembered tab, requests cart and order counts, and attaches chat, contact and group listeners
 * that onPause partly removes. Static lists and flags hold friend requests, refusals, group
 * invitations and unread state beyond the life of one instance. Helpers handle session re-login, a
 * login prompt, the double-press back exit and opening outside URIs.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.dto.ShopCarPacketDTO;
import com.belriria.yingbao.bean.dto.ShopCarSceneDTO;
import com.belriria.yingbao.fragment.CartFragment;
import com.belriria.yingbao.fragment.HomeFragment;
import com.belriria.yingbao.fragment.MyFragment;
import com.belriria.yingbao.fragment.OrderFragment;
import com.belriria.yingbao.jpush.ExampleUtil;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用主界面框架
 * <p>
 */
public class MainActivity extends FragmentActivity {

    //默认显示主页
    private int dangqianyemian = 0;
    //初始化多个fragment
    private FragmentTabHost mfragmentTabHost;
    //监听收到的消息执行方法
    private EMMessageListener msgListener;
    /**
     * Rebuilt on a background thread in each onResume from all of the chat client's conversations,
     * then scanned for unread messages.
     */
    private List<EMConversation> messagelist;
    private List<EMMessage> messages;
    /**
     * Red dot on the "my" tab, bound in getView("my"); onResume and the chat callbacks use it, so
     * the tabs must be built before the first resume.
     */
    private ImageView coCircleImageView;
    public static String city = "";
    /**
     * Usernames from incoming contact invitations, appended on the UI thread; this class only ever
     * appends to it.
     */
    public static List<String> HAOYOUQINGQIU = new ArrayList<>();
    /**
     * Usernames whose contact requests were refused, appended by onContactRefused.
     */
    public static List<String> JUJUEQINGQIU = new ArrayList<>();
    /**
     * Group invitations (id and name) appended by onInvitationReceived, which runs on the
     * listener's own callback thread and not through runOnUiThread.
     */
    public static List<QunZu> QUNZU = new ArrayList<>();
    /**
     * Set true by message and contact events and by the unread scan, and set false only when that
     * scan finds no unread conversation.
     */
    public static Boolean ISXIAOXI = false;
    public static Boolean ISQUNZU = false;
    private EMContactListener emContactListener;
    private EMGroupChangeListener groupChangeListener;
    public static List<String> haoyoujihe = new ArrayList<>();
    public static List<AppUserZiLiao> haoyouziliao = new ArrayList<>();

    protected AppResponse appApiResponse;
    private FrameLayout frameLayout;
    /**
     * Tab labels from the Main_Strings array, read by index 0 to 3 in the order home, cart, order,
     * my; it is loaded in initView before the first getView call.
     */
    private String[] str;
    /**
     * Cart count badge inside the cart tab's indicator, shown or hidden by setCarnum.
     */
    private TextView qqtextView;
    /**
     * Order red dot inside the order tab's indicator, driven by youdingdan through setDingdan.
     */
    private ImageView dingdanhongdian;
    private View cardiconview;
    /**
     * True when the last order count response reported a nonzero count for either order kind.
     */
    private boolean youdingdan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, because window features cannot
        // be requested once content is set.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_main);
        AppCore.getInstance().addActivity(this);
        registerMessageReceiver();
        //登录环信
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty stored mobile number skips the chat login; the password is a fixed
                // string and every callback is empty, so a failed login leaves no trace here.
                if (!AppSetting.getInstance().getString("login_mobileNo", "").equals("")) {
                    EMClient.getInstance().login(AppSetting.getInstance().getString("login_mobileNo", ""), "111111", new EMCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }


            }
        }).start();
        // Created before initView because each getView call appends that tab's two checkboxes to
        // this list.
        list = new ArrayList<CheckBox>();
        mfragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; the fragments are placed in the realtabcontent
        // container.
        mfragmentTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        initView();
        /**
         * 实现FragmentTabHost的Tab点击监听
         */
        mfragmentTabHost
                .setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        // The list holds two boxes per tab in addTab order: home 0 and 1, cart 2
                        // and 3, order 4 and 5, my 6 and 7. Switching to "cart" unchecks all
                        // eight, checks 2 and 3 and stores 1, which onResume later restores.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setChecked(false);
                        }
                        switch (tabId) {
                            case "home":
                                list.get(0).setChecked(true);
                                list.get(1).setChecked(true);
                                dangqianyemian = 0;
                                break;
                            case "cart":
                                list.get(2).setChecked(true);
                                list.get(3).setChecked(true);
                                dangqianyemian = 1;
                                break;
                            case "order":
                                list.get(4).setChecked(true);
                                list.get(5).setChecked(true);
                                dangqianyemian = 2;
                                break;
                            case "my":
                                list.get(6).setChecked(true);
                                list.get(7).setChecked(true);
                                dangqianyemian = 3;
                                break;
                        }
                    }
                });
        // The first addTab already made tab 0 current, so this call does not fire the change
        // listener; the home boxes are therefore checked by hand below.
        mfragmentTabHost.setCurrentTab(0);
        list.get(0).setChecked(true);
        list.get(1).setChecked(true);

    }

    /**
     * 打开首次启动成功后设置为false
     */
    protected void initView() {
        // The first-start flag is cleared as soon as this screen builds its tabs.
        AppSetting.getInstance().putBoolean("isFirstStart", false);
        /**
         * 加载底部导航菜单布局
         */
        str = getResources().getStringArray(R.array.Main_Strings);
        // Each tag passed to newTabSpec must match a case in the tab change listener and in
        // getView, or no checkbox is checked and the tab index is not stored.
        mfragmentTabHost.addTab(mfragmentTabHost.newTabSpec("home")
                .setIndicator(getView("home")),
                HomeFragment.class, null);
        mfragmentTabHost.addTab(mfragmentTabHost.newTabSpec("cart")
                .setIndicator(getView("cart")),
                CartFragment.class, null);
        mfragmentTabHost.addTab(mfragmentTabHost.newTabSpec("order")
                .setIndicator(getView("order")),
                OrderFragment.class, null);
        mfragmentTabHost.addTab(mfragmentTabHost.newTabSpec("my")
                .setIndicator(getView("my")),
                MyFragment.class, null);


    }

    private List<CheckBox> list;

    /**
     * 初始化组件
     */

    private View getView(String mark) {
        // Each call inflates a fresh tab_icon layout, so views with the same id in different tabs
        // are distinct objects. ck is the icon and cb the label; both are appended to list at the
        // end, which keeps the index pairs in step with the order of addTab.
        View v = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.tab_icon, null);
        CheckBox ck = (CheckBox) v.findViewById(R.id.img_icon_img);
        CheckBox cb = (CheckBox) v.findViewById(R.id.cheb_icon_text);
        switch (mark) {
            case "home":
                //设置按钮图
                ck.setButtonDrawable(getResources().getDrawable(R.drawable.main_selector_home));
                //设置文字及颜色
                cb.setTextColor(getResources().getColorStateList(R.color.main_seletor_text));
                cb.setText(str[0]);
                break;
            case "cart":
                //设置按钮图
                ck.setButtonDrawable(getResources().getDrawable(R.drawable.main_selector_cart));
                //设置文字及颜色
                cb.setTextColor(getResources().getColorStateList(R.color.main_seletor_text));
                cb.setText(str[1]);
                //购物车数量
                qqtextView = (TextView) v.findViewById(R.id.tv_card_num);
                // The cart tab's whole indicator view is kept as well as its badge.
                cardiconview = v;
                break;
            case "order":
                //设置按钮图
                ck.setButtonDrawable(getResources().getDrawable(R.drawable.main_selector_order));
                //设置文字及颜色
                cb.setTextColor(getResources().getColorStateList(R.color.main_seletor_text));
                cb.setText(str[2]);
                //订单红点
                dingdanhongdian = (ImageView) v.findViewById(R.id.imv_card_num);
                break;
            case "my":
                //设置按钮图
                ck.setButtonDrawable(getResources().getDrawable(R.drawable.main_selector_my));
                //设置文字及颜色
                cb.setTextColor(getResources().getColorStateList(R.color.main_seletor_text));
                cb.setText(str[3]);
                // The same imv_card_num id as the order tab, but looked up inside the "my" tab's
                // own inflated view, so it becomes the message dot, not the order dot.
                coCircleImageView = (ImageView) v.findViewById(R.id.imv_card_num);


                break;
        }

        list.add(ck);
        list.add(cb);
        return v;
    }

    /**
     * Starts at 0, so the first back press always falls into the toast branch of exit, because the
     * current time minus 0 is far above 2000.
     */
    long clickTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Back is always consumed and returns true, so the default finish never runs; leaving
        // happens only through exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按两次退出应用程序
            exit();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    private void exit() {
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
        // differs by 1500 and exits; a press at 12500 ms instead differs by 2500, shows the toast
        // again and restarts the window.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            AppCore.getInstance().toast("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            AppCore.getInstance().AppExit(this);
        }
    }

    @Override
    protected void onPause() {
        // Static flag read through the class, set false here and true in onResume.
        isForeground = false;
        super.onPause();

        //移除环信
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
    }

    @Override
    protected void onDestroy() {
        System.out.println("destroy");
        // Pairs with registerMessageReceiver in onCreate.
        unregisterReceiver(mMessageReceiver);
        // Logs out of the chat client as the screen is destroyed; the result callbacks are empty.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });//退出聊天
        
        super.onDestroy();
    }

    /**
     * Stores the wanted tab index, then brings the existing instance to the front with CLEAR_TOP
     * and SINGLE_TOP, which finishes any activities above it. The index must be 0 to 3 in addTab
     * order; TabHost ignores an index outside its tabs.
     */
    public void setShowFragment(int fragmentNum) {

        dangqianyemian = fragmentNum;
        AppCore.getInstance().openActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)); // back to this screen, whose onResume shows the tab
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // The message dot is hidden on every resume and shown again only if the unread scan or a
        // chat event finds something.
        coCircleImageView.setVisibility(View.GONE);
        //切换到当前页面
        mfragmentTabHost.setCurrentTab(dangqianyemian);
        // 清除每项间的竖线
        mfragmentTabHost.getTabWidget().setDividerDrawable(null);
        //获取购物车数量
        getShopCarCounts();
        getOrderCounts();
        //消息监听 如果监听到说明有未读消息
        msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(final List<EMMessage> messages) {
                // The chat client calls this off the main thread, so the view change is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ISXIAOXI = true;
                        System.out.println(messages.size());
                        coCircleImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_num));
                        coCircleImageView.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {

            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };


        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        //环信监听
        //接口实现
        //1 同意加好友
        // 2 拒绝加好友
        // 3 收到好友邀请
        // 4 删除好友
        //5 增加好友
        emContactListener = new EMContactListener() {

            @Override
            public void onContactAgreed(final String username) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ISXIAOXI = true;
                        coCircleImageView.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onContactRefused(final String username) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        JUJUEQINGQIU.add(username);
                        ISXIAOXI = true;
                        coCircleImageView.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onContactInvited(final String username, final String reason) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        HAOYOUQINGQIU.add(username);
                        System.out.println("收到好友请求"+"当前好友请求数="+HAOYOUQINGQIU.size());
                        ISXIAOXI = true;
                        coCircleImageView.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onContactDeleted(String username) {

            }

            @Override
            public void onContactAdded(final String username) {
            }
        };
        EMClient.getInstance().contactManager().setContactListener(emContactListener);


        //未读消息监听
        //得到所有的最近联系人
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppSetting.getInstance().getBoolean("isLogin", false)) {
                    Map<String, EMConversation> messagemap = EMClient.getInstance().chatManager().getAllConversations();
                    messagelist = new ArrayList<EMConversation>(messagemap.values());
                    for (int i = 0; i < messagelist.size(); i++) {
                        //遍历当前所有最近联系人 得到当前登录人所有消息查询
                        final EMConversation conversation;
                        if ((conversation = messagelist.get(i)).getUnreadMsgCount() == 0) {
                            //无未读消息
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The count is read again on the UI thread, since the messages
                                    // may have been read between the scan and this task.
                                    if (conversation.getUnreadMsgCount() > 0) {
                                        ISXIAOXI = true;
                                        youXiaoxi();
                                    }

                                }
                            });
                            return;
                        }

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ISXIAOXI = false;
                            coCircleImageView.setVisibility(View.GONE);
                        }
                    });

                }
            }
        }).start();


        //群组监听
        //群组申请
        //群邀请
        //群邀请同意
        //自动同意加入

        groupChangeListener = new EMGroupChangeListener() {
            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                ISQUNZU = true;
                QunZu qunzu = new QunZu();
                qunzu.setId(groupId);
                qunzu.setName(groupName);
                QUNZU.add(qunzu);
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String s, String s1, String s2) {
            }

            @Override
            public void onUserRemoved(String s, String s1) {


            }

            @Override
            public void onGroupDestroyed(String s, String s1) {


            }

            @Override
            public void onApplicationReceived(String s, String s1, String s2, String s3) {


            }

            @Override
            public void onApplicationAccept(String s, String s1, String s2) {


            }

            @Override
            public void onApplicationDeclined(String s, String s1, String s2, String s3) {


            }

            @Override
            public void onInvitationAccepted(String s, String groupName, String invitee) {
            }

            @Override
            public void onInvitationDeclined(String s, String invitee, String reason) {
            }
        };
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);

    }

    /**
     * Plain holder for the id and name of a group invitation, as stored in QUNZU.
     */
    class QunZu {
        String id;
        String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Posts the member token and reads data.equipmentChakan and data.sceneChakan. The first sets
     * youdingdan to true or false; the second can only set it true. Example: 0 and 3 give false,
     * then true, and the dot shows. A missing key throws a JSONException, which is caught and
     * leaves the dot as it was; network errors do nothing.
     */
    private void getOrderCounts() {
        RequestParams requestParams = new RequestParams("http://api.shop.example:8080/app/api/order/count");
        requestParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println(s);
                try {
                    JSONObject jSONObject = new JSONObject(s);
                    JSONObject jSONObject1 = jSONObject.getJSONObject("data");

                    if (jSONObject1.getInt("equipmentChakan") != 0) {
                        //存在新订单
                        youdingdan = true;
                    } else {
                        youdingdan = false;
                    }

                    if (jSONObject1.getInt("sceneChakan") != 0) {
                        //存在新订单
                        youdingdan = true;
                    }

                    //进行UI显示
                    setDingdan();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    /**
     * Hides any progress dialog, then logs in again with the stored mobile number, password and
     * device id. Status "1" installs the returned member and shows a toast. Any other status with
     * message "01" clears the stored login, opens LoginActivity2 and ends StartActivity. Other
     * failures do nothing; with no stored number it opens the login prompt instead.
     */
    public void appSessionErrorLogout(final Context context) {
        AppCore.getInstance().progressDialogHide();
        String mobile = AppSetting.getInstance().getString("login_mobileNo", null);
        if (mobile != null) {

            RequestParams requestParams = new RequestParams("http://api.shop.example:8080/app/api/member/mobilelogin");
            requestParams.addQueryStringParameter("mobile", mobile);
            requestParams.addQueryStringParameter("bindNo", getDEVICE_ID());
            requestParams.addQueryStringParameter("password", AppSetting.getInstance().getString("login_password", ""));
            ApiHttpUtils.getInstance().doPost(requestParams, new ApiHttpUtils.IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse apiResponse) {
                    if (apiResponse.getStatus().equals("1")) {
                        try {
                            // A parse failure is caught, and the current member is then left
                            // unchanged.
                            Login userinfo = GsonUtils.getInstance().fromJson(apiResponse.getData().toString(), Login.class);
                            AppMemberCommon.getInstance().setCurrentMember(userinfo);
                            AppCore.getInstance().toast("网络发生异常，请稍后重试。。");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (apiResponse.getMsg() != null && "01".equals(apiResponse.getMsg())) {
                            AppCore.getInstance().toast("您的帐号已在别的手机登录，请重新登录！");
                            AppSetting.getInstance().putBoolean("isLogin", false);
                            AppMemberCommon.getInstance().setCurrentMember(new Login());
                            AppSetting.getInstance().putString("login_mobileNo", null);
                            AppSetting.getInstance().putString("login_last_date", null);
                            AppCore.getInstance().openActivity(LoginActivity2.class);
                            AppCore.getInstance().killActivity(StartActivity.class);//杀死启动页
                        }
                    }
                }
            });
        } else {
            openLoginAlert(context);
        }
    }

    public AlertDialog callLogoutDialog;

    /**
     * While isLogin is true only a toast is shown. Otherwise a dialog appears unless one is
     * already showing; confirming clears the stored member, number, password and date and opens
     * LoginActivity2, while cancelling just closes it.
     */
    public void openLoginAlert(Context context) {
        if (AppSetting.getInstance().getBoolean("isLogin", false)) {
            AppCore.getInstance().toast("网络发生异常，请稍后重试。。");
        } else {
            if (callLogoutDialog == null || !callLogoutDialog.isShowing()) {
                callLogoutDialog = new AlertDialog.Builder(context)
                        .setMessage("\n您还没登录，请先登录\n")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        callLogoutDialog.dismiss();
                                        //当前登录状态
                                        AppSetting.getInstance().putBoolean("isLogin", false);
                                        AppMemberCommon.getInstance().setCurrentMember(new Login());
                                        AppSetting.getInstance().putString("login_mobileNo", null);
                                        AppSetting.getInstance().putString("login_password", null);
                                        AppSetting.getInstance().putString("login_last_date", null);
                                        AppCore.getInstance().openActivity(LoginActivity2.class);

                                    }

                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callLogoutDialog.dismiss();
                            }
                        }).create();
                // With cancelable off, back and taps outside cannot close the dialog; only its two
                // buttons can.
                callLogoutDialog.setCancelable(false);
                callLogoutDialog.show();
            }
        }


    }

    /**
     * getDeviceId may throw SecurityException or return null or empty; in each of these cases the
     * fixed fallback string is returned, so callers always get a non-empty value.
     */
    private String getDEVICE_ID() {
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String sDEVICE_ID = null;
        try {
            sDEVICE_ID = TelephonyMgr.getDeviceId();
        } catch (SecurityException e) { // Android 10 起普通应用拿不到设备号
        }
        if (sDEVICE_ID == null || sDEVICE_ID.equals("")) {
            sDEVICE_ID = "123456789";
        }
        return sDEVICE_ID;
    }


    //设置购物车显示数量
    public void setCarnum(int numer) {
        if (numer == 0) {
            //不显示
            qqtextView.setText("");
            qqtextView.setVisibility(View.GONE);
        } else {
            //显示
            qqtextView.setText(numer + "");
            qqtextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_num));
            qqtextView.setVisibility(View.VISIBLE);
        }
    }

    /** 购物车角标（旧版购物车页在不持有 MainActivity 时调用） */
    public static void setCartNum(int numer) {
        MainActivity mainActivity = (MainActivity) AppCore.getInstance().getActivityforClass(MainActivity.class);
        if (mainActivity != null) {
            mainActivity.setCarnum(numer);
        }
    }

    //设置订单红点显示
    public void setDingdan() {
        if (youdingdan) {
            //显示
            dingdanhongdian.setVisibility(View.VISIBLE);
        } else {
            dingdanhongdian.setVisibility(View.GONE);
        }
    }


    //有消息 设置为转态
    public void youXiaoxi() {
        coCircleImageView.setVisibility(View.VISIBLE);
    }

    //无消息 隐藏转态
    public void meiXiaoxi() {
        coCircleImageView.setVisibility(View.GONE);
    }

    //获取购物车个数
    public void getShopCarCounts() {
        RequestParams requestParams = new RequestParams("http://api.shop.example:8080/app/api/shopCar/getShopCarCounts");
        requestParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jSONObject = new JSONObject(s);
                    String counts = jSONObject.getString("data");
                    setCarnum(Integer.parseInt(counts));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

        });
    }


    //推送

    //------------------------------jpush start-------------------------

    private List<ShopCarSceneDTO> list_shoot = new ArrayList<ShopCarSceneDTO>();
    private List<ShopCarEquipmentDTO> list_equipment = new ArrayList<ShopCarEquipmentDTO>();
    private List<ShopCarEquipmentDTO> dandian = new ArrayList<ShopCarEquipmentDTO>();
    private List<ShopCarPacketDTO> list_movies = new ArrayList<ShopCarPacketDTO>();
    /**
     * Set true in onResume and false in onPause, so it is true only while this screen is resumed.
     */
    public static boolean isForeground = false;


    /**
     * Logs the message and any non-empty extras, then opens a plain notice dialog when the message
     * text contains 红包 or 订单; both cases build the same dialog, and other messages only reach the
     * log.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                Log.d("----", "------" + showMsg.toString());
                if (messge.contains("红包")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setTitle("通知");
                    alertDialog.setMessage(messge);
                    alertDialog.create().show();
                } else if (messge.contains("订单")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setTitle("通知");
                    alertDialog.setMessage(messge);
                    alertDialog.create().show();
                }
            }
        }
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy. From API 33 on it is registered
     * with RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not delivered to it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(mMessageReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED); // an app targeting 34 must say so from Android 14
        else registerReceiver(mMessageReceiver, filter);
    }

    private MessageReceiver mMessageReceiver;
    /**
     * A sender must broadcast exactly this action, with the text under KEY_MESSAGE, for onReceive
     * to act on it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";


    //------------------------------jpush end-------------------------


    public static Intent getIntent(Context paramContext) {
        // Builds a market details URI for the caller's own package name; the intent is only built
        // here, not started.
        String str = paramContext.getPackageName();
        Uri localUri = Uri.parse("market://details?id=" + str);
        return new Intent("android.intent.action.VIEW", localUri);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service or the application
     * start the view intent.
     */
    public static void start(Context paramContext, String paramString) {
        Uri localUri = Uri.parse(paramString);
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        System.out.println("包名路径=" + localUri);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramContext.startActivity(localIntent);
    }

    /**
     * Returns true when no activity can handle the intent (a null or empty result), so true means
     * the intent cannot be opened.
     */
    public static boolean judge(Context paramContext, Intent paramIntent) {
        List<ResolveInfo> localList = paramContext.getPackageManager()
                .queryIntentActivities(paramIntent, 32);

        return localList == null || localList.size() <= 0;
    }
}
