/*
 * Submits a payment on a new thread and passes the result text to the caller's handler, so the
 * caller reads it on that handler's thread.
 */
package com.dalnoria.lianlianpay.pay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lianlianpay.securepay.SecurePayService;

/**
 * 连连支付：在后台线程提交订单，把结果（含 ret_code、ret_msg 的 JSON 文本）作为 Message.obj 发给 handler
 */
public class MobileSecurePayer {

    public boolean pay(final String content, final Handler handler, final int what,
                       Activity activity, boolean isTest) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = SecurePayService.pay(content);
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        }).start();
        // True is returned at once, before the payment completes; the outcome arrives later as a
        // message carrying the given what code.
        return true;
    }
}
