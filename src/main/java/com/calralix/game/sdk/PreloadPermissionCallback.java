/*
 * Finishes the permission step of an advertise preload. Whether the user grants or denies, it
 * issues the requestAction call described by the PreloadRunnable it holds, then logs the outcome.
 */
package com.calralix.game.sdk;

import com.calralix.game.permission.PermissionCallback;
import com.calralix.game.utils.Logger;
import com.solsario.tracking.util.DeviceInfo;

/**
 * Preloads the advertise once the permission request has finished, granted or not.
 */
class PreloadPermissionCallback extends PermissionCallback {

    /**
     * Source of the proxy, activity, args and callback used for the preload.
     */
    final PreloadRunnable runnable;

    PreloadPermissionCallback(final PreloadRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onDenied() {
        // The preload still runs when permissions are refused; the error log only records the
        // refusal.
        runnable.proxy.advertiseImpl.requestAction(runnable.activity, runnable.args, runnable.callback);
        Logger.error(runnable.proxy.tag, "can't preload advertise as permission denied");
    }

    @Override
    public void onGranted() {
        runnable.proxy.advertiseImpl.requestAction(runnable.activity, runnable.args, runnable.callback);
        Logger.debug(runnable.proxy.tag, "preload advertise after permission check");

        // After the preload has been requested, the device IMEI is read through DeviceInfo and
        // logged at debug level.
        String imei = DeviceInfo.getImei(runnable.activity);
        Logger.debug(runnable.proxy.tag, "phone imei = " + imei);
    }
}
