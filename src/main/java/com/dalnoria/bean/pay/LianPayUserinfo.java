/*
 * Holds the user details nested in a payment request as risk_item: a merchant-side user number, a
 * registration time and a goods category, all as unchecked strings.
 */
package com.dalnoria.bean.pay;

/**
 * 连连支付用户信息
 */

public class LianPayUserinfo {
    private String user_info_mercht_userno;
    private String user_info_dt_register;//连连支付注册时间
    /**
     * Accessor names keep the underscores, so derived bean property names match the field names
     * exactly.
     */
    private String frms_ware_category;

    public String getUser_info_mercht_userno() {
        return user_info_mercht_userno;
    }

    public String getUser_info_dt_register() {
        return user_info_dt_register;
    }

    public String getFrms_ware_category() {
        return frms_ware_category;
    }

    public void setUser_info_mercht_userno(String user_info_mercht_userno) {
        this.user_info_mercht_userno = user_info_mercht_userno;
    }

    public void setUser_info_dt_register(String user_info_dt_register) {
        this.user_info_dt_register = user_info_dt_register;
    }

    public void setFrms_ware_category(String frms_ware_category) {
        this.frms_ware_category = frms_ware_category;
    }
}
