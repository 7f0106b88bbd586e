/*
 * Runs a shop-registration step that sends an SMS code to a phone number, validates that code with
 * the server, and then asks whether the phone already belongs to a shop. Each request callback
 * stores its reply in the inherited appApiResponse field and posts a message number to handler,
 * and apiMessage acts on that number. Submitting follows register, then reply 1007, then
 * checkMobile, then reply 1047, which opens ToBusinessman4Activity or ToBusinessman3Activity and
 * removes this screen. Tapping the get-code text calls msgSend, and its 1006 reply starts the
 * 60-second resend countdown.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册.
 */
@ContentView(value = R.layout.activity_to_businessman2)
public class ToBusinessman2Activity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    /**
     * These fields hold the text last read by register, checkMobile or msgSend, not the live field
     * contents, and apiMessage copies them into the bundle for the next screen.
     */
    private String phone;
    private String code;
    /**
     * This is the number dialled after the tv_content confirmation.
     */
    private String number;

    /**
     * The countdown is created in initView, started only when a code send succeeds, and cancelled
     * in onDestroy.
     */
    private TimeCount time;

    /**
     * The dialog is kept in a field so both button listeners can dismiss it.
     */
    private AlertDialog alertDialog;

    @Event(value = { R.id.tv_content, R.id.tv_get_code, R.id.btn_submit, })
    private void selectClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content:
                // The dialog is non-cancelable, so only its two buttons close it.
                alertDialog = new AlertDialog.Builder(this).setMessage("\n确定要拨打电话?\n").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                        // ACTION_CALL dials at once without the dialer's confirmation and needs
                        // the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                    }
                }).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                break;
            case R.id.tv_get_code:
                msgSend();
                break;
            case R.id.btn_submit:
                // 注册
                register();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The checks run in order (empty phone, phone format, empty code), and the first failure
        // shows a tip and sends nothing.
        phone = et_phone.getText().toString().trim();
        code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AppCore.getInstance().openTip(this, "请输入店铺绑定手机号");
        } else if (!ValidateUtils.isMobileNO(phone)) {
            AppCore.getInstance().openTip(this, "手机号格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            AppCore.getInstance().openTip(this, "请输入验证码");
        } else {
            // This validates the code with the server, and a status "1" reply under 1007 goes on
            // to checkMobile.
            RequestParams params = new RequestParams("http://api.example:8080/app/api/msg/validate");
            params.addQueryStringParameter("mobile", phone);
            params.addQueryStringParameter("code", code);

            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    // Every callback here writes the same appApiResponse field, so apiMessage
                    // reads the reply stored most recently.
                    appApiResponse = appResponse;
                    handler.sendEmptyMessage(1007);
                }
            });

            // This progress dialog is hidden in the 1007 branch before checkMobile shows its own.
            AppCore.getInstance().submitProgressDialogShow(this);
        }
    }

    private void checkMobile() {
        // Unlike register, this stores the untrimmed text, so the emptiness check trims but
        // isMobileNO and the later bundle get the raw value.
        phone = et_phone.getText().toString();
        if (phone.trim().isEmpty()) {
            AppCore.getInstance().openTip(this, "请输入店铺绑定手机号");
        } else if (!ValidateUtils.isMobileNO(phone)) {
            AppCore.getInstance().openTip(this, "手机号格式不正确");
        } else {
            // This asks whether the phone already belongs to a shop, and the reply is handled
            // under 1047.
            RequestParams params = new RequestParams("http://api.example:8080/app/api/shop/reCallShopIn");
            params.addQueryStringParameter("mobileNo", phone);

            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    appApiResponse = appResponse;
                    handler.sendEmptyMessage(1047);
                }
            });

            AppCore.getInstance().submitProgressDialogShow(this);
        }
    }

    /**
     * 验证码获取.
     */
    private void msgSend() {
        // No progress dialog is shown for the code request, which is why the 1006 branch hides
        // none.
        phone = et_phone.getText().toString();
        if (phone.trim().isEmpty()) {
            AppCore.getInstance().openTip(this, "请输入店铺绑定手机号");
        } else if (!ValidateUtils.isMobileNO(phone)) {
            AppCore.getInstance().openTip(this, "手机号格式不正确");
        } else {
            RequestParams params = new RequestParams("http://api.example:8080/app/api/msg/msgSend");
            params.addQueryStringParameter("mobile", phone);

            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    appApiResponse = appResponse;
                    handler.sendEmptyMessage(1006);
                }
            });
        }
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
            // Cancelling stops the pending onTick and onFinish calls from touching views after the
            // activity is gone.
            time.cancel();
        }
        super.onDestroy();
    }

    // 定义一个倒计时的内部类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        @SuppressLint("NewApi")
        public void onFinish() {// 计时完毕时触发
            // This re-enables the resend control once the countdown ends.
            tv_get_code.setText("重新获取验证码");
            tv_get_code.setClickable(true);
            tv_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The control stays disabled for the whole countdown, so the code cannot be
            // re-requested until onFinish.
            tv_get_code.setClickable(false);
            tv_get_code.setEnabled(false);
            // Integer division truncates, so 59,400 ms left shows as 59 seconds.
            tv_get_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }
    }

    /**
     * 公共标题栏设置.
     */
    protected void initHead() {
        setleftBtn();
        setTitle(R.string.to_business_2);
    }

    /**
     * 界面设置.
     */
    protected void initView() {
        // This records in settings that the app has been started before.
        AppSetting.getInstance().putBoolean("isFirstStart", false);
        // The countdown is 60,000 ms total with a tick every 1,000 ms, giving about 60 updates.
        time = new TimeCount(60000, 1000);
        final Timer timer = new Timer();
        // This one-shot task runs on the Timer's own thread after 998 ms, asks for the keyboard on
        // et_phone, and then cancels the Timer so its thread ends.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_phone, 0);
                timer.cancel();
            }
        }, 998);
    }

    /**
     * API网络数据处理.
     */
    @Override
    protected void apiMessage(int messageType) {
        // Message numbers match the ones posted by the request callbacks, and status "1" is
        // treated as success in every branch.
        switch (messageType) {
            case 1007:
                AppCore.getInstance().progressDialogHide();
                if (appApiResponse.getStatus().equals("1")) {
                    checkMobile();
                } else {
                    AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                }
                break;
            case 1006:
                if (appApiResponse.getStatus().equals("1")) {
                    AppCore.getInstance().openSuccessTip(this, "验证码发送成功");
                    // The countdown starts only after the server confirms the send, not when the
                    // button is tapped.
                    time.start();
                } else {
                    AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                }
                break;
            case 1009:
                try {
                    if (appApiResponse.getStatus().equals("1")) {
                        // The data payload is turned back into a string and parsed as Login, so a
                        // malformed payload falls into the catch below.
                        Login member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Login.class);
                        AppMemberCommon.getInstance().setCurrentMember(member);
                        AppSetting.getInstance().putString("login_mobileNo", phone);
                        // The login time is stored as epoch milliseconds in string form.
                        AppSetting.getInstance().putString("login_last_date", System.currentTimeMillis() + "");
                        AppCore.getInstance().progressDialogHide();
                        AppCore.getInstance().openActivity(MainActivity.class);
                        AppCore.getInstance().finishActivity(this);
                    } else {
                        AppCore.getInstance().progressDialogHide();
                        AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                    }
                } catch (Exception e) {
                    // Any failure while handling the login reply hides the dialog and shows the
                    // generic app error text.
                    e.printStackTrace();
                    AppCore.getInstance().progressDialogHide();
                    AppCore.getInstance().openTip(this, getResources().getString(R.string.app_exception));
                }
                break;
            case 1047:
                AppCore.getInstance().progressDialogHide();
                // Status "1" here means the phone is already registered as a shop, so the next
                // screen skips account setup and gets empty name and password.
                if (appApiResponse.getStatus().equals("1")) {
                    // 如果存在
                    AppCore.getInstance().toast("该手机号已经入驻！");
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    bundle.putString("name", "");
                    bundle.putString("password", "");
                    AppCore.getInstance().openActivity(ToBusinessman4Activity.class, bundle);
                    // Both branches remove this activity, so back navigation does not return to
                    // the code step.
                    AppCore.getInstance().killActivity(ToBusinessman2Activity.class);
                } else {
                    // 跳转到 ToBusinessman3Activity
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    AppCore.getInstance().openActivity(ToBusinessman3Activity.class, bundle);
                    AppCore.getInstance().killActivity(ToBusinessman2Activity.class);
                }
                break;
        }
    }

    /**
     * 登录.
     */
    private void goto_login() {
        // This logs in by phone number and binds the device ID, and the reply is handled under
        // 1009.
        RequestParams params = new RequestParams("http://203.0.113.10/app/api//member/mobilelogin");
        params.addQueryStringParameter("mobile", phone);
        params.addQueryStringParameter("bindNo", getDEVICE_ID());

        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1009);
            }
        });
    }
}
