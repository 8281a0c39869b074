// Stand-in for the LianLian secure pay SDK, a billing service that is not rebuilt here: every
// order is answered as not paid (cancelled by the user).
package com.lianlianpay.securepay;

public class SecurePayService {

    /** Returns the JSON answer; ret_code 0000 would mean paid. */
    public static String pay(String content) {
        return "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}";
    }
}
