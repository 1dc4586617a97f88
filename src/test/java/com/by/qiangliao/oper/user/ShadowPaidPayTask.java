/*
 * Replaces PayTask.pay under Robolectric so it returns at once with a fixed status string.
 */
package com.by.qiangliao.oper.user;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test only: the billing stand-in turned to paid. */
@Implements(PayTask.class)
public class ShadowPaidPayTask {
    @Implementation
    public String pay(String orderInfo, boolean showLoading) {
        // The order info is echoed inside result={...}.
        return "resultStatus={9000};memo={};result={" + orderInfo + "}";
    }
}
