/*
 * Drives a phone-number sign-in screen. One tap requests an SMS verification code and starts a
 * 60-second resend countdown. The submit button checks the number and code, posts a registration
 * request and, if that succeeds, posts a mobile login request. Each network callback stores its
 * reply in the shared appApiResponse field and posts a code (1006, 1007 or 1009) through handler,
 * and apiMessage switches on those same codes to show tips, chain the next request or save the
 * logged-in member.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Login;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录界面
 * @ClassName LoginActivity
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {



    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.ly_agree)
    private LinearLayout ly_agree;
    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;

    /**
     * Set by register (phone also by msgSend) and read again in goto_login and apiMessage when the
     * server replies, not taken fresh from the text boxes.
     */
    private String phone, code;

    private boolean agree_flag =false;

    /**
     * Resend countdown, created in initView and started only after a successful send; onDestroy
     * cancels it so its ticks stop updating the label once the screen is gone.
     */
    private TimeCount time;

    /**
     * Back presses less than this many milliseconds after the remembered press in touchTime exit
     * the app; touchTime starts at 0, so the first press always just shows the hint.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    //注册提交
    private void register() {
        // The trimmed values go into the fields, so the later login request and the 1009 case use
        // exactly what was registered.
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        // The checks run as empty number, number format, then empty code, and stop at the first
        // failure with a tip; no request is sent until all pass.
        if (TextUtils.isEmpty(phone)) {
            AppCore.getInstance().openTip(this, "请输入手机号");
            return;
        }
        if (!ValidateUtils.isMobileNO(phone)) {
            AppCore.getInstance().openTip(this, "手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AppCore.getInstance().openTip(this, "请输入验证码");
            return;
        }
        RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api//member/codeRegist");
        params.addQueryStringParameter("mobile", phone);//电话号码	true	string
        params.addQueryStringParameter("code", code);//提交的验证码验证码
        // bindNo carries the value of getDEVICE_ID, as the code and login requests also do.
        params.addQueryStringParameter("bindNo", getDEVICE_ID());
        params.addQueryStringParameter("registerSrc", "ANDROID");//1. android：来自Android   2.IOS：来自苹果手机	true	string
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @SuppressWarnings("rawtypes")
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                // The reply is parked in the shared field and handled as case 1007, which hides
                // the progress dialog opened below.
                appApiResponse = response;
                handler.sendEmptyMessage(1007);
            }
        });
        // The dialog is shown after the post is queued; case 1007 hides it on success and on
        // failure.
        AppCore.getInstance().submitProgressDialogShow(LoginActivity.this);
    }

    //验证码发送
    private void msgSend() {
        // Only the empty check trims; the raw text is what isMobileNO checks and what is sent as
        // mobile.
        phone = et_phone.getText().toString();
        if (phone.trim().isEmpty()) {
            AppCore.getInstance().openTip(this, "请输入手机号");
            return;
        }
        if (!ValidateUtils.isMobileNO(phone)) {
            AppCore.getInstance().openTip(this, "手机号格式不正确");
            return;
        }
        RequestParams params = new RequestParams("http://msg.example:8080/yingbao/api/msg/msgSend");
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("bindNo", getDEVICE_ID());
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @SuppressWarnings("rawtypes")
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                appApiResponse = response;
                // Handled as case 1006, where the countdown starts only if the status is "1".
                handler.sendEmptyMessage(1006);
            }
        });
    }

    protected void initHead() {
        setTitle(R.string.lgoin);
        setleftBtn();
        tv_get_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHead();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    protected void initView() {
        // Each time this screen is created, the isFirstStart setting is cleared.
        AppSetting.getInstance().putBoolean("isFirstStart",false);
        // 60000 ms total with a 1000 ms interval, so onTick shows about 60 down to 1 seconds
        // before onFinish enables the label again.
        time = new TimeCount(60000, 1000);
        // A one-shot Timer asks for the keyboard on the phone box after 998 ms, then cancels
        // itself so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, 0);
                timer.cancel();
            }

        }, 998);

    }
    /**
     * 消息处理
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void apiMessage(int i) {
        switch (i) {
            case 1006: // 发送验证码
                // In all three cases a status of "1" counts as success; any other status shows the
                // server's msg as a tip.
                if (appApiResponse.getStatus().equals("1")) {
                    AppCore.getInstance().openSuccessTip(this, "验证码发送成功");
                    time.start();
                } else {
                    AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                }
                break;
            case 1007:  //注册提交
                AppCore.getInstance().progressDialogHide();
                // A successful registration is followed at once by a login with the same phone.
                // The progress dialog is already hidden by this point.
                if (appApiResponse.getStatus().equals("1")) {
                    Bundle bund = new Bundle();
                    bund.putString("phone", phone);
                    bund.putString("code", code);
                    goto_login();
                } else {
                    AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                }
                break;
            case 1009: //登录提交
                try {
                    if (appApiResponse.getStatus().equals("1")) {
                        // data is turned back into a string and parsed as Login. Any parse failure
                        // or null lands in the catch, which hides the dialog and shows the generic
                        // error tip.
                        Login loginEntity = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Login.class);
                        AppMemberCommon.getInstance().setCurrentMember(loginEntity);
                        AppSetting.getInstance().putString("login_mobileNo", phone);
                        // The login time is saved as epoch milliseconds in string form.
                        AppSetting.getInstance().putString("login_last_date", System.currentTimeMillis() + "");
                        AppSetting.getInstance().putBoolean("isLogin", true);
                        AppCore.getInstance().progressDialogHide();
                        // MainActivity is opened only when it is not already among the tracked
                        // activities, so a screen reached without it still lands there and an
                        // existing one is not duplicated.
                        if (AppCore.getInstance().getActivityforClass(MainActivity.class) == null) { // 从引导页进来时下面没有主界面
                            AppCore.getInstance().openActivity(MainActivity.class);
                        }
                        AppCore.getInstance().finishActivity(this);
                    } else {
                        AppCore.getInstance().progressDialogHide();
                        AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().progressDialogHide();
                    AppCore.getInstance().openTip(this, getResources().getString(R.string.app_exception));
                }
                break;
        }
    }
    /**
     * 注册及登录异步提交
     */
    private void goto_login() {
        // Login sends only the mobile number and device binding, with no code. It is reached only
        // after codeRegist reports success.
        RequestParams params = new RequestParams("http://203.0.113.10/yingbao/api//member/mobilelogin");
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("bindNo", getDEVICE_ID());
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @SuppressWarnings("rawtypes")
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                appApiResponse = response;
                handler.sendEmptyMessage(1009);
            }
        });
    }

    private void dialogShow() {
        View termsdialog = getLayoutInflater().inflate(R.layout.service_terms, null);
        final WebView mWebView = (WebView) termsdialog.findViewById(R.id.webview_terms);
        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page text without a declared charset is decoded as GBK.
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.getSettings();
        // Link clicks load inside this WebView rather than in an outside browser. A failed load
        // falls back to the bundled asset terms page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mWebView.loadUrl("file:///android_asset/service_terms.html");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("onPageStarted", url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("onPageFinished", url);
                super.onPageFinished(view, url);
            }
        });
        // The first load is the bundled asset page, the same one the error fallback reloads.
        mWebView.loadUrl("file:///android_asset/service_terms.html");

        // The single button only dismisses the dialog; its listener does nothing more.
        Dialog dialog = new AlertDialog.Builder(this)
                .setView(termsdialog)
                .setTitle("影宝服务条款")
                .setNegativeButton("确  认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();
        dialog.show();
    }
    /**
     * Keeps the get-code label disabled and showing the remaining seconds while counting, then
     * enables it with a retry text at the end.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {//计时完毕时触发
            tv_get_code.setText("重新获取验证码");
            tv_get_code.setClickable(true);
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_get_code.setClickable(false);
            tv_get_code.setEnabled(false);
            // Integer division rounds down, e.g. 45500 ms left shows 45.
            tv_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is always consumed here; other keys go to the base class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            // A press more than waitTime after touchTime shows the hint and restarts the window.
            // Otherwise the app exits, e.g. presses at 10000 and 11500 give a gap of 1500, not
            // above 2000, so AppExit runs.
            if(currentTime-touchTime>waitTime){
                AppCore.getInstance().toast("再点一次退出系统");
                touchTime = currentTime;
            }else{
                AppCore.getInstance().AppExit(getApplicationContext());
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
    @Override
    public void onClick(View v) {
        // tv_get_code sends a code, btn_submit registers and then logs in, and tv_register_two_web
        // opens the terms dialog.
        switch (v.getId()) {
            case R.id.tv_get_code:
                msgSend();
                break;
            case R.id.btn_submit:
                register();
                break;
            case R.id.tv_register_two_web:
                dialogShow();
                break;
        }
    }
}
