/*
 * Read-only settlement result in which every amount is a string. The relation between the totals
 * is taken as the server sends it and is not computed here. orders holds the per-order coupon
 * details.
 */
package com.dalnoria.bean.pay;

import java.util.List;

/**
 * 结算结果：id 为结算单号，totalSettlePrice = totalPrice - totalCouponPrice
 */
public class PayInform {

    private String id;
    private String totalPrice;
    private String totalCouponPrice;
    private String totalSettlePrice;
    private List<OrderInform> orders;

    public String getId() {
        return id;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalCouponPrice() {
        return totalCouponPrice;
    }

    public String getTotalSettlePrice() {
        return totalSettlePrice;
    }

    public List<OrderInform> getOrders() {
        return orders;
    }
}
