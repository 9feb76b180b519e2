/*
 * User listener stored by BaseSdk.setUserListener in the userCallback field.
 */
package com.calralix.game.sdkcommon;

/**
 * 用户状态回调监听
 */
public class UserCallback {

    public void onUserUpdated(UserInfo user) {
    }
}
