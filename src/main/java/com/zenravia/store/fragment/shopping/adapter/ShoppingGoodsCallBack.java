/*
 * Lets a goods list report deletions and selection changes upward by position.
 */
package com.zenravia.store.fragment.shopping.adapter;

public interface ShoppingGoodsCallBack {
	//商品删除
	public void OndelGoodsItem(int position);
	//商品选中 or 未选中
	public void OnIsSelectGoods(int position,boolean isSelect);
}
