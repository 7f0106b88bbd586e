/*
 * Returns the result of creating a payment: a trade number plus the deposit and total fee, both
 * held in hundredths as the field comments state. The two amount getters turn those into two-place
 * decimals and read null as 0.00, while toString prints the raw hundredths.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppOrderPayResponse implements Serializable {

    private static final long serialVersionUID = 1186054218889099203L;

    // 属性
    // 瑞银单号
    private String tradeNo;
    // 押金 单位 - 分
    private Long deposit;
    // 支付金额 单位 - 分
    private Long totalFee;


    /**
     * Divides exactly by 100 at scale 2, so a totalFee of 9900 is returned as 99.00.
     */
    public BigDecimal getTotalFee() {
        BigDecimal bPrice = new BigDecimal(totalFee == null ? 0L : totalFee);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public void setTotalFee(Long totalFee) {
        this.totalFee = totalFee;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public BigDecimal getDeposit() {
        BigDecimal bPrice = new BigDecimal(deposit == null ? 0L : deposit);
        BigDecimal bd3 = new BigDecimal("100");
        BigDecimal result = bPrice.divide(bd3, 2, BigDecimal.ROUND_HALF_EVEN);
        return result;
    }

    public void setDeposit(Long deposit) {
        this.deposit = deposit;
    }

    @Override
    public String toString() {
        return "AppOrderPayResponse [tradeNo=" + tradeNo + ", deposit=" + deposit + ", totalFee=" + totalFee + "]";
    }


}
