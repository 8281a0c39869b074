/*
 * Carries an order submission: a service id, contact name and phone, a PostAddress, booking date,
 * duration, note, fund id, price and a list of goods items. It has the same fields as PostOrder
 * plus id, and its goods are PostMyOrderGoods. All values are stored exactly as given, with no
 * validation.
 */
package com.dalnoria.bean.myorder;

import com.dalnoria.bean.order.PostAddress;

import java.util.List;

/**
 * post提交订单的流程
 */

public class PostMyOrder {

    private String id;  //服务ID

    private String contacts;// 联系人姓名
    private String contactsMobile;// 联系人电话
    private PostAddress address;

    private String orderDate;// 订单预约时间，如果为null保存，非必填
    private String duration;// 服务时长
    private String comment;// 服务描述/备注
    private String agencyFund; // 资金ID

    /**
     * price is free text and is not checked against the goods list.
     */
    private String price;


    /**
     * goods stays null until setGoods is called, and the list reference is kept rather than
     * copied, so later changes to the caller's list show up here.
     */
    private List<PostMyOrderGoods> goods;  //商品列表

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public List<PostMyOrderGoods> getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public PostAddress getAddress() {
        return address;
    }

    /**
     * Keeps the reference, so edits made to the PostAddress after this call still show up here.
     */
    public void setAddress(PostAddress address) {
        this.address = address;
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

    public String getAgencyFund() {
        return agencyFund;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setContactsMobile(String contactsMobile) {
        this.contactsMobile = contactsMobile;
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

    public void setAgencyFund(String agencyFund) {
        this.agencyFund = agencyFund;
    }

    public void setGoods(List<PostMyOrderGoods> goods) {
        this.goods = goods;
    }
}
