/*
 * Two outcomes of binding a phone; implementers must match the names as spelled, onBingMobSuccess
 * included.
 */
package com.galrodex.dodsdk.callback;

/**
 * Tells the game that a phone was bound to the account (with the number), or why not.
 */
public interface DodBindMobCallback {
    void onBingMobSuccess(String mobile);

    void onBindMobFailure(String info);
}
