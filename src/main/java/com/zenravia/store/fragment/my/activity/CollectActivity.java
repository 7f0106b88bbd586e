/*
 * Shows a list whose content comes from the "collect_type" extra: "0" is favourite goods, "1" is
 * favourite stores and "2" is messages. Types "0" and "1" fetch their list once by POST with the
 * token; Gson parses the reply, and the adapter is filled only when the status passes
 * tools.isStatus. Tapping a store row opens its details. A long press on a goods or store row asks
 * for confirmation, and delCollect then sends the delete request and removes that row by position
 * after a successful reply. A hint layout is hidden three seconds after the view is set up.
 */
package com.zenravia.store.fragment.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.alertview.OnItemClickListener;
import com.belriria.yingbao.R;
import com.belriria.yingbao.bean.UserInfoPB;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.CollectGoodsBean;
import com.zenravia.store.bean.MyMessageBean;
import com.zenravia.store.bean.StoreBean;
import com.zenravia.store.fragment.home.activity.StoreDetailsActivity;
import com.zenravia.store.fragment.my.adapter.CollectGoodsAD;
import com.zenravia.store.fragment.my.adapter.MessageAD;
import com.zenravia.store.fragment.my.adapter.StoreListAD;
import com.zenravia.store.widget.LoadingDialogProgress;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends StoreBaseActivity {

    private MessageAD mMessageAD;
    private ListView pull_store_my_collect;
    /**
     * Holds "0", "1" or "2"; initView's switch and both list listeners branch on it.
     */
    private String collectType;
    private CollectGoodsAD mSeekGoodsAD;
    private StoreListAD mStoreListAD;
    private String token;
    /**
     * The member number is sent only with the delete request.
     */
    private String memberNo;
    private LinearLayout ll_my_store_qx_collect;


    @Override
    protected int setLayoutResID() {
        return R.layout.activity_store_my_collect;
    }

    @Override
    protected void initData() {
        UserInfoPB userInfoPB = tools.getUserInfoPB(base);
        token=userInfoPB.getToken();
        memberNo=userInfoPB.getMemberNo();

        collectType = getIntent().getStringExtra("collect_type");

        mSeekGoodsAD = new CollectGoodsAD(base);//商品
        mStoreListAD = new StoreListAD(base);//店铺
        mMessageAD = new MessageAD(base);//消息
        // The messages list is built here from three fixed entries, and no request is made for it.
        mMessageAD.addItem(new MyMessageBean("系统消息", "您的快递已发送"));
        mMessageAD.addItem(new MyMessageBean("商家推送", "您的快递已发送"));
        mMessageAD.addItem(new MyMessageBean("发货通知", "您的快递已发送"));
    }

    @Override
    protected void initView() {
        ll_my_store_qx_collect = (LinearLayout) BaseFindView(R.id.ll_my_store_qx_collect);
        pull_store_my_collect = (ListView) BaseFindView(R.id.pull_store_my_collect);

        mTitleBarLayout.setLefeShow(true,R.drawable.ic_back, "");
        // A type with no matching case sets no adapter and no title, so the list stays empty.
        switch (collectType) {
            case "0":
                mTitleBarLayout.setTitle("收藏商品");
                pull_store_my_collect.setAdapter(mSeekGoodsAD);
                getGoodsCollect();
                break;
            case "1":
                mTitleBarLayout.setTitle("收藏店铺");
                pull_store_my_collect.setAdapter(mStoreListAD);
                getStoreCollect();
                break;
            case "2":
                mTitleBarLayout.setTitle("消息");
                pull_store_my_collect.setAdapter(mMessageAD);
                break;
        }
        // The delay is 3000 ms, and the hint is hidden for every type.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_my_store_qx_collect.setVisibility(View.GONE);
            }
        },3000);

    }

    @Override
    protected void setOnListener() {
        pull_store_my_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only store rows open a screen: the tapped position indexes the adapter's current
                // list, and that row's shop number is passed as "store_id".
                switch (collectType){
                    case "0":
                        break;
                    case "1":
                        List<StoreBean.CollectStoreData> list = mStoreListAD.getList();
                        String shopNo = list.get(position).getShopNo();
                        Bundle bundle = new Bundle();
                        bundle.putString("store_id",shopNo);
                        tools.startIntentActivity(base, StoreDetailsActivity.class,bundle);

                        break;
                }
            }
        });
        pull_store_my_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("============"+"进入了长按监听");
                List<CollectGoodsBean.CollectGoodsData> list;
                // Returning true marks the long press as handled, so no item click follows it;
                // messages rows return at once and get no dialog.
                switch (collectType){
                    case "0":
                        list = mSeekGoodsAD.getList();
                        longCollectNo = list.get(position).getCollectNo();
                        break;
                    case "1":
                        List<StoreBean.CollectStoreData> list2 = mStoreListAD.getList();
                        longCollectNo = list2.get(position).getCollectNo();
                        break;
                    default:
                        return true;
                }
                showDelCoolectDialog(longCollectNo,position);

                return true;
            }
        });
    }
    /**
     * Holds the collection number of the last long-pressed goods or store row, and it is passed on
     * to the confirmation dialog.
     */
    private String longCollectNo;
    private void getGoodsCollect(){
        String url ="http://api.store.example:8080/shop/api/myCollectproduct/list.action";
        OkHttpUtils.post(url)
                .params("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("=============="+"收藏的商品："+s);
                        Gson gson=new Gson();
                        CollectGoodsBean goods = gson.fromJson(s, CollectGoodsBean.class);
                        // A reply whose status fails leaves the adapter unchanged, so the list
                        // keeps whatever it showed before.
                        if(tools.isStatus(goods.getStatus())){
                            List<CollectGoodsBean.CollectGoodsData> data = goods.getData();
                            mSeekGoodsAD.setList(data);
                        }
                    }
                });
    }

    private void getStoreCollect(){
        String url ="http://api.store.example:8080/shop/api/mycollectshop/list.action";
        OkHttpUtils.post(url)
                .params("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("=============="+"收藏的店铺："+s);
                        Gson gson=new Gson();
                        StoreBean bean = gson.fromJson(s, StoreBean.class);
                        if(tools.isStatus(bean.getStatus())){
                            List<StoreBean.CollectStoreData> data = bean.getData();
                            mStoreListAD.setList(data);
                        }
                    }
                });
    }

    /**
     * The position is the row index captured at the long press. It is removed from the adapter
     * only after a successful reply, so this assumes the list does not change while the request
     * runs.
     */
    private void delCollect(String collectNo,final int position) {
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        String url="http://api.store.example:8080/shop/api/shopcollect/delete.action";
        OkHttpUtils.post(url)
                .params("collectNo",collectNo)
                .params("memberNo",memberNo)
                .params("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("=============="+"删除收藏："+s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String status = jsonObject.optString("status");
                            String msg = jsonObject.optString("msg");
                            if(tools.isStatus(status)){
                                tools.showToast(base,"删除成功!");
                                // The row is removed from the adapter that matches the current
                                // type; if the type matches neither case, only the success message
                                // is shown.
                                switch (collectType){
                                    case "0":
                                        mSeekGoodsAD.removeItem(position);
                                        break;
                                    case "1":
                                        mStoreListAD.removeItem(position);
                                        break;
                                }
                            }else{
                                tools.showToast(base,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dismiss is outside the try, so it runs whether or not parsing
                        // succeeded.
                        showDailog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        showDailog.dismiss();
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }

    /**
     * The dialog's buttons are indexed 0 for "取消" and 1 for "确定"; only position 1 calls
     * delCollect, so cancelling does nothing.
     */
    private void showDelCoolectDialog(final String collectNo,final int itemPosition) {

        tools.showDialog(0, "提示", "是否删除收藏？", null, new String[]{"取消", "确定"}, base, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 1) {
                    delCollect(collectNo,itemPosition);
                }
            }
        }).show();
    }
}
