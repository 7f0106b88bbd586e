/*
 * Describes one package entry for the app with its number, name, image fields, price, shop, lease
 * time, rental day count, discount, deposit percent, sales, stock, discount status, an id, a
 * shopping-cart number and a score. Unlike AppPacketInfoResponse, most counts here are strings.
 * The price is a primitive long in hundredths, so an unset price is 0 and getPrice returns 0.00.
 * Discount status reads null as "0".
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppPacKet implements Serializable {

    private static final long serialVersionUID = -6637618525213097018L;

    private String packetNo; // 套餐编号
    private String packetName; // 套餐名称
    private String imagePath; // 图片地址

    private String img;
    private long price; // 价格

    private String shopNo; // 店铺

    // 以下是OrderNowResponse 中数据 搬过来的

    // 预约时间
    private String leaseTime;
    // 租赁天数
    private int dayNum;
    private String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
    /**
     * dayNum is a primitive int, so an unset value reads as 0, not null.
     */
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

    public String getPacketNo() {
        return packetNo;
    }

    public void setPacketNo(String packetNo) {
        this.packetNo = packetNo;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    /**
     * Scales the stored hundredths to two places, so 4999 gives 49.99; a price never set keeps the
     * long default of 0 and gives 0.00.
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

    /**
     * Deposit percent, sales and stock are strings here and are returned as stored, with no
     * null-to-zero handling, unlike the Integer versions in AppEquipmentInfoResponse.
     */
    private String depositPercent;

    private String sales;
    private String stock;
    private String discountstatus;



    public String getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(String depositPercent) {
        this.depositPercent = depositPercent;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * An unset discount status reads as the string "0", so callers comparing it never receive
     * null.
     */
    public String getDiscountstatus() {
        if (discountstatus == null) {
            return "0";
        }
        return discountstatus;
    }

    public void setDiscountstatus(String discountstatus) {
        this.discountstatus = discountstatus;
    }

    private String thisid;
    public String getThisid() {
        return thisid;
    }

    public void setThisid(String thisid) {
        this.thisid = thisid;
    }


    private String shopCarNo;
    public String getShopCarNo() {
        return shopCarNo;
    }

    public void setShopCarNo(String shopCarNo) {
        this.shopCarNo = shopCarNo;
    }

    /**
     * The score is read back only as a string: getScore returns what setScore(String) stored, or
     * null if it was never set.
     */
    private String score;
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String preImgpath) {
    }

    public void setScore(Integer score) {
    }
}
