package com.calralix.game.sdkcommon;

public abstract class ServiceCallback {

    /**
     * No-op by default, and BaseSdk only stores it without calling it.
     */
    public void onReady() {}

    /**
     * The channel SDK logged the user out.
     */
    public void onLogout() {}
}
