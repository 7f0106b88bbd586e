/*
 * Holds a product category's name and price. The price is stored in whole hundredths, and getPrice
 * returns it as a BigDecimal with two decimals, with null as 0.00.
 */
package com.belriria.yingbao.bean;

import java.math.BigDecimal;

public class ProductCategory extends BaseBean {

    private static final long serialVersionUID = -3290566859850751159L;

    /**
     * 名称
     */
    private String name;

    /**
     * 价格
     */
    private Long price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    
    /**
     * A stored 4550 reads as 45.50.
     */
    public BigDecimal getPrice() {
    	BigDecimal b=new BigDecimal(price == null ? 0 : price);
		return b.divide(new BigDecimal("100"),2,BigDecimal.ROUND_HALF_EVEN);
    }

    public void setPrice(Long price) {
        this.price = price;
    }

	@Override
	public String toString() {
		return "ProductCategory [name=" + name + ", price=" + price + "]";
	}

    
    
}
