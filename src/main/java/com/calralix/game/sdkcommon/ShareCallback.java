/*
 * Share result listener; every BaseSdk share method passes false and null.
 */
package com.calralix.game.sdkcommon;

import org.json.JSONObject;

public abstract class ShareCallback {

    public void onResult(boolean success, JSONObject args) {
    }
}
