package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lets the user enter a recipient's phone number, checks it, looks the member up on the server and
 * opens ZhuanZhangActivity for a match. onCreate sets the layout, binds the views, then attaches
 * the click handler; that order matters because each step uses views found in the previous one.
 * The handler rejects empty input, input of any length but 11, and the user's own saved number. It
 * then forwards the found name and avatar with the number and the incoming "hongbao" and "HorZ"
 * extras. daifu only changes the wording of the refusal for the user's own number.
 */
public class MoneyToUnknowActivity extends BaseActivity {
    private Button leftbutton;
    private Button errrbutton;
    public LinearLayout loadingll;
    private Button btn_next;
    /**
     * Holds the recipient's phone number, not an amount; the handler trims it and expects exactly
     * 11 characters.
     */
    private EditText ed_money;
    /**
     * From the "daifu" extra; it only picks which refusal toast appears when the number is the
     * user's own.
     */
    private boolean daifu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setleftBtn and initView, because both call findViewById on
        // it.
        setContentView(R.layout.item_moshengr);
        setleftBtn();
        setTitle("支付/转账");

        initView();

        // Must run after initView, because it attaches the listener to btn_next, which initView
        // assigns.
        initClikc();

        daifu = getIntent().getBooleanExtra("daifu",false);
    }

    @Override
    public void setleftBtn() {
        leftbutton = (Button) findViewById(R.id.btn_left);
        errrbutton = (Button) findViewById(R.id.btn_listview_err);
        loadingll = (LinearLayout) findViewById(R.id.ll_listview_loading);
        leftbutton.setVisibility(View.VISIBLE);
        leftbutton.setText("返回");
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MoneyToUnknowActivity.this.finish();
            }
        });
        hideKeyboard();
    }

    @Override
    protected void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }

    }


    private void initClikc() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edtext = ed_money.getText().toString().trim();
                // Checks run in order: empty, length not 11, then the user's own number; only the
                // length is checked, so any 11 characters pass, for example 13800000000.
                if (TextUtils.isEmpty(edtext)) {
                    AppCore.getInstance().toast("请输入手机号码");
                } else if (edtext.length() != 11) {
                    AppCore.getInstance().toast("请输入正确的手机号码");
                } else if (edtext.equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
                    if (!daifu) {
                        AppCore.getInstance().toast("请不要给自己发红包");
                    } else {
                        AppCore.getInstance().toast("请不要让自己发代付");
                    }
                } else {
                    RequestParams requestParams = new RequestParams("http://api.example:8080/yingbao/api/member/nicknameByTel");
                    requestParams.addQueryStringParameter("mobile", edtext);
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                System.out.println(result);
                                JSONObject jsonObject = new JSONObject(result);
                                // A match needs ret "0" and a non-empty memberName; any other
                                // reply shows the not-found toast.
                                if (jsonObject.getString("ret").equals("0")&&!TextUtils.isEmpty(jsonObject.getString("memberName"))) {
                                    Intent intent = new Intent(MoneyToUnknowActivity.this, ZhuanZhangActivity.class);
                                    intent.putExtra("hongbao", getIntent().getStringExtra("hongbao"));
                                    intent.putExtra("HorZ", getIntent().getIntExtra("HorZ", 0));
                                    intent.putExtra("name", jsonObject.getString("memberName"));
                                    intent.putExtra("url", jsonObject.getString("headPath"));
                                    // edtext is effectively final, so the callback can still read
                                    // the number the user entered.
                                    intent.putExtra("mobile", edtext);
                                    AppCore.getInstance().openActivity(intent);
                                    // The transfer screen is opened first, then this one is
                                    // closed.
                                    AppCore.getInstance().killActivity(MoneyToUnknowActivity.class);
                                } else {
                                    AppCore.getInstance().toast("找不到用户");
                                }
                            } catch (JSONException e) {
                                // A body that does not parse is only logged, so the user sees no
                                // message.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            AppCore.getInstance().toast("查询用户失败！");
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
        });
    }

    /**
     * Binds the two views that the click handler uses.
     */
    private void initView() {
        ed_money = (EditText) findViewById(R.id.ed_money);
        btn_next = (Button) findViewById(R.id.btn_next);
    }
}
