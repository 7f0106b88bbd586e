/*
 * Describes one shop entry for an app listing: shop number, name, logo path, total sales, view
 * count, point id, menu id and packet id, each stored and returned as a plain string. No accessor
 * converts or defaults a value, so unset fields read as null. The logo path is returned as stored
 * with no upload prefix added, unlike the logo getter in AppOrderListResponse.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

public class AppNewList implements Serializable {

    private static final long serialVersionUID = 8058195736443371605L;
    // 店铺编号
    private String shopNo;

    // 店铺名称
    private String shopName;
    // 店铺logo地址
    private String logoPath;
    // 总销售量
    private String totalSale;
    // 浏览量
    private String scanNum;
    // 点位id
    private String pointId;


    private String menuId;


    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getTotalSale() {
        return totalSale;
    }

    public void setTotalSale(String totalSale) {
        this.totalSale = totalSale;
    }

    public String getScanNum() {
        return scanNum;
    }

    public void setScanNum(String scanNum) {
        this.scanNum = scanNum;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    /**
     * Declared after its neighbours but handled like every other field here: set and read back
     * unchanged.
     */
    private String packetId;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }


}
