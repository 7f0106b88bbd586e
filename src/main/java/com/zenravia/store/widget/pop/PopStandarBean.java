/*
 * Holds a price and a name as strings together with the list of spec groups, all set only through
 * the constructor.
 */
package com.zenravia.store.widget.pop;

import com.zenravia.store.widget.pop.adapter.StandardBean;

import java.util.List;

/**
 * 规格弹窗的数据：价格、商品名和各组规格。
 */
public class PopStandarBean {
    private String price;
    private String name;
    private List<StandardBean> listData;

    public PopStandarBean(String price, String name, List<StandardBean> listData) {
        this.price = price;
        this.name = name;
        this.listData = listData;
    }
}
