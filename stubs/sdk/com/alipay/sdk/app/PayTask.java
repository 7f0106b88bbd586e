// Stand-in for the Alipay SDK's PayTask: there is no Alipay cashier on this host, so every payment ends as
// cancelled by the user (resultStatus 6001) and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs the payment for the signed order string; blocks like the real cashier, so call it off the main thread. */
    public String pay(String orderInfo) {
        if (orderInfo == null || orderInfo.length() == 0) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
