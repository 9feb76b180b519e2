/*
 * A single no-argument hook, so it can be written as a lambda.
 */
package com.galrodex.dodsdk.callback;

/**
 * Called by DodOnlineTimer at each tick.
 */
public interface DodOnlineCallBack {
    void onUpdate();
}
