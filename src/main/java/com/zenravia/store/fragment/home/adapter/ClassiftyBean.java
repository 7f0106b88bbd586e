/*
 * Response bean for one shop's goods categories; its item type adds nothing to the category-page
 * category, giving SaixuanAdapter its own element type.
 */
package com.zenravia.store.fragment.home.adapter;

import com.zenravia.store.bean.ClassiftyGoodsName;
import com.zenravia.store.bean.JsonBean;
import java.util.List;

/**
 * 店铺的商品分类：data 为分类
 */
public class ClassiftyBean extends JsonBean {

	private List<ClassiftyData> data;

	public List<ClassiftyData> getData() {
		return data;
	}

	/**
	 * 一个分类，字段同分类页的分类。
	 */
	public static class ClassiftyData extends ClassiftyGoodsName.ClassiftyGoodsData {
	}
}
