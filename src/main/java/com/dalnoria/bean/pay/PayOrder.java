/*
 * Write-only request body holding a total price string and the per-order list.
 */
package com.dalnoria.bean.pay;

import java.util.List;

/**
 * 提交结算的订单
 */
public class PayOrder {

    private String totalPrice;
    private List<PayOrders> orders;

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setOrders(List<PayOrders> orders) {
        this.orders = orders;
    }
}
