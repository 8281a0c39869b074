/*
 * Carries an order submission without an id: contact name and phone, a PostAddress, booking date,
 * duration, note, fund id, price and a list of PostGoods lines. Values are stored exactly as set,
 * and nothing here validates, parses or computes them.
 */
package com.dalnoria.bean.order;

import java.util.List;

/**
 * post提交订单的流程
 */

public class PostOrder {

    private String contacts;// 联系人姓名
    private String contactsMobile;// 联系人电话
    /**
     * Package-private, not private, so classes in com.dalnoria.bean.order can read or replace it
     * without the setter.
     */
    PostAddress address;

    private String orderDate;// 订单预约时间，如果为null保存，非必填
    private String duration;// 服务时长
    private String comment;// 服务描述/备注
    private String agencyFund; // 资金ID

    /**
     * price is text, and nothing in this class links it to the goods lines.
     */
    private String price;

    /**
     * Package-private like address, so classes in this package can replace the list without going
     * through setGoods. It is null until it is set.
     */
    List<PostGoods> goods;  //商品列表

    public String getPrice() {
        return price;
    }



    public String getContacts() {
        return contacts;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public String getAgencyFund() {
        return agencyFund;
    }

    public PostAddress getAddress() {
        return address;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getDuration() {
        return duration;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * order.
     */
    public List<PostGoods> getGoods() {
        return goods;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsMobile(String contactsMobile) {
        this.contactsMobile = contactsMobile;
    }

    public void setAgencyFund(String agencyFund) {
        this.agencyFund = agencyFund;
    }


    public void setAddress(PostAddress address) {
        this.address = address;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGoods(List<PostGoods> goods) {
        this.goods = goods;
    }
}
