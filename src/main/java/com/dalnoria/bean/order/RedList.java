/*
 * Read-only coupon record. The price, the threshold and the validity times are all strings, so
 * callers must parse them before comparing or summing.
 */
package com.dalnoria.bean.order;

/**
 * 红包（优惠券）
 */
public class RedList {

    private String name;
    private String price;
    /**
     * 满多少可用，"0" 为无门槛
     */
    private String minPriceUse;
    private String startTime;
    private String endTime;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getMinPriceUse() {
        return minPriceUse;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
