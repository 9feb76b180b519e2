/*
 * Two int codes, login 1 and register 2, with no behaviour of their own.
 */
package com.calralix.game.sdkcommon;

/**
 * Event codes the game passes to onCustomEvent.
 */
public final class SdkEvent {
    public static final int ACCOUNT_LOGIN = 1;
    public static final int ACCOUNT_REGISTER = 2;
}
