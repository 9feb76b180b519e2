/*
 * Exit listener; BaseSdk.exit2 calls onClose at once, never onOpen.
 */
package com.calralix.game.sdkcommon;

/**
 * 游戏退出回调监听
 */
public abstract class CloseCallback {

    public void onOpen() {}

    public void onClose() {
    }
}
