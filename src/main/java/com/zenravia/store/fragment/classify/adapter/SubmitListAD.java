/*
 * Builds the order submission list with one row per shop. Each row shows the shop name, a total
 * item count, a total price rounded to two decimals, a nested SubmitAD with that shop's goods, and
 * a message EditText. Rows are cached by position in viewMap instead of reusing convertView, so
 * each position keeps its own EditText and typed text across scrolling. The index field records
 * the position whose box was last touched, so that box gets focus back after rebinding. One shared
 * watcher is attached only while a box has focus.
 */
package com.zenravia.store.fragment.classify.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.zenravia.store.bean.ShoppingBean;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.widget.CListView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 提交商品的列表AD 包含不同店铺的名字 和不同店铺具备的商品列表
 * 
 */
public class SubmitListAD extends MyAdapter<ShoppingBean> {

	/**
	 * A single watcher instance is created on first focus and shared by every row's EditText.
	 */
	private myWatcher mWatcher;
	// 记录最后触摸的输入框所在的下标
	private int index = -1;
	// 这个map集合记录了输入框是根据那一空而确定的
	private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

	public SubmitListAD(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// The recycled convertView is ignored. Once a position has been inflated, that same row
		// object is returned for it on every later bind.
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			convertView = viewMap.get(position);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ad_submit_order_list, null);
			viewMap.put(position, convertView);
		}

		ShoppingBean item = getItem(position);
		// 店铺名字
		TextView tv_submit_order_list_store_name = ViewHolder.get(convertView,
				R.id.tv_submit_order_list_store_name);
		// Every text field is set on each bind, because a cached row may be rebound after the list
		// data changes.
		tv_submit_order_list_store_name.setText(item.getStoreName());
		CListView clv_submit_order_list = ViewHolder.get(convertView,
				R.id.clv_submit_order_list);
		// 运费的价格
		TextView tv_yunfei_price = ViewHolder.get(convertView,
				R.id.tv_yunfei_price);
		final EditText et_ad_submit_order_list = ViewHolder.get(convertView,
				R.id.et_ad_submit_order_list);

		// item
		List<ShoppingGoodsBean> goodsList = item.getListData();
		// 商品的个数
		TextView tv_submit_order_lisg_godds_num = ViewHolder.get(convertView,
				R.id.tv_submit_order_lisg_godds_num);
		// 商品的总个数 完成
		tv_submit_order_lisg_godds_num.setText(getTotalGoodsNum(goodsList));
		// 商品的总价格
		TextView tv_submit_order_lisg_godds_price = ViewHolder.get(convertView,
				R.id.tv_submit_order_lisg_godds_price);
		// Count and total are recomputed from the shop's goods on every bind, so they match the
		// nested list shown below.
		tv_submit_order_lisg_godds_price.setText(getGoodsPrice(goodsList));

		// 商品的列表
		SubmitAD mSubmitAD = new SubmitAD(mContext);
		// A new inner adapter is made for each bind and given this shop's goods list.
		clv_submit_order_list.setAdapter(mSubmitAD);
		mSubmitAD.setList(item.getListData());

		// 监听输入框 有焦点的 在滑动的 时候这个方法在滑动实松手后获得焦点
		// 先监听输入框的滑动监听 这是用于监听选中的输入框 再选择获得焦点没 这样当列表滑动的时候 实时的更新到选中输入框的值
		et_ad_submit_order_list.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP records the touched position, so a finger that moves off during a
				// scroll still counts once released. Returning false lets the EditText handle the
				// touch as usual and take focus.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					index = position;
				}
				return false;
			}
		});

		// 焦点监听 输入框的
		et_ad_submit_order_list
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText editText = (EditText) v;
						if (mWatcher == null) {
							mWatcher = new myWatcher();
						}
						// The shared watcher is added when a box gains focus and removed when it
						// loses focus, so text changes are only observed on the focused box.
						if (hasFocus) {
							editText.addTextChangedListener(mWatcher);
						} else {
							editText.removeTextChangedListener(mWatcher);
						}
					}
				});
		// Every row first clears focus, and only the row whose position matches the last touched
		// index asks for it again. This keeps focus on the touched box after rebinds.
		et_ad_submit_order_list.clearFocus();
		if (index != -1) {
			if (index == position) {
				et_ad_submit_order_list.requestFocus();
			}
		}
		// Puts the cursor at the end of any text the box already holds.
		et_ad_submit_order_list.setSelection(et_ad_submit_order_list.getText().length());

		return convertView;
	}

	/**
	 * 获取商品的总个数
	 * 
	 * @param goodsList
	 * @return
	 */
	private String getTotalGoodsNum(List<ShoppingGoodsBean> goodsList) {
		// Adds up the parsed quantities: "2" and "3" give "共 5 件商品". An empty list gives 0, and a
		// non-numeric quantity throws.
		int totalGoodsNum = 0;
		for (int j = 0; j < goodsList.size(); j++) {
			int nums = Integer.parseInt(goodsList.get(j).getProductNum());
			totalGoodsNum += nums;
		}
		return "共 " + totalGoodsNum + " 件商品";
	}

	/**
	 * 获取商品总价
	 * 
	 * @param goodsList
	 * @return
	 */
	private String getGoodsPrice(List<ShoppingGoodsBean> goodsList) {
		// Each line adds quantity times price in hundredths. The sum is then rounded half-up to
		// two places, e.g. 3 × "333" = 9.99 after any binary rounding noise. The double result
		// prints "10.5" rather than "10.50".
		double priceAll = 0;
		for (int j = 0; j < goodsList.size(); j++) {
			int nums = Integer.parseInt(goodsList.get(j).getProductNum());
			double goodsThisPrice = Double.parseDouble(goodsList.get(j)
					.getPrice()) / 100;
			double price = nums * goodsThisPrice;
			priceAll += price;
		}
		BigDecimal b = new BigDecimal(priceAll);
		double price1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		return price1 + "";
	}

	/*
	 * 输入框状态的监听控制
	 */
	class myWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 输入的留言内容
			String trim = s.toString();
		}
	}
}
