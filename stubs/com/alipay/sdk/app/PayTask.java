// Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here: every order
// is answered as not paid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the result string; resultStatus 9000 would mean paid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
