package com.zenravia.store.fragment.classify.adapter;

/**
 * Lets a list host change the quantity of the goods item at a position.
 */
public interface GoodsNumCallBack {

	/**
	 * 第几个增加数量
	 * 
	 * @param position
	 */
	void OnAddGoodsNum(int position);

	/**
	 * 减去第几个
	 * 
	 * @param position
	 */
	void OnDelGoodsNum(int position);
}
