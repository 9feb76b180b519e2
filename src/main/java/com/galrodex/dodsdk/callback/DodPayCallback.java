/*
 * Success and cancel each pass one info string back to the game.
 */
package com.galrodex.dodsdk.callback;

/**
 * Tells the game how a payment ended.
 */
public interface DodPayCallback {
    void onPaySuccess(String info);

    void onPayCancel(String info);
}
