/*
 * Collects a transfer or red-packet amount for a payee named in the launching Intent, then asks
 * for a six-digit payment password on a keypad popup before calling the server. onCreate reads the
 * "HorZ" mode, name, mobile and avatar path from the Intent into static and instance fields, shows
 * them, and formats the typed amount as it changes. Confirming opens CheckPayPwdWindows, which
 * fills six digit cells from its grid keypad. The sixth digit sends a password check, and only a
 * status of "1" leads to the transfer post, whose JSON "ret" code picks the toast. onDestroy
 * resets the static fields.
 */
package com.belriria.yingbao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.config.AppResponseCode;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.ImageLoaderUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 转账金额输入 Activity
 */
@ContentView(R.layout.activity_zhuanzhang)
public class ZhuanZhangActivity extends BaseActivity {
    @ViewInject(R.id.my_img)
    private ImageView my_img;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_vip)
    private TextView tv_vip;
    @ViewInject(R.id.ed_jiliyu)
    private EditText ed_jiliyu;
    @ViewInject(R.id.btn_queren)
    private Button btn_queren;
    @ViewInject(R.id.tv_zhuanzhang)
    private TextView tv_zhuanzhang;
    @ViewInject(R.id.ed_shurujine)
    private EditText ed_shurujine;
    /**
     * These static fields are shared by every instance of the class; onCreate fills them from the
     * Intent extras and onDestroy resets them to empty strings.
     */
    public static String name = "";
    public static String url = "";
    public static String mobile = "";
    //收款人电话
    private String shoukuanren = "";
    //状态0为转账，1为红包转账
    private int HorZ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setleftBtn();
        //-----------------------转账开始
        //接收传来的姓名（name），头像地址（url）,收款人电话(mobile)值初始化数据
        System.out.println("Horz=" + getIntent().getIntExtra("HorZ", 0));
        // A missing "HorZ" extra defaults to 0, so transfer mode. Mode 1 shows the remark field
        // ed_shurujine and mode 0 hides it. Any other value runs neither branch, leaving
        // shoukuanren empty and the static fields with whatever values they already held.
        if (getIntent().getIntExtra("HorZ", 0) == 1) {
            //进入到红包输入金额界面
            setTitle("红包");
            HorZ = getIntent().getIntExtra("HorZ", 0);
            ed_shurujine.setVisibility(View.VISIBLE);
            ZhuanZhangActivity.name = getIntent().getStringExtra("name");
            shoukuanren = getIntent().getStringExtra("mobile");
            ZhuanZhangActivity.mobile = getIntent().getStringExtra("mobile");
            ZhuanZhangActivity.url = getIntent().getStringExtra("url");

        } else if (getIntent().getIntExtra("HorZ", 0) == 0) {
            //进入转账输入金额界面
            ed_shurujine.setVisibility(View.GONE);
            setTitle("转账");
            ZhuanZhangActivity.name = getIntent().getStringExtra("name");
            ZhuanZhangActivity.mobile = getIntent().getStringExtra("mobile");

            tv_name.setText(getIntent().getStringExtra("name"));
            HorZ = getIntent().getIntExtra("HorZ", 0);
            ed_shurujine.setVisibility(View.GONE);
            ZhuanZhangActivity.url = getIntent().getStringExtra("url");
            shoukuanren = getIntent().getStringExtra("mobile");
        }
        // The name is set here whatever the branch, so tv_name follows the Intent even in
        // red-packet mode.
        tv_name.setText(getIntent().getStringExtra("name"));
        // tv_vip shows the payee's mobile number, which is also the mobileNo sent with the
        // transfer.
        tv_vip.setText(shoukuanren);
        // A url that contains "http" is loaded as given; anything else is treated as a relative
        // path and prefixed with a fixed host. contains is called directly on the value, so a url
        // extra is expected whenever one of the two branches ran.
        if (ZhuanZhangActivity.url.contains("http")) {
            ImageLoaderUtils.getInstance().display2(my_img, ZhuanZhangActivity.url, R.drawable.default_member_photo);
        } else {
            ImageLoaderUtils.getInstance().display2(my_img, "http://203.0.113.10/" + ZhuanZhangActivity.url, R.drawable.default_member_photo);
        }
        ed_jiliyu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is parsed, so clearing the field leaves the last label. The
                // amount is rounded half-even to two places, e.g. "12.345" shows as "¥ 12.34" and
                // "7" as "¥ 7.00".
                if (ed_jiliyu.getText().toString().trim().length() > 0) {

                    BigDecimal bg = new BigDecimal(ed_jiliyu.getText().toString().trim());
                    tv_zhuanzhang.setText("¥ " + bg.setScale(2, BigDecimal.ROUND_HALF_EVEN));
                }
            }
        });
        btn_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // An empty or whitespace-only amount stops here with a toast, and no popup opens.
                if (ed_jiliyu.getText().toString().trim() == null || ed_jiliyu.getText().toString().trim().equals("")) {
                    AppCore.getInstance().toast("请输入金额！");
                    return;
                }

                BigDecimal bg = new BigDecimal(ed_jiliyu.getText().toString().trim());
                // The popup shows itself from its constructor. It displays the trimmed raw text,
                // not the rounded label.
                new CheckPayPwdWindows(ZhuanZhangActivity.this, ed_jiliyu, ed_jiliyu.getText().toString().trim());
            }
        });
        //---------------------转账结束
    }

    @Override
    protected void hideKeyboard() {
        try {
            // getCurrentFocus may return null when nothing has focus; the catch swallows any
            // exception, so hiding the keyboard never interrupts the click handler.
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhuanZhangActivity.name = "";
        ZhuanZhangActivity.url = "";
        ZhuanZhangActivity.mobile = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResule");
    }

    /**
     * Full-screen password popup. The six digit cells are held in tvList, and currentIndex marks
     * the last filled cell.
     */
    public class CheckPayPwdWindows extends PopupWindow {

        GridView gridView;
        ArrayList<Map<String, String>> valueList;
        String strPassword;

        /**
         * Ranges from -1, meaning no digit entered, to 5, meaning all six cells are filled.
         */
        int currentIndex = -1;
        TextView[] tvList;

        public CheckPayPwdWindows(Context mContext, View parent, String jine) {

            View view = View.inflate(mContext, R.layout.view_check_pay_pwd, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable is set together with focusable and outside-touchable, which
            // lets a touch outside the content dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown at the bottom of the window that holds the anchor view, which is the amount
            // field passed by the caller.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            final TextView tv_pass1 = (TextView) view.findViewById(R.id.tv_pass1);
            final TextView tv_pass2 = (TextView) view.findViewById(R.id.tv_pass2);
            final TextView tv_pass3 = (TextView) view.findViewById(R.id.tv_pass3);
            final TextView tv_pass4 = (TextView) view.findViewById(R.id.tv_pass4);
            final TextView tv_pass5 = (TextView) view.findViewById(R.id.tv_pass5);
            final TextView tv_pass6 = (TextView) view.findViewById(R.id.tv_pass6);
            gridView = (GridView) view.findViewById(R.id.gv_keybord);
            valueList = new ArrayList<Map<String, String>>();
            tvList = new TextView[6];
            tvList[0] = tv_pass1;
            tvList[1] = tv_pass2;
            tvList[2] = tv_pass3;
            tvList[3] = tv_pass4;
            tvList[4] = tv_pass5;
            tvList[5] = tv_pass6;
            // setView must run after gridView and valueList are assigned, because it fills the
            // list and binds the adapter to the grid.
            setView();
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            TextView tv_price2 = (TextView) view.findViewById(R.id.tv_price2);
            TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
            tv_price2.setText("¥ " + jine);
            // The forget-password link is hidden; its listener only closes the popup.
            tv_forget_pwd.setVisibility(View.GONE);
            tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Only the sixth cell is watched. A single character in it means the sixth digit was
            // just entered; deleting that digit sets the text to "", so no request is sent.
            tvList[5].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The six cells are joined in order, e.g. digits 1,2,3,4,5,6 give "123456".
                    if (s.toString().length() == 1) {
                        strPassword = "";
                        for (int i = 0; i < 6; i++) {
                            strPassword += tvList[i].getText().toString().trim();
                        }

                        //验证密码执行操作
                        RequestParams params = new RequestParams("http://api.service.example:8080/yingbao/api/account/checkAccountPwd");
                        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                        params.addQueryStringParameter("pwd", strPassword);
                        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                            @Override
                            public void getIOAuthCallBack(AppResponse appResponse) {
                                AppCore.getInstance().progressDialogHide();
                                // Status "1" means the password matched; only then is the transfer
                                // request built.
                                if (appResponse.getStatus().equals("1")) {
                                    RequestParams params = new RequestParams("http://api.service.example:8080/yingbao/api//account/transferAccounts");
                                    params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                                    params.addQueryStringParameter("mobileNo", shoukuanren);
                                    // "00" is appended to the trimmed amount text, so "15" is sent
                                    // as "1500".
                                    params.addQueryStringParameter("money", ed_jiliyu.getText().toString().trim() + "00");
                                    // The 200 cap for red packets is checked only after the
                                    // password passes. Returning here skips the post and the
                                    // dismiss, so the popup stays open. The amount text is parsed
                                    // as an integer.
                                    if (Integer.parseInt(ed_jiliyu.getText().toString().trim()) > 200 && HorZ == 1) {//红包金额上限为200
                                        AppCore.getInstance().toast("红包金额不能大于200元！");
                                        return;
                                    }
                                    params.addQueryStringParameter("payPwd", strPassword);
                                    // The mode is sent as "0" for a transfer or "1" for a red
                                    // packet.
                                    params.addQueryStringParameter("status", HorZ + "");
                                    // The remark comes from ed_shurujine, which is hidden in
                                    // transfer mode.
                                    params.addQueryStringParameter("remark", ed_shurujine.getText().toString());
                                    x.http().post(params, new Callback.CommonCallback<String>() {

                                        @Override
                                        public void onCancelled(Callback.CancelledException arg0) {
                                        }

                                        @Override
                                        public void onError(Throwable arg0, boolean arg1) {
                                            // Network failure only shows a toast whose wording
                                            // depends on the mode; the popup is already closed by
                                            // then.
                                            if (HorZ == 1) {
                                                AppCore.getInstance().toast("红包发送失败");
                                            } else {
                                                AppCore.getInstance().toast("转账失败");
                                            }
                                        }

                                        @Override
                                        public void onFinished() {

                                        }

                                        @Override
                                        public void onSuccess(String arg0) {
                                            JSONObject jo = null;
                                            try {
                                                jo = new JSONObject(arg0);
                                                System.out.println(arg0);
                                                int ret = jo.getInt("ret");
                                                // ret 0 toasts success and closes this activity
                                                // through killActivity. 1001 and 1003 show the
                                                // server's msg, and 1000 shows a generic system
                                                // error. Any other code shows nothing, and a JSON
                                                // parse error is only printed.
                                                if (ret == 0) {
                                                    if (HorZ == 1) {
                                                        AppCore.getInstance().toast("红包发送成功！");
                                                    } else {
                                                        AppCore.getInstance().toast("转账成功！");
                                                    }
                                                    AppCore.getInstance().killActivity(ZhuanZhangActivity.class);
                                                } else if (ret == 1001) {
                                                    AppCore.getInstance().toast(jo.getString("msg"));
                                                } else if (ret == 1000) {//system error
                                                    AppCore.getInstance().toast("系统异常");
                                                } else if (ret == 1003) {
                                                    AppCore.getInstance().toast(jo.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    });
                                    // The popup closes as soon as the post is queued, before any
                                    // reply arrives.
                                    dismiss();
                                } else if (appResponse.getStatus().equals(AppResponseCode.FAIL)) {
                                    // A wrong password shakes all six cells and leaves them filled
                                    // with currentIndex at 5. The user must delete digits before a
                                    // new sixth digit can trigger another check.
                                    Animation shake = AnimationUtils.loadAnimation(ZhuanZhangActivity.this, R.anim.shake);
                                    tv_pass1.startAnimation(shake);
                                    tv_pass2.startAnimation(shake);
                                    tv_pass3.startAnimation(shake);
                                    tv_pass4.startAnimation(shake);
                                    tv_pass5.startAnimation(shake);
                                    tv_pass6.startAnimation(shake);
                                    AppCore.getInstance().toast("支付密码错误");
                                } else if (appResponse.getStatus().equals("2")) {
                                    AppCore.getInstance().toast("验证支付密码失败");
                                    dismiss();
                                    appSessionErrorLogout(ZhuanZhangActivity.this);
                                } else {
                                    // Any other status shows the server message and closes the
                                    // popup.
                                    AppCore.getInstance().toast(appResponse.getMsg());
                                    dismiss();
                                }
                            }
                        });
                    }
                }
            });

        }

        /**
         * 往键盘上放数字
         */
        private void setView() {

            // Builds twelve keys. Positions 0–8 hold "1"–"9", position 9 is blank, position 10 is
            // "0", and position 11 is the blank-labelled delete key.
            for (int i = 1; i < 13; i++) {
                Map<String, String> map = new HashMap<String, String>();
                if (i < 10) {
                    map.put("name", String.valueOf(i));
                } else if (i == 10) {
                    map.put("name", "");
                } else if (i == 11) {
                    map.put("name", String.valueOf(0));

                } else if (i == 12) {
                    map.put("name", "");
                }
                valueList.add(map);
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {

                    // Digit keys are positions 0–8 and 10. The pre-increment writes to the next
                    // cell, e.g. from -1 the first digit lands in tvList[0]. Once currentIndex
                    // reaches 5, further digits are ignored.
                    if (position < 11 && position != 9) {
                        if (currentIndex >= -1 && currentIndex < 5) {
                            tvList[++currentIndex].setText(valueList.get(position).get("name"));
                        }
                    } else {
                        // Delete clears the cell at currentIndex and then decrements, e.g. from 2
                        // it clears the third cell and leaves 1. At -1 the test -2 >= -1 fails, so
                        // nothing happens.
                        if (position == 11) {
                            if (currentIndex - 1 >= -1) {
                                tvList[currentIndex--].setText("");
                            }
                        }
                    }
                }
            });
        }

        /**
         * Field initializers run before the constructor body, so this adapter already exists when
         * setView binds it to the grid.
         */
        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return valueList.size();
            }

            @Override
            public Object getItem(int position) {
                return valueList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                ViewHolder holder = null;
                // A new key view is inflated only when no recycled view is offered; otherwise the
                // cached holder is read back from the tag.
                if (convertView == null) {
                    convertView = View.inflate(ZhuanZhangActivity.this, R.layout.item_gride, null);
                    holder = new ViewHolder();
                    holder.btnKey = (TextView) convertView.findViewById(R.id.btn_keys);
                    holder.btnDel = (ImageView) convertView.findViewById(R.id.btn_del);
                    holder.llBg = (RelativeLayout) convertView.findViewById(R.id.ll_bg);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.btnKey.setText(valueList.get(position).get("name"));
                // Position 9 gets no background and no icon. Position 11 shows the delete image,
                // and every other key gets the pressed-state selector background.
                if (position == 9) {
                    //空白键，不做处理
                } else if (position == 11) {
                    holder.btnDel.setVisibility(View.VISIBLE);
                } else {
                    holder.llBg.setBackgroundResource(R.drawable.selector_gride);
                }
                return convertView;
            }
        };


        /**
         * Caches a key cell's label, delete icon and background layout so getView can skip
         * findViewById when a view is reused.
         */
        public final class ViewHolder {
            public TextView btnKey;
            public ImageView btnDel;
            private RelativeLayout llBg;
        }
    }
}
