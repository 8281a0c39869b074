/*
 * Read-only per-order coupon amount and its minimum spend, both kept as strings.
 */
package com.dalnoria.bean.pay;

/**
 * 结算中的一个订单，couponPrice 为 "0" 时未用红包
 */
public class OrderInform {

    private String couponPrice;
    private String minPriceUse;

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getMinPriceUse() {
        return minPriceUse;
    }
}
