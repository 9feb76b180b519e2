/*
 * Runs one advertise preload on the thread the Runnable is posted to, which SDKProxy makes the
 * main looper. If the advertise implementation declares permissions, they are requested through
 * PermissionHelper, and PreloadPermissionCallback calls requestAction once they are answered.
 * Otherwise requestAction is called at once. The four fields are package-visible so that the
 * callback can reuse them.
 */
package com.calralix.game.sdk;

import android.app.Activity;

import com.calralix.game.permission.PermissionHelper;
import com.calralix.game.sdkcommon.ResultCallback;
import com.calralix.game.utils.Logger;

import org.json.JSONObject;

/**
 * Requests the advertise permissions if there are any, then preloads the advertise.
 */
class PreloadRunnable implements Runnable {

    final SDKProxy proxy;
    final Activity activity;
    final JSONObject args;
    final ResultCallback callback;

    PreloadRunnable(final SDKProxy proxy, final Activity activity, final JSONObject args, final ResultCallback callback) {
        this.proxy = proxy;
        this.activity = activity;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The implementation is read when the Runnable runs, not when it is posted; if it is null
        // then, nothing happens and the callback is never called.
        if (proxy.advertiseImpl != null) {
            String[] permissions = proxy.advertiseImpl.getPermissions();
            // An empty array counts as no permissions, so the preload is not delayed.
            if (permissions != null && permissions.length > 0) {
                PermissionHelper.getInstance().permissions(permissions).callback(new PreloadPermissionCallback(this)).version(proxy.advertiseImpl.getVersion()).request();
            } else {
                proxy.advertiseImpl.requestAction(activity, args, callback);
                Logger.debug(proxy.tag, "preload advertise");
            }
        }
    }
}
