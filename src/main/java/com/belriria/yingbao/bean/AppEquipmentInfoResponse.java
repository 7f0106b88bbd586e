/*
 * Describes one rentable piece of equipment as shown in the app: identifiers, name, image, text,
 * price, deposit percent, rental unit, sales and stock figures, a client-side quantity and a lease
 * time. Most accessors store and return values as given, but a few convert on read. The price is
 * scaled from hundredths to a two-place decimal, and the image path is prefixed with an upload
 * base address. Quantity, stock and deposit percent read null as zero, and the quantity can be
 * stepped up or down by one from whatever it holds.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppEquipmentInfoResponse implements Serializable {

    private static final long serialVersionUID = -3996605617090982058L;

    /* 设备编号(String)、
     *所属店铺编号(String)、
     * 所属套餐编号(integer)、
     * 设备名称(String)、
     * 设备图片（String）、
     * 设备描述（String）、
     * 价格（long int）、
     * 分期 期数(int)、
     * 计量单位(String)、
     * 已售件数(int)、
     * 库存数量(int)、
     * 评分（int）、
     * 评论数(int)
     */


    // 设备编号
    private String equipmentNo;
    // 所属店铺编号
    private String shopNo;
    // 所属套餐编号
    private Integer menuId;
    // 设备名称
    private String name;
    // 设备图片
    private String imgpath;
    // 设备描述
    private String content;
    // 价格
    private Long price;
    // 分期 期数 押金比例
    private Integer depositPercent;
    /* 计量单位 -> 租赁期限 例：1周 */
    private String unit;
    // 已售件数 -> days
    private Integer sales;
    // 库存数量
    private Integer stock;
    // 评分
    private Integer score;
    // 评论数
    private Integer commentNum;

    // 同步前台数量，参数值，前台使用
    private Integer nums;

    // 预约时间
    private String leaseTime;

    private String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    private String discountstatus;

    public String getDiscountstatus() {
        return discountstatus;
    }

    public void setDiscountstatus(String discountstatus) {
        this.discountstatus = discountstatus;
    }

    public String getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        this.leaseTime = leaseTime;
    }

    // 加
    public void jiaNums() {
        // Reads through getNums so a null count starts from 0: null becomes 1, and 4 becomes 5.
        this.nums = this.getNums() + 1;
    }

    // 减
    public void jianNums() {
        // Uses the same null-as-zero start with no lower bound, so the count can go negative: null
        // becomes -1, and 0 also becomes -1.
        this.nums = this.getNums() - 1;
    }

    /**
     * Callers and both step methods see null as 0, and setNums(null) puts the count back into that
     * state.
     */
    public Integer getNums() {
        if (this.nums == null) {
            return 0;
        }
        return nums;
    }

    public void setNums(Integer nums) {
        this.nums = nums;
    }

    public String getEquipmentNo() {
        return equipmentNo;
    }

    public void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A stored relative path such as /a.png comes back appended to the fixed upload base address;
     * null gives an empty string rather than the bare base.
     */
    public String getImgpath() {
        if (this.imgpath == null) {
            return "";
        }
        return "http://203.0.113.1/upload" + imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The price is stored as a whole number of hundredths, and dividing by 100 at scale 2 is
     * always exact. For example, 12345 becomes 123.45 and null becomes 0.00, so the half-even
     * rounding never changes a digit.
     */
    public BigDecimal getPrice() {
        BigDecimal bPrice = new BigDecimal(price == null ? 0L : price);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    /**
     * Returns the raw stored value, unscaled and possibly null, for callers that need the integer
     * amount rather than the display decimal.
     */
    public Long getPrePrice() {
        return this.price;
    }

    public Integer getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(Integer depositPercent) {
        this.depositPercent = depositPercent;
    }

    /**
     * Returns the deposit percent unboxed, with null read as 0, so int arithmetic on it cannot
     * throw on a missing value.
     */
    public int getIntDepositPercent() {

        if (this.depositPercent == null) {
            return 0;
        }
        return this.depositPercent;
    }

    public Integer getSales() {
        return sales;
    }

    public void setSales(Integer sales) {
        this.sales = sales;
    }

    /**
     * Null stock is reported as 0, unlike sales, score and comment count, which are returned as
     * stored.
     */
    public Integer getStock() {
        if (stock == null) {
            return 0;
        }
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }


    /**
     * Prints the raw fields, so price appears in hundredths and imgpath appears without the upload
     * prefix, unlike what the getters return.
     */
    @Override
    public String toString() {
        return "AppEquipmentInfoResponse [equipmentNo=" + equipmentNo + ", shopNo=" + shopNo + ", menuId=" + menuId
                + ", name=" + name + ", imgpath=" + imgpath + ", content=" + content + ", price=" + price
                + ", depositPercent=" + depositPercent + ", unit=" + unit + ", sales=" + sales + ", stock=" + stock
                + ", score=" + score + ", commentNum=" + commentNum + ", nums=" + nums + ", leaseTime=" + leaseTime
                + "]";
    }


}
