/*
 * Lets the signed-in member choose three different security questions from a list fetched from the
 * server and submit an answer to each. onCreate calls initView, which starts a POST for the
 * question list and wires the submit button. A successful fetch stores the "data" array in wenti
 * and calls apiMessage(1009), which turns it into a string array with a leading blank entry and
 * binds one adapter to all three spinners. Submit checks that the three choices are non-blank and
 * pairwise different, then posts them with their trimmed answers and the member's token. On ret 0
 * the screen closes, and it first opens PaySetPasswordActivity unless the "flag" extra was true.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.MiBaoResponse;
import com.belriria.yingbao.utils.AppCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mibao)
public class MiBaoActivity extends BaseActivity {
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.spn_1)
    private Spinner spn_1;
    @ViewInject(R.id.ed_mibao_1)
    private EditText ed_mibao_1;
    @ViewInject(R.id.spn_2)
    private Spinner spn_2;
    @ViewInject(R.id.ed_mibao_2)
    private EditText ed_mibao_2;
    @ViewInject(R.id.spn_3)
    private Spinner spn_3;
    @ViewInject(R.id.ed_mibao_3)
    private EditText ed_mibao_3;
    /**
     * Question objects from the last successful fetch, each read through its "securityname" key;
     * null until that fetch parses.
     */
    private JSONArray wenti;
    /**
     * Spinner entries: always one longer than wenti, with index 0 blank so an unchosen spinner
     * fails validation.
     */
    private String[] wentishuzu;
    private ArrayAdapter<String> adapter;
    private AppResponse appresponse;
    /**
     * Set from the "flag" intent extra; when true a successful submit only closes this screen,
     * otherwise it also opens PaySetPasswordActivity.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setTitle("设置密保问题");
        setleftBtn();
        // Read after initView, but it is only consulted in the submit response, which needs a
        // click that cannot come before onCreate returns.
        flag = getIntent().getBooleanExtra("flag", false);
    }


    private void initView() {
        //请求数据
        RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/security/selectSecurity");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    wenti = jsonObject.getJSONArray("data");

                    // An empty list still falls through to apiMessage(1009), so each spinner gets
                    // only the blank entry, and submit is disabled as well.
                    if (wenti.length() == 0) {
                        AppCore.getInstance().toast("查询问题失败！");
                        btn_submit.setEnabled(false);
                    }

                    apiMessage(1009);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppCore.getInstance().toast("查询问题失败！");
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                AppCore.getInstance().toast("查询问题失败！");
                btn_submit.setEnabled(false);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证
                if (spn_1.getSelectedItem() == null || spn_2.getSelectedItem() == null
                        || spn_3.getSelectedItem() == null
                        || TextUtils.isEmpty(spn_1.getSelectedItem().toString())
                        || TextUtils.isEmpty(spn_2.getSelectedItem().toString())
                        || TextUtils.isEmpty(spn_3.getSelectedItem().toString())) {
                    AppCore.getInstance().toast("密保问题不能为空！");
                } else if (spn_1.getSelectedItem().toString().equals(spn_2.getSelectedItem().toString())) {
                    AppCore.getInstance().toast("请不要选择相同的密保问题");
                } else if (spn_1.getSelectedItem().toString().equals(spn_3.getSelectedItem().toString())) {
                    AppCore.getInstance().toast("请不要选择相同的密保问题");
                } else if (spn_2.getSelectedItem().toString().equals(spn_3.getSelectedItem().toString())) {
                    AppCore.getInstance().toast("请不要选择相同的密保问题");
                } else {
                    // Each answer object pairs a question name with its trimmed answer; the
                    // answers themselves are not checked, so an empty answer is sent as "".
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("securityname", spn_1.getSelectedItem().toString());
                        // A JSONException from put is only logged, and the object is still
                        // appended to jsonArray below.
                        jsonObject1.put("securityanswer", ed_mibao_1.getText().toString().trim().toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject1);
                    JSONObject jsonObject2 = null;
                    try {
                        jsonObject2 = new JSONObject();
                        jsonObject2.put("securityname", spn_2.getSelectedItem().toString());
                        jsonObject2.put("securityanswer", ed_mibao_2.getText().toString().trim().toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject2);

                    JSONObject jsonObject3 = null;
                    try {
                        jsonObject3 = new JSONObject();
                        jsonObject3.put("securityname", spn_3.getSelectedItem().toString());
                        jsonObject3.put("securityanswer", ed_mibao_3.getText().toString().trim());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject3);

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("answerAll", jsonArray);
                        jsonObject.put("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
                        System.out.println(jsonObject.get("memberNo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A blank token stops the submit with a login prompt before any request is
                    // made.
                    if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
                        AppCore.getInstance().toast("请登录");
                    } else {
                        RequestParams params = new RequestParams("http://api.example:8080/yingbao/api/security/setUpAnswer");
                        // The whole array is sent as one query parameter in serialized form, for
                        // example [{"securityname":"Q1","securityanswer":"a"},…].
                        params.addQueryStringParameter("answerAll", jsonArray.toString());
                        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                MiBaoResponse appResponse = new MiBaoResponse();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // If the body does not parse, the error is only logged and the
                                    // check below runs on whatever ret the new MiBaoResponse
                                    // already holds.
                                    appResponse.setRet(jsonObject.getInt("ret"));
                                    appResponse.setMsg(jsonObject.getString("msg"));
                                    System.out.println(jsonObject.getInt("ret"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Only ret 0 counts as success; any other value shows the failure
                                // toast and keeps the screen open.
                                if (appResponse.getRet() == 0) {

                                    if (flag) {
                                        AppCore.getInstance().toast("设置密保问题成功！");
                                        AppCore.getInstance().killActivity(MiBaoActivity.class);
                                    } else {
                                        AppCore.getInstance().toast("设置密保问题成功");
                                        // The next screen is opened before this one is closed.
                                        AppCore.getInstance().openActivity(PaySetPasswordActivity.class);
                                        AppCore.getInstance().killActivity(MiBaoActivity.class);
                                    }
                                } else {
                                    AppCore.getInstance().toast("设置密保问题失败");
                                }


                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {
                                System.out.println(throwable.getMessage());
                                AppCore.getInstance().toast("设置密保问题失败");
                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }


                }
            }
        });


    }


    /**
     * Dispatches on a message code, and any exception from any branch is shown through
     * openErrorTip instead of being thrown.
     */
    @Override
    protected void apiMessage(int what) {
        try {

            switch (what) {
                case 1009:
                    // first entry is an empty choice
                    wentishuzu = new String[wenti.length() + 1];
                    wentishuzu[0] = "";

                    for (int i = 1; i < wenti.length() + 1; i++) {
                        wentishuzu[i] = wenti.getJSONObject(i - 1).getString("securityname");
                    }

                    // The three spinners share one adapter, so they always list the same
                    // questions.
                    adapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, wentishuzu);
                    spn_2.setAdapter(adapter);
                    spn_1.setAdapter(adapter);
                    spn_3.setAdapter(adapter);


                    break;
                case 1033:

                    if (appresponse.getStatus().equals("1")) {

                        AppCore.getInstance().killActivity(MiBaoActivity.class);
                    } else {
                        AppCore.getInstance().toast("\u7481\u5267\u7586\u6fb6\u8fab\u89e6\u951b\ufffd");
                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
        }
    }

}
