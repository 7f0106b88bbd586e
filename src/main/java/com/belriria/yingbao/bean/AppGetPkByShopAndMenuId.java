/*
 * Carries one package listing for a shop and menu: package number, image, name, price, shop,
 * rental day count, lease time, discount status and menu id. The price is held as a primitive long
 * in hundredths, so it defaults to 0 rather than null, and getPrice turns it into a two-place
 * decimal. The day count is likewise a primitive int that defaults to 0. All other accessors pass
 * values through unchanged.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppGetPkByShopAndMenuId implements Serializable {

    private static final long serialVersionUID = 7676521538652742047L;

    // 封装数据
    // 套餐编号
    private String pkNo;
    // 图片
    private String img;
    // 套餐名称
    private String name;
    // 价格
    private long price;
    //店铺编号
    private String shopNo;
    //租赁天数
    private int dayNum;

    // 预约时间
    private String leaseTime;

    private String discountstatus;
    /**
     * Held as a string here, whereas the equipment and package responses use an Integer menu id.
     */
    private String menuId;

    public String getMenuId() {
        return menuId;
    }
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public String getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        this.leaseTime = leaseTime;
    }

    public String getPkNo() {
        return pkNo;
    }

    public void setPkNo(String pkNo) {
        this.pkNo = pkNo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Divides exactly by 100 at scale 2, so 2599 gives 25.99 and an unset price gives 0.00.
     */
    public BigDecimal getPrice() {
        if (price == 0) {
            price = 0;
        }
        BigDecimal bPrice = new BigDecimal(price);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getDiscountstatus() {
        return discountstatus;
    }

    public void setDiscountstatus(String discountstatus) {
        this.discountstatus = discountstatus;
    }
}
