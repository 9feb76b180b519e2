/*
 * Success and failure each carry one info string.
 */
package com.galrodex.dodsdk.callback;

/**
 * Tells the game how a real-name verification ended.
 */
public interface DodRealNameCallback {
    void onRealNameSuccess(String info);

    void onRealNameFailure(String info);
}
