/*
 * Collects a return request for one order and posts it. The order number and contact details
 * arrive as intent extras, and the name and phone are shown on screen. Two image toggles pick one
 * of two return types, and tapping a row opens an action sheet whose chosen reason is kept in
 * returnText. The submit button checks that both the order number and a reason exist. renturnOrder
 * then posts them with the session token and closes the screen when the server accepts.
 */
package com.zenravia.store.fragment.my.activity;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.JsonBean;
import com.zenravia.store.widget.LoadingDialogProgress;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ReturnOrderActivity extends StoreBaseActivity implements View.OnClickListener {

    private ImageView iv_return_order_tk, iv_return_order_hh;
    /**
     * True while the first option (iv_return_order_tk) is chosen; it starts true to match the
     * image preselected in initView.
     */
    private boolean isSelectTag = true;
    private Button btn_return_order_tj;
    private TextView tv_return_order_tk_content;
    private TextView tv_return_order_tk_user;
    private TextView tv_return_order_tk_phone;

    /**
     * Stays null until a reason is picked in the action sheet, and submitting is refused while it
     * is empty.
     */
    private String returnText;
    private String orderNo;
    private String name;
    private String address;
    private String phone;
    private RelativeLayout rl_return_order_cg;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_return_order;
    }

    @Override
    protected void initData() {
        // orderNo may be null if the extra is missing; the submit check then stops the request
        // before it is sent.
        orderNo = getIntent().getStringExtra("orderNo");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected void initView() {
        mTitleBarLayout.setTitle("申请退换");
        mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");

        btn_return_order_tj = (Button) BaseFindView(R.id.btn_return_order_tj);
        iv_return_order_tk = (ImageView) BaseFindView(R.id.iv_return_order_tk);
        iv_return_order_hh = (ImageView) BaseFindView(R.id.iv_return_order_hh);
        tv_return_order_tk_content = (TextView) BaseFindView(R.id.tv_return_order_tk_content);
        rl_return_order_cg = (RelativeLayout) BaseFindView(R.id.rl_return_order_cg);

        tv_return_order_tk_user = (TextView) BaseFindView(R.id.tv_return_order_tk_user);
        // The name and phone are only displayed; they are not part of the request.
        tv_return_order_tk_user.setText(name);
        tv_return_order_tk_phone = (TextView) BaseFindView(R.id.tv_return_order_tk_phone);
        tv_return_order_tk_phone.setText(phone);

        btn_return_order_tj.setOnClickListener(this);
        iv_return_order_tk.setOnClickListener(this);
        iv_return_order_hh.setOnClickListener(this);
        rl_return_order_cg.setOnClickListener(this);

        // Preselects the first option so the image state agrees with the initial value of
        // isSelectTag.
        iv_return_order_tk.setSelected(true);


    }


    @Override
    protected void setOnListener() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_return_order_tk:
                // The two options are exclusive: selecting one clears the other's selected state.
                isSelectTag = true;
                iv_return_order_tk.setSelected(true);
                iv_return_order_hh.setSelected(false);
                break;
            case R.id.iv_return_order_hh:
                isSelectTag = false;
                iv_return_order_hh.setSelected(true);
                iv_return_order_tk.setSelected(false);
                break;
            case R.id.rl_return_order_cg:
                showReturnOderDiglog();
                break;
            case R.id.btn_return_order_tj:
                // The checks run in order, so a missing order number is reported before a missing
                // reason.
                if (TextUtils.isEmpty(orderNo)) {
                    tools.showToast(base, "获取订单信息失败！");
                    return;
                }

                if (TextUtils.isEmpty(returnText)) {
                    tools.showToast(base, "请选择退换理由！");
                    return;
                }

                renturnOrder();
                break;
        }

    }

    private void showReturnOderDiglog() {
        // Reasons shown in the sheet; the picked string itself is what gets sent, not its index.
        final String[] stringArr = {"七天无理由退换", "质量问题", "其他"};
        AlertView alert = new AlertView(0, "退款理由", null, "取消", null, stringArr, base, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // the cancel button reports a position outside the reason list
                if (position < 0 || position >= stringArr.length) {
                    return;
                }
                returnText = stringArr[position];
                tv_return_order_tk_content.setText(returnText);
            }
        });
        alert.show();
    }

    private void renturnOrder() {
        // A loading dialog covers the request, and both callbacks dismiss it.
        final LoadingDialogProgress mDialog = tools.showDailog(base);
        String url = "http://store.example:8080/app/api/ScOrder/returnOrder.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("orderNo", orderNo);
        // The chosen reason goes to the server under the key remark.
        params.put("remark", returnText);

        OkHttpUtils.post(url).
                params(params).
                execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {

                        System.out.println("===========订单列表 dataType :" + body);
                        Gson gson = new Gson();
                        JsonBean data = gson.fromJson(body, JsonBean.class);
                        // On an accepted status, a toast is shown and then finish() closes the
                        // screen; otherwise the server's message is shown and the user can submit
                        // again.
                        if (tools.isStatus(data.getStatus())) {
                            tools.showToast(base, "退换申请已发送!");
                            finish();
                        } else {
                            tools.showToast(base, data.getMsg());
                        }


                        // Also runs after finish(), so the dialog is dismissed whatever the
                        // status.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Transport failures show a generic connection toast and leave the screen
                        // open for a retry.
                        super.onError(isFromCache, call, response, e);
                        tools.showToast(base, "连接异常!");
                        mDialog.dismiss();


                    }
                });


    }


}
