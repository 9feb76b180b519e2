/*
 * Concrete login listener with success, cancel and failure hooks, all empty.
 */
package com.calralix.game.sdkcommon;

/**
 * 登录结果监听回调
 */
public class  LoginResultHandler {

    public void onSuccess(UserInfo user) { }

    public void onCancel() {
    }

    public void onFailure(String reason) {
    }
}
