/*
 * Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): every payment answers unpaid, in the
 * SDK's result text "resultStatus={..};memo={..};result={..}".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
