/*
 * Represents one order row in the app's order list, combining order identity, type, category and
 * status enums with amounts, address, member, lease and shop details, the product, and a set of 代付
 * fields. Amounts are stored in hundredths and come out as two-place decimals. The address, member
 * head path and shop logo get read-time defaults or prefixes, while all other accessors return
 * fields as stored. The enum-typed fields use types from the enums package, so each holds one of
 * that type's constants or null.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.bean.enums.OrderCategory;
import com.belriria.yingbao.bean.enums.OrderStatus;
import com.belriria.yingbao.bean.enums.OrderType;
import com.belriria.yingbao.bean.enums.ProductType;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppOrderListResponse implements Serializable {

    /**
     * Declared explicitly, so Java serialization uses this value instead of one computed from the
     * class shape; adding fields leaves it unchanged.
     */
    private static final long serialVersionUID = -1414966326780355778L;

    /**
     * 待付款 pay 待签约 shop 等待发货 freight 等待收货/待安装/(租赁中) express 已完成 accomplish 已到期
     * return 已取消 cancel
     */

    // 列表展示
    // 订单编号
    private String orderNo;
    // 订单类型 1:代付款 2:带收货 3:租赁 4:已完成
    private OrderType orderType;
    // 订单分类
    private OrderCategory orderCategory;
    // 实付租金
    private Long realPrice;
    // 押金
    private Long deposit;

    /**
     * Order status as an OrderStatus constant or null, returned unchanged with no default.
     */
    private OrderStatus orderState;
    // 收货地址
    private String address;
    // 创建时间
    private Long createTime;
    // 会员名称
    private String memberName;
    // 会员头像路径
    private String memberHeadPath;
    // 预约方式
    private LeaseTimeType leaseTimeType;
    // 预约内容
    private String leaseTime;
    // 店铺编号
    private String shopNo;
    // 店铺名称
    private String shopName;
    // 电话
    private String telephone;
    // logo地址
    private String logoPath;

    /* app 套餐新页面 */
    private ProductType productType;

    private String productNo;

    /**
     * The three 代付 fields are plain strings, set and read back without conversion or defaults.
     */
    private String daifustatus;
    private String daifuno;
    private String daifuname;
    public String getDaifustatus() {
        return daifustatus;
    }

    public void setDaifustatus(String daifustatus) {
        this.daifustatus = daifustatus;
    }

    public String getDaifuno() {
        return daifuno;
    }

    public void setDaifuno(String daifuno) {
        this.daifuno = daifuno;
    }

    public String getDaifuname() {
        return daifuname;
    }

    public void setDaifuname(String daifuname) {
        this.daifuname = daifuname;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public OrderCategory getOrderCategory() {
        return orderCategory;
    }

    public void setOrderCategory(OrderCategory orderCategory) {
        this.orderCategory = orderCategory;
    }

    /**
     * Null rent reads as 0.00; otherwise the stored hundredths are divided by 100 at scale 2, so
     * 150000 becomes 1500.00. The division is exact, so the half-even rounding never alters the
     * result.
     */
    public BigDecimal getRealPrice() {
        BigDecimal bPrice = new BigDecimal(realPrice == null ? 0L : realPrice);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public void setRealPrice(Long realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * Uses the same scaling as the rent, so a stored deposit of 30050 comes out as 300.50 and null
     * as 0.00.
     */
    public BigDecimal getDeposit() {
        BigDecimal bPrice = new BigDecimal(deposit == null ? 0L : deposit);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public void setDeposit(Long deposit) {
        this.deposit = deposit;
    }

    public OrderStatus getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderStatus orderState) {
        this.orderState = orderState;
    }

    /**
     * A missing address is shown as the text 未填写 instead of null, so this getter never hands list
     * views a null.
     */
    public String getAddress() {

        if (address == null) {
            return "未填写";
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Null yields an empty string; otherwise the stored relative path is appended to the fixed
     * upload base address. The setter therefore needs a path that is not already absolute, or it
     * would be prefixed twice.
     */
    public String getMemberHeadPath() {
        if (memberHeadPath == null) {
            return "";
        }
        return "http://203.0.113.1/upload" + memberHeadPath;
    }

    public void setMemberHeadPath(String memberHeadPath) {
        this.memberHeadPath = memberHeadPath;
    }

    public LeaseTimeType getLeaseTimeType() {
        return leaseTimeType;
    }

    public void setLeaseTimeType(LeaseTimeType leaseTimeType) {
        this.leaseTimeType = leaseTimeType;
    }

    public String getLeaseTime() {
        return leaseTime;
    }

    public void setLeaseTime(String leaseTime) {
        this.leaseTime = leaseTime;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Follows the same rule as the member head path: an empty string for null, otherwise the
     * upload base address plus the stored path.
     */
    public String getLogoPath() {
        if (logoPath == null) {
            return "";
        }
        return "http://203.0.113.1/upload" + logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    /**
     * Prints the raw fields, so amounts appear in hundredths, the address may be null and paths
     * lack the upload prefix; the 代付 fields are not included.
     */
    @Override
    public String toString() {
        return "AppOrderListResponse [orderNo=" + orderNo + ", orderType=" + orderType + ", orderCategory="
                + orderCategory + ", realPrice=" + realPrice + ", deposit=" + deposit + ", orderState=" + orderState
                + ", address=" + address + ", createTime=" + createTime + ", memberName=" + memberName
                + ", memberHeadPath=" + memberHeadPath + ", leaseTimeType=" + leaseTimeType + ", leaseTime=" + leaseTime
                + ", shopNo=" + shopNo + ", shopName=" + shopName + ", telephone=" + telephone + ", logoPath="
                + logoPath + ", productType=" + productType + ", productNo=" + productNo + "]";
    }


}
