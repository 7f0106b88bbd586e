/*
 * Describes one rental package shown in the app: its number, menu id, comma-joined equipment and
 * scene numbers, shop, name, image, text, price, deposit percent, sales, stock, score and comment
 * count. It also holds the lease time, cart number, day count and quantity used for ordering. The
 * price is stored in hundredths and read either as a two-place decimal or as the raw value, and
 * the image path is read with an upload base address in front. Unlike AppEquipmentInfoResponse,
 * stock and quantity are returned as stored, so they can be null.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppPacketInfoResponse implements Serializable {

    private static final long serialVersionUID = -3996605617090982058L;

    /*
     * 套餐编号、所属店铺编号、套餐名称、套餐图片、套餐描述、价格、分期期数、 已售件数，库存数量，评分、评论数
     */

    // 套餐编号
    private String packetNo;

    private String thisid;
    public String getThisid() {
        return thisid;
    }

    public void setThisid(String thisid) {
        this.thisid = thisid;
    }
    // 活动id
    private Integer menuId;
    // 所包含的 设备编码，多个使用,(逗号) 拼接
    private String equipmentNos;
    // 所包含的配景编码 多个使用 ,(逗号) 拼接
    private String sceneNos;
    // 所属店铺编号
    private String shopNo;
    // 套餐名称
    private String name;
    // 套餐图片
    private String imgpath;
    // 套餐描述
    private String content;
    // 价格
    private Long price;
    // 分期期数 押金比例
    private Integer depositPercent;
    // 已售件数
    private Integer sales;
    // 库存数量
    private Integer stock;
    // 评分
    private Integer score;
    // 评论数
    private Integer commentNum;

    // 以下是OrderNowResponse 中数据 搬过来的

    // 预约时间
    private String leaseTime;
    // 购物车编号 -> 通过添加购物车新增的属性
    private String shopCarNo;
    // 租赁天数
    private Integer dayNum;
    // 租赁数量
    private Integer nums;

    private String discount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
    public String getPacketNo() {
        return packetNo;
    }

    public void setPacketNo(String packetNo) {
        this.packetNo = packetNo;
    }

    /**
     * Returned as the joined string, such as "E1,E2"; splitting on commas is left to the caller,
     * and null means none were set.
     */
    public String getEquipmentNos() {
        return equipmentNos;
    }

    public void setEquipmentNos(String equipmentNos) {
        this.equipmentNos = equipmentNos;
    }

    /**
     * Uses the same comma-joined form as the equipment numbers.
     */
    public String getSceneNos() {
        return sceneNos;
    }

    public void setSceneNos(String sceneNos) {
        this.sceneNos = sceneNos;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null gives an empty string; otherwise the stored relative path follows the fixed upload base
     * address, so /p/1.jpg comes back as that base plus /p/1.jpg.
     */
    public String getImgpath() {
        if (imgpath == null) {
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
     * Null price reads as 0.00; otherwise the hundredths are divided exactly by 100 at scale 2, so
     * 88800 becomes 888.00.
     */
    public BigDecimal getPrice() {
        BigDecimal bPrice = new BigDecimal(price == null ? 0L : price);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    /**
     * Returns the raw hundredths, null included, for callers that compute with the integer amount.
     */
    public Long getPrePrice() {
        return price;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public Integer getDepositPercent() {
        return depositPercent;
    }

    /**
     * Unboxes the deposit percent with null as 0, so int arithmetic on it does not throw;
     * getDepositPercent still returns the boxed value or null.
     */
    public int getIntDepositPercent() {

        if (this.depositPercent == null) {
            return 0;
        }
        return depositPercent;
    }

    public void setDepositPercent(Integer depositPercent) {
        this.depositPercent = depositPercent;
    }

    public Integer getSales() {
        return sales;
    }

    public void setSales(Integer sales) {
        this.sales = sales;
    }

    /**
     * Has no null default here, unlike getStock in AppEquipmentInfoResponse.
     */
    public Integer getStock() {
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

    public String getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        this.leaseTime = leaseTime;
    }

    public String getShopCarNo() {
        return shopCarNo;
    }

    public void setShopCarNo(String shopCarNo) {
        this.shopCarNo = shopCarNo;
    }

    public Integer getDayNum() {
        return dayNum;
    }

    public void setDayNum(Integer dayNum) {
        this.dayNum = dayNum;
    }

    /**
     * The quantity is returned as stored and has no step methods here, so callers adjust it
     * through setNums.
     */
    public Integer getNums() {
        return nums;
    }

    public void setNums(Integer nums) {
        this.nums = nums;
    }


    /**
     * Prints the raw fields, so price appears in hundredths and imgpath without the upload prefix;
     * thisid and discount are left out.
     */
    @Override
    public String toString() {
        return "AppPacketInfoResponse [packetNo=" + packetNo + ", menuId=" + menuId + ", equipmentNos=" + equipmentNos
                + ", sceneNos=" + sceneNos + ", shopNo=" + shopNo + ", name=" + name + ", imgpath=" + imgpath
                + ", content=" + content + ", price=" + price + ", depositPercent=" + depositPercent + ", sales="
                + sales + ", stock=" + stock + ", score=" + score + ", commentNum=" + commentNum + ", leaseTime="
                + leaseTime + ", shopCarNo=" + shopCarNo + ", dayNum=" + dayNum + ", nums=" + nums + "]";
    }


}
