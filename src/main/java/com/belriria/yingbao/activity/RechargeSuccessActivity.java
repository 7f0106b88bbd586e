/*
 * Shows the account balance after a successful top-up. On creation it requests member info, and
 * when the reply arrives under tag 1017 it fills the balance label and copies profile fields into
 * the shared current member. The back button closes both this screen and the recharge screen.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recharge_success)
public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;

    @ViewInject(R.id.btn_back)
    private Button btn_back;

    private Member member;

    /**
     * Closes the recharge screen as well as this one, so the user goes straight back past the
     * whole top-up flow.
     */
    @Event(R.id.btn_back)
    protected void selectOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AppCore.getInstance().killActivity(RechargeActivity.class);
                AppCore.getInstance().killActivity(RechargeSuccessActivity.class);
                break;
            default:
                break;
        }
    }

    protected void initHead() {
        setleftBtn();
        setTitle(R.string.recharge_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHead();
        initView();
    }

    protected void initView() {
        getMemberInfo();
        btn_back.setOnClickListener(this);
    }

    /**
     * Requests the member profile. The reply is stored in appApiResponse and is handled in
     * apiMessage under tag 1017.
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
                        member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
                        // The balance is wrapped in a label prefix and a currency suffix.
                        tv_balance.setText("账户余额：" + member.getBalance().toString()+"元");
                        // Copies the fresh profile fields into the shared current member.
                        AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
                        AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
                        AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
                        AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppCore.getInstance().toast(e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                AppCore.getInstance().killActivity(RechargeActivity.class);
                AppCore.getInstance().killActivity(RechargeSuccessActivity.class);
                break;
            default:
                break;
        }
    }
}
