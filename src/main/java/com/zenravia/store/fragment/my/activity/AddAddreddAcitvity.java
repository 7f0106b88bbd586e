/*
 * Shows a form for adding a new delivery address or editing one passed in by the caller, and sends
 * it to the server. initView picks the mode from the "item_address" extra: with an address, it
 * fills the fields and keeps its id; without one, it starts empty. The title bar's "保存" button
 * first runs isEtNull, which checks the three required fields and stores their text, and only then
 * calls addAddress. addAddress posts the text with the token and default flag to the add or update
 * endpoint, and jsonJX reads the reply, shows a message and closes the screen on success.
 */
package com.zenravia.store.fragment.my.activity;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.bean.UserInfoPB;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.fragment.my.adapter.AddressBean;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddreddAcitvity extends StoreBaseActivity implements View.OnClickListener {

    private TextView tv_add_address_ssq;
    private ImageView iv_set_default_address;
    private Thread thread;
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    private LinearLayout ll_add_address_select;

    private String id;
    /**
     * Sent as "defaults"; it starts at "1" so that it matches isSelect starting true, and onClick
     * keeps the two in step.
     */
    private String isDefault = "1";
    private String token;
    private boolean isSelect=true;
    private boolean isLoaded = false;

    private EditText name;
    private EditText phone;
    private EditText address;
    private EditText postcode;

    /**
     * Filled by isEtNull and read by addAddress, so a save always sends the text as it was when it
     * was checked.
     */
    private String nameString;
    private String phoneString;
    private String addressString;
    /**
     * True when adding and false when editing; it picks the endpoint, whether "id" is sent and
     * which success message jsonJX shows.
     */
    private boolean isTag;
    private String url;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_store_add_address;
    }

    @Override
    protected void initData() {
        // The token is read once here and sent with every save request.
        UserInfoPB userInfoPB=tools.getUserInfoPB(base);
        token=userInfoPB.getToken();
    }

    @Override
    protected void initView() {

        iv_set_default_address = (ImageView) BaseFindView(R.id.iv_set_default_address);
        // Shows the toggle as selected at start, to match isDefault "1".
        iv_set_default_address.setSelected(isSelect);
        iv_set_default_address.setOnClickListener(this);

        name = (EditText) BaseFindView(R.id.et_add_address_name);
        phone = (EditText) BaseFindView(R.id.et_add_address_phone);
        address = (EditText) BaseFindView(R.id.et_add_address_this);
        postcode = (EditText) BaseFindView(R.id.et_add_address_postcode);

        mTitleBarLayout.setRightShow(true,0,"保存");
        // Edit mode applies only when the caller put a serializable address under "item_address";
        // otherwise id stays null and the add endpoint is used.
        AddressBean.AddressData item_address = (AddressBean.AddressData) getIntent().getSerializableExtra("item_address");
        if(item_address!=null){
            id = item_address.getId();
            mTitleBarLayout.setTitle("修改收货地址");
            isTag=false;
            setETData(item_address,name,phone,address,postcode);
        }else{
            mTitleBarLayout.setTitle("增加收货地址");
            isTag=true;
        }

        mTitleBarLayout.setmOnRightListener(new TitleBarLayout.OnRightListener() {
            @Override
            public void onRightListener() {
                // The save runs only when isEtNull passes; that call also captures the field text
                // that addAddress sends.
                if(isEtNull()){
                    addAddress();
                }
            }
        });

    }

    //编辑的时候设置数据
    private void setETData(AddressBean.AddressData item_address,EditText name,EditText phone,EditText address,EditText postcode) {
        // The stored city is shown in the address field, which addAddress sends back as
        // memberCity, so an unchanged edit sends the same value.
        name.setText(item_address.getMemberName());
        phone.setText(item_address.getMemberPhone());
        address.setText(item_address.getMemberCity());
    }

    @Override
    protected void setOnListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_set_default_address:
                // Each tap flips the flag, for example from true to false, which sets isDefault to
                // "0" for the next save.
                isSelect=!isSelect;
                iv_set_default_address.setSelected(isSelect);
                if(isSelect){
                    isDefault="1";
                }else {
                    isDefault="0";
                }
                break;
        }
    }

    private boolean isEtNull() {
        nameString=name.getText().toString();
        phoneString=phone.getText().toString();
        addressString=address.getText().toString();
        // TextUtils.isEmpty checks only for null or zero length, so text made only of spaces
        // passes.
        if(!TextUtils.isEmpty(nameString)&&!TextUtils.isEmpty(phoneString)
                &&!TextUtils.isEmpty(addressString)){
            return  true;
        }else{
            tools.showToast(base,"有输入不能为空!");
            return false;
        }
    }

    private void addAddress(){
        // The loading dialog is dismissed in both the success and error callbacks.
        LoadingDialogProgress showDailog = tools.showDailog(base);
        HttpParams params = new HttpParams();
        // In edit mode the server is told which record to change through "id".
        if(!isTag){
            params.put("id",id);
            url ="http://api.store.example:8080/shop/api/addRess/update.action";
        } else {
            url = "http://api.store.example:8080/shop/api/addMemberRess.action";
        }
        params.put("token",token);
        params.put("memberName",nameString);
        params.put("memberPhone",phoneString);
        params.put("memberCity",addressString);
        params.put("defaults",isDefault);

        OkHttpUtils.post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("=========="+"添加收货地址："+s);
                        // The type only selects the success message: "0" for an added address, "1"
                        // for an edited one.
                        if(isTag){
                            jsonJX("0",s);
                        } else {
                            jsonJX("1", s);
                        }
                        showDailog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // The error callback shows a connection message and keeps the form open so
                        // the user can retry.
                        tools.showToast(base,"连接服务器异常!");
                        showDailog.dismiss();
                    }
                });
    }

    /**
     * The reply counts as a success only when tools.isStatus accepts its "status" field. Any other
     * status shows the server's "msg" instead. A reply that is not valid JSON shows a generic
     * save-failure message, and the screen stays open in both failure cases.
     */
    private void jsonJX(String type,String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            String status = jsonObject.optString("status");
            if (tools.isStatus(status)) {
                if(type.equals("0")){
                    tools.showToast(base,"添加收货地址成功!");
                }else{
                    tools.showToast(base,"修改收货地址成功!");
                }
                // The screen closes only after a successful save.
                finish();
            } else {
                String msg = jsonObject.optString("msg");
                tools.showToast(base, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tools.showToast(base,"保存收货地址失败!");
        }
    }

}
