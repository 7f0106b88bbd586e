/*
 * Describes one package category for a shop: its code, name, an extra note and a selection flag.
 * Only the flag converts on read, reporting null as false; the other accessors return fields as
 * stored.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

public class AppGetPkAllCode implements Serializable {

    private static final long serialVersionUID = -2193189041443386583L;
    // 属性
    // 分类代码
    private String categoryCode;
    // 分类名称
    private String categoryName;

    private Boolean isSelected;

    /**
     * Returned as stored, null included, unlike the note getter in AppAllPacketResponse.
     */
    private String other;

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    //店铺编号
    private String shopNo;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Null becomes false, so callers can test the flag directly without a null check.
     */
    public Boolean getIsSelected() {
        if (isSelected == null) {
            return false;
        }
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

}
