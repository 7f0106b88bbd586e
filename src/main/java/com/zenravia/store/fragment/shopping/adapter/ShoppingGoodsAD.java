/*
 * Renders one store's cart goods, each with image, name, colour and spec, line total and count.
 * Each row also has a select toggle and either a delete button or plus/minus count controls,
 * chosen by the item's delete flag. Tapping the image opens the goods details screen by equipment
 * number. Select and delete taps go to the ShoppingGoodsCallBack set by
 * setOnShoppingGoodsCallBack. Count changes go to the server through updetaGoodsNum, which updates
 * the bean and this row's labels only after a success reply. Each change sends the cart broadcast
 * through GlobalTools.
 */
package com.zenravia.store.fragment.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.widget.LoadingDialogProgress;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 购物车 商品列表 适配器对象 第二层
 */
public class ShoppingGoodsAD extends MyAdapter<ShoppingGoodsBean> {

	/**
	 * Receives delete and selection events carrying the goods position in this list; calls are
	 * skipped while it is null.
	 */
	private ShoppingGoodsCallBack onShoppingGoodsCallBack;
	public ShoppingGoodsAD(Context mContext) {
		super(mContext);
	}
	public void setOnShoppingGoodsCallBack(ShoppingGoodsCallBack onShoppingGoodsCallBack) {
		this.onShoppingGoodsCallBack = onShoppingGoodsCallBack;
	}
	/**
	 * Unit price of the row being bound; it is overwritten on every getView and read right after.
	 */
	private double goodsThisPrice = 0;
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(mContext, R.layout.ad_submit_order, null);
		}
		ImageView iv_ad_submit_order_avatar = (ImageView) ViewHolder.get(
				view, R.id.iv_ad_submit_order_avatar);// 商品头像
		TextView tv_ad_submit_order_name =(TextView) ViewHolder.get(
				view, R.id.tv_ad_submit_order_name);// 名字
		final TextView tv_ad_submit_order_standar = (TextView) ViewHolder.get(view,
				R.id.tv_ad_submit_order_standar);// 规格
		final TextView tv_ad_submit_order_price = (TextView) ViewHolder.get(view,
				R.id.tv_ad_submit_order_price);// 价格
		final TextView tv_ad_submit_order_goods_num = (TextView) ViewHolder.get(view,
				R.id.tv_ad_submit_order_goods_num);// 商品数量
		final TextView tv_submit_standar_goods_new_num = (TextView) ViewHolder.get(view,
				R.id.tv_submit_standar_goods_new_num);// 商品数量
		final ImageView iv_ad_all_select_goods = (ImageView) ViewHolder.get(view,
				R.id.iv_ad_all_select_goods);//商品选择
		final ImageView iv_ad_del_goods_item = (ImageView) ViewHolder.get(view,
				R.id.iv_ad_del_goods_item);//删除商品
		final LinearLayout ll_ad_select_goods_num = (LinearLayout) ViewHolder.get(view,
				R.id.ll_ad_select_goods_num);//包含商品数量的布局
		ImageView iv_submit_order_standar_j = (ImageView) ViewHolder.get(view,
				R.id.iv_submit_order_standar_j);//减号
		ImageView iv_submit_order_standar_d = (ImageView) ViewHolder.get(view,
				R.id.iv_submit_order_standar_d);//加号
		
		final ShoppingGoodsBean item = getItem(position);
		iv_ad_submit_order_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
				intent.putExtra("id", item.getEquipmentNo());
				mContext.startActivity(intent);
			}
		});
		
		// In delete mode the count controls are hidden and the delete button reports this
		// position; otherwise the button is hidden and the count controls are shown.
		if(item.isDel()){//删除状态
			iv_ad_del_goods_item.setVisibility(View.VISIBLE);
			ll_ad_select_goods_num.setVisibility(View.GONE);
			
			iv_ad_del_goods_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (onShoppingGoodsCallBack!=null) {
						onShoppingGoodsCallBack.OndelGoodsItem(position);
					}
				}
			});
		}else{//结算状态
			iv_ad_del_goods_item.setVisibility(View.GONE);
			ll_ad_select_goods_num.setVisibility(View.VISIBLE);
		}
		// The select toggle is visible in both modes.
		iv_ad_all_select_goods.setVisibility(View.VISIBLE);
		
		iv_ad_all_select_goods.setSelected(item.isSelect());
		iv_ad_all_select_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The bean's flag is flipped before the broadcast and the callback, so both see
				// the new value.
				item.setSelect(!item.isSelect());
				iv_ad_all_select_goods.setSelected(item.isSelect());
				GlobalTools.getInstance().sendBroadcastShopping(mContext);
				if (onShoppingGoodsCallBack!=null) {
					onShoppingGoodsCallBack.OnIsSelectGoods(position,item.isSelect());
				}
			}
		});
		
		// 图片
		Glide.with(mContext).load(item.getMainimagePath())
				.error(R.drawable.ic_launcher)
				.into(iv_ad_submit_order_avatar);
		// 商品名称
		tv_ad_submit_order_name.setText(item.getName());
		// 商品规格
		tv_ad_submit_order_standar.setText("颜色:" + item.getColour()
				+ " ; 规格:" + item.getSpecifications());
		// 商品价格
		
		int goodsThisNum = Integer.parseInt(item.getProductNum());
		// The price field is divided by 100, multiplied by the count and rounded to two places
		// with BigDecimal rounding mode 4 (ROUND_HALF_UP); e.g. price "1999" and count "3" give
		// 19.99 × 3, shown as "¥ 59.97".
		goodsThisPrice = Double.parseDouble(item.getPrice())/100.0;
		tv_ad_submit_order_price.setText("¥ " + new BigDecimal(goodsThisNum * goodsThisPrice).setScale(2, 4).doubleValue());
		
		// 商品数量
		tv_ad_submit_order_goods_num.setText("x" + item.getProductNum());
		//显示商品数量
		tv_submit_standar_goods_new_num.setText(item.getProductNum() + "");
		
		// 加号
		iv_submit_order_standar_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 当前商品数量
				int parseInt = Integer.parseInt(item.getProductNum());
				int stock = Integer.parseInt(item.getStock());// 库存
				// Only an exact match with stock stops the increase; e.g. count 5 with stock 5
				// shows "库存不足!" and sends nothing.
				if (parseInt == stock) {
					GlobalTools.getInstance().showToast(mContext, "库存不足!");
				} else {
					// The incremented count is only sent to the server; the bean keeps the old
					// count until the reply succeeds.
					updetaGoodsNum(item.getShopCarNo(),
							item.getEquipmentNo(), ++parseInt,
							tv_ad_submit_order_price,
							tv_ad_submit_order_goods_num,
							tv_submit_standar_goods_new_num,
							getItem(position));
				}
			}
		});
		// 减号
		iv_submit_order_standar_j.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int parseInt = Integer.parseInt(item.getProductNum());
				// Decreasing stops at 1, so this button never takes the count below one.
				if (parseInt>1) {
					updetaGoodsNum(item.getShopCarNo(),
							item.getEquipmentNo(), --parseInt,
							tv_ad_submit_order_price,
							tv_ad_submit_order_goods_num,
							tv_submit_standar_goods_new_num,
							getItem(position));
				}
			}
		});
		return view;

	}
	
	/**
	 * 修改购物车 商品数量
	 * @param shopCarNo 	购物车No
	 * @param productsNo 	商品NO
	 * @param productsNum	数量
	 * @param price			价格
	 * @param goodsNum
	 * @param newGoodsNum
	 * @param itembeBean 
	 */
	private void updetaGoodsNum(String shopCarNo, String productsNo,
			final int productsNum,final TextView price,final TextView goodsNum,
			final TextView newGoodsNum,final ShoppingGoodsBean itembeBean) {
		// Sends the token, cart number, goods number and new count as post parameters, and
		// dismisses the loading dialog on both response and error.
		final GlobalTools tools = GlobalTools.getInstance();
		String token = tools.getUserInfoPB(mContext).getToken();
		final LoadingDialogProgress showDailog = tools.showDailog(mContext);
		
		HttpParams params =new HttpParams();
		params.put("token", token);
		params.put("shopCarNo", shopCarNo);
		params.put("productsNo", productsNo);
		params.put("productsNum", productsNum+"");
		//修改购物车商品数量
		String url = "http://mall.example:8080/app/api/ScshopCar/update.action";
		OkHttpUtils.post(url)
		.params(params)
		.execute(new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
				showDailog.dismiss();
				System.out.println("=============修改购物车商品数量！"+result);
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.optString("status");
					String msg = obj.optString("msg");
					if (tools.isStatus(status)) {
						// 按本商品的单价计算
						price.setText("¥ " + new BigDecimal(productsNum * (Double.parseDouble(itembeBean.getPrice())/100.0)).setScale(2, 4).doubleValue());
						// The new count is stored only now, so the next plus or minus tap starts
						// from the value the server accepted.
						itembeBean.setProductNum(productsNum+"");
						goodsNum.setText("x" + productsNum);
						newGoodsNum.setText(productsNum+"");
						tools.sendBroadcastShopping(mContext);
					} else {
						// A failed status shows the server's msg and leaves the bean and labels
						// unchanged.
						tools.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is only printed; no toast is shown and the
					// labels stay as they were.
					e.printStackTrace();
				}
			}
			@Override
			public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(isFromCache, call, response, e);
				tools.showToast(mContext, "连接服务器异常!");
				showDailog.dismiss();
			}
		});
	}
	

}
