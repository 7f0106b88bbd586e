/*
 * Shows the cart grouped by store: each row holds a store name, a store-wide select toggle and a
 * nested ShoppingGoodsAD listing that store's goods. Toggling the store copies its state onto
 * every goods item and refreshes the nested list. The nested adapter asks for deletes, which are
 * confirmed in a dialog and sent to the server by delCartGodds. On success the item is removed
 * from the nested adapter and reported to the ShoppingGoodsCallBack set through setOnCallBack, and
 * goods selection changes are forwarded to it unchanged.
 */
package com.zenravia.store.fragment.shopping.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnItemClickListener;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.zenravia.store.bean.ShoppingBean;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.widget.CListView;
import com.zenravia.store.widget.LoadingDialogProgress;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车 商品列表 适配器对象 第一层
 */
public class ShoppingCartAD extends MyAdapter<ShoppingBean> {
	/**
	 * Outer receiver for deletions and selection changes; each call is skipped while it is null.
	 */
	private ShoppingGoodsCallBack onCallBack;
	public void setOnCallBack(ShoppingGoodsCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}
	public ShoppingCartAD(Context mContext) {
		super(mContext);
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view == null){
			view = View.inflate(mContext, R.layout.ad_shopping_cart, null);
		}
		final ShoppingBean item = getItem(position);
		final ImageView iv_ad_slsect_goods = (ImageView) ViewHolder.get(view, R.id.iv_ad_slsect_goods);
		TextView tv_ad_order_list_store_name = (TextView) ViewHolder.get(view, R.id.tv_ad_order_list_store_name);
		CListView clv_ad_shopping_order_list = (CListView) ViewHolder.get(view, R.id.clv_ad_shopping_order_list);
		tv_ad_order_list_store_name.setText(item.getStoreName());
		iv_ad_slsect_goods.setSelected(item.isTag());
		// A fresh nested adapter is built on every getView, so the goods list always shows the
		// current ShoppingBean's data.
		final ShoppingGoodsAD adapter = new ShoppingGoodsAD(mContext);
		clv_ad_shopping_order_list.setAdapter(adapter);
		adapter.setList(item.getListData());
		
		iv_ad_slsect_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Flips the store flag and writes the same value into every goods item, e.g.
				// selecting a store with three goods marks all three selected.
				item.setTag(!item.isTag());
				iv_ad_slsect_goods.setSelected(item.isTag());
				List<ShoppingGoodsBean> listData = item.getListData();
				for (int j = 0; j < listData.size(); j++) {
					ShoppingGoodsBean itembeBean = listData.get(j);
					itembeBean.setSelect(item.isTag());
				}
				adapter.notifyDataSetChanged();
				GlobalTools.getInstance().sendBroadcastShopping(mContext);
			}
		});
		adapter.setOnShoppingGoodsCallBack(new ShoppingGoodsCallBack() {
			
			@Override
			public void OndelGoodsItem(final int location) {
				GlobalTools.getInstance().showDialog(0, "提示", "确认删除？", null, new String[]{"取消","确定"}, mContext, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						// Here position is the index of the pressed button in {"取消","确定"}, so 1
						// means the user confirmed; it hides the row position of the outer method.
						if (position == 1) {
							ShoppingGoodsBean shoppingGoodsBean = item.getListData().get(location);
							//删除购物车
							String shopCarNo = shoppingGoodsBean.getShopCarNo();
							// The goods index within this store's list is passed on, so that item
							// can be removed once the server agrees.
							delCartGodds(shopCarNo,location,adapter);
						}
					}
				}).show();
				
			}
			
			@Override
			public void OnIsSelectGoods(int position,boolean isSelect) {
				if (onCallBack!=null) {
					// Forwards the goods index within this store's list, not the store row
					// position.
					onCallBack.OnIsSelectGoods(position,isSelect);
				}
			}
		});
		return view;
	}
	
	
	/**
	 * Posts the token and cart number, and dismisses the loading dialog on both the response and
	 * the error path. On a success status the item leaves the nested adapter, the outer receiver
	 * gets the same goods index and the cart broadcast is sent. Otherwise the server's msg is
	 * shown.
	 */
	private void delCartGodds(String shopCarNo, final int position, final ShoppingGoodsAD adapter) {
		final GlobalTools tools = GlobalTools.getInstance();
		String token = tools.getUserInfoPB(mContext).getToken();
		final LoadingDialogProgress showDailog = tools.showDailog(mContext);
		
		//删除购物车
		String url = "http://mall.example:8080/app/api/ScshopCar/delete.action";
		OkHttpUtils.post(url).params("token", token)
		.params("shopCarNo", shopCarNo)
		.execute(new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
				showDailog.dismiss();
				try {
					JSONObject obj = new JSONObject(result);
					String status = obj.optString("status");
					String msg = obj.optString("msg");
					if (tools.isStatus(status)) {
						tools.showToast(mContext, "删除成功!");
						adapter.removeItem(position);
						if (onCallBack!=null) {
							onCallBack.OndelGoodsItem(position);
						}
						tools.sendBroadcastShopping(mContext);
					} else {
						tools.showToast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not valid JSON is shown to the user as a server connection
					// error.
					tools.showToast(mContext, "连接服务器异常!");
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
