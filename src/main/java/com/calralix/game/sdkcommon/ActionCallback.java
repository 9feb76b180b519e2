/*
 * Action listener; start, finish and cancel hooks do nothing by default.
 */
package com.calralix.game.sdkcommon;

public abstract class ActionCallback {

    public void onStart() {

    }

    public void onFinish() {

    }

    public void onCancel() {

    }
}
