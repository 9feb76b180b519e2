package com.calralix.game.sdkcommon;

/**
 * 定义 SDK 插件 使用的 回调监听器
 */
public abstract class ResultCallback {

    /**
     * Empty defaults, so subclasses override only the events they handle.
     */
    public void onSuccess(boolean success) {}

    public void onReady(boolean isReady, int code) {}

    public void onComplete(boolean success) {}
}
