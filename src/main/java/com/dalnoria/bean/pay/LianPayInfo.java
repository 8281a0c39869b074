/*
 * Holds the parameters of a payment request sent from the app: order number, order time, amount,
 * notify address, user id, goods name, signature type and signature, plus a nested risk-item
 * object. Field, getter and setter names keep their underscores, so bean property names derived
 * from the accessors equal the field names, for example oid_partner.
 */
package com.dalnoria.bean.pay;

/**
 * app 调用连连支付的时候需
 * 要提交的参数的实体类
 */

public class LianPayInfo {

    private String oid_partner;
    private String busi_partner;
    private String sign_type;
    private String dt_order;
    private String no_order;
    /**
     * money_order is text, and no amount format or range is enforced here.
     */
    private String money_order;
    private String notify_url;
    private String user_id;
    private String name_goods;
    /**
     * sign is only stored, and nothing here computes it or checks it against the other fields.
     */
    private String sign;

    /**
     * Nested user details, held by reference and null until setRisk_item is called.
     */
    private LianPayUserinfo risk_item;


    public LianPayUserinfo getRisk_item() {
        return risk_item;
    }

    public void setRisk_item(LianPayUserinfo risk_item) {
        this.risk_item = risk_item;
    }

    public String getOid_partner() {
        return oid_partner;
    }

    public String getBusi_partner() {
        return busi_partner;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getDt_order() {
        return dt_order;
    }

    public String getNo_order() {
        return no_order;
    }

    public String getMoney_order() {
        return money_order;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName_goods() {
        return name_goods;
    }

    public String getSign() {
        return sign;
    }

    public void setOid_partner(String oid_partner) {
        this.oid_partner = oid_partner;
    }

    public void setBusi_partner(String busi_partner) {
        this.busi_partner = busi_partner;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public void setDt_order(String dt_order) {
        this.dt_order = dt_order;
    }

    public void setNo_order(String no_order) {
        this.no_order = no_order;
    }

    public void setMoney_order(String money_order) {
        this.money_order = money_order;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setName_goods(String name_goods) {
        this.name_goods = name_goods;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
