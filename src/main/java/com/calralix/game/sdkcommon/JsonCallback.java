/*
 * Listener delivering a JSON result or a cancel; both default empty.
 */
package com.calralix.game.sdkcommon;

import org.json.JSONObject;

/**
 * 使用 JsonObject 作为参数的回调监听器
 */
public abstract class JsonCallback {

    public void onResult(JSONObject result) {}

    public void onCancel() {}
}
