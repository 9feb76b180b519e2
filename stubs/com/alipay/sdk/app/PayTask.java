// Stand-in for the Alipay payment SDK (a billing stand-in). It answers unpaid (resultStatus
// "6001", cancelled); only a test's own call to setAnswerPaid(true) makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean answerPaid = false;
    public PayTask(Activity activity) {
    }

    /**
     * For tests only.
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "paid");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "cancelled: no payment service");
        }
        result.put("result", orderInfo);
        Log.i("PayTask", "payV2 " + result);
        return result;
    }
}
