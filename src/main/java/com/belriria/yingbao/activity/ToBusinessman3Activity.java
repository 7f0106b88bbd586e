/*
 * Provides the step where a new shop picks a login account and password, with both fields
 * pre-filled from the phone passed in the intent. Submitting checks that both are at least 6
 * characters and asks the server whether the account name is usable. A status "1" reply under 1048
 * forwards phone, code, name and password to ToBusinessman4Activity.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置店铺登录帐号和密码.
 */
@ContentView(value = R.layout.activity_to_businessman3)
public class ToBusinessman3Activity extends BaseActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.logonPwd)
    private EditText logonPwd;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * name and pwd are captured on submit and read again when the 1048 reply arrives.
     */
    private String name;
    private String code;
    private String pwd;
    private String phone;

    @Event(value = { R.id.tv_content, R.id.tv_get_code, R.id.btn_submit, })
    private void selectClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The account name and password are trimmed before the empty and minimum-length
                // checks.
                name = et_name.getText().toString().trim();
                pwd = logonPwd.getText().toString().trim();

                if (name.trim().isEmpty()) {
                    AppCore.getInstance().openTip(this, "请输入店铺登录帐号");
                } else if (name.trim().length() < 6) {
                    AppCore.getInstance().openTip(this, "店铺登录帐号长度至少6位");
                } else if (pwd.trim().isEmpty()) {
                    AppCore.getInstance().openTip(this, "请输入店铺登录密码");
                } else if (pwd.trim().length() < 6) {
                    AppCore.getInstance().openTip(this, "店铺登录密码长度至少6位");
                } else {
                    checkAccount();
                }
                break;
        }
    }

    /**
     * 检查用户名
     */
    private void checkAccount() {
        RequestParams params = new RequestParams("http://api.example:8080/app/api/member/checkLoginName");
        // The entered account name is sent as both the mobile and loginName parameters.
        params.addQueryStringParameter("mobile", name);
        params.addQueryStringParameter("loginName", name);

        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appApiResponse = appResponse;
                handler.sendEmptyMessage(1048);// 检查账号是否重复
            }
        });

        // This dialog is hidden at the start of the 1048 branch.
        AppCore.getInstance().submitProgressDialogShow(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHead();
        initView();
    }

    /**
     * 公共标题栏设置.
     */
    protected void initHead() {
        setTitle(R.string.to_business_3);
    }

    /**
     * 界面设置.
     */
    protected void initView() {
        // These extras come from the bundle built by ToBusinessman2Activity.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        // The default password is the last six characters of the phone, so 13800001234 gives
        // 001234, and a null phone or one shorter than six characters throws here.
        String pwd = phone.substring(phone.length() - 6, phone.length());
        et_name.setText(phone);
        logonPwd.setText(pwd);
    }

    /**
     * API网络数据处理.
     */
    @Override
    protected void apiMessage(int messageType) {
        switch (messageType) {
            case 1048:// 检查用户名是否重复
                AppCore.getInstance().progressDialogHide();
                // Only status "1" proceeds, and any other status shows the server's message and
                // keeps the user on this screen.
                if (appApiResponse.getStatus().equals("1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("code", code);
                    bundle.putString("name", name);
                    // The password sent on is the trimmed text read at submit time, which may
                    // differ from the pre-filled default.
                    bundle.putString("password", pwd);
                    AppCore.getInstance().openActivity(ToBusinessman4Activity.class, bundle);
                } else {
                    AppCore.getInstance().openTip(this, appApiResponse.getMsg());
                }
                break;
        }
    }
}
