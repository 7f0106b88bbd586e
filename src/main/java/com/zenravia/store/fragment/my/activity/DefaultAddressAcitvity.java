/*
 * Lists the user's delivery addresses and lets them add, edit, delete or mark one as default. When
 * opened with a non-empty "selcet_address" extra, it also hands a tapped address back to the
 * caller. onResume empties the adapter and queries the server every time the screen shows, so
 * changes made in AddAddreddAcitvity appear on return. Edit, delete and set-default requests come
 * from DefaultAddressAD through a callback that carries a row index into the adapter's list.
 * Set-default changes the local flags only after the server accepts it, while delete re-queries
 * the whole list.
 */
package com.zenravia.store.fragment.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.alertview.OnItemClickListener;
import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.fragment.classify.activity.SubmitOrderActivity;
import com.zenravia.store.fragment.my.adapter.AddressBean;
import com.zenravia.store.fragment.my.adapter.DefaultAddressAD;
import com.zenravia.store.widget.LoadingDialogProgress;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认地址管理
 */
public class DefaultAddressAcitvity extends StoreBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private LinearLayout ll_default_add_address;
    private ListView lv_my_default_address_list;

    private DefaultAddressAD mDefaultAddressAD;
    /**
     * Session token read once in initData and sent with the address query.
     */
    private String tokens;

    /**
     * Null or empty when the screen is opened for plain management, which keeps row taps from
     * returning anything.
     */
    private String selectTag;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_default_address;
    }

    @Override
    protected void initData() {
        tokens = tools.getUserInfoPB(base).getToken();
        selectTag = getIntent().getStringExtra("selcet_address");
        System.out.println("============selectTag:"+selectTag);
    }

    @Override
    protected void initView() {
        mTitleBarLayout.setTitle("收货地址");
        mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");
        ll_default_add_address = (LinearLayout) BaseFindView(R.id.ll_default_add_address);
        ll_default_add_address.setOnClickListener(this);
        lv_my_default_address_list = (ListView) BaseFindView(R.id.lv_my_default_address_list);
        mDefaultAddressAD = new DefaultAddressAD(base);
        lv_my_default_address_list.setAdapter(mDefaultAddressAD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is emptied before each fetch so the list is rebuilt from the latest query
        // result after returning from the add or edit screen.
        if (mDefaultAddressAD != null) {
            mDefaultAddressAD.clear();
        }
        getAddressData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_default_add_address://添加收货地址
                // No extras are passed, which the add screen sees as a new address; the edit path
                // passes "item_address" instead.
                tools.startIntentActivity(base, AddAddreddAcitvity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setOnListener() {
        //选中地址并返回
        lv_my_default_address_list.setOnItemClickListener(this);
        //修改address
        mDefaultAddressAD.setOnAddressCallBack(new DefaultAddressAD.OnAddressCallBack() {
            @Override
            public void updetaAddress(int item) {
                //跳转到添加收货地址界面，传递参数
                Bundle bundle = new Bundle();
                // Hands the tapped AddressData to the edit screen under "item_address"; the cast
                // assumes the adapter's element type is Serializable.
                bundle.putSerializable("item_address", (Serializable) mDefaultAddressAD.getList().get(item));
                Intent mIntent = new Intent(base, AddAddreddAcitvity.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }

            @Override
            public void delAddress(int item) {
                //删除收货地址
                String id = mDefaultAddressAD.getList().get(item).getId();
                // The id is read before the confirmation dialog opens, so the request targets the
                // row that was tapped.
                delThisAddress(id);
            }

            @Override
            public void setDefaultAddress(int item) {
                // The index is passed through so the success handler can flip the local flags of
                // that same row.
                updateAddress(item);
            }
        });
    }

    /**
     * Asks for confirmation first: buttons are indexed 0 for "取消" and 1 for "确定", and only index 1
     * sends the delete request.
     */
    private void delThisAddress(final String id) {
        tools.showDialog(0, "提示", "是否删除该收货地址?", null, new String[]{"取消", "确定"}, base, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int item) {
                if (item == 1) {
                    delAddress(id);
                }
            }
        }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        // Row taps only act in picking mode; otherwise they do nothing.
        if (!TextUtils.isEmpty(selectTag)) {
            List<AddressBean.AddressData> list = mDefaultAddressAD.getList();
            AddressBean.AddressData address = list.get(position);
            // The intent is only a result carrier returned through setResult, so
            // SubmitOrderActivity is not started here; the caller reads name, phone, address and
            // addressID from it.
            Intent intent = new Intent(base, SubmitOrderActivity.class);
            intent.putExtra("name", address.getMemberName());
            intent.putExtra("phone", address.getMemberPhone());
            intent.putExtra("address", address.getMemberCity());
            intent.putExtra("addressID", address.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 将收货地址列表中的某个设为默认收货地址
     */
    private void updateAddress(final int item) {
        // Resends the row's existing name, phone and city together with defaults "1", so only the
        // default flag changes on the server.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        final List<AddressBean.AddressData> listAD = mDefaultAddressAD.getList();
        String id = listAD.get(item).getId();
        String memberName = listAD.get(item).getMemberName();
        String memberCity = listAD.get(item).getMemberCity();
        String memberPhone = listAD.get(item).getMemberPhone();
        String url = "http://shop.example:8080/store/api/addRess/update.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("id", id);
        params.put("memberName", memberName);
        params.put("memberPhone", memberPhone);
        params.put("memberCity", memberCity);
        params.put("defaults", "1");
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String status = obj.optString("status");
                    String msg = obj.optString("msg");
                    if (tools.isStatus(status)) {
                        // After the server accepts, every local row is cleared and only the chosen
                        // one is set; for example, with three rows and item 2 the flags become
                        // "0", "0", "1", so there is no need to re-query.
                        for (int i = 0; i < listAD.size(); i++) {
                            listAD.get(i).setDefaults("0");
                        }
                        listAD.get(item).setDefaults("1");
                        mDefaultAddressAD.notifyDataSetChanged();
                    } else {
                        tools.showToast(base, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the loading dialog also closes when the reply is
                // not valid JSON.
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                tools.showToast(base, "连接服务器异常!");
                showDailog.dismiss();
            }
        });
    }


    /**
     * 获取默认地址管理数据
     */
    private void getAddressData() {
        // Runs on every onResume and after each successful delete, and shows a loading dialog
        // until a reply or an error arrives.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        String url = "http://shop.example:8080/store/api/addMemberRess/query.action";
        OkHttpUtils.post(url).params("token", tokens).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                System.out.println("========获取收货地址:" + s);
                AddressBean bean = new Gson().fromJson(s, AddressBean.class);
                // Rows are added to the adapter only when the status check passes; otherwise the
                // list stays empty from the earlier clear.
                if (tools.isStatus(bean.getStatus())) {
                    mDefaultAddressAD.addList(bean.getData());
                }
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                System.out.println("========获取收货地址失败！");
                showDailog.dismiss();
            }
        });
    }

    /**
     * Sends the delete without a loading dialog; the confirmation was already given in
     * delThisAddress.
     */
    private void delAddress(String id) {
        String url = "http://shop.example:8080/store/api/address/delete.action";
        OkHttpUtils.post(url).params("token", token).params("id", id).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                System.out.println("==========删除收货地址：" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    String msg = object.optString("msg");
                    String status = object.optString("status");
                    if (tools.isStatus(status)) {
                        // Clears and re-queries instead of removing the row locally, so the list
                        // matches what the server holds after the delete.
                        mDefaultAddressAD.clear();
                        getAddressData();
                        tools.showToast(base, "删除成功!");
                    } else {
                        tools.showToast(base, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
            }
        });
    }


}
