/*
 * Success carries nothing, while failure carries a message string.
 */
package com.galrodex.dodsdk.callback;

/**
 * Tells the game how DodSDKApi.init went.
 */
public interface DodInitCallback {
    void onInitSuccess();

    void onInitFailure(String msg);
}
