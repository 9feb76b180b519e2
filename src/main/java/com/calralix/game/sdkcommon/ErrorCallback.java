/*
 * Concrete error listener; onError receives a numeric code and reason text.
 */
package com.calralix.game.sdkcommon;

/**
 * 错误回调
 */
public class ErrorCallback {

    public void onError(int code, String reason) {}
}
