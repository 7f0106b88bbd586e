/*
 * Product popup events: add to cart, buy now (quantity text), and close.
 */
package com.zenravia.store.widget.pop;

public interface StandarCallBack{
	void OnPopAddCart(String number);
	
	void OnPopShopNowCallBack(String number);
	
	void OnPopDismm();
}
