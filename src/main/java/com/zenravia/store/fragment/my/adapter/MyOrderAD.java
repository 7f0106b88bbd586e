/*
 * Builds each row of an order list: store name, a status label, the goods, the item count, the
 * paid total and up to two action buttons. A one-product order shows a single image and name,
 * while any other count fills a nested grid with a fresh OrderGoodsAD holding up to five
 * thumbnails. The order state string picks the status text and which buttons appear. Every tap is
 * sent to one OnOrderBtnCallBack with the position, state, send type or order number, and the
 * receiver decides what happens.
 */
package com.zenravia.store.fragment.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.widget.CGridView;

import java.util.List;

public class MyOrderAD extends MyAdapter<OrderGoodsItem> {
    public MyOrderAD(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.ad_my_order, null);
        }
        final OrderGoodsItem item = getItem(position);
        LinearLayout ll_order_all_item = ViewHolder.get(view, R.id.ll_order_all_item);
        LinearLayout ll_order_lianximaijia = ViewHolder.get(view, R.id.ll_order_lianximaijia);

        TextView tv_all_order_store_name = ViewHolder.get(view, R.id.tv_all_order_store_name);
        TextView tv_all_order_store_type = ViewHolder.get(view, R.id.tv_all_order_store_type);
        LinearLayout ll_all_order_one_goods_item = ViewHolder.get(view, R.id.ll_all_order_one_goods_item);

        ImageView iv_all_order_one_goods_item = ViewHolder.get(view, R.id.iv_all_order_one_goods_item);
        TextView goodsName = ViewHolder.get(view, R.id.tv_all_order_one_goods_item_name);
        TextView goodsSpec = ViewHolder.get(view, R.id.tv_all_order_one_goods_item_guige);

        LinearLayout ll_all_order_two_goods_item = ViewHolder.get(view, R.id.ll_all_order_two_goods_item);
        ImageView iv_all_order_two_goods_zw = ViewHolder.get(view, R.id.iv_all_order_two_goods_zw);
        CGridView gv_goods = ViewHolder.get(view, R.id.gv_all_order_two_goods_item);
        TextView goodsNum = ViewHolder.get(view, R.id.iv_all_order_goods_num);
        TextView goodsPrice = ViewHolder.get(view, R.id.iv_all_order_goods_price);

        RelativeLayout ll_all_order_db_btn = ViewHolder.get(view, R.id.ll_all_order_db_btn);
        TextView tv_btn_order_1 = ViewHolder.get(view, R.id.tv_btn_order_1);
        TextView tv_btn_order_2 = ViewHolder.get(view, R.id.tv_btn_order_2);
        tv_all_order_store_name.setText(item.getShopName());
        List<OrderGoodsItem.OrderGoodsList> goodsList = item.getProduct();
        // Shows the number of product entries, for example "共3件商品" for three entries.
        goodsNum.setText("共" + goodsList.size() + "件商品");
        String realPrice = item.getRealPrice();
        // An empty or null total is shown unparsed after the currency sign. Otherwise it is
        // divided by 100, so "1999" shows as "¥ 19.99" and "100" as "¥ 1.0".
        if (TextUtils.isEmpty(realPrice)) {
            goodsPrice.setText("¥ " + realPrice);
        } else {
            double goodsThisPrice = Double.parseDouble(realPrice) / 100;
            goodsPrice.setText("¥ " + goodsThisPrice);
        }
        // Only exactly one product uses the single-item layout. Zero, or two or more, go to the
        // grid branch, so an empty product list shows an empty grid.
        if (goodsList.size() == 1) {
            OrderGoodsItem.OrderGoodsList orderGoodsBean = goodsList.get(0);
            ll_all_order_one_goods_item.setVisibility(View.VISIBLE);
            ll_all_order_two_goods_item.setVisibility(View.GONE);
            Glide.with(mContext).load(orderGoodsBean.getProductImg()).error(R.drawable.pic_accupy_brand).into(iv_all_order_one_goods_item);
            goodsName.setText(orderGoodsBean.getProductName());
        } else {
            ll_all_order_two_goods_item.setVisibility(View.VISIBLE);
            ll_all_order_one_goods_item.setVisibility(View.GONE);
            // A new adapter is created on each bind, so the grid never keeps products from the
            // order this reused row showed before.
            OrderGoodsAD mOrderGoodsAD = new OrderGoodsAD(mContext);
            gv_goods.setAdapter(mOrderGoodsAD);
            // The extra marker appears from five products on, which is the point at which the grid
            // is full.
            if (goodsList.size() >= 5) {
                iv_all_order_two_goods_zw.setVisibility(View.VISIBLE);
            } else {
                iv_all_order_two_goods_zw.setVisibility(View.GONE);
            }
            // 最多显示前5件商品
            for (int j = 0; j < goodsList.size(); j++) {
                // Indices above 4 are skipped, so an order with 7 products adds only indices 0 to
                // 4.
                if (j > 4) {
                    continue;
                }
                mOrderGoodsAD.addItem(goodsList.get(j));
            }
        }
        String orderState = item.getOrderState();
        // Each case sets the status label and the button row together. The right button is never
        // hidden here; only its text changes. A state outside these cases changes nothing, so the
        // row keeps whatever the reused view last showed.
        switch (orderState) {
            case "nopay":   //待付款
                ll_all_order_db_btn.setVisibility(View.VISIBLE);
                tv_all_order_store_type.setText("待付款");
                tv_btn_order_1.setVisibility(View.VISIBLE);
                tv_btn_order_1.setText("付款");
                tv_btn_order_2.setText("取消订单");
                break;
            case "completePay":     //待收货
                ll_all_order_db_btn.setVisibility(View.VISIBLE);
                tv_all_order_store_type.setText("待收货");
                tv_btn_order_1.setVisibility(View.VISIBLE);
                tv_btn_order_1.setText("申请退换");
                tv_btn_order_2.setText("确认收货");
                break;
            case "confirmReceipt":  // 待评价
                ll_all_order_db_btn.setVisibility(View.VISIBLE);
                tv_all_order_store_type.setText("待评价");
                tv_btn_order_1.setVisibility(View.GONE);
                tv_btn_order_2.setText("评价");
                break;
            case "refundRefuse": //拒绝退换
                ll_all_order_db_btn.setVisibility(View.VISIBLE);
                tv_all_order_store_type.setText("拒绝退换");
                tv_btn_order_1.setVisibility(View.VISIBLE);
                tv_btn_order_1.setText("查看原因");
                tv_btn_order_2.setText("再次申请");
                break;
            // While an order is under review the whole button row is hidden, so neither button can
            // be tapped.
            case "refund":      //审核中
                tv_all_order_store_type.setText("审核中");
                ll_all_order_db_btn.setVisibility(View.GONE);
                break;
            case "refundComplete":   // 同意退换
                ll_all_order_db_btn.setVisibility(View.VISIBLE);
                tv_all_order_store_type.setText("同意退换");
                tv_btn_order_1.setVisibility(View.GONE);
                tv_btn_order_2.setText("联系卖家");
                break;
            case "complete":    //交易完成
                ll_all_order_db_btn.setVisibility(View.VISIBLE);
                tv_all_order_store_type.setText("交易完成");
                tv_btn_order_1.setVisibility(View.GONE);
                tv_btn_order_2.setText("删除订单");
                break;
            default:
                break;
        }
        // The state is read from the item at tap time and passed with the position. This lets the
        // receiver choose the action for that state, for example paying in "nopay" or a return
        // request in "completePay".
        tv_btn_order_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onOrderBtnCallBack) {
                    onOrderBtnCallBack.OnBtnLefe(position, item.getOrderState());
                }
            }
        });
        tv_btn_order_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onOrderBtnCallBack) {
                    onOrderBtnCallBack.OnBtnRight(position, item.getOrderState());
                }
            }
        });
        // A tap anywhere on the row passes the send type and the order number rather than the
        // position.
        ll_order_all_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onOrderBtnCallBack) {
                    onOrderBtnCallBack.OnThisItem(item.getSendType(), item.getOrderNo());
                }
            }
        });
        // The contact area passes the position and the send type.
        ll_order_lianximaijia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onOrderBtnCallBack) {
                    onOrderBtnCallBack.OnContactSeller(position,item.getSendType());
                }
            }
        });
        return view;
    }

    /**
     * 按钮回调
     */
    public interface OnOrderBtnCallBack {
        void OnBtnLefe(int position, String orderState);   //左按钮

        void OnBtnRight(int position, String orderState); //右按钮

        void OnThisItem(String sendType, String orderNo); //跳转到当前界面

        void OnContactSeller(int position, String sendType);    //联系卖家
    }

    /**
     * Stays null until set, and all four tap handlers do nothing while it is null.
     */
    private OnOrderBtnCallBack onOrderBtnCallBack;

    public void setOnOrderBtnCallBack(OnOrderBtnCallBack onOrderBtnCallBack) {
        this.onOrderBtnCallBack = onOrderBtnCallBack;
    }
}
