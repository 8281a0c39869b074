/*
 * Write-only pair of an order id and its price, both strings, with no getters.
 */
package com.dalnoria.bean.pay;

/**
 * 结算中的一个订单及其实际价格
 */
public class PayOrders {

    private String orderId;
    private String price;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
