/*
 * Login result listener; subclasses override only the outcome they handle.
 */
package com.calralix.game.sdkcommon;

/**
 * 登录状态回调监听
 */
public abstract class AuthCallback {
    public void onSuccess(UserInfo user) {}

    public void onFailure(String reason) {}
}
