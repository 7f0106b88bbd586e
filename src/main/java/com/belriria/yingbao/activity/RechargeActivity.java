/*
 * Runs the account top-up screen: the user types an amount, picks one of two payment channels, and
 * the server creates a recharge order whose number then drives either an Alipay or a WeChat
 * payment. Each server call stores its reply in the shared appApiResponse field and sends a
 * numeric tag to the base class handler, which calls apiMessage to branch on that tag. Alipay
 * results come back on mHandler from a worker thread, while WeChat results are picked up in
 * onResume when the user returns to this screen. Both paths end in checkPayStatus, which either
 * opens RechargeSuccessActivity or shows a failure tip and cancels the order.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppWeixinPayResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.bean.enums.PayType;
import com.belriria.yingbao.bean.enums.RechargeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.zfbapi.PayResult;
import com.belriria.yingbao.zfbapi.YingbaoPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created anew on every call to weixin_pay.
     */
    private IWXAPI api;

    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;

    @ViewInject(R.id.btn_pay)
    private Button btn_pay;

    @ViewInject(R.id.et_size)
    private EditText et_size;

    @ViewInject(R.id.radiogroup_1)
    private RadioButton radiogroup_1;

    @ViewInject(R.id.radiogroup_2)
    private RadioButton radiogroup_2;


    @ViewInject(R.id.ll_chongzhi_1)
    private LinearLayout ll_chongzhi_1;

    @ViewInject(R.id.ll_chongzhi_2)
    private LinearLayout ll_chongzhi_2;

    private Member member;

    /**
     * Order number returned by recharge/add. It stays empty until an order exists, and
     * cancel_recharge sends nothing while it is empty.
     */
    private String recharge_no = "";
    /**
     * Amount as typed, kept after the button press so that the order name, the Alipay order and
     * checkPayStatus all reuse the same value.
     */
    private BigDecimal amt = new BigDecimal(0);

    /**
     * Set just before the WeChat request is sent. onResume reads it to run exactly one status
     * check, then clears it.
     */
    private boolean begin_weixin_pay = false;

    /**
     * Does the same work as onClick below, except that it logs no analytics event.
     */
    @Event(R.id.btn_pay)
    protected void selectOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                String recharge_amt = et_size.getText().toString().trim();
                // An empty field becomes "0", so it is rejected by the positive check below
                // instead of making the BigDecimal constructor throw on "".
                if (recharge_amt.equals("")) {
                    recharge_amt = "0";
                }
                amt = new BigDecimal(recharge_amt);
                // compareTo returns -1, 0 or 1, so zero and negative amounts are both rejected
                // here.
                if (amt.compareTo(new BigDecimal(0)) != 1) {
                    AppCore.getInstance().openErrorTip(this, "充值金额不能为空");
                    return;
                }
                RequestParams params = new RequestParams("http://api.example:8080/app/api/recharge/add");
                params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                // The channel follows radiogroup_1; if it is unchecked, the second channel is
                // assumed.
                params.addQueryStringParameter("rechargeType", radiogroup_1.isChecked() ? RechargeType.zhifubao.toString() : RechargeType.weixin.toString());
                // The server gets the amount times 100 with no decimal tail. For example, 12.5
                // gives "1250.0", which becomes "1250", and 12.34 gives "1234.00", which becomes
                // "1234". The text watcher keeps at most two decimals, so no other tail can occur.
                params.addQueryStringParameter("amt", amt.multiply(new BigDecimal(100)).toString().replace(".00", "").replace(".0", ""));
                params.addQueryStringParameter("rechargeName", "影宝在线充值" + amt + "元");
                ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                    @Override
                    public void getIOAuthCallBack(AppResponse appResponse) {
                        // The reply is stored in a field shared by every request, and the tag
                        // tells apiMessage how to read it.
                        appApiResponse = appResponse;
                        handler.sendEmptyMessage(1034);
                    }
                });
                // This dialog is hidden again in the 1034 branch of apiMessage.
                AppCore.getInstance().submitProgressDialogShow(this);
                break;
            default:
                break;
        }
    }

    protected void initHead() {
        setleftBtn();
        setTitle(R.string.recharge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHead();
        initView();
        // Sets the shared static WeiXinType each time this screen is created.
        FdApplication.WeiXinType = 1;
    }

    protected void initView() {
        getMemberInfo();
        // The two rows act as a radio group by hand: tapping either row checks its button and
        // unchecks the other.
        ll_chongzhi_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiogroup_1.setChecked(true);
                radiogroup_2.setChecked(false);
            }
        });

        ll_chongzhi_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiogroup_2.setChecked(true);
                radiogroup_1.setChecked(false);
            }
        });
        et_size.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimal places. For example, "3.456" has the dot at index 1,
                // and 5 - 1 - 1 = 3 is more than 2, so the text becomes the first 4 characters,
                // "3.45", with the cursor moved to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_size.setText(s);
                        et_size.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor goes after both characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_size.setText(s);
                    et_size.setSelection(2);
                }

                // A leading zero may only be followed by a dot. For example, "05" is cut back to
                // "0", but "0.5" is left alone. Each setText call runs this watcher again, but the
                // corrected text passes every check, so the calls stop.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_size.setText(s.subSequence(0, 1));
                        et_size.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a WeChat request was sent. It hides the dialog left from
        // get_weixin_params and asks the server whether the order was paid.
        if (begin_weixin_pay) {
            AppCore.getInstance().progressDialogHide();
            begin_weixin_pay = false;
            checkPayStatus();
        }
        // Sets this activity as the pay button's listener every time the screen resumes.
        btn_pay.setOnClickListener(this);
    }

    /**
     * Fetches the member profile. Its reply is handled under tag 1017.
     */
    private void getMemberInfo() {
        RequestParams params = new RequestParams("http://api.example:8080/app/api/member/info");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1017);
            }
        });
    }

    @Override
    protected void apiMessage(int tag) {
        try {
            switch (tag) {
                case 1017:
                    if (appApiResponse.getStatus().equals("1")) {
                        // The data field holds the member as JSON. Its balance fills the label,
                        // and four profile fields are copied into the shared current member.
                        member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
                        tv_balance.setText(member.getBalance().toString());
                        AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
                        AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
                        AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
                        AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                        System.out.println("---测试微信1--");
                    }
                    break;
                case 1034:
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        // The order number must be set before either pay path starts, because both
                        // of them send it to the server.
                        recharge_no = appApiResponse.getData();
                        if (radiogroup_1.isChecked()) {
                            zhifubao_pay();
                        } else {
                            get_weixin_params();
                        }
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                        System.out.println("---测试微信2--");
                    }
                    break;
                // Reply to cancel_recharge. A successful cancel needs no further step.
                case 1035:
                    if (appApiResponse.getStatus().equals("1")) {
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                        System.out.println("---测试微信3--");
                    }
                    break;
                // Reply to checkPayStatus. Any status other than "1" or "2" counts as a failed
                // payment and cancels the order.
                case 1037:
                    if (appApiResponse.getStatus().equals("1")) {
                        paySuccess();
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().openTip(this, "支付失败，请稍后重试");
                        cancel_recharge();
                    }
                    break;
                // Reply to get_weixin_params. On an error the dialog is hidden here, because
                // weixin_pay, which is skipped, would otherwise leave it to onResume.
                case 1042:
                    if (appApiResponse.getStatus().equals("1")) {
                        AppWeixinPayResponse winxinparams = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), AppWeixinPayResponse.class);
                        System.out.println("----微信支付---" + winxinparams.toString());
                        weixin_pay(winxinparams);
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().progressDialogHide();
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                        System.out.println("---测试微信4--");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println("---异常---" + e.getMessage());
            AppCore.getInstance().toast(e.getMessage());
        }
    }
    /**
     * 微信支付
     */
    private void weixin_pay(AppWeixinPayResponse winxinparams) {

        // The API object is built with the fixed app id that is also passed to registerApp below.
        api = WXAPIFactory
                .createWXAPI(RechargeActivity.this, "YOUR_WEIXIN_APP_ID", false);

        int wxSdkVersion = api.getWXAppSupportAPI();
        // If the installed WeChat reports a supported API level below this fixed minimum, the user
        // is asked to install or upgrade it, and no request is sent.
        if (wxSdkVersion < 570425345) {
            AppCore.getInstance().openErrorTip(this, "请安装或升级微信版本！");
        } else {
            System.out.println("-------微信支付请求发起----");
            api.registerApp("YOUR_WEIXIN_APP_ID");
            PayReq request = new PayReq();
            // Every field except packageValue is copied unchanged from the server reply.
            request.appId = winxinparams.getAppid();
            // 商户Id
            request.partnerId = winxinparams.getPartnerid();
            // 预支付订单号
            request.prepayId = winxinparams.getPrepayid();
            // 微信返回给商家的一个随机字符串
            request.nonceStr = winxinparams.getNoncestr();
            // 时间戳
            request.timeStamp = winxinparams.getTimestamp();
            // 请求Package 固定Sign=WXPay
            request.packageValue = "Sign=WXPay";
            request.sign = winxinparams.getSign();
            // The flag is raised before sendReq, so onResume will run a status check whatever
            // sendReq returns.
            begin_weixin_pay = true;
            boolean r = false;
            r = api.sendReq(request);
            if (r == false) {
                AppCore.getInstance().toast("微信支付发起失败了了了了了了");
            }
        }
    }

    /**
     * 获取微信支付参数
     */
    private void get_weixin_params() {
        // Asks the server for WeChat payment fields for the current order. The reply comes back
        // under tag 1042, and the dialog stays up until that reply or until onResume.
        RequestParams params = new RequestParams("http://api.example:8080/app/api/recharge/weixinParam");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        params.addQueryStringParameter("rechargeNo", recharge_no);
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1042);
            }
        });
        AppCore.getInstance().submitProgressDialogShow(this);
    }

    /**
     * 取消充值
     */
    private void cancel_recharge() {
        // Sends no cancel request while there is no order number.
        if (!recharge_no.equals("")) {
            RequestParams params = new RequestParams("http://api.example:8080/app/api/recharge/cancel");
            params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
            params.addQueryStringParameter("rechargeNo", recharge_no);
            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    appApiResponse = appResponse;
                    handler.sendEmptyMessage(1035);
                }
            });
        }
    }

    /**
     * The message code that mHandler matches to recognise an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 发起支付宝支付
     */
    private void zhifubao_pay() {
        // Builds the Alipay order string from the typed amount, which appears as plain text such
        // as "12.5", from the order number and from a server notify URL.
        String payInfo = YingbaoPay.getOrderInfo("影宝在线充值" + amt + "元", "影宝在线充值" + amt + "元", amt + "", recharge_no, "http://api.example:8080/app/api/zhifubaopay/recharge/notifyCallBack");
        System.out.println("---recharge_no----" + recharge_no);
        String sign = YingbaoPay.sign(payInfo);
        try {
            // The signature is URL-encoded because it is appended to a key-value string. UTF-8 is
            // a charset every Java platform must support.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Adds the quoted signature and the sign type to the end of the order string.
        payInfo += "&sign=\"" + sign + "\"&" + YingbaoPay.getSignType();
        final String payInfo_a = payInfo;
        // PayTask.pay blocks until the payment screen finishes, so it runs on a worker thread, and
        // its result string is handed to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo_a);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Created on the activity's thread, so Alipay results are handled on the main thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及签名
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”时向服务端查询支付状态
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // checkPayStatus only queues a network request. Its reply goes through
                        // handler under tag 1037.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    checkPayStatus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // 其他结果均提示支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            AppCore.getInstance().openTip(RechargeActivity.this, "支付失败，请稍后重试");
                        } else {
                            AppCore.getInstance().openTip(RechargeActivity.this, "支付失败，请稍后重试");
                        }
                        // Every result code other than "9000" shows the same failure tip and then
                        // cancels the order.
                        cancel_recharge();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 检测支付状态
     */
    private void checkPayStatus() {
        RequestParams params = new RequestParams("http://api.example:8080/app/api/recharge/detail");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        params.addQueryStringParameter("rechargeNo", recharge_no);
        params.addQueryStringParameter("rechargeType", radiogroup_1.isChecked() ? PayType.zhifubao.toString() : PayType.weixin.toString());
        params.addQueryStringParameter("amt", amt.multiply(new BigDecimal(100)).toString().replace(".00", "").replace(".0", ""));
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1037);
            }
        });

    }
    /**
     * Opens the success screen and closes this one, so that going back does not return to a paid
     * order.
     */
    private void paySuccess() {
        AppCore.getInstance().openActivity(RechargeSuccessActivity.class);
        AppCore.getInstance().killActivity(RechargeActivity.class);
    }


    /**
     * Pay button handler. It validates the amount, creates the order on the server and shows a
     * dialog until the 1034 reply arrives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                String recharge_amt = et_size.getText().toString().trim();
                if (recharge_amt.equals("")) {
                    recharge_amt = "0";
                }
                amt = new BigDecimal(recharge_amt);
                if (amt.compareTo(new BigDecimal(0)) != 1) {
                    AppCore.getInstance().openErrorTip(this, "充值金额不能为空");
                    return;
                }
                // Logs a "recharge" analytics event, but only after the amount has passed
                // validation.
                MobclickAgent.onEvent(RechargeActivity.this, "recharge");
                RequestParams params = new RequestParams("http://api.example:8080/app/api/recharge/add");
                params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                params.addQueryStringParameter("rechargeType", radiogroup_1.isChecked() ? RechargeType.zhifubao.toString() : RechargeType.weixin.toString());
                params.addQueryStringParameter("amt", amt.multiply(new BigDecimal(100)).toString().replace(".00", "").replace(".0", ""));
                params.addQueryStringParameter("rechargeName", "影宝在线充值" + amt + "元");
                ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                    @Override
                    public void getIOAuthCallBack(AppResponse appResponse) {
                        appApiResponse = appResponse;
                        handler.sendEmptyMessage(1034);
                    }
                });
                AppCore.getInstance().submitProgressDialogShow(this);
                break;
            default:
                break;
        }
    }
}
