// Stand-in for the ShanYan support library's app utilities: the running app's package name, from
// the Context handed to OneKeyLoginManager.init, or before that from the running Application.
package com.sdk.base.framework.utils.app;

import android.app.ActivityThread;
import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

public class AppUtils {
    public static String getPackageName() {
        Context context = OneKeyLoginManager.getInstance().getContext();
        if (context == null) {
            context = ActivityThread.currentApplication();
        }
        return context == null ? null : context.getPackageName();
    }
}
