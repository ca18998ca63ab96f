// Stand-in for the Alipay SDK (no registry serves it): billing stand-in, answers unpaid ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "6001";

    private static volatile String sResultStatus = UNPAID;
    private static volatile String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    // No payment is ever made: the answer is the status a test set, else "6001".
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once on any thread, unlike Alipay's payV2, which blocks until the payment
        // ends.
        sLastOrderInfo = orderInfo;
        String status = sResultStatus;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", UNPAID.equals(status) ? "user did not pay" : "answer set by a test");
        result.put("result", "");
        return result;
    }

    // Only tests call this; null restores the unpaid answer.
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus != null ? resultStatus : UNPAID;
    }

    // The order info of the last payV2 call, or null.
    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }
}
