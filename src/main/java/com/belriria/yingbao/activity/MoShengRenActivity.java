package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows the member found for the phone number passed in the "name" extra and moves on to
 * ZhuanZhangActivity once the user ticks that member. onCreate wires the row and the Next button,
 * then posts the number to the nickname lookup. The response is kept in jsonObject, which fills
 * the row and later supplies the name and avatar forwarded by Next. The forwarded intent also
 * carries the incoming "hongbao" and "HorZ" extras and the phone number as "mobile".
 */
@ContentView(R.layout.activity_moshengren)
public class MoShengRenActivity extends BaseActivity {
    @ViewInject(R.id.imv_item_haoyou)
    private CircleImageView imv_item_haoyou;
    @ViewInject(R.id.tv_haoyou_username)
    private TextView tv_haoyou_username;
    @ViewInject(R.id.checkbox_qunzu)
    private CheckBox checkbox_qunzu;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.ll_moshengren)
    private LinearLayout ll_moshengren;
    /**
     * Last lookup response; null until a body parses, and read by the Next button for memberName
     * and headPath.
     */
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setleftBtn();
        // Tapping anywhere on the row flips the checkbox, so the user need not hit the box itself.
        ll_moshengren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox_qunzu.isChecked()) {
                    checkbox_qunzu.setChecked(false);
                } else {
                    checkbox_qunzu.setChecked(true);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox_qunzu.isChecked()) {
                    Intent intent=new Intent(MoShengRenActivity.this,ZhuanZhangActivity.class);
                    // hongbao and HorZ are passed on unchanged, with HorZ falling back to 0 when
                    // absent.
                    intent.putExtra("hongbao",getIntent().getStringExtra("hongbao"));
                    intent.putExtra("HorZ",getIntent().getIntExtra("HorZ",0));
                    // Each field sits in its own try block, so a missing memberName only drops
                    // "name" while "url" can still be set.
                    try {
                        intent.putExtra("name",jsonObject.getString("memberName"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "mobile" gets the incoming "name" extra, the same phone number used for the
                    // lookup below.
                    intent.putExtra("mobile",getIntent().getStringExtra("name"));
                    try {
                        intent.putExtra("url",jsonObject.getString("headPath"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppCore.getInstance().openActivity(intent);
                    // The transfer screen is opened first, then this one is closed.
                    AppCore.getInstance().killActivity(MoShengRenActivity.class);
                } else {
                    AppCore.getInstance().toast("请选定陌生人！");
                }
            }
        });

        RequestParams requestParams = new RequestParams("http://api.example:8080/yingbao/api/member/nicknameByTel");
        requestParams.addQueryStringParameter("mobile", getIntent().getStringExtra("name"));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    jsonObject = new JSONObject(result);
                    // Android's org.json getString also returns a numeric ret as text, so ret 0
                    // compares equal to "0".
                    if (jsonObject.getString("ret").equals("0")) {
                        // The row is made visible only when the lookup succeeds.
                        ll_moshengren.setVisibility(View.VISIBLE);

                        tv_haoyou_username.setText(jsonObject.getString("memberName"));
                        // Loads the avatar from headPath, with default_member_photo as the
                        // placeholder image.
                        ImageLoaderUtils.getInstance().display(imv_item_haoyou, jsonObject.getString("headPath"), R.drawable.default_member_photo);
                    } else {
                        AppCore.getInstance().toast("找不到用户");
                    }
                } catch (JSONException e) {
                    // A body that does not parse is only logged, with no toast, and the row keeps
                    // its current state.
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
