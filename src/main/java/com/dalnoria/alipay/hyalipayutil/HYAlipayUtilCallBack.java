/*
 * Callback interface with two hooks, one for a successful payment and one for a failed one.
 */
package com.dalnoria.alipay.hyalipayutil;

public interface HYAlipayUtilCallBack {
    void paySuccess() ;
    void payFailure();
}
