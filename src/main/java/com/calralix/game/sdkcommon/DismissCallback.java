/*
 * Dismiss listener taken by showExitDialog; BaseSdk returns false without calling it.
 */
package com.calralix.game.sdkcommon;

public abstract class DismissCallback {
    public void onDismiss() {

    }
}
