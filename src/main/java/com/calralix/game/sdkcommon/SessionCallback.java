package com.calralix.game.sdkcommon;

/**
 * 会话状态回调监听
 */
public abstract class SessionCallback {
}
