/*
 * Calls PayTask.pay off the main thread and then reports the outcome on the UI thread through the
 * callback, so the callback may touch views.
 */
package com.dalnoria.alipay.hyalipayutil;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在后台线程调用支付宝，再在主线程按结果回调（resultStatus 为 9000 时成功）
 */
public class HYAlipayUtil {

    private Activity activity;

    public HYAlipayUtil(Activity activity) {
        this.activity = activity;
    }

    public void hYAlipay(final String orderInfo, final HYAlipayUtilCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                // Success is a text match: a result containing "resultStatus={9000}" passes, and a
                // null result or any other status calls payFailure.
                final boolean success = result != null && result.contains("resultStatus={9000}");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.paySuccess();
                        } else {
                            callBack.payFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
