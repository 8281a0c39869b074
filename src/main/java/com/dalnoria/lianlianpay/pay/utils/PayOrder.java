/*
 * Write-only request object with one string field per parameter, each set through its own setter;
 * there are no getters, so the values are read back by serializing the object, for example with
 * BaseHelper.toJSONString.
 */
package com.dalnoria.lianlianpay.pay.utils;

/**
 * 连连支付订单，字段名即提交的参数名；与 LianPayInfo 相同，只是 risk_item 为 JSON 字符串
 */
public class PayOrder {

    private String oid_partner;
    private String busi_partner;
    private String sign_type;
    private String dt_order;
    private String no_order;
    /**
     * The amount is a string, so its decimal format is whatever the caller sets.
     */
    private String money_order;
    private String notify_url;
    private String user_id;
    private String name_goods;
    /**
     * risk_item holds JSON that is already encoded as text, so serializing this object nests it as
     * a quoted string, not as an object.
     */
    private String risk_item;
    private String sign;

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

    public void setRisk_item(String risk_item) {
        this.risk_item = risk_item;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
