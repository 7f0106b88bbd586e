/*
 * Lets a member pay on behalf of another member, identified by an 11-character mobile number, and
 * then reworks the cart and equipment records through a chain of HTTP posts. onCreate sets the
 * layout and wires the back button and the submit button. The submit click first resolves the
 * number with the nicknameByTel lookup, rejects the member's own number or a missing token, and
 * then posts the immediate order. Each later request starts only from the success callback of the
 * one before it: unbinding, deleting cart entries, binding, adding one packet to the cart, and
 * finally adding the batch from the addShopCarString extra. Intent extras from the caller feed
 * these requests, and btn_next is disabled when the chain starts and turned back on only by
 * failure branches.
 */
package com.belriria.yingbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//代付页面：先查询被代付用户，再发起代付
@ContentView(R.layout.activity_money_to_unknow)
public class DaiFuNoName3Activity extends BaseActivity {
    private Button leftbutton;
    private Button btn_next;
    /**
     * Looked up in setleftBtn together with loadingll; neither is used again in this class.
     */
    private Button errrbutton;
    /**
     * Despite its name, this field holds the mobile number of the member being paid for, and the
     * submit handler reads it.
     */
    private EditText ed_money;
    /**
     * Bound by the annotation, but onCreate assigns it again with findViewById after the layout is
     * set, so the reference that gets hidden belongs to the layout actually shown.
     */
    @ViewInject(R.id.tv_daifu_qian)
    private TextView tv_daifu_qian;
    public LinearLayout loadingll;
    private boolean daifu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups in setleftBtn, initView and onCreate all search this layout, so it has to
        // come first.
        setContentView(R.layout.item_moshengr);
        setleftBtn();
        setTitle("代付");

        initView();
        initClikc();
        // The view is fetched again from the current layout and hidden, so this screen never shows
        // the amount text.
        tv_daifu_qian = (TextView) findViewById(R.id.tv_daifu_qian);
		tv_daifu_qian.setVisibility(View.GONE);
    }

    @Override
    public void setleftBtn() {
        leftbutton = (Button) findViewById(R.id.btn_left);
        errrbutton = (Button) findViewById(R.id.btn_listview_err);
        loadingll = (LinearLayout) findViewById(R.id.ll_listview_loading);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setText("返回");
        leftbutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs while onCreate is still in progress, so a keyboard left open by the previous screen
        // is dismissed.
        hideKeyboard();
    }

    //隐藏软键盘
    @Override
    protected void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * Sets the label on the submit button and attaches the whole payment chain to its click, so
     * every tap either stops at validation or starts a new chain.
     */
    private void initClikc() {
        btn_next.setText("发起代付");
        btn_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The number is trimmed first, so leading or trailing spaces neither count toward
                // the length check nor reach the server.
                final String edtext = ed_money.getText().toString().trim();
                if (TextUtils.isEmpty(edtext)) {
                    AppCore.getInstance().toast("请输入手机号码");
                    return;
                }
                // Only the length is checked, so any 11 characters pass, digits or not, while 10
                // or 12 characters show the "wrong number" toast.
                if (edtext.length() != 11) {
                    AppCore.getInstance().toast("请输入正确的手机号码");
                    return;
                }
                // Disabling the button stops a second tap from starting a parallel chain; the
                // button stays disabled until one of the failure branches below calls
                // setEnabled(true).
                btn_next.setEnabled(false);
                // The first request only confirms that the number belongs to a registered member;
                // the payment request is not built until it succeeds.
                RequestParams requestParams = new RequestParams("http://api.shop.example:8080/app/api/member/nicknameByTel");
                requestParams.addQueryStringParameter("mobile", edtext);
                x.http().post(requestParams, new Callback.CommonCallback<String>() {


                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        // On a network or HTTP failure the user sees a lookup error and can tap
                        // again.
                        AppCore.getInstance().toast("查询用户失败！");
                        btn_next.setEnabled(true);

                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(String arg0) {

                        try {
                            JSONObject jsonObject = new JSONObject(arg0);
                            // Both "ret" equal to "0" and a non-empty memberName are needed. If
                            // either key is absent, getString throws a JSONException, which lands
                            // in the catch at the end of this callback.
                            if (jsonObject.getString("ret").equals("0") && !TextUtils.isEmpty(jsonObject.getString("memberName"))) {
                                // Compares the entered number with the mobile number stored at
                                // login, so a member cannot pay for themselves.
                                if (edtext.equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
                                    AppCore.getInstance().toast("请不要给自己发起代付！");
                                    btn_next.setEnabled(true);
                                    return;
                                }

                                // The token is read from the current member each time it is
                                // needed, and a missing token stops the chain before any paid
                                // request goes out.
                                if (TextUtils.isEmpty(AppMemberCommon
                                        .getInstance().getCurrentMember()
                                        .getToken())) {
                                    AppCore.getInstance().toast("请登录");
                                    btn_next.setEnabled(true);
                                    return;
                                }
                                // Builds the immediate-order request for one packet, identified by
                                // the pkno extra and charged in days, on behalf of the entered
                                // number.
                                RequestParams params = new RequestParams(
                                        "http://api.shop.example:8080/app/api/shopCar/immediately");

                                params.addQueryStringParameter("token",
                                        AppMemberCommon.getInstance()
                                                .getCurrentMember()
                                                .getToken());
                                params.addQueryStringParameter("productType",
                                        CollectType.packet.toString());
                                params.addQueryStringParameter("productNo",
                                        getIntent().getStringExtra("pkno"));
                                params.addQueryStringParameter("productNum",
                                        "1");
                                params.addQueryStringParameter(
                                        "leaseTimeType",
                                        LeaseTimeType.days.toString());
                                // When the days extra is absent the value 0 is sent, giving "0".
                                params.addQueryStringParameter("dayNum",
                                        getIntent().getIntExtra("days", 0)
                                                + "");
                                params.addQueryStringParameter("unit", "天");
                                // menuid is forwarded only when the extra equals 636; any other
                                // value, or an absent extra, leaves the parameter out.
                                if (getIntent().getIntExtra("menuid", 0) == 636) {
                                    params.addQueryStringParameter("menuid", "636");
                                }
                                // The discount is truncated to an int before sending. For example,
                                // 85.9 becomes "85", and an absent extra gives the default 100,
                                // which becomes "100".
                                params.addQueryStringParameter("discount", (int) getIntent()
                                        .getDoubleExtra("zekou", 100) + "");
                                params.addQueryStringParameter("leaseTime",
                                        getIntent().getStringExtra("lest"));
                                // This is the only parameter sent in the body instead of the query
                                // string, carrying the prepared cart batch unchanged.
                                params.addBodyParameter("addShopCarString",
                                        getIntent().getStringExtra("addShopCarString"));
                                // 被代付手机号
                                params.addQueryStringParameter("buymobileno", edtext);

                                // The order callback counts success by "status" equal to "1",
                                // while the lookup, unbind and bind responses use "ret" equal to
                                // "0" or 0.
                                x.http().post(params, new Callback.CommonCallback<String>() {


                                    @Override
                                    public void onCancelled(Callback.CancelledException arg0) {

                                    }

                                    @Override
                                    public void onError(Throwable arg0, boolean arg1) {
                                        AppCore.getInstance().toast("代付失败");
                                        btn_next.setEnabled(true);
                                    }

                                    @Override
                                    public void onFinished() {

                                    }

                                    @Override
                                    public void onSuccess(String arg0) {
                                        JSONObject yy = null;
                                        try {
                                            // A parse failure is only printed here, which leaves
                                            // yy null for the check that follows.
                                            yy = new JSONObject(arg0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Success is reported to the user right away, before
                                            // the unbind, delete and rebind steps run, so failures
                                            // in those steps do not undo this message.
                                            if (yy.getString("status").equals("1")) {
                                                AppCore.getInstance().toast(
                                                        "代付成功！");
                                                // Unbinds the equipment of the order named by the
                                                // ddNo extra from the packet. Its status parameter
                                                // is "1", while the binding call later in the chain
                                                // sends "0".
                                                RequestParams requestParams = new RequestParams(
                                                        "http://api.shop.example:8080/app/api/equipment/unbundling");

                                                requestParams.addQueryStringParameter("ddNo", getIntent().getStringExtra("ddNo"));
                                                // Identifies the member by memberNo here, while the
                                                // other requests in the chain use the token.
                                                requestParams.addQueryStringParameter("memberNo",  AppMemberCommon.getInstance()
                                                		.getCurrentMember().getMemberNo());
                                                requestParams.addQueryStringParameter("pkNo",   getIntent().getStringExtra("pkno"));
                                                requestParams.addQueryStringParameter("status", "1");
                                                x.http().post(requestParams, new Callback.CommonCallback<String>() {

                                                    @Override
                                                    public void onCancelled(Callback.CancelledException arg0) {

                                                    }

                                                    @Override
                                                    public void onError(Throwable arg0, boolean arg1) {
                                                        // An unbind failure only re-enables the button, with
                                                        // no message; the payment has already been reported
                                                        // as done.
                                                        btn_next.setEnabled(true);
                                                    }

                                                    @Override
                                                    public void onFinished() {

                                                    }

                                                    @Override
                                                    public void onSuccess(String arg0) {
                                                        try {
                                                            JSONObject j2= new JSONObject(arg0);
                                                            // The cart is cleared only when the unbind reply has
                                                            // "ret" equal to "0", and any other value re-enables
                                                            // the button at the end of this block.
                                                            if (j2.getString("ret").equals("0")) {
                                                                // Removes the cart entries listed in the
                                                                // shopCarNoString extra, sending a fixed page of
                                                                // start 0 and limit 10 together with the token.
                                                                RequestParams params = new RequestParams(
                                                                        "http://api.shop.example:8080/app/api/shopCar/deleteList");

                                                                params.addQueryStringParameter("shopCarNoString",
                                                                        getIntent().getStringExtra("shopCarNoString"));
                                                                params.addQueryStringParameter("limit", "10");
                                                                params.addQueryStringParameter(
                                                                        "token",
                                                                        AppMemberCommon
                                                                                .getInstance()
                                                                                .getCurrentMember()
                                                                                .getToken());
                                                                params.addQueryStringParameter("start", "0");
                                                                // ApiHttpUtils delivers the reply as an AppResponse
                                                                // whose status is compared as a string. A status
                                                                // other than "1" or "0" matches neither branch and
                                                                // leaves the button disabled.
                                                                ApiHttpUtils.getInstance().doPost(params,
                                                                        new IOAuthCallBack() {

                                                                            @Override
                                                                            public void getIOAuthCallBack(AppResponse appResponse) {

                                                                                if (appResponse.getStatus().equals("1")) {
                                                                                    // Binds the packet again with status "0" and the
                                                                                    // productAll extra, once the old cart entries are
                                                                                    // gone.
                                                                                    RequestParams params = new RequestParams(
                                                                                            "http://api.shop.example:8080/app/api/equipment/binding");

                                                                                    params.addQueryStringParameter(
                                                                                            "token",
                                                                                            AppMemberCommon
                                                                                                    .getInstance()
                                                                                                    .getCurrentMember()
                                                                                                    .getToken());
                                                                                    params.addQueryStringParameter(
                                                                                            "status", "0");
                                                                                    params.addQueryStringParameter(
                                                                                            "pkNo",
                                                                                            getIntent()
                                                                                                    .getStringExtra(
                                                                                                            "pkno"));
                                                                                    params.addQueryStringParameter(
                                                                                            "productAll",
                                                                                            getIntent()
                                                                                                    .getStringExtra(
                                                                                                            "productAll"));
                                                                                    x.http().post(params,new Callback.CommonCallback<String>() {

                                                                                        @Override
                                                                                        public void onCancelled(Callback.CancelledException cex) {

                                                                                        }

                                                                                        @Override
                                                                                        public void onError(Throwable ex,
                                                                                                            boolean isOnCallback) {
                                                                                            // Despite the text about adding to the cart, this
                                                                                            // message is shown when the binding request fails.
                                                                                            AppCore.getInstance().toast("加入购物车失败");
                                                                                            btn_next.setEnabled(true);
                                                                                        }

                                                                                        @Override
                                                                                        public void onFinished() {

                                                                                        }

                                                                                        @Override
                                                                                        public void onSuccess(
                                                                                                String result) {

                                                                                            JSONObject  jy = null;

                                                                                            // Prints the raw binding reply to standard output.
                                                                                            System.out.println(result+"绑定结果》。。");

                                                                                            try {
                                                                                                jy = new JSONObject(result);
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                            // ret starts at 1, so a reply that cannot be parsed
                                                                                            // or has no int "ret" follows the failure branch and
                                                                                            // re-enables the button.
                                                                                            int
                                                                                                    ret =1;
                                                                                            try {
                                                                                                ret = jy.getInt("ret");
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                            if(ret==0){

                                                                                                // finish() only marks the activity to close, so this
                                                                                                // callback and the nested ones still run and
                                                                                                // getIntent still returns the same extras.
                                                                                                finish();
                                                                                                long date = System
                                                                                                        .currentTimeMillis();
                                                                                                if(TextUtils.isEmpty(AppMemberCommon.getInstance()
                                                                                                        .getCurrentMember().getToken())){
                                                                                                    AppCore.getInstance().toast("请登录");
                                                                                                    return;
                                                                                                }
                                                                                                // Builds a cart id by concatenating the member's
                                                                                                // mobile number with the current time in
                                                                                                // milliseconds. For example, a number followed by
                                                                                                // 12345 gives that number with "12345" appended.
                                                                                                final String thisid =	AppMemberCommon.getInstance().getCurrentMember().getMobileNo()+date;
                                                                                                // Re-adds one packet to the cart with the same
                                                                                                // product, discount, day count and lease time as the
                                                                                                // immediate order, tagged with thisid and the
                                                                                                // paid-for number.
                                                                                                RequestParams paramsqqqq = new RequestParams("http://api.shop.example:8080/app/api/shopCar/add");
                                                                                                paramsqqqq.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                                                                                                paramsqqqq.addQueryStringParameter("productType", CollectType.packet.toString());
                                                                                                paramsqqqq.addQueryStringParameter("productNo", getIntent().getStringExtra("pkno"));
                                                                                                paramsqqqq.addQueryStringParameter("productNum", "1");
                                                                                                paramsqqqq.addQueryStringParameter("leaseTimeType",LeaseTimeType.days.toString());
                                                                                                paramsqqqq.addQueryStringParameter("thisid", thisid);
                                                                                                if (getIntent().getIntExtra("menuid", 0) == 636) {
                                                                                                    paramsqqqq.addQueryStringParameter("menuid", "636");
                                                                                                }
                                                                                                paramsqqqq.addQueryStringParameter("discount", (int) getIntent().getDoubleExtra("zekou", 100) + "");
                                                                                                paramsqqqq.addQueryStringParameter("dayNum", getIntent().getIntExtra("days", 0) + "");
                                                                                                paramsqqqq.addQueryStringParameter("leaseTime", getIntent().getStringExtra("lest"));
                                                                                                paramsqqqq.addQueryStringParameter("buymobileno",edtext);
                                                                                                ApiHttpUtils.getInstance().doPost(paramsqqqq, new IOAuthCallBack() {

                                                                                                    @Override
                                                                                                    public void getIOAuthCallBack(AppResponse appResponse) {
                                                                                                        if (appResponse.getStatus().equals("1")) {
																											// Every occurrence of the text "null" in the batch
																											// extra is replaced by thisid. For instance, an
																											// entry written as "parentid":"null" would become
																											// "parentid" followed by the new id, linking it to
																											// the packet just added.
																											final String newadd =getIntent().getStringExtra("addShopCarString").replace("null",thisid);
                                                                                                            // The token is checked again, because the member's
                                                                                                            // session may have changed while the earlier
                                                                                                            // requests were running.
                                                                                                            if(TextUtils.isEmpty(AppMemberCommon.getInstance()
                                                                                                                    .getCurrentMember().getToken())){
                                                                                                                AppCore.getInstance().toast("请登录");
                                                                                                                return;
                                                                                                            }
                                                                                                            // Sends the rewritten batch in the body, like the
                                                                                                            // immediate order, together with the paid-for
                                                                                                            // number.
                                                                                                            RequestParams paramsqqqq2 = new RequestParams("http://api.shop.example:8080/app/api/shopCar/addarr");
                                                                                                            paramsqqqq2.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                                                                                                            paramsqqqq2.addBodyParameter("addShopCarString", newadd);
                                                                                                            paramsqqqq2.addQueryStringParameter("buymobileno",edtext);
                                                                                                            ApiHttpUtils.getInstance().doPost(paramsqqqq2, new IOAuthCallBack() {
                                                                                                                @Override
                                                                                                                public void getIOAuthCallBack(AppResponse appResponse) {
                                                                                                                    if (appResponse.getStatus().equals("1")) {
                                                                                                                        // On success the package screen is closed as well,
                                                                                                                        // so the user does not return to it after this
                                                                                                                        // activity has already finished.
                                                                                                                        AppCore.getInstance().killActivity(CarMoviesPackageActivity.class);
                                                                                                                    } else if (appResponse.getStatus().equals("0")) {
                                                                                                                        // A status of "0" shows the server's message in an
                                                                                                                        // error tip; the activity has already finished by
                                                                                                                        // this point.
                                                                                                                        AppCore.getInstance().openErrorTip(DaiFuNoName3Activity.this, appResponse.getMsg());
                                                                                                                    }
                                                                                                                }
                                                                                                            });

                                                                                                        } else if (appResponse.getStatus().equals("0")) {
                                                                                                            AppCore.getInstance().openErrorTip(DaiFuNoName3Activity.this, appResponse.getMsg());
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                            } else {
                                                                                                // Any ret other than 0 from the binding lets the
                                                                                                // user try the whole chain again.
                                                                                                btn_next.setEnabled(true);
                                                                                            }
                                                                                        }
                                                                                    });

                                                                                } else if (appResponse.getStatus().equals("0")) {
                                                                                    // A failed cart deletion shows the server's message
                                                                                    // and unlocks the button.
                                                                                    AppCore.getInstance().openErrorTip(DaiFuNoName3Activity.this, appResponse.getMsg());
                                                                                    btn_next.setEnabled(true);
                                                                                }
                                                                            }
                                                                        });
                                                            } else {
                                                                btn_next.setEnabled(true);
                                                            }
                                                        } catch (JSONException e) {
                                                            // A reply that is not JSON, or has no "ret", lands
                                                            // here and unlocks the button.
                                                            e.printStackTrace();
                                                            btn_next.setEnabled(true);
                                                        }

                                                    }
                                                });

                                            } else {
                                                // The order was refused, so the user gets a short
                                                // toast and then the server's "msg" in an error tip,
                                                // and the button is unlocked for another try.
                                                AppCore.getInstance().toast(
                                                        "代付失败");
                                                btn_next.setEnabled(true);

                                                AppCore.getInstance().openErrorTip(
                                                        DaiFuNoName3Activity.this,
                                                        yy.getString("msg"));

                                            }
                                        } catch (JSONException e) {
                                            // Covers a missing "status" or "msg" key in the order
                                            // reply.
                                            e.printStackTrace();
                                            btn_next.setEnabled(true);
                                        }
                                    }
                                });
                            } else {
                                // Reached when "ret" is not "0" or memberName is empty, meaning
                                // the number matches no member.
                                AppCore.getInstance().toast("找不到用户");
                                btn_next.setEnabled(true);
                            }
                        } catch (JSONException e1) {
                            // A lookup reply that cannot be parsed unlocks the button, and no
                            // message is shown.
                            e1.printStackTrace();
                            btn_next.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins the items with a positive product count into comma-separated JSON objects, with no
     * enclosing brackets, so the result can be placed inside an array by the caller.
     */
    private String addShopCarString(List<AppTianJiaDanDian> lis) {
        // A null list returns "", and so does a list in which no item has a positive count.
        if (lis != null) {
            StringBuilder addShopCarString = new StringBuilder();
            // ii counts only the items that are written, so each thisid gets a distinct offset
            // even when the clock has not moved between items.
            int ii = 1;
            for (AppTianJiaDanDian e : lis) {
                // Items with a count of 0 or less are skipped entirely: they add no comma and do
                // not advance ii.
                if (e.getProductnum() > 0) {
                    // A comma goes before every object except the first one written. For example,
                    // two qualifying items give {…},{…}.
                    if (!addShopCarString.toString().equals("")) {
                        addShopCarString.append(",");
                    }
                    addShopCarString.append("{");
                    addShopCarString.append("\"productType\":");
                    addShopCarString.append("\"")
                            .append(CollectType.equipment.toString()).append("\",");
                    addShopCarString.append("\"productNo\":");
                    addShopCarString.append("\"").append(e.getProductno())
                            .append("\",");
                    addShopCarString.append("\"productNum\":");
                    // Every value, numeric or not, is written as a quoted JSON string, so a count
                    // of 2 becomes "2".
                    addShopCarString.append("\"").append(e.getProductnum())
                            .append("\",");
                    addShopCarString.append("\"discount\":");
                    addShopCarString.append("\"").append(e.getDiscount())
                            .append("\",");
                    addShopCarString.append("\"unit\":");
                    addShopCarString.append("\"").append("天").append("\",");
                    addShopCarString.append("\"leaseTimeType\":");
                    addShopCarString.append("\"")
                            .append(LeaseTimeType.days.toString()).append("\",");
                    addShopCarString.append("\"thisid\":");
                    // The clock is read again for each item. For three items written within the
                    // same millisecond T, the ids are T+1, T+2 and T+3.
                    addShopCarString.append("\"").append(System.currentTimeMillis() + ii).append("\",");

                    addShopCarString.append("\"parentid\":");
                    addShopCarString.append("\"").append(e.getParentid())
                            .append("\",");
                    addShopCarString.append("\"dayNum\":");
                    addShopCarString.append("\"").append(e.getDaynum())
                            .append("\",");
                    addShopCarString.append("\"leaseTime\":");
                    // The last field has no trailing comma, so each object stays valid JSON.
                    addShopCarString.append("\"")
                            .append(e.getLease_time()).append("\"");
                    addShopCarString.append("}");
                    ii++;
                }
            }
            return addShopCarString.toString();
        }
        return "";
    }

    /**
     * Must run before initClikc, because it assigns ed_money and btn_next, which the click wiring
     * uses.
     */
    private void initView() {
        ed_money = (EditText) findViewById(R.id.ed_money);
        btn_next = (Button) findViewById(R.id.btn_next);
    }
}
