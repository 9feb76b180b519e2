/*
 * A base class to extend, overriding only the answer that is needed.
 */
package com.calralix.game.permission;

/**
 * Answer to a permission request; both default to no-ops.
 */
public class PermissionCallback {

    public void onGranted() {}

    public void onDenied() {}
}
