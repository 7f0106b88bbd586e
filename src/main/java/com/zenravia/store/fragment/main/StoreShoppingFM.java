/*
 * Shows the merchant's shopping cart as a list of shop groups, each holding goods items, and lets
 * the user select goods, toggle an edit mode and go to order submission. The cart is fetched with
 * the user's token, parsed into groups and fed to the adapter. Every change to selection runs
 * updetaGoodsData, which recomputes the total and enables or greys out the checkout bar. A
 * broadcast receiver lets other screens ask for a full reload or just a total refresh.
 */
package com.zenravia.store.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.zenravia.store.bean.ShoppingBean;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.fragment.classify.activity.SubmitOrderActivity;
import com.zenravia.store.fragment.shopping.adapter.ShoppingCartAD;
import com.zenravia.store.fragment.shopping.adapter.ShoppingGoodsCallBack;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家购物车界面
 *
 */
public class StoreShoppingFM extends StroreBaseFragment implements View.OnClickListener {

    private ListView lv_shopping_cart;//购物车内容
    private boolean selcetAllGoods = false;//商品全选
    private TextView tv_shopping_price;//商品总价
    private double priceAll = 0;//商品总金额
    private LinearLayout ll_shopping_cart_closing;//去支付
    private ImageView iv_shopping_selcet;
    private ShoppingCartAD adapter;
    /**
     * true 编辑，false 保存
     */
    private boolean isTag = true;
    /**
     * Null means no receiver is registered, and onResume and onDestroy rely on that to register
     * and unregister once.
     */
    private StoreShoppingBro mStoreShoppingBro;
    /**
     * Read once in initData and posted with the cart list request.
     */
    private String token;

    @Override
    protected int setLayoutResID() {
        return R.layout.flm_stroe_shopping;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只注册一次，onDestroy 中注销
        if (mStoreShoppingBro == null) {
            mStoreShoppingBro = new StoreShoppingBro();
            if (android.os.Build.VERSION.SDK_INT >= 33) getActivity().registerReceiver(mStoreShoppingBro,new IntentFilter("bro_cart"), android.content.Context.RECEIVER_NOT_EXPORTED); // an app targeting 34 must say so from Android 14
            else getActivity().registerReceiver(mStoreShoppingBro,new IntentFilter("bro_cart"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStoreShoppingBro != null) {
            getActivity().unregisterReceiver(mStoreShoppingBro);
            // Clearing the field keeps a second onDestroy from unregistering a receiver that is no
            // longer registered.
            mStoreShoppingBro = null;
        }
    }

    @Override
    protected void initData() {
        token = tools.getUserInfoPB(getActivity()).getToken();
        // The adapter must exist here because the base class calls initData before initView, which
        // attaches it to the list view.
        adapter = new ShoppingCartAD(getActivity());
        getCartListData();
    }

    @Override
    protected void initView() {
        mTitleBarLayout.setTitle("购物车");
        mTitleBarLayout.setRightShow(true,0,"编辑");
        mTitleBarLayout.setmOnRightListener(new TitleBarLayout.OnRightListener() {
            @Override
            public void onRightListener() {
                // isTag starts true, so the first tap switches the title to "保存" and marks every
                // goods item for deletion; the next tap clears the marks again.
                isTag = !isTag;
                setRightTitle(isTag);
                // 遍历改变数据
                List<ShoppingBean> list = adapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    List<ShoppingGoodsBean> listData = list.get(i).getListData();
                    for (int j = 0; j < listData.size(); j++) {
                        if(!isTag){
                            listData.get(j).setDel(true);
                        }else {
                            listData.get(j).setDel(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        lv_shopping_cart = BaseFindView(R.id.lv_shopping_cart);
        lv_shopping_cart.setAdapter(adapter);
        adapter.setOnCallBack(new ShoppingGoodsCallBack() {
            @Override
            public void OndelGoodsItem(int position) {
                System.out.println("============OndelGoodsItem:"+position);
                   List<ShoppingBean> list = adapter.getList();
                // Goes backwards so that removing an empty shop group does not shift the indices
                // of groups not yet checked.
                for (int i = list.size() - 1; i >= 0; i--) {
                    if(list.get(i).getListData().size()==0){
                        adapter.removeItem(i);
                    }
                }
            }
            @Override
            public void OnIsSelectGoods(int position, boolean select) {
            }
        });
        /** 合计总金额 */
        tv_shopping_price = BaseFindView(R.id.tv_shopping_price);
        tv_shopping_price.setText("合计 ¥:"+priceAll);
        iv_shopping_selcet = BaseFindView(R.id.iv_shopping_selcet);
        iv_shopping_selcet.setOnClickListener(this);
        ll_shopping_cart_closing = BaseFindView(R.id.ll_shopping_cart_closing);
        ll_shopping_cart_closing.setOnClickListener(this);
        // Stays disabled until updetaGoodsData finds a non-zero total.
        ll_shopping_cart_closing.setEnabled(false);
    }

    @Override
    protected void setOnListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shopping_selcet:
                // Select-all sets the shop-level tag and every goods item's select flag to the
                // same value, then recomputes the total.
                selcetAllGoods = !selcetAllGoods;
                iv_shopping_selcet.setSelected(selcetAllGoods);
                // 遍历改变数据
                List<ShoppingBean> list = adapter.getList();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setTag(selcetAllGoods);
                    List<ShoppingGoodsBean> listData = list.get(i).getListData();
                    for (int j = 0; j < listData.size(); j++) {
                        listData.get(j).setSelect(selcetAllGoods);
                    }
                }
                adapter.notifyDataSetChanged();
                updetaGoodsData();
                break;
            case R.id.ll_shopping_cart_closing:// 结算
                // Builds a new list with one ShoppingBean per shop, holding only that shop's
                // selected goods; shops with nothing selected are left out.
                List<ShoppingBean> intentDataBeans = new ArrayList<>();
                List<ShoppingBean> selectList = adapter.getList();
                boolean selectTag = false;
                for (int i = 0; i <selectList.size() ; i++) {
                    List<ShoppingGoodsBean> listData = selectList.get(i).getListData();
                    List<ShoppingGoodsBean> goodsData = new ArrayList<>();
                    for (int j = 0; j <listData.size() ; j++) {
                        if(listData.get(j).isSelect()){
                            goodsData.add(listData.get(j));
                        }
                    }
                    if(goodsData.size()>0){
                        selectTag = true;
                        String shoppingName = selectList.get(i).getStoreName();
                        intentDataBeans.add(new ShoppingBean(shoppingName,goodsData));
                    }
                }
                if (selectTag) {//选中的
                    Bundle bundle = new Bundle();
                    // The cast works because intentDataBeans is an ArrayList, which is
                    // Serializable.
                    bundle.putSerializable("goods_list", (Serializable) intentDataBeans);
                    tools.startIntentActivity(getActivity(), SubmitOrderActivity.class, bundle);
                } else {// 不选中的
                    // With no goods selected, the message depends on whether the cart has any shop
                    // groups at all.
                    if(adapter.getList().size()==0){
                        tools.showToast(getActivity(),"赶紧去购买些商品吧！");
                    }else {
                        tools.showToast(getActivity(), "请选择要结算的商品！");
                    }
                }
                break;
        }
    }

    /**
     * 编辑状态
     *
     * @param isTag true 编辑，false 保存
     */
    private void setRightTitle(boolean isTag) {
        if(isTag){
            mTitleBarLayout.setRightShow(true,0,"编辑");
        }else {
            mTitleBarLayout.setRightShow(true,0,"保存");
        }
    }


    /**
     * 获取购物车数据
     */

    private void getCartListData() {
        String url = "http://shop.example:8080/app/api/ScShopCar/list.action";
        ((PostRequest) OkHttpUtils.post(url).params("token",token)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                if(adapter!=null){
                    // Clearing before parsing keeps a reload from appending the same groups a
                    // second time.
                    adapter.clear();
                }
                jxJson(s);
                // A fresh list has nothing selected, so the select-all state is reset and the
                // total drops back to zero.
                selcetAllGoods = false;
                iv_shopping_selcet.setSelected(false);
                updetaGoodsData();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
            }
        });
    }

    /**
     * 解析
     * @param json
     */
    private void jxJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String status = obj.optString("status");
            String msg = obj.optString("msg");
            // On a failed status only the server's msg is shown, and the adapter stays empty after
            // the clear above.
            if (tools.isStatus(status)) {
                String data = obj.optString("data");
                // The data field is read as a string and parsed again, and so is its map field; a
                // missing or malformed level ends in the JSONException toast.
                JSONObject objdata = new JSONObject(data);
                String optString = objdata.optString("map");
                JSONObject dataOb = new JSONObject(optString);
                // Each key of the map becomes one group, whose value is an array of goods objects
                // mapped with Gson.
                for (Iterator<String> iterator = dataOb.keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    JSONArray array = dataOb.getJSONArray(key);
                    List<ShoppingGoodsBean> listDatas = new ArrayList<>();
                        for (int i = 0; i <array.length() ; i++) {
                            String htJson = array.getJSONObject(i).toString();
                            ShoppingGoodsBean dataBean = new Gson().fromJson(htJson, ShoppingGoodsBean.class);
                            listDatas.add(dataBean);
                        }
                    adapter.addItem(new ShoppingBean(false,key,listDatas));
                }

            } else {
                tools.showToast(getActivity(), msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tools.showToast(getActivity(), "数据解析失败");
        }
    }

    /**
     * 更新数据。。
     */
    private void updetaGoodsData() {
        // Reset first because the total is rebuilt from scratch over all selected goods each time.
        priceAll =0;
        // 遍历改变数据
        List<ShoppingBean> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            List<ShoppingGoodsBean> listData = list.get(i).getListData();
            for (int j = 0; j < listData.size(); j++) {
                if(listData.get(j).isSelect()){
                    int goodsThisNum = Integer.parseInt(listData.get(j).getProductNum());
                    // The price string is divided by 100; for example productNum "3" and price
                    // "1250" give 3 × 12.5 = 37.5.
                    double goodsThisPrice = Double.parseDouble(listData.get(j).getPrice())/100;
                    double price = goodsThisNum*goodsThisPrice;
                    priceAll+=price;
                }
            }
        }
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so a sum such as 37.499999 shows as 37.5.
        double d = new BigDecimal(priceAll).setScale(2, 4).doubleValue();
        tv_shopping_price.setText("合计 ¥:" +d);
        // A selection whose goods all cost 0 also leaves checkout disabled, since only the rounded
        // total is checked.
        if(d==0){
            ll_shopping_cart_closing.setEnabled(false);
            ll_shopping_cart_closing.setBackgroundColor(Color.parseColor("#969696"));
        }else {
            ll_shopping_cart_closing.setEnabled(true);
            ll_shopping_cart_closing.setBackgroundColor(Color.parseColor("#F13A3A"));
        }
    }

    /**
     * Reacts to the "bro_cart" broadcast through its "updeta" extra: "add" reloads the whole cart
     * from the server, while "addNum" recomputes the total and redraws the list from the data
     * already held, without a request.
     */
    public class StoreShoppingBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
           String stringExtra = intent.getStringExtra("updeta");
            if(TextUtils.equals(stringExtra,"add")){
                getCartListData();
            }
            if(TextUtils.equals(stringExtra,"addNum")){
                updetaGoodsData();
                adapter.notifyDataSetChanged();
            }
        }
    }

}
