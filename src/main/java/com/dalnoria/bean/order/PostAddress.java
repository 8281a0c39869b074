/*
 * Mutable address pair made of a region string and a detail line; MyOrderDetailAddress extends it
 * without adding anything.
 */
package com.dalnoria.bean.order;

/**
 * 地址：address 为省市区，detail 为详细地址
 */
public class PostAddress {

    private String address;
    private String detail;

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
