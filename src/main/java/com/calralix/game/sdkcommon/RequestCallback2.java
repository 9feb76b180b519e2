/*
 * BaseSdk.queryProductDetails calls onFailure directly, which carries no reason.
 */
package com.calralix.game.sdkcommon;

import org.json.JSONObject;

/**
 * SDK请求结果回调监听
 */
public abstract class RequestCallback2 {

    public void onSuccess(JSONObject result) {
    }

    public void onFailure() {
    }
}
