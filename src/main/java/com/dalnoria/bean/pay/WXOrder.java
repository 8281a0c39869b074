/*
 * Holder of seven signed payment parameters, all strings, each set through its own setter.
 */
package com.dalnoria.bean.pay;

/**
 * 微信支付参数，packages 对应接口的 package
 */
public class WXOrder {

    private String sign;
    private String appid;
    private String noncestr;
    /**
     * packages has a setter but no getter, unlike the other six fields, so this class never
     * returns its value to callers.
     */
    private String packages;
    private String partnerid;
    private String prepayid;
    private String timestamp;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
