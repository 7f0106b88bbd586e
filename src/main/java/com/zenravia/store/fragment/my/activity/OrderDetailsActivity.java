/*
 * Shows one order's details. The order number arrives as an intent extra. initView builds a list
 * with an inflated header (status, shop, buyer contact) and footer (number, date, logistics,
 * total). getOrderDetails then posts the number with the session token and fills those views from
 * the JSON reply. Products go to the adapter as the list body, while the other fields are written
 * straight into the header and footer TextViews kept in fields. A loading dialog covers the
 * request and is dismissed in both the reply and the error callback.
 */
package com.zenravia.store.fragment.my.activity;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.fragment.my.adapter.OrderDetailsAD;
import com.zenravia.store.fragment.my.adapter.OrderDetailsGoodsBean;
import com.zenravia.store.widget.LoadingDialogProgress;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OrderDetailsActivity extends StoreBaseActivity {

    private ListView lv_order_details;
    /**
     * Supplies the product rows; it is created in initData and attached in initView, so initData
     * has to run first.
     */
    private OrderDetailsAD mOrderDetailsAD;
    private String orderNo;

    private LinearLayout ll_include_order_details_zt;
    /**
     * Status label in the header, set from the server's orderState code.
     */
    private TextView orderType;
    //head---------------------
    private TextView storeName;
    private TextView nickName;
    private TextView phone;
    private TextView address;

    //footer-------------
    private TextView orderNum;
    private TextView orderTime;
    private TextView orderWL;
    private TextView priceZE;

    /**
     * Inflated with no parent; the ListView becomes their parent once they are added as header and
     * footer.
     */
    private View viewHead;
    private View viewFot;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initData() {
        // Null when the extra is absent, in which case initView skips the request and the list
        // shows only the empty header and footer.
        orderNo = getIntent().getStringExtra("orderNo");
        mOrderDetailsAD = new OrderDetailsAD(base);

    }

    @Override
    protected void initView() {

        mTitleBarLayout.setTitle("订单详情");
        mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");

        viewHead = View.inflate(base, R.layout.include_order_details_head, null);
        ll_include_order_details_zt = (LinearLayout) viewHead.findViewById(R.id.ll_include_order_details_zt);
        orderType = (TextView) viewHead.findViewById(R.id.tv_include_order_details_zt);

        tools.getStoreType(base);

        storeName = (TextView) viewHead.findViewById(R.id.tv_inclued_order_details_store_name);
        nickName = (TextView) viewHead.findViewById(R.id.tv_inclued_order_details_user_name);
        phone = (TextView) viewHead.findViewById(R.id.tv_inclued_order_details_user_phone);
        address = (TextView) viewHead.findViewById(R.id.tv_inclued_order_details_user_address);

        viewFot = View.inflate(base, R.layout.include_order_details_fot, null);
        orderNum = (TextView) viewFot.findViewById(R.id.tv_inclued_order_details_ordernum);
        orderTime = (TextView) viewFot.findViewById(R.id.tv_inclued_order_details_ordertime);
        orderWL = (TextView) viewFot.findViewById(R.id.tv_inclued_order_details_orderwl);
        priceZE = (TextView) viewFot.findViewById(R.id.tv_inclued_order_details_price);

        lv_order_details = (ListView) BaseFindView(R.id.lv_order_details);
        // Header and footer are added before setAdapter, the order that older ListView versions
        // require for addHeaderView.
        lv_order_details.addHeaderView(viewHead);
        lv_order_details.addFooterView(viewFot);
        lv_order_details.setAdapter(mOrderDetailsAD);

        if (!TextUtils.isEmpty(orderNo)) {
            getOrderDetails();
        }


    }

    @Override
    protected void setOnListener() {

    }


    private void getOrderDetails() {
        // Kept final so both callbacks can dismiss it.
        final LoadingDialogProgress mDialog = tools.showDailog(base);
        String url = "http://store.example:8080/app/api/ScOrder/orderProduct.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("orderNo", orderNo);

        OkHttpUtils.post(url).
                params(params).
                execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                        System.out.println("========获取订单详情:" + body);
                        Gson gson = new Gson();
                        OrderDetailsGoodsBean bean = gson.fromJson(body, OrderDetailsGoodsBean.class);
                        // Only a status accepted by tools.isStatus fills the views; any other
                        // status shows the server's message as a toast instead.
                        if (tools.isStatus(bean.getStatus())) {
                            OrderDetailsGoodsBean.OrderDetailsGoodsData data = bean.getData();
                            storeName.setText(data.getShopName());
                            nickName.setText(data.getMemberName());
                            phone.setText(data.getTelephone());
                            address.setText(data.getAddress());
                            // realPrice is a string in the smallest currency unit: for example,
                            // "1990" parses to 1990.0, and dividing by 100 shows "¥  19.9".
                            priceZE.setText("\u00A5  " + Double.parseDouble(data.getRealPrice()) / 100);
                            orderNum.setText(data.getOrderNo());
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // create_time is epoch milliseconds held as a string; the formatter
                            // renders only the calendar date in the device's default time zone.
                            long lt = Long.parseLong(data.getCreate_time());
                            Date date = new Date(lt);
                            String res = sdf.format(date);
                            orderTime.setText(res);
                            // The logistics line is set to fixed text, not taken from the reply.
                            orderWL.setText("暂无物流信息");
                            // The adapter fills the rows between the header and footer from this
                            // list.
                            mOrderDetailsAD.setList(data.getProductList());

                            // Maps server state codes to header labels; a code not listed here
                            // leaves the label's existing text unchanged.
                            switch (data.getOrderState()){
                                case "nopay":
                                    orderType.setText("待付款");
                                    break;
                                case "completePay":
                                    orderType.setText("待收货");
                                    break;
                                case "complete":
                                    orderType.setText("交易完成");
                                    break;
                                case "confirmReceipt":
                                    orderType.setText("待评价");
                                    break;
                                case "refundComplete": //同意退换
                                    orderType.setText("同意退换");
                                    break;
                                case "refundRefuse": //拒绝退换
                                    orderType.setText("拒绝退换");
                                    break;
                                case "refund":  //申请退换
                                    orderType.setText("审核中");
                                    break;

                            }


                        } else {
                            tools.showToast(base, bean.getMsg());
                        }

                        // Runs after either branch, so the dialog closes on success and on a
                        // server-reported failure alike.
                        mDialog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Network or HTTP failures end here with a generic connection toast.
                        super.onError(isFromCache, call, response, e);
                        tools.showToast(base, "连接异常!");
                        mDialog.dismiss();
                    }
                });

    }
}
