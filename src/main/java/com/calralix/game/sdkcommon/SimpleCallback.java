/*
 * Parameterless completion listener whose onDone does nothing unless overridden.
 */
package com.calralix.game.sdkcommon;

public abstract class SimpleCallback {

    public void onDone() {}
}
