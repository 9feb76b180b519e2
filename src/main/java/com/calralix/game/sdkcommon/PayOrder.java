/*
 * Holds a payment result for PayCallback.onSuccess and turns it into JSON: toJson writes productId
 * under the key pid, then paySign and the three tx fields, adding googlePayData only when
 * non-null; toString returns that object's compact text. Strings default to empty, so unset ones
 * serialise as empty strings rather than being dropped.
 */
package com.calralix.game.sdkcommon;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder {
    public String productId = "";
    public String paySign = "";
    public String currency = "CNY";
    public JSONObject googlePayData = null;
    public long timestamp = 0;
    public String txPayToken = "";
    public String txPf = "";
    public String txPfKey = "";

    public JSONObject toJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("pid", productId);
            result.put("paySign", paySign);
            if (googlePayData != null) {
                result.put("googlePayData", googlePayData);
            }

            result.put("txPayToken", txPayToken);
            result.put("txPf", txPf);
            result.put("txPfKey", txPfKey);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        if (json != null) {
            return json.toString();
        }
        return null;
    }
}
