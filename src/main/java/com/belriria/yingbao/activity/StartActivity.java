/*
 * Shows a splash screen for one second, then routes the user. On first run it opens the guide
 * screen. Otherwise, if a mobile number is stored, it sends a re-login request and opens the main
 * screen without waiting for the reply. The reply is kept in appApiResponse and signalled as
 * message 1009, the case apiMessage handles. apiMessage stores the member and registers a push
 * alias. It then logs into the chat service, first creating the chat account when the member has
 * no ringletter value. Finally it loads contacts and their profiles into static lists on
 * MainActivity. onDestroy cancels the timer so its finish step cannot run once the screen is gone.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ScannerUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 启动界面
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {
    /**
     * Countdown created and started in initView; kept in a field only so onDestroy can cancel it.
     */
    private TimeCount time;
    /**
     * Read from settings in TimeCount.onFinish before the login request is sent. apiMessage and
     * the chat threads later read it as the stored number, the chat user name and the own number
     * to drop from profile results.
     */
    private String login_mobile;
    private String login_pwd;
    private String login_last_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is started here, but CountDownTimer delivers onFinish through the main looper.
        // onFinish therefore cannot run until onCreate has returned, and the screen metrics below
        // are stored first.
        initView();

        // Screen size in pixels goes into static FdApplication fields so other screens can read it
        // without a window of their own.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FdApplication.phoneW = dm.widthPixels;
        FdApplication.phoneH = dm.heightPixels;
        // Reset on every launch; only a status "1" login reply in apiMessage sets it back to true.
        AppSetting.getInstance().putBoolean("isLogin", false);

        // The logo is decoded and saved to the gallery only while no file exists at
        // ScannerUtils.planPath, so later launches skip the work.
        if(!new File(ScannerUtils.planPath).exists()){
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            ScannerUtils.saveImageToGallery(StartActivity.this, bmp, ScannerUtils.ScannerType.MEDIA);
        }



    }

    /**
     * Left empty, and onCreate never calls it, so the splash sets up no title bar.
     */
    protected void initHead() {

    }

    protected void initView() {
        // Total time and interval are both 1000 ms, so the timer acts as a one-second delay before
        // onFinish; onTick is empty.
        time = new TimeCount(1000, 1000);
        time.start();
    }

    @Override
    protected void onDestroy() {
        // time is null only if initView never ran; cancelling stops onFinish from opening screens
        // after this activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void apiMessage(int what) {
        // Only 1009 is handled, the code posted by the login callback in TimeCount.onFinish; any
        // other value is ignored.
        switch (what) {
            case 1009:
                // Status "1" takes the success path. Any other status goes to the else branch,
                // which acts only on message "01" and otherwise falls through to open the main
                // screen.
                if (appApiResponse.getStatus().equals("1")) {
                    try {
                        AppSetting.getInstance().putBoolean("isLogin", true);
                            // The data payload is turned into a string and parsed by Gson into
                            // Login. A parse failure jumps to the catch block at the end, which
                            // resets the login state.
                            Login currentMember = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Login.class);
                            AppSetting.getInstance().putString("login_mobileNo", login_mobile);
                        AppSetting.getInstance().putBoolean("isLogin", true);
                        // Registers the member's alias with JPush and passes no tags. The outcome
                        // arrives later in mAliasCallback, which only logs it.
                        JPushInterface.setAliasAndTags(getApplicationContext(),currentMember.getAlais(), null, mAliasCallback);

                        // Stored before any thread starts, because every request below reads its
                        // token from getCurrentMember().
                        AppMemberCommon.getInstance().setCurrentMember(currentMember);
                        // A non-empty ringletter is taken to mean the chat account exists, so the
                        // code logs straight in. Otherwise the else branch creates the account,
                        // reports it to the server and then logs in.
                        if(currentMember.getRingletter()!=null&&!currentMember.getRingletter().equals(""))
                            {
                                // The chat login runs on its own thread, and its callbacks run off
                                // the main thread, so nothing inside touches views.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The chat user name is the stored mobile number and the
                                        // password is a fixed string. The else branch creates
                                        // accounts with the same pair, so both branches can log in
                                        // the same way.
                                        EMClient.getInstance().login(login_mobile, "111111", new EMCallBack() {

                                            @Override
                                            public void onSuccess() {

                                                // Groups and conversations are loaded into the chat
                                                // client only after the login succeeds.
                                                EMClient.getInstance().groupManager().loadAllGroups(); //加载群组
                                                EMClient.getInstance().chatManager().loadAllConversations(); //加载会话

                                                Log.d("main", "登录聊天服务器成功！");
                                                System.out.println("登录聊天服务器成功！");
                                                // getAllContactsFromServer blocks, so it gets a
                                                // further thread rather than running inside the
                                                // login callback.
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // If this throws, the static list keeps whatever
                                                            // value it already held.
                                                            MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();

                                                        } catch (HyphenateException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Builds the number list with the own number first.
                                                        // For own number A and contacts [B, C] it gives
                                                        // "A,B,C"; with no contacts it gives just "A".
                                                        StringBuffer stringBuffer=new StringBuffer();
                                                        if(MainActivity.haoyoujihe.size()>0)
                                                        {
                                                            stringBuffer.append(login_mobile+",");
                                                        }else
                                                        {
                                                            stringBuffer.append(login_mobile+"");
                                                        }
                                                        for(int i=0;i<MainActivity.haoyoujihe.size();i++)
                                                        {
                                                            stringBuffer.append(MainActivity.haoyoujihe.get(i));
                                                            if(i<MainActivity.haoyoujihe.size()-1)
                                                            {
                                                                stringBuffer.append(",");
                                                            }
                                                        }
                                                        System.out.println(stringBuffer.toString());
                                                        // Requests profiles for all the numbers in a single
                                                        // call, authorised by the current member's token.
                                                        RequestParams zlParams = new RequestParams("http://api.server.example:8080/app/api/member/zlByTel");
                                                        zlParams.addQueryStringParameter("token",  AppMemberCommon.getInstance().getCurrentMember().getToken());
                                                        zlParams.addQueryStringParameter("mobile",  stringBuffer.toString());
                                                        x.http().post(zlParams, new Callback.CommonCallback<String>() {

                                                            @Override
                                                            public void onSuccess(String result) {

                                                                try {
                                                                    System.out.println(result);
                                                                    JSONObject jsonObject1 = new JSONObject(result);
                                                                    // Expects a top-level "data" array. A missing key or
                                                                    // field throws JSONException, which is only printed,
                                                                    // leaving any entries already added in the list.
                                                                    JSONArray jsonArray=jsonObject1.getJSONArray("data");

                                                                    for(int i=0;i<jsonArray.length();i++)
                                                                    {
                                                                        AppUserZiLiao userZiLiao=new AppUserZiLiao();
                                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                        // Entries matching the own number are skipped, so
                                                                        // haoyouziliao receives only contacts. The list is
                                                                        // appended to and is never cleared here.
                                                                        if(!jsonObject.getString("telephone").equals(login_mobile))
                                                                        {
                                                                            userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
                                                                            userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
                                                                            userZiLiao.setNickname(jsonObject.getString("nickname"));
                                                                            MainActivity.haoyouziliao.add(userZiLiao);
                                                                        }
                                                                    }
                                                                    System.out.println(jsonArray.length()+"==============");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }



                                                            @Override
                                                            public void onError(Throwable ex, boolean isOnCallback) {

                                                                // Network failures are only printed; both static
                                                                // lists stay as they were.
                                                                System.out.println(ex.getMessage());
                                                            }


                                                            @Override
                                                            public void onCancelled(Callback.CancelledException cex) {

                                                            }

                                                            @Override
                                                            public void onFinished() {
                                                            }
                                                        });
                                                    }
                                                }).start();                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {

                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                // On chat login failure the code is only logged;
                                                // contacts and profiles are not loaded in this
                                                // launch.
                                                Log.d("main", "登录聊天服务器失败！");
                                                System.out.println("登录聊天服务器失败！"+code);

                                            }
                                        });
                                    }
                                }).start();
                            } else {

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Synchronous account creation with the same fixed
                                                // password used for login. A failure is printed, and
                                                // the code still goes on to report the ringletter
                                                // and log in.
                                                EMClient.getInstance().createAccount(login_mobile, "111111");//同步方法
                                            } catch (HyphenateException e) {
                                                e.printStackTrace();
                                            }

                                            // Tells the server the ringletter equals the mobile
                                            // number, so the next launch takes the direct-login
                                            // branch above. The reply is ignored.
                                            RequestParams params = new RequestParams("http://api.server.example:8080/app/api/member/setRingletter");
                                            params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                                            params.addQueryStringParameter("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
                                            params.addQueryStringParameter("ringletter", login_mobile);
                                            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                                                @Override
                                                public void getIOAuthCallBack(AppResponse appResponses) {


                                                }

                                            });
                                            // Logs in with the credentials just used by
                                            // createAccount; this runs on the same background
                                            // thread right after the report request.
                                            EMClient.getInstance().login(login_mobile, "111111", new EMCallBack() {

                                                @Override
                                                public void onSuccess() {

                                                    EMClient.getInstance().groupManager().loadAllGroups(); //加载群组
                                                    EMClient.getInstance().chatManager().loadAllConversations(); //加载会话



                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
                                                            } catch (HyphenateException e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Unlike the first branch, the own number is not put
                                                            // first. Contacts [B, C] give "B,C", and no contacts
                                                            // give an empty parameter.
                                                            StringBuffer stringBuffer=new StringBuffer();
                                                            for(int i=0;i<MainActivity.haoyoujihe.size();i++)
                                                            {
                                                                stringBuffer.append(MainActivity.haoyoujihe.get(i));
                                                                if(i<MainActivity.haoyoujihe.size()-1)
                                                                {
                                                                    stringBuffer.append(",");
                                                                }
                                                            }

                                                            RequestParams zlParams = new RequestParams("http://api.server.example:8080/app/api/member/zlByTel");
                                                            zlParams.addQueryStringParameter("token",  AppMemberCommon.getInstance().getCurrentMember().getToken());
                                                            zlParams.addQueryStringParameter("mobile",  stringBuffer.toString());
                                                            x.http().post(zlParams, new Callback.CommonCallback<String>() {

                                                                @Override
                                                                public void onSuccess(String result) {

                                                                    try {
                                                                        JSONObject jsonObject1 = new JSONObject(result);
                                                                        JSONArray jsonArray=jsonObject1.getJSONArray("data");

                                                                        for(int i=0;i<jsonArray.length();i++)
                                                                        {
                                                                            AppUserZiLiao userZiLiao=new AppUserZiLiao();
                                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                                            // The own number is filtered again, in case the
                                                                            // server includes it in the result.
                                                                            if(!jsonObject.getString("telephone").equals(login_mobile))
                                                                            {
                                                                                userZiLiao.setMoblieNo(jsonObject.getString("telephone"));
                                                                                userZiLiao.setImageUrl(jsonObject.getString("imageUrl"));
                                                                                userZiLiao.setNickname(jsonObject.getString("nickname"));
                                                                                MainActivity.haoyouziliao.add(userZiLiao);
                                                                            }
                                                                        }
                                                                        System.out.println(jsonArray.length()+"==============");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }



                                                                @Override
                                                                public void onError(Throwable ex, boolean isOnCallback) {

                                                                    System.out.println(ex.getMessage());
                                                                }


                                                                @Override
                                                                public void onCancelled(Callback.CancelledException cex) {

                                                                }

                                                                @Override
                                                                public void onFinished() {
                                                                }
                                                            });

                                                        }
                                                    }).start();
                                                }

                                                @Override
                                                public void onProgress(int progress, String status) {

                                                }

                                                // Chat login failure in this branch is neither
                                                // logged nor retried.
                                                @Override
                                                public void onError(int code, String message) {

                                                }
                                            });
                                        }
                                    }).start();


                                }

                            } catch(
                            Exception e)

                            {
                                // Any exception in the success path resets the app to logged out
                                // with an empty Login. Control then falls through to open the main
                                // screen below.
                                e.printStackTrace();
                                AppSetting.getInstance().putBoolean("isLogin", false);
                                AppMemberCommon.getInstance().setCurrentMember(new Login());
                            }

                        } else

                            {
                                // A failure with message "01" means, by its toast, that the
                                // account is in use on another phone. Stored credentials are
                                // cleared, the main screen opens with the login screen on top, and
                                // the splash is killed. The break skips the generic navigation
                                // below.
                                if (appApiResponse.getMsg() != null) {
                                    if ("01".equals(appApiResponse.getMsg())) {
                                        AppCore.getInstance().toast("您的帐号已在别的手机登录，请重新登录！");
                                        AppSetting.getInstance().putBoolean("isLogin", false);
                                        AppMemberCommon.getInstance().setCurrentMember(new Login());
                                        AppSetting.getInstance().putString("login_mobileNo", null);
                                        AppSetting.getInstance().putString("login_last_date", null);
                                        AppCore.getInstance().openActivity(MainActivity.class);
                                        AppCore.getInstance().openActivity(LoginActivity2.class);
                                        AppCore.getInstance().killActivity(StartActivity.class);

                                        break;
                                    }
                                }
                            }

                            // Every outcome except message "01" ends here, opening the main screen
                            // and killing the splash.
                            AppCore.getInstance().

                                    openActivity(MainActivity.class);

                            AppCore.getInstance().

                                    killActivity(StartActivity.class);

                        break;
                    default:
                        break;
                }
            }


            /**
             * 定义一个倒计时的内部类
             */
            class TimeCount extends CountDownTimer {
                public TimeCount(long millisInFuture, long countDownInterval) {
                    // Total time and tick interval are both in milliseconds.
                    super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
                }

                @Override
                @SuppressLint("NewApi")
                public void onFinish() {//计时完毕时触发
                    // isFirstStart defaults to true, so a fresh install takes the guide branch.
                    // This method never writes the flag.
                    if(AppSetting.getInstance().getBoolean("isFirstStart", true))
                        {
                            // Sends a bare count request with no parameters and ignores the reply
                            // before showing the guide.
                            ApiHttpUtils.getInstance().doPost("http://api.server.example:8080/app/api/member/countLoadNumber", new ApiHttpUtils.IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse appResponse) {

                                }
                            });
                            AppCore.getInstance().openActivity(GuideActivity.class);
                            AppCore.getInstance().killActivity(StartActivity.class);

                        } else

                            {
                                // isLogin is reset again, so it stays false until the login reply
                                // handled in apiMessage succeeds.
                                AppSetting.getInstance().putBoolean("isLogin", false);
                                login_mobile = AppSetting.getInstance().getString("login_mobileNo", null);
                                login_pwd = AppSetting.getInstance().getString("login_password", null);
                                login_last_time = AppSetting.getInstance().getString("login_last_date", null);

                                // Only a stored mobile number triggers re-login. Without one the
                                // main screen opens with the user logged out.
                                if (login_mobile != null) {
                                    RequestParams params = new RequestParams("http://api.server.example:8080/app/api/member/mobilelogin");
                                    params.addQueryStringParameter("mobile", login_mobile);
                                    // The device id from the base class is sent as bindNo. The
                                    // nickname defaults to an empty string when none is saved.
                                    params.addQueryStringParameter("bindNo", getDEVICE_ID());
                                    params.addQueryStringParameter("nickname", AppSetting.getInstance().getString("nickname", ""));
                                    params.addQueryStringParameter("registerSrc", "ANDROID");
                                    ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                                        @Override
                                        public void getIOAuthCallBack(AppResponse appResponses) {
                                            // The reply goes into the shared field appApiResponse,
                                            // which apiMessage reads for case 1009. A later reply
                                            // written before that case runs would replace it.
                                            appApiResponse = appResponses;
                                            handler.sendEmptyMessage(1009);

                                        }

                                    });
                                    // The main screen opens right after the request is sent,
                                    // without waiting for it. Login state is filled in later by
                                    // apiMessage.
                                    AppCore.getInstance().openActivity(MainActivity.class);
                                    AppCore.getInstance().killActivity(StartActivity.class);
                                } else {
                                    AppCore.getInstance().openActivity(MainActivity.class);
                                    AppCore.getInstance().killActivity(StartActivity.class);
                                }
                            }
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    }
                    /**
                     * Receives the JPush alias result and only logs it. Code 0 is success, and
                     * 6002 is a timeout whose own text advises retrying after 60 s. Any other code
                     * is logged with its number, and nothing retries.
                     */
                    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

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
