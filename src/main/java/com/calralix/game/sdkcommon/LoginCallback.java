/*
 * BaseSdk.bindAccount reports failure here with a fixed reason and null user.
 */
package com.calralix.game.sdkcommon;

/**
 * 账号绑定结果回调
 */
public abstract class LoginCallback {
    public void onResult(boolean success, String reason, UserInfo user) {
    }
}
